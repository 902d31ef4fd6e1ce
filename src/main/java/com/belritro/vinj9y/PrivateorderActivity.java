/*
 * Builds a storefront screen of product categories, two product grids and a list of activity
 * banners. On creation it queues Volley requests whose listeners parse JSON into list fields and
 * post numbered messages to `handler`, which attaches adapters on the main thread. The category
 * path runs getCode, then message 0, then getAgoodtype, then get3leve, then a tree adapter whose
 * node clicks are wired by initEvent. A separate update path runs update, then message 7, then a
 * confirmation dialog, then downFile, whose messages 8 and 9 drive the progress bar and the
 * signature check before install. The list fields are replaced when a request is sent and filled
 * by its listener, so click listeners index whatever the last response produced.
 */
package com.belritro.vinj9y;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.adapter.EntryImageNews;
import com.example.adapter.PrivateGuangGaoAdpater;
import com.belritro.menutree.FileBean;
import com.belritro.menutree.Node;
import com.belritro.menutree.OrgBean;
import com.belritro.menutree.SimpleTreeListViewAdapter;
import com.belritro.menutree.TreeListViewAdapter;
import com.belritro.menutree.UserEntity;
import com.belritro.util.HttpConn;
import com.belritro.util.ImplementDao;
import com.belritro.vinj9y.bean.CommodityListNews;
import com.belritro.vinj9y.bean.PrivateNews;
import com.belritro.vinj9y.bean.PrivateNews2;
import com.mining.app.zxing.view.MyListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.caldenia.mall.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 私人定制
 *
 */
public class PrivateorderActivity extends Activity {
	private MyGridViewtypeadapter adapter1;
	/**
	 * adapter2 is created by message 11 over `list` for gridview2, and adapter3 by message 10 over
	 * `list_fujin` for gridview3.
	 */
	private GridViewAdapter adapter2, adapter3, adapter4;
	private JsonObjectRequest getSirentype_task, getAgoodtype_task;
	/**
	 * Holds the most recent scaled banner bitmap produced on the getImage worker thread.
	 */
	private Bitmap bmp;
	private ImageView imageView;
	private ImageView imageview;
	/**
	 * The download stream is kept in a field so the progress dialog's cancel button, running on
	 * the main thread, can close it while downFile's thread is reading.
	 */
	private InputStream is;
	private String shopId,shopIdTwo;
	/**
	 * The output stream is a field for the same reason as `is`: the cancel button closes it and
	 * deletes the partial file.
	 */
	private FileOutputStream fos;
	private DisplayImageOptions options;
	private CheckBox openup;
	private List<EntryImageNews> list_image_url;
	private List<PrivateNews2> private_list1;//广告部分得到的数据
	//获得服务器获取版本号的新旧值
	private int verCode,sumSize,fileSize;
	/**
	 * The download progress dialog; it is created in doNewVersionUpdate before downFile runs,
	 * because downFile and messages 8 and 9 use it.
	 */
	private ProgressDialog pBar;
	private MyListView private_listview;

	/**
	 * Shared HTTP helper that takes paths relative to its own host; used for the cart count and
	 * the version file.
	 */
	private HttpConn httpget = new HttpConn();
	private ImplementDao database = new ImplementDao(PrivateorderActivity.this);
	/**
	 * Gallery position computed by MyTimerTask on the timer thread and applied on the main thread
	 * by message 6.
	 */
	private int index = 0;
	private Timer timer = new Timer();
	/**
	 * Kept in a field so the no-network dialog's own button listeners can dismiss it.
	 */
	private Dialog dialog;
	/**
	 * First product grid request, loaded by getData into `list`; it asks for page 1 with six
	 * items.
	 */
	private final String URL = "http://app.mall.example/api/sysproduct/searchtype/?ProductCategoryCode=004022001&sorts=Random&isASC=true&pageIndex=1&pageCount=6&type=1&isreal=1";
	//猜你喜欢
	private final String FUJING="http://app.mall.example/api/GetShopHotSysProductNew/?ShopID="+MainActivity1.sellLoginid+"&type=1&pageIndex=1&pageCount=6&isreal=1&code=-1";
	/**
	 * Activity list for the banner rows, page 1 with ten entries, loaded by addGallery.
	 */
	private final String URL2 = "http://app.mall.example/api/activitylist?pageIndex=1&pageCount=10&shopid=&name=&type=3";
	/**
	 * Top-level category list that getCode filters.
	 */
	private final String CODE="http://app.mall.example/api/productallcatagorynew?shoptype=0&code=0";
	GridView gridview1;
	// 为GridView创建数据
	private JSONArray ShopGGlist = new JSONArray();
	// 要显示的数据
	private List<Map<String, String>> datatype = new ArrayList<Map<String, String>>();
	private List<Map<String, String>> datatype1 = new ArrayList<Map<String, String>>();

	/**
	 * Codes of the categories whose names end in the four-character suffix tested in getCode;
	 * getAgoodtype uses only the first one.
	 */
	private List<String> list_code;
	//自定义的Gellery适配器;
	private GalleryAdapter adapter;
	private ViewGroup point_group;
	private GridView gridview2;
	private GridView gridview3;
	// 图片控件
	private Gallery gallery;
	private TextView private_text;

