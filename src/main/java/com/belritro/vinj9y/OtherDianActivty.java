/*
 * Lists other shops in the same city and returns the chosen one to the caller. onCreate reads the
 * "city" and "ShopName" extras and queues a Volley GET built from MainActivity1's coordinates and
 * the city. The response listener fills list, leaving out the shop whose name matches ShopName. It
 * then sends message 1 to handler, which binds the adapter, shows the count and installs a click
 * listener. A click puts the shop's ids in the result intent and finishes.
 */
package com.belritro.vinj9y;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.adapter.OtherDianAdpater;
import com.belritro.vinj9y.bean.OtherCityNews;
import com.caldenia.mall.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OtherDianActivty extends Activity {

	private ListView listView;
	private RequestQueue queue;
	private List<OtherCityNews> list;
	private OtherDianAdpater adpater;
	private TextView otherdian_count;
	/**
	 * city is both a query parameter of the request and a value passed back in the result intent.
	 */
	private String city;
	private String ShopName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.otherdian);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		city = bundle.getString("city");
		ShopName=bundle.getString("ShopName");
		// The queue must exist before getData, which adds its request to it.
		queue = Volley.newRequestQueue(this);
		listView = (ListView) findViewById(R.id.otherDian);
		otherdian_count = (TextView) findViewById(R.id.otherdian_count);

		getData();
	}

	/**
	 * Stops the queue's dispatch when the screen is destroyed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		queue.stop();
	}

	/**
	 * Runs on the main thread. Case 1 is the only message handled and needs list to be filled
	 * already.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				adpater = new OtherDianAdpater(list, OtherDianActivty.this);
				listView.setAdapter(adpater);
				// The count shows the list size after the current shop was filtered out.
				otherdian_count.setText("本市其他" + list.size() + "家店铺");
				listView.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View ConverView, int poistion, long id) {

						Intent intent = new Intent();
						intent.putExtra("ShopID", list.get(poistion).getShopID());
						intent.putExtra("IsPlatform", "0");
						intent.putExtra("MemLoginID", list.get(poistion).getMemLoginID());
						// Sent as a string one greater than the listed shops; for example, 3
						// listed shops give "4".
						intent.putExtra("count", (list.size() + 1) + "");
						intent.putExtra("city", city);
						// 0X0C8 is 200 in decimal; the caller tells this result apart by that
						// code.
						setResult(0X0C8, intent);
						finish();
					}
				});

			}

			}

		}
	};

	public void getData() {
		// A fresh list on each call, so repeated loads do not pile up entries.
		list = new ArrayList<OtherCityNews>();
		// Asks for page 1 with a page size of 500, with the coordinates read from static fields on
		// MainActivity1.
		StringRequest request = new StringRequest(Request.Method.GET,
				"http://mall-api.example/api/nearshops?longitude=" + MainActivity1.lng + "&latitude="
						+ MainActivity1.lat + "&pageIndex=1&pageCount=500&CtiyDomainName=" + city,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {

						JSONObject jo;
						try {
							jo = new JSONObject(response);
							JSONArray ja = jo.getJSONArray("Data");
							for (int i = 0; i < ja.length(); i++) {
								JSONObject jt = ja.getJSONObject(i);
								OtherCityNews news = new OtherCityNews();
								news.setShopID(jt.getString("ShopID"));
								news.setShopName(jt.getString("ShopName"));
								news.setMemLoginID(jt.getString("MemLoginID"));
								// Exact name match: the shop being viewed is dropped. Its bean is
								// already built but is never added.
								if(ShopName.equals(jt.getString("ShopName"))){
									continue;
								}
								list.add(news);
							}
							Message message = new Message();
							message.what = 1;
							handler.sendMessage(message);
						} catch (JSONException e) {
							e.printStackTrace();
							// Parse errors still send message 1, so any shops parsed before the
							// bad entry are shown.
							handler.sendEmptyMessage(1);
						}

					}

				}, new Response.ErrorListener() {

					// On error a short notice is shown. No message is sent, so the adapter and click
					// handling are never set.
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(OtherDianActivty.this, "加载失败", Toast.LENGTH_SHORT).show();
					}
				});

		// Only queues the request; the listeners above run later, when the reply arrives.
		queue.add(request);
	}

}
