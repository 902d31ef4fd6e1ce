/*
 * Describes one store tile on the home page: its guid, name, image, platform and physical-store
 * flags, the seller's login and shop identifiers, and a price. All values are strings with plain
 * getters and setters.
 */
package com.belritro.vinj9y.bean;

/**
 * 首页 门店显示
 * 
 *
 */
public class WeterFullNews {
	private String Guid;// 门店guid
	private String name;// 门店名字
	private String image;// 门店图片
	/**
	 * This flag is held as a string; the inline note gives 1 for merchant and 0 for platform, so
	 * callers test text values.
	 */
	private String IsPlatform;// 是否为平台（1，商家，0，平台）
	/**
	 * This flag uses the same string form: 1 for a physical store, 0 otherwise.
	 */
	private String Isreal;// (1,实体店，0不是实体店)
	private String MemLoginID;// 商家loginId
	private String ShopID;// 商家id
	private String ShopPrice;// 价格

	public String getShopPrice() {
		return ShopPrice;
	}

	public void setShopPrice(String shopPrice) {
		ShopPrice = shopPrice;
	}

	public String getIsreal() {
		return Isreal;
	}

	public void setIsreal(String isreal) {
		Isreal = isreal;
	}

	public String getIsPlatform() {
		return IsPlatform;
	}

	public void setIsPlatform(String isPlatform) {
		IsPlatform = isPlatform;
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

	public String getGuid() {
		return Guid;
	}

	public void setGuid(String guid) {
		Guid = guid;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
