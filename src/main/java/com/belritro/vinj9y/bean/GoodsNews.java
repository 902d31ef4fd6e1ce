/*
 * Holds the text values for one goods item: shop and member identifiers, names, five image fields,
 * two prices, stock and buy counts, detail, description, category, attributes, ProductGuid,
 * SpecificationProudct, keywords and three fee values. Every field is a String and each setter
 * stores its argument unchanged, so prices, counts and fees must be parsed by callers. The class
 * implements Serializable, and standard Java serialization can write every instance because each
 * field is a String; a new field must also be serializable to keep that true.
 */
package com.belritro.vinj9y.bean;

import java.io.Serializable;

/**
 * 商品数据
 * 
 */
public class GoodsNews implements Serializable {
	/**
	 * No serialVersionUID is declared, so Java derives one from the shape of the class. Adding,
	 * removing or retyping a field changes that value, and data serialized before such a change
	 * will not read back.
	 */
	private String ShopID;
	private String MemLoginID;
	private String Guid;
	private String SubstationID;
	private String Name;
	private String OriginalImage;
	private String MarketPrice;
	private String ThumbImage;
	private String SmallImage;
	private String MultiImages;
	private String UnitName;

	/**
	 * ShopPrice and MarketPrice are separate texts; nothing here compares them or checks that they
	 * are numbers.
	 */
	private String ShopPrice;

	private String Detail;
	private String Description;

	private String ProductCategoryCode;
	private String ShopName;
	/**
	 * RepertoryCount and BuyNumber are text, so a caller computing with them must parse each one,
	 * and a null or non-numeric value will fail that parse.
	 */
	private String RepertoryCount;
	private String IsReal;
	 /**
	  * ImagesList sits alongside OriginalImage, ThumbImage, SmallImage and MultiImages; each is
	  * kept separately and none is derived from another.
	  */
	 private String ImagesList;
	private String BuyNumber;
	private String Attributes;
	/**
	 * ProductGuid is kept apart from Guid; setting one leaves the other unchanged, and the two are
	 * never compared here.
	 */
	private String ProductGuid;
	private String SpecificationProudct;
	private String ProductNum;
	private String Wap_desc;
	private String Keywords;
	
	
	/**
	 * The three fee fields are independent strings; no total is computed, and any of them stays
	 * null if its setter is never called.
	 */
	private String Ems_fee;
	private String Express_fee;
	private String Post_fee;
	
	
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

	public String getProductNum() {
		return ProductNum;
	}

	public void setProductNum(String productNum) {
		ProductNum = productNum;
	}

	public String getProductGuid() {
		return ProductGuid;
	}

	public void setProductGuid(String productGuid) {
		ProductGuid = productGuid;
	}

	public String getPost_fee() {
		return Post_fee;
	}

	public void setPost_fee(String post_fee) {
		Post_fee = post_fee;
	}

	public String getEms_fee() {
		return Ems_fee;
	}

	public void setEms_fee(String ems_fee) {
		Ems_fee = ems_fee;
	}

	public String getExpress_fee() {
		return Express_fee;
	}

	public void setExpress_fee(String express_fee) {
		Express_fee = express_fee;
	}

	/**
	 * The accessors keep the SpecificationProudct spelling, so callers must use this exact name.
	 */
	public String getSpecificationProudct() {
		return SpecificationProudct;
	}

	public void setSpecificationProudct(String specificationProudct) {
		SpecificationProudct = specificationProudct;
	}

	public String getIsReal() {
		return IsReal;
	}

	public void setIsReal(String isReal) {
		IsReal = isReal;
	}

	public String getMemLoginID() {
		return MemLoginID;
	}

	public void setMemLoginID(String memLoginID) {
		MemLoginID = memLoginID;
	}

	public String getBuyNumber() {
		return BuyNumber;
	}

	public void setBuyNumber(String buyNumber) {
		BuyNumber = buyNumber;
	}

	public String getAttributes() {
		return Attributes;
	}

	public void setAttributes(String attributes) {
		Attributes = attributes;
	}

	public String getMarketPrice() {
		return MarketPrice;
	}

	public void setMarketPrice(String marketPrice) {
		MarketPrice = marketPrice;
	}

	public String getShopID() {
		return ShopID;
	}

	public void setShopID(String shopID) {
		ShopID = shopID;
	}

	public String getSubstationID() {
		return SubstationID;
	}

	public void setSubstationID(String substationID) {
		SubstationID = substationID;
	}

	 

	public String getImagesList() {
		return ImagesList;
	}

	public void setImagesList(String imagesList) {
		ImagesList = imagesList;
	}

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

	public String getOriginalImage() {
		return OriginalImage;
	}

	public void setOriginalImage(String originalImage) {
		OriginalImage = originalImage;
	}

	public String getThumbImage() {
		return ThumbImage;
	}

	public void setThumbImage(String thumbImage) {
		ThumbImage = thumbImage;
	}

	public String getSmallImage() {
		return SmallImage;
	}

	public void setSmallImage(String smallImage) {
		SmallImage = smallImage;
	}

	public String getMultiImages() {
		return MultiImages;
	}

	public void setMultiImages(String multiImages) {
		MultiImages = multiImages;
	}

	public String getRepertoryCount() {
		return RepertoryCount;
	}

	public void setRepertoryCount(String repertoryCount) {
		RepertoryCount = repertoryCount;
	}

	public String getUnitName() {
		return UnitName;
	}

	public void setUnitName(String unitName) {
		UnitName = unitName;
	}

	public String getShopPrice() {
		return ShopPrice;
	}

	public void setShopPrice(String shopPrice) {
		ShopPrice = shopPrice;
	}

	public String getDetail() {
		return Detail;
	}

	public void setDetail(String detail) {
		Detail = detail;
	}

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		Description = description;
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

}
