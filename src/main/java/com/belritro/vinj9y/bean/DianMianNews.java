package com.belritro.vinj9y.bean;

/**
 * 门店信息 (shopsinfo).
 */
public class DianMianNews {
	private String Address;
	private String AddressValue;
	private String Banner;
	private String CompanyIntroduce;
	private String MemLoginID;
	private String Memo;
	private String Phone;
	private String ShopName;
	private String Tel;
	private String ShopID;
	private String Guid;

	public String getAddress() {
		return Address;
	}

	public void setAddress(String address) {
		Address = address;
	}

	public String getAddressValue() {
		return AddressValue;
	}

	public void setAddressValue(String addressValue) {
		AddressValue = addressValue;
	}

	public String getBanner() {
		return Banner;
	}

	public void setBanner(String banner) {
		Banner = banner;
	}

	public String getCompanyIntroduce() {
		return CompanyIntroduce;
	}

	public void setCompanyIntroduce(String companyIntroduce) {
		CompanyIntroduce = companyIntroduce;
	}

	public String getMemLoginID() {
		return MemLoginID;
	}

	public void setMemLoginID(String memLoginID) {
		MemLoginID = memLoginID;
	}

	public String getMemo() {
		return Memo;
	}

	public void setMemo(String memo) {
		Memo = memo;
	}

	public String getPhone() {
		return Phone;
	}

	public void setPhone(String phone) {
		Phone = phone;
	}

	public String getShopName() {
		return ShopName;
	}

	public void setShopName(String shopName) {
		ShopName = shopName;
	}

	public String getTel() {
		return Tel;
	}

	public void setTel(String tel) {
		Tel = tel;
	}

	public void setShopID(String shopID) {
		ShopID = shopID;
	}

	public void setGuid(String guid) {
		Guid = guid;
	}
}
