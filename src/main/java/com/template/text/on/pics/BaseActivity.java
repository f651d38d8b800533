/*
 * Holds helpers shared by the app's activities: a gallery pick whose result returns under request
 * code 1, turning a picked uri into a file path, reading an EXIF orientation as a clockwise turn
 * in degrees, a decode sample size, and installed-app checks before sharing to Twitter or
 * Instagram. No method here reads the public context and requestCode fields; subclasses set and
 * use them.
 */
package com.template.text.on.pics;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import com.wamslib.WAMSActivity;

/**
 * Shared base of Home and Editor: camera and gallery access, picked-image paths, EXIF turns and
 * decode sizes, and the checks behind the share dialog.
 */
public abstract class BaseActivity extends WAMSActivity {
	/**
	 * Package names that isInstalled looks up and that shareInstagram pins its intent to.
	 */
	private static final String TWITTER_PACKAGE = "com.twitter.android";
	private static final String INSTAGRAM_PACKAGE = "com.instagram.android";

	public Context context;
	public int requestCode;

	/**
	 * FEATURE_CAMERA_ANY is true for a front, back or external camera.
	 */
	public boolean hasCamera(Context context) {
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
	}

	// The pick comes back to onActivityResult under request code 1.
	public void openGallery(Context context) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		startActivityForResult(intent, 1);
	}

	/** The file path of a picked image, or null when the uri names none. */
	public String getPath(Uri uri) {
		// A file uri already holds the path, so no content query is needed.
		if ("file".equals(uri.getScheme()))
			return uri.getPath();
		String[] projection = { MediaStore.Images.Media.DATA };
		// The cursor is closed on every exit; query may return null when no provider answers.
		try (Cursor cursor = getContentResolver().query(uri, projection, null, null, null)) {
			if (cursor != null && cursor.moveToFirst())
				return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
		} catch (Exception e) {
			// Any failure, such as a provider without a DATA column making getColumnIndexOrThrow
			// throw, gives null, the same as finding no row.
			return null;
		}
		return null;
	}

	public boolean checkIfImageIsURL(String path) {
		return path != null && (path.startsWith("http://") || path.startsWith("https://"));
	}

	/**
	 * A missing orientation tag reads as ORIENTATION_NORMAL and an unreadable file is caught, so
	 * both give 0.
	 */
	public int checkRotationAngle(String path) {
		try {
			switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (Exception e) {
			return 0;
		}
	}

	public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// Integer division, clamped to at least 1: a 4000x3000 image with a 1000x1000 request
		// gives max(4, 3) = 4, and an image smaller than the request gives 0, raised to 1. The
		// result need not be a power of two, and reqWidth and reqHeight must be non-zero.
		return Math.max(1, Math.max(options.outWidth / reqWidth, options.outHeight / reqHeight));
	}

	public boolean isPowerOfTwo(int n) {
		// n & (n - 1) clears the lowest set bit, leaving zero only when n had one bit: 8 (1000) &
		// 7 (0111) = 0, but 6 (110) & 5 (101) = 4.
		return n > 0 && (n & (n - 1)) == 0;
	}

	private boolean isInstalled(String packageName) {
		try {
			// getPackageInfo throws NameNotFoundException for a package that is not installed;
			// flags 0 asks for no extra details.
			getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public boolean IsTwitterInstalled() {
		return isInstalled(TWITTER_PACKAGE);
	}

	public boolean appInstalledOrNot() {
		return isInstalled(INSTAGRAM_PACKAGE);
	}

	// 1: Twitter, 2: Instagram is the app that is missing.
	public void Info(int app) {
		// Any value other than 1 names Instagram.
		Toast.makeText(this, (app == 1 ? "Twitter" : "Instagram") + " is not installed", Toast.LENGTH_LONG).show();
	}

	public void shareInstagram(Uri uri) {
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("image/*");
		share.putExtra(Intent.EXTRA_STREAM, uri);
		// Pinning the package means startActivity throws ActivityNotFoundException when Instagram
		// is absent, so check appInstalledOrNot first.
		share.setPackage(INSTAGRAM_PACKAGE);
		startActivity(share);
	}
}
