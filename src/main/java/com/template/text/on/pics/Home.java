/*
 * Runs the app's start screen, which shows a loading overlay and ad slots and lets the user take a
 * camera photo or pick a gallery image and send it to Editor. onCreate checks storage permissions,
 * initialises WAMS and the image loader, and starts a loading countdown. The WAMS callbacks decide
 * whether the start interstitial is shown at once or kept in mProviderManager for later. onPause
 * and onResume pause and resume that countdown through resumeCounter, showAppStart and inFocus.
 * Camera and gallery clicks go through the permission flow when needed. Their results come back in
 * onActivityResult, which forwards the image path, URI and request code to Editor.
 */
package com.template.text.on.pics;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdSettings;
import com.facebook.ads.NativeAd;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.template.text.on.pics.customComponents.CountDownTimer;
import com.template.text.on.pics.helper.Helper;
import com.template.text.on.pics.promotion.PromoWall;
import com.wamslib.WAMS;
import com.wamslib.manager.ProviderManager;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnClickListener so the Gallery, Camera and Apps buttons share the single onClick
 * switch below.
 */
@SuppressLint("ResourceAsColor")
public class Home extends BaseActivity implements OnClickListener {
	/**
	 * Records which action a click wanted, so onRequestPermissionsResult can carry it out once
	 * access is granted.
	 */
	private final static int MODE_CAMERA = 0;
	private final static int MODE_GALLERY = 1;
	public static int _Counter = 0;
	static int _BackCounter = 0;
	/**
	 * Request code that onRequestPermissionsResult compares against to recognise the storage
	 * permission request.
	 */
	private static int PERMISSION_REQUEST = 0;
	public static int actionCount = 0;
	private static String[] PERMISSION_LIST = { Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE };

	private ImageView _Gallery, _Camera, _Apps;
	private Uri _ChosenImageUri;
	private String _SelectedImagePath;
	private RelativeLayout NativeHolder, BannerLayout;
	boolean finish = false;
	/**
	 * Set only when a click has to ask for permission first; it stays at MODE_CAMERA until a
	 * Gallery click changes it.
	 */
	private int MODE_SELECTED = MODE_CAMERA;

	Dialog dialog;

	AVLoadingIndicatorView avi;
	RelativeLayout loadingHolder;
	CountDownTimer mCountDownTimer;
	ProviderManager mProviderManager;
	/**
	 * True while the start loading phase is still running; the countdown's onFinish, the
	 * one-second timer and onAppStartLoaded all clear it.
	 */
	boolean showAppStart = true;
	NativeAd nativeAd;
	CountDownTimer mCountDownTimerSecond = null;
	/**
	 * Set by onPause only when the loading countdown exists, so onResume acts only when returning
	 * from a real pause.
	 */
	boolean resumeCounter = false;
	boolean inFocus = true;
	boolean appStart = true;

	/**
	 * The counter is static, so it is shared by every Home instance; the first call returns 1 and
	 * logs it.
	 */
	public static int incrementActionCount() {
		actionCount++;
		Log.d("actionCount", String.valueOf(actionCount));
		return actionCount;
	}

	// Whether both storage permissions are granted
	private boolean appIsUsable;