	//广告位分页点组
	private LinearLayout viewGroup;
	private List<ImageView> tips;
	// 保存图片控件
	private List<ImageView> list_iamge = new ArrayList<ImageView>();
	/**
	 * Both lists are replaced before their request is sent and filled by the response listener;
	 * the grid click listeners in addGrid index them by grid position.
	 */
	private List<CommodityListNews> list,list_fujin;

	/**
	 * One dot view per bannerList entry, rebuilt by initGroupView.
	 */
	private ImageView[] point;
	// 自定义的MyListView
	private MyListView myListView;
	private SimpleTreeListViewAdapter<OrgBean> mAdapter;
	/**
	 * Level 1 and 2 categories as FileBean, plus the merged level-3 nodes that get3leve appends;
	 * get3leve also reads it to find which parents already have a child node.
	 */
	private List<FileBean> mDatas;
	//默认分类
	private List<OrgBean> mDatas2;
	//三级分类
	private List<OrgBean> mDatas3;
	private List<PrivateNews> private_list;
	/**
	 * `wth` is the screen width in pixels; banner rows use a height of wth*3/8, so 1080 gives 405.
	 */
	private int wth,newCode;
	private List<Bitmap> bannerList;
	private static final int SCANNIN_GREQUEST_CODE = 1;
	private long exitTime;
	/**
	 * Static reference to the most recent instance, set at the end of onCreate.
	 */
	static PrivateorderActivity instance;

