package com.template.text.on.pics.customComponents;

import android.view.MotionEvent;

/**
 * Follows the first two pointers. On each move while both are down, getAngle() is the angle their
 * line turned since the previous event, in degrees, positive counter-clockwise on the screen.
 */
public class RotateGestureDetector {
	private static final int INVALID_POINTER_ID = -1;
	private int mPointerId1 = INVALID_POINTER_ID, mPointerId2 = INVALID_POINTER_ID;
	private float mLineAngle;
	private float mAngle;
	private final OnRotationGestureListener mListener;

	public interface OnRotationGestureListener {
		boolean OnRotation(RotateGestureDetector rotationDetector);
	}

	public RotateGestureDetector(OnRotationGestureListener listener) {
		mListener = listener;
	}

	public float getAngle() {
		return mAngle;
	}

	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mPointerId1 = event.getPointerId(event.getActionIndex());
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			if (mPointerId2 == INVALID_POINTER_ID) {
				mPointerId2 = event.getPointerId(event.getActionIndex());
				// The baseline for the first move. Pointers beyond the second are not followed.
				mLineAngle = lineAngle(event);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mPointerId1 != INVALID_POINTER_ID && mPointerId2 != INVALID_POINTER_ID) {
				// Across the ±180 seam: an old angle of 170 and a new one of -170 give (340 + 540)
				// % 360 - 180 = -20, a 20-degree turn rather than 340.
				float lineAngle = lineAngle(event);
				// Screen y points down, so the counter-clockwise turn is the old angle less the new.
				mAngle = (mLineAngle - lineAngle + 540) % 360 - 180;
				mLineAngle = lineAngle;
				if (mListener != null)
					mListener.OnRotation(this);
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			int liftedId = event.getPointerId(event.getActionIndex());
			// When the first finger lifts, the second takes its place. Either way no angle is
			// measured until another pointer goes down.
			if (liftedId == mPointerId1 || liftedId == mPointerId2) {
				mPointerId1 = liftedId == mPointerId1 ? mPointerId2 : mPointerId1;
				mPointerId2 = INVALID_POINTER_ID;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mPointerId1 = INVALID_POINTER_ID;
			mPointerId2 = INVALID_POINTER_ID;
			break;
		}
		return true;
	}

	private float lineAngle(MotionEvent event) {
		int index1 = event.findPointerIndex(mPointerId1);
		int index2 = event.findPointerIndex(mPointerId2);
		// atan2 gives (-180, 180], measured from pointer 1 to pointer 2.
		return (float) Math.toDegrees(Math.atan2(event.getY(index2) - event.getY(index1),
				event.getX(index2) - event.getX(index1)));
	}
}
