package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * Stand-in for the support library's RecyclerView: a scrolling list that, on setAdapter, makes
 * and binds one ViewHolder per item and lays their views out in the layout manager's orientation.
 */
public class RecyclerView extends ScrollView {
	private final LinearLayout items;

	public RecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		items = new LinearLayout(context);
		items.setOrientation(LinearLayout.VERTICAL);
		addView(items, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setHasFixedSize(boolean hasFixedSize) {
	}

	public void setLayoutManager(LinearLayoutManager layoutManager) {
		items.setOrientation(layoutManager.orientation == LinearLayoutManager.VERTICAL
				? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
	}

	public void setItemAnimator(DefaultItemAnimator animator) {
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void setAdapter(Adapter adapter) {
		// Binds every item at once, with view type 0. The support library binds only the rows on
		// screen.
		items.removeAllViews();
		for (int position = 0; position < adapter.getItemCount(); position++) {
			ViewHolder holder = adapter.onCreateViewHolder(items, 0);
			holder.position = position;
			adapter.onBindViewHolder(holder, position);
			items.addView(holder.itemView);
		}
	}

	public abstract static class Adapter<VH extends ViewHolder> {
		public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

		public abstract void onBindViewHolder(VH holder, int position);

		public abstract int getItemCount();
	}

	public abstract static class ViewHolder {
		public final View itemView;
		int position = -1;

		public ViewHolder(View itemView) {
			this.itemView = itemView;
		}

		public final int getPosition() {
			return position;
		}
	}
}
