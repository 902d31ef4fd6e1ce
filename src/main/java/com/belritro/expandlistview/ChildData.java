/*
 * Holds one cart line item: product, shop, specification, price, fee and stock values, plus a
 * selection flag for its row. Nineteen values come in through the constructor; the rest stay null
 * until their setters run. Getters and setters are plain field access with no checks or parsing.
 * The one static field, Count, is shared by every instance.
 */
package com.belritro.expandlistview;

public class ChildData {
	/**
	 * Defaults to false, but the constructor always overwrites it with its second argument.
	 */
	private boolean childSelected = false;	
	private String Guid;
	private String MemLoginID;
	private String ProductGuid;
	private String OriginalImge;
	private String Name;
	private String RepertoryNumber;
	private String Attributes;
	private String ExtensionAttriutes;
	private int BuyNumber;
	/**
	 * Both prices are doubles; each can be set through a double or an int overload, and both
	 * overloads write this same field.
	 */
	private double MarketPrice;
	private double BuyPrice;
	private int IsJoinActivity;
	private String CreateTime;
	private String ShopID;
	private String ShopName;
	private String SpecificationName;
	private String SpecificationValue;
	/**
	 * Kept as the raw string it is given, like GoodsStock and ShopPrice, so callers must parse it
	 * before doing any arithmetic.
	 */
	private String RepertoryCount;
	/**
	 * This field and the ones below it through isvisible are not constructor parameters, so a
	 * freshly built instance holds null for each until its setter is called.
	 */
	private String Post_fee;
	private String Express_fee;
	private String Ems_fee;
	private String SubstationID;
	private String GoodsStock;
	private String IsPlatform;
	private String IsReal;
	private String ShopPrice;
	private String ShopID2;
	private String isvisible;
	
	public String getIsvisible() {
		return isvisible;
	}

	public void setIsvisible(String isvisible) {
		this.isvisible = isvisible;
	}

	public String getGoodsStock() {
		return GoodsStock;
	}

	public void setGoodsStock(String goodsStock) {
		GoodsStock = goodsStock;
	}

	public String getShopPrice() {
		return ShopPrice;
	}

	public void setShopPrice(String shopPrice) {
		ShopPrice = shopPrice;
	}

	public String getIsPlatform() {
		return IsPlatform;
	}

	public void setIsPlatform(String isPlatform) {
		IsPlatform = isPlatform;
	}

	public String getIsReal() {
		return IsReal;
	}

	public void setIsReal(String isReal) {
		IsReal = isReal;
	}

	public void setMarketPrice(double marketPrice) {
		MarketPrice = marketPrice;
	}

	public void setBuyPrice(double buyPrice) {
		BuyPrice = buyPrice;
	}

	/**
	 * Static, so it reads the one value shared by all instances rather than anything specific to
	 * this object.
	 */
	public static int getCount() {
		return Count;
	}

	/**
	 * An instance method that writes the static field, so calling it on any object changes the
	 * value that getCount returns for every object.
	 */
	public void setCount(int count) {
		Count = count;
	}

	/**
	 * Starts at 0 and nothing in this class changes it except setCount.
	 */
	private static int Count = 0;

	public boolean isChildSelected() {
		return childSelected;
	}

	public void setChildSelected(boolean childSelected) {
		this.childSelected = childSelected;
	}

	public String getGuid() {
		return Guid;
	}

	public void setGuid(String guid) {
		Guid = guid;
	}

	public String getMemLoginID() {
		return MemLoginID;
	}

	public void setMemLoginID(String memLoginID) {
		MemLoginID = memLoginID;
	}

	public String getProductGuid() {
		return ProductGuid;
	}

	public void setProductGuid(String productGuid) {
		ProductGuid = productGuid;
	}

	public String getOriginalImge() {
		return OriginalImge;
	}

