/*
 * Maps group positions to shop rows and (group, goods) positions to goods rows, and applies
 * DataHolder's checking rules to their check boxes instead of to the data. Only rows handed in
 * through setGroupView and setChildView are touched. A position with no registered view is skipped
 * rather than failing.
 */
package com.belritro.expandlistview;

import java.util.HashMap;
import java.util.Map;

/**
 * The cart's rows: the group and goods views shown, so their check boxes follow the checked state.
 */
public class ViewHolder {
	private Map<Integer, GroupView> groupViews = new HashMap<Integer, GroupView>();
	private Map<Integer, Map<Integer, ChildView>> childViews = new HashMap<Integer, Map<Integer, ChildView>>();

	public void setGroupView(int groupPosition, GroupView groupView) {
		groupViews.put(groupPosition, groupView);
	}

	public void setChildView(int groupPosition, int childPosition, ChildView childView) {
		if (!childViews.containsKey(groupPosition)) {
			// The inner map for a group is made with its first goods row; a later row at the same
			// position replaces the earlier view.
			childViews.put(groupPosition, new HashMap<Integer, ChildView>());
		}
		childViews.get(groupPosition).put(childPosition, childView);
	}

	public ChildView getChildView(int groupPosition, int childPosition) {
		Map<Integer, ChildView> children = childViews.get(groupPosition);
		return children == null ? null : children.get(childPosition);
	}

	public void setChildChecked(int groupPosition, int childPosition) {
		ChildView child = getChildView(groupPosition, childPosition);
		if (child != null) {
			child.getSelectChild().setChecked(true);
		}
		GroupView group = groupViews.get(groupPosition);
		// The shop box is ticked only when every registered goods box of that group is ticked;
		// allChecked counts a group with no goods rows as all checked.
		if (group != null && allChecked(groupPosition)) {
			group.getSelectGroup().setChecked(true);
		}
	}

	public void setChildUnChecked(int groupPosition, int childPosition) {
		ChildView child = getChildView(groupPosition, childPosition);
		if (child != null) {
			child.getSelectChild().setChecked(false);
		}
		GroupView group = groupViews.get(groupPosition);
		if (group != null) {
			group.getSelectGroup().setChecked(false);
		}
	}

	public void setGroupChecked(int groupPosition) {
		setGroup(groupPosition, true);
	}

	public void setGroupUnChecked(int groupPosition) {
		setGroup(groupPosition, false);
	}

	public void setAllGroupAndChildChecked() {
		// Walks only groups that have a shop row registered, so goods rows of a group without one
		// stay as they are.
		for (int groupPosition : groupViews.keySet()) {
			setGroup(groupPosition, true);
		}
	}

	public void setAllGroupAndChildUnChecked() {
		for (int groupPosition : groupViews.keySet()) {
			setGroup(groupPosition, false);
		}
	}

	/** Select all: every group and goods shown is checked */
	public boolean isAllGroupandChildChecked() {
		// With no shop rows registered, select-all reports false instead of the true the empty
		// loop would give.
		if (groupViews.isEmpty()) {
			return false;
		}
		for (int groupPosition : groupViews.keySet()) {
			if (!groupViews.get(groupPosition).getSelectGroup().isChecked() || !allChecked(groupPosition)) {
				return false;
			}
		}
		return true;
	}

	private boolean allChecked(int groupPosition) {
		Map<Integer, ChildView> children = childViews.get(groupPosition);
		if (children != null) {
			for (ChildView child : children.values()) {
				if (!child.getSelectChild().isChecked()) {
					return false;
				}
			}
		}
		return true;
	}

	private void setGroup(int groupPosition, boolean checked) {
		GroupView group = groupViews.get(groupPosition);
		if (group != null) {
			group.getSelectGroup().setChecked(checked);
		}
		Map<Integer, ChildView> children = childViews.get(groupPosition);
		if (children != null) {
			for (ChildView child : children.values()) {
				child.getSelectChild().setChecked(checked);
			}
		}
	}
}
