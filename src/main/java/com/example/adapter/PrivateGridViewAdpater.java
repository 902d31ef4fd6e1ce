/*
 * Feeds a grid with text labels read from a string map whose keys are the row index plus the
 * suffix "Name". getView reuses a recycled cell by reading its holder from the view tag, and
 * otherwise inflates a new cell and stores a fresh holder on it.
 */
package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caldenia.mall.R;

import java.util.Map;

public class PrivateGridViewAdpater extends BaseAdapter {

	private Map<String, String> map;

	private Context context;

	public PrivateGridViewAdpater(Map<String, String> map, Context context) {
		super();
		this.context = context;
		this.map = map;
	}

	@Override
	public int getCount() {
		// The cell count is the map's total number of entries, whatever their keys are.
		return map.size();
	}

	@Override
	public Object getItem(int position) {
		return map.get(position + "Name");
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int poistion, View converter, ViewGroup parent) {
		final PrivateGridViewHodler hodler;
		if (converter == null) {
			hodler = new PrivateGridViewHodler();
			converter = LayoutInflater.from(context).inflate(R.layout.privategridviewitme, null);
			hodler.private_gridview_textview = (TextView) converter.findViewById(R.id.private_gridview_textview);
			converter.setTag(hodler);

		} else {
			hodler = (PrivateGridViewHodler) converter.getTag();
		}
		// Cell 3 shows the value stored under "3Name", the same key that getItem builds for that
		// position.
		hodler.private_gridview_textview.setText(map.get(poistion + "Name"));
		return converter;
	}
}
