/*
 * Holds one specification's price record for a product as plain strings: the spec text, price,
 * stock, item number, sales count, colour, a property string and the owning shop. Each field has
 * only an unchecked getter and setter, so numeric values such as price or stock arrive and leave
 * as text, and any parsing or validation falls to the caller.
 */
package com.belritro.vinj9y.bean;

/* 规格对应的价格 存储实体类
 * 
 */
public class GuigePriceNews {
	private String ProductGuid; // 商品guid
	private String SpecDetail; // 规格
	/**
	 * Carries an identifier for the specification alongside SpecDetail; nothing in this class ties
	 * the two together, so callers must keep them consistent.
	 */
	private String SpecTotalId;
	private String GoodsPrice; // 价格
	private String GoodsStock; // 库存
	private String GoodsNumber; // 商品货号
	private String SalesCount; // 销售数量
	private String GoodColor; // 商品颜色
	private String TbProp; // 淘宝属性{1627207:3232481?颜色分类=黑色}
	private String ShopID;// 商品所属商家

	public String getProductGuid() {
		return ProductGuid;
	}

	public void setProductGuid(String productGuid) {
		ProductGuid = productGuid;
	}

	public String getSpecDetail() {
		return SpecDetail;
	}

	public void setSpecDetail(String specDetail) {
		SpecDetail = specDetail;
	}

	public String getSpecTotalId() {
		return SpecTotalId;
	}

	public void setSpecTotalId(String specTotalId) {
		SpecTotalId = specTotalId;
	}

	public String getGoodsPrice() {
		return GoodsPrice;
	}

	public void setGoodsPrice(String goodsPrice) {
		GoodsPrice = goodsPrice;
	}

	public String getGoodsStock() {
		return GoodsStock;
	}

	public void setGoodsStock(String goodsStock) {
		GoodsStock = goodsStock;
	}

	public String getGoodsNumber() {
		return GoodsNumber;
	}

	public void setGoodsNumber(String goodsNumber) {
		GoodsNumber = goodsNumber;
	}

	public String getSalesCount() {
		return SalesCount;
	}

	public void setSalesCount(String salesCount) {
		SalesCount = salesCount;
	}

	public String getGoodColor() {
		return GoodColor;
	}

	public void setGoodColor(String goodColor) {
		GoodColor = goodColor;
	}

	public String getTbProp() {
		return TbProp;
	}

	public void setTbProp(String tbProp) {
		TbProp = tbProp;
	}

	public String getShopID() {
		return ShopID;
	}

	public void setShopID(String shopID) {
		ShopID = shopID;
	}

	
}
