/*
 * An Activity lists other apps from a downloaded XML list and shows banner and interstitial ads
 * through WAMS. onCreate prepares the views and starts DownloadCrossPromotionApps. That task shows
 * a progress dialog, parses on a background thread into promoParser, then either builds a
 * PromoWallRecyclerAdapter from the parser's lists or shows the empty-list text. Tapping a row
 * opens that row's market link. Back first tries an interstitial and finishes at once if none is
 * shown, otherwise when that interstitial closes.
 */
package com.template.text.on.pics.promotion;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.template.text.on.pics.R;
import com.wamslib.WAMS;
import com.wamslib.WAMSActivity;
import com.wamslib.manager.ProviderManager;

import java.io.IOException;
import java.net.MalformedURLException;

public class PromoWall extends WAMSActivity implements View.OnClickListener,
		PromoWallRecyclerAdapter.ListViewClickListener {

	RelativeLayout BannerHolder;
	ImageView backButton;
	TextView emptyListTextView;
	RecyclerView promoRecycler;
	PromoWallRecyclerAdapter promoRecyclerAdapter;
	PromoWallParser promoParser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_promo_wall);
		initialize();

		// Started after initialize() because onPreExecute already uses the view references.
		new DownloadCrossPromotionApps().execute();
	}

	// Preparing references for the views
	void initialize() {
		BannerHolder = (RelativeLayout) findViewById(R.id.BannerHolder);
		backButton = (ImageView) findViewById(R.id.promo_back_button);
		backButton.setOnClickListener(this);

		emptyListTextView = (TextView) findViewById(R.id.emptyListText);
		promoRecycler = (RecyclerView) findViewById(R.id.promo_recycler);
		LinearLayoutManager llm = new LinearLayoutManager(this);
		llm.setOrientation(LinearLayoutManager.VERTICAL);
		promoRecycler.setHasFixedSize(true);
		promoRecycler.setLayoutManager(llm);
		promoRecycler.setItemAnimator(new DefaultItemAnimator());
		// Both the list and the empty text stay hidden until the download task decides which to
		// show.
		promoRecycler.setVisibility(View.GONE);

		emptyListTextView.setVisibility(View.GONE);
	}

	@Override
	public void onAppStartReady(boolean isReady) {

	}

	@Override
	public void onAppStartLoaded(int style, ProviderManager providerManager) {

	}

	@Override
	public void onAppStartAllFailed() {

	}

	@Override
	public void onBackPressed() {
		// showInterstitial returning false means nothing was shown, so the activity finishes now;
		// otherwise onInterstitialClose finishes it for the same action id.
		if (!WAMS.getInstance().showInterstitial(this,
				this.getString(R.string.BackButton), this)) {
			finish();
		}
	
	}

	@Override
	public void onWAMSBannerReady(String actionID) {

		View view = WAMS.getInstance().addBanner(this,
				getString(R.string.Banner));
		if (view != null) {
			// The new banner replaces any banner added before.
			BannerHolder.removeAllViews();
			BannerHolder.addView(view);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.promo_back_button:
			onBackPressed();
			break;
		}
	}

	@Override
	public void onInterstitialClose(String actionID) {
		// Only the interstitial opened by the back button closes the activity.
		if (actionID.equalsIgnoreCase(this
				.getString(R.string.BackButton))) {
			finish();
		}
	}

	class DownloadCrossPromotionApps extends
			AsyncTask<Integer, Integer, Integer> {

		ProgressDialog dialog;
		/**
		 * Filled from a caught exception's message, falling back to a fixed name when the message
		 * is null.
		 */
		String errorMessage = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			emptyListTextView.setVisibility(View.GONE);
			promoRecycler.setVisibility(View.VISIBLE);
			dialog = new ProgressDialog(PromoWall.this, 0);
			dialog.setMessage("Loading application list...");
			dialog.setCancelable(false);
			dialog.setIndeterminate(true);
			dialog.show();

		}

		@Override
		protected void onPostExecute(Integer result) {

			// 1 means parseXML did not throw. If the lists are null, nothing changes and the list
			// stays visible as set in onPreExecute.
			if (result == 1) {
				if (promoParser != null && promoParser.appCategories != null
						&& promoParser.appTitles != null) {

					try {
						// The adapter shares the parser's lists, so row positions match indices in
						// promoParser.appMarketLinks used on click.
						promoRecyclerAdapter = new PromoWallRecyclerAdapter(
								getApplicationContext(), PromoWall.this,
								promoParser.appTitles,
								promoParser.appIconLinks,
								promoParser.appMarketLinks,
								promoParser.appCategories);
						promoRecycler.setAdapter(promoRecyclerAdapter);

						Log.v("VISIBILITY_TEST", "loaded and show!");

						emptyListTextView.setVisibility(View.GONE);
						promoRecycler.setVisibility(View.VISIBLE);
					} catch (Exception e) {
						if (e.getMessage() != null)
							errorMessage = e.getMessage();
						else if (e instanceof NullPointerException)
							errorMessage = "NullPointerException";
						else if (e instanceof IOException)
							errorMessage = "IOException";
						else if (e instanceof MalformedURLException)
							errorMessage = "MalformedURLException";
						else
							errorMessage = "Exception";
					}
				}
			} else {

				Log.v("VISIBILITY_TEST", "don't show!");

				emptyListTextView.setVisibility(View.VISIBLE);
				promoRecycler.setVisibility(View.GONE);
			}
			// The dialog is dismissed on both the success and the failure path.
			if (dialog != null) {
				if (dialog.isShowing())
					dialog.dismiss();
				dialog = null;
			}
		}

		@Override
		protected Integer doInBackground(Integer... params) {

			// Assigned on the background thread and read on the main thread only after the task
			// completes, in onPostExecute and on later clicks.
			promoParser = new PromoWallParser(PromoWall.this);
			try {
				promoParser.parseXML();
			} catch (Exception e) {
				if (e.getMessage() != null)
					errorMessage = e.getMessage();
				else if (e instanceof NullPointerException)
					errorMessage = "NullPointerException";
				else if (e instanceof IOException)
					errorMessage = "IOException";
				else if (e instanceof MalformedURLException)
					errorMessage = "MalformedURLException";
				else
					errorMessage = "Exception";

				// −1 makes onPostExecute show the empty-list text.
				return -1;
			}

			return 1;
		}
	}

	@Override
	public void listViewClickListener(View v, int pos) {

		// Opens the link with ACTION_VIEW; if no app can handle it, a toast is shown instead.
		Intent playStoreMarketIntent = new Intent(Intent.ACTION_VIEW);
		playStoreMarketIntent.setData(Uri
				.parse(promoParser.appMarketLinks.get(pos)));
		Log.v("LINK_TEST", promoParser.appMarketLinks.get(pos));
		try {

			startActivity(playStoreMarketIntent);

		} catch (ActivityNotFoundException e) {

			Toast.makeText(getApplicationContext(),
					"Error while starting Google Play Store, please try again later!",
					Toast.LENGTH_SHORT).show();
		}
	}
}
