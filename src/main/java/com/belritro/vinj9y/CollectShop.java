/*
 * Turns the favourite-goods screen into a favourite-shops screen by overriding its URL, title, row
 * view and the Intent a row opens. Loading, parsing, the empty text and the Volley queue all come
 * from the parent unchanged.
 */
package com.belritro.vinj9y;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caldenia.mall.R;

import java.util.Map;

/**
 * Favourite shops: the member's favourite shops, in the list of the favourite goods; a row opens the shop page.
 */
public class CollectShop extends CollectProduct {

	@Override
	protected String listTitle() {
		return "店铺收藏";
	}

	@Override
	protected String listUrl() {
		return "http://api.shop.example/api/Shopcollect/list?MemLoginID=" + Uri.encode(user.getUsername());
	}

	@Override
	protected Intent open(Map<String, String> row) {
		// The city comes from the stored user rather than from the row, and count is always passed
		// as 0 from this list.
		Intent intent = new Intent(getApplicationContext(), DianMianActivity2.class);
		intent.putExtra("shopID", row.get("ShopID"));
		intent.putExtra("city", user.getCity());
		intent.putExtra("count", 0);
		intent.putExtra("MemLoginID", row.get("MemLoginID"));
		return intent;
	}

	/** A row: name and address */
	@Override
	protected View row(Map<String, String> row, ViewGroup parent) {
		// Uses its own row layout, with the shop name and address instead of an image and a price.
		View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.collectshopitem, parent, false);
		((TextView) view.findViewById(R.id.name)).setText(row.get("ShopName"));
		((TextView) view.findViewById(R.id.address)).setText(row.get("Address"));
		return view;
	}
}
