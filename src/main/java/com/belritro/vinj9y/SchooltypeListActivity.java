/*
 * Shows a pull-to-refresh grid of products for one category, shop, activity or nearby search,
 * picked in onCreate from the intent extras source and IsPlatform. Each loader method builds a
 * Volley JsonObjectRequest on the shared queue. Its listener clears and refills the shared list,
 * then sends message 1 to the handler, which rebuilds the adapter and item click listener. Pulling
 * down repeats the same query. Pulling up first raises pageCount, so the next request asks for
 * more rows. FinishRefresh closes the refresh indicator after one second, whatever the network
 * result.
 */
package com.belritro.vinj9y;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.example.adapter.CommodityListAdpater;
import com.belritro.menutree.UserEntity;
import com.belritro.vinj9y.bean.CommodityListNews;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.caldenia.mall.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 全部分类中的某一分类列表  
 * 
 */
public class SchooltypeListActivity extends Activity {

	// 声明
	private PullToRefreshGridView gridView;
	/**
	 * Replaced on every handled response and null until the first load finishes, which is why the
	 * refresh callbacks check it before notifying.
	 */
	private CommodityListAdpater adpater;
	private LinearLayout back;
	private RequestQueue queue;
	private final String URL = "http://api.mall.example/api/product1/type/?type=2&sorts=ModifyTime&isASC=true&pageIndex=1&pageCount=10&shopid=";
	/**
	 * Requests are rebuilt on each load so their URLs pick up the current pageCount;
	 * getHoudonggood and getBgood both store theirs in getBgood_task.
	 */
	private JsonObjectRequest getBgood_task, getSearchBgood,getSearchgood_guangao;
	private List<CommodityListNews> list = new ArrayList<CommodityListNews>();
	private DisplayImageOptions options; // DisplayImageOptions是用于设置图片显示的类
	private float SCREEN_WIDTH=0; // 屏幕宽度
	/**
	 * Read once from the intent extras in onCreate and reused by every pull-to-refresh reload;
	 * getHoudonggood overwrites IsPlatform and isreal while parsing.
	 */
	private String source = "", shopid, guid, code,
			IsPlatform, // 区分是BGood还是广告
			isreal;
	private UserEntity user;
	/**
	 * Filled only by getHoudonggood, index-aligned with list, so they stay empty unless the screen
	 * was opened with source HuoDongActivity.
	 */
	private List<String> itemPlatforms = new ArrayList<String>(); // 每个活动商品的IsPlatform
	private List<String> itemReals = new ArrayList<String>(); // 每个活动商品的isreal

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commoditylist);
		user = new UserEntity(this);
		queue = Volley.newRequestQueue(this);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		SCREEN_WIDTH = (float) dm.widthPixels; // 获得屏幕宽度
		IsPlatform = getIntent().getExtras().getString("IsPlatform");
		isreal = getIntent().getExtras().getString("isreal"); // 获取isreal
		source = getIntent().getExtras().getString("source"); // 获取来源
		guid = getIntent().getExtras().getString("guid");
		shopid = getIntent().getExtras().getString("shopid");
		code = getIntent().getExtras().getString("code");
		TextView tv = (TextView) findViewById(R.id.commoditylist_title);
		tv.setText(getIntent().getExtras().getString("title"));
		back = (LinearLayout) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// Branch order decides the query: a DianMianActivity or HuoDongActivity source wins even
		// when IsPlatform is "1", while IsPlatform "1" wins over a YueTaoActivity source.
		if (source != null && source.equals("DianMianActivity")) {
			getSearchBgood(getIntent().getExtras().getString("code"),
					getIntent().getExtras().getString("shopid")); // 广告商品信息
		} else if (source != null && source.equals("HuoDongActivity")) {
			getHoudonggood(getIntent().getExtras().getString("guid")); // 获取活动中商品信息
		} else if (IsPlatform.equals("1")) { // 微商的广告
			getSearchgood_guangao(getIntent().getExtras().getString("code"),
					getIntent().getExtras().getString("isreal"));
		} else if (source != null && source.equals("YueTaoActivity")) { 
			getSearchBgood(getIntent().getExtras().getString("code"),
					getIntent().getExtras().getString("shopid"));
		} else {
			getBgood(isreal); // 获取附近bgood商品信息
		}
		// Running this after the first request is queued still works, because Volley delivers
		// responses on the main thread, which cannot happen until onCreate returns.
		getInitView();

		gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				// Started before the reload, so the indicator closes after a fixed second rather
				// than when the data arrives.
				new FinishRefresh().execute();
				if (source != null && source.equals("DianMianActivity")) {
					getSearchBgood(code, shopid);
				} else if (source != null && source.equals("HuoDongActivity")) {
					getHoudonggood(guid);
				} else if (IsPlatform.equals("1")) { // 微商的广告
					getSearchgood_guangao(code, isreal);
				} else if (source != null && source.equals("YueTaoActivity")) {
					getSearchBgood(code, shopid);
				}else {
					getBgood(isreal);
				}
				// This only refreshes the current adapter with the list as it stands; the handler
				// swaps in a new adapter once the response lands.
				if (adpater != null) {
					adpater.notifyDataSetChanged();
				}
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				// The whole list is refetched larger rather than appended to, e.g. 10 rows at
				// first, then 16 after one pull up and 22 after two; getHoudonggood sends no
				// count, so pulling up does not change its result.
				pageCount = pageCount + 6;
				new FinishRefresh().execute();
				if (source != null && source.equals("DianMianActivity")) {
					getSearchBgood(code, shopid);
				} else if (source != null && source.equals("HuoDongActivity")) {
					getHoudonggood(guid);
				} else if (IsPlatform.equals("1")) { // 微商的广告
					getSearchgood_guangao(code, isreal);
				} else if (source != null && source.equals("YueTaoActivity")) {
					getSearchBgood(code, shopid);
				} else {
					getBgood(isreal);
				}
				if (adpater != null) {
					adpater.notifyDataSetChanged();
				}
			}
		});
	}
	/*
	 * 获取广告商品信息
	 */
	public void getSearchgood_guangao(String code, String isreal) {
		// pageIndex is always 1 and pageCount grows, so each call returns the first pageCount
		// products sorted by ascending price; code and isreal are concatenated as given.
		getSearchgood_guangao = new JsonObjectRequest(
				"http://api.mall.example/api/sysproduct/search/"
				+ "?ProductCategoryCode="+ code 
				+"&sorts=Price&isASC=true&pageIndex=1&pageCount="+pageCount 
				+ "&name=&isreal="+isreal,null, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject mresponse) {
						// Clearing and refilling run on the main thread through Volley's delivery,
						// so the grid never sees the list half rebuilt between frames.
						list.clear();
						JSONArray array = mresponse.optJSONArray("Data");
						for (int i = 0; i < array.length(); i++) {
							JSONObject jt = array.optJSONObject(i);
							CommodityListNews news = new CommodityListNews();
							news.setContent(jt.optString("Name"));
							news.setMoney("￥" + jt.optString("ShopPrice"));
							// The API returns a relative image path here, so the host is prefixed;
							// getSearchBgood instead uses OriginalImage as it comes.
							news.setPic("http://www.mall.example"
									+ jt.optString("OriginalImage"));
							news.setGuid(jt.optString("Guid"));
							news.setIsHot(jt.optString("IsHot"));
							news.setIsNew(jt.optString("IsNew"));
							news.setIsTop(jt.optString("IsTop"));
							list.add(news);
						}
						Message message = new Message();
						message.what = 1;
						handler.sendMessage(message);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
					}
				});
		queue.add(getSearchgood_guangao);
	}

	/*
	 * 获取广告商品信息
	 */
	public void getSearchBgood(String code, String shopid) {
		getSearchBgood = null; // 页数可能已变化，每次重新构建请求
		if(getSearchBgood == null){
			// Sorts by SaleNumber and reads the shop-level flags IsShopHot, IsShopNew and
			// IsShopRecommend into the same hot, new and top slots; isreal comes from the field,
			// not from a parameter.
			getSearchBgood = new JsonObjectRequest(
					"http://api.mall.example/api/product/list/" + code
					+ "?sorts=SaleNumber&isASC=true&pageIndex=1&pageCount="
					+ pageCount+"&shopid=" + shopid+"&name=&isreal=" + isreal,
	         null, new Response.Listener<JSONObject>() {
	
							@Override
							public void onResponse(JSONObject mresponse) {
								list.clear();
								JSONArray array = mresponse.optJSONArray("Data");
								for (int i = 0; i < array.length(); i++) {
									JSONObject jt = array.optJSONObject(i);
									CommodityListNews news = new CommodityListNews();
									news.setContent(jt.optString("Name"));
									news.setMoney("￥" + jt.optString("ShopPrice")); // 促销价
									news.setPic(jt.optString("OriginalImage"));
									news.setGuid(jt.optString("Guid"));
									news.setIsHot(jt.optString("IsShopHot"));
									news.setIsNew(jt.optString("IsShopNew"));
									news.setIsTop(jt.optString("IsShopRecommend"));
									list.add(news);
								}
								Message message = new Message();
								message.what = 1;
								handler.sendMessage(message);
							}
						}, new Response.ErrorListener() {
	
							@Override
							public void onErrorResponse(VolleyError error) {
								error.printStackTrace();
							}
						});
			queue.add(getSearchBgood);
		}else{
			queue.add(getSearchBgood);
		}
	}