	private RequestQueue queue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_privateorderactivity);
		queue = Volley.newRequestQueue(this);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// 以像素为单位 屏幕宽度
		wth = dm.widthPixels;
		// 添加数据
		mDatas = new ArrayList<FileBean>();
		mDatas2 = new ArrayList<OrgBean>();
		mDatas3 = new ArrayList<OrgBean>();
		// initLayout and addGrid must run before the requests because they set up ImageLoader and
		// look up myListView, private_listview and both grids, which the handler cases touch when
		// responses arrive.
		initLayout();
		addGrid();

		// These four requests run concurrently on the Volley queue and can complete in any order;
		// each result reaches the UI through its own message code.
		getData(URL);
		getCode(CODE);
		getTwoData();
		addGallery(URL2);
		// Runs after the requests are queued; if there is no active network it shows a dialog
		// whose OK button queues all four requests again.
		getNetwork();
		instance = this;
	}
	@Override
	protected void onResume() {

		super.onResume();
	}

	private void getNetwork() {
		ConnectivityManager mConnectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
		// A null active network leads to the retry dialog; a network that exists but is not
		// connected only shows a toast, and a connected one does nothing.
		if (mNetworkInfo != null) {
			//获取网络连接状态
			if (mNetworkInfo.isConnected()) {
				return;
			} else {
				Toast.makeText(getApplicationContext(), "网络不通", Toast.LENGTH_SHORT).show();
				return;
			}
		} else {
			dialog = new Dialog(PrivateorderActivity.this, R.style.dialog);
			dialog.setContentView(R.layout.dialog_internet);
			Window window = dialog.getWindow();
			window.setGravity(Gravity.CENTER);
			Button ok = (Button) dialog.findViewById(R.id.ok);
			ok.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// Queues the same four requests as onCreate, then calls getNetwork again, so
					// the dialog reappears while there is still no active network.
					getData(URL);
					getCode(CODE);
					getTwoData();
					addGallery(URL2);
					getNetwork();
				}
			});
			Button no = (Button) dialog.findViewById(R.id.no);
			no.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// The other button opens the system Settings screen so the user can turn
					// networking on.
					Intent intent = new Intent(Settings.ACTION_SETTINGS);
					startActivity(intent);
				}
			});
			dialog.show();
			return;
		}
	}
	public void getCode(String url){
		// Reset before the request so the listener only collects codes from this response.
		list_code = new ArrayList<String>();
		queue.add(new StringRequest(url, new Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject jo = new JSONObject(response);
					JSONArray ja = jo.getJSONArray("productcatagory");
					for (int i = 0; i < ja.length(); i++) {
						JSONObject jt = ja.getJSONObject(i);
						String name=jt.getString("Name");
						// Names shorter than four characters are skipped because the substring
						// below would otherwise start at a negative index. For example, a
						// six-character name whose last four characters are the suffix gives
						// substring(2, 6) and is kept.
						if(name.length()>=4){
							String suffix=name.substring(name.length()-4, name.length());
							if("私人定制".equals(suffix)){
								list_code.add(jt.getString("Code"));
							}
						}
					}
					Message message = new Message();
					message.what = 0;
					// Message 0 is posted only when at least one code was found, because
					// getAgoodtype reads list_code.get(0).
					if(list_code.size()>0){
						handler.sendMessage(message);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} 
			}
		}, new ErrorListener() {
			// Failures are ignored, so the category tree simply stays empty.
			@Override
			public void onErrorResponse(VolleyError arg0) {
			}
		}));
	}
	//初始化布局
	public void initLayout(){
		// 查找控件
		myListView = (MyListView) this.findViewById(R.id.private_list);
		private_listview=(MyListView) this.findViewById(R.id.private_listview);
		// 找一个灰色图片,将要动态增加的原点ID放入合理的位置
		viewGroup = (LinearLayout) findViewById(R.id.viewGroup);
		LinearLayout erweima=(LinearLayout)findViewById(R.id.erwei);
		// Tapping this layout closes the activity.
		erweima.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				PrivateorderActivity.this.finish();
				PrivateorderActivity.this.finish();
			}
		});


		// 初始化universarimageload 的
		// 配置
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				PrivateorderActivity.this).threadPoolSize(3)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory().build();
		// 初始化 配置
		ImageLoader.getInstance().init(config);
		// 显示图片的 操作
		options = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.EXACTLY)
				.showImageOnLoading(R.drawable.pic1)
				.showImageForEmptyUri(R.drawable.pic1)
				.showImageOnFail(R.drawable.pic1).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		// The cart count is fetched on a worker thread only for a logged-in user. Message 14 is
		// posted after HttpConn.cartNum is set.
		boolean islogin = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("islogin", false);
		// The worker thread uses the user name saved in preferences to build the cart path; a JSON
		// failure is caught, so HttpConn.cartNum is left unchanged and no message is posted.
		if (islogin) {
			new Thread() {
				public void run() {
					StringBuffer result = httpget.getArray("/api/shoppingcart/" + PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("name", ""));
					try {
						JSONObject jsonObject = new JSONObject(result.toString());
						JSONArray array = jsonObject.getJSONArray("shoppingCart");
						HttpConn.cartNum = array.length();
						Message msg = new Message();
						msg.what = 14;
						handler.sendMessage(msg);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}.start();
		}

	}
	// 广告位数据
	public void addGallery(String url) {
		// Replaced before the request; the listener appends one entry per element of
		// "activitylist".
		list_image_url = new ArrayList<EntryImageNews>();
		queue.add(new StringRequest(url,
				new Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject json = new JSONObject(response);
							JSONArray jo = json.getJSONArray("activitylist");
							for (int i = 0; i < jo.length(); i++) {
								JSONObject jt = jo.getJSONObject(i);
								EntryImageNews news = new EntryImageNews();
								news.setGuid(jt.getString("Guid"));
								// ThemeImage and ShareImage arrive as relative paths and get the
								// web host prefixed.
								news.setThemeImage("http://web.mall.example"+ jt.getString("ThemeImage"));
								// The click URL gets guid, IsPlatform=1 and the user name,
								// URL-encoded by Uri.encode (a space becomes %20).
								news.setUrl(jt.getString("Url") + "?guid="+ jt.getString("Guid")
										+ "&IsPlatform=1" + "&mid="
										+ Uri.encode(new UserEntity(getApplicationContext()).getUsername()));
								news.setThemeTitle(jt.getString("ThemeTitle"));
								news.setThemeDescription(jt.getString("ThemeDescription"));
								news.setShareImage("http://web.mall.example"+ jt.getString("ShareImage"));
								list_image_url.add(news);
							}
							Message message = new Message();
							message.what = 5;
							// Message 5 attaches the banner list, so an empty response leaves the
							// list without an adapter.
							if(list_image_url.size()>0){
								handler.sendMessage(message);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
			}
		}));
	}

	// 给图片设置路径
	public void getImage() {
		// Cleared on the calling thread; the worker thread then downloads each entry and adds an
		// ImageView only for non-empty responses, so list_iamge can end up shorter than
		// list_image_url.
		list_iamge.clear();
		new Thread(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < list_image_url.size(); i++) {
					imageView = new ImageView(getApplicationContext());
					imageView.setPadding(10, 0, 10, 0);
					HttpConn httpg = new HttpConn();
					byte[] b1 = httpg.getImag("http://web.mall.example"
							+ list_image_url.get(i).getUrl());
					if (b1 != null && b1.length != 0) {
						// 先获得Bitmap
						Bitmap bitmap = BitmapFactory.decodeByteArray(b1, 0,
								b1.length);
						// 获得Bitma的尺寸
						float bw = bitmap.getWidth();
						float bh = bitmap.getHeight();
						// 设置想要尺寸
						float nw = getWindowManager().getDefaultDisplay()
								.getWidth();
						float nh = getWindowManager().getDefaultDisplay()
								.getWidth() * 3 / 8;
						// 计算缩放值
						float sx = nw / bw;
						float sy = nh / bh;
						// 创建操作图片用的Matrix对象
						Matrix matrix = new Matrix();
						// 缩放图片
						matrix.postScale(sx, sy);
						bmp = Bitmap.createBitmap(bitmap, 0, 0, (int) bw,
								(int) bh, matrix, true);
						if (!bitmap.isRecycled()) {
							// 回收图片所占的内存
							bitmap.recycle();
							// 提醒系统及时回收
							System.gc();
						}
						imageView.setImageBitmap(bmp);
						list_iamge.add(imageView);
					}
				}
				Message message = new Message();
				message.what = 12;
				// Posted even when no image loaded; message 12 builds the dots and restarts the
				// rotation thread.
				handler.sendMessage(message);
			}
		}).start();
	}

	// 设置轮播图片的下标和滑动轮播
	private AtomicInteger what = new AtomicInteger(0);
	/**
	 * While true, each pass of the rotation loop posts the current index and then advances it.
	 */
	private boolean isContinue = true;
	private Thread thread;

	// 轮播下标后移一位并等待2秒
	private void whatOption() {
		// Advances the index and wraps it back by the list size. For example, with three images 2
		// goes to 3 and then wraps to 0.
		what.incrementAndGet();
		if (what.get() > list_iamge.size() - 1) {
			what.getAndAdd(-list_iamge.size());
		}
		try {
			Thread.sleep(2000);
		} catch (InterruptedException e) {
			// Re-sets the interrupt flag cleared by sleep, so the loop in getM sees it and exits.
			Thread.currentThread().interrupt();
		}
	}

	// 设置轮播图片的下标和滑动轮播
	@SuppressLint("HandlerLeak")
	private final Handler handler2 = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
		}
	};
	/**
	 * Any earlier rotation thread is interrupted first, so each message 12 leaves one new loop
	 * running.
	 */
	public void getM() {
		// 开启一个子线程
		if (thread != null) {
			thread.interrupt();
		}
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				while (!Thread.currentThread().isInterrupted()) {
					if (isContinue) {
						// The index itself travels as the message's `what` code to handler2.
						handler2.sendEmptyMessage(what.get());
						whatOption();
					}
				}
			}
		});
		thread.start();
	}
	// 生成广告位分页点
	private void getint() {
		tips = new ArrayList<ImageView>();
		// 清除原有内容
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
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
			layoutParams.leftMargin = 5;
			layoutParams.rightMargin = 5;
			layoutParams.bottomMargin = 30;
			viewGroup.addView(tips.get(i), layoutParams);
		}
		Message message = new Message();
		message.what = 13;
		handler.sendMessage(message);
	}
	@Override
	public void onBackPressed() {
		this.finish();
		super.onBackPressed();

	}
	// 自定义的initGroupView（）
	private void initGroupView() {
		point_group.removeAllViews();
		point = new ImageView[bannerList.size()];
		for (int j = 0; j < bannerList.size(); j++) {
			ImageView imageView = new ImageView(this);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(16, 16));
			point[j] = imageView;
			if (j == 0) {
				point[j].setBackgroundResource(R.drawable.dot_pre);
			} else {
				point[j].setBackgroundResource(R.drawable.dot_nor);
			}
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					new ViewGroup.LayoutParams(16, 16));
			layoutParams.leftMargin = 5;
			layoutParams.rightMargin = 5;
			point_group.addView(imageView, layoutParams);
		}
		gallery.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
									   int position, long arg3) {
				// 游标下一次更改
				for (int i = 0; i < bannerList.size(); i++) {
					// The gallery adapter reports Integer.MAX_VALUE items, so the position is
					// reduced modulo the banner count. For example, with four banners position 10
					// lights dot 2.
					if (i == position % bannerList.size()) {
						point[i].setBackgroundResource(R.drawable.dot_pre);

					} else {
						point[i].setBackgroundResource(R.drawable.dot_nor);
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
	}


	/** 两个gridview的设置在这里 */
	public void addGrid() {

		// "More" for the first grid opens the full list with shop and seller ids from
		// MainActivity1 and then finishes this screen; the second grid's "more" button below
		// leaves this screen open.
		LinearLayout more2=(LinearLayout)findViewById(R.id.more2);
		more2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent it=new Intent(getApplicationContext(),CommodityListActivity.class);
				Bundle bundle=new Bundle();
				bundle.putString("shopId", MainActivity1.shopid);//门店id
				bundle.putString("MemLoginID", MainActivity1.sellLoginid);//商家id
				bundle.putString("IsPlatform", "1");
				bundle.putString("isreal", "1");
				bundle.putString("tapy", "0");
				bundle.putString("gotocommodity", "PrivateOrder_tuijian");
				it.putExtras(bundle);
				PrivateorderActivity.this.startActivity(it);
				PrivateorderActivity.this.finish();

			}
		});
		gridview2 = (GridView) findViewById(R.id.privateordergridview2);
		gridview2.setSelector(new ColorDrawable(Color.TRANSPARENT));

		gridview2.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int i,
									long arg3) {
				Intent intent=new Intent(PrivateorderActivity
						.this,GoodsActivity.class);
				Bundle bundle=new Bundle();
				// Grid position i indexes `list` directly because adapter2 is built from the same
				// list in the same order.
				bundle.putString("Guid", list.get(i).getGuid());
				bundle.putString("IsPlatform", "1");
				bundle.putString("shopId", MainActivity1.shopid);
				bundle.putString("MemLoginID", MainActivity1.sellLoginid);
				bundle.putString("isreal", "1");
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		LinearLayout more3=(LinearLayout)findViewById(R.id.more3);
		more3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent it=new Intent(getApplicationContext(),CommodityListActivity.class);
				Bundle bundle=new Bundle();
				bundle.putString("isreal", "1");
				bundle.putString("IsPlatform", "1");
				bundle.putString("shopId", MainActivity1.shopid);//门店id
				bundle.putString("gotocommodity", "PrivateOrder_fujin");//猜你喜欢值
				bundle.putString("MemLoginID", MainActivity1.sellLoginid);//商家id
				it.putExtras(bundle);
				PrivateorderActivity.this.startActivity(it);
			}
		});
		gridview3 = (GridView) findViewById(R.id.privateordergridview3);
		gridview3.setSelector(new ColorDrawable(Color.TRANSPARENT));

		gridview3.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int i,
									long arg3) {
				Intent intent=new Intent(PrivateorderActivity
						.this,GoodsActivity.class);
				Bundle bundle=new Bundle();
				// This intent, unlike the one for the first grid, carries no MemLoginID.
				bundle.putString("Guid", list_fujin.get(i).getGuid());
				bundle.putString("isreal", "1");
				bundle.putString("IsPlatform", "1");
				bundle.putString("shopId", MainActivity1.shopid);
				intent.putExtras(bundle);
				PrivateorderActivity.this.startActivity(intent);
			}
		});
	}
	/**
	 * Requests the sub-tree of the first matching category code; handler case 0 calls it only
	 * after list_code holds at least one entry.
	 */
	public void getAgoodtype() {

		getAgoodtype_task = new JsonObjectRequest(
				"http://app.mall.example/api/productallcatagorynew?shoptype=0&code="
						+ list_code.get(0).toString(), null,
				new Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject mresponse) {
						int firstlevecount = 0;
						int screndlevecount = 0;
						int threadcount = 0;
						JSONArray array = mresponse
								.optJSONArray("productcatagory");
						for (int i = 0; i < array.length(); i++) {
							JSONObject object = array.optJSONObject(i);
							// Level 1 and 2 entries go into both mDatas and mDatas2 with identical
							// fields; level-3 entries go only into mDatas3 and are merged by
							// get3leve afterwards.
							if(!object.optString("CategoryLevel").equals("3")){
								if (Integer.parseInt(object.optString("CategoryLevel")) == 1) {
									firstlevecount++;
								}
								if (Integer.parseInt(object.optString("CategoryLevel")) == 2) {
									screndlevecount++;
								}
								FileBean bean = new FileBean(Integer.parseInt(object
										.optString("ID")), Integer.parseInt(object
										.optString("FatherID")),
										object.optString("Name"), Integer
										.parseInt(object
												.optString("CategoryLevel")),
										1, object.optString("Code"));
								mDatas.add(bean);
								OrgBean bean2 = new OrgBean(Integer.parseInt(object
										.optString("ID")), Integer.parseInt(object
										.optString("FatherID")),
										object.optString("Name"), Integer
										.parseInt(object
												.optString("CategoryLevel")),
										1, object.optString("Code"));
								mDatas2.add(bean2);
							}else{
								threadcount++;
								OrgBean bean2 = new OrgBean(Integer.parseInt(object
										.optString("ID")), Integer.parseInt(object
										.optString("FatherID")),
										object.optString("Name"), Integer
										.parseInt(object
												.optString("CategoryLevel")),
										1, object.optString("Code"));
								mDatas3.add(bean2);
							}

						}
						try {
							// get3leve must run before the adapter is built so the merged level-3
							// nodes are already in mDatas2.
							get3leve();
							if (pBar != null) {
								pBar.dismiss();
							}
							mAdapter = new SimpleTreeListViewAdapter<OrgBean>(
									myListView, getApplicationContext(),mDatas2, 0,true);
							mAdapter.notifyDataSetChanged();
							myListView.setAdapter(mAdapter);
							// initEvent needs mAdapter assigned, since it registers the click
							// listener on it.
							initEvent();
						} catch (IllegalAccessException e) {
							e.printStackTrace();
						}
					}

				}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// On failure the tree is still built, from whatever mDatas2 already holds.
				try {
					mAdapter = new SimpleTreeListViewAdapter<OrgBean>(
							myListView, getApplicationContext(),mDatas2, 0,true);
					mAdapter.notifyDataSetChanged();
					myListView.setAdapter(mAdapter);
					initEvent();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
				error.printStackTrace();
			}
		});
		queue.add(getAgoodtype_task);
	}

	/**
	 * 同一父分类下的三级分类合并成一个节点, 名称和编码用逗号连接
	 */
	void get3leve(){
		//三級分類加到OrgBean列表中去
		String names="";
		String codes="";
		// For each level-3 entry, the inner loop gathers the names and codes of every level-3
		// entry with the same parent, including the entry itself.
		for(int i=0;i<mDatas3.size();i++){
			int fatherid=mDatas3.get(i).getParentId();
			for(int j=0;j<mDatas3.size();j++){
				int fatherid2=mDatas3.get(j).getParentId();
				if(fatherid==fatherid2){
					names+=mDatas3.get(j).getName()+",";
					codes+=mDatas3.get(j).getCode()+",";
				}
			}
			// The flag turns false if mDatas already holds a node under this parent. Once a merged
			// node is added, later siblings are skipped, so each parent gets one merged node. For
			// example, A and B under parent 7 and C under parent 9 give "A,B" and "C".
			Boolean flag=true;
			for(int k=0;k<mDatas.size();k++){
				FileBean x=mDatas.get(k);
				if(x.getpId()==mDatas3.get(i).getParentId()){
					flag=false;
				}
			}
			if(names.length()>0 && flag ==true){
				// The merged node takes the id of the first entry in its group, has level 3, and
				// drops the trailing comma from the joined names and codes.
				FileBean bean = new FileBean(mDatas3.get(i).get_id(),
						mDatas3.get(i).getParentId(),
						names.substring(0, names.length()-1), 3, 1,
						codes.substring(0, codes.length()-1));
				mDatas.add(bean);
				OrgBean bean2 = new OrgBean(mDatas3.get(i).get_id(),
						mDatas3.get(i).getParentId(),
						names.substring(0, names.length()-1), 3, 1,
						codes.substring(0, codes.length()-1));
				mDatas2.add(bean2);

			}
			// Reset so each outer entry starts its own joined strings.
			names="";
			codes="";
		}
	}

	/**设置表展开层的點擊跳界面*/
	private void initEvent() {
		// 界面的跳转在这里进行
		mAdapter
				.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {

					@Override
					public void onClick(Node node, int position,View v) {
						/** 默认分类的设置 */
						if (node.isLeaf()) {
							Intent intent = new Intent(
									getApplicationContext(),
                                    SchooltypeListActivity.class);

							if(node.getType2()==1){
								intent.putExtra("code", node.getCode());
								intent.putExtra("IsPlatform", "1");
								intent.putExtra("isreal", "1");
								intent.putExtra("title", node.getName());
								intent.putExtra("source", "YueTaoActivity");
							}
							startActivity(intent);
						}
						else if(String.valueOf(node.getType()).equals("2")){
							CheckBox checkBox=(CheckBox)v.findViewById(R.id.next);
							if(checkBox.isChecked()){
								checkBox.setChecked(false);
							}else{
								checkBox.setChecked(true);
							}
						}
					}
				});

	}
	/**
	 * 商品列表gridview的适配器
	 */
	class GridViewAdapter extends BaseAdapter {
		/**
		 * Keeps the list reference it was given, so later changes to that list show on the next
		 * notify or redraw.
		 */
		private List<CommodityListNews> list_news;
		public GridViewAdapter(List<CommodityListNews> list_news) {
			this.list_news=list_news;


		}

		@Override
		public int getCount() {
			return list_news.size();
		}

		@Override
		public Object getItem(int position) {
			return list_news.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHodler hodler;
			if (convertView == null) {
				convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.main_item2,null);
				hodler = new ViewHodler();
				hodler.text_content = (TextView) convertView.findViewById(R.id.text2);
				hodler.text_money = (TextView) convertView.findViewById(R.id.text3);
				hodler.image = (ImageView) convertView.findViewById(R.id.img);
				convertView.setTag(hodler);
			} else {
				hodler = (ViewHodler) convertView.getTag();
			}
			DecimalFormat df = new DecimalFormat("0.00");
			// The price string is parsed and formatted to two decimals; for example, "12.5"
			// becomes "￥12.50".
			hodler.text_money.setText("￥"+ df.format(Double.parseDouble(list_news.get(position).getMoney())));
			hodler.text_content.setText(list_news.get(position).getContent());
			// //获取屏幕的宽度
			DisplayMetrics metric = new DisplayMetrics();
			PrivateorderActivity.this.getWindowManager().getDefaultDisplay().getMetrics(metric);
			int screenWidth = metric.widthPixels; // 屏幕宽度(像素)
			float density = metric.density;  //屏幕密度（0.75 / 1.0 / 1.5）
			android.view.ViewGroup.LayoutParams para = hodler.image.getLayoutParams();
			// Each image is a square of (screenWidth - 30*density)/2. For example, 1080 pixels at
			// density 3 gives (1080 - 90)/2 = 495.
			para.width = (int) ((screenWidth-10*density*3)/2);
			para.height = (int) ((screenWidth-10*density*3)/2);
			hodler.image.setLayoutParams(para);
			String imgUrl = list_news.get(position).getPic();
			boolean isdown_img = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("isdown_img", false);
			if(imgUrl!=null && !"".equals(imgUrl)&& !"null".equals(imgUrl)){
				// A ".jpg_" size suffix is cut at the last underscore; for example,
				// "/p/a.jpg_200x200.jpg" becomes "/p/a.jpg", and the web host is prefixed if it
				// does not already start with http.
				if(imgUrl.contains(".jpg_")){
					imgUrl=imgUrl.substring(0,imgUrl.lastIndexOf("_"));
					if(!imgUrl.startsWith("http")){
						imgUrl="http://web.mall.example"+imgUrl;
					}
				}
				// When the isdown_img preference is true, no image is loaded and the view keeps
				// its current content.
				if(!isdown_img){
					ImageLoader.getInstance().displayImage(imgUrl, hodler.image, options);
				}
			}else{
				// A missing, empty or "null" URL shows the placeholder drawable instead.
				hodler.image.setBackgroundResource(R.drawable.pic1);
			}

			return convertView;
		}
	}
	/**
	 * Reads the version XML on a worker thread, parses the remote code, reads the installed
	 * versionCode of the named package, and posts message 7 for the comparison.
	 */
	public void update(){
		new Thread() {
			public void run() {				
				StringBuffer result = httpget.getArray("/update/versionCode.xml");
				if(result.toString()!=""){
					newCode = parser(result.toString());
					// 获得当前版本号				
					try {
						verCode = getPackageManager().getPackageInfo("com.belritro", 0).versionCode;
					} catch (PackageManager.NameNotFoundException e) {						
						e.printStackTrace();
					}
					Message msg = new Message();
					msg.what = 7;
					handler.sendMessage(msg);
				}
			}
		}.start();
	}
	/**
	 * Walks the pull-parser events until the first versionCode start tag and returns its text as
	 * an int. For example, "<info><versionCode>12</versionCode></info>" gives 12. A missing tag or
	 * a parse error gives 0.
	 */
	public int parser(String content) {
		try {

			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			StringReader reader = new StringReader(content);
			parser.setInput(reader);
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {

					case XmlPullParser.START_TAG:
						if ("versionCode".equals(parser.getName())) {
							return Integer.parseInt(parser.nextText().toString());
						}
						break;

					default:
						break;
				}
				// 需要进行一次走动，否则将会进入死循环。

				eventType = parser.next();
			}

		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return 0;
	}

	private void doNewVersionUpdate() {

		Dialog dialog = new AlertDialog.Builder(this)
				.setTitle("软件更新").setMessage("发现有新版本")
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 下载APK文件
						pBar = new ProgressDialog(PrivateorderActivity.this);
						pBar.setTitle("正在下载...");
						pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
						pBar.setButton("取消",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {
								try {
									// Cancel closes both streams, which makes the download
									// thread's next read or write fail, and then deletes the
									// partial file.
									fos.close();
									is.close();
									File file = new File(Environment.getExternalStorageDirectory(), "mallapp.apk");
									file.delete();
									dialog.dismiss();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						});
						downFile("http://app.mall.example/update/mallapp.apk");
					}
				})
				.setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				}).create();//创建
		dialog.show();
	}
	/**
	 * Copies the response in 1 KB chunks until the byte count reaches the reported content length.
	 * A stream that ends early throws, which routes to the failure toast.
	 */
	public void downFile(final String path){
		pBar.show();
		new Thread(){
			@Override
			public void run() {
				try {
					URL url = new URL(path);
					URLConnection conn = url.openConnection();

					fileSize = conn.getContentLength();
					is= conn.getInputStream();

					File file = new File(Environment.getExternalStorageDirectory(), "mallapp.apk");
					if (!file.exists()) {
						file.createNewFile();
					} else {
						// Any previous file of the same name is replaced so old bytes are never
						// mixed with new ones.
						file.delete();
						file.createNewFile();
					}
					fos = new FileOutputStream(file);
					byte[] buffer = new byte[1024];
					int len;
					sumSize = 0;
					while (sumSize < fileSize) {
						len = is.read(buffer);
						if (len == -1) {
							throw new IOException("stream ended early");
						}
						sumSize += len;
						fos.write(buffer, 0, len);
						fos.flush();
						Message msg = new Message();
						msg.what = 8;
						// One message per chunk; message 8 turns sumSize and fileSize into a
						// percentage.
						handler.sendMessage(msg);
					}
					fos.close();
					is.close();
					// Sent only after both streams are closed, so message 9 checks a complete
					// file.
					Message msg = new Message();
					msg.what = 9;
					handler.sendMessage(msg);
				} catch (MalformedURLException e) {
					e.printStackTrace();
					postDownloadFailed();
				} catch (IOException e) {
					e.printStackTrace();
					postDownloadFailed();
				} finally {
					// Closes the streams again after an exception; closing an already closed
					// stream here has no effect.
					try {
						if (fos != null) {
							fos.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
					try {
						if (is != null) {
							is.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}

	private void postDownloadFailed() {
		// Posted to the handler so the dialog and toast are touched on the main thread.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (pBar != null) {
					pBar.dismiss();
				}
				Toast.makeText(getApplicationContext(), "下载失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					getAgoodtype();
					break;
				case 1:
					adapter1.notifyDataSetChanged();
					break;
				case 2:
					adapter2.notifyDataSetChanged();
					break;
				case 3:
					adapter3.notifyDataSetChanged();
					break;
				case 4:
					adapter4.notifyDataSetChanged();
					break;
				case 5:
					// 给广告列表赋值
					PrivateGuangGaoAdpater adpater = new PrivateGuangGaoAdpater(list_image_url,getApplicationContext(),wth*3/8);
					private_listview.setAdapter(adpater);
                    private_listview.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
							Intent it = new Intent(PrivateorderActivity.this,WebActivity1.class);
                            it.putExtra("Url", list_image_url.get(i).getUrl());
                            it.putExtra("ThemeTitle", list_image_url.get(i).getThemeTitle());
                            it.putExtra("ThemeDescription", list_image_url.get(i).getThemeDescription());
                            it.putExtra("imgurl", list_image_url.get(i).getShareImage());
                            PrivateorderActivity.this.startActivity(it);
						}
					});
					break;
				case 6:
					gallery.setSelection(index);
					break;
				case 7:
                    if (newCode > verCode) {
                        doNewVersionUpdate();
                    }
					break;
				case 8:
                    // The product is computed in long so a large file does not overflow int. For
                    // example, 15,000,000 of 30,000,000 bytes gives 1,500,000,000 / 30,000,000 =
                    // 50.
                    pBar.setProgress((int) ((long) sumSize * 100 / fileSize));
					break;
				case 9:
                    pBar.cancel();
                    File apkFile = new File(Environment.getExternalStorageDirectory(), "mallapp.apk");
                    // The downloaded package is installed only if its signing certificates match
                    // the running app's; otherwise it is deleted and a toast is shown.
                    if (!hasSameSignature(apkFile)) {
                        apkFile.delete();
                        Toast.makeText(getApplicationContext(), "安装包校验失败", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                    startActivity(intent);
                    // Finishes after handing the file to the package installer.
                    finish();
					break;
                case 10:
                    adapter3 = new GridViewAdapter(list_fujin);
					gridview3.setAdapter(adapter3);
					break;
                case 11:
                    adapter2 = new GridViewAdapter(list);
					gridview2.setAdapter(adapter2);
					break;
				case 12:
                    getint();
                    getM();
					break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Returns true only when the archive can be read, has at least one signature, and its
	 * signature array equals the installed app's element by element, in the same order.
	 */
	private boolean hasSameSignature(File apk) {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			return installed.signatures != null && Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	@Override
	protected void onPause() {
		if (handler != null) {
            // Drops every queued message and runnable, so responses or progress already posted
            // while the screen is away are lost; messages sent later are still delivered.
            handler.removeCallbacksAndMessages(null);
		}
		super.onPause();
	}

	@Override
	protected void onStop() {
		if (handler != null) {
            handler.removeCallbacksAndMessages(null);
		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Stops the timer, cancels pending Volley requests and interrupts the rotation thread so
		// none of them keep working after the activity is gone.
		timer.cancel();
		queue.stop();
		if (thread != null) {
			thread.interrupt();
		}
		super.onDestroy();
	}

	class MyTimerTask extends TimerTask {
		@Override
		public void run() {
            // Runs on the timer thread and only computes the next position; message 6 applies it
            // on the main thread.
            index = gallery.getSelectedItemPosition();
            index++;
			Message message = new Message();
			message.what = 6;
			handler.sendMessage(message);
		}
	}

	/**
	 * 两个gridview的数据请求
	 *
	 * */

	public void getData(String path) {
		// Replaced before the request; the listener fills it from "Data" and posts message 11 even
		// when the array is empty, which gives an empty grid.
		list = new ArrayList<CommodityListNews>();
		queue.add(new StringRequest(path,
				new Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject json = new JSONObject(response);
							JSONArray jo = json.getJSONArray("Data");
							for (int i = 0; i < jo.length(); i++) {
								JSONObject jt = jo.getJSONObject(i);
								CommodityListNews news = new CommodityListNews();
								news.setGuid(jt.getString("Guid"));
								news.setContent(jt.getString("Name"));
								news.setMoney(jt.getString("ShopPrice"));
								// The picture path is prefixed with the web host here, so
								// GridViewAdapter sees URLs that already start with http.
								news.setPic("http://web.mall.example"+jt.getString("OriginalImage"));
								list.add(news);
							}
							Message message = new Message();
							message.what = 11;
							handler.sendMessage(message);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {

			}
		}));

	}
	public void getTwoData() {
		// Same flow as getData but for the FUJING request, posting message 10 for gridview3.
		list_fujin = new ArrayList<CommodityListNews>();
		queue.add(new StringRequest(FUJING,
				new Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject json = new JSONObject(response);
							JSONArray jo = json.getJSONArray("Data");
							for (int i = 0; i < jo.length(); i++) {
								JSONObject jt = jo.getJSONObject(i);
								CommodityListNews news = new CommodityListNews();
								news.setGuid(jt.getString("Guid"));
								news.setContent(jt.getString("Name"));
								news.setMoney(jt.getString("ShopPrice"));
								news.setPic("http://web.mall.example"+jt.getString("OriginalImage"));
								list_fujin.add(news);
							}
							Message message = new Message();
							message.what = 10;
							handler.sendMessage(message);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				error.printStackTrace();
			}
		}));

	}


	/**
	 * 模型容器.
	 */
	public class MyGridViewtypeadapter extends BaseAdapter {
		private List<Map<String, String>> data;
		private LayoutInflater inflate;
		Context context;

		public MyGridViewtypeadapter(Context context,List<Map<String, String>> xdata) {
			data = xdata;
			inflate = LayoutInflater.from(context);
			this.context=context;
		}
		@Override
		public int getCount() {

			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflate.inflate(R.layout.item34, null);
				holder.nText = (TextView) convertView.findViewById(R.id.ntext);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.nText.setText(data.get(position).get("Name"));
			return convertView;

		}


	}
	class ViewHolder {
		public TextView nText;

	}

	/**
	 * Reports Integer.MAX_VALUE items so the gallery scrolls without end; each position wraps
	 * modulo the banner count. For example, with three banners position 7 shows banner 1.
	 */
	class GalleryAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return Integer.MAX_VALUE;
		}

		@Override
		public Object getItem(int position) {
			// An empty banner list yields null here and id 0 below instead of a modulo by zero.
			return bannerList.size() == 0 ? null : bannerList.get(position
					% bannerList.size());
		}

		@Override
		public long getItemId(int position) {
			return bannerList.size() == 0 ? 0 : position % bannerList.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imgv = new ImageView(getApplicationContext());
			imgv.setScaleType(ScaleType.CENTER_CROP);
			imgv.setLayoutParams(new Gallery.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			imgv.setImageBitmap(bannerList.get(position % bannerList.size()));
			return imgv;
		}

	}
}
