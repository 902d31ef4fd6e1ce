/*
 * Plain data holder for one banner theme: its title, description, theme and share image addresses,
 * guid and url, read and written only through getters and setters. EntryPagerAdapter reads the
 * guid, title, description and share image when a banner page is tapped.
 */
package com.example.adapter;

public class EntryImageNews {
       private String ShareImage;
       private String ThemeDescription;
       private String ThemeTitle;
       private String ThemeImage;
       private String Guid;
       private String url;
	public String getShareImage() {
		return ShareImage;
	}
	public void setShareImage(String shareImage) {
		ShareImage = shareImage;
	}
	public String getThemeDescription() {
		return ThemeDescription;
	}
	public void setThemeDescription(String themeDescription) {
		ThemeDescription = themeDescription;
	}
	public String getThemeTitle() {
		return ThemeTitle;
	}
	public void setThemeTitle(String themeTitle) {
		ThemeTitle = themeTitle;
	}
	public String getThemeImage() {
		return ThemeImage;
	}
	public void setThemeImage(String themeImage) {
		ThemeImage = themeImage;
	}
	public String getGuid() {
		return Guid;
	}
	public void setGuid(String guid) {
		Guid = guid;
	}
       
       public String getUrl()
	{
		return url;
	}
	public void setUrl(String url)
	{
		this.url = url;
	}

}
