/*
 * Describes one product line shown on an order detail page: its name, the quantity bought, an
 * image, the specification text and the price. All five values are strings with plain getters and
 * setters, so callers must parse quantity and price before doing any arithmetic.
 */
package com.belritro.vinj9y.bean;

/**
 * 订单二级页面
 * 
 */
public class OrderAllTwoNews {

	private String ProductName;// 商品名字
	private String BuyNumber;// 购买数目
	private String ProductImg;// 商品图片
	private String SpecificationValue;// 商品规格
	private String ShopPrice;// 商品价格
	public String getProductName() {
		return ProductName;
	}
	public void setProductName(String productName) {
		ProductName = productName;
	}
	public String getBuyNumber() {
		return BuyNumber;
	}
	public void setBuyNumber(String buyNumber) {
		BuyNumber = buyNumber;
	}
	public String getProductImg() {
		return ProductImg;
	}
	public void setProductImg(String productImg) {
		ProductImg = productImg;
	}
	public String getSpecificationValue() {
		return SpecificationValue;
	}
	public void setSpecificationValue(String specificationValue) {
		SpecificationValue = specificationValue;
	}
	public String getShopPrice() {
		return ShopPrice;
	}
	public void setShopPrice(String shopPrice) {
		ShopPrice = shopPrice;
	}
}
