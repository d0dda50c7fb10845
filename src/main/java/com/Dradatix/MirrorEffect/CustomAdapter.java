/*
 * Feeds drawable ids to a list as square thumbnails; getView builds a new ImageView on every call
 * and ignores convertView.
 */
package com.Dradatix.MirrorEffect;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

/** Item p is a thumbnail of the drawable ids[p]. */
public class CustomAdapter extends BaseAdapter {
	private final Context context;
	private final int[] ids;

	public CustomAdapter(Context context, int[] ids) {
		this.context = context;
		this.ids = ids;
	}

	@Override
	public int getCount() {
		return ids.length;
	}

	@Override
	public Object getItem(int position) {
		return ids[position];
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, which HorizontalListView passes on to its click listener.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView thumbnail = new ImageView(context);
		// 48 dp in pixels: on a density 2 screen, size 96 and margin 8.
		int size = Math.round(48 * context.getResources().getDisplayMetrics().density);
		int margin = size / 12;
		// LinearLayout params suit a LinearLayout parent such as HorizontalListView's row.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
		params.setMargins(margin, margin, margin, margin);
		thumbnail.setLayoutParams(params);
		thumbnail.setImageResource(ids[position]);
		return thumbnail;
	}
}
