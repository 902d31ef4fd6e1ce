/*
 * Finds places in a city with the Baidu map POI search and returns the chosen one to the caller.
 * Each edit of the search field runs searchInCity for the current city, asking for the first page
 * of up to 15 results; poiSearchListener stores them in poidata and rebinds the list through
 * LocationAdapter. Tapping a row finishes with RESULT_OK and the extras city, strect and latlong.
 * The city comes from the launching intent and can be changed with DeliveryProvince under request
 * 0x37, or filled in from a device location fix together with the street, which starts a new
 * search through the text watcher.
 */
package com.belritro.vinj9y;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.belritro.util.LocationUtils;
import com.caldenia.mall.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索位置省市街道门牌，百度地图接口，poi搜索,兴趣点搜索
 */
public class SearchLocation extends Activity {
	private TextView mcity;
	/**
	 * Read by every search and returned with the result; replaced by the province picker or by a
	 * location fix.
	 */
	private String city = "";
	private EditText searchlocation;
	private Context mContext;
	private ListView mListView;
	private LocationAdapter adapter;
	/**
	 * Holds the last successful results; row positions index into it, and it matches the list
	 * because both are set from the same result.
	 */
	List<PoiInfo> poidata;
	private RequestQueue quest;
	JsonObjectRequest getNearPoi_task;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_searchlocation);
		// Created here and stopped in onDestroy.
		quest = Volley.newRequestQueue(this);
		Initview();
	}

	@Override
	protected void onDestroy() {
		// Releases the POI search object when the activity ends.
		if (poiSearch != null) {
			poiSearch.destroy();
		}
		quest.stop();
		super.onDestroy();
	}

	private PoiSearch poiSearch;

	private void Initview() {
		// The map SDK is initialized before PoiSearch.newInstance is called.
		SDKInitializer.initialize(getApplicationContext());
		poiSearch = PoiSearch.newInstance();
		mcity = (TextView) findViewById(R.id.city);
		// Null if the caller passed no "city" extra.
		city = getIntent().getStringExtra("city");
		mcity.setText(city);
		searchlocation = (EditText) findViewById(R.id.searchlocation);
		searchlocation.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
				// Each edit searches the whole field text, so typing "abc" sends three searches,
				// for "a", "ab" and "abc".
				poiSearch.setOnGetPoiSearchResultListener(poiSearchListener);
				PoiCitySearchOption citySearchOption = new PoiCitySearchOption();
				citySearchOption.city(city);
				citySearchOption.keyword(searchlocation.getText().toString());
				// Only the first page, at most 15 places, is ever asked for.
				citySearchOption.pageCapacity(15);
				citySearchOption.pageNum(0);
				poiSearch.searchInCity(citySearchOption);
			}
		});

		mContext = this;
		mListView = (ListView) findViewById(R.id.mlistView);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
				LatLng ff = poidata.get(pos).location;
				setResult(
						RESULT_OK,
						new Intent()
								.putExtra("city", city)
								.putExtra("strect", poidata.get(pos).name)
								.putExtra("latlong", ff.latitude + "," + ff.longitude));
				finish();
			}
		});
		// This local shadows the city field only from here to the end of Initview; the listeners
		// above still use the field.
		RelativeLayout city = (RelativeLayout) findViewById(R.id.citychose);
		city.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The request code 0x37 is matched in onActivityResult to read back the chosen
				// city.
				Intent intent = new Intent(mContext, DeliveryProvince.class).putExtra("source", "SearchLocation");
				startActivityForResult(intent, 0x37);
			}
		});
		LinearLayout back = (LinearLayout) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		LinearLayout mypostion = (LinearLayout) findViewById(R.id.mypostion);
		mypostion.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v1) {
				LocationUtils.getInstance().InitAndStartLocation(
						SearchLocation.this, new MyLocationListener());
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A new city shows an empty list; the field text is unchanged, so nothing is searched
		// again until it is edited.
		if (requestCode == 0x37 && resultCode == RESULT_OK) {
			city = data.getExtras().getString("city");
			mcity.setText(city);
			adapter = new LocationAdapter(this, new ArrayList<PoiInfo>());
			mListView.setAdapter(adapter);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	OnGetPoiSearchResultListener poiSearchListener = new OnGetPoiSearchResultListener() {
		public void onGetPoiResult(PoiResult result) {
			// A null or not-found result shows a toast and keeps the old list; other error codes
			// leave the list unchanged.
			if (result == null
					|| result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
				Toast.makeText(SearchLocation.this, "未找到结果",
						Toast.LENGTH_LONG).show();
				return;
			}
			if (result.error == SearchResult.ERRORNO.NO_ERROR) {
				poidata = result.getAllPoi();
				adapter = new LocationAdapter(mContext, poidata);
				mListView.setAdapter(adapter);
			}
		}

		public void onGetPoiDetailResult(PoiDetailResult result) {
		}

	};

	class LocationAdapter extends BaseAdapter {
		private LayoutInflater inflate;
		private List<PoiInfo> data;

		public LocationAdapter(Context context, List<PoiInfo> data) {
			inflate = LayoutInflater.from(context);
			this.data = data;
		}

		@Override
		public int getCount() {
			return data == null ? 0 : data.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself; the click handler reads the place from poidata.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflate.inflate(R.layout.sort_item22, null);
				viewHolder.text = (TextView) convertView.findViewById(R.id.text);
				viewHolder.bg = (RelativeLayout) convertView
						.findViewById(R.id.bg);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Each row shows the place name, three spaces, then its address.
			viewHolder.text.setText(data.get(position).name + "   "
					+ data.get(position).address);
			return convertView;
		}

		class ViewHolder {
			public RelativeLayout bg;
			public TextView text;
		}

	}

	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			String jiedao = location.getStreet();
			String locCity = location.getCity();
			// Applied only when both city and street are non-empty; setting the street text fires
			// afterTextChanged, so a search for that street runs in the new city.
			if (locCity != null && !locCity.equals("") && jiedao != null
					&& !jiedao.equals("")) {
				city = locCity;
				mcity.setText(city);
				searchlocation.setText(jiedao);
			}
		}
	}
}
