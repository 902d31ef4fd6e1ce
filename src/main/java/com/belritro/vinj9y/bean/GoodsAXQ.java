/*
 * Holds nineteen string values for one product's details: Guid, Name and ProductNum, MarketPrice
 * and ShopPrice, UnitName, Detail, category code and name, OriginalImage and MultiImages,
 * Description, Keywords, Wap_desc, Weight, Volume, CreateTime, and the IsEnabled and IsReal
 * markers. Each setter stores its argument unchanged and each getter returns it with no parsing,
 * so numbers, times and markers all stay text.
 */
package com.belritro.vinj9y.bean;

public class GoodsAXQ {
	
	private String Guid;
	private String Name;
	private String ProductNum;
	/**
	 * MarketPrice and ShopPrice are separate texts, and nothing here relates them, so any
	 * comparison or difference between them needs both parsed.
	 */
	private String MarketPrice; 
	private String UnitName;
	private String Detail ;
	private String ProductCategoryCode ;
	private String ProductCategoryName;
	private String  OriginalImage;
	/**
	 * MultiImages is a single String; if it holds several image references, the caller must split
	 * them, because this class does no splitting.
	 */
	private String  MultiImages;
	private String  Description;
	private String  Keywords;
	private String  Wap_desc;
	/**
	 * Weight and Volume carry no unit here; each is returned exactly as it was set.
	 */
	private String  Weight;
	private String  Volume;
	/**
	 * CreateTime is text, not a date type, so sorting on it compares strings unless the caller
	 * parses it first.
	 */
	private String  CreateTime;
	/**
	 * IsEnabled and IsReal are strings rather than booleans; a test must compare text and handle
	 * null for an unset value.
	 */
	private String  IsEnabled;
	private String  ShopPrice;
	private String  IsReal;
	
	
	
	public String getGuid() {
		return Guid;
	}
	public void setGuid(String guid) {
		Guid = guid;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getProductNum() {
		return ProductNum;
	}
	public void setProductNum(String productNum) {
		ProductNum = productNum;
	}
	public String getMarketPrice() {
		return MarketPrice;
	}
	public void setMarketPrice(String marketPrice) {
		MarketPrice = marketPrice;
	}
	public String getUnitName() {
		return UnitName;
	}
	public void setUnitName(String unitName) {
		UnitName = unitName;
	}
	public String getDetail() {
		return Detail;
	}
	public void setDetail(String detail) {
		Detail = detail;
	}
	public String getProductCategoryCode() {
		return ProductCategoryCode;
	}
	public void setProductCategoryCode(String productCategoryCode) {
		ProductCategoryCode = productCategoryCode;
	}
	public String getProductCategoryName() {
		return ProductCategoryName;
	}
	public void setProductCategoryName(String productCategoryName) {
		ProductCategoryName = productCategoryName;
	}
	public String getOriginalImage() {
		return OriginalImage;
	}
	public void setOriginalImage(String originalImage) {
		OriginalImage = originalImage;
	}
	public String getMultiImages() {
		return MultiImages;
	}
	public void setMultiImages(String multiImages) {
		MultiImages = multiImages;
	}
	public String getDescription() {
		return Description;
	}
	public void setDescription(String description) {
		Description = description;
	}
	public String getKeywords() {
		return Keywords;
	}
	public void setKeywords(String keywords) {
		Keywords = keywords;
	}
	public String getWap_desc() {
		return Wap_desc;
	}
	public void setWap_desc(String wap_desc) {
		Wap_desc = wap_desc;
	}
	public String getWeight() {
		return Weight;
	}
	public void setWeight(String weight) {
		Weight = weight;
	}
	public String getVolume() {
		return Volume;
	}
	public void setVolume(String volume) {
		Volume = volume;
	}
	public String getCreateTime() {
		return CreateTime;
	}
	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}
	public String getIsEnabled() {
		return IsEnabled;
	}
	public void setIsEnabled(String isEnabled) {
		IsEnabled = isEnabled;
	}
	public String getShopPrice() {
		return ShopPrice;
	}
	public void setShopPrice(String shopPrice) {
		ShopPrice = shopPrice;
	}
	public String getIsReal() {
		return IsReal;
	}
	public void setIsReal(String isReal) {
		IsReal = isReal;
	}
	
}
