/*
 * Plain holder for one order's values. Every field is a String with a matching getter and setter,
 * and there are no checks or conversions.
 */
package com.belritro.util;

public class OrderOneNews {
	private String OrderNumber;
	private String ProductList;
	/**
	 * The price is kept as text, so callers parse it themselves.
	 */
	private String ShouldPayPrice;
	private String ShopID;
	/**
	 * Field and accessors share the spelling OderStatus; renaming one means renaming the others.
	 */
	private String  OderStatus;
	private String IsBuyComment;
	private String UseScore;
	public String getOrderNumber() {
		return OrderNumber;
	}
	public void setOrderNumber(String orderNumber) {
		OrderNumber = orderNumber;
	}
	public String getProductList() {
		return ProductList;
	}
	public void setProductList(String productList) {
		ProductList = productList;
	}
	public String getShouldPayPrice() {
		return ShouldPayPrice;
	}
	public void setShouldPayPrice(String shouldPayPrice) {
		ShouldPayPrice = shouldPayPrice;
	}
	public String getShopID() {
		return ShopID;
	}
	public void setShopID(String shopID) {
		ShopID = shopID;
	}
	public String getOderStatus() {
		return OderStatus;
	}
	public void setOderStatus(String oderStatus) {
		OderStatus = oderStatus;
	}
	public String getIsBuyComment() {
		return IsBuyComment;
	}
	public void setIsBuyComment(String isBuyComment) {
		IsBuyComment = isBuyComment;
	}
	public String getUseScore() {
		return UseScore;
	}
	public void setUseScore(String useScore) {
		UseScore = useScore;
	}
}
