/*
 * A RecyclerView adapter shows a title and an icon per app from parallel lists supplied by
 * PromoWall. The constructor configures the shared Universal Image Loader instance, which then
 * loads icons asynchronously and shows a loading drawable as placeholder or failure image. A tap
 * on a row goes from its ViewHolder to ListViewClickListener with the row position, which indexes
 * the same lists.
 */
package com.template.text.on.pics.promotion;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.template.text.on.pics.R;

import java.util.ArrayList;

public class PromoWallRecyclerAdapter extends RecyclerView.Adapter<PromoWallRecyclerAdapter.ViewHolder>{

	public PromoWallRecyclerAdapter(Context context,
			ListViewClickListener listViewClickListener,
			ArrayList<String> appTitles, ArrayList<String> appIconLinks,
			ArrayList<String> appMarketLinks, ArrayList<String> appCategories) {

		mContext = context;
		itemClickListener = listViewClickListener;

		// set up loader configuration for universal image loader
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				mContext).memoryCache(new LruMemoryCache(1024 * 1024))
				.discCacheFileNameGenerator(new HashCodeFileNameGenerator())
				.build();

		// initialize universal image loader
		ImageLoader.getInstance().init(config);

		// options
		// loading
		// image for
		// loading and
		// placeholder
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.loading) // resource or
														// drawable
				.showImageForEmptyUri(R.drawable.loading) // resource or
															// drawable
				.showImageOnFail(R.drawable.loading) // resource or drawable
				.cacheInMemory(true).build();

		this.appTitles = appTitles;
		this.appIconLinks = appIconLinks;
		this.appMarketLinks = appMarketLinks;
		this.appCategories = appCategories;

	}

	Context mContext;
	// The listener of this adapter's activity, used by its ViewHolders.
	private ListViewClickListener itemClickListener;
	DisplayImageOptions options;
	ArrayList<String> appTitles;
	ArrayList<String> appIconLinks;
	ArrayList<String> appMarketLinks;
	ArrayList<String> appCategories;

	public interface ListViewClickListener {
		public void listViewClickListener(View v, int pos);
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.promo_wall_item, parent, false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(ViewHolder viewHolder, int position) {

		viewHolder.txtlatestAppTitle.setText(appTitles.get(position));

		// Loads the icon by URL into the row's ImageView using the options built in the
		// constructor.
		ImageLoader.getInstance().displayImage(appIconLinks.get(position),
				viewHolder.latestAppIcon, options);

	}

	@Override
	public int getItemCount() {
		// Counts market links, so titles and icons read at the same position must be at least as
		// long; the parser adds to all four lists together.
		return appMarketLinks.size();
	}

	public class ViewHolder extends RecyclerView.ViewHolder implements
			View.OnClickListener {
		TextView txtlatestAppTitle;
		ImageView latestAppIcon;

		public ViewHolder(View itemView) {
			super(itemView);

			// The whole row is clickable, not only the title or icon.
			itemView.setOnClickListener(this);

			txtlatestAppTitle = (TextView) itemView
					.findViewById(R.id.latestAppTitle);

			latestAppIcon = (ImageView) itemView.findViewById(R.id.latestAppIcon);

		}

		@Override
		public void onClick(View v) {
			// getPosition() gives the holder's position, the index PromoWall uses to pick the
			// market link.
			itemClickListener.listViewClickListener(v, getPosition());
		}

	}

}
