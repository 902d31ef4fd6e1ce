package com.belritro.vinj9y;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 店铺收藏: the member's favourite shops; a row opens the shop page.
 */
public class CollectShop extends Activity {
	private RequestQueue quest;
	private UserEntity user;
	private ListView listview;
	private TextView empty;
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
		((TextView) findViewById(R.id.title)).setText("店铺收藏");
		empty = (TextView) findViewById(R.id.empty);
		listview = (ListView) findViewById(R.id.listview);
		listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(getApplicationContext(),
						DianMianActivity2.class);
				intent.putExtra("shopID", data.get(arg2).get("ShopID"));
				intent.putExtra("city", user.getCity());
				intent.putExtra("count", 0);
				intent.putExtra("MemLoginID", data.get(arg2).get("MemLoginID"));
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		getCollectList();
	}

	// 收藏列表
	private void getCollectList() {
		JsonObjectRequest getCollect_task = new JsonObjectRequest(
				"http://api.shop.example/api/Shopcollect/list?MemLoginID="
						+ user.getUsername(), null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						data = new ArrayList<Map<String, String>>();
						JSONArray array = response.optJSONArray("Data");
						for (int i = 0; array != null && i < array.length(); i++) {
							JSONObject m = array.optJSONObject(i);
							Map<String, String> map = new HashMap<String, String>();
							map.put("ShopID", m.optString("ShopID"));
							map.put("ShopName", m.optString("ShopName"));
							map.put("MemLoginID", m.optString("MemLoginID"));
							map.put("Address", m.optString("Address"));
							data.add(map);
						}
						if (data.size() == 0) {
							empty.setText("暂无收藏");
							empty.setVisibility(View.VISIBLE);
						} else {
							empty.setVisibility(View.GONE);
						}
						listview.setAdapter(new CollectAdapter());
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
						Toast.makeText(CollectShop.this, "服务器异常", 0).show();
					}
				});
		quest.add(getCollect_task);
	}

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
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getApplicationContext())
						.inflate(R.layout.collectshopitem, parent, false);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.address = (TextView) convertView.findViewById(R.id.address);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.name.setText(data.get(position).get("ShopName"));
			holder.address.setText(data.get(position).get("Address"));
			return convertView;
		}
	}

	class ViewHolder {
		TextView name;
		TextView address;
	}
}
