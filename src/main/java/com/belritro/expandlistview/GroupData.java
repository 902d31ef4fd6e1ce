/*
 * Holds one group of entries: a price, a shop name and shop ID, a list of ChildData items, and a
 * selection flag. It is a plain bean whose fields are filled through the four-argument constructor
 * or the setters.
 */
package com.belritro.expandlistview;

import java.util.List;

public class GroupData
{
	private String Price;
	private String Shop;
	private String ShopID;
	private List<ChildData> Data;
	/**
	 * Not set by either constructor, so it starts false until setGroupSelected is called.
	 */
	private boolean groupSelected;
	
	
	


	public GroupData(String price, String shop, String shopID,
			List<ChildData> data) {
		super();
		Price = price;
		Shop = shop;
		ShopID = shopID;
		Data = data;
	}
	
	

	/**
	 * Leaves every reference field null, so callers must use the setters before reading.
	 */
	public GroupData() {
		super();
		
	}



	public String getPrice() {
		return Price;
	}

	public void setPrice(String price) {
		Price = price;
	}

	public String getShop() {
		return Shop;
	}

	public void setShop(String shop) {
		Shop = shop;
	}

	public String getShopID() {
		return ShopID;
	}

	public void setShopID(String shopID) {
		ShopID = shopID;
	}

	public List<ChildData> getData() {
		return Data;
	}

	/**
	 * Stores the given list reference itself, so later changes to that list show through getData.
	 */
	public void setData(List<ChildData> data) {
		Data = data;
	}



	public boolean isGroupSelected() {
		return groupSelected;
	}

	public void setGroupSelected(boolean groupSelected) {
		this.groupSelected = groupSelected;
	}
	
	
}
