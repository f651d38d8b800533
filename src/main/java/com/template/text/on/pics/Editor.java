/*
 * Loads a photo into one screen, fits it to 85% of the screen width and the full screen height,
 * and lays a movable, styleable text overlay over it, then saves or shares a snapshot of picture
 * and text together. getTheImage runs once storage access is held: it wires every view in
 * initLayouts, then decodes the picture named by the launching intent (returnScaledResource, a
 * rotation, a scale from calculateFactor), and only then builds the overlay in initCustomDrawView,
 * which needs the fitted size left in _Width and _Height. Clicks switch option panels and restyle
 * the overlay, touches pan, pinch and rotate the picture through the shared matrix or pick a font
 * from the strip, and seekbars set shadow and opacity. Colours from colorDialog go to the fill or
 * the outline according to _FillOn, and camera, gallery and share results return through
 * onActivityResult under request codes 0, 1 and 3. Most actions first ask WAMS for an
 * interstitial.
 */
package com.template.text.on.pics;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.template.text.on.pics.customComponents.PictureImageView;
import com.template.text.on.pics.helper.Helper;
import com.wamslib.WAMS;
import com.wamslib.manager.ProviderManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The activity is its own click, touch and seekbar listener for every view it wires, so each
 * callback tells views apart by id or by type.
 */
