/*
 * Inflates the shop row layout into this LinearLayout and keeps its three widgets for the adapter,
 * which fills the name and wires up the check boxes. The listener interface carries a group's
 * position when its box is checked or unchecked.
 */
package com.belritro.expandlistview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldenia.mall.R;

/**
 * A shop row of the cart: the shop's check box, its name and the edit/done switch.
 */
@SuppressLint("ViewConstructor")
public class GroupView extends LinearLayout {
	private int groupPosition;
	private CheckBox selectGroup;
	private TextView groupName;
	private CheckBox edit;

	/** 分组选中时的回调接口 */
	public static interface OnGroupClickListener {
		public void onGroupChecked(int groupPosition);

		public void onGroupUnChecked(int groupPosition);
	}

	public GroupView(OnGroupClickListener listener, Context context) {
		super(context);
		// Inflated without a parent and then added, so the row layout's root becomes this view's
		// only child.
		View v = LayoutInflater.from(context).inflate(R.layout.group_cart2, null, false);
		this.addView(v);
		selectGroup = (CheckBox) v.findViewById(R.id.check_group);
		groupName = (TextView) v.findViewById(R.id.group_name);
		edit = (CheckBox) v.findViewById(R.id.edit);
	}

	public void setGroupPosition(int groupPosition) {
		this.groupPosition = groupPosition;
	}

	public CheckBox getSelectGroup() {
		return selectGroup;
	}

	public TextView getGroupName() {
		return groupName;
	}

	public CheckBox getEdit() {
		return edit;
	}
}
