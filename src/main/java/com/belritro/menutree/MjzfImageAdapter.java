/*
 * Adapts a list of string maps to image views for a horizontal strip: each position gets one
 * square view, which the image loader fills from that entry's url, and positions double as item
 * ids.
 */
package com.belritro.menutree;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Map;

/**
 * Image strip of the school page's chateau interview row: one square image per entry, loaded from the
 * entry's "imgurl".
 */
public class MjzfImageAdapter extends BaseAdapter {
	private Context context;
	// 图片的边长(像素)
	private int size;
	private ArrayList<Map<String, String>> data;

	public MjzfImageAdapter(Context context, int size, ArrayList<Map<String, String>> data) {
		super();
		this.context = context;
		this.size = size;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		// A new view is sized size by size pixels and cropped to fill it; a recycled view keeps
		// its size and only gets a new image below, so the load has to run in both cases.
		if (convertView == null) {
			imageView = new ImageView(context);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(size, size));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		} else {
			imageView = (ImageView) convertView;
		}
		ImageLoader.getInstance().displayImage(data.get(position).get("imgurl"), imageView);
		return imageView;
	}
}
