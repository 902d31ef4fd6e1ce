/*
 * Fetches the first page of the member's messages into a list of string maps and shows the title
 * and send time on each row. One adapter is created in initLayout and stays bound for the life of
 * the screen. Each load clears and refills the same list and then notifies that adapter. A message
 * is opened with startActivityForResult, and any return from it loads the list again.
 */
package com.belritro.vinj9y;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
 * My messages: the member's inbox. A row opens MyMessageDetail; the list reloads when it returns.
 */
public class MyMessageOne extends Activity {
	/**
	 * Created once and never replaced, because the adapter reads it directly; each load clears and
	 * refills it in place.
	 */
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	private MyAdapter adapter;
	private ListView listview;
	private TextView nodata;
	/**
	 * Holds the latest request; each load builds a new one.
	 */
	private JsonObjectRequest getmessage_task;
	private RequestQueue quest;
	private UserEntity user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mymessageone);
		quest = Volley.newRequestQueue(this);
		user = new UserEntity(this);
		initLayout();
		GetMessageList();
	}

	public void initLayout() {
		((LinearLayout) findViewById(R.id.back))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		nodata = (TextView) findViewById(R.id.nodata);
		listview = (ListView) findViewById(R.id.listView1);
		adapter = new MyAdapter();
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(MyMessageOne.this, MyMessageDetail.class);
				// The Guid, title, time and content of the tapped row are passed as extras, read
				// from the list by position.
				intent.putExtra("Guid", list.get(position).get("Guid"));
				intent.putExtra("title", list.get(position).get("Title"));
				intent.putExtra("time", list.get(position).get("SendTime"));
				intent.putExtra("content", list.get(position).get("Content"));
				startActivityForResult(intent, 0);
			}
		});
	}

	// 消息列表, 第1页
	private void GetMessageList() {
		getmessage_task = new JsonObjectRequest(
				"http://shop.example/api/membermessage/list/1/" + user.getUsername(),
				null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject mresponse) {
						// The list is cleared before refilling so that repeated loads do not add
						// the same messages twice.
						list.clear();
						JSONArray array = mresponse.optJSONArray("Data");
						for (int i = 0; i < array.length(); i++) {
							JSONObject m = array.optJSONObject(i);
							Map<String, String> map = new HashMap<String, String>();
							map.put("Guid", m.optString("Guid"));
							map.put("Title", m.optString("Title"));
							map.put("Content", m.optString("Content"));
							map.put("SendTime", m.optString("SendTime"));
							list.add(map);
						}
						// Notifying the existing adapter is enough, because it reads the same list
						// object.
						adapter.notifyDataSetChanged();
						// After each load, the no-data label is shown only when the list is empty.
						nodata.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
						Toast.makeText(MyMessageOne.this, "未知错误，请检查网络",
								Toast.LENGTH_SHORT).show();
					}
				});
		quest.add(getmessage_task);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Runs for every returning result, including a cancel, so the list is reloaded after any
		// visit to a message.
		GetMessageList();
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		quest.stop();
		super.onDestroy();
	}

	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses row views when convertView is given; both text fields are set every time so
			// that a reused row shows the current message.
			if (convertView == null) {
				convertView = LayoutInflater.from(getApplicationContext())
						.inflate(R.layout.mymessageone_item, parent, false);
			}
			((TextView) convertView.findViewById(R.id.title)).setText(list.get(
					position).get("Title"));
			((TextView) convertView.findViewById(R.id.time)).setText(list.get(
					position).get("SendTime"));
			return convertView;
		}
	}
}
