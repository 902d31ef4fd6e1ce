/*
 * Holds a single address string for the user's location, with one getter and one setter.
 */
package com.belritro.vinj9y.bean;

/**
 *
 * 我的位置
 * 
 */
public class OtherDianNews {
	private String Address;// 地址

	public String getAddress() {
		return Address;
	}

	public void setAddress(String address) {
		Address = address;
	}

}