	public void setOriginalImge(String originalImge) {
		OriginalImge = originalImge;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getRepertoryNumber() {
		return RepertoryNumber;
	}

	public void setRepertoryNumber(String repertoryNumber) {
		RepertoryNumber = repertoryNumber;
	}

	public String getAttributes() {
		return Attributes;
	}

	public void setAttributes(String attributes) {
		Attributes = attributes;
	}

	public String getExtensionAttriutes() {
		return ExtensionAttriutes;
	}

	public void setExtensionAttriutes(String extensionAttriutes) {
		ExtensionAttriutes = extensionAttriutes;
	}

	public int getBuyNumber() {
		return BuyNumber;
	}

	public void setBuyNumber(int buyNumber) {
		BuyNumber = buyNumber;
	}

	
	/**
	 * @return the marketPrice
	 */
	public double getMarketPrice() {
		return MarketPrice;
	}

	/**
	 * @param marketPrice the marketPrice to set
	 */
	public void setMarketPrice(int marketPrice) {
		MarketPrice = marketPrice;
	}

	/**
	 * @return the buyPrice
	 */
	public double getBuyPrice() {
		return BuyPrice;
	}

	/**
	 * @param buyPrice the buyPrice to set
	 */
	public void setBuyPrice(int buyPrice) {
		BuyPrice = buyPrice;
	}

	public int getIsJoinActivity() {
		return IsJoinActivity;
	}

	public void setIsJoinActivity(int isJoinActivity) {
		IsJoinActivity = isJoinActivity;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	public String getShopID() {
		return ShopID;
	}

	public void setShopID(String shopID) {
		ShopID = shopID;
	}

	public String getShopName() {
		return ShopName;
	}

	public void setShopName(String shopName) {
		ShopName = shopName;
	}

	public String getSpecificationName() {
		return SpecificationName;
	}

	public void setSpecificationName(String specificationName) {
		SpecificationName = specificationName;
	}

	public String getSpecificationValue() {
		return SpecificationValue;
	}

	public void setSpecificationValue(String specificationValue) {
		SpecificationValue = specificationValue;
	}

	public String getRepertoryCount() {
		return RepertoryCount;
	}

	public void setRepertoryCount(String repertoryCount) {
		RepertoryCount = repertoryCount;
	}
	
	/**
	 * The second parameter is the selection flag, placed between guid and memLoginID, so
	 * positional calls must keep this exact order of nineteen arguments.
	 */
	public ChildData(String guid, boolean childSelected2,
			String memLoginID, String productGuid, String originalImge,
			String name, String repertoryNumber, String attributes,
			String extensionAttriutes, int buyNumber, double marketPrice,
			double buyPrice, int isJoinActivity, String createTime,
			String shopID, String shopName, String specificationName,
			String specificationValue, String repertoryCount) {
		super();
		Guid = guid;
		this.childSelected = childSelected2;
		MemLoginID = memLoginID;
		ProductGuid = productGuid;
		OriginalImge = originalImge;
		Name = name;
		RepertoryNumber = repertoryNumber;
		Attributes = attributes;
		ExtensionAttriutes = extensionAttriutes;
		BuyNumber = buyNumber;
		MarketPrice = marketPrice;
		BuyPrice = buyPrice;
		IsJoinActivity = isJoinActivity;
		CreateTime = createTime;
		ShopID = shopID;
		ShopName = shopName;
		SpecificationName = specificationName;
		SpecificationValue = specificationValue;
		RepertoryCount = repertoryCount;
	}

	public String getShopID2() {
		return ShopID2;
	}

	public void setShopID2(String shopID2) {
		ShopID2 = shopID2;
	}

	public String getPost_fee() {
		return Post_fee;
	}

	public void setPost_fee(String post_fee) {
		Post_fee = post_fee;
	}

	public String getExpress_fee() {
		return Express_fee;
	}

	public void setExpress_fee(String express_fee) {
		Express_fee = express_fee;
	}

	public String getEms_fee() {
		return Ems_fee;
	}

	public void setEms_fee(String ems_fee) {
		Ems_fee = ems_fee;
	}

	public String getSubstationID() {
		return SubstationID;
	}

	public void setSubstationID(String substationID) {
		SubstationID = substationID;
	}
	
	
}
