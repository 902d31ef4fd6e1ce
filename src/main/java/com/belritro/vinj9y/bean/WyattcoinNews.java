/*
 * Holds one entry of the user's coin record: the member login, a date, the operation type, an
 * amount, a state and a memo, all as strings behind plain getters and setters.
 */
package com.belritro.vinj9y.bean;

/**
 * 我的悦币
 * 
 */
public class WyattcoinNews {
	private String MemLoginID;// 用户名
	private String Date;// 日期
	private String OperateType;// 状态
	/**
	 * The amount is text, so totals need parsing first; the date string likewise has no format
	 * enforced here.
	 */
	private String OperateMoney;// 金额
	private String state;
	private String Memo;

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getMemo() {
		return Memo;
	}

	public void setMemo(String memo) {
		Memo = memo;
	}

	public String getMemLoginID() {
		return MemLoginID;
	}

	public void setMemLoginID(String memLoginID) {
		MemLoginID = memLoginID;
	}

	public String getDate() {
		return Date;
	}

	public void setDate(String date) {
		Date = date;
	}

	public String getOperateType() {
		return OperateType;
	}

	public void setOperateType(String operateType) {
		OperateType = operateType;
	}

	public String getOperateMoney() {
		return OperateMoney;
	}

	public void setOperateMoney(String operateMoney) {
		OperateMoney = operateMoney;
	}
}
