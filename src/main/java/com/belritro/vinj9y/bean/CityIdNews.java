/*
 * Holds a cityD value and a distance, both kept as unchecked strings that callers must parse.
 */
package com.belritro.vinj9y.bean;

public class CityIdNews {
	private  String cityD;
	private String distance;
	public String getCityD() {
		return cityD;
	}
	public void setCityD(String cityD) {
		this.cityD = cityD;
	}
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	
}
