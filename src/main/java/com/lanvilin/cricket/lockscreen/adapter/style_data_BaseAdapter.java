/*
 * Supplies one text row per string in rowItems, inflating the custom_spinner layout and writing
 * the string at that position into its text view.
 */
package com.lanvilin.cricket.lockscreen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvilin.cricket.lockscreen.R;

public class style_data_BaseAdapter extends BaseAdapter {

	Context context;
	String[] rowItems;

	public style_data_BaseAdapter(Context context, String[] items) {
		this.context = context;
		this.rowItems = items;
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// The inflater is fetched from the context on every call, including calls that reuse a
		// recycled view.
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (convertView == null) {
			
			convertView = mInflater.inflate(R.layout.custom_spinner, null);
			holder = new ViewHolder();
			// Caching the text view in the tag lets reused rows skip the findViewById lookup.
			holder.txtTitle = (TextView) convertView .findViewById(R.id.text_main_seen);
			
			convertView.setTag(holder);
		} else
		{	
			holder = (ViewHolder) convertView.getTag();
		}

		holder.txtTitle.setText(rowItems[position]);

		return convertView;
	}

	private class ViewHolder {
		TextView txtTitle;
	}

	@Override
	public int getCount() {
		return rowItems.length;
	}

	/**
	 * getItem and getItemId both return the entry count whatever the position, so the row text is
	 * only reachable through rowItems by position.
	 */
	@Override
	public Object getItem(int position) {
		return rowItems.length;
	}

	@Override
	public long getItemId(int position) {
		return rowItems.length;
	}

}
