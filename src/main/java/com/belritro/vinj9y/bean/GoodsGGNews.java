/*
 * Holds one specification entry as six strings: Guid, Detail, Specid, SpecValueid, SpecValueName
 * and SpecName. GuiGeItmeAdpater1 shows the SpecValueName of each entry, and GoodsGGnewsOne groups
 * entries into a list.
 */
package com.belritro.vinj9y.bean;

public class GoodsGGNews {
	private String Guid;
	private String Detail;
	/**
	 * Specid and SpecValueid are text identifiers and are never checked against each other here.
	 */
	private String Specid;
	private String SpecValueid;
	private String SpecValueName;
	private String SpecName;
	
	
	public String getGuid() {
		return Guid;
	}
	public void setGuid(String guid) {
		Guid = guid;
	}
	public String getDetail() {
		return Detail;
	}
	public void setDetail(String detail) {
		Detail = detail;
	}
	public String getSpecid() {
		return Specid;
	}
	public void setSpecid(String specid) {
		Specid = specid;
	}
	public String getSpecValueid() {
		return SpecValueid;
	}
	public void setSpecValueid(String specValueid) {
		SpecValueid = specValueid;
	}
	public String getSpecValueName() {
		return SpecValueName;
	}
	public void setSpecValueName(String specValueName) {
		SpecValueName = specValueName;
	}
	public String getSpecName() {
		return SpecName;
	}
	public void setSpecName(String specName) {
		SpecName = specName;
	}
	
}
