/*
 * Wraps a single image URL string for a slideshow entry, with one getter and one setter.
 */
package com.belritro.vinj9y.bean;

/**
 * 幻灯片图片实体类
 * 
 *
 */

public class ImageNews {

	private String ThemeImage;// 图片url

	public String getThemeImage() {
		return ThemeImage;
	}

	public void setThemeImage(String themeImage) {
		ThemeImage = themeImage;
	}

}
