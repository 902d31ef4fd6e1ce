package com.belritro.vinj9y.bean;

/**
 * 私人定制的分类.
 */
public class PrivateNews2 {
	private String Name;

	public String getName() {
		return Name;
	}
}