/*
 * Bgood活动商品信息
 */
	public void getHoudonggood(String guid) {
		// The activity endpoint takes only the activity ID, so the same full list comes back on
		// every reload.
		getBgood_task = new JsonObjectRequest("http://api.mall.example/api/activityproduct?ActivityID=" + guid,
				null, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject mresponse) {
						list.clear();
						itemPlatforms.clear();
						itemReals.clear();
						JSONArray array = mresponse
								.optJSONArray("activityproductlist");
						for (int i = 0; i < array.length(); i++) {
							JSONObject jt = array.optJSONObject(i);
							CommodityListNews news = new CommodityListNews();
							news.setContent(jt.optString("ProductName"));
							news.setMoney("￥" + jt.optString("ProductPrice")); // 促销价
							news.setPic("http://www.mall.example"
									+ jt.optString("ProductImage"));
							news.setGuid(jt.optString("ProductGuid"));
							// Each item's values also land in the fields, so after the loop
							// IsPlatform and isreal hold the last item's values, or stay unchanged
							// when the array is empty.
							IsPlatform = jt.optString("IsPlatform");
							isreal = jt.optString("IsReal");
							itemPlatforms.add(IsPlatform);
							itemReals.add(isreal);
							list.add(news);
						}
						Message message = new Message();
						message.what = 1;
						handler.sendMessage(message);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
					}
				});
		
		queue.add(getBgood_task);
	}

	/*
	 * 获取Bgood商品信息
	 */
	public void getBgood(String isreal) {
		try {
			// Location comes from the static lat and lng on MainActivity1 and the city is
			// URL-encoded as UTF-8, a charset every Java platform supports, so the catch branch is
			// not reached in practice.
			getBgood_task = new JsonObjectRequest(
					"http://api.mall.example/api/nearshopproduct/"+"?longitude="+MainActivity1.lng
					+"&latitude="+MainActivity1.lat
					+"&city="+URLEncoder.encode(user.getCity(),"utf-8")
					+"&count="+pageCount
					+"&isreal="+isreal,
					null, new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject mresponse) {
							list.clear();
							// This endpoint's array key is ProductInfo and it carries no hot, new
							// or top flags, so those stay unset on these items.
							JSONArray array = mresponse.optJSONArray("ProductInfo");
							for (int i = 0; i < array.length(); i++) {
								JSONObject jt = array.optJSONObject(i);
								CommodityListNews news = new CommodityListNews();
								news.setContent(jt.optString("Name"));
								news.setMoney("￥" + jt.optString("ShopPrice")); // 促销价
								news.setPic("http://www.mall.example"
										+ jt.optString("OriginalImage"));
								news.setGuid(jt.optString("Guid"));
								list.add(news);
							}
							Message message = new Message();
							message.what = 1;
							handler.sendMessage(message);
						}	
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							error.printStackTrace();
						}
					});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		queue.add(getBgood_task);
	}

	/**
	 * Sleeps one second off the main thread, then calls onRefreshComplete back on the main thread,
	 * as the pull-to-refresh view requires.
	 */
	private class FinishRefresh extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			gridView.onRefreshComplete();
		}

	}

	/**
	 * Shared by every loader; only onPullUpToRefresh changes it.
	 */
	private int pageCount = 10;
	/**
	 * Created while the activity is constructed on the main thread, so it binds to the main looper
	 * and can touch views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Each cell gets half the screen minus the 30 px gap, e.g. a 1080 px wide screen
				// gives (1080 - 30) / 2 = 525 px.
				adpater = new CommodityListAdpater(SchooltypeListActivity.this, list,
						options, ((int) SCREEN_WIDTH - 30) / 2); // 30是间隔
				gridView.setAdapter(adpater);
				gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(getApplicationContext(),
								GoodsActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("Guid", list.get(position).getGuid());
						// Per-item values win when present, e.g. position 3 with five recorded
						// entries uses entry 3; with empty lists the activity-wide IsPlatform and
						// isreal fields are sent instead.
						bundle.putString("IsPlatform", position < itemPlatforms.size() ? itemPlatforms.get(position) : IsPlatform);
						bundle.putString("isreal", position < itemReals.size() ? itemReals.get(position) : isreal);
						bundle.putString("MemLoginID", MainActivity1.sellLoginid);
						intent.putExtras(bundle);
						startActivity(intent);
						// Finishing here means leaving the detail screen does not return to this
						// list.
						finish();
					}
				});
				break;
			}
		}
	};

	/*
	 * initView Method
	 */
	public void getInitView() {
		gridView = (PullToRefreshGridView) findViewById(R.id.commodity_gridview);
		// BOTH enables the header and footer, so both onPullDownToRefresh and onPullUpToRefresh
		// can fire.
		gridView.setMode(PullToRefreshBase.Mode.BOTH);
		ILoadingLayout startLabels = gridView.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉刷新..."); // 刚下拉时，显示的提示
		startLabels.setRefreshingLabel("正在载入..."); // 刷新时
		startLabels.setReleaseLabel("放开刷新..."); // 下来达到一定距离时，显示的提示
		// 上拉刷新- 底部
		ILoadingLayout endLabels = gridView.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉刷新..."); // 刚上拉时，显示的提示
		endLabels.setRefreshingLabel("正在载入..."); // 刷新时
		endLabels.setReleaseLabel("放开刷新..."); // 上拉达到一定距离时，显示的提示

		// pic1 is shown while loading, for an empty URI and on failure; RGB_565 uses two bytes per
		// pixel instead of ARGB_8888's four, halving bitmap memory.
		options = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.EXACTLY)
				.showImageOnLoading(R.drawable.pic1)
				.showImageForEmptyUri(R.drawable.pic1)
				.showImageOnFail(R.drawable.pic1).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/*
	 * onClick Method
	 */
	public void myClick(View v) {
		// Only the commoditylist_back id is handled; clicks from any other view fall through and
		// do nothing.
		switch (v.getId()) {
		case R.id.commoditylist_back:
			finish();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		if (queue != null) {
			// Stops the queue's dispatchers so no further queued requests run after the activity
			// is destroyed.
			queue.stop();
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();

	}

}
