/*
 * Describes one other store returned by a store query: its store name, stock of the product,
 * distance, shop and member identifiers, a name, a substation identifier and a specification.
 * Every value is a string with an unchecked getter and setter, so distance and stock arrive as
 * text and need parsing before comparison or sorting.
 */
package com.belritro.vinj9y.bean;

/**
 * 其它门店查询
 * 
 * 
 */

public class OtherShopNews {

	private String ShopName;// 门店名称
	private String GoodsStock;// 商品数量
	private String Distance;// 距离
	private String ShopID;
	private String MemLoginID;
	/**
	 * Kept separate from ShopName; the code gives no rule linking the two.
	 */
	private String Name;
	private String SubstationID;
	private String SpecDetail;// 规格

	public String getSpecDetail() {
		return SpecDetail;
	}

	public void setSpecDetail(String specDetail) {
		SpecDetail = specDetail;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getSubstationID() {
		return SubstationID;
	}

	public void setSubstationID(String substationID) {
		SubstationID = substationID;
	}

	public String getShopName() {
		return ShopName;
	}

	public void setShopName(String shopName) {
		ShopName = shopName;
	}

	public String getGoodsStock() {
		return GoodsStock;
	}

	public void setGoodsStock(String goodsStock) {
		GoodsStock = goodsStock;
	}

	public String getDistance() {
		return Distance;
	}

	public void setDistance(String distance) {
		Distance = distance;
	}

	public String getShopID() {
		return ShopID;
	}

	public void setShopID(String shopID) {
		ShopID = shopID;
	}

	public String getMemLoginID() {
		return MemLoginID;
	}

	public void setMemLoginID(String memLoginID) {
		MemLoginID = memLoginID;
	}

	
}