	/**
	 * Shows an explanation dialog before the system prompt when Android reports that a rationale
	 * should be shown for either permission. Otherwise it asks directly, and the answer comes back
	 * in onRequestPermissionsResult.
	 */
	private void requestPermissions() {
		// The permission is NOT granted and should be requested
		if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
				|| ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
			AlertDialog.Builder adb = new AlertDialog.Builder(this);
			adb.setTitle(getString(R.string.permission_have_to));
			adb.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					ActivityCompat.requestPermissions(Home.this, PERMISSION_LIST, PERMISSION_REQUEST);
				}
			});
			AlertDialog dialogA = adb.create();
			dialogA.show();
		} else {
			// This will open the permission dialog to ask user
			// whether allow or not.
			// External function override "onRequestPermissionsResult".
			ActivityCompat.requestPermissions(this, PERMISSION_LIST, PERMISSION_REQUEST);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		if (requestCode == PERMISSION_REQUEST) {
			// If the request is cancelled, grantResults is empty, so neither branch runs and
			// appIsUsable keeps its old value.
			if (grantResults.length == 2 && (grantResults[0] == PackageManager.PERMISSION_DENIED
					|| grantResults[1] == PackageManager.PERMISSION_DENIED)) {
				appIsUsable = false;

				// Android returns false here once the user has chosen not to be asked again, so
				// only then the dialog offering the app's settings screen appears.
				if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])
						|| ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[1])) {
				} else {
					AlertDialog.Builder adb = new AlertDialog.Builder(this);
					adb.setTitle(getString(R.string.permission_have_to));
					adb.setNegativeButton("Settings", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent settingsIntent = new Intent();
							settingsIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
							settingsIntent.addCategory(Intent.CATEGORY_DEFAULT);
							settingsIntent.setData(Uri.parse("package:" + getPackageName()));
							settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
							settingsIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
							startActivity(settingsIntent);
						}
					});
					adb.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
					AlertDialog dialogA = adb.create();
					dialogA.show();
				}
			} else if (grantResults.length == 2
					&& (grantResults[0] == PackageManager.PERMISSION_GRANTED
					|| grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
				// Reached only when two results arrived and neither is denied, so the camera or
				// gallery action the user asked for runs straight away.
				Log.v("PERMISSION_TEST", "wams instantiate 1");
				appIsUsable = true;
				if (MODE_SELECTED == MODE_CAMERA)
					openCamera();
				else
					openGalleryForImage();
			}
		}
	}

	ImageLoader imageLoader;

	/**
	 * Configures the shared ImageLoader singleton; createNativeAd uses it to load the ad icon.
	 */
	private void initImageLoader() {
		// RGB_565 uses 2 bytes per pixel instead of 4. The weak memory cache lets the garbage
		// collector reclaim cached bitmaps.
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheOnDisc()
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).bitmapConfig(Bitmap.Config.RGB_565).build();
		ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(this)
				.defaultDisplayImageOptions(defaultOptions).memoryCache(new WeakMemoryCache());

		ImageLoaderConfiguration config = builder.build();
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);
	}

	/**
	 * Without a camera only a toast is shown and _SelectedImagePath keeps its previous value.
	 */
	private void openCamera() {
		if (hasCamera(this)) {
			Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
			// The path is kept in a field, and in the saved state, because the camera writes to this
			// file and returns no data. onActivityResult reads the path back under request code 0.
			File f = Helper.createImageFile();
			_SelectedImagePath = f.getAbsolutePath();
			Log.v("FILE_TEST", _SelectedImagePath);
			Uri contentUri;
			// From Android N on, file URIs must go through the FileProvider
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				contentUri = FileProvider.getUriForFile(this, getString(R.string.app_id_string), f);
			} else {
				contentUri = Uri.fromFile(f);
			}
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
			// Request code 0 is the camera branch in onActivityResult.
			startActivityForResult(cameraIntent, 0);
		} else {
			Toast.makeText(this, getString(R.string.noCamera), Toast.LENGTH_SHORT).show();
		}
	}

	private void openGalleryForImage() {
		String state = Environment.getExternalStorageState();
		// Gallery access needs mounted external storage. Otherwise a dialog shows the message
		// followed by the current state string.
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			openGallery(this);
		} else {
			new AlertDialog.Builder(this).setMessage(getString(R.string.external_storage_message) + state)
					.setCancelable(true).create().show();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A launch carrying FLAG_ACTIVITY_BROUGHT_TO_FRONT finishes at once, before any layout,
		// ads or timers are set up.
		boolean broughtToFront = (getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0;
		if (broughtToFront) {
			finish();
		} else {
			context = getApplicationContext();
			// Restores the camera output path saved in onSaveInstanceState, in case the activity
			// was recreated while the camera was open.
			if (savedInstanceState != null)
				_SelectedImagePath = savedInstanceState.getString("selectedImagePath");
			setContentView(R.layout.home);
			AdSettings.addTestDevice("c21468794470cae1628332374ce3619e");
			AdSettings.addTestDevice("ecfb844c9251104641f653ef36e824d2");
			AdSettings.addTestDevice("25da829971c191a103a5f5b7cabf31df");
			// Before Android M, permissions are granted at install, so the app is usable without
			// asking.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				if (ActivityCompat.checkSelfPermission(this,
						Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
						&& ActivityCompat.checkSelfPermission(this,
						Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
					appIsUsable = true;
				} else {
					appIsUsable = false;
				}
			} else {
				appIsUsable = true;
			}

			// Home passes itself in, and the WAMS-related overrides below receive the ad events.
			WAMS.getInstance().init(this, this, this);
			WAMS.getInstance().setShowLog(true);
			initLayouts();
			initImageLoader();
			NativeHolder = (RelativeLayout) findViewById(R.id.main_native_ad_holder);
			BannerLayout = (RelativeLayout) findViewById(R.id.adsdkContent);
			initLoading();
		}
	}

	/**
	 * The loading overlay stays up for loading_time_ms milliseconds unless the start interstitial
	 * arrives first and cancels the countdown. The resource must parse as an int, or parseInt
	 * throws.
	 */
	private void initLoading() {
		showAppStart = true;
		loadingHolder = (RelativeLayout) findViewById(R.id.loading_holder);
		avi = (AVLoadingIndicatorView) findViewById(R.id.avi);
		mCountDownTimer = new CountDownTimer(Integer.parseInt(getString(R.string.loading_time_ms)), 1000) {

			@Override
			public void onTick(long millisUntilFinished) {

			}

			@Override
			public void onFinish() {
				// When the countdown ends the spinner hides, the start phase ends, and the overlay
				// fades out over 500 ms before being removed from layout.
				avi.hide();
				showAppStart = false;
				loadingHolder.animate().alpha(0).setDuration(500).setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						loadingHolder.setVisibility(View.GONE);
					}
				});
			}
		}.start();
		// Created here but started only by onResume after a pause during the start phase, giving
		// one more second before the start ad.
		mCountDownTimerSecond = new CountDownTimer(1000, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {

			}

			@Override
			public void onFinish() {
				avi.hide();
				// Shows the interstitial kept by onAppStartLoaded when it arrived while the screen
				// was out of focus; without one the overlay is simply hidden.
				if (mProviderManager != null)
					WAMS.getInstance().showInterstitialAtStart(Home.this, Home.this, mProviderManager);
				else
					loadingHolder.setVisibility(View.GONE);
				showAppStart = false;
			}
		};

	}

	private void initLayouts() {
		_Gallery = (ImageView) findViewById(R.id.Gallery);
		_Gallery.setOnClickListener(this);
		_Camera = (ImageView) findViewById(R.id.Camera);
		_Camera.setOnClickListener(this);

		_Apps = (ImageView) findViewById(R.id.Apps);
		_Apps.setOnClickListener(this);
		// has_more_apps selects the Apps button's role: 0 hides it, 1 opens PromoWall, 2 opens
		// link_to_channel. Any other value shows the button, but clicking it does nothing.
		if (Integer.parseInt(getString(R.string.has_more_apps)) == 0)
			_Apps.setVisibility(View.GONE);
		else
			_Apps.setVisibility(View.VISIBLE);

		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

	}

	@Override
	public void onClick(View v) {
		Environment.getExternalStorageState();
		switch (v.getId()) {

			case R.id.Camera:
				// Without permission, the chosen mode is stored first so the permission result can
				// resume the same action.
				if (appIsUsable) {
					openCamera();
				} else {
					MODE_SELECTED = MODE_CAMERA;
					requestPermissions();
				}
				break;

			case R.id.Gallery:
				if (appIsUsable) {
					openGalleryForImage();
				} else {
					MODE_SELECTED = MODE_GALLERY;
					requestPermissions();
				}
				break;

			case R.id.Apps:
				if (Integer.parseInt(getString(R.string.has_more_apps)) == 1) {
					Intent more = new Intent(this, PromoWall.class);
					startActivity(more);
				} else if (Integer.parseInt(getString(R.string.has_more_apps)) == 2){
					String urlChannel = getString(R.string.link_to_channel);
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlChannel));
					startActivity(intent);
				}
				break;

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed result is ignored. Request code 0 is the camera, and 1 reads the
		// picked image's URI from data.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 0: {

					Toast.makeText(getApplicationContext(), getResources().getString(R.string.messageSaved),
							Toast.LENGTH_LONG).show();
					// The camera wrote to _SelectedImagePath. The media-scan broadcast asks the
					// system to index that file so it shows up in the gallery.
					Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
					File f = new File(_SelectedImagePath);
					Uri contentUri = Uri.fromFile(f);
					mediaScanIntent.setData(contentUri);
					this.sendBroadcast(mediaScanIntent);

					Intent i = new Intent(this, Editor.class);
					i.putExtra("selectedImagePath", _SelectedImagePath);
					// _ChosenImageUri is set only in the request code 1 branch, so here it holds
					// an earlier pick or null.
					i.putExtra("imageUri", _ChosenImageUri);
					i.putExtra("requestCode", requestCode);
					this.startActivity(i);

					break;
				}
				case 1: {
					_ChosenImageUri = data.getData();
					try {
						// Any exception from resolving the path is printed and the editor is not
						// opened. The editor also stays closed when checkIfImageIsURL returns
						// true.
						_SelectedImagePath = getPath(_ChosenImageUri);
						if (!checkIfImageIsURL(_SelectedImagePath)) {
							Intent i = new Intent(this, Editor.class);
							i.putExtra("selectedImagePath", _SelectedImagePath);
							i.putExtra("requestCode", requestCode);
							i.putExtra("imageUri", _ChosenImageUri);
							this.startActivity(i);
						} else {
							Toast.makeText(this, getString(R.string.read_from_gallery_failed), Toast.LENGTH_LONG).show();
						}
					} catch(Exception e) {
						e.printStackTrace();
					}


					break;
				}
			}
		}

	}

	@Override
	public void onBackPressed() {
		// Back does not finish directly; it opens a custom exit dialog with a transparent window
		// background.
		dialog = new Dialog(Home.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_exit);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));


		ImageView no = (ImageView) dialog.findViewById(R.id.CancelButton);
		ImageView yes = (ImageView) dialog.findViewById(R.id.OkButton);

		no.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		yes.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// If WAMS reports that no exit interstitial was shown, the activity finishes here.
				// Otherwise onInterstitialClose finishes it when the Exit ad closes.
				if (!WAMS.getInstance().showInterstitial(Home.this, getString(R.string.Exit), Home.this)) {
					finish();
				}
			}
		});

		dialog.show();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the camera output path across recreation; onCreate reads it back under the same
		// key.
		outState.putString("selectedImagePath", _SelectedImagePath);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Dismisses a still-open exit dialog only when the activity is finishing, so its window is
		// not left attached to a finished activity.
		if (this.isFinishing()) {
			if (dialog != null && dialog.isShowing()) {
				dialog.cancel();
				dialog = null;
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		inFocus = false;
		// Pausing freezes the loading countdown, and resumeCounter marks that onResume has
		// something to continue.
		if (mCountDownTimer != null) {
			mCountDownTimer.pause();
			resumeCounter = true;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		inFocus = true;
		// Returning during the start phase replaces the remaining countdown with the one-second
		// timer. Later returns just resume the paused countdown.
		if (showAppStart && resumeCounter) {
			mCountDownTimer.cancel();
			mCountDownTimerSecond.start();
		} else if (mCountDownTimer != null && resumeCounter) {
			mCountDownTimer.resume();
		}
	}

	@Override
	public void onInterstitialClose(String actionId) {
		// The close event is matched against the Start and Exit string resources, ignoring case.
		// Start removes the overlay, and Exit shuts WAMS down and finishes the activity.
		if (actionId.equalsIgnoreCase(getString(R.string.Start))) {
			loadingHolder.setVisibility(View.GONE);
		} else if (actionId.equalsIgnoreCase(getString(R.string.Exit))) {
			WAMS.getInstance().finish();
			System.gc();
			finish();
		}
	}

	@Override
	public void onAppStartAllFailed() {

	}

	@Override
	public void onWAMSBannerReady(String actionID) {
		// Replaces any banner already in the layout, so repeated ready events leave exactly one
		// banner when addBanner returns a view.
		View banner = WAMS.getInstance().addBanner(this, getString(R.string.Banner));
		if (banner != null) {
			BannerLayout.removeAllViews();
			BannerLayout.addView(banner);
		}
	}

	@Override
	public void onWAMSReady(boolean isReady) {

	}

	@Override
	public void onAppStartReady(boolean isReady) {
		// Loading the start interstitial is requested only when WAMS reports the app-start slot
		// ready; the result arrives in onAppStartLoaded.
		if (isReady)
			WAMS.getInstance().loadInterstitialAtStart(this, this);
	}

	@Override
	public void onAppStartLoaded(int style, final ProviderManager providerManager) {
		// The ad is shown immediately only while the loading phase runs and the screen is focused.
		// In that case the countdown is cancelled so its onFinish will not also hide the overlay.
		if (showAppStart && inFocus) {
			avi.hide();
			WAMS.getInstance().showInterstitialAtStart(Home.this, Home.this, providerManager);
			mCountDownTimer.cancel();
			showAppStart = false;
		} else {
			// Kept for the one-second timer, which shows it if the user returns during the start
			// phase.
			mProviderManager = providerManager;
		}
	}

	@Override
	public void onWAMSNativeReady(String actionID) {
		nativeAd = WAMS.getInstance().getNativeAd(this, getString(R.string.Native));
		createNativeAd(nativeAd);
	}

	private void createNativeAd(NativeAd nativeAd) {
		// With no ad or no holder the slot becomes INVISIBLE rather than GONE, so the layout keeps
		// its space.
		if (nativeAd != null && NativeHolder != null) {
			LayoutInflater inflater = (LayoutInflater) getApplicationContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			RelativeLayout nativeContainer = (RelativeLayout) inflater.inflate(R.layout.main_native_ad, null);

			ImageView nativeIcon = (ImageView) nativeContainer.findViewById(R.id.main_native_icon);

			try {
				imageLoader.displayImage(nativeAd.getAdIcon().getUrl(), nativeIcon);
			} catch (Exception e) {
				Log.e("NATIVE_TEST", "Can not load ad icon for error: " + e.toString());
			}
			TextView nativeText = (TextView) nativeContainer.findViewById(R.id.main_native_title);
			String titleText = nativeAd.getAdTitle();
			// Titles over 30 characters are cut to 27 plus "...", giving 30. For example, a
			// 40-character title becomes 27 characters plus the dots.
			if (titleText.length() > 30) {
				titleText = titleText.substring(0, 27) + "...";
			}
			nativeText.setText(titleText);

			TextView nativeButton = (TextView) nativeContainer.findViewById(R.id.main_native_cta_text);
			String buttonText = nativeAd.getAdCallToAction();
			// The call-to-action text is limited to 25 characters the same way: the first 22
			// characters plus "...".
			if (buttonText.length() > 25) {
				buttonText = buttonText.substring(0, 22) + "...";
			}
			nativeButton.setText(buttonText);

			RelativeLayout nativeAdCallToAction = (RelativeLayout) nativeContainer.findViewById(R.id.main_native_cta_holder);

			List<View> clickableViews = new ArrayList<>();
			clickableViews.add(nativeIcon);
			clickableViews.add(nativeAdCallToAction);

			RelativeLayout nativeAdClick = (RelativeLayout) nativeContainer.findViewById(R.id.main_native_click);
			// The whole click container is registered, with the icon and call-to-action holder
			// listed as its clickable views.
			nativeAd.registerViewForInteraction(nativeAdClick, clickableViews);

			View nativeChoiseView = new AdChoicesView(this, nativeAd, true);

			RelativeLayout chView = (RelativeLayout) nativeContainer.findViewById(R.id.choise_holder);
			if (nativeChoiseView != null) {
				chView.removeAllViews();
				chView.addView(nativeChoiseView);
			}
			// Add the Ad view into the ad container.

			NativeHolder.removeAllViews();
			// Any previous native view is removed first, so only the newest ad is shown.
			NativeHolder.setVisibility(View.VISIBLE);
			NativeHolder.addView(nativeContainer);
		} else {
			if (NativeHolder != null) {
				NativeHolder.setVisibility(View.INVISIBLE);
			}
			Log.v("NATIVE_TEST", "object NOT received");
		}

	}

}
