/*
 * Lists the cities of one chosen province as the middle step of address picking. onCreate reads
 * the province id and name from the intent, shows a progress dialog and queues one Volley GET for
 * that province's regions; the response puts the province in row 0 and the cities after it, and
 * addList binds them. Tapping a city either returns only its name, when DeliveryProvince.source is
 * "SearchLocation", or opens DeliveryArea for the district choice. onActivityResult turns
 * DeliveryArea's answers into result codes for this screen's caller: a RESULT_OK pick becomes code
 * 1 with the address extras, and a code of 1 becomes 11.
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

public class DeliveryCity extends Activity {
	private HttpConn httpget = new HttpConn();
	private List<Map<String, String>> sortlist = new ArrayList<Map<String, String>>();
	private Dialog pBar;
	private Context mContext;
	private JsonObjectRequest getcityadress_task;
	private RequestQueue quest;
	private String id = "";
	private String name = "";
	/**
	 * Read in onCreate to pick the title and forwarded to DeliveryArea; the click handler tests
	 * DeliveryProvince.source instead.
	 */
	private String source="";

	/**
	 * Dismisses the dialog and rebuilds the list when a message is posted to it; the response path
	 * does this directly.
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
		// Set before the queue below is created, since newRequestQueue is given mContext.
		mContext = this;
		initLayout();
		pBar = new Dialog(this, R.style.dialog);
		pBar.setContentView(R.layout.progress);
		pBar.show();
		quest = Volley.newRequestQueue(mContext);
		id = this.getIntent().getExtras().getString("id");
		name = this.getIntent().getExtras().getString("name");
		GetHttpgCityadress();
		
		// source must be present in the extras, as equals is called on it; "SearchLocation"
		// selects the first title and any other value the second.
		source=this.getIntent().getExtras().getString("source");
		if(source.equals("SearchLocation"))
		{
			((TextView)findViewById(R.id.title)).setText("选择地址");
		}else {
			((TextView)findViewById(R.id.title)).setText("新建收货地址");
		}
	}

	/**
	 * Builds the region request for the province id once; later calls re-queue the same request
	 * object.
	 */
	private void GetHttpgCityadress() {
		if (getcityadress_task == null) {

			getcityadress_task = new JsonObjectRequest("http://shop.example/api/"
					+ "region/" + id, null,
					new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject mresponse) {
							
							if (pBar != null)
								pBar.dismiss();
							
							// The province row goes in first so cities start at index 1, which the
							// click handler and adapter treat as the first selectable row. Rows
							// are appended without clearing sortlist.
							Map<String, String> map = new HashMap<String, String>();
							map.put("name", name);
							map.put("id", id);
							sortlist.add(map);
							
							JSONObject mjsono = mresponse;
							JSONArray cityarray = mjsono
									.optJSONArray("RegionList");

							// One row per RegionList entry, with empty strings for missing fields;
							// a province with four cities gives five rows.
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

							addList();
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {

							// Only the dialog is closed on failure; no message is shown and the
							// list stays unbound.
							error.printStackTrace();
							if (pBar != null)
								pBar.dismiss();

						}
					});
			quest.add(getcityadress_task);
			
		} else {
			
			quest.add(getcityadress_task);
			
		}

	}

	public void initLayout() {

		((LinearLayout) findViewById(R.id.back))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						DeliveryCity.this.finish();

					}
				});

	}

	public void addList() {
		ListView listview = (ListView) findViewById(R.id.listview);
		listview.setAdapter(new MyCityAdapter(mContext, sortlist));
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// row 0 shows the chosen province
				if (position == 0) {

				} else {
					// Tests the static source field of DeliveryProvince, not this activity's own
					// field; for "SearchLocation" the city name is added to the launching intent
					// and returned as RESULT_OK.
					if(DeliveryProvince.source.equals("SearchLocation")) {
						setResult(RESULT_OK, getIntent().putExtra("city",sortlist.get(position).get("name")));
						finish();
					}
					else {
					Intent intent = new Intent(getApplicationContext(),
							DeliveryArea.class);


					// result becomes province name followed by city name, e.g. "A" and "B" give
					// "AB", to which DeliveryArea appends the district.
					intent.putExtra("result", name
							+ sortlist.get(position).get("name"));

					intent.putExtra("namecity", sortlist.get(position).get("name"));

					intent.putExtra("idcity", sortlist.get(position).get("id"));

					intent.putExtra("nameshen", name);

					// Qualified with DeliveryCity.this because the listener's id parameter shadows
					// the province id field.
					intent.putExtra("idshen", DeliveryCity.this.id);

					intent.putExtra("Code",
							sortlist.get(position).get("Code"));

					intent.putExtra("source", source);
					// Request code 11 is what onActivityResult checks for a DeliveryArea pick.
					startActivityForResult(intent, 11);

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

		/**
		 * Returns the position, not the row map; the click handler reads sortlist itself.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewholder = null;
			// A new row view stores its holder as the tag, and a recycled view hands that holder
			// back.
			if (convertView == null) {
				viewholder = new ViewHolder();
				convertView = inflate.inflate(R.layout.sort_item2, null);
				viewholder.text = (TextView) convertView.findViewById(R.id.text);
				viewholder.bg = (RelativeLayout) convertView.findViewById(R.id.bg);
			} else {
				viewholder = (ViewHolder) convertView.getTag();
			}

			viewholder.text.setText(data.get(position).get("name"));

			// Row 0, the province, is shaded; the other branch sets white so recycled views do not
			// keep the shade.
			if (position == 0) {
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
		// A RESULT_OK pick from DeliveryArea's DeliveryUpdate path is repackaged onto this
		// screen's intent, with the four extras copied over, and reported to the caller as code 1.
		if (requestCode == 11&&resultCode==RESULT_OK) {
			Intent intent=getIntent();
			intent.putExtra("adressupdate",
					data.getExtras().getString("adressupdate"));
			intent.putExtra("idcode",
					data.getExtras().getString("idcode"));
			intent.putExtra("idupdate",
					data.getExtras().getString("idupdate"));
			intent.putExtra("temp",
					data.getExtras().getString("temp"));
			setResult(1,intent);
			finish();
		}

		// Code 1, which DeliveryArea sends after DeliveryEdit returns 1, is forwarded as 11;
		// RESULT_OK is -1, so this and the branch above never both run.
		if (resultCode == 1) {
			setResult(11, getIntent());
			finish();
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// Stops the dispatcher threads that newRequestQueue started in onCreate.
		quest.stop();
		super.onDestroy();
	}
}
