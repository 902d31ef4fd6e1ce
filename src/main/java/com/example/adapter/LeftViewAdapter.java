package com.example.adapter;

import android.content.Context;

import org.json.JSONArray;

/**
 * The top categories on the left: the same rows as the right pane, the selected one highlighted.
 */
public class LeftViewAdapter extends RightListAdapter {
	public LeftViewAdapter(Context context, JSONArray food, int[] image, int lastItem) {
		super(context, food, lastItem);
		setSelectedPosition(lastItem);
	}
}
