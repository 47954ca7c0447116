/*
 * Binds a fixed array of drawable ids to grid cells, one cell per entry, and shows a marker image
 * on the one cell whose position equals the index given at construction. Views are recycled
 * through a holder kept in each view's tag, so the grid_item layout is inflated and searched only
 * when no view can be reused.
 */
package com.lanvilin.cricket.lockscreen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lanvilin.cricket.lockscreen.R;

public class CustomGridAdapter extends BaseAdapter {

	private Context context;
	private final int[] bg_images;
	LayoutInflater mInflater;
	int selected_pos;

	/**
	 * selected_bg is compared with zero-based positions, so a value outside 0 to length-1 marks no
	 * cell.
	 */
	public CustomGridAdapter(Context context, int[] bg_images, int selected_bg) {
		this.context = context;
		this.bg_images = bg_images;
		this.selected_pos = selected_bg;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return bg_images.length;
	}

	/**
	 * No item object or id is exposed here; callers such as a click listener work from the
	 * position alone.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AppViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.grid_item, null);
			holder = new AppViewHolder();
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.grid_item_image);
			holder.selected_img = (ImageView) convertView
					.findViewById(R.id.selected_img);
			convertView.setTag(holder);
		} else {
			holder = (AppViewHolder) convertView.getTag();
		}

		// Both visibility branches are needed because a recycled view may still show the marker of
		// its earlier position; with selected_pos 2 and five images, only cell 2 shows it.
		holder.imageView.setBackgroundResource(bg_images[position]);

		if (position == selected_pos) {
			holder.selected_img.setVisibility(View.VISIBLE);
		} else {
			holder.selected_img.setVisibility(View.GONE);
		}

		return convertView;
	}

	public class AppViewHolder {
		private ImageView imageView,selected_img;

		public ImageView getImageView() {
			return imageView;
		}

		public void setImageView(ImageView imageView) {
			this.imageView = imageView;
		}

		public ImageView getSelected_img() {
			return selected_img;
		}

		public void setSelected_img(ImageView selected_img) {
			this.selected_img = selected_img;
		}

	}

}
