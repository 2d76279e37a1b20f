/*
 * Feeds an adapter view from an int array of drawable resource ids: the count is the array length,
 * each item is its id, the item id is the position, and each row is a new ImageView showing that
 * drawable.
 */
package com.calbetia.square.crop.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * One ImageView for each drawable id, in the order given.
 */
public class DrawableBaseAdapter extends BaseAdapter {

	Context context;
	int[] drawableIds;

	public DrawableBaseAdapter(Context context, int[] drawableIds) {
		this.context = context;
		this.drawableIds = drawableIds;
	}

	@Override
	public int getCount() {
		return drawableIds.length;
	}

	@Override
	public Object getItem(int position) {
		// Boxed to an Integer holding the resource id, not a view or a bitmap.
		return drawableIds[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = new ImageView(context);
		imageView.setImageResource(drawableIds[position]);
		return imageView;
	}
}
