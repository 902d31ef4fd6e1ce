package com.belritro.vinj9y.bean;

/**
 * 退款订单.
 */
public class RefundListViewNews {
	private String Goodsnum;
	private String Address;
	private String State;
	private String Integral;
	private String YueMoney;
	private String TruePay;

	public String getGoodsnum() {
		return Goodsnum;
	}

	public String getAddress() {
		return Address;
	}

	public String getState() {
		return State;
	}

	public String getIntegral() {
		return Integral;
	}

	public String getYueMoney() {
		return YueMoney;
	}

	public String getTruePay() {
		return TruePay;
	}
}
