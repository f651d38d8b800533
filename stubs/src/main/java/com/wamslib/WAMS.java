package com.wamslib;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.facebook.ads.NativeAd;
import com.wamslib.manager.ProviderManager;

/**
 * Stand-in for the WAMS ad mediation library: no ad network is reached here. It serves no
 * interstitial, and a banner or native ad only when a test's own call hands one in with serve().
 */
public class WAMS {
	private static final WAMS INSTANCE = new WAMS();
	private View banner;
	private NativeAd nativeAd;

	public static WAMS getInstance() {
		return INSTANCE;
	}

	public void init(Activity activity, Context context, WAMSActivity listener) {
	}

	public void setShowLog(boolean showLog) {
	}

	/** Returns whether an ad was shown: never, so callers go on at once. */
	public boolean showInterstitial(Activity activity, String actionId, WAMSActivity listener) {
		return false;
	}

	public void showInterstitialAtStart(Activity activity, WAMSActivity listener, ProviderManager providerManager) {
	}

	public void loadInterstitialAtStart(Activity activity, WAMSActivity listener) {
	}

	public View addBanner(Activity activity, String placementId) {
		return banner;
	}

	public NativeAd getNativeAd(Activity activity, String placementId) {
		return nativeAd;
	}

	/** For tests only: the banner and native ad that later calls hand out (null for none). */
	public void serve(View banner, NativeAd nativeAd) {
		this.banner = banner;
		this.nativeAd = nativeAd;
	}

	public void finish() {
	}
}
