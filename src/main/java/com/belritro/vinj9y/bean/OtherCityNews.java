/*
 * Holds one shop entry as six strings: MemLoginID, ShopID, SubstationID, shopName, address and
 * Distance. Values are stored and returned unchanged, so Distance stays text and must be parsed
 * before any numeric sort.
 */
package com.belritro.vinj9y.bean;

public class OtherCityNews {
	private String MemLoginID;
	
	public String getMemLoginID() {
		return MemLoginID;
	}

	public void setMemLoginID(String memLoginID) {
		MemLoginID = memLoginID;
	}

	private String ShopID;
	private String SubstationID;
	private String shopName;
	private String address;
	/**
	 * shopName and address are lowercase while the other fields are capitalised, but every getter
	 * still follows bean naming, such as getShopName.
	 */
	private String Distance;	
	
	public String getSubstationID() {
		return SubstationID;
	}

	public void setSubstationID(String substationID) {
		SubstationID = substationID;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getShopID() {
		return ShopID;
	}

	public void setShopID(String shopID) {
		ShopID = shopID;
	}

	public String getDistance() {
		return Distance;
	}

	public void setDistance(String distance) {
		Distance = distance;
	}

	
	
}
