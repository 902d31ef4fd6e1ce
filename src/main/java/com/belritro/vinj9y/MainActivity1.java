/*
 * Runs the home screen. On create it requests the cart count, fills the banner and the ad list
 * from the user's stored copies, refreshes both from the server and starts location. Each location
 * fix, or each place picked in SearchLocation, stores lat, lng and the city and then asks for the
 * single nearest shop. The shop's id, owner login and name go into the public static fields. The
 * tab buttons open a section and finish this activity, and the cart and mall tabs send a user who
 * is not logged in to the login page first. All server calls share one Volley queue.
 */
package com.belritro.vinj9y;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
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
import com.belritro.menutree.MainListAdapter;
import com.belritro.menutree.UserEntity;
import com.belritro.util.LocationUtils;
import com.example.adapter.EntryImageNews;
import com.example.adapter.EntryPagerAdapter;
import com.mining.app.zxing.view.MyListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.caldenia.mall.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Home screen: locates the user, takes the nearest shop as the current shop, shows the home banners and leads to the
 * other sections.
 */
public class MainActivity1 extends Activity implements View.OnClickListener {
	// 当前位置和当前门店, 供其他页面读取
	public static String lng, lat, sellLoginid, shopid, shopname;
	/**
	 * Request code that identifies the SearchLocation result in onActivityResult.
	 */
	private static final int SEARCHLOCATION = 1;
	private UserEntity user;
	private RequestQueue quest;
	private TextView main_city, main_shopname, num;
	private ViewPager main_viewpager;
	private MyListView main_list;
	// 附近店铺数
	private int count;
	/**
	 * Uses the singleton that MallApplication initialises in its onCreate.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main1);
		user = new UserEntity(this);
		quest = Volley.newRequestQueue(this);
		InitViews();
		GetHttpUserinfo();
		// 先显示缓存的广告, 再刷新
		showGuangGao(true, user.getMainAguanggao());
		showGuangGao(false, user.getMainBguanggao());
		// Type "1" refreshes the banner (true) and type "3" refreshes the ad list (false); each
		// response also replaces its stored copy.
		getGuangGao("1", true);
		getGuangGao("3", false);
		// Each fix sets the coordinates before calling getNearShop, because getNearShop reads them
		// from the static fields to build its URL.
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

	private void InitViews() {
		main_city = (TextView) findViewById(R.id.main_city);
		main_shopname = (TextView) findViewById(R.id.main_shopname);
		main_viewpager = (ViewPager) findViewById(R.id.main_viewpager);
		main_list = (MyListView) findViewById(R.id.main_list);
		num = (TextView) findViewById(R.id.num);
		LinearLayout Linear1 = (LinearLayout) findViewById(R.id.linear1);
		// Marks the home tab as the current one with the main colour background, a white title and
		// the pressed icon.
		Linear1.setBackgroundColor(getResources().getColor(R.color.maincolor));
		((TextView) findViewById(R.id.title1)).setTextColor(Color.parseColor("#ffffff"));
		((ImageView) findViewById(R.id.image1)).setBackgroundResource(R.drawable.home_pre);
		// Every view listed here sends its click to onClick below, which switches on the view id.
		int[] ids = { R.id.linear2, R.id.linear3gwc, R.id.linear4, R.id.linear5, R.id.main_city, R.id.main_search,
				R.id.main_shopname, R.id.main_private, R.id.main_school };
		for (int id : ids) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linear2:
			tab(YueTaoActivity.class);
			break;
		case R.id.linear3gwc:
			// The cart and mall tabs need a login. A user who is not logged in goes to the login
			// page with an empty "cart" or "mall" extra as a marker, and this screen finishes.
			if (user.getIsLogin()) {
				tab(CartActivity2.class);
			} else {
				Intent intent = new Intent(getApplicationContext(), UserLogin1.class);
				intent.putExtra("cart", "");
				startActivity(intent);
				finish();
			}
			break;
		case R.id.linear4:
			tab(YueYouActivity.class);
			break;
		case R.id.linear5:
			if (user.getIsLogin()) {
				tab(MallActivity.class);
			} else {
				Intent intent = new Intent(getApplicationContext(), UserLogin1.class);
				intent.putExtra("mall", "");
				startActivity(intent);
				finish();
			}
			break;
		case R.id.main_city:
			Intent location = new Intent(this, SearchLocation.class);
			location.putExtra("city", user.getCity());
			startActivityForResult(location, SEARCHLOCATION);
			break;
		case R.id.main_search:
			startActivity(new Intent(this, SearchActivity.class));
			break;
		case R.id.main_shopname:
			// Does nothing until getNearShop has found a shop.
			if (shopid != null) {
				Intent shop = new Intent(this, DianMianActivity2.class);
				shop.putExtra("shopID", shopid);
				shop.putExtra("city", user.getCity());
				// count is the number of nearby shops from the last nearest-shop response, or 0
				// before any response.
				shop.putExtra("count", count);
				shop.putExtra("MemLoginID", sellLoginid);
				startActivity(shop);
			}
			break;
		case R.id.main_private:
			startActivity(new Intent(this, PrivateorderActivity.class));
			break;
		case R.id.main_school:
			Intent school = new Intent(this, SchoolActivity.class);
			// shopid is still null here if no shop has been found yet.
			school.putExtra("shopid", shopid);
			startActivity(school);
			break;
		}
	}

	/**
	 * Switching tabs replaces this activity instead of stacking a new one on top, with a fade
	 * between the screens.
	 */
	private void tab(Class<?> cls) {
		startActivity(new Intent(getApplicationContext(), cls));
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		finish();
	}

