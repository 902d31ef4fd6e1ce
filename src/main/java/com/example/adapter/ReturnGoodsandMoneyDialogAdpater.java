/*
 * Shows dialog choices, one row per map, each row displaying its map's "content" value. Rows are
 * recycled through a tagged holder.
 */
package com.example.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caldenia.mall.R;

import java.util.List;
import java.util.Map;

public class ReturnGoodsandMoneyDialogAdpater extends BaseAdapter {
	
	private Context context;
	private List<Map<String, String>> data;

	public ReturnGoodsandMoneyDialogAdpater(Context context, List<Map<String, String>> mdata) {
		super();
		this.context = context;
		this.data = mdata;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself as a boxed Integer, not the row's map.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int poistion, View contentView, ViewGroup parent) {
		final ReturnGoodsandMoneyDialogViewHodler hodler;
		if (contentView == null) {
			hodler = new ReturnGoodsandMoneyDialogViewHodler();
			contentView = LayoutInflater.from(context).inflate(R.layout.returngoodsandmoneydialoglistitme, null);
			hodler.text = (TextView) contentView.findViewById(R.id.ReturnGoodsandMoneyDialogLisyItme_text);
			contentView.setTag(hodler);
		} else {
			hodler = (ReturnGoodsandMoneyDialogViewHodler) contentView.getTag();
		}
		// Row 1 displays data.get(1).get("content").
		hodler.text.setText(data.get(poistion).get("content"));
		return contentView;
	}
}
