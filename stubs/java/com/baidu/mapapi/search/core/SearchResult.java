package com.baidu.mapapi.search.core;

/**
 * Stand-in for the Baidu Map SDK's SearchResult: the outcome of a search.
 */
public class SearchResult {
	public ERRORNO error;

	public enum ERRORNO {
		NO_ERROR, RESULT_NOT_FOUND
	}
}
