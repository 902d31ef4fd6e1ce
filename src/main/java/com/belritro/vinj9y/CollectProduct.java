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
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商品收藏: the member's favourite goods; a row opens the goods page.
 */
public class CollectProduct extends Activity {
	private RequestQueue quest;
	protected UserEntity user;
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
		((TextView) findViewById(R.id.title)).setText(listTitle());
		empty = (TextView) findViewById(R.id.empty);
		listview = (ListView) findViewById(R.id.listview);
		listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(getApplicationContext(),
						GoodsActivity.class);
				intent.putExtra("Guid", data.get(arg2).get("ProductGuid"));
				intent.putExtra("IsPlatform", data.get(arg2).get("IsPlatform"));
				intent.putExtra("shopId", data.get(arg2).get("ShopID"));
				intent.putExtra("MemLoginID", data.get(arg2).get("MemLoginID"));
				intent.putExtra("isreal", data.get(arg2).get("IsReal"));
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		getCollectList();
	}

	protected String listTitle() {
		return "商品收藏";
	}

	protected String listUrl() {
		return "http://api.shop.example/api/mycollect/list?MemLoginID=" + user.getUsername();
	}

	protected String emptyText() {
		return "暂无收藏";
	}

	// 收藏列表
	private void getCollectList() {
		JsonObjectRequest getCollect_task = new JsonObjectRequest(listUrl(), null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						data = new ArrayList<Map<String, String>>();
						JSONArray array = response.optJSONArray("Data");
						for (int i = 0; array != null && i < array.length(); i++) {
							JSONObject m = array.optJSONObject(i);
							Map<String, String> map = new HashMap<String, String>();
							map.put("ProductGuid", m.optString("ProductGuid"));
							map.put("Name", m.optString("Name"));
							map.put("ShopPrice", m.optString("ShopPrice"));
							map.put("OriginalImage", m.optString("OriginalImage"));
							map.put("IsPlatform", m.optString("IsPlatform"));
							map.put("IsReal", m.optString("IsReal"));
							map.put("ShopID", m.optString("ShopID"));
							map.put("MemLoginID", m.optString("MemLoginID"));
							data.add(map);
						}
						if (data.size() == 0) {
							empty.setText(emptyText());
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
						Toast.makeText(CollectProduct.this, "服务器异常", 0).show();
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
						.inflate(R.layout.collectitem, parent, false);
				holder.image = (ImageView) convertView.findViewById(R.id.image);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.price = (TextView) convertView.findViewById(R.id.price);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.name.setText(data.get(position).get("Name"));
			holder.price.setText("￥" + data.get(position).get("ShopPrice"));
			ImageLoader.getInstance().displayImage(
					data.get(position).get("OriginalImage"), holder.image);
			return convertView;
		}
	}

	class ViewHolder {
		ImageView image;
		TextView name;
		TextView price;
	}
}
