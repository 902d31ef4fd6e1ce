/*
 * Holds one new-user coupon as a set of string fields: the owning shop member, a guid, a name, a
 * skin image, the validity, the creation time, a face value, a condition flag, a per-person count,
 * a type, and deleted and used flags. Each field has a bare getter and setter with no parsing or
 * checks, so callers must interpret the flags and numbers from text.
 */
package com.belritro.vinj9y.bean;

/**
 * 我的新人悦券
 * 
 */
public class YueRollNews {
	private String ShopMemLoginID;
	private String Guid;
	private String Name;
	private String SkinImage;
	private String Validity;
	private String CreateTime;
	/**
	 * The face value is stored as text, so callers parse it before showing or summing amounts.
	 */
	private String ParValue;
	private String IsCondition;
	private String EveryOnlyNumber;
	private String type;
	/**
	 * The deleted and used states are strings, so filtering coupons means comparing their text
	 * values.
	 */
	private String IsDeleted;
	private String IsUse;

	public String getShopMemLoginID() {
		return ShopMemLoginID;
	}

	public void setShopMemLoginID(String shopMemLoginID) {
		ShopMemLoginID = shopMemLoginID;
	}

	public String getGuid() {
		return Guid;
	}

	public void setGuid(String guid) {
		Guid = guid;
	}

	public String getEveryOnlyNumber() {
		return EveryOnlyNumber;
	}

	public void setEveryOnlyNumber(String everyOnlyNumber) {
		EveryOnlyNumber = everyOnlyNumber;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getIsDeleted() {
		return IsDeleted;
	}

	public void setIsDeleted(String isDeleted) {
		IsDeleted = isDeleted;
	}

	public String getIsUse() {
		return IsUse;
	}

	public void setIsUse(String isUse) {
		IsUse = isUse;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getSkinImage() {
		return SkinImage;
	}

	public void setSkinImage(String skinImage) {
		SkinImage = skinImage;
	}

	public String getValidity() {
		return Validity;
	}

	public void setValidity(String validity) {
		Validity = validity;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	public String getParValue() {
		return ParValue;
	}

	public void setParValue(String parValue) {
		ParValue = parValue;
	}

	public String getIsCondition() {
		return IsCondition;
	}

	public void setIsCondition(String isCondition) {
		IsCondition = isCondition;
	}

}
