/*
 * Holds ten string values for one goods entry with its shop and member: Guid, OriginalImage, Name,
 * ShopPrice, CommentCount, ShopName, IsReal, MemLoginID, Keywords and Description. Setters store
 * values unchanged and getters return them as stored, so numeric fields such as ShopPrice and
 * CommentCount arrive as text.
 */
package com.belritro.vinj9y.bean;

public class DianMianGoodsDataNews {
	private String Guid;
	private String OriginalImage;
	private String Name;
	/**
	 * ShopPrice is text, so arithmetic needs a parse, and a null value means the setter was never
	 * called.
	 */
	private String ShopPrice;
	private String CommentCount;
	private String ShopName;
	private String IsReal;
	private String MemLoginID;
	private String Keywords;
	private String Description;
	
	
	public String getKeywords() {
		return Keywords;
	}
	public void setKeywords(String keywords) {
		Keywords = keywords;
	}
	public String getMemLoginID() {
		return MemLoginID;
	}
	public void setMemLoginID(String memLoginID) {
		MemLoginID = memLoginID;
	}
	public String getIsReal() {
		return IsReal;
	}
	public void setIsReal(String isReal) {
		IsReal = isReal;
	}
	public String getShopName() {
		return ShopName;
	}
	public void setShopName(String shopName) {
		ShopName = shopName;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getOriginalImage() {
		return OriginalImage;
	}
	public void setOriginalImage(String originalImage) {
		OriginalImage = originalImage;
	}
	public String getCommentCount() {
		return CommentCount;
	}
	public void setCommentCount(String commentCount) {
		CommentCount = commentCount;
	}
	public String getDescription() {
		return Description;
	}
	public void setDescription(String description) {
		Description = description;
	}
	public String getShopPrice() {
		return ShopPrice;
	}
	public void setShopPrice(String shopPrice) {
		ShopPrice = shopPrice;
	}
	public String getGuid() {
		return Guid;
	}
	public void setGuid(String guid) {
		Guid = guid;
	}
}
