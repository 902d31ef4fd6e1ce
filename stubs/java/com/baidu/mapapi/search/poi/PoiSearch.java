/*
 * Matches a city search only where the keyword is a substring of a place's name or address, in a
 * fixed table of thirteen places in two cities, unlike Baidu's SDK, which asks its server; a null
 * keyword or any other city finds nothing, and an empty page answers RESULT_NOT_FOUND.
 */
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu Map SDK's PoiSearch (Baidu's POI server can't be had): searchInCity
 * looks in a small table of places kept here and answers on the main thread.
 */
public class PoiSearch {
	// city, name, address, latitude, longitude
	private static final Object[][] PLACES = {
			{ "北京市", "天安门广场", "北京市东城区东长安街", 39.9055, 116.3976 },
			{ "北京市", "东华门", "北京市东城区东华门大街", 39.9142, 116.4042 },
			{ "北京市", "王府井百货大楼", "北京市东城区王府井大街255号", 39.9149, 116.4110 },
			{ "北京市", "中关村广场", "北京市海淀区中关村大街", 39.9841, 116.3163 },
			{ "北京市", "北京大学", "北京市海淀区颐和园路5号", 39.9869, 116.3059 },
			{ "北京市", "三里屯太古里", "北京市朝阳区三里屯路19号", 39.9365, 116.4544 },
			{ "北京市", "北京西站", "北京市丰台区莲花池东路118号", 39.8949, 116.3220 },
			{ "上海市", "东方明珠广播电视塔", "上海市浦东新区世纪大道1号", 31.2397, 121.4998 },
			{ "上海市", "外滩", "上海市黄浦区中山东一路", 31.2400, 121.4900 },
			{ "上海市", "南京路步行街", "上海市黄浦区南京东路", 31.2350, 121.4800 },
			{ "上海市", "人民广场", "上海市黄浦区人民大道", 31.2304, 121.4737 },
			{ "上海市", "上海虹桥火车站", "上海市闵行区申贵路1500号", 31.1941, 121.3208 },
			{ "上海市", "徐家汇天主教堂", "上海市徐汇区蒲西路158号", 31.1924, 121.4320 } };

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetPoiSearchResultListener listener;

	private PoiSearch() {
	}

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	/** Releases the listener and drops answers not yet delivered. */
	public void destroy() {
		listener = null;
		handler.removeCallbacksAndMessages(null);
	}

	public boolean searchInCity(PoiCitySearchOption option) {
		// 城市相同，关键字在名称或地址中
		List<PoiInfo> found = new ArrayList<PoiInfo>();
		for (Object[] place : PLACES) {
			String name = (String) place[1];
			String address = (String) place[2];
			if (place[0].equals(option.city) && option.keyword != null
					&& (name.contains(option.keyword) || address.contains(option.keyword))) {
				PoiInfo info = new PoiInfo();
				info.name = name;
				info.address = address;
				info.location = new LatLng((Double) place[3], (Double) place[4]);
				found.add(info);
			}
		}
		// 分页: 第pageNum页, 每页最多pageCapacity个
		int from = Math.min(option.pageNum * option.pageCapacity, found.size());
		int to = Math.min(from + option.pageCapacity, found.size());
		final PoiResult result;
		if (from < to) {
			result = new PoiResult(SearchResult.ERRORNO.NO_ERROR,
					new ArrayList<PoiInfo>(found.subList(from, to)));
		} else {
			result = new PoiResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, new ArrayList<PoiInfo>());
		}
		final OnGetPoiSearchResultListener l = listener;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (l != null) {
					l.onGetPoiResult(result);
				}
			}
		});
		return true;
	}
}
