/*
 * Loads a member's list from the server, flattens each entry of the response's "Data" array into a
 * map of strings, and shows the maps in a ListView with an empty-state label. The list is fetched
 * again on every onResume, so coming back from a row's page shows fresh data. Subclasses change
 * the screen by overriding the title, URL, empty text, the Intent a row opens and the row view.
 * The request, parsing and adapter code stay in this class. Each activity owns one Volley queue
 * and stops it in onDestroy.
 */
package com.belritro.vinj9y;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.belritro.menutree.UserEntity;
import com.caldenia.mall.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Favourite goods: the member's favourite goods; a row opens the goods page. The shops and the footprints use this list too.
 */
public class CollectProduct extends Activity {
	private RequestQueue quest;
	/**
	 * Protected so that subclasses can build their URLs and Intents from the stored username and
	 * city.
	 */
	protected UserEntity user;
	private ListView listview;
	private TextView empty;
	/**
	 * Rows of the last response, replaced as a whole on each load. It is null until the first
	 * response arrives, and both the adapter and the click handler read it by position.
	 */
	private List<Map<String, String>> data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collectlist);
		quest = Volley.newRequestQueue(this);
		user = new UserEntity(this);

		((LinearLayout) findViewById(R.id.back))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		((TextView) findViewById(R.id.title)).setText(listTitle());
		empty = (TextView) findViewById(R.id.empty);
		listview = (ListView) findViewById(R.id.listview);
		listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// The position indexes data directly, so the adapter must stay built over this
				// same list.
				startActivity(open(data.get(position)));
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the first one right after onCreate, so the list is
		// fetched once on open and again on each return.
		getCollectList();
	}

	@Override
	protected void onDestroy() {
		quest.stop();
		super.onDestroy();
	}

	protected String listTitle() {
		return "商品收藏";
	}

	/**
	 * The username is URL-encoded so that characters such as spaces or & cannot break the query
	 * string.
	 */
	protected String listUrl() {
		return "http://api.shop.example/api/mycollect/list?MemLoginID=" + Uri.encode(user.getUsername());
	}

	protected String emptyText() {
		return "暂无收藏";
	}

	/** 行打开的页面 */
	protected Intent open(Map<String, String> row) {
		// Each extra is copied from one field of the row, so a field missing from the response
		// gives a null extra.
		Intent intent = new Intent(getApplicationContext(), GoodsActivity.class);
		intent.putExtra("Guid", row.get("ProductGuid"));
		intent.putExtra("IsPlatform", row.get("IsPlatform"));
		intent.putExtra("shopId", row.get("ShopID"));
		intent.putExtra("MemLoginID", row.get("MemLoginID"));
		intent.putExtra("isreal", row.get("IsReal"));
		return intent;
	}

	/** A row: image, name and price */
	protected View row(Map<String, String> row, ViewGroup parent) {
		// Inflates a new view for every row because convertView is not used.
		View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.collectitem, parent, false);
		((TextView) view.findViewById(R.id.name)).setText(row.get("Name"));
		((TextView) view.findViewById(R.id.price)).setText("￥" + row.get("ShopPrice"));
		ImageLoader.getInstance().displayImage(row.get("OriginalImage"), (ImageView) view.findViewById(R.id.image));
		return view;
	}

	// 收藏列表
	private void getCollectList() {
		JsonObjectRequest getCollect_task = new JsonObjectRequest(listUrl(), null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// A new list replaces the old one, and the adapter set below is bound to
						// this new list.
						data = new ArrayList<Map<String, String>>();
						JSONArray array = response.optJSONArray("Data");
						// If the "Data" array is missing, the list stays empty and the empty text
						// is shown instead of an error.
						for (int i = 0; array != null && i < array.length(); i++) {
							JSONObject m = array.optJSONObject(i);
							Map<String, String> map = new HashMap<String, String>();
							// Every key of the entry is copied with optString, so numbers become
							// strings; for example, a ShopPrice of 9.9 is stored as "9.9".
							for (Iterator<String> keys = m.keys(); keys.hasNext();) {
								String key = keys.next();
								map.put(key, m.optString(key));
							}
							data.add(map);
						}
						// The label is shown when there are no rows and hidden otherwise, because
						// a reload can go either way.
						if (data.size() == 0) {
							empty.setText(emptyText());
							empty.setVisibility(View.VISIBLE);
						} else {
							empty.setVisibility(View.GONE);
						}
						// Sets a new adapter on each load instead of notifying the old one.
						listview.setAdapter(new CollectAdapter());
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
						// A failed load leaves whatever list is already shown in place.
						Toast.makeText(getApplicationContext(), "服务器异常", Toast.LENGTH_SHORT).show();
					}
				});
		quest.add(getCollect_task);
	}

	/**
	 * Reads data on every call, so it is only set on the ListView after onResponse has assigned
	 * data.
	 */
	class CollectAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return row(data.get(position), parent);
		}
	}
}
