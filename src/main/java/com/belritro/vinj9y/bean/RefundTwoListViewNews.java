package com.belritro.vinj9y.bean;

/**
 * 退款订单的商品.
 */
public class RefundTwoListViewNews {
	private String Number;
	private String Title;
	private String UnitPrice;
	private String Year;
	private String Amount;

	public String getNumber() {
		return Number;
	}

	public String getTitle() {
		return Title;
	}

	public String getUnitPrice() {
		return UnitPrice;
	}

	public String getYear() {
		return Year;
	}

	public String getAmount() {
		return Amount;
	}
}
