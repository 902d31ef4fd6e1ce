/*
 * Links tree nodes through a parent reference and a children list, which the tree adapter fills.
 * Depth and visibility are worked out from the parent chain each time they are asked for, not
 * stored.
 */
package com.belritro.menutree;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the tree menu: its bean's id, parent id, name, row type, platform/shop type and code, and its place in the tree.
 */
public class Node {
	private int id;
	private int pId;
	private String name;
	private int type;
	private int type2;
	private String code;
	private boolean isExpand = false;
	private Node parent;
	private List<Node> children = new ArrayList<Node>();

	public Node(int id, int pId, String name, int type, int type2, String code) {
		this.id = id;
		this.pId = pId;
		this.name = name;
		this.type = type;
		this.type2 = type2;
		this.code = code;
	}

	public int getId() {
		return id;
	}

	public int getpId() {
		return pId;
	}

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}

	public int getType2() {
		return type2;
	}

	public String getCode() {
		return code;
	}

	public Node getParent() {
		return parent;
	}

	public void setParent(Node parent) {
		this.parent = parent;
	}

	public List<Node> getChildren() {
		return children;
	}

	public boolean isRoot() {
		return parent == null;
	}

	public boolean isLeaf() {
		return children.isEmpty();
	}

	public int getLevel() {
		// Counts ancestors by recursion: a root is 0, its child 1, a grandchild 2.
		return parent == null ? 0 : parent.getLevel() + 1;
	}

	/** 展开时父节点都已展开才可见 */
	public boolean isParentExpand() {
		return parent == null || (parent.isExpand() && parent.isParentExpand());
	}

	public boolean isExpand() {
		return isExpand;
	}

	/** 收起时子节点一起收起 */
	public void setExpand(boolean isExpand) {
		this.isExpand = isExpand;
		// Collapsing also collapses every descendant, so reopening the node shows only its direct
		// children; expanding leaves the children as they are.
		if (!isExpand) {
			for (Node child : children) {
				child.setExpand(false);
			}
		}
	}
}
