/*
 * Shows one shop's page: its banner, name, address, owner, contact numbers, favourite state, ads,
 * recommended products and a message board, each filled from its own HTTP request on a shared
 * Volley queue. onCreate reads the shop and member ids from the intent extras, binds the views and
 * then fires every loader. Volley delivers responses on the main thread, where they either write
 * straight into views or fill a list and post a code (2, 3 or 4) to the Handler, which builds the
 * matching adapter. The product grid chains its requests A → AC → (B and BC) into one shared list.
 * Picking another shop in OtherDianActivty re-runs most loaders with the returned ids.
 */
package com.belritro.vinj9y;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.adapter.DianPuPingLunAdpater;
import com.example.adapter.EntryImageNews;
import com.example.adapter.ItemsAdapter;
import com.example.adapter.PrivateGuangGaoAdpater;
import com.belritro.menutree.AsyncDataLoader;
import com.belritro.menutree.AsyncDataLoader.Callback;
import com.belritro.menutree.HttpOperator;
import com.belritro.menutree.UserEntity;
import com.belritro.util.HttpConn;
import com.belritro.vinj9y.bean.DianMianNews;
import com.belritro.vinj9y.bean.DianPuPinglunNews;
import com.belritro.vinj9y.bean.WeterFullNews;
import com.mining.app.zxing.view.MyGridView;
import com.mining.app.zxing.view.MyListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.caldenia.mall.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DianMianActivity2 extends Activity {
	private ImageView dianmian_collect_image, dianmian_immage,
			dianmian_hengfu, dianmian_logo;

	private TextView dianmian_address, dianmian_dianzhu, dianmian1_content,
			dianmian2_count, title, dianmian_titlie;

	private RelativeLayout dianpupinglun_relativew;

	private TextView dianmian_collect_text, dianmiantwo_tujian,
			dianmian_xiepinglun;

	/**
	 * Shop id from the "shopID" extra; it keys the shop-info and favourite requests and the B/BC
	 * product requests.
	 */
	private String shopid;

	/**
	 * Member id from the "MemLoginID" extra; it is used as the ShopID or shopid value in the ad,
	 * message-board and A/AC product requests, and as ReplyUser when posting a message.
	 */
	private String MemLoginID;

	private EditText pinglun_content;

	private Button fasongpinglun;

	private MyGridView dianmian_shangpinggridview;

	private MyListView dianmian_pinglunlist;

	private MyListView dianmian_guanggaolist;

	private RelativeLayout dianmian1_togotuwen;

	private RequestQueue queue;

	private final String HENGFU = "http://api.shop.example/api/activitylist?pageIndex=1&pageCount=3&shopid=&name=&type=1";
	private final String HUODONG = "http://api.shop.example/api/activitylist?pageIndex=1&pageCount=6&name=&type=&shopid=";
	private final String PINGLUN = "http://api.shop.example/api/GetShopMessageBoard/?ShopID=shop1&pageIndex=1&pageCount=5";
	/**
	 * Screen width in pixels, set once in onCreate; the handler derives the ad height and grid
	 * column width from it.
	 */
	private int wth;

	private DisplayImageOptions options;

	private UserEntity user;

	/**
	 * Favourite state mirrored in the UI: 1 after a collect or a "true" check response, 0
	 * otherwise; myClick reads it to choose between adding and removing.
	 */
	private int flag = 0;

	private String city, ShopName;

	private int count;

	private LinearLayout back;

	/**
	 * moblie holds the shop's Tel field and stri its Phone field, both filled only when the
	 * shop-info response parses; until then both are null, which myClick treats as "no contact".
	 */
	private String moblie, stri;

	DianPuPingLunAdpater adpater1;

	private List<EntryImageNews> list_image_url;

	private List<DianPuPinglunNews> list_pinglun;

	private Map<String, String> map;

	/**
	 * Holds at most one DianMianNews, added only on a parsed shop-info response; the tuwen click
	 * reads element 0 and returns early while it is empty.
	 */
	private List<DianMianNews> lsit_dianmian;

	private List<EntryImageNews> list_huodong;

	/**
	 * Shared product list for the grid; it is cleared only in getGridAData, so the A, AC, B and BC
	 * responses all append to it in arrival order.
	 */
	private List<WeterFullNews> list = new ArrayList<WeterFullNews>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dianmiantwo);
		// The queue must exist before any loader runs, since each loader adds its request to it.
		queue = Volley.newRequestQueue(this);
		user = new UserEntity(DianMianActivity2.this);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// getExtras() is dereferenced directly, so the activity needs extras; getInt returns 0 if
		// "count" is absent.
		shopid = bundle.getString("shopID");
		city = bundle.getString("city");
		count = bundle.getInt("count");
		MemLoginID = bundle.getString("MemLoginID");

		// One image option set with the same placeholder for loading, empty and failed URIs,
		// cached in memory and on disc, decoded as RGB_565.
		options = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.EXACTLY)
				.showImageOnLoading(R.drawable.pic1)
				.showImageForEmptyUri(R.drawable.pic1)
				.showImageOnFail(R.drawable.pic1).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		wth = metric.widthPixels; // 宽度（PX）
		// Views must be bound before the loaders start, because their callbacks write into these
		// fields.
		getInitView();
		getCollectState();
		getDianMianData();
		getOtherDianCount();
		getGuangGaoList(); // 广告列表
		getPingLun(); // 留言版
		// The product chain is keyed by the member id, not the shopID extra, and only the later
		// B/BC steps switch to the shopid field.
		getGridAData(MemLoginID);

		fasongpinglun.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Posting needs a non-empty username from UserEntity; otherwise the user is sent
				// to UserLogin1 and this activity stays open.
				if (user.getUsername() != null
						&& !"".equals(user.getUsername())) {
					getliuYanData();
				} else {
					Toast.makeText(getApplicationContext(), "亲，登录之后才能评论！！！", Toast.LENGTH_LONG)
							.show();
					Intent intent = new Intent(getApplicationContext(),
							UserLogin1.class);
					startActivity(intent);
				}
			}

		});

	}

	// 获得控件的方法
	public void getInitView() {
		back = (LinearLayout) findViewById(R.id.back);
		dianmian_titlie = (TextView) findViewById(R.id.dianmian_titlie);
		dianmian1_content = (TextView) findViewById(R.id.dianmian1_content); // 店铺介绍
		dianmian_address = (TextView) findViewById(R.id.dianmian_address); // 详细地址
		dianmian_dianzhu = (TextView) findViewById(R.id.dianmian_dianzhu); // 店主
		dianmian2_count = (TextView) findViewById(R.id.dianmian2_count); // 更多店铺
		dianmian_immage = (ImageView) findViewById(R.id.dianmian_immage); // 图片
		dianmian_shangpinggridview = (MyGridView) findViewById(R.id.dianmian_shangpinggridview);
		dianmian_guanggaolist = (MyListView) findViewById(R.id.dianmian_guanggaolist); // 广告列表
		dianmian_pinglunlist = (MyListView) findViewById(R.id.dianmian_pinglunlist); // 评论列表
		dianmian_collect_image = (ImageView) findViewById(R.id.dianmian_collect_image);
		dianmian_collect_text = (TextView) findViewById(R.id.dianmian_collect_text);
		title = (TextView) findViewById(R.id.title);

		dianmian1_togotuwen = (RelativeLayout) findViewById(R.id.dianmian1_togotuwen);
		dianmiantwo_tujian = (TextView) findViewById(R.id.dianmiantwo_tujian);
		dianmian_xiepinglun = (TextView) findViewById(R.id.dianmian_xiepinglun);
		pinglun_content = (EditText) findViewById(R.id.pinglun_content);
		fasongpinglun = (Button) findViewById(R.id.fasongpinglun);

		dianmiantwo_tujian.setText("推荐商品 & 课程");

	}

	/**
	 * Click handler for views that name it in the layout; each case is chosen by view id.
	 */
	public void myClick(View v) {

		switch (v.getId()) {
		case R.id.dianmian_collect:
			// Unlike the post button, a missing login here also finishes this activity after
			// opening UserLogin1.
			if (user.getUsername() != null && !user.getUsername().equals("")) {
				// The icon, text and flag change at once, before the server replies; getCollect's
				// error listener sets them back to 0, but getCancelCollect's does not.
				if (flag == 0) {
					getCollect();
					dianmian_collect_image
							.setBackgroundResource(R.drawable.collected);
					dianmian_collect_text.setText("已收藏");
					flag = 1;
				} else {
					getCancelCollect();
					dianmian_collect_image
							.setBackgroundResource(R.drawable.heart);
					dianmian_collect_text.setText("收藏");
					flag = 0;
				}

			} else {
				Toast.makeText(getApplicationContext(), "请登录", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(getApplicationContext(),
						UserLogin1.class);
				startActivity(intent);
				finish();
			}
			break;

		// 打电话
		case R.id.dianmian_phone:
			// Cases by contact numbers: both null gives a toast; both non-empty opens the chooser
			// dialog; otherwise each non-empty number opens the dialer. For example, moblie "123"
			// with stri null dials 123 directly. If one is null and the other empty, nothing
			// happens.
			if (moblie == null && stri == null) {
				Toast.makeText(this, "暂无联系方式！", Toast.LENGTH_LONG).show();
			}else if( moblie!=null && stri!=null &&!moblie.equals("")&&!stri.equals("")){
				showPhoneDialog();
				
			} else {
				if (moblie != null && !moblie.equals("")) {
					Uri uri = Uri.parse("tel:" + moblie);
					Intent intent = new Intent(Intent.ACTION_DIAL, uri);
					startActivity(intent);
				}
				if (stri != null && !stri.equals("")) {
					Uri uri = Uri.parse("tel:" + stri);
					Intent intent = new Intent(Intent.ACTION_DIAL, uri);
					startActivity(intent);
				}
			}

			break;

		// Request code 100 is the one onActivityResult checks for when the user picks another
		// shop.
		case R.id.dianmian2_relative:
			Intent intent2 = new Intent(getApplicationContext(),
					OtherDianActivty.class);
			Bundle bundle2 = new Bundle();
			bundle2.putString("city", city);
			bundle2.putString("ShopName", ShopName);
			intent2.putExtras(bundle2);
			startActivityForResult(intent2, 100);
			break;
		case R.id.dianmian_image:
			finish();
			break;
		case R.id.dianmian1_togotuwen:
			// Guards against a click before the shop info arrives or after it failed to parse.
			if (lsit_dianmian.isEmpty())
				break;
			Intent intent1 = new Intent(getApplicationContext(),
					DianMianTuWenActivvity.class);
			Bundle bundle = new Bundle();
			bundle.putString("CompanyIntroduce",
					lsit_dianmian.get(0).getCompanyIntroduce());
			bundle.putString("shopName", lsit_dianmian.get(0).getShopName());
			intent1.putExtras(bundle);
			startActivity(intent1);
			break;
		}

	}
	

	/**
	 * Builds a dialog with one button per non-null number; the divider is hidden unless both
	 * exist. Each number button dismisses the dialog and opens the dialer with that number's tel:
	 * URI, and the cancel button only dismisses.
	 */
	void showPhoneDialog() {
		final Dialog dialog = new Dialog(this, R.style.dialog);
		dialog.setContentView(R.layout.dialog_phone);
		dialog.getWindow().setGravity(Gravity.CENTER);
		Button shouji = (Button) dialog.findViewById(R.id.btn_shouji);
		Button zuoji = (Button) dialog.findViewById(R.id.btn_zuoji);
		ImageView xian = (ImageView) dialog.findViewById(R.id.xian);
		if (moblie == null || stri == null) {
			xian.setVisibility(View.GONE);
		}

		if (moblie != null) {
			shouji.setText("座机:" + moblie);
		} else {
			shouji.setVisibility(View.GONE);

		}
		if (stri != null) {
			zuoji.setText("手机:" + stri);
		} else {
			zuoji.setVisibility(View.GONE);

		}
		shouji.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Uri uri = Uri.parse("tel:" + moblie);
				Intent intent = new Intent(Intent.ACTION_DIAL, uri);
				startActivity(intent);
			}
		});
		zuoji.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Uri uri = Uri.parse("tel:" + stri);
				Intent intent = new Intent(Intent.ACTION_DIAL, uri);
				startActivity(intent);
			}
		});
		Button cancel = (Button) dialog.findViewById(R.id.btn_cancel);
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	// 店名大图片
	public void getDianMianData() {
		lsit_dianmian = new ArrayList<DianMianNews>();
		lsit_dianmian.clear();
		// trim() strips surrounding whitespace from the concatenated URL, including any carried by
		// the shopID extra.
		StringRequest request = new StringRequest(Request.Method.GET,
				("http://api.shop.example/api/shopsinfo/" + shopid).trim(),
				new Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jo = new JSONObject(response);
							// Every field is read with getString, so any missing key throws
							// JSONException; the catch then shows a toast and leaves the list,
							// phones and ShopName unset.
							JSONObject jt = jo.getJSONObject("Shop");
							DianMianNews nes = new DianMianNews();
							nes.setAddress(jt.getString("Address"));
							nes.setAddressValue(jt.getString("AddressValue"));
							nes.setBanner(jt.getString("Banner"));
							nes.setPhone(jt.getString("Phone"));
							nes.setShopID(jt.getString("ShopID"));
							nes.setShopName(jt.getString("ShopName"));
							nes.setMemo(jt.getString("Memo"));
							nes.setGuid(jt.getString("Guid"));
							nes.setTel(jt.getString("Tel"));
							nes.setMemLoginID(jt.getString("MemLoginID"));
							nes.setCompanyIntroduce(jt
									.getString("CompanyIntroduce"));
							title.setText(nes.getShopName());
							dianmian_titlie.setText(nes.getShopName());
							Log.i("test", nes.getBanner() + "============");
							ImageLoader.getInstance().displayImage(
									nes.getBanner(), dianmian_immage);
							// Address text is AddressValue with every comma removed, followed by
							// Address; for example "A,B," and "C 12" give "ABC 12".
							dianmian_address.setText(nes.getAddressValue()
									.replaceAll(",", "")
									+ nes.getAddress());
							dianmian_dianzhu.setText("掌柜:"
									+ jt.getString("Name"));
							if (nes.getMemo() != null
									|| "".equals(nes.getMemo())) {
								dianmian1_content.setText(nes.getMemo());
							}
							stri = nes.getPhone(); // 手机号

							moblie = nes.getTel(); // 座机

							// ShopName is kept for the OtherDianActivty launch, which receives it
							// with the city.
							ShopName = nes.getShopName();
							lsit_dianmian.add(nes);
						} catch (JSONException e) {
							Toast.makeText(getApplicationContext(), "数据异常",
									Toast.LENGTH_SHORT).show();
							e.printStackTrace();
						}

					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						Toast.makeText(getApplicationContext(), "访问有问题",
								Toast.LENGTH_SHORT).show();
					}
				});
		queue.add(request);
		queue.start();
	}

	/**
	 * Sends the add-favourite GET with the URL-encoded username. Return "200" and "300" each give
	 * a toast; other codes are ignored.
	 */
	public void getCollect() {
		StringRequest request = new StringRequest(
				Request.Method.GET,
				"http://api.shop.example/api/Shopcollect/Add?memLoginID="
						+ Uri.encode(user.getUsername()) + "&shopid=" + shopid,
				new Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject json = new JSONObject(response);
							if (json.getString("return").equals("200")) {
								Toast.makeText(getApplicationContext(), "收藏成功",
										Toast.LENGTH_SHORT).show();
							} else if (json.getString("return").equals("300")) {
								Toast.makeText(getApplicationContext(),
										"该物品已经收藏了", Toast.LENGTH_SHORT).show();
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						// A network failure reverts the optimistic collected state that myClick
						// already showed.
						dianmian_collect_image
								.setBackgroundResource(R.drawable.heart);
						dianmian_collect_text.setText("收藏");
						flag = 0;
						Toast.makeText(getApplicationContext(), "访问有问题",
								Toast.LENGTH_SHORT).show();
					}
				});
		queue.add(request);
	}

	/**
	 * Sets the icon, text and flag from the server's "return" value; only the exact string "true"
	 * counts as collected. Failures leave the UI as it is.
	 */
	public void getCollectState() {
		StringRequest request = new StringRequest(
				Request.Method.GET,
				"http://api.shop.example/api/Shopcollect/Check?memLoginID="
						+ Uri.encode(user.getUsername()) + "&shopid=" + shopid,
				new Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject json = new JSONObject(response);
							if (json.getString("return").equals("true")) {
								dianmian_collect_image
										.setBackgroundResource(R.drawable.collected);
								dianmian_collect_text.setText("已收藏");
								flag = 1;
							} else {
								dianmian_collect_image
										.setBackgroundResource(R.drawable.heart);
								dianmian_collect_text.setText("收藏");
								flag = 0;
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {

					}
				});
		queue.add(request);
	}

	/**
	 * Sends the remove-favourite GET; "200" toasts success and any other return toasts failure,
	 * while the UI already shows the uncollected state.
	 */
	public void getCancelCollect() {
		StringRequest request = new StringRequest(
				Request.Method.GET,
				"http://api.shop.example/api/Shopcollect/deletenew?shopid="
						+ shopid + "&MemLoginID=" + Uri.encode(user.getUsername()),
				new Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject json = new JSONObject(response);
							if (json.getString("return").equals("200")) {
								Toast.makeText(getApplicationContext(), "取消成功",
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(getApplicationContext(), "取消失败",
										Toast.LENGTH_SHORT).show();
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {

					}
				});
		queue.add(request);
	}

	/**
	 * Builds each list adapter on the main thread once a loader has filled its list: 2 gives ads,
	 * 3 gives the product grid and 4 gives the message board.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message mes) {
			switch (mes.what) {
			case 1:

				// The banner height is 3/8 of the screen width, e.g. 1080 px wide gives 405 px.
				dianmian_hengfu.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, wth * 3 / 8));
				ImageLoader.getInstance().displayImage(
						list_image_url.get(0).getThemeImage(), dianmian_hengfu);
				break;
			case 2:
				// Each ad row gets a height of wth * 3 / 8, the same ratio as the banner.
				PrivateGuangGaoAdpater adpater = new PrivateGuangGaoAdpater(
						list_huodong, getApplicationContext(), wth * 3 / 8);
				dianmian_guanggaolist.setAdapter(adpater);
				dianmian_guanggaolist
						.setOnItemClickListener(new OnItemClickListener() {
							// 设置广告点击事件
							@Override
							public void onItemClick(AdapterView<?> arg0,
									View arg1, int position, long arg3) {
								Intent it = new Intent(DianMianActivity2.this,
										WebActivity1.class);
								// The web page URL is the ad's Url plus guid, IsPlatform=1 and the
								// current username as mid, URL-encoded; the username is read fresh
								// from a new UserEntity at click time.
								it.putExtra(
										"Url",
										list_huodong.get(position).getUrl()
												+ "?guid="
												+ list_huodong.get(position)
														.getGuid()
												+ "&IsPlatform=1"
												+ "&mid="
												+ Uri.encode(new UserEntity(
														getApplicationContext())
														.getUsername()));

								it.putExtra("ThemeTitle", list_huodong.get(position)
										.getThemeTitle());
								// The ThemeDescription extra is filled with the ad's Url, not its
								// description.
								it.putExtra("ThemeDescription", list_huodong
										.get(position).getUrl());
								it.putExtra("imgurl", list_huodong.get(position)
										.getShareImage());
								startActivity(it);
							}
						});
				break;
			case 3:
				// Column width is (wth - 30) / 2, e.g. 1080 px gives 525 px. Both getWaterDataB
				// and getWaterDataBC post this code, so the adapter is rebuilt from whatever the
				// shared list holds each time.
				ItemsAdapter adapter = new ItemsAdapter(
						getApplicationContext(), list, lsit_dianmian, queue,
						(wth - 30) / 2);
				dianmian_shangpinggridview.setAdapter(adapter);
				break;
			case 4:
				adpater1 = new DianPuPingLunAdpater(list_pinglun,
						getApplicationContext());
				dianmian_pinglunlist.setAdapter(adpater1);
				// setListViewHeightBasedOnChildren is invoked through a new MyListView, with the
				// on-screen message list as its argument.
				MyListView view=new MyListView(getApplicationContext());
				view.setListViewHeightBasedOnChildren(dianmian_pinglunlist);
				break;

			}
		}
	};

	// 获得广告数据
	public void getGuangGaoList() {
		// A new list is created on each call, so re-running after a shop switch does not append to
		// old ads.
		list_huodong = new ArrayList<EntryImageNews>();
		StringRequest request = new StringRequest(
				Request.Method.GET,
				HUODONG
						+ MemLoginID,
				new Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONArray ja = new JSONObject(response)
									.getJSONArray("activitylist");
							for (int i = 0; i < ja.length(); i++) {
								JSONObject jt = ja.getJSONObject(i);
								EntryImageNews news = new EntryImageNews();
								news.setGuid(jt.getString("Guid"));
								// The host prefix is always prepended to ThemeImage, unlike the
								// product loaders, which check it first.
								news.setThemeImage("http://img.shop.example"
										+ jt.getString("ThemeImage"));
								news.setThemeTitle(jt.getString("ThemeTitle"));
								news.setThemeDescription(jt
										.getString("ThemeDescription"));
								news.setUrl(jt.getString("Url"));
								news.setShareImage(jt.getString("ShareImage"));
								list_huodong.add(news);
							}
							// Code 2 is posted only when the whole array parses; an exception
							// skips the adapter.
							Message mess = new Message();
							mess.what = 2;
							handler.sendMessage(mess);
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {

					}
				});
		queue.add(request);
		queue.start();
	}

	// 获得商品数据
	public void getGridAData(final String shopid) {
		list.clear();
		StringRequest request = new StringRequest(
				Request.Method.GET,
				"http://api.shop.example/api/GetShopHotSysProductNew/?ShopID="
						+ shopid
						+ "&type=0&pageIndex=1&pageCount=6&isreal=1&code=-1",
				new Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject json = new JSONObject(response);
							JSONArray jo = json.getJSONArray("Data");
							for (int i = 0; i < jo.length(); i++) {
								JSONObject object = jo.getJSONObject(i);
								WeterFullNews water = new WeterFullNews();
								water.setMemLoginID("");
								water.setShopID("");
								water.setName(object.getString("Name"));
								// 已是完整地址的图片不再拼接前缀
								if (object.getString("OriginalImage")
										.startsWith("http://img.shop.example")) {
									water.setImage(object
											.getString("OriginalImage"));
								} else {
									water.setImage("http://img.shop.example"
											+ object.getString("OriginalImage"));
								}
								water.setShopPrice(object.getString("ShopPrice"));
								water.setGuid(object.getString("Guid"));
								water.setIsPlatform("1");
								water.setIsreal("1");
								list.add(water);
								Log.i("test", list.size() + "=====A");

							}
							getGridACData(shopid);

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
					}
				});
		queue.add(request);
		queue.start();
	}

	/**
	 * Step AC: the same endpoint with isreal=0; its items are flagged IsPlatform "1" and Isreal
	 * "0" and appended after step A's.
	 */
	public void getGridACData(String shopida) {
		StringRequest request = new StringRequest(
				Request.Method.GET,
				"http://api.shop.example/api/GetShopHotSysProductNew/?ShopID="
						+ shopida
						+ "&type=0&pageIndex=1&pageCount=6&isreal=0&code=-1",
				new Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject json = new JSONObject(response);
							JSONArray jo = json.getJSONArray("Data");
							for (int i = 0; i < jo.length(); i++) {
								JSONObject object = jo.getJSONObject(i);
								WeterFullNews water = new WeterFullNews();
								water.setMemLoginID("");
								water.setShopID("");
								water.setName(object.getString("Name"));
								if (object.getString("OriginalImage")
										.startsWith("http://img.shop.example")) {
									water.setImage(object
											.getString("OriginalImage"));
								} else {
									water.setImage("http://img.shop.example"
											+ object.getString("OriginalImage"));
								}
								water.setShopPrice(object.getString("ShopPrice"));
								water.setGuid(object.getString("Guid"));
								water.setIsPlatform("1");
								water.setIsreal("0");
								list.add(water);
								Log.i("test", list.size() + "=====A");

							}
							// Both B requests are started together from the shopid field rather
							// than the parameter, so their order in the list depends on which
							// reply arrives first.
							getWaterDataB(DianMianActivity2.this.shopid);
							getWaterDataBC(DianMianActivity2.this.shopid);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
					}
				});
		queue.add(request);
		queue.start();
	}

	/**
	 * Fetches type-4 items for the shop with isreal=1 and copies IsReal, ShopID and MemLoginID
	 * from each row. OriginalImage is stored unprefixed.
	 */
	public void getWaterDataB(String shopid) {
		StringRequest request = new StringRequest(
				Request.Method.GET,
				"http://api.shop.example/api/product1/type/?type=4&sorts=ModifyTime&isASC=true&pageIndex=1&pageCount=6&shopid="
						+ shopid + "&isreal=1", new Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject json = new JSONObject(response);
							JSONArray jo = json.getJSONArray("Data");
							for (int i = 0; i < jo.length(); i++) {
								JSONObject object = jo.getJSONObject(i);
								WeterFullNews water = new WeterFullNews();
								water.setShopPrice((object.getString("ShopPrice")));
								water.setMemLoginID(object
										.getString("MemLoginID"));
								water.setShopID(object.getString("ShopID"));
								water.setName(object.getString("Name"));
								water.setImage(object
										.getString("OriginalImage"));
								water.setGuid(object.getString("Guid"));
								water.setIsPlatform("0");
								water.setIsreal(object.getString("IsReal"));
								list.add(water);
								Log.i("test", list.size() + "=====B");
							}

							// Code 3 is sent after each B-type response, and a JSONException skips
							// it.
							Message mess = new Message();
							mess.what = 3;
							handler.sendMessage(mess);

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
					}
				});
		queue.add(request);
		queue.start();
	}

	/**
	 * Same as getWaterDataB with isreal=0; the query string contains "&&isreal=0", an empty
	 * parameter before isreal.
	 */
	public void getWaterDataBC(String shopid) {
		StringRequest request = new StringRequest(
				Request.Method.GET,
				"http://api.shop.example/api/product1/type/?type=4&sorts=ModifyTime&isASC=true&pageIndex=1&pageCount=6&shopid="
						+ shopid + "&&isreal=0", new Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject json = new JSONObject(response);
							JSONArray jo = json.getJSONArray("Data");
							for (int i = 0; i < jo.length(); i++) {
								JSONObject object = jo.getJSONObject(i);
								WeterFullNews water = new WeterFullNews();
								water.setShopPrice((object.getString("ShopPrice")));
								water.setMemLoginID(object
										.getString("MemLoginID"));
								water.setShopID(object.getString("ShopID"));
								water.setName(object.getString("Name"));
								water.setImage(object
										.getString("OriginalImage"));
								water.setGuid(object.getString("Guid"));
								water.setIsPlatform("0");
								water.setIsreal(object.getString("IsReal"));
								list.add(water);
								Log.i("test", list.size() + "=====B");
							}

							Message mess = new Message();
							mess.what = 3;
							handler.sendMessage(mess);

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
					}
				});
		queue.add(request);
		queue.start();
	}

	// 返回值
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a result code of 200 from the OtherDianActivty launch counts; any other return
		// leaves the page unchanged.
		if (requestCode == 100 && resultCode == 200) {
			shopid = data.getStringExtra("ShopID");
			MemLoginID = data.getStringExtra("MemLoginID");
			String isplatform = data.getStringExtra("IsPlatform");
			String newCity = data.getStringExtra("city");
			// The "count" extra is read as a string and parsed; a missing or non-numeric value
			// makes parseInt throw.
			int wate = Integer.parseInt(data.getStringExtra("count"));
			// Reloads with the new ids; getOtherDianCount is not re-run and city is not replaced,
			// so the "more shops" text keeps its old value.
			getDianMianData(); // 获得data
			getCollectState();
			getPingLun(); // 留言版
			getGuangGaoList(); // 广告列表
			getGridAData(MemLoginID);

		}

	}

	// 获得评论列表信息
	public void getPingLun() {
		list_pinglun = new ArrayList<DianPuPinglunNews>();
		list_pinglun.clear();
		StringRequest request = new StringRequest(
				Request.Method.GET,
				"http://api.shop.example/api/GetShopMessageBoard/?ShopID="
						+ MemLoginID + "&pageIndex=1&pageCount=5",
				new Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONArray ja = new JSONObject(response)
									.getJSONArray("Data");
							for (int i = 0; i < ja.length(); i++) {
								DianPuPinglunNews news = new DianPuPinglunNews();
								JSONObject jt = ja.getJSONObject(i);
								news.setContent(jt.getString("Content"));
								news.setGuid(jt.getString("Guid"));
								news.setIsReply(jt.getString("IsReply"));
								news.setMemLoginID(jt.getString("MemLoginID"));
								news.setMessageType(jt.getString("MessageType"));
								news.setReplyContent(jt
										.getString("ReplyContent"));
								news.setReplyTime(jt.getString("ReplyTime"));
								news.setReplyUser(jt.getString("ReplyUser"));
								news.setSendTime(jt.getString("SendTime"));
								// Photo always gets the image host prepended, so a relative path
								// is expected.
								news.setPhoto("http://img.shop.example"
										+ jt.getString("Photo"));

								news.setTitle(jt.getString("Title"));

								list_pinglun.add(news);
							}
							// The adapter is rebuilt only when the whole array parses, via handler
							// code 4.
							Message mes = new Message();
							mes.what = 4;
							handler.sendMessage(mes);

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {

					}
				});
		queue.add(request);
		queue.start();
	}

	// 本市其他店铺数量
	public void getOtherDianCount() {
		StringRequest request = new StringRequest(
				Request.Method.GET,
				"http://api.shop.example/api/nearshops?longitude="
						+ MainActivity1.lng + "&latitude=" + MainActivity1.lat
						+ "&pageIndex=1&pageCount=500&CtiyDomainName=" + city,
				new Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject json = new JSONObject(response);
							String countn= json.getString("Count");
					
							// One is subtracted from Count: "1" gives the "no more shops" text,
							// and "5" gives 4 shops. A non-numeric Count throws
							// NumberFormatException, which this catch does not handle.
							if(Integer.parseInt(countn)-1==0){
								dianmian2_count.setText("本市暂无更多店铺");
							}else{
								dianmian2_count.setText("本市还有"+(Integer.parseInt(countn)-1)+"家店"); // 更多店铺
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {

					}
				});
		queue.add(request);
		queue.start();
	}

	// 发送留言
	public void getliuYanData() {
		map = new HashMap<String, String>();
		map.put("MessageType", "0");
		map.put("MemLoginID", user.getUsername());
		map.put("Title", "adsada");
		map.put("Content", pinglun_content.getText().toString());
		map.put("ReplyUser", MemLoginID);
		Callback AddgoodstoCarts_task1 = new Callback() {
			String result = "";

			@Override
			public void onStart() {
				// onStart performs the POST and stores the response body in result, which onFinish
				// then parses; a non-JSON result lands in the catch and leaves the list unchanged.
				HttpOperator http = new HttpOperator(DianMianActivity2.this);
				new HttpConn();
				result = http.executePost(
						"http://api.shop.example" + "/api/ShopMessageBoard/add", map);

			}

			@Override
			public void onPrepare() {
			}

			@Override
			public void onFinish() {
				try {
					JSONObject jo = new JSONObject(result);
					String onreturn = jo.getString("return");
					if ("200".equals(onreturn)) {
						getPingLun(); // 重新加载数据并评论
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		// AsyncDataLoader receives the callback and is started with execute().
		AsyncDataLoader task1 = new AsyncDataLoader(AddgoodstoCarts_task1);
		task1.execute();
	}

	@Override
	protected void onDestroy() {
		// Stops the queue's dispatchers before the activity goes away, so queued requests do not
		// run against destroyed views.
		queue.stop();
		super.onDestroy();
	}
}
