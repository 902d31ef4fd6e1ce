/*
 * Shows a course screen whose ListView carries a header with an auto-scrolling banner ViewPager
 * and two product grids, and whose rows are a category tree. onCreate builds the views and queues
 * Volley requests on two queues; responses arrive on the main thread, fill the grid lists or the
 * tree lists, and then notify or rebuild the adapters. The tree is filled by a chain in fixed
 * order: getAcoursetype, then getBcoursetype, then getPurchasedCourse, each starting the next from
 * its listeners. Only the last of these installs an adapter over the filled lists. The banner runs
 * through Handler messages 5, 4 and 3: fetch the activity list, download and scale images on a
 * worker thread, then build the dots, start the paging thread and bind the pager.
 */
package com.belritro.vinj9y;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.adapter.EntryImageNews;
import com.example.adapter.EntryPagerAdapter;
import com.belritro.menutree.FileBean;
import com.belritro.menutree.Node;
import com.belritro.menutree.OrgBean;
import com.belritro.menutree.SchoolTreeListViewAdapter;
import com.belritro.menutree.TreeListViewAdapter;
import com.belritro.menutree.UserEntity;
import com.belritro.menutree.ZyGridView;
import com.belritro.util.HttpConn;
import com.belritro.util.ImplementDao;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.caldenia.mall.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchoolActivity extends Activity implements View.OnClickListener {

	private Context mContext;
	private List<FileBean> mDatas;
	/**
	 * Parallel to mDatas: every node is added to both lists with the same arguments, but only
	 * mDatas2 is handed to the tree adapter.
	 */
	private List<OrgBean> mDatas2;

	private ListView Courselist;

	/**
	 * Rebuilt in getPurchasedCourse over the filled mDatas2; the instance created in Initviews
	 * only stands until then.
	 */
	private SchoolTreeListViewAdapter mAdapter;

	/**
	 * Queue for the grid and tree requests, while mQueue serves the banner list; onDestroy stops
	 * both.
	 */
	private RequestQueue quest;

	private ZyGridView Courserecommendation;
	private ZyGridView CourserecommendationB;

	private MyGridViewkctjadapter gridadapter;
	private MyGridViewkctjadapter gridadapterB;

	/**
	 * Request objects are cached: the first call builds one, and each later call re-adds that same
	 * object to quest.
	 */
	private JsonObjectRequest getAgood_task;
	private JsonObjectRequest getBgood_task;

	private JsonObjectRequest getAcourse_task;
	private JsonObjectRequest getshopcourse_task;
	private JsonObjectRequest getPurchasedCourse_task;
	private JsonObjectRequest getMjzfDATA_task;

	private UserEntity user;
	private LinearLayout back;
	private DisplayImageOptions options;

	public static int screenwidth;

	HttpConn httpget = new HttpConn();

	FileBean bean;
	OrgBean bean2;

	private JSONArray ShopGGlist = new JSONArray();
	ImplementDao database = new ImplementDao(this);

	private Timer timer = new Timer();

	private String shopid;

	private static int screenheight;
	/**
	 * Screen width less 20 px; each grid cell takes a third of this value after another 20 px is
	 * removed.
	 */
	private int CourserecommendationWidth = 0;

	public static int screenwidthMetrics;

	/**
	 * Holds the raw JSON text of the type=4 activity list, which becomes the name of tree node 8.
	 */
	private String mjzfimgurl = "";
	
	/**
	 * Screen width in pixels, used for the gallery item height.
	 */
	private float SCREEN_WIDTH=0;

	/**
	 * Same query as the banner list that onCreate passes to addGallery.
	 */
	private final String URL = "http://api.mall.example/api/activitylist?pageIndex=1&pageCount=10&shopid=&name=&type=2";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_schoolactivity);
		// mQueue must exist before addGallery queues on it. Initviews must run first because the
		// banner response reads headview.
		mQueue = Volley.newRequestQueue(this);
		Initviews();
		addGallery("http://api.mall.example/api/activitylist?pageIndex=1&pageCount=10&shopid=&name=&type=2");
	}

	private void Initviews() {
		DisplayMetrics dm = new DisplayMetrics(); // 获取当前屏幕的尺寸
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		SCREEN_WIDTH = dm.widthPixels; // 对应像素
		
		
		// quest is created before getMjzfDATA, getAgood and getBgood below queue on it.
		quest = Volley.newRequestQueue(this);
		
		getMjzfDATA();
		mDatas = new ArrayList<FileBean>();
		mDatas2 = new ArrayList<OrgBean>();

		mContext = SchoolActivity.this;
		user = new UserEntity(mContext);
		// shopid must be read before getBgood, whose URL embeds it; it is later passed on to the
		// shop lists.
		shopid = getIntent().getStringExtra("shopid");

		screenwidth = getWindowManager().getDefaultDisplay().getWidth();
		screenheight = getWindowManager().getDefaultDisplay().getHeight();
		CourserecommendationWidth = screenwidth - 20;

		// The grid adapters are created further down, after these requests are queued. Volley
		// delivers responses on the main thread after onCreate returns, so gridadapter and
		// gridadapterB exist when the listeners call notifyDataSetChanged.
		getAgood();
		getBgood();

		// Configures the global ImageLoader used by the grid cells: three loader threads, and one
		// cached size per image in memory.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this).threadPoolSize(3).threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory().build();
		ImageLoader.getInstance().init(config);
		options = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.EXACTLY)
				.showImageOnLoading(R.drawable.pic1)
				.showImageForEmptyUri(R.drawable.pic1)
				.showImageOnFail(R.drawable.pic1).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		// The header holds both grids, the banner pager and the dot row; it is added to Courselist
		// below, and Handler message 5 finds its views again.
		headview = LayoutInflater.from(SchoolActivity.this).inflate(
				R.layout.schoolheaditem, null);

		((RelativeLayout) headview.findViewById(R.id.more))
				.setOnClickListener(new View.OnClickListener() {

					// Opens the full platform list, with the shop id taken from
					// MainActivity1.sellLoginid and IsPlatform set to 1.
					@Override
					public void onClick(View arg0) {
						Intent n = new Intent(SchoolActivity.this,
								CommodityListActivity.class);
						n.putExtra("shopId", MainActivity1.sellLoginid);
						n.putExtra("IsPlatform", "1");
						n.putExtra("isreal", "0");

						n.putExtra("gotocommodity", "School");

						SchoolActivity.this.startActivity(n);
					}
				});
		((RelativeLayout) headview.findViewById(R.id.more1))
				.setOnClickListener(new View.OnClickListener() {
					// Opens this shop's list, using the shopid extra from the launching Intent and
					// IsPlatform 0.
					@Override
					public void onClick(View arg0) {
						Intent n = new Intent(SchoolActivity.this,
								CommodityListActivity.class);
						n.putExtra("shopId", shopid);
						n.putExtra("IsPlatform", "0");

						n.putExtra("isreal", "0");
						n.putExtra("gotocommodity", "School");
						SchoolActivity.this.startActivity(n);
					}
				});

		Courserecommendation = (ZyGridView) headview
				.findViewById(R.id.courserecommendation);
		CourserecommendationB = (ZyGridView) headview
				.findViewById(R.id.courserecommendationB);
		// Cells are square. On a 1080 px screen CourserecommendationWidth is 1060, so each side is
		// (1060 - 20) / 3 = 346 px. The adapters hold the same list objects that the responses
		// clear and refill, so notifyDataSetChanged is enough to show new data.
		gridadapter = new MyGridViewkctjadapter(mContext, gridviewdataA,
				(CourserecommendationWidth - 20) / 3);
		gridadapterB = new MyGridViewkctjadapter(mContext, gridviewdataB,
				(CourserecommendationWidth - 20) / 3);

		Courserecommendation.setAdapter(gridadapter);
		CourserecommendationB.setAdapter(gridadapterB);

		CourserecommendationB
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					// The row position indexes gridviewdataB directly; the map carries the extras
					// set in getBgood.
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int position, long arg3) {
						Intent x = new Intent(SchoolActivity.this,
								GoodsActivity.class);
						x.putExtra("Guid", gridviewdataB.get(position).get("Guid"));
						x.putExtra("IsPlatform",
								gridviewdataB.get(position).get("IsPlatform"));
						x.putExtra("isreal", "0");
						x.putExtra("shopId",
								gridviewdataB.get(position).get("shopId"));
						x.putExtra("MemLoginID",
								gridviewdataB.get(position).get("MemLoginID"));
						startActivity(x);
					}
				});
		Courserecommendation
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int position, long arg3) {
						Intent x = new Intent(SchoolActivity.this,
								GoodsActivity.class);
						x.putExtra("Guid", gridviewdataA.get(position).get("Guid"));
						x.putExtra("IsPlatform",
								gridviewdataA.get(position).get("IsPlatform"));
						x.putExtra("isreal", "0");
						x.putExtra("shopId",
								gridviewdataA.get(position).get("shopId"));
						x.putExtra("MemLoginID",
								gridviewdataA.get(position).get("MemLoginID"));
						startActivity(x);

					}
				});
		Courselist = (ListView) findViewById(R.id.courselist);

		// Added before setAdapter, which older Android versions require for header views.
		Courselist.addHeaderView(headview);
		try {
			// Built over the still-empty mDatas2 so the list has an adapter; getPurchasedCourse
			// replaces it once the tree lists are filled.
			mAdapter = new SchoolTreeListViewAdapter<OrgBean>(Courselist,
					mContext, mDatas2, 0);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		Courselist.setAdapter(mAdapter);

		back = (LinearLayout) findViewById(R.id.back);
		back.setOnClickListener(this);
		// Starts the tree-loading chain, which first clears mDatas and mDatas2.
		getAcoursetype();

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * Grid adapter over a list of string maps; it displays the keys name, ShopPrice and imgurl,
	 * and w is the side length in px of each square image.
	 */
	public class MyGridViewkctjadapter extends BaseAdapter {

		private List<Map<String, String>> data;
		private LayoutInflater inflate;
		Context context;
		ViewGroup.LayoutParams imagelayout;
		private int imageheight;

		public MyGridViewkctjadapter(Context context,
				List<Map<String, String>> data1, int w) {
			this.imageheight = w;
			this.data = data1;
			inflate = LayoutInflater.from(context);
			this.context = context;
			imagelayout = new ViewGroup.LayoutParams(imageheight, imageheight);
		}

		@Override
		public int getCount() {
			return data.size();
		}

		/**
		 * Returns the position itself, not the map; the click handlers read the backing lists
		 * directly.
		 */
		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflate.inflate(R.layout.schoolitem, null);
				holder.kcname = (TextView) convertView.findViewById(R.id.kctext);
				holder.kcimg = (ImageView) convertView.findViewById(R.id.kcimg);
				holder.scholl_price = (TextView) convertView
						.findViewById(R.id.scholl_price);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Layout params are reset on every bind, so recycled views keep the square size.
			holder.kcimg.setLayoutParams(new LinearLayout.LayoutParams(
					imageheight, imageheight));
			holder.kcimg.setScaleType(ImageView.ScaleType.FIT_CENTER);

			holder.kcname.setText(data.get(position).get("name"));
			// Prices arrive as strings: "12.5" shows as ￥12.50. An empty or non-numeric ShopPrice
			// makes parseDouble throw NumberFormatException.
			DecimalFormat df = new DecimalFormat("0.00");
			holder.scholl_price.setText("￥"
					+ df.format(Double.parseDouble(data.get(position).get(
							"ShopPrice"))));

			// Through options, the loader shows pic1 while loading, for an empty URL and on
			// failure.
			ImageLoader.getInstance().displayImage(
					data.get(position).get("imgurl"), holder.kcimg, options);

			return convertView;
		}
	}

	class ViewHolder {
		public TextView kcname;
		public ImageView kcimg;
		public TextView scholl_price;
	}

	private List<Map<String, String>> gridviewdataA = new ArrayList<Map<String, String>>();
	private List<Map<String, String>> gridviewdataB = new ArrayList<Map<String, String>>();

	/**
	 * Fetches the type=4 activity list and keeps the array's JSON text in mjzfimgurl for node 8 in
	 * getBcoursetype. The value only lands in that node if this response arrives before the
	 * shop-category response.
	 */
	public void getMjzfDATA() {
		if (getMjzfDATA_task == null) {
			getMjzfDATA_task = new JsonObjectRequest(
					"http://api.mall.example/api/activitylist?pageIndex=1&pageCount=10&shopid=&name=&type=4",
					null, new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject mresponse) {
							JSONArray array = mresponse
									.optJSONArray("activitylist");
							mjzfimgurl = array.toString();

						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// On failure, re-queues the cached B-grid request instead of this one.
							getBgood();
							error.printStackTrace();
						}
					});
			quest.add(getMjzfDATA_task);
		} else {
			quest.add(getMjzfDATA_task);
		}
	}

	public void getAgood() {
		if (getAgood_task == null) {
			getAgood_task = new JsonObjectRequest(
					"http://api.mall.example/api/sysproduct/searchtype/?isreal=0&isASC=true&pageCount=6&sorts=ModifyTime&ProductCategoryCode=-1&type=1&pageIndex=1",
					null, new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject mresponse) {
							// Cleared first, so a re-queued request replaces the items instead of
							// appending to them.
							gridviewdataA.clear();
							JSONArray array = mresponse.optJSONArray("Data");
							for (int i = 0; i < array.length(); i++) {
								JSONObject object = array.optJSONObject(i);
								Map<String, String> map = new HashMap<String, String>();
								map.put("name", object.optString("Name"));
								map.put("Guid", object.optString("Guid"));
								map.put("isreal", "0");
								map.put("IsPlatform", "1");
								// shopId and MemLoginID come from MainActivity1 statics, not from
								// the item JSON; IsPlatform 1 marks the platform grid.
								map.put("shopId", MainActivity1.shopid);
								map.put("MemLoginID", MainActivity1.sellLoginid);

								// The image path is relative, so the image host is prefixed.
								map.put("imgurl", "http://img.mall.example"
										+ object.optString("OriginalImage"));
								map.put("ShopPrice", object.optString("ShopPrice"));
								gridviewdataA.add(map);
							}
							gridadapter.notifyDataSetChanged();
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							error.printStackTrace();
						}
					});
			quest.add(getAgood_task);
		} else {
			quest.add(getAgood_task);
		}
	}

	public void getBgood() {
		if (getBgood_task == null) {
			// The URL is built once, with the shopid present at the first call; later calls reuse
			// it.
			getBgood_task = new JsonObjectRequest(
					"http://api.mall.example/api/product1/type/?type=4&sorts=ModifyTime&isASC=true&pageIndex=1&pageCount=6&shopid="
							+ shopid + "&isreal=0", null,
					new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject mresponse) {

							gridviewdataB.clear();
							JSONArray array = mresponse.optJSONArray("Data");

							for (int i = 0; i < array.length(); i++) {
								JSONObject object = array.optJSONObject(i);
								Map<String, String> map = new HashMap<String, String>();
								map.put("name", object.optString("Name"));
								map.put("Guid", object.optString("Guid"));
								map.put("isreal", "0");
								map.put("IsPlatform", "0");
								// Same MainActivity1 values as grid A; only IsPlatform 0 differs.
								map.put("shopId", MainActivity1.shopid);
								map.put("MemLoginID", MainActivity1.sellLoginid);

								// Unlike grid A, OriginalImage is used as given, with no host
								// prefix.
								map.put("imgurl",
										object.optString("OriginalImage"));
								map.put("ShopPrice", object.optString("ShopPrice"));
								gridviewdataB.add(map);
							}
							gridadapterB.notifyDataSetChanged();

						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {

							error.printStackTrace();

						}
					});
			quest.add(getBgood_task);
		} else {
			quest.add(getBgood_task);
		}
	}

	private RequestQueue mQueue;

	private View headview;

	// 课程分类
	public void getAcoursetype() {
		// Both lists are cleared, so a repeated call rebuilds the tree from root node 1.
		mDatas.clear();
		mDatas2.clear();
		// Root node 1 with parent 0. Node names put a comma between the title and the image URL,
		// which lets initEvent cut the title at the first comma.
		bean = new FileBean(1, 0, "课程列表,", 1, 1, "-1");
		mDatas.add(bean);
		bean2 = new OrgBean(1, 0, "课程列表,", 1, 1, "-1");
		mDatas2.add(bean2);
		getAcourse_task = new JsonObjectRequest(
				"http://api.mall.example/api/productallcatagory?shoptype=1",
				null, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject mresponse) {

						JSONArray array = mresponse
								.optJSONArray("productcatagory");

						for (int i = 0; i < array.length(); i++) {
							JSONObject object = array.optJSONObject(i);
							// Levels map to node types: level 1 gives 0, levels 2 and 3 give 7,
							// and any other level stays 0. ID, FatherID and CategoryLevel must
							// parse as ints, or parseInt throws.
							int leve = Integer.parseInt(object
									.optString("CategoryLevel"));
							int type = 0;
							if (leve == 1) {
								type = 0;
							} else if (leve == 2) {
								type = 7;
							} else if (leve == 3) {
								type = 7;
							}
							// The name is the category Name, a comma, then the image host plus
							// logoimg. The fifth argument is 1 here and 0 for shop categories in
							// getBcoursetype.
							bean = new FileBean(Integer.parseInt(object
									.optString("ID")), Integer.parseInt(object
									.optString("FatherID")), object
									.optString("Name")
									+ ","
									+ "http://img.mall.example"
									+ object.optString("logoimg"), type, 1,
									object.optString("Code"));
							mDatas.add(bean);
							bean2 = new OrgBean(Integer.parseInt(object
									.optString("ID")), Integer.parseInt(object
									.optString("FatherID")), object
									.optString("Name")
									+ ","
									+ "http://img.mall.example"
									+ object.optString("logoimg"), type, 1,
									object.optString("Code"));
							mDatas2.add(bean2);
						}

						// The chain continues from both listeners, so a failed platform request
						// still loads the shop categories.
						getBcoursetype();

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

						getBcoursetype();

						error.printStackTrace();
					}
				});
		quest.add(getAcourse_task);

	}

	// 附近店铺课程分类，其后加入名庄专访、活动列表和历史列表
	public void getBcoursetype() {
		// Root node 2 is appended after whatever getAcoursetype added.
		bean = new FileBean(2, 0, "附近店铺课程列表,", 1, 1, "-1");
		mDatas.add(bean);
		bean2 = new OrgBean(2, 0, "附近店铺课程列表,", 1, 1, "-1");
		mDatas2.add(bean2);
		getshopcourse_task = new JsonObjectRequest(
				"http://api.mall.example/api/shopproductallcatagory/?shoptype=1&shopid="
						+ shopid, null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject mresponse) {

						JSONArray array = mresponse
								.optJSONArray("productcatagory");

						for (int i = 0; i < array.length(); i++) {
							JSONObject object = array.optJSONObject(i);
							int leve = Integer.parseInt(object
									.optString("CategoryLevel"));
							int type = 0;
							if (leve == 1) {
								type = 0;
							} else if (leve == 2) {
								type = 7;
							} else if (leve == 3) {
								type = 7;
							}

							bean = new FileBean(Integer.parseInt(object
									.optString("ID")), Integer.parseInt(object
									.optString("FatherID")), object
									.optString("Name")
									+ ","
									+ "http://img.mall.example"
									+ object.optString("logoimg"), type, 0,
									object.optString("Code"));
							mDatas.add(bean);
							bean2 = new OrgBean(Integer.parseInt(object
									.optString("ID")), Integer.parseInt(object
									.optString("FatherID")), object
									.optString("Name")
									+ ","
									+ "http://img.mall.example"
									+ object.optString("logoimg"), type, 0,
									object.optString("Code"));
							mDatas2.add(bean2);
						}
						// 名庄专访
						bean = new FileBean(7, 0, "名庄专访,",
								2, 0, "-1");
						mDatas.add(bean);
						bean2 = new OrgBean(7, 0, "名庄专访,",
								2, 0, "-1");
						mDatas2.add(bean2);
						
						// 活动列表（type=4）的原始数据
						bean = new FileBean(8, 0, mjzfimgurl, 4, 0, "-1");
						mDatas.add(bean);
						bean2 = new OrgBean(8, 0, mjzfimgurl, 4, 0, "-1");
						mDatas2.add(bean2);

						//课程历史列表
						bean = new FileBean(9, 0, "历史列表,",
								1, 0, "-1");
						mDatas.add(bean);
						bean2 = new OrgBean(9, 0, "历史列表,",
								1, 0, "-1");
						mDatas2.add(bean2);
						getPurchasedCourse();

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

						getPurchasedCourse();

						error.printStackTrace();

					}
				});
		quest.add(getshopcourse_task);

	}

	// 获取已经购买过的课程列表
	public void getPurchasedCourse() {
		// Last link of the chain. Each entry becomes a node with id 10, parent 0 and type 3, and
		// the code slot holds IsPlatform.
		getPurchasedCourse_task = new JsonObjectRequest(
				"http://api.mall.example/api/activitylist?pageIndex=1&pageCount=10&shopid=&name=&type=5",
				null, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject mresponse) {

						JSONArray array = mresponse
								.optJSONArray("activitylist");
						for (int i = 0; i < array.length(); i++) {
							Map<String, String> map = new HashMap<String, String>();
							JSONObject object = array.optJSONObject(i);
							// The name has five comma-separated parts: ProductName, CreateTime,
							// ProductGuid, MemLoginID and ShopID2. initEvent reads indexes 2, 3
							// and 4 back, so a comma inside ProductName or CreateTime would shift
							// them.
							FileBean bean = new FileBean(10, 0, object
									.optString("ProductName")
									+ ","
									+ object.optString("CreateTime")
									+ ","
									+ object.optString("ProductGuid")
									+ ","
									+ object.optString("MemLoginID")
									+ ","
									+ object.optString("ShopID2"), 3, 1,
									object.optString("IsPlatform"));

							mDatas.add(bean);
							OrgBean bean1 = new OrgBean(10, 0, object
									.optString("ProductName")
									+ ","
									+ object.optString("CreateTime")
									+ ","
									+ object.optString("ProductGuid")
									+ ","
									+ object.optString("MemLoginID")
									+ ","
									+ object.optString("ShopID2"), 3, 1,
									object.optString("IsPlatform"));
							mDatas2.add(bean1);

						}

						try {
							// Only here does the tree adapter see the filled lists. If this
							// request fails, the list keeps the adapter from Initviews and no node
							// click listener is set.
							mAdapter = new SchoolTreeListViewAdapter<OrgBean>(
									Courselist, mContext, mDatas2, 0);
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (IllegalAccessException e) {
							e.printStackTrace();
						}
						Courselist.setAdapter(mAdapter);
						// The listener goes on the new adapter, so initEvent must follow its
						// creation.
						initEvent();
						mAdapter.notifyDataSetChanged();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
					}
				});
		quest.add(getPurchasedCourse_task);

	}

	private void initEvent() {
		mAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
			@Override
			public void onClick(Node node, int position, View view) {
				// Type 1 nodes do nothing when clicked, and non-leaf nodes get no action here.
				if (node.getType() == 1) {
				} else {
					if (node.isLeaf()) {
						if (node.getType() == 3) {
							// 详细信息通过，课程guid，MemLoginID
							String[] ss = node.getName().split(",");
							// For a name "Course,t,g1,m1,s1", Guid is g1, MemLoginID is m1 and
							// shopId is s1; IsPlatform comes from the code slot.
							Intent x = new Intent(SchoolActivity.this,
									GoodsActivity.class);
							x.putExtra("Guid", ss[2]);
							x.putExtra("IsPlatform", node.getCode());
							x.putExtra("isreal", "0");
							x.putExtra("shopId", ss[4]);
							x.putExtra("MemLoginID", ss[3]);

							startActivity(x);
						} else {
							// Category leaf: the title is the text before the first comma, e.g.
							// "Basics" from "Basics,<image url>".
							Intent x = new Intent(mContext,
									SchooltypeListActivity.class);
							x.putExtra("code", node.getCode() + "");
							x.putExtra("title",
									node.getName().substring(0,
											node.getName().indexOf(",")));
							x.putExtra("IsPlatform", node.getType2() + "");
							x.putExtra("source", "YueTaoActivity");
							x.putExtra("shopid", shopid);
							x.putExtra("isreal", "0");
							startActivity(x);

						}
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
		}

	}

	private List<EntryImageNews> list_image_url;

	/**
	 * Fetches the banner list on mQueue. A missing field throws JSONException, which skips message
	 * 5 even for entries already added; message 5 is sent only when at least one entry parsed.
	 */
	public void addGallery(String url) {
		list_image_url = new ArrayList<EntryImageNews>();
		mQueue.add(new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String str) {
						try {
						JSONObject json = new JSONObject(str);
						JSONArray ja = json.getJSONArray("activitylist");
							for (int i = 0; i < ja.length(); i++) {
								JSONObject jt = ja.getJSONObject(i);
								EntryImageNews news = new EntryImageNews();
								news.setGuid(jt.getString("Guid"));
								news.setThemeImage(jt.getString("ThemeImage"));
								news.setThemeTitle(jt.getString("ThemeTitle"));
								news.setThemeDescription(jt
										.getString("ThemeDescription"));
								news.setUrl(jt.getString("Url"));
								news.setShareImage(jt.getString("ShareImage"));

								list_image_url.add(news);
							}
							Message message = new Message();
							message.what = 5;
							if (list_image_url.size() > 0) {
								handler.sendMessage(message);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
					}
				}));
	}

	/**
	 * 将image放入ImageView，需要放在新的线程里执行
	 */
	public ImageView imageView;
	/**
	 * Filled by getImage's worker thread and read on the main thread after message 4; it holds
	 * only the images that downloaded.
	 */
	private List<ImageView> list_iamge = new ArrayList<ImageView>();

	/**
	 * Downloads and scales each banner image on a new thread, then posts message 4.
	 */
	public void getImage() {
		list_iamge.clear();
		new Thread(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < list_image_url.size(); i++) {
					imageView = new ImageView(getApplicationContext());
					imageView.setPadding(10, 0, 10, 0);
					HttpConn httpget = new HttpConn();
					byte[] b = httpget.getImag("http://img.mall.example"
							+ list_image_url.get(i).getThemeImage());
					if (b != null && b.length != 0) {
						Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0,
								b.length);
						// Scales each bitmap to the screen width and to 3/8 of that width in
						// height. A 540x300 image on a 1080 px screen gets scalex 2 and scaley
						// 405/300 = 1.35, giving 1080x405.
						float bitmapsizew = bitmap.getWidth();
						float bitmapsizeh = bitmap.getHeight();
						float scalex = (float) getWindowManager()
								.getDefaultDisplay().getWidth()
								/ bitmapsizew;
						float scaley = (float) getWindowManager()
								.getDefaultDisplay().getWidth() * 3 / 8
								/ bitmapsizeh;
						Matrix matrix = new Matrix();
						matrix.postScale(scalex, scaley);
						bmp = Bitmap.createBitmap(bitmap, 0, 0,
								(int) bitmapsizew, (int) bitmapsizeh, matrix,
								true);
						// 释放原始图片占用的内存，防止out of memory异常发生
						if (!bitmap.isRecycled()) {
							bitmap.recycle();
							System.gc();
						}
						imageView.setImageBitmap(bmp);
						list_iamge.add(imageView);
					} else {
						// An image that fails to download gets a placeholder background but is not
						// added to list_iamge, so the pager and the dots count only successful
						// images.
						imageView.setBackgroundResource(R.drawable.caldenia1);
					}
				}
				Message message = new Message();
				message.what = 4;
				handler.sendMessage(message);
			}
		}).start();
	}

	/**
	 * Last scaled banner; each loop pass overwrites it after handing it to an ImageView.
	 */
	private Bitmap bmp;

	// 小圆点图片
	private List<ImageView> tips;
	private ImageView[] point;
	private ViewPager school_viewpager;
	private LinearLayout viewGroup;

	/**
	 * 获取多少个圆点
	 */
	private void getint() {
		// One dot per loaded image. dot_nor marks the current page and dot_pre the rest, the same
		// rule onPageSelected applies.
		tips = new ArrayList<ImageView>();
		tips.clear();
		viewGroup.removeAllViews();
		for (int i = 0; i < list_iamge.size(); i++) {
			ImageView image = new ImageView(getApplicationContext());
			image.setLayoutParams(new ViewGroup.LayoutParams(20, 20));
			image.setPadding(5, 5, 5, 5);
			tips.add(image);
			if (i == 0) {
				tips.get(i).setBackgroundResource(R.drawable.dot_nor);
			} else {
				tips.get(i).setBackgroundResource(R.drawable.dot_pre);
			}

			// These params replace the 20x20 ones set above when the dot is added.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
			lp.leftMargin = 5;
			lp.rightMargin = 5;
			lp.bottomMargin = 30;
			viewGroup.addView(tips.get(i), lp);
		}
		// Message 3 attaches the page listener only after tips exists.
		Message message = new Message();
		message.what = 3;
		handler.sendMessage(message);
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Messages run in the order 5, 4, 3: addGallery sends 5, getImage's thread sends 4 and
			// getint sends 3. Message 6 comes from MyTimerTask.
			switch (msg.what) {
			case 3:
				school_viewpager
						.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

							@Override
							public void onPageSelected(int poistion) {
								// 因为handler会增加what的值，所以我们每次需要改变它
								what.getAndSet(poistion);
								for (int i = 0; i < tips.size(); i++) {
									tips.get(i).setBackgroundResource(
											R.drawable.dot_nor);
									if (poistion != i) {
										tips.get(i).setBackgroundResource(
												R.drawable.dot_pre);
									}
								}
							}

							@Override
							public void onPageScrolled(int position,
									float positionOffset,
									int positionOffsetPixels) {
							}

							@Override
							public void onPageScrollStateChanged(int arg0) {
							}
						});
				break;
			case 4:// 为界面自动跑代码
				getint();
				// getM starts a new paging thread on each message 4.
				getM();

				EntryPagerAdapter adpater2 = new EntryPagerAdapter(
						SchoolActivity.this, list_iamge, list_image_url);
				school_viewpager.setAdapter(adpater2);
				break;
			case 5:// 动态的获取到头布局
				school_viewpager = (ViewPager) headview
						.findViewById(R.id.school_viewpager);
				viewGroup = (LinearLayout) headview
						.findViewById(R.id.viewGroup);
				// school_viewpager and viewGroup are found before getImage runs, because messages
				// 4 and 3 use them.
				getImage();
				break;
			case 6:
				// Selects the index that MyTimerTask advanced.
				gallery.setSelection(index);
				break;
			}
			super.handleMessage(msg);
		}
	};
	private boolean isContinue = true;
	private Thread thread;
	/**
	 * Next page index, shared by the paging thread, which advances it, and the main thread, which
	 * resets it on a swipe.
	 */
	private AtomicInteger what = new AtomicInteger(0);

	/**
	 * The loop posts the current index to handler2 and then waits in whatOption. The first page is
	 * shown at once and each next one about two seconds later; the loop ends when onDestroy clears
	 * isContinue.
	 */
	public void getM() {
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				while (isContinue) {
					if (isContinue) {
						handler2.sendEmptyMessage(what.get());
						whatOption();
					}
				}
			}
		});
		thread.start();
	}

	/**
	 * Main-thread handler whose message code is the page number to show.
	 */
	private final Handler handler2 = new Handler() {
		public void handleMessage(Message msg) {
			school_viewpager.setCurrentItem(msg.what);
			super.handleMessage(msg);
		}
	};

	/**
	 * ViewPager切换条目
	 */
	private void whatOption() {
		// Wraps past the last image: with 3 images, 2 becomes 3, which exceeds 2, so 3 is lowered
		// by 3 to 0.
		what.incrementAndGet();
		if (what.get() > list_iamge.size() - 1) {
			what.getAndAdd(-list_iamge.size());
		}
		try {
			// An interrupt from onDestroy cuts the sleep short. The exception is swallowed, and
			// the loop then sees isContinue false.
			Thread.sleep(2000);
		} catch (InterruptedException e) {
		}
	}

	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		// Stopping both queues halts further dispatch, while isContinue and the interrupt end the
		// paging thread.
		mQueue.stop();
		quest.stop();
		isContinue = false;
		if (thread != null) {
			thread.interrupt();
		}
		super.onDestroy();
	}

	private Gallery gallery;
	private GalleryAdapter adapter;
	private int index = 0;
	private List<Bitmap> bannerList;

	/**
	 * Reads the gallery's current position and posts message 6, which selects the next one on the
	 * main thread.
	 */
	class MyTimerTask extends TimerTask {
		@Override
		public void run() {
			index = gallery.getSelectedItemPosition();
			index++;
			Message message = new Message();
			message.what = 6;
			handler.sendMessage(message);
		}
	}

	class GalleryAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// The huge count makes the gallery appear endless, and positions wrap by modulo: with
			// 3 banners, position 7 shows banner 1.
			return Integer.MAX_VALUE;
		}

		@Override
		public Object getItem(int position) {
			return bannerList.size() != 0 ? bannerList.get(position
					% bannerList.size()) : null;
		}

		@Override
		public long getItemId(int position) {
			return bannerList.size() != 0 ? position % bannerList.size() : 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ImageView imgv = new ImageView(getApplicationContext());
			imgv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Height follows the screen width: 1080 px gives (1080 - 20) / 1.9 ≈ 557 px.
			imgv.setLayoutParams(new Gallery.LayoutParams(
					Gallery.LayoutParams.FILL_PARENT,
					(int) ((SCREEN_WIDTH-20) / 1.9)));
			imgv.setImageBitmap(bannerList.get(position
					% bannerList.size()));
			imgv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
				}
			});
			return imgv;
		}
	}
}
