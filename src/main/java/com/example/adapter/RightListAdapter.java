/*
 * Lists JSONArray entries, each showing its "Name" and a reformatted "Description", and highlights
 * one selected row in grey. The caller sets the highlight with setSelectedPosition, and the new
 * colour appears on each row the next time getView binds it.
 */
package com.example.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldenia.mall.R;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class RightListAdapter extends BaseAdapter {
	Context context;
	LayoutInflater layoutInflater;
	JSONArray cities;
	List<String> lst1;
	/**
	 * -1 matches no row, since positions start at 0, so nothing is highlighted at first.
	 */
	private int selectedPosition = -1;// 选中的位置
	public int foodpoition;

	public RightListAdapter(Context context, JSONArray cities, int position) {
		super();
		this.context = context;
		this.cities = cities;
		// "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
		layoutInflater = (LayoutInflater) context.getSystemService("layout_inflater");
		this.foodpoition = position;
	}

	/**
	 * Only stores the index. Rows already on screen keep their current colour until they are bound
	 * again.
	 */
	public void setSelectedPosition(int position) {
		selectedPosition = position;

	}

	@Override
	public int getCount() {

		return cities.length();
	}

	@Override
	public Object getItem(int position) {

		// opt returns null rather than throwing when the position is outside the array.
		return cities.opt(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.listitem1, null);
			viewHolder = new ViewHolder();
			viewHolder.layout = (RelativeLayout) convertView.findViewById(R.id.itemlayout);
			viewHolder.textView = (TextView) convertView.findViewById(R.id.textview1);
			viewHolder.textView1 = (TextView) convertView.findViewById(R.id.txt_description);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Both branches set a colour, so a recycled row that was grey turns white again when it is
		// bound to an unselected position.
		if (selectedPosition == position) {
			viewHolder.layout.setBackgroundColor(Color.GRAY);
		} else {
			viewHolder.layout.setBackgroundColor(Color.WHITE);
		}
		try {
			// A missing "Name" or "Description" key throws a JSONException, which is only logged,
			// so that row keeps any text its recycled view held before.
			viewHolder.textView.setText(cities.getJSONObject(position).getString("Name"));

			if (cities.getJSONObject(position).getString("Description").equals("")) {
				viewHolder.textView1.setText("");
			} else {
				// Spaces become slashes, so "red dry 750ml" is shown as "red/dry/750ml". An empty
				// description sets empty text.
				viewHolder.textView1.setText(cities.getJSONObject(position).getString("Description").replace(" ", "/"));
			}

		} catch (JSONException e) {

			e.printStackTrace();
		}
		viewHolder.textView.setTextColor(Color.BLACK);
		return convertView;
	}

	/**
	 * Holds the row layout, whose background shows the selection, along with the name and
	 * description text views.
	 */
	public static class ViewHolder {

		public RelativeLayout layout;
		public TextView textView;
		public TextView textView1;
	}
}
