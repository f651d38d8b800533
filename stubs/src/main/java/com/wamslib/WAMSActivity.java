package com.wamslib;

import android.app.Activity;

import com.wamslib.manager.ProviderManager;

/** Stand-in for the WAMS library's base activity: the listener of its ad callbacks. */
public abstract class WAMSActivity extends Activity {

	public void onWAMSReady(boolean isReady) {
	}

	public void onWAMSBannerReady(String actionId) {
	}

	public void onWAMSNativeReady(String actionId) {
	}

	public void onAppStartReady(boolean isReady) {
	}

	public void onAppStartLoaded(int style, ProviderManager providerManager) {
	}

	public void onAppStartAllFailed() {
	}

	public void onInterstitialClose(String actionId) {
	}
}