	/**
	 * The chosen position: city, strect and latlong = "lat,lng"
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == SEARCHLOCATION && resultCode == RESULT_OK) {
			// The "latlong" extra is "lat,lng"; for example, "31.23,121.47" gives lat "31.23" and
			// lng "121.47".
			String[] latlong = data.getExtras().getString("latlong").split(",");
			lat = latlong[0];
			lng = latlong[1];
			user.setCity(data.getExtras().getString("city"));
			main_city.setText(data.getExtras().getString("city"));
			getNearShop();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 最近的门店
	 */
	private void getNearShop() {
		// pageCount=1 asks for the nearest shop only, while the response's Count still gives the
		// total number of nearby shops.
		JsonObjectRequest getNearshop_task = new JsonObjectRequest("http://api.shop.example/api/nearshops?longitude=" + lng
				+ "&latitude=" + lat + "&pageIndex=1&pageCount=1&CtiyDomainName=", null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				count = response.optInt("Count");
				JSONObject shop = response.optJSONArray("Data").optJSONObject(0);
				// When the first page has no shop, the previous current shop is kept.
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
	 * 购物车数量
	 */
	private void GetHttpUserinfo() {
		JsonObjectRequest getUserinfo_task = new JsonObjectRequest("http://api.mall.example/Api/account/" + user.getUsername(),
				null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject mresponse) {
				JSONObject response = mresponse.optJSONObject("AccoutInfo");
				// The badge is shown with the count on success and hidden on any request error.
				num.setVisibility(View.VISIBLE);
				num.setText(response.optString("ShoppingCartcount"));
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				error.printStackTrace();
				num.setVisibility(View.GONE);
			}
		});
		quest.add(getUserinfo_task);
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
					// The raw response is stored before it is shown, so the next onCreate can
					// display it at once.
					user.setMainAguanggao(response.toString());
				} else {
					user.setMainBguanggao(response.toString());
				}
				showGuangGao(a, response.toString());
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				error.printStackTrace();
			}
		});
		quest.add(getGuangGao_task);
	}

	private void showGuangGao(boolean a, String json) {
		// An empty string means nothing is stored yet, so the views are left as they are.
		if (json.equals("")) {
			return;
		}
		List<EntryImageNews> list = new ArrayList<EntryImageNews>();
		try {
			// A parse error stops the loop, and the entries read before it are still shown.
			JSONArray ja = new JSONObject(json).getJSONArray("activitylist");
			for (int i = 0; i < ja.length(); i++) {
				JSONObject jt = ja.getJSONObject(i);
				EntryImageNews news = new EntryImageNews();
				news.setGuid(jt.optString("Guid"));
				news.setThemeImage("http://img.mall.example" + jt.optString("ThemeImage"));
				news.setThemeTitle(jt.optString("ThemeTitle"));
				news.setThemeDescription(jt.optString("ThemeDescription"));
				news.setShareImage("http://img.mall.example" + jt.optString("ShareImage"));
				// Each ad's page URL gets the same guid, IsPlatform=1 and encoded-username query
				// that GuangGaoList builds on click.
				news.setUrl(jt.optString("Url") + "?guid=" + jt.optString("Guid") + "&IsPlatform=1&mid=" + Uri.encode(user.getUsername()));
				list.add(news);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The banner gets one center-cropped ImageView per ad, passed to the pager adapter
		// together with the entries in the same order.
		if (a) {
			List<ImageView> images = new ArrayList<ImageView>();
			for (EntryImageNews news : list) {
				ImageView image = new ImageView(this);
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageLoader.displayImage(news.getThemeImage(), image);
				images.add(image);
			}
			main_viewpager.setAdapter(new EntryPagerAdapter(this, images, list));
		} else {
			// The list adapter gets 3/8 of the screen width; for example, a 1080 px screen gives
			// 1080 * 3 / 8 = 405.
			main_list.setAdapter(new MainListAdapter(this, list, dm.widthPixels * 3 / 8, 0));
		}
	}
}
