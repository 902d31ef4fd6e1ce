package com.belritro.menutree;

/**
 * A category's raw data, kept beside the tree's OrgBeans to find the parents already added.
 */
public class FileBean {
	private int _id;
	private int pId;
	private String label;
	private int type;
	private int type2;
	private String code;

	public FileBean(int _id, int pId, String label, int type, int type2, String code) {
		this._id = _id;
		this.pId = pId;
		this.label = label;
		this.type = type;
		this.type2 = type2;
		this.code = code;
	}

	public int getpId() {
		return pId;
	}
}
