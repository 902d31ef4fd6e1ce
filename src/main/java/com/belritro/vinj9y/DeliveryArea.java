/*
 * Lists the districts of one chosen city so the user can finish picking a delivery address.
 * onCreate reads the province and city picked on earlier screens from the intent extras, shows a
 * progress dialog and queues one Volley GET for the city's region list. The response fills
 * sortlist with a province row, a city row and then one row per district, and addList binds it to
 * the list view. Tapping a district either returns the assembled address to the caller or opens
 * DeliveryEdit, and a result code of 1 from that screen is passed back to the caller.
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
import android.widget.Toast;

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

public class DeliveryArea extends Activity {

	private HttpConn httpget = new HttpConn();
	/**
	 * Rows shown in the list, each a map with "name" and "id" and, for districts only, "Code";
	 * once a response arrives, index 0 is the province and index 1 the city.
	 */
	private List<Map<String, String>> sortlist = new ArrayList<Map<String, String>>();
	private Dialog pBar;
	private Context mContext;
	private JsonObjectRequest getcityadress_task;
	private RequestQueue quest;
	private String CityCode;
	private String idcity = "";
	private String namecity = "";
	private String idshen = "";
	private String nameshen = "";

	/**
	 * Address text built on earlier screens; as sent by DeliveryCity it is the province name
	 * followed by the city name, and a picked district's name is appended to it.
	 */
	private String result = "";

	/**
	 * Chooses what a district tap does: "DeliveryUpdate" returns a result to the caller, and any
	 * other value opens DeliveryEdit.
	 */
	private String source = "";
	
	/**
	 * Dismisses the progress dialog and rebuilds the list when a message is posted to it; the
	 * network response path does the same work directly.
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
		CityCode = getIntent().getStringExtra("Code");
		// Must run before the queue is created below, because initLayout is what sets mContext.
		initLayout();
		pBar = new Dialog(this, R.style.dialog);
		pBar.setContentView(R.layout.progress);
		pBar.show();
		quest = Volley.newRequestQueue(mContext);

		 // The extras bundle and these keys are read without null checks; source must be non-null
		 // for the equals call in the click handler.
		 source = this.getIntent().getExtras().getString("source");

		idcity = this.getIntent().getExtras().getString("idcity");

		namecity = this.getIntent().getExtras().getString("namecity");

		idshen = this.getIntent().getExtras().getString("idshen");

		nameshen = this.getIntent().getExtras().getString("nameshen");

		result = this.getIntent().getExtras().getString("result");

		GetHttpgAreaadress();
	}

	/**
	 * Builds the region request for idcity once and queues it; later calls re-queue the same
	 * request object instead of building a new one.
	 */
	private void GetHttpgAreaadress() {
		if (getcityadress_task == null) {

			getcityadress_task = new JsonObjectRequest("http://shop.example/api/"
					+ "region/" + idcity, null,
					new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject mresponse) {

							if (pBar != null)
								pBar.dismiss();

							// The two header rows go in first so districts start at index 2,
							// matching the click handler and adapter, which treat positions 0 and
							// 1 as province and city. sortlist is not cleared, so each response
							// appends to the rows already there.
							Map<String, String> map1 = new HashMap<String, String>();
							map1.put("name", nameshen);
							map1.put("id", idshen);
							sortlist.add(map1);
							Map<String, String> map = new HashMap<String, String>();
							map.put("name", namecity);
							map.put("id", idcity);
							sortlist.add(map);
							JSONObject mjsono = mresponse;
							JSONArray cityarray = mjsono
									.optJSONArray("RegionList");

							// Each RegionList entry becomes one row, with optString giving empty
							// strings for missing fields; three districts give five rows in all.
							for (int i = 0; i < cityarray.length(); i++) {
								JSONObject sortobject = cityarray
										.optJSONObject(i);
								String cityname = "";
								String cityid = "";
								String citycode = "";

								Map<String, String> mapsort = new HashMap<String, String>();
								cityname = sortobject.optString("Name");
								cityid = sortobject.optString("ID");
								citycode = sortobject.optString("Code");
								mapsort.put("name", cityname);
								mapsort.put("id", cityid);
								mapsort.put("Code", citycode);
								sortlist.add(mapsort);

							}

							// Volley delivers responses on the main thread, so the list view can
							// be touched here directly.
							addList();

						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {

							error.printStackTrace();
							// On failure the dialog is closed and a short toast is shown; the list
							// is left unbound.
							if (pBar != null)
								pBar.dismiss();
							Toast.makeText(mContext, "网络不通",
									Toast.LENGTH_SHORT).show();

						}
					});
			quest.add(getcityadress_task);
			
		} else {
			
			quest.add(getcityadress_task);
			
		}

	}

	public void initLayout() {
		mContext = this;

		((LinearLayout) findViewById(R.id.back))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						DeliveryArea.this.finish();

					}
				});

	}

	public void addList() {
		ListView listview = (ListView) findViewById(R.id.listview);
		// A new adapter over the same sortlist is set on each call.
		listview.setAdapter(new MyCityAdapter(mContext, sortlist));
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// rows 0 and 1 show the chosen province and city
				if (position == 0) {

				} else if (position == 1) {

				} else {

					if (source.equals("DeliveryUpdate")) {
						
						Intent picked = new Intent();
						// Returns the chosen district to the caller: the full address text, its
						// Code and id, and the three names joined with trailing commas, e.g.
						// province A, city B and district C give temp "A,B,C,".
						picked.putExtra(
								"adressupdate",
								result
										+ sortlist.get(position).get("name"));
						picked.putExtra("idcode", sortlist.get(position).get("Code")
								.toString());
						picked.putExtra("idupdate", sortlist.get(position).get("id")
								.toString());

						picked.putExtra("temp", nameshen + "," + namecity + ","
								+ sortlist.get(position).get("name") + ",");

						setResult(RESULT_OK, picked);
						
						finish();
						
					} else {

						// Otherwise the district and the names go to DeliveryEdit, whose result
						// comes back through onActivityResult.
						Intent intent = new Intent(getApplicationContext(),
								DeliveryEdit.class);

						intent.putExtra("result", result
								+ sortlist.get(position).get("name"));
						intent.putExtra("id", sortlist.get(position).get("id"));
						intent.putExtra("Code",
								sortlist.get(position).get("Code"));

						intent.putExtra("nameshen", nameshen);
						intent.putExtra("namecity", namecity);
						intent.putExtra("namearea",
								sortlist.get(position).get("name"));

						startActivityForResult(intent, 0);
						
					}

				}

			}
		});
	}

	public class MyCityAdapter extends BaseAdapter {

		private LayoutInflater inflate;
		private List<Map<String, String>> data;

		public MyCityAdapter(Context context, List<Map<String, String>> _data) {
			inflate = LayoutInflater.from(context);
			data = _data;
		}

		public int getCount() {
			return data == null ? 0 : data.size();
		}

		public Object getItem(int position) {
			// Returns the position itself rather than the row map; the click handler reads
			// sortlist directly instead.
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewholder = null;
			// A new row view gets a holder stored as its tag, and a recycled view hands back that
			// holder, saving repeated findViewById calls.
			if (convertView == null) {
				viewholder = new ViewHolder();
				convertView = inflate.inflate(R.layout.sort_item2, null);
				viewholder.text = (TextView) convertView.findViewById(R.id.text);
				viewholder.bg = (RelativeLayout) convertView.findViewById(R.id.bg);
			} else {
				viewholder = (ViewHolder) convertView.getTag();
			}

			viewholder.text.setText(data.get(position).get("name"));

			// Every branch sets a colour because recycled views keep the previous row's
			// background; the city row and the province row are shaded apart from the white
			// district rows.
			if (position == 1) {
				viewholder.bg.setBackgroundColor(Color.parseColor("#f5f5f5"));
			} else if (position == 0) {
				viewholder.bg.setBackgroundColor(Color.parseColor("#e6e6e6"));
			} else {
				viewholder.bg.setBackgroundColor(Color.parseColor("#ffffff"));
			}

			convertView.setTag(viewholder);
			return convertView;
		}

		class ViewHolder {
			TextView text;
			RelativeLayout bg;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result code of 1 from DeliveryEdit is passed on with this screen's own intent, so the
		// caller receives 1 as well and this screen closes.
		if (resultCode == 1) {
			setResult(1, getIntent());
			finish();
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// Stops the queue's dispatcher threads that newRequestQueue started in onCreate.
		quest.stop();
		super.onDestroy();
	}
}
