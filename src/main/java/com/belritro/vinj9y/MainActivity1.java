package com.belritro.vinj9y;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.belritro.menutree.UserEntity;
import com.belritro.util.LocationUtils;
import com.example.adapter.EntryImageNews;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.caldenia.mall.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页: locates the user, takes the nearest shop as the current shop and shows the home banners.
 */
public class MainActivity1 extends Activity {
	// 当前位置和当前门店, read by the other screens
	public static String lng, lat, sellLoginid, shopid, shopname;
	private UserEntity user;
	private RequestQueue quest;
	private TextView main_city, main_shopname;
	private LinearLayout main_banner_a, main_banner_b;
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main1);
		user = new UserEntity(this);
		quest = Volley.newRequestQueue(this);
		main_city = (TextView) findViewById(R.id.main_city);
		main_shopname = (TextView) findViewById(R.id.main_shopname);
		main_banner_a = (LinearLayout) findViewById(R.id.main_banner_a);
		main_banner_b = (LinearLayout) findViewById(R.id.main_banner_b);
		// 先显示缓存的广告, 再刷新
		showGuangGao(main_banner_a, user.getMainAguanggao());
		showGuangGao(main_banner_b, user.getMainBguanggao());
		getGuangGao("1", true);
		getGuangGao("3", false);
		LocationUtils.getInstance().InitAndStartLocation(this, new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				lng = String.valueOf(location.getLongitude());
				lat = String.valueOf(location.getLatitude());
				user.setCity(location.getCity());
				main_city.setText(location.getCity());
				getNearShop();
			}
		});
	}

	/**
	 * 最近的门店
	 */
	private void getNearShop() {
		JsonObjectRequest getNearshop_task = new JsonObjectRequest("http://api.shop.example/api/nearshops?longitude=" + lng
				+ "&latitude=" + lat + "&pageIndex=1&pageCount=1&CtiyDomainName=", null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				JSONObject shop = response.optJSONArray("Data").optJSONObject(0);
				if (shop != null) {
					shopid = shop.optString("ShopID");
					sellLoginid = shop.optString("MemLoginID");
					shopname = shop.optString("ShopName");
					main_shopname.setText("当前店面：" + shopname);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				error.printStackTrace();
			}
		});
		quest.add(getNearshop_task);
	}

	/**
	 * 首页广告: type 1 是横幅(A), type 3 是广告列表(B)
	 */
	private void getGuangGao(String type, final boolean a) {
		JsonObjectRequest getGuangGao_task = new JsonObjectRequest("http://api.mall.example/api/activitylist?pageIndex=1&pageCount=10&shopid=&name=&type="
				+ type, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (a) {
					user.setMainAguanggao(response.toString());
					showGuangGao(main_banner_a, response.toString());
				} else {
					user.setMainBguanggao(response.toString());
					showGuangGao(main_banner_b, response.toString());
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				error.printStackTrace();
			}
		});
		quest.add(getGuangGao_task);
	}

	private List<EntryImageNews> parseGuangGao(String json) {
		List<EntryImageNews> list = new ArrayList<EntryImageNews>();
		try {
			JSONArray ja = new JSONObject(json).getJSONArray("activitylist");
			for (int i = 0; i < ja.length(); i++) {
				JSONObject jt = ja.getJSONObject(i);
				EntryImageNews news = new EntryImageNews();
				news.setGuid(jt.optString("Guid"));
				news.setThemeImage("http://img.mall.example" + jt.optString("ThemeImage"));
				news.setThemeTitle(jt.optString("ThemeTitle"));
				news.setThemeDescription(jt.optString("ThemeDescription"));
				news.setShareImage("http://img.mall.example" + jt.optString("ShareImage"));
				news.setUrl(jt.optString("Url") + "?guid=" + jt.optString("Guid") + "&IsPlatform=1&mid=" + user.getUsername());
				list.add(news);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	private void showGuangGao(LinearLayout banner, String json) {
		if (json.equals("")) {
			return;
		}
		banner.removeAllViews();
		for (EntryImageNews news : parseGuangGao(json)) {
			ImageView image = new ImageView(this);
			image.setAdjustViewBounds(true);
			banner.addView(image);
			imageLoader.displayImage(news.getThemeImage(), image);
		}
	}
}
