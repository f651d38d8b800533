package com.facebook.ads;

import android.view.View;

import java.util.List;

/** Stand-in for a Facebook Audience Network native ad: it carries what it is made with. */
public class NativeAd {
	private final String title;
	private final String callToAction;
	private final Image icon;

	public NativeAd(String title, String callToAction, String iconUrl) {
		this.title = title;
		this.callToAction = callToAction;
		this.icon = new Image(iconUrl);
	}

	public String getAdTitle() {
		return title;
	}

	public String getAdCallToAction() {
		return callToAction;
	}

	public Image getAdIcon() {
		return icon;
	}

	/**
	 * Does nothing here. The real ad registers these views for click and impression tracking.
	 */
	public void registerViewForInteraction(View view, List<View> clickableViews) {
	}

	public static class Image {
		private final String url;

		Image(String url) {
			this.url = url;
		}

		public String getUrl() {
			return url;
		}
	}
}
