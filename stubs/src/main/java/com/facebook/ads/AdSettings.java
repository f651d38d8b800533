package com.facebook.ads;

/** Stand-in for the Facebook Audience Network settings: test devices are not used here. */
public class AdSettings {
	public static void addTestDevice(String deviceIdHash) {
	}
}
