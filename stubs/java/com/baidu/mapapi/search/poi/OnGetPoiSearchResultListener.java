package com.baidu.mapapi.search.poi;

/**
 * Stand-in for the Baidu Map SDK's POI search listener (v3.x shape: exactly these two methods).
 */
public interface OnGetPoiSearchResultListener {
	void onGetPoiResult(PoiResult result);

	void onGetPoiDetailResult(PoiDetailResult result);
}
