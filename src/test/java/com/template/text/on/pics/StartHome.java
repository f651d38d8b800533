/*
 * Launches Home from its launcher intent and idles the main looper for loading_time_ms plus 1000
 * ms, so the loading steps have run. It then draws the decor view into a bitmap of its laid-out
 * size, writes it as target/home.png and prints that absolute path. If the window has no size yet,
 * createBitmap throws. If target/ is missing under the working directory, FileOutputStream throws.
 */
package com.template.text.on.pics;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/** The start: Home from its launcher intent; its screen, once loaded, is drawn into a PNG. */
@RunWith(RobolectricTestRunner.class)
public class StartHome {
	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Home home = Robolectric.buildActivity(Home.class, launch).setup().get();
		ShadowLooper.idleMainLooper(Integer.parseInt(home.getString(R.string.loading_time_ms)) + 1000,
				java.util.concurrent.TimeUnit.MILLISECONDS);
		View screen = home.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		File png = new File("target/home.png").getAbsoluteFile();
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println(png);
	}
}
