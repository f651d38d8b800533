package com.template.text.on.pics.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Files for the camera and for saved pictures, and the two-finger gesture measures. */
public class Helper {

	/** A new, uniquely named .jpg file in the public Pictures folder for the camera to write. */
	public static File createImageFile() {
		File dir = createFileForSaving();
		// mkdirs returns false when the folder already exists, which is fine here.
		dir.mkdirs();
		return new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
	}

	/** The folder under which pictures are saved. */
	public static File createFileForSaving() {
		return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
	}

	/**
	 * Draws the view into a bitmap, writes it as a JPEG with a unique name in folderPath, has the
	 * media scanner index it and returns the file's path.
	 */
	public static String SavePic(String folderPath, View view, Context context) {
		// The view must be laid out: a zero width or height makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		File dir = new File(folderPath);
		dir.mkdirs();
		File file = new File(dir, "TextOnPic_" + System.currentTimeMillis() + ".jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		} catch (IOException e) {
			Log.e("SAVE_PIC", e.toString());
		}
		// Runs after the try block has closed the stream, so the scanner reads the finished file.
		MediaScannerConnection.scanFile(context, new String[] { file.getAbsolutePath() }, null, null);
		return file.getAbsolutePath();
	}

	public static float spacing(MotionEvent event) {
		// Needs at least two pointers; 0 and 1 are indices, not pointer ids.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	public static void midPoint(PointF point, MotionEvent event) {
		point.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
	}

	/** The angle of the line from pointer 1 to pointer 0, in degrees. */
	public static float rotation(MotionEvent event) {
		// Screen y points down, so the angle grows clockwise: pointer 0 at (0, 10) with pointer 1
		// at (0, 0) gives 90.
		return (float) Math.toDegrees(Math.atan2(event.getY(0) - event.getY(1), event.getX(0) - event.getX(1)));
	}
}
