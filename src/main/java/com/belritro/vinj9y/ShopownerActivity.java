/*
 * Shows the shop of the logged-in owner: onCreate builds a Volley queue, wires the back and enter
 * buttons, then requests the shop record for the current username. The response fills the text
 * views and sets ShopID and MemLoginID. The enter button reads those two fields only when tapped,
 * so it passes whatever the last response stored, or null if none has arrived yet. onDestroy
 * cancels the request by its tag.
 */
package com.belritro.vinj9y;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.belritro.menutree.UserEntity;
import com.caldenia.mall.R;

import org.json.JSONObject;

/**
 * My shop: the shop of the logged-in shop owner, with a button into its storefront (DianMianActivity2).
 */
public class ShopownerActivity extends Activity {
	private JsonObjectRequest getshop_task;
	private RequestQueue quest;
	private UserEntity user;
	private String ShopID, MemLoginID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shopowner);
		quest = Volley.newRequestQueue(this);
		user = new UserEntity(this);
		initLayout();
		GetShopInfo();
	}

	@Override
	protected void onDestroy() {
		// Cancelling by this activity's tag drops the pending shop request so its listener does
		// not write into views of a destroyed screen; stop then halts the queue's dispatch
		// threads.
		quest.cancelAll(this);
		quest.stop();
		super.onDestroy();
	}

	public void initLayout() {
		((LinearLayout) findViewById(R.id.back))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		((TextView) findViewById(R.id.title)).setText(getIntent()
				.getStringExtra("title"));
		// 进入店铺
		((Button) findViewById(R.id.enter))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(ShopownerActivity.this,
								DianMianActivity2.class);
						// The values are read at click time, not when the listener is created, so
						// a click after the response carries the fetched ids.
						intent.putExtra("shopID", ShopID);
						intent.putExtra("city", user.getCity());
						intent.putExtra("count", 0);
						intent.putExtra("MemLoginID", MemLoginID);
						startActivity(intent);
					}
				});
	}

	// 店铺信息, 按店主的登录名查找
	private void GetShopInfo() {
		getshop_task = new JsonObjectRequest(
				"http://api.shop.example/api/shopsinfo/" + user.getUsername(),
				null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject mresponse) {
						// A response without a "Shop" object returns early, leaving the text views
						// empty and both ids unchanged.
						JSONObject shop = mresponse.optJSONObject("Shop");
						if (shop == null) {
							return;
						}
						ShopID = shop.optString("ShopID");
						MemLoginID = shop.optString("MemLoginID");
						((TextView) findViewById(R.id.shopname)).setText(shop
								.optString("ShopName"));
						((TextView) findViewById(R.id.address)).setText(shop
								.optString("AddressValue").replaceAll(",", "")
								+ shop.optString("Address"));
						String phone = shop.optString("Phone");
						// optString yields an empty string for a missing key, so Tel is used both
						// when Phone is absent and when it is empty.
						if ("".equals(phone)) {
							phone = shop.optString("Tel");
						}
						((TextView) findViewById(R.id.phone)).setText(phone);
						((TextView) findViewById(R.id.memo)).setText(shop
								.optString("Memo"));
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
						Toast.makeText(ShopownerActivity.this, "未知错误，请检查网络",
								Toast.LENGTH_SHORT).show();
					}
				});
		// The tag is what lets cancelAll(this) in onDestroy find this request.
		getshop_task.setTag(this);
		quest.add(getshop_task);
	}
}
