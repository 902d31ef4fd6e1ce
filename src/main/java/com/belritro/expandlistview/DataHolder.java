/*
 * Holds the cart as a list of shop groups, each with its goods, and keeps each group's checked
 * flag in step with its goods. Checking the last unchecked item checks the group, unchecking any
 * item unchecks it, and checking or unchecking a group sets all its goods the same way. Positions
 * are indexes into the group list and into each group's goods list, so they must come from the
 * same data the list shows.
 */
package com.belritro.expandlistview;

import java.util.ArrayList;
import java.util.List;

/**
 * The cart's data: the shops' groups and their goods, with what is checked. A group is checked when all its goods are.
 */
public class DataHolder {
	private ArrayList<GroupData> contentData = new ArrayList<GroupData>();

	public void setContentData(ArrayList<GroupData> contentData) {
		// A null list is replaced by an empty one, so the counts and loops below never meet null.
		this.contentData = contentData == null ? new ArrayList<GroupData>() : contentData;
	}

	/** 全部显示为非编辑状态 */
	public void setAllChildyyVisible() {
		for (GroupData group : contentData) {
			for (ChildData child : group.getData()) {
				child.setIsvisible("yy");
			}
		}
	}

	public int getGroupCount() {
		return contentData.size();
	}

	public int getChildCount(int groupPosition) {
		return contentData.get(groupPosition).getData().size();
	}

	public GroupData getGroupData(int groupPosition) {
		return contentData.get(groupPosition);
	}

	public ChildData getChildData(int groupPosition, int childPosition) {
		return contentData.get(groupPosition).getData().get(childPosition);
	}

	public boolean isGroupSelected(int groupPosition) {
		return contentData.get(groupPosition).isGroupSelected();
	}

	public boolean isChildSelected(int groupPosition, int childPosition) {
		return getChildData(groupPosition, childPosition).isChildSelected();
	}

	/**
	 * Stops at the first unchecked item, so the group is flagged only when the loop finds none;
	 * e.g. with 3 goods of which 2 are checked, checking the third flags the group.
	 */
	public void setChildChecked(int groupPosition, int childPosition) {
		getChildData(groupPosition, childPosition).setChildSelected(true);
		GroupData group = contentData.get(groupPosition);
		for (ChildData child : group.getData()) {
			if (!child.isChildSelected()) {
				return;
			}
		}
		group.setGroupSelected(true);
	}

	public void setChildUnChecked(int groupPosition, int childPosition) {
		getChildData(groupPosition, childPosition).setChildSelected(false);
		// One unchecked item is enough to clear the group flag, so no scan of the other goods is
		// needed.
		contentData.get(groupPosition).setGroupSelected(false);
	}

	public void setGroupChecked(int groupPosition) {
		setGroup(contentData.get(groupPosition), true);
	}

	public void setGroupUnChecked(int groupPosition) {
		setGroup(contentData.get(groupPosition), false);
	}

	public void setAllGroupAndChildChecked() {
		for (GroupData group : contentData) {
			setGroup(group, true);
		}
	}

	public void setAllGroupAndChildUnChecked() {
		for (GroupData group : contentData) {
			setGroup(group, false);
		}
	}

	private void setGroup(GroupData group, boolean checked) {
		group.setGroupSelected(checked);
		for (ChildData child : group.getData()) {
			child.setChildSelected(checked);
		}
	}

	/** The checked goods, by shop: each group holds only its checked goods; groups with none are left out */
	public List<GroupData> getCheckedDataList() {
		List<GroupData> checked = new ArrayList<GroupData>();
		for (GroupData group : contentData) {
			List<ChildData> children = new ArrayList<ChildData>();
			for (ChildData child : group.getData()) {
				if (child.isChildSelected()) {
					children.add(child);
				}
			}
			if (!children.isEmpty()) {
				// A new GroupData with the shop's price, name and id is built, so the cart's own
				// groups keep all their goods; e.g. a shop with goods A, B and C where only B is
				// checked yields a group holding just B.
				checked.add(new GroupData(group.getPrice(), group.getShop(), group.getShopID(), children));
			}
		}
		return checked;
	}
}