public class Editor extends BaseActivity implements OnClickListener,
		OnTouchListener, OnSeekBarChangeListener {

	/**
	 * Same object as this; kept so the permission notice's Ok listener can finish the activity.
	 */
	Activity _Activity;

	/**
	 * Both storage permissions are asked for together; onRequestPermissionsResult expects exactly
	 * two results and reads permissions[0] and permissions[1].
	 */
	private static String[] PERMISSION_LIST = {
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE };

	/**
	 * Request code for the permission request only; activity results use their own codes 0, 1 and
	 * 3 in onActivityResult.
	 */
	private static int PERMISSION_REQUEST = 0;

	/**
	 * _CurrentText is the overlay text as last set from this class and prefills the edit dialog.
	 */
	String _CurrentText, _StatusText;
	private String _SelectedImagePath; // path of the image being edited
	/**
	 * Content uri of the last gallery pick, set in onActivityResult case 1.
	 */
	Uri _ChosenImageUri;
	/**
	 * Typeface handed to every new overlay by initCustomDrawView, so a picked font carries over
	 * when the overlay is rebuilt for a new picture; it starts as the font1.ttf asset.
	 */
	private Typeface _ChosenFont;
	private int _ChosenFontTypefaceStyle;
	private Button _Editor, _OpenSave, _OpenSaveButton, _EditorBackFromOpenSave,
			_EditTextBackToEditorFromTextButton,
			_EditTextBackToEditorFromOutlineButton,
			_EditTextBackToEditorFromOpacityButton,
			_EditTextBackToEditorFromShadowButton,
			_EditTextBackToFontsFromPickerButton,
			_EditTextBackToEditorFromFillButton, _Share;
	private ImageView _EditorSaveButton, _EditorEditTextButton,
			_EditorTextFontButton, _EditorOutlineButton, _EditorFillButton,
			_EditorOpacityButton, _EditorCameraButton, _EditorGalleryButton,
			_EditorShadowButton, _EditTextEditTextImageView,
			_EditTextDateImageView, _EditTextOutlineImageView,
			_EditTextOutlineNoneImageView, _EditTextOutlineBlackImageView,
			_EditTextOutlineWhiteImageView, _EditTextOutlineColorImageView,
			_EditTextFillNoneImageView, _EditTextFillBlackImageView,
			_EditTextFillWhiteImageView, _EditTextFillColorImageView,
			_SwapButton, _PictureView;
	private LinearLayout _OpenSaveLayout, _EditorMenuLayout,
			_EditorOutlineOptionsLayout, _EditorTextOptionsLayout,
			_EditorFillOptionsLayout, _EditorShadowOptionsLayout,
			_FontChoseerLayout, _OpacityBarLayout, _WatermarkLayout;
	private RelativeLayout _ImageTextContainer, BannerLayout;
	/**
	 * A fresh instance replaces this each time initCustomDrawView runs; callers clear
	 * _WatermarkLayout first so only one overlay sits in it.
	 */
	private PictureImageView _TextOverlay;
	/**
	 * _Ulaz plays when a panel is shown and _Izlaz when one is hidden; _SelectionSubmenu plays on
	 * the menu as a submenu replaces it, and _BackToAnim when a back button brings the menu back.
	 */
	private Animation _Ulaz, _Izlaz, _BackToAnim, _SelectionSubmenu;
	/**
	 * Application context, used for resources, animations and saving.
	 */
	Context _Context;
	/**
	 * _FillOn decides whether colorDialog and the swatch grid edit _Color (true, fill) or
	 * _OutlineColor (false, outline); each caller sets it just before opening the picker.
	 */
	private boolean _FillOn, _Font_on;
	/**
	 * _Color is the last picked fill colour, reapplied by the Fill None and Outline None buttons;
	 * _State is 0 while the text overlay takes touches and 1 after the swap button hands them to
	 * the picture.
	 */
	private int _Color, _OutlineColor, _ShadowX, _ShadowY, _ShadowRadius,
			_State;
	String imagePathForShare = "";
	Dialog dialog;

	/**
	 * Touch modes for onTouch: DRAG and ZOOM move the picture, FRAME marks a press on a font icon
	 * that may still turn out to be a tap, and SCROLL marks that press as a slide instead.
	 */
	static final int NONE = 0, DRAG = 1, ZOOM = 2, FRAME = 3, SCROLL = 4,
			CLICKED_TEXT = 5, CLICKED_IMAGE = 6;
	/**
	 * mode carries state between the DOWN, MOVE and UP events of one gesture and returns to NONE
	 * on each lift.
	 */
	int mode = NONE, modeScroll = NONE;
	/**
	 * Screen size in pixels, read in initLayouts; every fit uses 85% of _Scrwidth and all of
	 * _Scrheight.
	 */
	private int _Scrheight, _Scrwidth;
	/**
	 * Pixel size of the fitted bitmap now shown, passed to each new overlay; both stay 0 until a
	 * picture has loaded.
	 */
	int _Width, _Height, clicked;

	private SeekBar _SetXBar, _SetYBar, _SetRBar;
	private LinearLayout _ShadowSeekbarHolder, _Traka;
	View _DialogView;
	private SeekBar _OpacityBar;
	private int _OpacityValue, _OutlineWidth = 1;

	/**
	 * matrix is the picture's transform during a gesture and savedMatrix its state when the
	 * gesture began; each MOVE rebuilds matrix from savedMatrix, so changes are measured from the
	 * gesture start, not added per event. The loaders also borrow matrix for rotating and scaling
	 * and leave it at identity.
	 */
	Matrix matrix = new Matrix(), savedMatrix = new Matrix(),
			matrixTextView = new Matrix(), savedMatrixTextView = new Matrix();
	/**
	 * Never changed, so it stays identity; the loaders copy it into matrix to start clean.
	 */
	Matrix resetMatrix = new Matrix();
	float oldRot = 0f;
	/**
	 * Finger positions when the second finger went down; being non-null is what turns on rotation
	 * during ZOOM.
	 */
	float[] lastEvent = null;
	float newRot = 0f;
	/**
	 * Where the first finger went down; drag offsets and the font-strip slide test are measured
	 * from here.
	 */
	Point start = new Point();
	PointF mid = new PointF();
	/**
	 * Finger spacing at the start of a pinch; each zoom move scales by the new spacing divided by
	 * this.
	 */
	float oldDist = 1f;
	private float _OldX = 0f, _OldY = 0f, _OldAngle = 0.0f, _OldScale = 1.0f;
	float tx = _OldX, ty = _OldY, r = _OldAngle, scale = _OldScale;
	/**
	 * Layout case chosen by the loaders for calculateFactor; 0 selects its default branch.
	 */
	int _Case;

	/**
	 * Swatches for the grid picker in onCreateDialog; the grid position indexes this array
	 * directly, so cell order is array order.
	 */
	int[] COLOR_TABLE = { 0xffffffff, 0xffC0C0C0, 0xff808080, 0xff000000,
			0xffFFC0C0, 0xffFF6060, 0xffFF0000, 0xff800000, 0xffFFE0C0,
			0xffFFB060, 0xffFF8000, 0xff804000, 0xffFFFFC0, 0xffFFFF60,
			0xffFFFF00, 0xff808000, 0xffE0FFC0, 0xffB0FF60, 0xff80FF00,
			0xff408000, 0xffC0FFC0, 0xff60FF60, 0xff00FF00, 0xff008000,
			0xffC0FFE0, 0xff60FFB0, 0xff00FF80, 0xff008040, 0xffC0FFFF,
			0xff60FFFF, 0xff00FFFF, 0xff008080, 0xffC0E0FF, 0xff60B0FF,
			0xff0080FF, 0xff004480, 0xffC0C0FF, 0xff6060FF, 0xff0000FF,
			0xff000080, 0xffE0C0FF, 0xffB060FF, 0xff8000FF, 0xff400080,
			0xffFFC0FF, 0xffFF60FF, 0xffFF00FF, 0xff800080, 0xffFFC0E0,
			0xffFF60B0, 0xffFF0080, 0xff800040 };

	/**
	 * Set when the user confirms leaving from the back dialog.
	 */
	boolean shouldExitAfterInterstitial = false;

	// -----------------------------------------------------------------------------------
	// On Create
	// -----------------------------------------------------------------------------------
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		shouldExitAfterInterstitial = false;

		_Context = getApplicationContext();
		_Activity = this;

		setContentView(R.layout.editor);
		// Below Android 6 storage permissions are granted at install, so the picture loads at
		// once; on 6 and later loading waits until both are held.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			int permissionState = ActivityCompat.checkSelfPermission(this,
					Manifest.permission.WRITE_EXTERNAL_STORAGE);
			int permissionStateRead = ActivityCompat.checkSelfPermission(this,
					Manifest.permission.READ_EXTERNAL_STORAGE);
			if (permissionState == PackageManager.PERMISSION_GRANTED
					&& permissionStateRead == PackageManager.PERMISSION_GRANTED) {

				getTheImage();
			} else {
				// Until the grant arrives none of the views are wired, because getTheImage also
				// runs initLayouts.
				requestPermissions();
			}
		} else {
			getTheImage();
		}
		// The camera's target path outlives a recreation while the camera runs.
		if (savedInstanceState != null)
			_SelectedImagePath = savedInstanceState.getString("selectedImagePath");
	}

	/**
	 * Runs once access is granted: initLayouts wires views and defaults, then the intent's picture
	 * is loaded, then the overlay is built at that picture's fitted size. The order matters
	 * because the loaders need _PictureView and the screen size, and the overlay needs _Width and
	 * _Height.
	 */
	private void getTheImage() {
		initLayouts(); // initializing and setting layouts

		BannerLayout = (RelativeLayout) findViewById(R.id.adsdkContent);
		Intent intent = getIntent();
		// The requestCode extra selects the source: 1, also the value when the extra is absent,
		// decodes the imageUri extra; 0 reads the file at selectedImagePath with its EXIF
		// rotation; any other value loads nothing and the overlay is built at 0 by 0.
		int requestCode = intent.getIntExtra("requestCode", 1);

		if (requestCode == 1) {
			_SelectedImagePath = intent.getStringExtra("selectedImagePath");
			Uri uri = intent.getParcelableExtra("imageUri");

			// Only uri is decoded; _SelectedImagePath feeds the URL check here and the rotation
			// lookup inside the loader.
			if (!checkIfImageIsURL(_SelectedImagePath)) {
				readImageFromGalleryOrCamera(uri);
			} else {
				Toast.makeText(this,
						getString(R.string.read_from_gallery_failed),
						Toast.LENGTH_LONG).show();
			}

		} else if (requestCode == 0) {

			_SelectedImagePath = intent.getStringExtra("selectedImagePath");
			displayPhoto();

		}

		// Runs even when loading failed, so the overlay the click handlers use exists; its size is
		// whatever _Width and _Height hold then.
		initCustomDrawView();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {

		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == PERMISSION_REQUEST) {
			// When neither permission would show a rationale, the system will no longer prompt, so
			// the user is sent toward app settings; any other denial goes through
			// requestPermissions again.
			if (grantResults.length == 2
					&& (grantResults[0] == PackageManager.PERMISSION_DENIED
							|| grantResults[1] == PackageManager.PERMISSION_DENIED)) {
				// Access denied
				// All or nothing. We don't know which one was granted and which
				// one was denied.
				if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
						permissions[0])
						&& !ActivityCompat.shouldShowRequestPermissionRationale(
								this, permissions[1])) {

					AlertDialog.Builder adb = new AlertDialog.Builder(this);
					adb.setTitle(this.getString(R.string.permission_have_to));
					// The Settings button opens this app's details page in a new task kept out of
					// recents, where the user can grant the permissions by hand.
					adb.setNegativeButton("Settings",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Intent intent = new Intent();
									intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
									intent.addCategory(Intent.CATEGORY_DEFAULT);
									intent.setData(Uri.parse("package:"
											+ getPackageName()));
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
									intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
									startActivity(intent);

								}

							});
					adb.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
								}

							});

					AlertDialog dialogA = adb.create();
					dialogA.show();
				} else {
					requestPermissions();
				}
			} else if (grantResults.length == 2
					&& (grantResults[0] == PackageManager.PERMISSION_GRANTED
							|| grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
				// Reached only when neither result is denied, since any denial took the first
				// branch; an empty result array, as on a cancelled request, matches neither branch
				// and nothing loads.
				Log.v("PERMISSION_TEST", "wams instantiate 1");
				getTheImage();
			}
		}
	}

	/**
	 * Asks the system directly while no rationale is due, as before the first request or after a
	 * permanent denial. Once a rationale is due it shows a non-cancelable notice whose Ok finishes
	 * the activity, so a plain denial that comes back through onRequestPermissionsResult ends
	 * here.
	 */
	private void requestPermissions() {
		if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE)
				&& !ActivityCompat.shouldShowRequestPermissionRationale(this,
						Manifest.permission.READ_EXTERNAL_STORAGE)) {
			ActivityCompat.requestPermissions(this, PERMISSION_LIST,
					PERMISSION_REQUEST);
		} else {
			AlertDialog.Builder adb = new AlertDialog.Builder(this);
			adb.setTitle(this.getString(R.string.permission_have_to));
			adb.setPositiveButton("Ok",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							_Activity.finish();
						}
					});

			AlertDialog dialogA = adb.create();
			dialogA.setCancelable(false);
			dialogA.show();
		}
	}

	public void initCustomDrawView() {

		// The display metrics are handed to the overlay together with the fitted picture size.
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Both picture matrices go back to identity, so the next gesture starts from an unmoved
		// transform.
		savedMatrix.reset();
		matrix.reset();

		// A new overlay is added without removing older views; callers that rebuild clear
		// _WatermarkLayout first.
		_TextOverlay = new PictureImageView(this, _Width, _Height, metrics);
		_TextOverlay.setFont(_ChosenFont, _ChosenFontTypefaceStyle);

		_WatermarkLayout.addView(_TextOverlay);

	}

	/**
	 * Maps the case chosen in readImageFromGalleryOrCamera or displayPhoto to a scale factor.
	 * Case 1 fits the smaller of the height and 85% of the width, case 4 fits the height, case 2
	 * fits the width, cases 3 and 5 leave the size as is.
	 * Otherwise the factor is the smaller of the two fits against 85% of the width and the full
	 * height, e.g. 1000x500 on a 1080x1920 screen gives min(918/1000, 1920/500) = 0.918.
	 */
	private float calculateFactor(int c, Bitmap newbmp) {
		float scaleFactor = 1.0f;
		switch (c) {
		case 1:
			// Example: a 600x600 bitmap on a 1080x1920 screen gives min(1920, 918) / 600 = 1.53,
			// so a square is fitted by its height against the narrower of the two limits.
			scaleFactor = Math.min(_Scrheight, (float) (0.85 * _Scrwidth))
					/ newbmp.getHeight();
			break;
		case 2:
			// Example: a 2000x1920 bitmap on a 1080-wide screen gives 1080 / 2000 = 0.54; here the
			// full width is used, not 85% of it.
			scaleFactor = (float) _Scrwidth / newbmp.getWidth();
			break;
		case 3:
			scaleFactor = 1.0f;
			break;
		case 4:
			// Example: a bitmap 2000 high on a 1920-high screen gives 1920 / 2000 = 0.96.
			scaleFactor = (float) _Scrheight / newbmp.getHeight();
			break;
		case 5:
			scaleFactor = 1.0f;
			break;
		default:
			// A square bitmap matches neither branch and keeps 1.0; coming from the two loaders a
			// square has already set _Case to at least 1, so it never reaches this branch.
			if (newbmp.getWidth() > newbmp.getHeight()) {
				scaleFactor = Math.min(
						(float) (0.85 * _Scrwidth)
								/ newbmp.getWidth(), (float) _Scrheight
								/ newbmp.getHeight());
			} else if (newbmp.getWidth() < newbmp.getHeight()) {
				scaleFactor = Math.min(
						(float) (0.85 * _Scrwidth)
								/ newbmp.getWidth(), (float) _Scrheight
								/ newbmp.getHeight());
			}
			break;
		}
		return scaleFactor;
	}

	/**
	 * Sets editor defaults and wires every panel, button and seekbar to this activity; it must run
	 * before any picture loads, since the loaders read _Scrwidth, _Scrheight and _PictureView set
	 * here.
	 */
	private void initLayouts() {

		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		_Scrheight = displaymetrics.heightPixels;
		_Scrwidth = displaymetrics.widthPixels;

		// Default text, font, fill and outline colours and zero shadow are the values the edit
		// dialog, the colour picker and the first overlay start from.
		_CurrentText = getString(R.string.defoultText);
		_ChosenFontTypefaceStyle = 0;
		_ChosenFont = Typeface.createFromAsset(getAssets(), "font1.ttf");
		_ChosenFontTypefaceStyle = 0;

		_Color = _Context.getResources().getColor(R.color.orange_dark);
		_OutlineColor = _Context.getResources().getColor(
				R.color.outline_def_color);

		_FillOn = true;
		_ShadowX = 0;
		_ShadowY = 0;
		_ShadowRadius = 0;

		// Start with the text overlay taking touches, matching the picture_swap icon set below.
		_State = 0;

		savedMatrix.reset();
		matrix.reset();

		_WatermarkLayout = (LinearLayout) findViewById(R.id.WatermarkLayout);
		// Touches on the watermark area go to onTouch, which acts only on ImageViews but still
		// consumes them.
		_WatermarkLayout.setOnTouchListener(this);

		_SelectionSubmenu = AnimationUtils.loadAnimation(_Context,
				R.anim.selection_submenu);
		_BackToAnim = AnimationUtils.loadAnimation(_Context, R.anim.back_to);
		_Ulaz = AnimationUtils.loadAnimation(_Context, R.anim.ulaz);
		_Izlaz = AnimationUtils.loadAnimation(_Context, R.anim.izlaz);
		_Ulaz.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}
		});

		_OpenSaveButton = (Button) findViewById(R.id.OpenSave);
		_OpenSaveButton.setOnClickListener(this);
		_OpenSaveButton.bringToFront();

		_Editor = (Button) findViewById(R.id.Editor);
		_Editor.setOnClickListener(this);

		_Share = (Button) findViewById(R.id.Share);
		_Share.setOnClickListener(this);

		_OpenSave = (Button) findViewById(R.id.OpenSave);
		_OpenSave.setOnClickListener(this);

		// picture_swap shows while _State is 0 and text_swap while it is 1.
		_SwapButton = (ImageView) findViewById(R.id.swapImageTextButton);
		_SwapButton.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.picture_swap));
		_SwapButton.setOnClickListener(this);
		_SwapButton.bringToFront();

		_OpenSaveLayout = (LinearLayout) findViewById(R.id.OpenSaveLayout);
		_OpenSaveLayout.setOnClickListener(this);
		// Every panel starts INVISIBLE; onClick and hideOtherLayouts treat INVISIBLE as closed and
		// test for it before toggling.
		_OpenSaveLayout.setVisibility(View.INVISIBLE);

		_EditorMenuLayout = (LinearLayout) findViewById(R.id.EditLayout);
		_EditorMenuLayout.setOnClickListener(this);
		_EditorMenuLayout.setVisibility(View.INVISIBLE);

		_EditorTextOptionsLayout = (LinearLayout) findViewById(R.id.EditTextOptionsLayout);
		_EditorTextOptionsLayout.setOnClickListener(this);
		_EditorTextOptionsLayout.setVisibility(View.INVISIBLE);

		_EditorOutlineOptionsLayout = (LinearLayout) findViewById(R.id.EditOutlineOptionsLayout);
		_EditorOutlineOptionsLayout.setOnClickListener(this);
		_EditorOutlineOptionsLayout.setVisibility(View.INVISIBLE);

		_EditorFillOptionsLayout = (LinearLayout) findViewById(R.id.EditFillOptionsLayout);
		_EditorFillOptionsLayout.setOnClickListener(this);
		_EditorFillOptionsLayout.setVisibility(View.INVISIBLE);

		_EditorShadowOptionsLayout = (LinearLayout) findViewById(R.id.EditShadowOptionsLayout);
		_EditorShadowOptionsLayout.setOnClickListener(this);
		_EditorShadowOptionsLayout.setVisibility(View.INVISIBLE);

		_OpacityBarLayout = (LinearLayout) findViewById(R.id.EditOpacityOptionsLayout);
		_OpacityBarLayout.setOnClickListener(this);
		_OpacityBarLayout.setVisibility(View.INVISIBLE);

		_FontChoseerLayout = (LinearLayout) findViewById(R.id.EditFontPickerLayout);
		_FontChoseerLayout.setOnClickListener(this);
		_FontChoseerLayout.setVisibility(View.INVISIBLE);

		_ImageTextContainer = (RelativeLayout) findViewById(R.id.ImageTextContainer);

		_EditorSaveButton = (ImageView) findViewById(R.id.EditorSave);
		_EditorSaveButton.setOnClickListener(this);

		_EditorCameraButton = (ImageView) findViewById(R.id.EditorCameraButton);
		_EditorCameraButton.setOnClickListener(this);

		_EditorGalleryButton = (ImageView) findViewById(R.id.EditorGalleryButton);
		_EditorGalleryButton.setOnClickListener(this);

		_EditorBackFromOpenSave = (Button) findViewById(R.id.BackFromOpenSaveButton);
		_EditorBackFromOpenSave.setOnClickListener(this);

		_EditorEditTextButton = (ImageView) findViewById(R.id.EditorEditTextButton);
		_EditorEditTextButton.setOnClickListener(this);

		_EditorTextFontButton = (ImageView) findViewById(R.id.EditorTextFontButton);
		_EditorTextFontButton.setOnClickListener(this);

		_EditorOutlineButton = (ImageView) findViewById(R.id.EditorOutlineButton);
		_EditorOutlineButton.setOnClickListener(this);

		_EditorFillButton = (ImageView) findViewById(R.id.EditorFillButton);
		_EditorFillButton.setOnClickListener(this);

		_EditorOpacityButton = (ImageView) findViewById(R.id.EditorOpacityButton);
		_EditorOpacityButton.setOnClickListener(this);

		_EditorShadowButton = (ImageView) findViewById(R.id.EditorShadowButton);
		_EditorShadowButton.setOnClickListener(this);

		_EditTextBackToEditorFromTextButton = (Button) findViewById(R.id.BackToEditorButton);
		_EditTextBackToEditorFromTextButton.setOnClickListener(this);
		_EditTextEditTextImageView = (ImageView) findViewById(R.id.EditTextOptionButton);
		_EditTextEditTextImageView.setOnClickListener(this);
		_EditTextDateImageView = (ImageView) findViewById(R.id.EditTextOptionDateButton);
		_EditTextDateImageView.setOnClickListener(this);

		_EditTextBackToEditorFromOutlineButton = (Button) findViewById(R.id.BackToEditorFromOutlineButton);
		_EditTextBackToEditorFromOutlineButton.setOnClickListener(this);
		_EditTextOutlineImageView = (ImageView) findViewById(R.id.EditOutlineOptionsButton);
		_EditTextOutlineImageView.setOnClickListener(this);
		_EditTextOutlineNoneImageView = (ImageView) findViewById(R.id.EditOutlineOptionsNoneButton);
		_EditTextOutlineNoneImageView.setOnClickListener(this);
		_EditTextOutlineWhiteImageView = (ImageView) findViewById(R.id.EditOutlineOptionsWhiteButton);
		_EditTextOutlineWhiteImageView.setOnClickListener(this);
		_EditTextOutlineBlackImageView = (ImageView) findViewById(R.id.EditOutlineOptionsBlackButton);
		_EditTextOutlineBlackImageView.setOnClickListener(this);
		_EditTextOutlineColorImageView = (ImageView) findViewById(R.id.EditOutlineOptionsColorButton);
		_EditTextOutlineColorImageView.setOnClickListener(this);

		_EditTextBackToEditorFromFillButton = (Button) findViewById(R.id.BackToEditorFromFillButton);
		_EditTextBackToEditorFromFillButton.setOnClickListener(this);
		_EditTextFillNoneImageView = (ImageView) findViewById(R.id.EditFillOptionsNoneButton);
		_EditTextFillNoneImageView.setOnClickListener(this);
		_EditTextFillWhiteImageView = (ImageView) findViewById(R.id.EditFillOptionsWhiteButton);
		_EditTextFillWhiteImageView.setOnClickListener(this);
		_EditTextFillBlackImageView = (ImageView) findViewById(R.id.EditFillOptionsWBlackButton);
		_EditTextFillBlackImageView.setOnClickListener(this);
		_EditTextFillColorImageView = (ImageView) findViewById(R.id.EditFillColorPickerButton);
		_EditTextFillColorImageView.setOnClickListener(this);

		// The opacity bar and the three shadow bars share onProgressChanged, which tells them
		// apart by id.
		_OpacityBar = (SeekBar) findViewById(R.id.opacity_bar);
		_OpacityBar.setOnSeekBarChangeListener(this);

		_EditTextBackToEditorFromOpacityButton = (Button) findViewById(R.id.BackToEditorFromOpacityButton);
		_EditTextBackToEditorFromOpacityButton.setOnClickListener(this);

		_EditTextBackToEditorFromShadowButton = (Button) findViewById(R.id.BackToEditorFromShadowButton);
		_EditTextBackToEditorFromShadowButton.setOnClickListener(this);

		_SetXBar = (SeekBar) findViewById(R.id.set_x_bar);
		_SetXBar.setOnSeekBarChangeListener(this);
		_SetYBar = (SeekBar) findViewById(R.id.set_y_bar);
		_SetYBar.setOnSeekBarChangeListener(this);
		_SetRBar = (SeekBar) findViewById(R.id.set_r_bar);
		_SetRBar.setOnSeekBarChangeListener(this);
		_ShadowSeekbarHolder = (LinearLayout) findViewById(R.id.shadow_holder_layout);
		_ShadowSeekbarHolder.setOnClickListener(this);

		_EditTextBackToFontsFromPickerButton = (Button) findViewById(R.id.BackToEditorFromFontPickerButton);
		_EditTextBackToFontsFromPickerButton.setOnClickListener(this);

		_Traka = (LinearLayout) findViewById(R.id.traka);
		_Traka.setVisibility(View.VISIBLE);

		_PictureView = (ImageView) findViewById(R.id.image);
		// The picture receives the drag and pinch gestures handled in onTouch.
		_PictureView.setOnTouchListener(this);

		// Builds 30 font icons. Icon i shows drawable font_icon_i and gets view id i, and onTouch
		// loads asset font i .ttf from that id, so the drawable names, asset names and ids must
		// keep the same numbering.
		for (int i = 1; i <= 30; i++) {

			RelativeLayout hold = new RelativeLayout(this);

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

			ImageView image = new ImageView(this);
			image.setPadding(5, 5, 5, 5);
			int id = getResources().getIdentifier("font_icon_" + i, "drawable",
					getPackageName());
			image.setImageResource(id);

			// The icons share onTouch with the picture, which separates them by their ids 1 to 30.
			image.setOnTouchListener(this);
			image.setId(i);
			hold.addView(image);
			_Traka.addView(hold);

		}

		getString(R.string.app_name);

	}

	/**
	 * Compresses the image to JPEG quality 100 into a stream that is never used. insertImage
	 * writes its own copy to the media store. No bitmap, or a failed insert, gives null.
	 */
	public static Uri getImageUri(Context inContext, Bitmap inImage) {
		if (inImage == null)
			return null;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
		String path = MediaStore.Images.Media.insertImage(
				inContext.getContentResolver(), inImage, "", "");
		return path == null ? null : Uri.parse(path);
	}

	// Get view bitmap method
	private Bitmap getViewBitmap(View v) {
		v.clearFocus();
		v.setPressed(false);

		// Caching is forced on and the cache background made transparent for the capture; both
		// settings are put back afterwards.
		boolean willNotCache = v.willNotCacheDrawing();
		v.setWillNotCacheDrawing(false);

		// Reset the drawing cache background color to fully transparent
		// for the duration of this operation
		int color = v.getDrawingCacheBackgroundColor();
		v.setDrawingCacheBackgroundColor(Color.TRANSPARENT);

		// A cache built earlier with another background colour is dropped so the capture is
		// redrawn with the transparent one.
		if (color != Color.TRANSPARENT) {
			v.destroyDrawingCache();
		}
		v.buildDrawingCache();
		Bitmap cacheBitmap = v.getDrawingCache();
		if (cacheBitmap == null) {
			return null;
		}

		// The cache bitmap belongs to the view and goes away with destroyDrawingCache below, so a
		// copy is returned.
		Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);

		// Restore the view
		v.destroyDrawingCache();
		v.setWillNotCacheDrawing(willNotCache);
		v.setDrawingCacheBackgroundColor(color);

		return bitmap;
	}

	// ====================================================================================
	// ON CLICK
	// ====================================================================================
	public void onClick(View v) {
		// Dispatches on view id; nearly every branch first asks WAMS for a Click interstitial and
		// then acts at once, without waiting on the result.
		switch (v.getId()) {

		// ----------------------------------------------------------------------------------------------------------------------------------
		// --------------------------------------------------- EDIT LAYOUT
		// ----------------------------------------------------------------------------------------
		// ----------------------------------------------------------------------------------------------------------------------------------

		// ---------------------------------------------- EDIT FONT LAYOUT
		case R.id.BackToEditorFromFontPickerButton:
			WAMS.getInstance().showInterstitial(this,
					getString(R.string.Click), this);
			// Back buttons hide their own panel with the exit animation and bring the menu back;
			// the same four steps repeat for each submenu.
			_FontChoseerLayout.setVisibility(View.INVISIBLE);
			_FontChoseerLayout.startAnimation(_Izlaz);
			_EditorMenuLayout.setVisibility(View.VISIBLE);
			_EditorMenuLayout.startAnimation(_BackToAnim);
			break;
		// ---------------------------------------------- EDIT SHADOW LAYOUT
		case R.id.BackToEditorFromShadowButton:
			WAMS.getInstance().showInterstitial(this,
					getString(R.string.Click), this);
			_EditorShadowOptionsLayout.setVisibility(View.INVISIBLE);
			_EditorShadowOptionsLayout.startAnimation(_Izlaz);
			_EditorMenuLayout.setVisibility(View.VISIBLE);
			_EditorMenuLayout.startAnimation(_BackToAnim);
			break;
		// ---------------------------------------------- EDIT TEXT LAYOUT
		case R.id.BackToEditorButton:
			WAMS.getInstance().showInterstitial(this,
					getString(R.string.Click), this);
			_EditorTextOptionsLayout.setVisibility(View.INVISIBLE);
			_EditorTextOptionsLayout.startAnimation(_Izlaz);
			_EditorMenuLayout.setVisibility(View.VISIBLE);
			_EditorMenuLayout.startAnimation(_BackToAnim);
			break;
		case R.id.EditTextOptionButton:
			WAMS.getInstance().showInterstitial(this,
					getString(R.string.Click), this);
			openEditTextDialog(this);
			break;
		case R.id.EditTextOptionDateButton:
			WAMS.getInstance().showInterstitial(this,
					getString(R.string.Click), this);
			setTextToCurrentDate();
			break;

		// ---------------------------------------------- IMAGE TEXT SWITCH
		case R.id.swapImageTextButton:
			WAMS.getInstance().showInterstitial(this,
					getString(R.string.Click), this);
			// From 0 the overlay's listener and the watermark layout's listener are removed so
			// only the picture responds; from 1 the overlay's listener is turned back on.
			if (_State == 0) {
				_TextOverlay.RemoveTouchListener();
				_WatermarkLayout.setOnTouchListener(null);
				_SwapButton.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.text_swap));
				_SwapButton.bringToFront();
				_State = 1;
			} else {
				_SwapButton.bringToFront();
				_TextOverlay.EnableTouchListener();
				_SwapButton.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.picture_swap));
				_State = 0;
			}
			break;
		// ---------------------------------------------- EDITOR LAYOUT
		case R.id.Editor:
			WAMS.getInstance().showInterstitial(this,
					getString(R.string.Click), this);
			// Toggles the menu, then hideOtherLayouts closes every other open panel.
			if (_EditorMenuLayout.getVisibility() == View.INVISIBLE) {
				_EditorMenuLayout.setVisibility(View.VISIBLE);
				_EditorMenuLayout.startAnimation(_Ulaz);
			} else {
				_EditorMenuLayout.setVisibility(View.INVISIBLE);
				_EditorMenuLayout.startAnimation(_Izlaz);
			}
			hideOtherLayouts(_EditorMenuLayout);
			break;
		// ---------------------------------------------- OPEN/SAVE LAYOUT
		case R.id.OpenSave:
			WAMS.getInstance().showInterstitial(this,
					getString(R.string.Click), this);
			if (_OpenSaveLayout.getVisibility() == View.INVISIBLE) {
				_OpenSaveLayout.setVisibility(View.VISIBLE);
				_OpenSaveLayout.startAnimation(_Ulaz);
			} else {
				_OpenSaveLayout.setVisibility(View.INVISIBLE);
				_OpenSaveLayout.startAnimation(_Izlaz);
			}
			hideOtherLayouts(_OpenSaveLayout);
			break;
		// ---------------------------------------------- TAKE SCREENSHOT AND
		// OPEN SHARE CHOOSER
		case R.id.Share:
			// Captures picture and text as one bitmap, writes it to the media store and offers it
			// to any image receiver; request code 3 brings the SaveShareBack interstitial in
			// onActivityResult. A failed capture or insert shares nothing.
			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("image/*");
			Uri image = getImageUri(Editor.this, getViewBitmap(_ImageTextContainer));
			if (image == null)
				break;
			share.putExtra(Intent.EXTRA_STREAM, image);
			startActivityForResult(Intent.createChooser(share, "Share Image"),
					3);
			break;

		// ---------------------------------------------- EDIT FILL LAYOUT
		// Back button
		case R.id.BackToEditorFromFillButton:
			WAMS.getInstance().showInterstitial(this,
					getString(R.string.Click), this);
			_EditorFillOptionsLayout.setVisibility(View.INVISIBLE);
			_EditorFillOptionsLayout.startAnimation(_Izlaz);
			_EditorMenuLayout.setVisibility(View.VISIBLE);
			_EditorMenuLayout.startAnimation(_BackToAnim);
			break;
		// Text fill options
		case R.id.EditFillOptionsNoneButton:
			WAMS.getInstance().showInterstitial(this,
					getString(R.string.Click), this);
			// Fill None turns the outline off, sets style 0 and restores the last picked fill
			// colour from _Color.
			_TextOverlay.setOutlineOn(false);
			_TextOverlay.setStyle(0);
			_TextOverlay.setColor(_Color);
			_TextOverlay.invalidate();
			break;
		case R.id.EditFillOptionsWBlackButton:
			WAMS.getInstance().showInterstitial(this,
					getString(R.string.Click), this);
			// Black and white go to the overlay only; _Color keeps the last picked colour, which
			// Fill None and Outline None bring back.
			_TextOverlay.setColor(Color.BLACK);
			_TextOverlay.invalidate();
			break;
		case R.id.EditFillOptionsWhiteButton:
			WAMS.getInstance().showInterstitial(this,
					getString(R.string.Click), this);
			_TextOverlay.setColor(Color.WHITE);
			_TextOverlay.invalidate();
			break;
		case R.id.EditFillColorPickerButton:
			WAMS.getInstance().showInterstitial(this,
					getString(R.string.Click), this);
			// Points the picker at the fill colour.
			_FillOn = true;
			colorDialog();
			break;

		// ---------------------------------------------- EDITOR OPTIONS BUTTONS
		case R.id.EditorEditTextButton:
			WAMS.getInstance().showInterstitial(this,
					getString(R.string.Click), this);
			// Opening a submenu animates the menu out and hides it; this button also closes its
			// panel when it is already open.
			if (_EditorTextOptionsLayout.getVisibility() == View.INVISIBLE) {
				_EditorTextOptionsLayout.setVisibility(View.VISIBLE);
				_EditorTextOptionsLayout.startAnimation(_Ulaz);
				_EditorMenuLayout.startAnimation(_SelectionSubmenu);
				_EditorMenuLayout.setVisibility(View.INVISIBLE);
			} else {
				_EditorTextOptionsLayout.setVisibility(View.INVISIBLE);
				_EditorTextOptionsLayout.startAnimation(_Izlaz);
			}
			break;
		case R.id.EditorTextFontButton:
			WAMS.getInstance().showInterstitial(this,
					getString(R.string.Click), this);
			// The font panel holds the strip of 30 icons built in initLayouts; a tap on one is
			// handled in onTouch.
			_FontChoseerLayout.setVisibility(View.VISIBLE);
			_FontChoseerLayout.startAnimation(_Ulaz);
			_EditorMenuLayout.startAnimation(_SelectionSubmenu);
			_EditorMenuLayout.setVisibility(View.INVISIBLE);
			break;
		case R.id.EditorOutlineButton:
			WAMS.getInstance().showInterstitial(this,
					getString(R.string.Click), this);
			_EditorOutlineOptionsLayout.setVisibility(View.VISIBLE);
			_EditorOutlineOptionsLayout.startAnimation(_Ulaz);
			_EditorMenuLayout.startAnimation(_SelectionSubmenu);
			_EditorMenuLayout.setVisibility(View.INVISIBLE);
			break;
		case R.id.EditorFillButton:
			WAMS.getInstance().showInterstitial(this,
					getString(R.string.Click), this);
			_EditorFillOptionsLayout.setVisibility(View.VISIBLE);
			_EditorFillOptionsLayout.startAnimation(_Ulaz);
			_EditorMenuLayout.startAnimation(_SelectionSubmenu);
			_EditorMenuLayout.setVisibility(View.INVISIBLE);
			break;
		case R.id.EditorOpacityButton:
			WAMS.getInstance().showInterstitial(this,
					getString(R.string.Click), this);
			_OpacityBarLayout.setVisibility(View.VISIBLE);
			_OpacityBarLayout.startAnimation(_Ulaz);
			_EditorMenuLayout.startAnimation(_SelectionSubmenu);
			_EditorMenuLayout.setVisibility(View.INVISIBLE);
			break;
		case R.id.EditorShadowButton:
			WAMS.getInstance().showInterstitial(this,
					getString(R.string.Click), this);
			_EditorShadowOptionsLayout.setVisibility(View.VISIBLE);
			_EditorShadowOptionsLayout.startAnimation(_Ulaz);
			_EditorMenuLayout.startAnimation(_SelectionSubmenu);
			_EditorMenuLayout.setVisibility(View.INVISIBLE);
			break;
		// ---------------------------------------------- OPACITY LAYOUT
		case R.id.BackToEditorFromOpacityButton:
			WAMS.getInstance().showInterstitial(this,
					getString(R.string.Click), this);
			_OpacityBarLayout.setVisibility(View.INVISIBLE);
			_OpacityBarLayout.startAnimation(_Izlaz);
			_EditorMenuLayout.setVisibility(View.VISIBLE);
			_EditorMenuLayout.startAnimation(_BackToAnim);
			break;
		// ---------------------------------------------- EDIT OUTLINE LAYOUT
		case R.id.BackToEditorFromOutlineButton:
			WAMS.getInstance().showInterstitial(this,
					getString(R.string.Click), this);
			_EditorOutlineOptionsLayout.setVisibility(View.INVISIBLE);
			_EditorOutlineOptionsLayout.startAnimation(_Izlaz);
			_EditorMenuLayout.setVisibility(View.VISIBLE);
			_EditorMenuLayout.startAnimation(_BackToAnim);
			break;
		case R.id.EditOutlineOptionsButton:
			WAMS.getInstance().showInterstitial(this,
					getString(R.string.Click), this);
			setOutlineOption();
			break;
		case R.id.EditOutlineOptionsNoneButton:
			WAMS.getInstance().showInterstitial(this,
					getString(R.string.Click), this);
			// Outline None also reapplies _Color as the text colour.
			_TextOverlay.setOutlineOn(false);
			_TextOverlay.setColor(_Color);
			_TextOverlay.invalidate();
			break;
		case R.id.EditOutlineOptionsBlackButton:
			WAMS.getInstance().showInterstitial(this,
					getString(R.string.Click), this);
			_TextOverlay.setOutlineOn(true);
			_TextOverlay.setOutlineColor(Color.BLACK);
			_TextOverlay.invalidate();
			break;
		case R.id.EditOutlineOptionsWhiteButton:
			WAMS.getInstance().showInterstitial(this,
					getString(R.string.Click), this);
			_TextOverlay.setOutlineOn(true);
			_TextOverlay.setOutlineColor(Color.WHITE);
			_TextOverlay.invalidate();
			break;
		case R.id.EditOutlineOptionsColorButton:
			WAMS.getInstance().showInterstitial(this,
					getString(R.string.Click), this);
			// The outline is switched on before the picker opens; the picked colour reaches the
			// overlay only on the picker's OK.
			_TextOverlay.setOutlineOn(true);
			_FillOn = false;
			colorDialog();
			break;

		// ----------------------------------------------------------------------------------------------------------------------------------
		// --------------------------------------------------- OPEN/SAVE LAYOUT
		// ----------------------------------------------------------------------------------------
		// ----------------------------------------------------------------------------------------------------------------------------------

		// Go back from Open/Save Layout
		case R.id.BackFromOpenSaveButton:
			WAMS.getInstance().showInterstitial(this,
					getString(R.string.Click), this);
			_OpenSaveLayout.setVisibility(View.INVISIBLE);
			_OpenSaveLayout.startAnimation(_Izlaz);
			break;

		// ---------------------------------------------- OPEN IN CAMERA
		case R.id.EditorCameraButton:
			WAMS.getInstance().showInterstitial(this,
					getString(R.string.Click), this);
			// The capture returns with request code 0.
			turnOnCamera();
			break;
		// ---------------------------------------------- OPEN IN GALLERY
		case R.id.EditorGalleryButton:
			WAMS.getInstance().showInterstitial(this,
					getString(R.string.Click), this);
			turnOnGallery();
			break;
		// Save screenshot into the app's folder in the pictures directory
		case R.id.EditorSave:
			// Saving returns touches to the text overlay, as the swap button does.
			_State = 0;
			_TextOverlay.EnableTouchListener();
			_SwapButton.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.picture_swap));
			File path;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
				path = Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
			else
				path = Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
			// Saves a capture of _ImageTextContainer under a path built from the public Pictures
			// directory (DCIM before Android 2.2) and the app name; Helper.SavePic does the
			// writing.
			Helper.SavePic(path.getAbsolutePath() + "/"
					+ getString(R.string.app_name), _ImageTextContainer,
					_Context);

			Toast.makeText(this, "Image saved!", Toast.LENGTH_SHORT).show();

			WAMS.getInstance().showInterstitial(this,
					getString(R.string.SaveShareBack), this);
			break;
		}
	}

	/**
	 * Prefills the input with _CurrentText; Ok sends the typed text, an empty one included, to the
	 * overlay and keeps it for next time, while Cancel leaves both unchanged.
	 */
	public void openEditTextDialog(Context c) {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle("Edit text");
		final EditText input = new EditText(this);
		input.setText(_CurrentText);
		alert.setView(input);

		alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				String newText = input.getText().toString();
				_TextOverlay.setText(newText);
				_CurrentText = newText;
				_TextOverlay.invalidate();
			}
		});

		alert.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				});
		alert.show();

	}

	// -----------------------------------------------------------------------------------
	// ON TOUCH
	// -----------------------------------------------------------------------------------
	public boolean onTouch(View v, MotionEvent event) {
		// Handles the picture and the font icons, both ImageViews; other views fall through. It
		// returns true for every view, so each touch it sees is consumed.
		Log.v("ON_TOUCH_TEST", "v id = " + v.getId());
		if (v instanceof ImageView) {
			ImageView view = (ImageView) v;

			// Masking with ACTION_MASK strips the pointer index, so second-finger events compare
			// equal to ACTION_POINTER_DOWN and ACTION_POINTER_UP.
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				// ids 1..30 are the font icons in the strip
				if (view.getId() > 0 && view.getId() <= 30) {
					Log.d("KLIKNUTI FERJM", String.valueOf(view.getId()));
					mode = FRAME;
				} else { // else move touched image
					if (_Font_on == true) {
						_Font_on = false;
					}
					// The drag starts from the current transform, so a new drag continues where
					// the last gesture left the picture.
					savedMatrix.set(matrix);
					mode = DRAG;
				}
				start.set((int) event.getX(), (int) event.getY());
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				// With the fingers 10 px apart or less the second finger is ignored and mode keeps
				// its value.
				oldDist = Helper.spacing(event);

				if (oldDist > 10f) {
					savedMatrix.set(matrix);
					Helper.midPoint(mid, event);
					mode = ZOOM;

					// lastEvent only marks that a rotation baseline exists; oldRot is the angle
					// between the fingers now, and each move rotates by the change from it.
					lastEvent = new float[4];
					lastEvent[0] = event.getX(0);
					lastEvent[1] = event.getX(1);
					lastEvent[2] = event.getY(0);
					lastEvent[3] = event.getY(1);
					oldRot = Helper.rotation(event);
				}
				break;
			// UP and POINTER_UP both end the gesture. A press still in FRAME is a tap on a font
			// icon: id n loads asset font n .ttf, so icon 7 loads font7.ttf, keeping the current
			// style. A slide had already turned FRAME into SCROLL, so the font stays.
			case MotionEvent.ACTION_UP:

			case MotionEvent.ACTION_POINTER_UP:

				if (mode == FRAME) {
					int idFont = view.getId();
					String fontName = "font" + idFont + ".ttf";
					_ChosenFont = Typeface.createFromAsset(getAssets(), fontName);
					_TextOverlay.setFont(_ChosenFont, _ChosenFontTypefaceStyle);
					_TextOverlay.invalidate();
				}

				// Lifting either finger of a pinch ends the whole gesture; the remaining finger
				// moves nothing until a new DOWN.
				mode = NONE;
				break;
			case MotionEvent.ACTION_MOVE:

				// Example: a finger pressed at (100, 200) and now at (160, 180) moves the starting
				// transform by (60, -20).
				if (mode == DRAG) {
					matrix.set(savedMatrix);
					matrix.postTranslate(event.getX() - start.x,
							event.getY() - start.y);
				} else if (mode == ZOOM && event.getPointerCount() == 2) {
					float newDist = Helper.spacing(event);
					if (newDist > 10f) {
						matrix.set(savedMatrix);
						// Example: fingers 100 px apart at the start and 150 px now scale the
						// starting transform by 1.5 around their first midpoint.
						float scale = (newDist / oldDist);
						matrix.postScale(scale, scale, mid.x, mid.y);
					}
					if (lastEvent != null) {
						newRot = Helper.rotation(event);
						float r = newRot - oldRot;
						// Rotation is by the change in finger angle since the second finger went
						// down, about the picture view's centre rather than the pinch centre.
						matrix.postRotate(r,
								view.getMeasuredWidth() / 2,
								view.getMeasuredHeight() / 2);
					}

				} else if (mode == FRAME) {

					// started scrolling the font strip
					if (event.getX() - start.x > 10 && event.getY() - start.y > 5) {
						// Only a move of more than 10 px right and more than 5 px down counts; a
						// slide in any other direction keeps FRAME, so lifting then still picks
						// the font.
						mode = SCROLL;
					}
				}

				break;
			}
			// Applied after every picture or font-icon event, so the picture shows matrix even
			// when only a font was tapped.
			_PictureView.setImageMatrix(matrix);
		}

		return true;
	}

	/**
	 * Decodes the image downsampled to fit 85% of the screen width and the full screen height; any
	 * exception, such as an unreadable uri, is logged and yields null, on which callers show
	 * read_from_gallery_failed and keep the current picture.
	 */
	private Bitmap returnScaledResource(Uri uri) {

		Bitmap bitmap;
		try {
			BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();

			// 1. Decode just the image file size, not the content
			// (returns null):
			bmpFactoryOptions.inJustDecodeBounds = true;
			// The bounds pass consumes its stream, so the uri is opened again for the real decode;
			// try-with-resources closes each stream, also when decoding throws.
			try (InputStream in = getContentResolver().openInputStream(uri)) {
				BitmapFactory.decodeStream(in, null, bmpFactoryOptions);
			}

			// A sample size of n keeps every n-th pixel in each direction, so 2 decodes a quarter
			// of the pixels.
			bmpFactoryOptions.inSampleSize = calculateInSampleSize(
					bmpFactoryOptions, (int) (0.85 * _Scrwidth), _Scrheight);

			// 2. Round the sample size up to a power of 2 for large images
			int scale = calculateInSampleSize(bmpFactoryOptions,
					(int) (0.85 * _Scrwidth), _Scrheight);

			// Example: a sample size of 3 becomes 2^ceil(log2 3) = 4 and 6 becomes 8; an image
			// smaller than the screen in both directions keeps the value from
			// calculateInSampleSize.
			if (bmpFactoryOptions.outHeight >= _Scrheight
					|| bmpFactoryOptions.outWidth >= _Scrwidth) {
				if (!isPowerOfTwo(scale)) {
					bmpFactoryOptions.inSampleSize = (int) Math.pow(
							2,
							Math.ceil(Math.log(scale) / Math.log(2)));
				}
			}

			// 3. Set bitmap options to decode the bitmap:
			bmpFactoryOptions.inJustDecodeBounds = false;

			try (InputStream in = getContentResolver().openInputStream(uri)) {
				bitmap = BitmapFactory.decodeStream(in, null, bmpFactoryOptions);
			}

		} catch (Exception e) {
			Log.v("ERROR", e.toString());
			bitmap = null;
		}

		return bitmap;
	}

	/**
	 * Decodes the picked uri, rotates it by the angle checkRotationAngle gives for
	 * _SelectedImagePath, fits it with calculateFactor and shows it. On a failed decode the old
	 * picture stays and _Width and _Height keep their values.
	 */
	void readImageFromGalleryOrCamera(Uri uri) {
		Bitmap bmp = returnScaledResource(uri);
		if (bmp == null) {
			Toast.makeText(this, getString(R.string.read_from_gallery_failed), Toast.LENGTH_LONG).show();
			return;
		}

		// The angle comes from the path, so _SelectedImagePath must already name the same image as
		// uri.
		int rotationAngle = checkRotationAngle(_SelectedImagePath);

		matrix.set(resetMatrix);
		float W = (float) (_Scrwidth * 0.85);
		float H = _Scrheight;
		float h = bmp.getHeight();
		float w = bmp.getWidth();
		// Pivot for the rotation: when the bitmap is no wider than W it equals w / 2, e.g. W = 918
		// and w = 600 give 459 - 159 = 300; centarH works the same against the full height.
		float centarW = (W / 2) - Math.abs((W - w) / 2);
		float centarH = (H / 2) - Math.abs((H - h) / 2); // centar ekrana - polovina
												// razlike visine slike i visine
												// ekrana

		if (rotationAngle != 0)
			matrix.postRotate(rotationAngle, centarW, centarH);

		// A 90 or 270 degree turn swaps width and height, which is why the case checks below read
		// newbmp, not bmp.
		Bitmap newbmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
				bmp.getHeight(), matrix, true); // ROTIRA SLIKU

		// The checks run in order and a later match overwrites an earlier one; when none match,
		// _Case stays 0, which picks the default branch of calculateFactor.
		_Case = 0;
		// Example on a 1080x1920 screen: 2000x1920 sets case 2, while 800x600 matches no check and
		// keeps 0, giving min(918 / 800, 1920 / 600) = 1.1475 in calculateFactor.
		if (newbmp.getWidth() == newbmp.getHeight())
			_Case = 1;
		if (newbmp.getWidth() > _Scrwidth * 0.85
				&& newbmp.getHeight() == _Scrheight)
			_Case = 2;
		if (newbmp.getWidth() <= _Scrwidth * 0.85
				&& newbmp.getHeight() == _Scrheight)
			_Case = 3;
		if (newbmp.getWidth() == _Scrwidth * 0.85
				&& newbmp.getHeight() > _Scrheight)
			_Case = 4;
		if (newbmp.getWidth() == _Scrwidth * 0.85
				&& newbmp.getHeight() <= _Scrheight)
			_Case = 5;

		float scaleFactor = calculateFactor(_Case, newbmp);
		matrix.reset();
		// Scaling happens in a second createBitmap with filtering on, so the shown bitmap already
		// has the fitted size that _Width and _Height record below.
		matrix.postScale(scaleFactor, scaleFactor);
		Log.v("ScaleFactor", String.valueOf(scaleFactor));

		Bitmap newbmp1 = Bitmap.createBitmap(newbmp, 0, 0, newbmp.getWidth(),
				newbmp.getHeight(), matrix, true); // UVECAVA SLIKU AKO JE
													// MANJA OD MAKSIMALNE STAVI
													// FACTOR FITAL NA OBA

		Log.v("Nova sirina", String.valueOf(newbmp.getWidth()));
		Log.v("Nova visina", String.valueOf(newbmp.getHeight()));
		_PictureView.setImageBitmap(newbmp1);

		_Width = newbmp1.getWidth();
		_Height = newbmp1.getHeight();
		// Leaves matrix at identity so the next drag or pinch starts from the unmoved picture.
		matrix.reset();

	}

	// Method for seekbar listeners
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Each shadow bar stores its own value and resends all three, so moving one keeps the
		// other two at their last positions; progress values are passed on unscaled.
		switch (seekBar.getId()) {
		case R.id.set_x_bar:
			_ShadowX = progress;
			_TextOverlay.setShadow(_ShadowRadius, _ShadowX, _ShadowY);
			_TextOverlay.invalidate();
			break;
		case R.id.set_y_bar:
			_ShadowY = progress;
			_TextOverlay.setShadow(_ShadowRadius, _ShadowX, _ShadowY);
			_TextOverlay.invalidate();
			break;
		case R.id.set_r_bar:
			_ShadowRadius = progress;
			_TextOverlay.setShadow(_ShadowRadius, _ShadowX, _ShadowY);
			_TextOverlay.invalidate();
			break;
		case R.id.opacity_bar:
			_OpacityValue = progress;
			_TextOverlay.setOpacity(_OpacityValue);
			_TextOverlay.invalidate();
			break;
		}
	}

	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	/**
	 * Opens an RGB picker for the colour _FillOn selects. The bars edit that colour field live,
	 * one byte each, and the swatch shows it; only OK pushes it to the overlay, although the field
	 * has already changed if the dialog is dismissed any other way.
	 */
	private void colorDialog() {

		_DialogView = LayoutInflater.from(this).inflate(
				R.layout.dialog_picker, null);

		final TextView viewer = (TextView) _DialogView
				.findViewById(R.id.colorPickerViewer);
		// The picker starts from the current fill or outline colour.
		if (_FillOn == true)
			viewer.setBackgroundColor(_Color);
		else
			viewer.setBackgroundColor(_OutlineColor);
		// Tapping the swatch opens the grid of COLOR_TABLE swatches built in onCreateDialog(0).
		viewer.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				showDialog(0);
			}
		});

		final SeekBar seekBarR = (SeekBar) _DialogView
				.findViewById(R.id.colorPickerSeekBarR);
		// Each bar shows one channel: for 0xff336699 red is (c & 0x00ff0000) >> 16 = 0x33 = 51,
		// green 102, blue 153. Progress is set before the listener is attached, so this does not
		// write back.
		if (_FillOn == true)
			seekBarR.setProgress((_Color & 0x00ff0000) >> 16);
		else
			seekBarR.setProgress((_OutlineColor & 0x00ff0000) >> 16);
		// The mask clears only the red byte and keeps alpha, green and blue; progress is assumed
		// to stay within 0 to 255, since a larger value would spill into the alpha byte. All three
		// callbacks do the same write, so start, drag and release each leave the colour matching
		// the bar.
		seekBarR.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			public void onStopTrackingTouch(SeekBar seekBar) {
				int value = seekBar.getProgress();
				if (_FillOn == true) {
					_Color = _Color & 0xff00ffff | (value << 16);
					viewer.setBackgroundColor(_Color);
				} else {
					_OutlineColor = _OutlineColor & 0xff00ffff | (value << 16);
					viewer.setBackgroundColor(_OutlineColor);
				}
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
				int value = seekBar.getProgress();
				if (_FillOn == true) {
					_Color = _Color & 0xff00ffff | (value << 16);
					viewer.setBackgroundColor(_Color);
				} else {
					_OutlineColor = _OutlineColor & 0xff00ffff | (value << 16);
					viewer.setBackgroundColor(_OutlineColor);
				}
			}

			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				int value = seekBar.getProgress();
				if (_FillOn == true) {
					_Color = _Color & 0xff00ffff | (value << 16);
					viewer.setBackgroundColor(_Color);
				} else {
					_OutlineColor = _OutlineColor & 0xff00ffff | (value << 16);
					viewer.setBackgroundColor(_OutlineColor);
				}
			}
		});

		final SeekBar seekBarG = (SeekBar) _DialogView
				.findViewById(R.id.colorPickerSeekBarG);
		if (_FillOn == true)
			seekBarG.setProgress((_Color & 0x0000ff00) >> 8);
		else
			seekBarG.setProgress((_OutlineColor & 0x0000ff00) >> 8);
		// Same scheme for green: 0xffff00ff keeps the other bytes and value << 8 fills the green
		// one.
		seekBarG.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			public void onStopTrackingTouch(SeekBar seekBar) {
				int value = seekBar.getProgress();
				if (_FillOn == true) {
					_Color = _Color & 0xffff00ff | (value << 8);
					viewer.setBackgroundColor(_Color);
				} else {
					_OutlineColor = _OutlineColor & 0xffff00ff | (value << 8);
					viewer.setBackgroundColor(_OutlineColor);
				}
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
				int value = seekBar.getProgress();
				if (_FillOn == true) {
					_Color = _Color & 0xffff00ff | (value << 8);
					viewer.setBackgroundColor(_Color);
				} else {
					_OutlineColor = _OutlineColor & 0xffff00ff | (value << 8);
					viewer.setBackgroundColor(_OutlineColor);
				}
			}

			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				int value = seekBar.getProgress();
				if (_FillOn == true) {
					_Color = _Color & 0xffff00ff | (value << 8);
					viewer.setBackgroundColor(_Color);
				} else {
					_OutlineColor = _OutlineColor & 0xffff00ff | (value << 8);
					viewer.setBackgroundColor(_OutlineColor);
				}
			}
		});

		final SeekBar seekBarB = (SeekBar) _DialogView
				.findViewById(R.id.colorPickerSeekBarB);
		if (_FillOn == true)
			seekBarB.setProgress((_Color & 0x000000ff));
		else
			seekBarB.setProgress((_OutlineColor & 0x000000ff));
		// Blue is the low byte, so the value is ORed in unshifted after 0xffffff00 clears it.
		seekBarB.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			public void onStopTrackingTouch(SeekBar seekBar) {
				int value = seekBar.getProgress();
				if (_FillOn == true) {
					_Color = _Color & 0xffffff00 | (value);
					viewer.setBackgroundColor(_Color);
				} else {
					_OutlineColor = _OutlineColor & 0xffffff00 | (value);
					viewer.setBackgroundColor(_OutlineColor);
				}
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
				int value = seekBar.getProgress();
				if (_FillOn == true) {
					_Color = _Color & 0xffffff00 | (value);
					viewer.setBackgroundColor(_Color);
				} else {
					_OutlineColor = _OutlineColor & 0xffffff00 | (value);
					viewer.setBackgroundColor(_OutlineColor);
				}
			}

			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				int value = seekBar.getProgress();
				if (_FillOn == true) {
					_Color = _Color & 0xffffff00 | (value);
					viewer.setBackgroundColor(_Color);
				} else {
					_OutlineColor = _OutlineColor & 0xffffff00 | (value);
					viewer.setBackgroundColor(_OutlineColor);
				}
			}
		});

		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setView(_DialogView);

		// OK applies the edited colour to the overlay's fill or outline; the dialog has no cancel
		// button.
		alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int idx) {
				if (_FillOn == true) {
					_TextOverlay.setColor(_Color);
				} else {
					_TextOverlay.setOutlineColor(_OutlineColor);
				}
				_TextOverlay.invalidate();
			}
		});
		alert.show();

	}

	/**
	 * Builds the swatch grid for showDialog(0). The activity creates a managed dialog once and
	 * reuses it, so the click handler looks up _DialogView on every click instead of capturing it,
	 * and so updates whichever picker is open now.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {

		Dialog dialog = null;

		if (id == 0) {
			View view = LayoutInflater.from(this).inflate(
					R.layout.dialog_selecter, null);

			GridView gridView = (GridView) view
					.findViewById(R.id.colorSelectGridView);

			// create the adapter by using the color table
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_list_item_1) {
				@Override
				public View getView(int position, View convertView,
						ViewGroup parent) {
					View view = super
							.getView(position, convertView, parent);
					// Add styling
					view.setBackgroundColor(COLOR_TABLE[position]);
					return view;
				}
			};
			// One empty string per colour gives the grid COLOR_TABLE.length cells; getView paints
			// cell i with entry i.
			for (int i = 0; i < COLOR_TABLE.length; i++) {
				adapter.add("");
			}
			gridView.setAdapter(adapter);
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// A swatch replaces the whole colour, alpha included, then syncs the picker's
					// swatch and bars; their setProgress calls fire the bar listeners, which
					// rewrite the same channel values.
					if (_FillOn == true) {
						_Color = COLOR_TABLE[position];
					} else {
						_OutlineColor = COLOR_TABLE[position];
					}
					TextView viewer = (TextView) _DialogView
							.findViewById(R.id.colorPickerViewer);
					if (_FillOn == true) {
						viewer.setBackgroundColor(_Color);
					} else {
						viewer.setBackgroundColor(_OutlineColor);
					}
					SeekBar seekBarR = (SeekBar) _DialogView
							.findViewById(R.id.colorPickerSeekBarR);
					if (_FillOn == true) {
						seekBarR.setProgress((_Color & 0x00ff0000) >> 16);
					} else {
						seekBarR.setProgress((_OutlineColor & 0x00ff0000) >> 16);
					}
					SeekBar seekBarG = (SeekBar) _DialogView
							.findViewById(R.id.colorPickerSeekBarG);
					if (_FillOn == true) {
						seekBarG.setProgress((_Color & 0x0000ff00) >> 8);
					} else {
						seekBarG.setProgress((_OutlineColor & 0x0000ff00) >> 8);
					}
					SeekBar seekBarB = (SeekBar) _DialogView
							.findViewById(R.id.colorPickerSeekBarB);
					if (_FillOn == true) {
						seekBarB.setProgress(_Color & 0x000000ff);
					} else {
						seekBarB.setProgress(_OutlineColor & 0x000000ff);
					}
					// dismissDialog keeps the dialog for reuse on the next showDialog(0).
					dismissDialog(0);
				}
			});

			dialog = new AlertDialog.Builder(this)
					.setView(view)
					.setNegativeButton("Cancel", null).create();
		} else {
			dialog = super.onCreateDialog(id);
		}

		return dialog;
	}

	/**
	 * Toggles only the Open/Save panel; unlike the OpenSave click it leaves the other panels as
	 * they are.
	 */
	public void changeVisibilityOfEditorOptions() {
		if (_OpenSaveLayout.getVisibility() == View.INVISIBLE) {
			_OpenSaveLayout.setVisibility(View.VISIBLE);
			_OpenSaveLayout.startAnimation(_Ulaz);
		} else {
			_OpenSaveLayout.setVisibility(View.INVISIBLE);
			_OpenSaveLayout.startAnimation(_Izlaz);
		}

	}

	// Dialog for app sharing

	public void ShareDialog(final Context c) {
		// Offers share targets for a freshly saved capture of _ImageTextContainer; each button
		// saves under the directory from Helper.createFileForSaving before sharing.
		View shareDialogView = LayoutInflater.from(this).inflate(
				R.layout.dialog_share_layout, null);

		final Dialog shareDialog = new Dialog(Editor.this);
		shareDialog.setContentView(shareDialogView);
		shareDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); // for
																				// corners

		shareDialogView.findViewById(R.id.facebook).setOnClickListener(
				new OnClickListener() {

					public void onClick(View v) {

						File path;
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
							path = Environment
									.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
						else
							path = Environment
									.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
						path = Helper.createFileForSaving();
						String imagePathInRoot = Helper.SavePic(
								path.getAbsolutePath() + "/"
										+ getString(R.string.app_name),
								_ImageTextContainer, c.getApplicationContext());
						shareViaFacebookSdk(imagePathInRoot);
						shareDialog.dismiss();
					}
				});

		shareDialogView.findViewById(R.id.twitter).setOnClickListener(
				new OnClickListener() {

					public void onClick(View v) {
						// Saves, then shareVia with twi offers every target whose package or
						// activity name contains that text; without the app installed, Info(1)
						// runs and the dialog stays open.
						if (IsTwitterInstalled() == true) {
							File path;
							path = Helper.createFileForSaving();
							String imagePathInRoot = Helper.SavePic(
									path.getAbsolutePath() + "/"
											+ getString(R.string.app_name),
									_ImageTextContainer, _Context);

							shareVia("twi", imagePathInRoot, "");
							shareDialog.dismiss();
						} else {
							Info(1);
						}
					}
				});
		shareDialogView.findViewById(R.id.instagram).setOnClickListener(
				new OnClickListener() {

					public void onClick(View v) {
						// The dialog is not dismissed after this share; without the app installed,
						// Info(2) runs instead.
						if (appInstalledOrNot() == true) {
							File path;
							path = Helper.createFileForSaving();
							String imagePathInRoot = Helper.SavePic(
									path.getAbsolutePath() + "/"
											+ getString(R.string.app_name),
									_ImageTextContainer, _Context);

							shareInstagram(Uri.fromFile(
									new File(imagePathInRoot)));
						} else {
							Info(2);
						}
					}
				});

		shareDialog.show();
	}

	public void setTextToCurrentDate() {
		// The yyyy/MM/dd HH:mm pattern gives a 24-hour time in the default time zone and locale;
		// the text also becomes _CurrentText so the edit dialog starts from it.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
		String currentDateandTime = sdf.format(new Date());
		_TextOverlay.setText(currentDateandTime);
		_CurrentText = currentDateandTime;
		_TextOverlay.invalidate();
	}

	/**
	 * Cycles the outline width: from the initial 1, taps send 2, 3, 4, then 1, 2 and so on,
	 * because reaching 4 resets the counter to 0 and the next tap increments it before sending.
	 */
	public void setOutlineOption() {
		if (_OutlineWidth < 4) {
			_OutlineWidth++;
		}
		_TextOverlay.setOutlineWidth(_OutlineWidth);
		if (_OutlineWidth == 4) {
			_OutlineWidth = 0;
		}
		_TextOverlay.invalidate();
	}

	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

	}

	/**
	 * The target path is stored before the camera starts, because onActivityResult case 0 rereads
	 * the photo from it; onSaveInstanceState carries it across a recreation.
	 */
	public void turnOnCamera() {
		if (hasCamera(this)) {
			Intent cameraIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);

			File f = Helper.createImageFile();
			_SelectedImagePath = f.getAbsolutePath();
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
			startActivityForResult(cameraIntent, 0);
		} else {
			Toast.makeText(this, getString(R.string.noCamera),
					Toast.LENGTH_SHORT).show();
		}
	}

	public void turnOnGallery() {
		// Without mounted external storage nothing opens and no message is shown.
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			openGallery(context);
		}
	}

	// ----------------------------------------------------------------------------------------------------------------------------------
	// ---------------- ON ACTIVITY RESULT ---------------------
	// ----------------------------------------------------------------------------------------------------------------------------------
	@SuppressWarnings("deprecation")
	@Override
	protected void onActivityResult(int reqCode, int resCode, Intent data) {

		super.onActivityResult(reqCode, resCode, data);

		Log.v("ON_ACTIVITY_RESULT", "reqCode = " + reqCode + ", resCode = "
				+ resCode + ", Intent data" + data);

		// The share chooser returns with request code 3. Only the interstitial follows, so the
		// picture and the overlay's text and style stay as they are.
		if (reqCode == 3) {
			WAMS.getInstance().showInterstitial(this,
					getString(R.string.SaveShareBack), this);
			return;
		}

		// Cancelled or failed results are ignored, leaving the current picture and overlay.
		if (resCode == RESULT_OK) {
			switch (reqCode) {
			case 0: {
				// Case where we shot a new photo in camera and saved it
				// Toast that informs users screen is saved
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.messageSaved),
						Toast.LENGTH_LONG).show();

				// The scan broadcast lets the media store index the new photo.
				Intent mediaScanIntent = new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				final File f = new File(_SelectedImagePath);
				Uri contentUri = Uri.fromFile(f);
				mediaScanIntent.setData(contentUri);
				this.sendBroadcast(mediaScanIntent);

				// displayPhoto runs before the overlay is rebuilt so the new overlay gets the new
				// picture's fitted size; the old overlay is dropped and replaced.
				displayPhoto();

				_TextOverlay = null;
				_WatermarkLayout.removeAllViews();
				initCustomDrawView();

				break;
			}
			case 1: {
				// Selected image that we selected from gallery
				_ChosenImageUri = data.getData();

				try {
					_SelectedImagePath = getPath(_ChosenImageUri);

					if (!checkIfImageIsURL(_SelectedImagePath)) {
						// The overlays are cleared, and rebuilt only after the read, so the new
						// overlay gets the new size.
						_WatermarkLayout.removeAllViews();
						readImageFromGalleryOrCamera(_ChosenImageUri);
						initCustomDrawView();
					} else {

						Toast.makeText(
								this,
								getString(R.string.read_from_gallery_failed),
								Toast.LENGTH_LONG).show();

					}

				} catch (Exception e) {
					// Any failure in the path lookup or reading is only printed.
					e.printStackTrace();
				}
				break;
			}
			}
		}

	}

	/**
	 * Same pipeline as readImageFromGalleryOrCamera, but from a file path: the rotation comes from
	 * the file's EXIF orientation and the file is decoded through a file uri. Used for camera
	 * shots and for launch request code 0.
	 */
	public void displayPhoto() {
		// A missing or unreadable EXIF block leaves 0; only the plain 90, 180 and 270 orientations
		// are mapped, so mirrored ones are shown unrotated.
		int rotationAngle = 0;
		try {
			ExifInterface exif = new ExifInterface(_SelectedImagePath);
			String orientString = exif
					.getAttribute(ExifInterface.TAG_ORIENTATION);
			int orientation = orientString != null ? Integer
					.parseInt(orientString) : ExifInterface.ORIENTATION_NORMAL;

			if (orientation == ExifInterface.ORIENTATION_ROTATE_90)
				rotationAngle = 90;
			if (orientation == ExifInterface.ORIENTATION_ROTATE_180)
				rotationAngle = 180;
			if (orientation == ExifInterface.ORIENTATION_ROTATE_270)
				rotationAngle = 270;

		} catch (IOException e1) {
			e1.printStackTrace();
		}
		Bitmap bmp = returnScaledResource(Uri.fromFile(new File(
				_SelectedImagePath)));
		if (bmp == null) {
			Toast.makeText(this, getString(R.string.read_from_gallery_failed), Toast.LENGTH_LONG).show();
			return;
		}

		matrix.set(resetMatrix);
		float W = (float) (_Scrwidth * 0.85);
		float H = _Scrheight;
		float h = bmp.getHeight();
		float w = bmp.getWidth();
		float centarW = (W / 2) - Math.abs((W - w) / 2);
		float centarH = (H / 2) - Math.abs((H - h) / 2); // centar ekrana - polovina
												// razlike visine slike i visine
												// ekrana

		if (rotationAngle != 0)
			matrix.postRotate(rotationAngle, centarW, centarH);

		Bitmap newbmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
				bmp.getHeight(), matrix, true); // ROTIRA SLIKU

		// The case checks match those in readImageFromGalleryOrCamera, with the same overwrite
		// order and default of 0.
		_Case = 0;
		if (newbmp.getWidth() == newbmp.getHeight())
			_Case = 1;
		if (newbmp.getWidth() > _Scrwidth * 0.85
				&& newbmp.getHeight() == _Scrheight)
			_Case = 2;
		if (newbmp.getWidth() <= _Scrwidth * 0.85
				&& newbmp.getHeight() == _Scrheight)
			_Case = 3;
		if (newbmp.getWidth() == _Scrwidth * 0.85
				&& newbmp.getHeight() > _Scrheight)
			_Case = 4;
		if (newbmp.getWidth() == _Scrwidth * 0.85
				&& newbmp.getHeight() <= _Scrheight)
			_Case = 5;

		float scaleFactor = calculateFactor(_Case, newbmp);
		matrix.reset();
		matrix.postScale(scaleFactor, scaleFactor);

		Bitmap newbmp1 = Bitmap.createBitmap(newbmp, 0, 0, newbmp.getWidth(),
				newbmp.getHeight(), matrix, true); // UVECAVA SLIKU AKO JE
													// MANJA OD MAKSIMALNE STAVI
													// FACTOR FITAL NA OBA

		_PictureView.setImageBitmap(newbmp1);

		_Width = newbmp1.getWidth();
		_Height = newbmp1.getHeight();
		// Leaves matrix at identity so the next gesture starts from the unmoved picture.
		matrix.reset();

	}

	/**
	 * Hides, with the exit animation, each open panel other than l; l itself is left as the caller
	 * set it, and a layout not among the eight panels closes all of them.
	 */
	public void hideOtherLayouts(LinearLayout l) {
		if (_EditorMenuLayout.getVisibility() == View.VISIBLE
				&& l != _EditorMenuLayout) {
			_EditorMenuLayout.setVisibility(View.INVISIBLE);
			_EditorMenuLayout.startAnimation(_Izlaz);
		}
		if (_EditorTextOptionsLayout.getVisibility() == View.VISIBLE
				&& l != _EditorTextOptionsLayout) {
			_EditorTextOptionsLayout.setVisibility(View.INVISIBLE);
			_EditorTextOptionsLayout.startAnimation(_Izlaz);
		}
		if (_EditorShadowOptionsLayout.getVisibility() == View.VISIBLE
				&& l != _EditorShadowOptionsLayout) {
			_EditorShadowOptionsLayout.setVisibility(View.INVISIBLE);
			_EditorShadowOptionsLayout.startAnimation(_Izlaz);
		}
		if (_EditorOutlineOptionsLayout.getVisibility() == View.VISIBLE
				&& l != _EditorOutlineOptionsLayout) {
			_EditorOutlineOptionsLayout.setVisibility(View.INVISIBLE);
			_EditorOutlineOptionsLayout.startAnimation(_Izlaz);
		}
		if (_OpacityBarLayout.getVisibility() == View.VISIBLE
				&& l != _OpacityBarLayout) {
			_OpacityBarLayout.setVisibility(View.INVISIBLE);
			_OpacityBarLayout.startAnimation(_Izlaz);
		}
		if (_OpenSaveLayout.getVisibility() == View.VISIBLE
				&& l != _OpenSaveLayout) {
			_OpenSaveLayout.setVisibility(View.INVISIBLE);
			_OpenSaveLayout.startAnimation(_Izlaz);
		}
		if (_EditorFillOptionsLayout.getVisibility() == View.VISIBLE
				&& l != _EditorFillOptionsLayout) {
			_EditorFillOptionsLayout.setVisibility(View.INVISIBLE);
			_EditorFillOptionsLayout.startAnimation(_Izlaz);
		}
		if (_FontChoseerLayout.getVisibility() == View.VISIBLE
				&& l != _FontChoseerLayout) {
			_FontChoseerLayout.setVisibility(View.INVISIBLE);
			_FontChoseerLayout.startAnimation(_Izlaz);
		}
	}

	// ----------------------------------------------------------------------------------------------------------------------------------
	// ---------------- SHARE IMAGE OVER SOCIAL NETWORKS---------------------
	// ----------------------------------------------------------------------------------------------------------------------------------
	public void shareViaFacebookSdk(String imagePath) {
	}

	public void oldFacebookShare() {
	}

	public void loginToFacebook() {
	}

	// Share the image to the apps whose package or activity name contains nameApp
	@SuppressLint("DefaultLocale")
	public void shareVia(String nameApp, String imagePath, String text) {

		// One intent per matching activity, each pinned to its package; names are lowercased
		// before the contains test, so nameApp must be lowercase to match.
		List<Intent> targetedShareIntents = new ArrayList<Intent>();
		Intent share = new Intent(android.content.Intent.ACTION_SEND);
		share.setType("image/jpeg");

		List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(
				share, 0);

		// With no image receiver at all, nothing happens.
		if (!resInfo.isEmpty()) {
			for (ResolveInfo info : resInfo) {
				Intent targetedShare = new Intent(
						android.content.Intent.ACTION_SEND);
				targetedShare.setType("image/jpeg");
				if (info.activityInfo.packageName.toLowerCase().contains(
						nameApp)
						|| info.activityInfo.name.toLowerCase().contains(
								nameApp)) {
					targetedShare.putExtra(Intent.EXTRA_TEXT, text);
					targetedShare.putExtra(Intent.EXTRA_STREAM,
							Uri.fromFile(new File(imagePath)));
					targetedShare.setPackage(info.activityInfo.packageName);
					targetedShareIntents.add(targetedShare);
				}
			}
			// With no matching target there is nothing to share to.
			if (targetedShareIntents.isEmpty())
				return;
			// The first match becomes the chooser's main intent and the rest are offered as
			// initial intents; request code 3 routes the return to the SaveShareBack interstitial.
			Intent chooserIntent = Intent.createChooser(
					targetedShareIntents.remove(0), "Select app to share");
			chooserIntent
					.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents
							.toArray(new Parcelable[] {}));
			requestCode = 3;
			startActivityForResult(chooserIntent, requestCode);
		}
	}

	@Override
	public void onBackPressed() {
		// Asks before leaving. Yes shows the BackButton interstitial and finishes at once only
		// when none was shown; otherwise onInterstitialClose finishes when that interstitial
		// closes.
		dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_back_to_mainmenu);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		ImageView no = (ImageView) dialog.findViewById(R.id.CancelButton);
		ImageView yes = (ImageView) dialog.findViewById(R.id.OkButton);

		no.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		yes.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				dialog.dismiss();
				shouldExitAfterInterstitial = true;
				if (!WAMS.getInstance().showInterstitial(Editor.this,
						getString(R.string.BackButton), Editor.this)) {
					finish();
				}

			}
		});

		dialog.show();

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Pairs with onCreate so a camera shot can still be found after the activity is recreated.
		outState.putString("selectedImagePath", _SelectedImagePath);
	}

	public void onPause() {
		super.onPause();
	}

	public void onResume() {
		super.onResume();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only logs; the key is still passed on to the default handling.
		if (keyCode == KeyEvent.KEYCODE_HOME) {
			Log.d("Test", "Home button pressed!");
		}
		return super.onKeyDown(keyCode, event);
	}

	public void onStop() {
		super.onStop();
	}

	public void onInterstitialClose(String actionID) {
		// Only the interstitial started from the back dialog ends the activity; closing a Click or
		// SaveShareBack interstitial does nothing here.
		if (actionID.equalsIgnoreCase(getString(R.string.BackButton))) {
			finish();
		}
	}

	@Override
	public void onAppStartLoaded(int appStartId, ProviderManager pm) {

	}

	@Override
	public void onAppStartAllFailed() {

	}

	@Override
	public void onWAMSBannerReady(String actionID) {
		// Each ready banner replaces whatever BannerLayout holds; a null banner leaves it as it
		// is.
		View banner = WAMS.getInstance().addBanner(this,
				getString(R.string.Banner));
		if (banner != null) {
			BannerLayout.removeAllViews();
			BannerLayout.addView(banner);
		}
	}

}
