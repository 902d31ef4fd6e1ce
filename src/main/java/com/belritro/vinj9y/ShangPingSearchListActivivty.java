/*
 * Shows product search results for one shop in a pull-to-refresh grid. Each load is a chain:
 * getBDate fetches the shop's matching custom products into a fresh list, then getData appends
 * matching ordinary products, then a handler message rebuilds the adapter from that list. Every
 * chain stamps itself with loadId and compares against the current list, so a chain replaced by a
 * newer load discards its results. Pulling up asks for a larger single page rather than the next
 * page. Tapping an item opens the product screen and closes this one.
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
import android.util.Log;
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

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShangPingSearchListActivivty extends Activity{
	private TextView shangpingseach_title;//店的名字
	private LinearLayout back;//返回键
	private LinearLayout commodity;//无商品
	private PullToRefreshGridView gridView;//list
	private List<CommodityListNews> list;//商品列表
	private CommodityListAdpater adpater;//适配器
	private DisplayImageOptions options;//图片缓存
	private RequestQueue queue;//任务队列
	/**
	 * Page size sent with every request; pageIndex stays 1, so the size grows to show more
	 * results.
	 */
	private int pageCount=6;
	private String Code;
	private String name;//商品的名字
	private String city;
	private String tapy;
	private String shopId;//酒窖的id
	private String shopName;//酒窖的名字
	private String search;
	private static int index=1;
	private UserEntity user;
	private String source="";
	private String searchstring="";
	private JsonObjectRequest getSearchgood_guangao;
	private String stri;
	private String URL3;
	private String URLBF;
	private String isreal;//商品是普通商品还是定制商品
	private String strA;
	private float SCREEN_WIDTH = 0;//设置 屏幕宽
	/**
	 * Counter stamped on each getBDate call; only the response carrying the latest stamp may
	 * replace the list.
	 */
	private int loadId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shangpingseachlist);
		commodity=(LinearLayout)findViewById(R.id.shangpingseach_commodity1);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		SCREEN_WIDTH = dm.widthPixels;
		user=new UserEntity(this);
		// Shop id and name come from static fields on MainActivity1. The id is read once here for
		// the items, while getBDate reads MainActivity1.shopid again when it builds each URL.
		shopId=MainActivity1.shopid;
		//初始化控件
		getInitView();
		// getInitView must run before this line, because it assigns shangpingseach_title and
		// gridView, which this line and the refresh listener below use.
		shangpingseach_title.setText(MainActivity1.shopname);
        queue=Volley.newRequestQueue(this);
        
        Intent intent=getIntent();
        // The launching Intent must carry extras. The "string" extra is the search text, URL-encoded.
        searchstring=URLDecoder.decode(intent.getExtras().getString("string"));
        
		//获取基础数据
		getBDate(pageCount);
		//返回键的点击事件
		((LinearLayout) findViewById(R.id.shangpingseach_back)).setOnClickListener(new View.OnClickListener() {
					
			@Override
			public void onClick(View v) {
				ShangPingSearchListActivivty.this.finish();
			}
		});
		gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				// FinishRefresh ends the spinner after a fixed second, whether or not the new data
				// has arrived. The notifyDataSetChanged below runs before any response and
				// refreshes the current adapter; fresh results arrive later as a new adapter from
				// the handler.
				new FinishRefresh().execute();
				getBDate(pageCount);
				if (adpater != null) {
					adpater.notifyDataSetChanged();
				}
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				// Each pull-up adds 4 to the page size: 6, then 10, then 14. The whole first page
				// is reloaded at the larger size.
				pageCount = pageCount + 4;
				getBDate(pageCount);
				new FinishRefresh().execute();
				if (adpater != null) {
					adpater.notifyDataSetChanged();
				}
			}

		});
	}
	//初始化控件
		public void getInitView(){
			//gridView的View
			gridView = (PullToRefreshGridView) findViewById(R.id.shangpingseach_gridview);
			//设置gridView模式
			gridView.setMode(PullToRefreshBase.Mode.BOTH);

			//标签
			ILoadingLayout startLabels = gridView
					.getLoadingLayoutProxy(true, false);
			startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
			startLabels.setRefreshingLabel("正在载入...");// 刷新时
			startLabels.setReleaseLabel("放开刷新...");// 下拉达到一定距离时，显示的提示

			ILoadingLayout endLabels = gridView
					.getLoadingLayoutProxy(false, true);
			endLabels.setPullLabel("上拉刷新...");// 刚上拉时，显示的提示
			endLabels.setRefreshingLabel("正在载入...");// 刷新时
			endLabels.setReleaseLabel("放开刷新...");// 上拉达到一定距离时，显示的提示
			
			//缓存配置
			options=new DisplayImageOptions.Builder()
					.imageScaleType(ImageScaleType.EXACTLY)
					.showImageOnLoading(R.drawable.pic1)				 
					.showImageForEmptyUri(R.drawable.pic1)			
					.showImageOnFail(R.drawable.pic1)			
					.cacheInMemory(true)							
					.cacheOnDisc(true)								
					.bitmapConfig(Bitmap.Config.RGB_565)
					.build();
			// Assigned here rather than in onCreate, so onCreate's title update depends on this
			// method having run.
			shangpingseach_title=(TextView)findViewById(R.id.shangpingseach_title);	
		}
		//对搜索词做URL编码
		private String getEncodedSearch(){
			// With no search text the method returns null, which string concatenation puts into
			// the URL as the text null.
			if (searchstring == null) {
				return null;
			}
			try {
				return URLEncoder.encode(searchstring, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				// On an encoding failure the raw text is used unencoded.
				return searchstring;
			}
		}
		//获取数据    最普通的内容   源代码
		public void getData(int pageCount){
			// Captures the list created by the getBDate response that triggered this call. If a
			// newer load replaces list before this response arrives, the identity check drops
			// these results instead of mixing them into the new list.
			final List<CommodityListNews> target = list;
			//普通的商品数据
			StringRequest getCommodityList_task = new StringRequest(Request.Method.GET, "http://api.shop.example/api/sysproduct/search/?isreal=1&isASC=true&pageCount="
							+pageCount+"&sorts=Random&ProductCategoryCode=-1&pageIndex=1&name="+getEncodedSearch(),new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							try {
								if (target != list) {
									return;
								}
								JSONObject jobject=new JSONObject(response);
								JSONArray ja = jobject.getJSONArray("Data");
										for (int i = 0; i < ja.length(); i++) {
										JSONObject jt = ja.getJSONObject(i);
										CommodityListNews news = new CommodityListNews();
										news.setContent(jt.getString("Name"));
										news.setMoney(jt.getString("ShopPrice"));
										// Image paths that already start with the site host are
										// kept; relative paths get the host put in front.
										if (jt.getString("OriginalImage").startsWith("http://web.shop.example"))
										news.setPic(jt.getString("OriginalImage"));
										else{
											news.setPic("http://web.shop.example"+jt.getString("OriginalImage"));
										}
										news.setIsReal(jt.getString("IsReal"));
										news.setGuid(jt.getString("Guid"));
										news.setWap_desc(jt.getString("Wap_desc"));
										news.setShopID(shopId);
										// Ordinary products are marked "1"; the click handler
										// passes this to GoodsActivity as IsPlatform.
										news.setIsPlatform("1");
										list.add(news);
									   }
									// Signals the handler to rebuild the grid. This happens only
									// after both requests succeed, so a failed ordinary-product
									// request leaves the previous grid showing.
									Message message=new Message();
									message.what=1;
									handler.sendMessage(message);
							} catch (JSONException e) {
								e.printStackTrace();
							}	
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Log.i("VolleyError", "-----------VolleyError------"+error.toString());
						}
					});
			queue.add(getCommodityList_task);		
			}
		//获取基础数据
		public void getBDate(final int pageCount){
			// Example: two quick pull-ups issue loads 2 and 3. If load 2's response arrives after
			// load 3 was issued, id 2 no longer equals loadId 3, and that response is ignored.
			final int id = ++loadId;
			//定制的商品数据
			StringRequest getCustomList_task = new StringRequest(Request.Method.GET, "http://api.shop.example/api/product/search2/-1?sorts=SaleNumber&isASC=true&pageIndex=1&pageCount="+pageCount+"&name="+getEncodedSearch()+"&shopid="+MainActivity1.shopid,
			new Response.Listener<String>() {
					
				@Override
				public void onResponse(String response) {
							try {
									JSONObject json=new JSONObject(response);
									JSONArray ja = json.getJSONArray("Data");
									// The check follows JSON parsing, so a stale response with a
									// malformed body still fails inside the try block before
									// reaching it.
									if (id != loadId) {
										return;
									}
									// A new list is created for each accepted load. This
									// replacement invalidates the target of any getData still in
									// flight, and after the loop this method chains into getData
									// with the same page size.
									list = new ArrayList<CommodityListNews>();
									for(int j=0;j<ja.length();j++){
										JSONObject jt1 = ja.getJSONObject(j);
										CommodityListNews news = new CommodityListNews();
										news.setContent(jt1.getString("Name"));
										news.setMoney(jt1.getString("ShopPrice"));
										if (jt1.getString("OriginalImage").startsWith("http://web.shop.example"))
											news.setPic(jt1.getString("OriginalImage"));
											else{	
												news.setPic("http://web.shop.example"+jt1.getString("OriginalImage"));
										}
										news.setIsReal(jt1.getString("IsReal"));
										news.setGuid(jt1.getString("Guid"));
										news.setWap_desc(jt1.getString("Wap_desc"));
										news.setShopID(shopId);
										// Custom products are marked "0" and come first, because
										// getData appends after them.
										news.setIsPlatform("0");
										list.add(news);
									}
									
									//第二个数据
									getData(pageCount);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							Log.i("VolleyError", "-----------VolleyError------"+error.toString());
						}
					});
			queue.add(getCustomList_task);
		}		
		//添加适配器
		private Handler handler=new Handler(){
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					// An empty result shows the "no products" view and keeps whatever adapter the
					// grid already had.
					if (list.size() == 0) {
						commodity.setVisibility(View.VISIBLE);
					} else {
						commodity.setVisibility(View.GONE);
						final List<CommodityListNews> shown = list;
						Log.i("CommodityListActivity",
								"-----------CommodityListActivity-asadas-----"
										+ list.size());
						// Column width is half the screen after 30 pixels of spacing. Example:
						// 1080 px wide gives (1080 − 30) / 2 = 525.
						adpater = new CommodityListAdpater(
								ShangPingSearchListActivivty.this, list, options,(int) ((SCREEN_WIDTH-10*3)/2));
						// 添加适配器
						gridView.setAdapter(adpater);
						// Click targets are read from the list the adapter was built with.
						gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
								Log.i("CommodityListActivity",
										"-----------strA------" + shown.get(position).getGuid());
								//初始化intent
								Intent i=new Intent(getApplicationContext(), GoodsActivity.class);
								Bundle b=new Bundle();
								b.putString("Guid", shown.get(position).getGuid());//商品id
								b.putString("IsPlatform", shown.get(position).getIsPlatform()); //是否是定制
								b.putString("isreal", shown.get(position).getIsReal()); //是否是普通
								b.putString("MemLoginID",MainActivity1.sellLoginid);//商家id
								b.putString("Wap_desc", shown.get(position).getWap_desc());//商品的描述
								b.putString("shopId",shown.get(position).getShopID());//酒窖的id
								i.putExtras(b);
								startActivity(i);
								// This screen closes once the product screen has started.
								ShangPingSearchListActivivty.this.finish();//关闭当前Activity
							}
						});
					}
					break;
				}
			};
		};	
	@Override
	protected void onDestroy() {
		queue.stop();
		super.onDestroy();
	}
	@Override
	public void onBackPressed() {
		this.finish();
		super.onBackPressed();
	}
	/**
	 * Closes the screen for the view with id commoditylist_back; clicks on other ids do nothing.
	 */
	public void myClick(View v){
		switch (v.getId()) {
		case R.id.commoditylist_back:
			ShangPingSearchListActivivty.this.finish();
			break;
		
		}
	}
	/**
	 * Sleeps one second off the main thread, then stops the pull-to-refresh animation on the main
	 * thread in onPostExecute.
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
