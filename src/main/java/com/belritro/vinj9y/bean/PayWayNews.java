/*
 * Carries one payment option returned by the server: its name, a payment type code, a merchant
 * number and an order number, all as strings.
 */
package com.belritro.vinj9y.bean;

/**
 * 返回的 支付 参数实体类
 * 
 *
 */

public class PayWayNews {
	private String NAME;// 支付名称 UMS, PlanetPay
	/**
	 * The type code is a string, so callers compare text such as "0" rather than integers.
	 */
	private String PaymentType;// 支付类型 ( 0 微信支付 1 支付宝支付 2 paypal支付 3 PlanetPay )
	private String MerchantCode; // 商户号

	private String OrderID;// 订单号

	public String getNAME() {
		return NAME;
	}

	public void setNAME(String nAME) {
		NAME = nAME;
	}

	public String getPaymentType() {
		return PaymentType;
	}

	public void setPaymentType(String paymentType) {
		PaymentType = paymentType;
	}

	public String getMerchantCode() {
		return MerchantCode;
	}

	public void setMerchantCode(String merchantCode) {
		MerchantCode = merchantCode;
	}

	public String getOrderID() {
		return OrderID;
	}

	public void setOrderID(String orderID) {
		OrderID = orderID;
	}
}
