/*
 * Shows a two-column grid of products or courses fetched from the mall web API, choosing the
 * endpoint from the intent's "gotocommodity" extra. onCreate reads the extras, builds the views
 * and starts the first load. getData fetches JSON with Volley, parses the "Data" array, swaps in a
 * new list and posts message 1 so the handler builds a fresh adapter whose item taps open
 * GoodsActivity. A pull-down repeats the first-page request. A pull-up enlarges pageCount and
 * refetches from page 1, and FinishRefresh closes the refresh indicator on a timer.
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

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommodityListActivity extends Activity {
	private String city, guid,search,Code;
	private UserEntity user;
	private static int index = 1;
	/**
	 * Per instance, so each pull-up's growth applies only to this activity. Pull-ups start from
	 * 10, not from the 6 used by the first load: 10 becomes 14,
	 * then 18.
	 */
	private int pageCount=10;
	private String name;
	private LinearLayout back,commodity;
	private DisplayImageOptions options;
	private PullToRefreshGridView gridView;
	private CommodityListAdpater adpater;
	private String codeString;
	private String gotocommodity ;
	private TextView commoditylist_title;
	/**
	 * Field initializers run when the activity object is constructed, so this URL holds whatever
	 * MainActivity1.sellLoginid was at that moment, not at request time.
	 */
	private final String URL1 = "http://api.mall.example/api/GetShopHotSysProductNew/?ShopID="+MainActivity1.sellLoginid+"&type=1&pageIndex=1&pageCount=6&isreal=1&code=-1";
	private final String URL2 = "http://api.mall.example/api/sysproduct/search/?ProductCategoryCode=-1&sorts=Random&isASC=true&pageIndex=1&pageCount=10&name=&isreal=0";
	private final String PRIVATE_TUIJIAN = "http://api.mall.example/api/sysproduct/searchtype/?ProductCategoryCode=004022001&sorts=Random&isASC=true&pageIndex=1&pageCount=6&type=1&isreal=1";
	
	private String shopId,isreal,shopName,isPlatform,URL3,URLBF;
	private List<CommodityListNews> list = new ArrayList<CommodityListNews>();
	private RequestQueue queue;
	private JsonObjectRequest getSearchgood_guangao;
	
	private String tapy;
	private String source = "", searchstring = "";
	private float SCREEN_WIDTH = 0f;
	private String stri ;
	/**
	 * A Handler created with no looper binds to the thread that builds the activity, the main
	 * thread, so handleMessage may touch views. Each message 1 replaces the adapter rather than
	 * updating it. The item width is half the screen minus 30 px of spacing, e.g. 1080 px wide
	 * gives (1080 - 30) / 2 = 525.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:

				// 设置adapter
				adpater = new CommodityListAdpater(CommodityListActivity.this, list, options, (int)((SCREEN_WIDTH - 30) / 2));
				gridView.setAdapter(adpater);
				gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							// The list is read when the tap happens, so positions match the most
							// recently loaded list that the current adapter was built from.
							public void onItemClick(AdapterView<?> parent, View view, int above,long arg3) {
								Intent intent = new Intent(getApplicationContext(),GoodsActivity.class);
								Bundle bundle = new Bundle();
								// The item's Guid, Wap_desc and shop ID come from the tapped
								// position.
								bundle.putString("Guid",list.get(above).getGuid());
								bundle.putString("IsPlatform", isPlatform);
								bundle.putString("isreal", isreal);
								bundle.putString("MemLoginID", shopName);
								bundle.putString("Wap_desc",list.get(above).getWap_desc());
								bundle.putString("shopId", list.get(above).getShopID());
								intent.putExtras(bundle);
								startActivity(intent);
								// The grid is closed once a product opens, so going back from
								// GoodsActivity does not return here.
								finish();
							}
						});
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commoditylist);
		back = (LinearLayout) findViewById(R.id.back);
		commodity = (LinearLayout) findViewById(R.id.commodity1);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		SCREEN_WIDTH = dm.widthPixels;
		user = new UserEntity(this);
		// Must follow the findViewById for back, because getInitView attaches the back listener,
		// and must precede the title and refresh-listener setup below, which use views it finds.
		getInitView();
		// The queue has to exist before any getData call further down enqueues a request.
		queue = Volley.newRequestQueue(this);
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		shopId = bundle.getString("shopId");
		isPlatform = bundle.getString("IsPlatform");
		shopName = bundle.getString("MemLoginID");
		// Built only after shopId is read from the extras, since the URL embeds it.
		URL3 = "http://api.mall.example/api/product1/type/?type=4&sorts=ModifyTime&isASC=true&pageIndex=1&pageCount=6&shopid="+shopId+"&isreal=0";
		
		try {
			isreal = bundle.getString("isreal");
			if (bundle.getString("tapy") != null) {
				tapy = bundle.getString("tapy");
			} else {
				tapy = "0";
			}
			
			city = new UserEntity(getApplicationContext()).getCity();
			search= bundle.getString("search");
			searchstring =bundle.getString("string");
			name = bundle.getString("Name");
			Code = bundle.getString("Code");
			codeString= bundle.getString("codeString");
			gotocommodity = bundle.getString("gotocommodity");
			guid= bundle.getString("Guid");
			
		} catch (Exception e1) {
			isreal="1";
			tapy = "0";
			city = "武汉";
			name = "";
			Code = "1";
			guid="";
			searchstring = "";
			codeString="";
			search="other";
		}
		// Comparing from the literal side means a null gotocommodity matches nothing, so no
		// request is sent and the grid stays empty. For "School", an isPlatform of "0" loads the
		// single shop's list (URL3); any other value loads the platform-wide list. "comeFragmentA"
		// and "comeGoodsDetailsOne" request the same related-products URL.
		if ("School".equals(gotocommodity)) {
			if ("0".equals(isPlatform)) {
				getData(URL3);
			} else {
				getData("http://api.mall.example//api/sysproduct/searchtype/?isreal=0&isASC=true&pageCount=6&sorts=ModifyTime&ProductCategoryCode=-1&type=1&pageIndex=1");
			}
		}else if ("PrivateOrder_fujin".equals(gotocommodity)) {
			getData(URL1);
		}else if ("PrivateOrder_tuijian".equals(gotocommodity)) {
			getData(PRIVATE_TUIJIAN);
		}else if ("comeFragmentA".equals(gotocommodity)) {
			getData("http://api.mall.example/api/GetRelatedProduct/?productguid=" + guid + "&pageIndex="+ 1 + "&pageCount=" + 6 );
			
		}
		else if ("comeGoodsDetailsOne".equals(gotocommodity)) {
			getData("http://api.mall.example/api/GetRelatedProduct/?productguid=" + guid + "&pageIndex="+ 1 + "&pageCount=" + 6 );
			
		}
		
		// Only "0" gives the course title; any other value, null included, gives the product
		// title.
		if ("0".equals(isreal)) {
			commoditylist_title.setText("课程列表");
		} else {
			commoditylist_title.setText("商品列表");
		}

		// 刷新监听
		gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				new FinishRefresh().execute();
				if ("School".equals(gotocommodity)) {
						if ("0".equals(isPlatform)) {
							getData(URL3);
						} else {
							getData("http://api.mall.example//api/sysproduct/searchtype/?isreal=0&isASC=true&pageCount=6&sorts=ModifyTime&ProductCategoryCode=-1&type=1&pageIndex=1");
						}
					}else if ("PrivateOrder_fujin".equals(gotocommodity)) {
						getData(URL1);
					}
					else if ("PrivateOrder_tuijian".equals(gotocommodity)) {
						getData(PRIVATE_TUIJIAN);
					}else if ("comeFragmentA".equals(gotocommodity)) {
						getData("http://api.mall.example/api/GetRelatedProduct/?productguid=" + guid + "&pageIndex="+ 1 + "&pageCount=" + 6 );
					}
					else if ("comeGoodsDetailsOne".equals(gotocommodity)) {
						getData("http://api.mall.example/api/GetRelatedProduct/?productguid=" + guid + "&pageIndex="+ 1 + "&pageCount=" + 6 );
					}

				// This notifies the adapter that is currently shown, before the new response
				// arrives; the fresh data appears later when the handler replaces the adapter.
				if (adpater != null) {
					adpater.notifyDataSetChanged();
				}
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				// Growing pageCount before building the URL means every pull-up asks for more
				// items, always starting at page 1. For "School" with isPlatform "0" the pull-up
				// switches to the search2new endpoint sorted by SaleNumber and passes isreal,
				// unlike URL3 used for the first load.
				pageCount +=4;
				new FinishRefresh().execute();
				if ("School".equals(gotocommodity)) {
					if ("0".equals(isPlatform)) {
						getData("http://api.mall.example/api/product/search2new/-1?sorts=SaleNumber&isASC=true"+ "&pageIndex=1" + "&pageCount=" + pageCount+ "&shopid=" + shopId + "&name=&isreal="+ isreal);
					} else {
						getData("http://api.mall.example//api/sysproduct/searchtype/?isreal=0&isASC=true&pageCount=" + pageCount + "&sorts=ModifyTime&ProductCategoryCode=-1&type=1&pageIndex=1");
					}
				}else if ("PrivateOrder_fujin".equals(gotocommodity)) {
					getData("http://api.mall.example/api/GetShopHotSysProductNew/?ShopID="+MainActivity1.sellLoginid+"&type=1&pageIndex=1&pageCount="+ pageCount+"&isreal=1&code=-1");
				}else if ("PrivateOrder_tuijian".equals(gotocommodity)) {
					getData("http://api.mall.example/api/sysproduct/searchtype/?ProductCategoryCode=004022001&sorts=Random&isASC=true&pageIndex=1&pageCount="+pageCount+"&type=1&isreal=1");
				}else if ("comeFragmentA".equals(gotocommodity)) {
					getData("http://api.mall.example/api/GetRelatedProduct/?productguid=" + guid + "&pageIndex="+ 1 + "&pageCount=" + pageCount);
				}
				else if ("comeGoodsDetailsOne".equals(gotocommodity)) {
					 getData("http://api.mall.example/api/GetRelatedProduct/?productguid=" + guid + "&pageIndex="+ 1 + "&pageCount=" + pageCount);
				}

				if (adpater != null) {
					adpater.notifyDataSetChanged();
				}
			}
		});
	}

	public void getInitView() {
		gridView = (PullToRefreshGridView) findViewById(R.id.commodity_gridview);
		// BOTH enables pulling from the top and the bottom, which drive onPullDownToRefresh and
		// onPullUpToRefresh respectively.
		gridView.setMode(PullToRefreshBase.Mode.BOTH);
		// (true, false) addresses only the header labels; (false, true) below addresses only the
		// footer labels.
		ILoadingLayout startLabels = gridView.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
		startLabels.setRefreshingLabel("正在载入...");// 刷新时
		startLabels.setReleaseLabel("放开刷新...");// 下拉达到一定距离时，显示的提示
		ILoadingLayout endLabels = gridView.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉刷新...");// 刚上拉时，显示的提示
		endLabels.setRefreshingLabel("正在载入...");// 刷新时
		endLabels.setReleaseLabel("放开刷新...");// 上拉达到一定距离时，显示的提示
		// pic1 is shown while loading, for an empty URI and on failure. RGB_565 stores 2 bytes per
		// pixel instead of ARGB_8888's 4, halving cached bitmap memory.
		options = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.EXACTLY)
				.showImageOnLoading(R.drawable.pic1)
				.showImageForEmptyUri(R.drawable.pic1)
				.showImageOnFail(R.drawable.pic1).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		commoditylist_title = (TextView)findViewById(R.id.commoditylist_title);
		
		back.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v) {
				finish();
			}
			
		});
	}

	/**
	 * 获取数据
	 */
	public void getData(String path) {
		// A new list per request, so a response replaces the previous contents instead of
		// appending. With overlapping requests, whichever response arrives last sets the grid.
		final List<CommodityListNews> loaded = new ArrayList<CommodityListNews>();
		StringRequest sr = new StringRequest(Request.Method.GET, path,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							// A missing "Data" key, or any item lacking Name, ShopPrice,
							// OriginalImage, IsReal, Guid, Wap_desc, IsHot or IsNew, throws
							// JSONException, because org.json's getString throws rather than
							// returning null. The whole response is then dropped, since list is
							// only assigned after the loop. IsTop alone is optional through has().
							JSONObject jo = new JSONObject(response);
							JSONArray ja = jo.getJSONArray("Data");
							if (!(ja.length() == 0)) {
								for (int i = 0; i < ja.length(); i++) {
									JSONObject jt = ja.getJSONObject(i);
									CommodityListNews news = new CommodityListNews();
									news.setContent(jt.getString("Name"));
									news.setMoney(jt.getString("ShopPrice"));
									// 相对图片路径补上图片主机地址
									if (jt.getString("OriginalImage").startsWith(
											"http://img.mall.example")) {
										
										news.setPic(jt.getString("OriginalImage"));
									} else {
										
										news.setPic("http://img.mall.example"+jt.getString("OriginalImage"));
									}
									news.setIsReal(jt.getString("IsReal"));
									news.setGuid(jt.getString("Guid"));
									news.setWap_desc(jt.getString("Wap_desc"));
									if (jt.getString("IsHot") != null) {
										news.setIsHot(jt.getString("IsHot"));
									}
									if (jt.getString("IsNew") != null) {
										news.setIsNew(jt.getString("IsNew"));
									}
									if (jt.has("IsTop")) {
										news.setIsTop(jt.getString("IsTop"));
									}
									// Every item gets the shop ID from the intent extras, not a
									// value from the JSON.
									news.setShopID(shopId);
									loaded.add(news);
								}
								// Volley delivers responses on the main thread, so this assignment
								// and the handler message that follows it run on the UI thread, in
								// that order.
								list = loaded;
								Message message = new Message();
								message.what = 1;
								handler.sendMessage(message);
							} else {
								// An empty array leaves the list and the adapter unchanged and
								// reveals the commodity1 layout.
								commodity.setVisibility(View.VISIBLE);				
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
						}

					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {

					}
				});

		// 启动
		queue.add(sr);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (queue != null) {
			// Stops the queue's dispatcher threads so requests still queued are not processed
			// after the activity is destroyed.
			queue.stop();
		}
	}

	@Override
	public void onBackPressed() {

		this.finish();
		super.onBackPressed();
	}

	/**
	 * Only the commoditylist_back id closes the screen; clicks from any other view are ignored.
	 */
	public void myClick(View view) {
		switch (view.getId()) {

		case R.id.commoditylist_back:
			this.finish();
			break;
		
		default:
			break;
		}
	}

	/**
	 * Sleeps about one second off the UI thread, then calls onRefreshComplete on the UI thread.
	 * The indicator therefore closes on a timer whether or not the data request has finished or
	 * failed. An interrupted sleep just ends the wait early.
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

}
