/*
 * Carries fourteen string values for one listed product, from pic, money and content through
 * ShopID, Guid and RepertoryCount to the Is* markers. Every value, including money and
 * RepertoryCount, is kept as a String with no parsing or checks. Numbers and markers therefore
 * stay in whatever text form the setter received, and callers convert them.
 */
package com.belritro.vinj9y.bean;

public class CommodityListNews {
	/**
	 * Fields start as null and stay null until their setter runs; each getter returns exactly the
	 * reference that was stored.
	 */
	private String pic;
	private String money;
	private String content;
	private String ShopID;
	private String Guid;
	private String RepertoryCount;
	private String IsReal;
	private String Wap_desc;
	private String IsPlatform;
	private String ShopName;
	private String ProductCategoryCode;
	private String IsHot;
	private String IsNew;
	/**
	 * IsReal, IsPlatform, IsHot, IsNew and IsTop are strings, not booleans, so a test must compare
	 * text and also handle null for an unset value.
	 */
	private String IsTop;
	
	
	
	
	public String getIsTop() {
		return IsTop;
	}
	public void setIsTop(String isTop) {
		IsTop = isTop;
	}
	public String getIsNew() {
		return IsNew;
	}
	public void setIsNew(String isNew) {
		IsNew = isNew;
	}
	public String getIsHot() {
		return IsHot;
	}
	public void setIsHot(String isHot) {
		IsHot = isHot;
	}
	public String getProductCategoryCode() {
		return ProductCategoryCode;
	}
	public void setProductCategoryCode(String productCategoryCode) {
		ProductCategoryCode = productCategoryCode;
	}
	public String getShopName() {
		return ShopName;
	}
	public void setShopName(String shopName) {
		ShopName = shopName;
	}
	public String getIsPlatform() {
		return IsPlatform;
	}
	public void setIsPlatform(String isPlatform) {
		IsPlatform = isPlatform;
	}
	public String getWap_desc() {
		return Wap_desc;
	}
	public void setWap_desc(String wap_desc) {
		Wap_desc = wap_desc;
	}
	public String getIsReal() {
		return IsReal;
	}
	public void setIsReal(String isReal) {
		IsReal = isReal;
	}
	/**
	 * RepertoryCount is text, so any comparison against a number needs a parse first; a null or
	 * non-numeric value will make that parse fail.
	 */
	public String getRepertoryCount() {
		return RepertoryCount;
	}
	public void setRepertoryCount(String repertoryCount) {
		RepertoryCount = repertoryCount;
	}
	public String getGuid() {
		return Guid;
	}
	public void setGuid(String guid) {
		Guid = guid;
	}
	public String getShopID() {
		return ShopID;
	}
	public void setShopID(String shopID) {
		ShopID = shopID;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getMoney() {
		return money;
	}
	public void setMoney(String money) {
		this.money = money;
	}
	public String getPic() {
		return pic;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
}
