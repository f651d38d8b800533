package com.template.text.on.pics.customComponents;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * A countdown on the main thread that can be paused and resumed. onTick comes every
 * countDownInterval and onFinish once the time is up; a finished or cancelled timer stays
 * stopped through pause and resume.
 */
public abstract class CountDownTimer {
	private final long mCountdownInterval;
	private long mMillisLeft;
	private long mStopTimeInFuture;
	private boolean mRunning;
	private boolean mPaused;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Runnable mStep = new Runnable() {
		@Override
		public void run() {
			long millisLeft = mStopTimeInFuture - SystemClock.elapsedRealtime();
			if (millisLeft <= 0) {
				mRunning = false;
				onFinish();
			} else {
				onTick(millisLeft);
				// Waiting at most the time left makes the last step land on the stop time rather
				// than past it.
				mHandler.postDelayed(this, Math.min(millisLeft, mCountdownInterval));
			}
		}
	};

	public CountDownTimer(long millisInFuture, long countDownInterval) {
		mMillisLeft = millisInFuture;
		mCountdownInterval = countDownInterval;
	}

	public final synchronized CountDownTimer start() {
		mRunning = true;
		mPaused = false;
		mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisLeft;
		// post, not postDelayed, so the first onTick comes at once. With no time left, onFinish
		// comes with no onTick.
		mHandler.post(mStep);
		return this;
	}

	public final synchronized void cancel() {
		mRunning = false;
		mPaused = false;
		mHandler.removeCallbacks(mStep);
	}

	public final synchronized void pause() {
		if (mRunning) {
			// Saved so resume counts down only what was left. If the stop time had already passed,
			// resume finishes at once.
			mMillisLeft = mStopTimeInFuture - SystemClock.elapsedRealtime();
			mHandler.removeCallbacks(mStep);
			mRunning = false;
			mPaused = true;
		}
	}

	public final synchronized void resume() {
		if (mPaused)
			start();
	}

	public abstract void onTick(long millisUntilFinished);

	public abstract void onFinish();
}
