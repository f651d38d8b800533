/*
 * Runs the Editor under Robolectric on real JPEG files written to the shadowed Pictures folder,
 * and checks the results by drawing views into bitmaps and searching their pixels for colours.
 * Each test starts from granted storage, writes a solid photo with a chosen EXIF orientation, and
 * opens the Editor with the same extras that Home sends. The click, tap and gesture helpers
 * dispatch input and then drain the main looper where needed, so posted work has run before the
 * assertions. The fitted sizes in the worked comments follow from a 320 by 470 display.
 */
package com.template.text.on.pics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.template.text.on.pics.customComponents.PictureImageView;

import org.junit.Before;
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
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {
	/**
	 * Every test photo is this one colour, so finding it in a bitmap shows that the picture was
	 * drawn there.
	 */
	static final int PICTURE = 0xff204080;
	/**
	 * The colour the fill test expects in the overlay while the None fill is chosen, and expects
	 * to disappear once black fill is set.
	 */
	static final int ORANGE = 0xffff8800;
	/**
	 * Kept so that a test can recreate the same activity, as the camera test does.
	 */
	ActivityController<Editor> controller;
	Editor editor;

	/**
	 * Runs before each test; without the granted permission and mounted storage the Editor asks
	 * for access instead of loading, as the permission test shows.
	 */
	@Before
	public void grantStorage() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(HomeTest.STORAGE);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** A solid JPEG photo in Pictures, with the given EXIF orientation. */
	static File photo(String name, int width, int height, int orientation) throws Exception {
		File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name);
		// The Pictures folder may not exist yet in a fresh test sandbox.
		file.getParentFile().mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// JPEG is lossy, so the decoded pixels only come close to PICTURE, which is why near()
		// allows some tolerance.
		bitmap.eraseColor(PICTURE);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		}
		// The orientation tag is added after the JPEG is written; saveAttributes rewrites the file
		// with it.
		ExifInterface exif = new ExifInterface(file.getAbsolutePath());
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
		exif.saveAttributes();
		return file;
	}

	/** The Editor as Home opens it for a camera photo (request code 0). */
	Editor open(File photo) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Editor.class)
				.putExtra("selectedImagePath", photo.getAbsolutePath()).putExtra("requestCode", 0);
		// setup() takes the activity through create, start, resume and visible, so the layout is
		// measured before any assertion.
		controller = Robolectric.buildActivity(Editor.class, intent).setup();
		return editor = controller.get();
	}

	Editor openLandscape() throws Exception {
		// A 200x100 photo with no turn: min(272 / 200, 470 / 100) = 1.36, so it shows at 272x136.
		return open(photo("landscape.jpg", 200, 100, ExifInterface.ORIENTATION_NORMAL));
	}

	Bitmap picture() {
		// Reads the bitmap that the ImageView holds, so the sizes are the fitted ones, not the
		// file's.
		return ((android.graphics.drawable.BitmapDrawable) ((ImageView) editor.findViewById(R.id.image))
				.getDrawable()).getBitmap();
	}

	PictureImageView overlay() {
		ViewGroup watermark = editor.findViewById(R.id.WatermarkLayout);
		// Exactly one child is required, so a rebuild that leaves the old overlay behind fails
		// here.
		assertEquals(1, watermark.getChildCount());
		return (PictureImageView) watermark.getChildAt(0);
	}

	void click(int id) {
		editor.findViewById(id).performClick();
		// Clicks often post work; draining the looper makes their effect visible to the next
		// assertion.
		ShadowLooper.idleMainLooper();
	}

	static Bitmap draw(View view) {
		// Renders the view at its laid-out size into a software bitmap that can be read pixel by
		// pixel.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** The bounds of the pixels near the colour, or an empty rectangle. */
	static Rect find(Bitmap bitmap, int color) {
		Rect bounds = new Rect();
		for (int y = 0; y < bitmap.getHeight(); y++)
			for (int x = 0; x < bitmap.getWidth(); x++)
				if (near(bitmap.getPixel(x, y), color))
					bounds.union(new Rect(x, y, x + 1, y + 1));
		return bounds;
	}

	static boolean near(int p, int color) {
		// Sum of channel differences under 30 and alpha above 200: a JPEG pixel 0xff214181 is 1 +
		// 1 + 1 = 3 away from PICTURE and matches, while faint anti-aliased edges with low alpha
		// do not.
		return Math.abs(Color.red(p) - Color.red(color)) + Math.abs(Color.green(p) - Color.green(color))
				+ Math.abs(Color.blue(p) - Color.blue(color)) < 30 && Color.alpha(p) > 200;
	}

	Rect text(int color) {
		// The container holds both the picture and the text overlay, so this measures the text as
		// it is drawn over the picture.
		return find(draw(editor.findViewById(R.id.ImageTextContainer)), color);
	}

	@Test
	public void cameraPhotoOpensTurnedByExifAndScaledWithTheOverlayOverIt() throws Exception {
		open(photo("turned.jpg", 200, 100, ExifInterface.ORIENTATION_ROTATE_90));
		// Turned to 100x200, then fitted: min(0.85 * 320 / 100, 470 / 200) = 2.35.
		assertEquals(235, picture().getWidth());
		assertEquals(470, picture().getHeight());
		// The overlay is sized to the picture's fitted width, not the screen's.
		assertEquals(235, overlay().getMeasuredWidth());
		// maxLine gives the longest line of the overlay's text; the default text has only one
		// line.
		assertEquals(editor.getString(R.string.defoultText), overlay().maxLine());
		assertFalse(text(Color.WHITE).isEmpty());
	}

	@Test
	public void galleryPictureOpensThroughItsUriTurnedByTheExifOfItsPath() throws Exception {
		// A 270 turn swaps the sides just as a 90 turn does, so the fitted sizes match the camera
		// case.
		File file = photo("picked.jpg", 200, 100, ExifInterface.ORIENTATION_ROTATE_270);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Editor.class)
				.putExtra("selectedImagePath", file.getAbsolutePath()).putExtra("imageUri", Uri.fromFile(file));
		editor = Robolectric.buildActivity(Editor.class, intent).setup().get();
		assertEquals(235, picture().getWidth());
		assertEquals(235, overlay().getMeasuredWidth());
	}

	@Test
	public void squareAndLandscapePicturesFitTheNarrowerSide() throws Exception {
		open(photo("square.jpg", 100, 100, ExifInterface.ORIENTATION_NORMAL));
		// min(0.85 * 320, 470) = 272 each way, so the square stays within the screen's width.
		assertEquals(272, picture().getWidth());
		assertEquals(272, picture().getHeight());
		// A landscape picture picked next in the same Editor is fitted as when it comes first:
		// min(272 / 200, 470 / 100) = 1.36
		click(R.id.EditorGalleryButton);
		File landscape = photo("landscape.jpg", 200, 100, ExifInterface.ORIENTATION_NORMAL);
		// The pick comes back with a file uri, which takes the file-scheme branch of getPath.
		shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent,
				Activity.RESULT_OK, new Intent().setData(Uri.fromFile(landscape)));
		ShadowLooper.idleMainLooper();
		assertEquals(272, picture().getWidth());
		// 100 * 1.36 = 136, the same scale as when this picture opens first.
		assertEquals(136, picture().getHeight());
		assertEquals(272, overlay().getMeasuredWidth());
	}

	@Test
	public void withoutStorageTheEditorAsksAndLoadsOnceGranted() throws Exception {
		File file = photo("later.jpg", 200, 100, ExifInterface.ORIENTATION_NORMAL);
		// Storage is withdrawn after the @Before grant, so opening the Editor must ask for it.
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(HomeTest.STORAGE);
		open(file);
		// The storage request uses request code 0.
		assertEquals(0, shadowOf(editor).getLastRequestedPermission().requestCode);
		ShadowLooper.idleMainLooper();
		// No overlay is built while the permission is still pending.
		assertEquals(0, ((ViewGroup) editor.findViewById(R.id.WatermarkLayout)).getChildCount());
		// Denied with "don't ask again": the system would refuse at once, so the Editor sends the
		// user to the settings instead of asking again.
		Object asked = shadowOf(editor).getLastRequestedPermission();
		editor.onRequestPermissionsResult(0, HomeTest.STORAGE,
				new int[] { PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED });
		// Same object as before the denial, so no new permission request was made.
		assertTrue(asked == shadowOf(editor).getLastRequestedPermission());
		assertTrue(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).isShown());
		// Once the permission is granted the picture loads: 200x100 with no turn gives the 272
		// width.
		editor.onRequestPermissionsResult(0, HomeTest.STORAGE,
				new int[] { PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED });
		ShadowLooper.idleMainLooper();
		assertEquals(272, overlay().getMeasuredWidth());
	}

	@Test
	public void eachPanelOpensFromItsButtonAndItsBackReturnsToTheMenu() throws Exception {
		openLandscape();
		View menu = editor.findViewById(R.id.EditLayout);
		// The first press on Editor brings up the menu that the panel buttons live on.
		click(R.id.Editor);
		assertEquals(View.VISIBLE, menu.getVisibility());
		// Each row holds the button that opens a panel, the panel itself, and that panel's back
		// button.
		int[][] panels = { { R.id.EditorEditTextButton, R.id.EditTextOptionsLayout, R.id.BackToEditorButton },
				{ R.id.EditorTextFontButton, R.id.EditFontPickerLayout, R.id.BackToEditorFromFontPickerButton },
				{ R.id.EditorOutlineButton, R.id.EditOutlineOptionsLayout, R.id.BackToEditorFromOutlineButton },
				{ R.id.EditorFillButton, R.id.EditFillOptionsLayout, R.id.BackToEditorFromFillButton },
				{ R.id.EditorOpacityButton, R.id.EditOpacityOptionsLayout, R.id.BackToEditorFromOpacityButton },
				{ R.id.EditorShadowButton, R.id.EditShadowOptionsLayout, R.id.BackToEditorFromShadowButton } };
		for (int[] panel : panels) {
			click(panel[0]);
			assertEquals(View.VISIBLE, editor.findViewById(panel[1]).getVisibility());
			assertEquals(View.INVISIBLE, menu.getVisibility());
			click(panel[2]);
			assertEquals(View.INVISIBLE, editor.findViewById(panel[1]).getVisibility());
			assertEquals(View.VISIBLE, menu.getVisibility());
		}
		// Open/Save hides the menu; its back button closes it; Editor toggles the menu.
		View openSave = editor.findViewById(R.id.OpenSaveLayout);
		click(R.id.OpenSave);
		assertEquals(View.VISIBLE, openSave.getVisibility());
		assertEquals(View.INVISIBLE, menu.getVisibility());
		click(R.id.BackFromOpenSaveButton);
		assertEquals(View.INVISIBLE, openSave.getVisibility());
		click(R.id.Editor);
		click(R.id.Editor);
		assertEquals(View.INVISIBLE, menu.getVisibility());
	}

	@Test
	public void editDialogSetsSeveralLinesAndDateButtonTheCurrentTime() throws Exception {
		openLandscape();
		click(R.id.EditTextOptionButton);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// The dialog's EditText is the first child of its custom frame.
		EditText input = (EditText) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
		assertEquals(editor.getString(R.string.defoultText), input.getText().toString());
		input.setText("Hi\nthere, friends");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// "there, friends" has 14 characters against 2 for "Hi", so it is the longest line.
		assertEquals("there, friends", overlay().maxLine());
		Rect twoLines = text(Color.WHITE);
		// Two lines of default text draw taller than 60 pixels.
		assertTrue(twoLines.height() > 60);

		click(R.id.EditTextOptionDateButton);
		// The date text has the form year/month/day hour:minute, with fixed digit counts.
		assertTrue(overlay().maxLine().matches("\\d{4}/\\d{2}/\\d{2} \\d{2}:\\d{2}"));
	}

	@Test
	public void touchingAFontIconSetsThatFont() throws Exception {
		openLandscape();
		// A rendering in the starting font, to compare against later.
		Bitmap sans = draw(overlayOnPicture());
		ViewGroup strip = editor.findViewById(R.id.traka);
		// The strip holds 30 font icons, found below by the ids 1 to 30.
		assertEquals(30, strip.getChildCount());
		// Every icon from 30 down to 3 is tapped; the one with id 3 is tapped last, so its font is
		// the one in use.
		for (int i = 30; i >= 3; i--)
			tap(editor.findViewById(i));
		Bitmap mono = draw(overlayOnPicture());
		assertFalse(sans.sameAs(mono));
		// Tapping id 1 brings back a rendering pixel for pixel equal to the first.
		tap(editor.findViewById(1));
		assertTrue(sans.sameAs(draw(overlayOnPicture())));
	}

	View overlayOnPicture() {
		return editor.findViewById(R.id.ImageTextContainer);
	}

	static MotionEvent event(int action, float... xy) {
		// The values come in x, y pairs, one pair for each pointer, and each pointer's id equals
		// its index.
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
			coords[i].pressure = 1;
			coords[i].size = 1;
		}
		long now = SystemClock.uptimeMillis();
		// After the pointers come meta state, button state, x and y precision of 1, then device
		// id, edge flags, source and flags, all 0.
		return MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	static void tap(View view) {
		// (5, 5) lies inside any of the font icons, so the touch reaches the view.
		view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 5, 5));
		view.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 5, 5));
	}

	@Test
	public void fillIsNoneBlackWhiteOrAPickedColour() throws Exception {
		openLandscape();
		click(R.id.EditFillOptionsNoneButton);
		// The None fill leaves the orange text colour in the overlay.
		assertFalse(text(ORANGE).isEmpty());
		click(R.id.EditFillOptionsWBlackButton);
		assertFalse(text(Color.BLACK).isEmpty());
		assertTrue(text(ORANGE).isEmpty());
		click(R.id.EditFillOptionsWhiteButton);
		assertFalse(text(Color.WHITE).isEmpty());
		click(R.id.EditFillColorPickerButton);
		// Pure green on the picker bars.
		pick(0, 0xff, 0);
		assertFalse(text(Color.GREEN).isEmpty());
		assertTrue(text(Color.WHITE).isEmpty());
	}

	/** Sets the open colour picker's bars and presses OK. */
	static void pick(int r, int g, int b) {
		// The picker is the latest dialog; setProgress fires each bar's listener just as dragging
		// it would.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((SeekBar) dialog.findViewById(R.id.colorPickerSeekBarR)).setProgress(r);
		((SeekBar) dialog.findViewById(R.id.colorPickerSeekBarG)).setProgress(g);
		((SeekBar) dialog.findViewById(R.id.colorPickerSeekBarB)).setProgress(b);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void outlineIsNoneBlackWhiteOrAColourAndItsWidthSteps() throws Exception {
		openLandscape();
		// The starting overlay has no black outline.
		assertTrue(text(Color.BLACK).isEmpty());
		click(R.id.EditOutlineOptionsBlackButton);
		assertFalse(text(Color.BLACK).isEmpty());
		int[] outline = new int[5];
		for (int i = 0; i < 5; i++) {
			// An exact colour match, so only solid black pixels count and blended edges do not,
			// which makes the count follow the stroke width.
			outline[i] = count(draw(overlayOnPicture()), Color.BLACK);
			click(R.id.EditOutlineOptionsButton);
		}
		// Widths 2, 3, 4, then back to 1 and 2.
		assertTrue(outline[1] < outline[2] && outline[2] < outline[3]);
		assertTrue(outline[4] < outline[1]);
		click(R.id.EditOutlineOptionsWhiteButton);
		assertTrue(text(Color.BLACK).isEmpty());
		click(R.id.EditOutlineOptionsColorButton);
		pick(0xff, 0, 0);
		assertFalse(text(Color.RED).isEmpty());
		click(R.id.EditOutlineOptionsNoneButton);
		assertTrue(text(Color.RED).isEmpty());
	}

	static int count(Bitmap bitmap, int color) {
		int n = 0;
		for (int y = 0; y < bitmap.getHeight(); y++)
			for (int x = 0; x < bitmap.getWidth(); x++)
				if (bitmap.getPixel(x, y) == color)
					n++;
		return n;
	}

	@Test
	public void pickerBarsSetOneChannelEachAndThePaletteSetsThemAll() throws Exception {
		openLandscape();
		click(R.id.EditFillColorPickerButton);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		View viewer = dialog.findViewById(R.id.colorPickerViewer);
		SeekBar red = dialog.findViewById(R.id.colorPickerSeekBarR);
		SeekBar green = dialog.findViewById(R.id.colorPickerSeekBarG);
		SeekBar blue = dialog.findViewById(R.id.colorPickerSeekBarB);
		// The picker starts from the current fill, with red at 0xff and green at 0x88.
		assertEquals(0xff, red.getProgress());
		assertEquals(0x88, green.getProgress());
		green.setProgress(0x12);
		// Each bar changes only its own channel: red stays ff, green becomes 12, blue stays 00.
		assertEquals(0xffff1200, ((android.graphics.drawable.ColorDrawable) viewer.getBackground()).getColor());
		blue.setProgress(0x34);
		red.setProgress(0x56);
		// Bars set in any order make up 0x56 red, 0x12 green, 0x34 blue.
		assertEquals(0xff561234, ((android.graphics.drawable.ColorDrawable) viewer.getBackground()).getColor());

		// Clicking the colour preview opens the palette grid.
		viewer.performClick();
		ShadowLooper.idleMainLooper();
		GridView palette = ShadowDialog.getLatestDialog().findViewById(R.id.colorSelectGridView);
		assertEquals(editor.COLOR_TABLE.length, palette.getAdapter().getCount());
		// The palette entry at position 38 sets the three bars to pure blue, as the assertions
		// below check.
		palette.performItemClick(null, 38, 38);
		assertEquals(0, red.getProgress());
		assertEquals(0, green.getProgress());
		assertEquals(0xff, blue.getProgress());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(text(Color.BLUE).isEmpty());
	}

	@Test
	public void opacityAndShadowBarsChangeTheOverlay() throws Exception {
		openLandscape();
		// 0xff102040 is black at half opacity over PICTURE: 0x20, 0x40 and 0x80 halve to 0x10,
		// 0x20 and 0x40. No shadow is drawn before the bars are moved.
		assertTrue(find(draw(overlayOnPicture()), 0xff102040).isEmpty());
		((SeekBar) editor.findViewById(R.id.set_r_bar)).setProgress(3);
		((SeekBar) editor.findViewById(R.id.set_x_bar)).setProgress(6);
		((SeekBar) editor.findViewById(R.id.set_y_bar)).setProgress(6);
		// The black shadow, half blended into the picture, falls below and right of the text.
		Rect shadow = find(draw(overlayOnPicture()), 0xff102040);
		Rect white = text(Color.WHITE);
		// Moving the x and y bars pushes the shadow past the text's right and bottom edges.
		assertTrue(shadow.right > white.right && shadow.bottom > white.bottom);
		((SeekBar) editor.findViewById(R.id.opacity_bar)).setProgress(0);
		// With opacity at 0, no white text pixel is left.
		assertTrue(text(Color.WHITE).isEmpty());
	}

	/**
	 * ACTION_POINTER_DOWN with index 1 in the pointer-index bits, so getActionIndex reports the
	 * second pointer.
	 */
	static final int DOWN_2 = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);

	/**
	 * Sends a first-pointer down, a second down when two pointers are given, ten evenly spaced
	 * moves, then an up; no POINTER_UP is sent.
	 */
	static void gesture(View view, float[] from, float[] to) {
		view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, from[0], from[1]));
		if (from.length > 2)
			view.dispatchTouchEvent(event(DOWN_2, from));
		for (int step = 1; step <= 10; step++) {
			float[] at = new float[from.length];
			for (int i = 0; i < at.length; i++)
				at[i] = from[i] + (to[i] - from[i]) * step / 10;
			view.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, at));
		}
		// ACTION_UP carries only the first pointer at its end point.
		view.dispatchTouchEvent(event(MotionEvent.ACTION_UP, to[0], to[1]));
	}

	@Test
	public void textIsDraggedPinchedAndTurnedTheWayTheFingersTurn() throws Exception {
		openLandscape();
		Rect start = text(Color.WHITE);
		// The finger moves by (30, 20), and the text follows within a pixel.
		gesture(overlay(), new float[] { 10, 10 }, new float[] { 40, 30 });
		Rect moved = text(Color.WHITE);
		assertEquals(start.left + 30, moved.left, 1);
		assertEquals(start.top + 20, moved.top, 1);

		// The fingers spread from 180 to 270 apart, a factor of 1.5, so the text must grow by more
		// than 1.2.
		gesture(overlay(), new float[] { 20, 60, 200, 60 }, new float[] { 20, 60, 290, 60 });
		assertTrue(text(Color.WHITE).height() > moved.height() * 1.2);

		// A fresh Editor, so the turn is measured from level, unscaled text.
		openLandscape();
		Rect level = find(draw(overlayOnPicture()), Color.WHITE);
		// The second finger goes 30 degrees clockwise round the first: so does the text, in place.
		double a = Math.toRadians(30);
		gesture(overlay(), new float[] { 60, 60, 160, 60 },
				new float[] { 60, 60, 60 + (float) (100 * Math.cos(a)), 60 + (float) (100 * Math.sin(a)) });
		Bitmap turned = draw(overlayOnPicture());
		Rect bounds = find(turned, Color.WHITE);
		int leftTop = 0, rightTop = 0;
		// Text turned clockwise rises on its left and falls on its right, so the top half of its
		// bounds holds mostly left-side pixels.
		for (int y = bounds.top; y < bounds.centerY(); y++)
			for (int x = bounds.left; x < bounds.right; x++)
				if (near(turned.getPixel(x, y), Color.WHITE)) {
					if (x < bounds.centerX())
						leftTop++;
					else
						rightTop++;
				}
		assertTrue(bounds.height() > start.height() * 2);
		assertTrue(leftTop > rightTop * 2);
		// The centre stays within 3 pixels, so the text turns in place.
		assertEquals(level.centerX(), bounds.centerX(), 3);
		assertEquals(level.centerY(), bounds.centerY(), 3);
	}

	@Test
	public void swapButtonSendsTouchesToThePictureWhichIsDraggedZoomedAndTurned() throws Exception {
		openLandscape();
		ImageView picture = editor.findViewById(R.id.image);
		View container = overlayOnPicture();
		gesture(container, new float[] { 150, 250 }, new float[] { 170, 260 });
		// Before the swap, touches on the container leave the picture's matrix untouched.
		assertTrue(picture.getImageMatrix().isIdentity());

		click(R.id.swapImageTextButton);
		gesture(container, new float[] { 150, 250 }, new float[] { 170, 260 });
		float[] values = new float[9];
		picture.getImageMatrix().getValues(values);
		// The drag of (20, 10) becomes the picture's translation.
		assertEquals(20, values[Matrix.MTRANS_X], 1);
		assertEquals(10, values[Matrix.MTRANS_Y], 1);

		// Fingers twice as far apart and turned a quarter clockwise.
		gesture(container, new float[] { 100, 230, 200, 230 }, new float[] { 150, 130, 150, 330 });
		float[] unit = { 1, 0 };
		// mapVectors leaves out translation, so (1, 0) maps to (0, 2): turned a quarter clockwise
		// with y pointing down, and doubled in size.
		picture.getImageMatrix().mapVectors(unit);
		assertEquals(0, unit[0], 0.01);
		assertEquals(2, unit[1], 0.01);

		click(R.id.swapImageTextButton);
		// Swapped back, touches go to the text again.
		gesture(container, new float[] { 150, 250 }, new float[] { 10, 10 });
		assertEquals(2, unit[1], 0.01);
	}

	@Test
	public void saveWritesThePictureWithItsTextIntoTheAppFolder() throws Exception {
		openLandscape();
		// Saved pictures go into a folder named after the app, inside Pictures.
		File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				editor.getString(R.string.app_name));
		click(R.id.EditorSave);
		assertEquals("Image saved!", ShadowToast.getTextOfLatestToast());
		((SeekBar) editor.findViewById(R.id.opacity_bar)).setProgress(0);
		// A few milliseconds apart, time-stamped file names differ and sort in the order the files
		// were saved.
		SystemClock.sleep(5);
		click(R.id.EditorSave);
		File[] saved = folder.listFiles();
		assertEquals(2, saved.length);
		// File sorts by path, so the first save comes first.
		java.util.Arrays.sort(saved);
		Bitmap withText = BitmapFactory.decodeFile(saved[0].getPath());
		Bitmap withoutText = BitmapFactory.decodeFile(saved[1].getPath());
		// The saved image has the container's width of 320, not the picture's 272.
		assertEquals(320, withText.getWidth());
		assertFalse(find(withText, PICTURE).isEmpty());
		assertFalse(find(withText, Color.WHITE).isEmpty());
		assertFalse(find(withoutText, PICTURE).isEmpty());
		assertTrue(find(withoutText, Color.WHITE).isEmpty());
	}

	@Test
	public void shareSendsThePictureToTheChooser() throws Exception {
		openLandscape();
		click(R.id.Share);
		IntentForResult chooser = shadowOf(editor).getNextStartedActivityForResult();
		// The chooser is started for a result under request code 3.
		assertEquals(3, chooser.requestCode);
		assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
		Intent send = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// The picture is shared as a MediaStore content uri, not a file uri.
		assertTrue(stream.toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));
		// Back from a share the overlay keeps its text and style.
		PictureImageView shown = overlay();
		shadowOf(editor).receiveResult(chooser.intent, Activity.RESULT_OK, null);
		// The same overlay object after the result, so nothing was rebuilt.
		assertTrue(shown == overlay());
	}

	@Test
	public void aMissingPictureShowsTheErrorAndTheEditorStaysOpen() throws Exception {
		// The photo call only makes sure the Pictures folder exists; missing.jpg is never written.
		File missing = new File(photo("gone.jpg", 10, 10, ExifInterface.ORIENTATION_NORMAL).getParent(), "missing.jpg");
		open(missing);
		assertEquals(editor.getString(R.string.read_from_gallery_failed), ShadowToast.getTextOfLatestToast());
		// Cleared, so the next assertion can only pass on a new toast.
		ShadowToast.reset();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Editor.class)
				.putExtra("selectedImagePath", missing.getAbsolutePath()).putExtra("imageUri", Uri.fromFile(missing));
		editor = Robolectric.buildActivity(Editor.class, intent).setup().get();
		assertEquals(editor.getString(R.string.read_from_gallery_failed), ShadowToast.getTextOfLatestToast());
		overlay(); // the Editor still has its one text overlay
	}

	@Test
	public void cameraAndGalleryReplaceThePictureAndRebuildTheOverlay() throws Exception {
		// Without the camera feature, hasCamera reports false.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
		// The media provider's part: Android scans a file uri before it reaches the camera.
		FileProvider media = new FileProvider() {
			@Override
			public Bundle call(String authority, String method, String path, Bundle extras) {
				Bundle scanned = new Bundle();
				scanned.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
				return scanned;
			}
		};
		// Registered under the MediaStore authority, this provider answers the media provider's
		// call with a file uri for the path it is given.
		ProviderInfo info = new ProviderInfo();
		info.authority = MediaStore.AUTHORITY;
		media.attachInfo(RuntimeEnvironment.getApplication(), info);
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, media);
		openLandscape();
		click(R.id.EditorCameraButton);
		IntentForResult capture = shadowOf(editor).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
		assertEquals(0, capture.requestCode);
		// EXTRA_OUTPUT is the uri that the camera writes to; moving a photo there stands in for
		// taking a picture.
		Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		File portrait = photo("portrait.jpg", 100, 200, ExifInterface.ORIENTATION_NORMAL);
		assertTrue(portrait.renameTo(new File(output.getPath())));
		// With EXTRA_OUTPUT set, the camera returns no data intent, so null is passed.
		shadowOf(editor).receiveResult(capture.intent, Activity.RESULT_OK, null);
		ShadowLooper.idleMainLooper();
		// A 100x200 portrait fits as min(272 / 100, 470 / 200) = 2.35, giving a width of 235.
		assertEquals(235, picture().getWidth());
		assertEquals(235, overlay().getMeasuredWidth());

		click(R.id.EditorGalleryButton);
		IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// Request code 1 matches openGallery.
		assertEquals(1, pick.requestCode);
		File landscape = photo("other.jpg", 200, 100, ExifInterface.ORIENTATION_NORMAL);
		shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(landscape)));
		ShadowLooper.idleMainLooper();
		assertEquals(272, picture().getWidth());
		assertEquals(272, overlay().getMeasuredWidth());

		// The system may recreate the Editor while the camera runs: the photo still opens.
		click(R.id.EditorCameraButton);
		output = shadowOf(editor).getNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertTrue(photo("portrait.jpg", 100, 200, ExifInterface.ORIENTATION_NORMAL).renameTo(new File(output.getPath())));
		// Recreating builds a new instance; the output path must survive it for the result on the
		// next line to load the photo.
		editor = controller.recreate().get();
		shadowOf(editor).callOnActivityResult(0, Activity.RESULT_OK, null);
		assertEquals(235, picture().getWidth());
	}

	@Test
	public void backAsksBeforeReturningToTheMenu() throws Exception {
		openLandscape();
		// Back shows a confirmation dialog rather than finishing at once.
		editor.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.CancelButton).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(editor.isFinishing());
		editor.onBackPressed();
		// OK is the only choice that finishes the Editor.
		ShadowDialog.getLatestDialog().findViewById(R.id.OkButton).performClick();
		assertTrue(editor.isFinishing());
	}
}
