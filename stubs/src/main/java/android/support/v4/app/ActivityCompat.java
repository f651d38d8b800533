package android.support.v4.app;

import android.app.Activity;
import android.content.Context;

/** Stand-in for the support library's ActivityCompat: hands on to the platform's calls (API 23+). */
public class ActivityCompat {
	public static int checkSelfPermission(Context context, String permission) {
		return context.checkSelfPermission(permission);
	}

	/**
	 * API 23+ only, unlike the support library, which also serves older APIs.
	 */
	public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
		activity.requestPermissions(permissions, requestCode);
	}

	public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
		return activity.shouldShowRequestPermissionRationale(permission);
	}
}
