/*
 * Robolectric tests that drive the Home activity. start() sets the storage permissions, the camera
 * feature and a mounted SD card, then launches Home the way the launcher does. Each test clicks
 * views or hands results in through the activity's shadow, and moves the main looper's clock with
 * idle() to reach timed steps. The ad library stub is a static singleton, so the ads one test
 * serves would outlive it; the @After step clears them.
 */
package com.template.text.on.pics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.template.text.on.pics.promotion.PromoWall;
import com.wamslib.WAMS;
import com.wamslib.manager.ProviderManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	/**
	 * Granted together in start(), and passed to onRequestPermissionsResult with one result per
	 * entry, in this order.
	 */
	static final String[] STORAGE = { Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE };

	/**
	 * Each start() call replaces both fields, so a test that starts twice works only on the second
	 * Home from then on.
	 */
	ActivityController<Home> controller;
	Home home;

	/** Starts Home from its launcher intent, with storage granted or not and with a camera or not. */
	Home start(boolean granted, boolean camera) {
		// Nothing is revoked when granted is false, so an ungranted start relies on no earlier
		// grant in the same test.
		if (granted)
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, camera);
		// Mounted, so the storage check passes. remotePictureIsRefused... later switches this to
		// unmounted to reach the error dialog.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// setup() runs create, start, resume and makes the activity visible, so Home's loading
		// countdown is already running when this returns.
		controller = Robolectric.buildActivity(Home.class, launch).setup();
		return home = controller.get();
	}

	static void idle(long millis) {
		// Moves the main looper's clock forward by millis and runs every task that falls due by
		// then. With 0 it runs only what is already due.
		ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
	}

	View loading() {
		return home.findViewById(R.id.loading_holder);
	}

	@After
	public void serveNoAds() {
		// The WAMS stub is a static singleton, so without this a banner or native ad served in one
		// test would still be handed out in the next.
		WAMS.getInstance().serve(null, null);
	}

	@Test
	public void loadingOverlayFadesAfterLoadingTime() {
		// Traced timing: at 2900 ms the spinner is still shown, by 3100 ms it is gone, and by 3700
		// ms the whole overlay is gone. So the overlay fades after the spinner hides.
		start(true, true);
		assertEquals(View.VISIBLE, loading().getVisibility());
		idle(2900);
		assertEquals(View.VISIBLE, home.findViewById(R.id.avi).getVisibility());
		idle(200);
		assertEquals(View.GONE, home.findViewById(R.id.avi).getVisibility());
		idle(600);
		assertEquals(View.GONE, loading().getVisibility());
	}

	@Test
	public void pauseHoldsTheCountdownAndResumeRunsTheOneSecondFallback() {
		// Paused at 1000 ms and held for 5000 ms with no effect. After resume, the overlay is
		// still up at 900 ms and gone by 1100 ms, so resume starts a fresh one-second wait instead
		// of the time that was left.
		start(true, true);
		idle(1000);
		controller.pause();
		idle(5000);
		assertEquals(View.VISIBLE, loading().getVisibility());
		controller.resume();
		idle(900);
		assertEquals(View.VISIBLE, loading().getVisibility());
		idle(200);
		assertEquals(View.GONE, loading().getVisibility());
	}

	@Test
	public void cameraPhotoOpensInTheEditor() throws Exception {
		start(true, true);
		// Storage is granted and a camera exists, so the click goes straight to the capture intent
		// with request code 0.
		home.findViewById(R.id.Camera).performClick();
		IntentForResult capture = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
		assertEquals(0, capture.requestCode);
		Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// With the FileProvider stub, the uri's path is the file's absolute path under this
		// authority, which is what the comparison at the end relies on.
		assertEquals(home.getString(R.string.app_id_string), output.getAuthority());
		// The camera app writes its photo through the uri it was handed.
		try (OutputStream out = home.getContentResolver().openOutputStream(output)) {
			// A 40 by 20 JPEG, so the file it lands in is not empty, as the last assert checks.
			Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// receiveResult matches this intent to its request code, 0, and delivers RESULT_OK to
		// onActivityResult.
		shadowOf(home).receiveResult(capture.intent, Activity.RESULT_OK, null);
		Intent editor = shadowOf(home).getNextStartedActivity();
		assertEquals(Editor.class.getName(), editor.getComponent().getClassName());
		assertEquals(0, editor.getIntExtra("requestCode", -1));
		File photo = new File(editor.getStringExtra("selectedImagePath"));
		assertEquals(photo.getAbsolutePath(), output.getPath());
		assertTrue(photo.length() > 0);
	}

	@Test
	public void cameraPhotoOpensWhenHomeWasRecreatedWhileTheCameraRan() {
		start(true, true);
		home.findViewById(R.id.Camera).performClick();
		Uri output = shadowOf(home).getNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The recreated Home never saw the click, yet it must still hand the Editor the same path
		// the old instance put in the capture intent.
		home = controller.recreate().get();
		// callOnActivityResult is used because the new instance's shadow has no started intent for
		// receiveResult to match.
		shadowOf(home).callOnActivityResult(0, Activity.RESULT_OK, null);
		assertEquals(output.getPath(), shadowOf(home).getNextStartedActivity().getStringExtra("selectedImagePath"));
	}

	@Test
	public void withoutACameraTheNoCameraToastShows() {
		start(true, false);
		home.findViewById(R.id.Camera).performClick();
		// Null means nothing was started for a result.
		assertNull(shadowOf(home).getNextStartedActivityForResult());
		assertEquals(home.getString(R.string.noCamera), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void storageGateAsksExplainsAfterARefusalAndSendsToSettingsAfterDontAskAgain() {
		start(false, true);
		home.findViewById(R.id.Camera).performClick();
		// With no permission and no rationale flag, the click only requests the permission, with
		// code 0, and shows no dialog.
		assertEquals(0, shadowOf(home).getLastRequestedPermission().requestCode);
		assertNull(ShadowDialog.getLatestDialog());

		// Refused once: the rationale dialog comes first, its Ok asks again.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
		// A second Home, started after the rationale flag is set, so its gallery click shows the
		// explanation before any request.
		start(false, true).findViewById(R.id.Gallery).performClick();
		AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(home.getString(R.string.permission_have_to), shadowOf(rationale).getTitle());
		assertNull(shadowOf(home).getLastRequestedPermission());
		rationale.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The request is made through the main looper, so due tasks are run before the check.
		idle(0);
		assertNotNull(shadowOf(home).getLastRequestedPermission());

		// Refused for good: the settings dialog opens the app's details page.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, false);
		// Feeds in a denial while no rationale is due, which Home treats as "don't ask again".
		home.onRequestPermissionsResult(0, STORAGE,
				new int[] { PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED });
		AlertDialog settings = (AlertDialog) ShadowDialog.getLatestDialog();
		// Drops the intents started so far, so the next one read is the settings intent.
		shadowOf(home).clearNextStartedActivities();
		settings.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle(0);
		Intent details = shadowOf(home).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
		assertEquals("package:" + home.getPackageName(), details.getDataString());

		// Granted: the chosen source (the gallery, last clicked) opens.
		home.onRequestPermissionsResult(0, STORAGE,
				new int[] { PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED });
		assertEquals(Intent.ACTION_PICK, shadowOf(home).getNextStartedActivityForResult().intent.getAction());
	}

	@Test
	public void galleryPickOpensInTheEditor() {
		start(true, true);
		home.findViewById(R.id.Gallery).performClick();
		IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// Gallery picks use request code 1, and the Editor is told the same code.
		assertEquals(1, pick.requestCode);
		// A file uri: its path goes straight to selectedImagePath, and the uri itself is passed on
		// as imageUri.
		Uri picked = Uri.fromFile(new File("/sdcard/DCIM/picked.jpg"));
		shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
		Intent editor = shadowOf(home).getNextStartedActivity();
		assertEquals(Editor.class.getName(), editor.getComponent().getClassName());
		assertEquals(1, editor.getIntExtra("requestCode", -1));
		assertEquals("/sdcard/DCIM/picked.jpg", editor.getStringExtra("selectedImagePath"));
		assertEquals(picked, editor.getParcelableExtra("imageUri"));
	}

	@Test
	public void remotePictureIsRefusedAndUnmountedStorageIsReported() {
		// A provider whose query always answers with one DATA row holding an http address, in
		// place of a local file path.
		ContentProvider remote = new FileProvider() {
			@Override
			public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
				MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
				cursor.addRow(new Object[] { "https://pictures.example/remote.jpg" });
				return cursor;
			}
		};
		// Binds the authority "remote.pictures" for the shadow content resolver, so the picked uri
		// below resolves to this provider.
		ShadowContentResolver.registerProviderInternal("remote.pictures", remote);
		start(true, true);
		home.findViewById(R.id.Gallery).performClick();
		shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://remote.pictures/1")));
		// Nothing was started after the picker.
		assertEquals(Intent.ACTION_PICK, shadowOf(home).getNextStartedActivity().getAction());
		// A DATA path that is a web address is refused with this toast.
		assertEquals(home.getString(R.string.read_from_gallery_failed), ShadowToast.getTextOfLatestToast());

		// Unmounted storage stops the gallery click before any picker starts. The dialog's message
		// is external_storage_message followed by the state string.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		home.findViewById(R.id.Gallery).performClick();
		assertNull(shadowOf(home).getNextStartedActivityForResult());
		assertEquals(home.getString(R.string.external_storage_message) + Environment.MEDIA_UNMOUNTED,
				shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
	}

	@Test
	public void moreAppsOpensThePromotionWall() {
		start(true, true);
		assertEquals(View.VISIBLE, home.findViewById(R.id.Apps).getVisibility());
		home.findViewById(R.id.Apps).performClick();
		assertEquals(PromoWall.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void backAsksBeforeLeaving() {
		start(true, true);
		home.onBackPressed();
		Dialog exit = ShadowDialog.getLatestDialog();
		exit.findViewById(R.id.CancelButton).performClick();
		assertFalse(exit.isShowing());
		assertFalse(home.isFinishing());
		home.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.OkButton).performClick();
		assertTrue(home.isFinishing());
	}

	@Test
	public void adsFillTheirSlotsWithCutTextsAndTheStartInterstitialClosesTheOverlay() {
		start(true, true);
		// A bare view stands in for the banner, so the test can check it is the exact object
		// placed in the ad slot.
		View banner = new View(home);
		// Title is 43 characters and cut to its first 27 plus "..." (30 in all). The call to
		// action is 33 characters and cut to 22 plus "..." (25 in all).
		WAMS.getInstance().serve(banner, new NativeAd("A title that is well over thirty characters",
				"A call to action over twenty-five", "http://127.0.0.1:1/icon.png"));
		home.onWAMSBannerReady("banner");
		assertEquals(banner, ((RelativeLayout) home.findViewById(R.id.adsdkContent)).getChildAt(0));
		home.onWAMSNativeReady("native");
		View holder = home.findViewById(R.id.main_native_ad_holder);
		assertEquals(View.VISIBLE, holder.getVisibility());
		assertEquals("A title that is well over t...",
				((TextView) holder.findViewById(R.id.main_native_title)).getText().toString());
		assertEquals("A call to action over ...",
				((TextView) holder.findViewById(R.id.main_native_cta_text)).getText().toString());

		// With no native ad served, the holder turns INVISIBLE, not GONE.
		WAMS.getInstance().serve(null, null);
		home.onWAMSNativeReady("native");
		assertEquals(View.INVISIBLE, holder.getVisibility());

		// A start interstitial loaded while the overlay is up is shown, and its close drops the overlay.
		home.onAppStartLoaded(0, new ProviderManager());
		idle(5000);
		assertEquals(View.VISIBLE, loading().getVisibility());
		// Only a close whose actionId equals the Start string drops the overlay, and it does so at
		// once.
		home.onInterstitialClose(home.getString(R.string.Start));
		assertEquals(View.GONE, loading().getVisibility());
	}
}
