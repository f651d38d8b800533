package com.wang.avi;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/** Stand-in for AVLoadingIndicatorView: the platform's indeterminate spinner. */
public class AVLoadingIndicatorView extends ProgressBar {
	public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setIndeterminate(true);
	}

	/**
	 * Hides at once; the library's hide may wait out a minimum show time.
	 */
	public void hide() {
		setVisibility(GONE);
	}
}
