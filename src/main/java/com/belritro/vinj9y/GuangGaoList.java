/*
 * Runs one ad search when the screen opens. It puts the "str" extra into the name parameter of the
 * activity-list URL and lists up to 20 results through GuangGaoListAdpater, sized to the screen
 * width. Each entry of the "activitylist" array is parsed into a GuangGaoURL. A tap opens the
 * result's page in WebActivity1, with the ad's guid, a platform flag and the encoded username
 * added as query parameters.
 */
package com.belritro.vinj9y;

import android.net.Uri;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.belritro.vinj9y.bean.GuangGaoURL;
import com.caldenia.mall.R;
import com.example.adapter.GuangGaoListAdpater;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Ad search results: the activities whose ThemeTitle contains the search word (extra "str", already URL-encoded).
 */
public class GuangGaoList extends Activity {
	private RequestQueue quest;
	private UserEntity user;
	private ListView listview;
	private TextView empty;
	/**
	 * Null until the response arrives; the click handler indexes it by list position.
	 */
	private List<GuangGaoURL> list;
	/**
	 * Screen width in pixels, read once in onCreate and passed to the adapter for sizing.
	 */
	private int wth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guanggaosearch);
		quest = Volley.newRequestQueue(this);
		user = new UserEntity(this);
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		wth = metric.widthPixels; // 宽度（PX）

		((LinearLayout) findViewById(R.id.back))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		empty = (TextView) findViewById(R.id.empty);
		listview = (ListView) findViewById(R.id.listview);
		listview.setOnItemClickListener(new OnItemClickListener() {
			// 广告点击
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				Intent it = new Intent(GuangGaoList.this, WebActivity1.class);
				// Query parameters are added after ?; for example, Url ".../act" with Guid "G"
				// gives ".../act?guid=G&IsPlatform=1&mid=" followed by the encoded username.
				it.putExtra("Url", list.get(position).getUrl() + "?guid="
						+ list.get(position).getGuid() + "&IsPlatform=1" + "&mid="
						+ Uri.encode(user.getUsername()));
				startActivity(it);
			}
		});
		// Searches once, only when the screen is created; there is no reload on resume.
		getGuangGao(getIntent().getStringExtra("str"));
	}

	@Override
	protected void onDestroy() {
		quest.stop();
		super.onDestroy();
	}

	// 广告列表: type 为空即全部类型
	private void getGuangGao(String str) {
		JsonObjectRequest getGuangGao_task = new JsonObjectRequest(
				"http://api.mall.example/api/activitylist?pageIndex=1&pageCount=20&shopid=&name="
						+ str + "&type=", null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						list = new ArrayList<GuangGaoURL>();
						JSONArray ja = response.optJSONArray("activitylist");
						// If the array is missing, the list stays empty and the empty label is
						// shown.
						for (int i = 0; ja != null && i < ja.length(); i++) {
							JSONObject jt = ja.optJSONObject(i);
							GuangGaoURL news = new GuangGaoURL();
							news.setGuid(jt.optString("Guid"));
							news.setThemeImage(jt.optString("ThemeImage"));
							news.setUrl(jt.optString("Url"));
							// The raw ThemeImage path is kept as well, and Imgurl gets the same
							// path with the image host prefixed.
							news.setImgurl("http://img.mall.example"
									+ jt.optString("ThemeImage"));
							list.add(news);
						}
						if (list.size() == 0) {
							empty.setText("暂无广告");
							// The label is only ever shown, never hidden, because the search runs
							// once per screen.
							empty.setVisibility(View.VISIBLE);
						}
						// The adapter is set even for an empty list, which leaves the view with no
						// rows.
						listview.setAdapter(new GuangGaoListAdpater(
								GuangGaoList.this, list, wth));
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
						Toast.makeText(GuangGaoList.this, "服务器异常", Toast.LENGTH_SHORT).show();
					}
				});
		quest.add(getGuangGao_task);
	}
}
