package com.wamslib.manager;

/** Stand-in for the WAMS library's handle on a loaded start interstitial. */
public class ProviderManager {
}
