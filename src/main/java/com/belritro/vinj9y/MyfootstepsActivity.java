package com.belritro.vinj9y;

import android.net.Uri;

/**
 * My footprints: the goods the member has browsed, newest first, in the rows of the favourite goods.
 */
public class MyfootstepsActivity extends CollectProduct {

	@Override
	protected String listTitle() {
		return "我的足迹";
	}

	@Override
	protected String listUrl() {
		return "http://api.shop.example/api/ProductBrowse/list?MemLoginID=" + Uri.encode(user.getUsername());
	}

	@Override
	protected String emptyText() {
		return "暂无足迹";
	}
}
