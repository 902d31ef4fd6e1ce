/*
 * Carries the values of one tree menu row. TreeListViewAdapter reads them by reflection from the
 * annotated fields, so the annotations, not the getters, decide what the tree sees, and the id,
 * parent id, type and type2 fields must stay int.
 */
package com.belritro.menutree;

/**
 * The tree menu's data: the fields marked for the tree adapter.
 */
public class OrgBean {
	@TreeNodeId
	private int _id;
	@TreeNodePid
	private int parentId;
	@TreeNodeLabel
	private String name;
	@TreeNodeType
	private int type;
	// 1 商城, 0 店铺
	@TreeNodeTypeAorB
	private int type2;
	@TreeNodeCode
	private String code;

	public OrgBean(int _id, int parentId, String name, int type, int type2, String code) {
		this._id = _id;
		this.parentId = parentId;
		this.name = name;
		this.type = type;
		this.type2 = type2;
		this.code = code;
	}

	public int get_id() {
		return _id;
	}

	public int getParentId() {
		return parentId;
	}

	public String getName() {
		return name;
	}

	public int getType2() {
		return type2;
	}

	public String getCode() {
		return code;
	}
}
