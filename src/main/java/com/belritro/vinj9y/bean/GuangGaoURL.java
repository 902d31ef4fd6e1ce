package com.belritro.vinj9y.bean;

/**
 * Guid, ThemeImage and Url are stored as given. Url is not checked. imgurl is the full address of the image shown.
 */
public class GuangGaoURL {
	private String Guid;
	private String ThemeImage;
	private String Url;
	public String getGuid() {
		return Guid;
	}
	public void setGuid(String guid) {
		Guid = guid;
	}
	public String getThemeImage() {
		return ThemeImage;
	}
	public void setThemeImage(String themeImage) {
		ThemeImage = themeImage;
	}
	public String getUrl() {
		return Url;
	}
	public void setUrl(String url) {
		Url = url;
	}
	
	private String imgurl;
	public String getImgurl() {
		return imgurl;
	}
	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}
}
