/*
 * Screen for other shops that stock a product. onCreate reads the "shopId" and "Guid" extras,
 * creates a Volley queue and sets a row-click listener that starts an intent and closes the
 * screen. When handler receives message 1 it binds list through OtherShopAdpater, showing a notice
 * first if list is null. onDestroy stops the queue.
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
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.example.adapter.OtherShopAdpater;
import com.belritro.vinj9y.bean.OtherShopNews;
import com.caldenia.mall.R;

import java.util.List;

public class OtherShopActivity extends Activity {
	private RequestQueue queue;
	/**
	 * Request address with every query parameter, including product, spec, coordinates and paging,
	 * fixed in the string.
	 */
	private final String URL = "http://mall-api.example/api/getstock?ProductGuid=93336975-abe3-40e2-a463-cb29e9fd5653&SpecDetail=%E8%A4%90%E8%89%B2,3|100,184&Longitude=116&Latitude=38&pageIndex=1&pageCount=5";
	private ListView listView;
	private String Guid;
	private String shopID;
	private String IsPlatform;
	private List<OtherShopNews> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.othershop);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The extra keys are "shopId" and "Guid", in that case.
		shopID = bundle.getString("shopId");
		Guid = bundle.getString("Guid");

		queue = Volley.newRequestQueue(this);
		listView = (ListView) findViewById(R.id.othershop);
 
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("ShopName", list.get(position).getShopName());
				startActivity(intent);
				finish();
			}
		});

	}

	@Override
	protected void onDestroy() {
		// The queue is stopped before the base class tears the screen down.
		queue.stop();
		super.onDestroy();
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				// A null list only adds a toast; the adapter is still created and set afterward.
				if (list == null) {
					Toast.makeText(getApplicationContext(), "当前附近没有其他店面", Toast.LENGTH_SHORT).show();
				}
				OtherShopAdpater adpater = new OtherShopAdpater(list, getApplicationContext());
				listView.setAdapter(adpater);

			}

			}

		}
	};

}
