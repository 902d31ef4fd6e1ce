/*
 * Lists headed sections, each showing a PrivateNews2 name above a nested grid of labels. Every row
 * builds its grid from the same shared map that PrivateGridViewAdpater reads by "<index>Name"
 * keys. Row views are recycled through a tagged holder that keeps the grid and the heading.
 */
package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belritro.vinj9y.bean.PrivateNews2;
import com.mining.app.zxing.view.MyGridView;
import com.caldenia.mall.R;

import java.util.List;
import java.util.Map;

public class PrivateListViewAdpater extends BaseAdapter {

	private List<PrivateNews2> list;
	private Map<String, String> map;
	private Context context;

	public PrivateListViewAdpater(List<PrivateNews2> list, Map<String, String> map, Context context) {
		super();
		this.list = list;
		this.map = map;
		this.context = context;
	}

	@Override
	public int getCount() {
		// The row count comes only from the list; the map's size does not change it.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int poistion, View converter, ViewGroup parent) {
		final PrivateViewHodler hodler;
		if (converter == null) {
			converter = LayoutInflater.from(context).inflate(R.layout.privatelistitme, null);
			hodler = new PrivateViewHodler();
			hodler.gridView = (MyGridView) converter.findViewById(R.id.private_list_grid);
			hodler.private_list_text = (TextView) converter.findViewById(R.id.private_list_text);
			converter.setTag(hodler);
		} else {
			hodler = (PrivateViewHodler) converter.getTag();
		}
		hodler.private_list_text.setText(list.get(poistion).getName());
		// A new grid adapter over the same shared map is attached on each bind, so the nested
		// grids show the same labels in every row and only the heading changes.
		hodler.gridView.setAdapter(new PrivateGridViewAdpater(map, context));
		return converter;
	}
}
