package android.support.v7.widget;

import android.content.Context;

/** Stand-in for the support library's LinearLayoutManager: it only carries the orientation. */
public class LinearLayoutManager {
	public static final int HORIZONTAL = 0;
	public static final int VERTICAL = 1;
	int orientation = VERTICAL;

	public LinearLayoutManager(Context context) {
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}
}
