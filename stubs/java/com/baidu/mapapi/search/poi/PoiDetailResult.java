package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Stand-in for the Baidu Map SDK's PoiDetailResult. The stand-in search never gives details.
 */
public class PoiDetailResult extends SearchResult {
}
