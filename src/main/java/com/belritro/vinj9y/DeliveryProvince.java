/*
 * Shows the top-level region list, fetched with Volley for region 0 behind a progress dialog.
 * Tapping a row opens DeliveryCity with that row's name, id and Code and the source extra, as
 * request 54. Results returned from that screen are passed on to this activity's own caller:
 * result 1 forwards the address extras as result 70, RESULT_OK for request 54 forwards the city,
 * and 11 becomes 1. The static source value set at start also picks the title text.
 */
package com.belritro.vinj9y;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.belritro.util.HttpConn;
import com.caldenia.mall.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeliveryProvince extends Activity {

	/**
	 * Progress dialog shown in onCreate and dismissed on a response or an error.
	 */
	private Dialog pBar;
	private HttpConn httpget = new HttpConn();
	/**
	 * Filled by the response callback and shared with the adapter and the click handler, which
	 * look up rows by position.
	 */
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	private Context mContext;
	/**
	 * Static, so it keeps the latest launch's value across instances; it is overwritten each time
	 * initLayout runs.
	 */
	public static String source = "";
	// 网络请求所需
	private JsonObjectRequest getShenadress_task;
	private RequestQueue quest;
	/**
	 * Handles any message by dismissing the progress dialog and rebuilding the list from its
	 * current contents.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			pBar.dismiss();
			addList();
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.delivery_add);
		// initLayout reads the source extra, so getExtras() must be non-null here.
		initLayout();
		mContext = this;
		// The dialog must exist before the request is sent, because both callbacks dismiss it.
		pBar = new Dialog(mContext, R.style.dialog);
		pBar.setContentView(R.layout.progress);
		pBar.show();
		// 初始化volley
		quest = Volley.newRequestQueue(mContext);
		GetHttpgShenadress();

	}

	private void GetHttpgShenadress() {
		// The request object is built once; later calls add the same object to the queue again.
		if (getShenadress_task == null) {

			getShenadress_task = new JsonObjectRequest(
					"http://mall.example/api/region/0", null,
					new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject mresponse) {
							if (pBar != null) {
								pBar.dismiss();
							}

							JSONArray list = mresponse
									.optJSONArray("RegionList");
							// Each region becomes a map with name, id and Code keys, which
							// addList's click handler passes on to DeliveryCity.
							for (int i = 0; i < list.length(); i++) {
								JSONObject item = list.optJSONObject(i);
								Map<String, String> map = new HashMap<String, String>();
								map.put("name", item.optString("Name"));
								map.put("id", item.optString("ID"));
								map.put("Code", item.optString("Code"));
								DeliveryProvince.this.list.add(map);
							}
							addList();
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							error.printStackTrace();
							if (pBar != null) {
								pBar.dismiss();
							}
						}
					});
			quest.add(getShenadress_task);

		} else {
			quest.add(getShenadress_task);
		}

	}

	public void initLayout() {
		source = this.getIntent().getExtras().getString("source");
		// Only the exact string "SearchLocation" selects the pick-an-address title; a missing
		// source extra makes equals throw.
		if (source.equals("SearchLocation")) {
			((TextView) findViewById(R.id.title)).setText("选择地址");
		} else {
			((TextView) findViewById(R.id.title)).setText("新建收货地址");
		}
		LinearLayout back = (LinearLayout) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public void addList() {
		ListView listview = (ListView) findViewById(R.id.listview);
		// A new adapter is set over the shared list on each call, so rows added since the last
		// call appear.
		listview.setAdapter(new MyCityAdapter(mContext, list));
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long rowId) {
				Intent i = new Intent(getApplicationContext(),
						DeliveryCity.class);
				i.putExtra("name", list.get(position).get("name"));
				i.putExtra("id", list.get(position).get("id"));
				i.putExtra("Code", list.get(position).get("Code"));
				i.putExtra("source", source);
				// Request code 54 is matched in onActivityResult to forward a chosen city.
				startActivityForResult(i, 54);
			}
		});

	}

	public class MyCityAdapter extends BaseAdapter {
		private LayoutInflater inflate;
		private List<Map<String, String>> data;

		class ViewHolder {
			TextView text;
			RelativeLayout bg;
		}

		public MyCityAdapter(Context context, List<Map<String, String>> data) {
			inflate = LayoutInflater.from(context);
			this.data = data;
		}

		@Override
		public int getCount() {
			return data == null ? 0 : data.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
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
				convertView = inflate.inflate(R.layout.sort_item2, null);
				holder.text = (TextView) convertView.findViewById(R.id.text);
				holder.bg = (RelativeLayout) convertView.findViewById(R.id.bg);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.text.setText(data.get(position).get("name"));
			// Resets the background on each bind, because recycled rows keep whatever colour they
			// had before.
			holder.bg.setBackgroundColor(Color.parseColor("#ffffff"));
			return convertView;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			final Intent data) {
		// The three checks are separate ifs rather than else-ifs; for results 1 and RESULT_OK,
		// data must be non-null and carry extras. Result 1 forwards adressupdate, idcode, idupdate
		// and temp back as result 70.
		if (resultCode == 1) {
			Intent j = this.getIntent();
			j.putExtra("adressupdate",
					data.getExtras().getString("adressupdate"));
			j.putExtra("idcode", data.getExtras().getString("idcode"));
			j.putExtra("idupdate", data.getExtras().getString("idupdate"));
			j.putExtra("temp", data.getExtras().getString("temp"));
			setResult(70, j);
			this.finish();
		}
		// RESULT_OK is -1, so this branch never overlaps with results 1 or 11.
		if (requestCode == 54 && resultCode == Activity.RESULT_OK) {
			Intent j = this.getIntent();
			j.putExtra("city", data.getExtras().getString("city"));
			setResult(Activity.RESULT_OK, j);
			this.finish();
		}
		// Result 11 from downstream is passed up as result 1 with this activity's own intent.
		if (resultCode == 11) {
			setResult(1, this.getIntent());
			this.finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// The null check covers the case where onCreate failed before the queue was created.
		if (quest != null) {
			quest.stop();
		}
		super.onDestroy();
	}

}
