/*
 * Shows the signed-in user's shopping cart as an expandable list of shop groups and their items,
 * and lets the user select items, change quantities, delete items and check out. getData fetches
 * two cart endpoints on a background thread and reports through handler codes: 1 for data, 5 for
 * empty or failed, 2 to recompute the total, 3 when an image arrives and 4 to restart the screen.
 * Selection is kept in three places at once: dataHolder, viewholder and the checking list of
 * position maps, which survives reloads and is reapplied after each one. Quantity changes post
 * one-unit deltas through AddgoodstoCarts and AsyncDataLoader, deletes go through the Volley queue
 * and then reload, and checkout serializes the checked items into JSON strings for
 * PlaceanorderActivity.
 */
package com.belritro.vinj9y;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.belritro.expandlistview.ChildData;
import com.belritro.expandlistview.ChildView;
import com.belritro.expandlistview.DataHolder;
import com.belritro.expandlistview.GroupData;
import com.belritro.expandlistview.GroupView;
import com.belritro.expandlistview.ViewHolder;
import com.belritro.menutree.AsyncDataLoader;
import com.belritro.menutree.HttpOperator;
import com.belritro.menutree.UserEntity;
import com.belritro.menutree.myHttpRequestVolley;
import com.belritro.util.HttpConn;
import com.belritro.util.ImplementDao;
import com.caldenia.mall.R;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the GroupView and ChildView check callbacks so that each check change reaches both
 * dataHolder and viewholder, and handles clicks on the five bottom tabs.
 */
public class CartActivity2 extends Activity implements GroupView.OnGroupClickListener, ChildView.OnChildClickListener,
		View.OnClickListener {
	/**
	 * Adapter rebuilt on every handler code 1, so any adapter state is lost on each reload.
	 */
	private ExpandableListAdapter eadter;
	private ExpandableListView listView;
	private View bottomtab;
	/**
	 * Sum of buy number times buy price over the checked items, recomputed from zero on each
	 * handler code 2.
	 */
	private Double All_Price;
	private LinearLayout Linear1, Linear2, Linear3, Linear4, Linear5;
	private CheckBox btn_del;
	private TextView zj_tv;
	private Dialog dialog;
	private Context mContext;
	private UserEntity user;
	private HttpConn httpget = new HttpConn();
	private DataHolder dataHolder = new DataHolder();
	private ViewHolder viewholder = new ViewHolder();
	/**
	 * Local image store, keyed by the "proimage" table and the image URL, that addbm reads and
	 * bmdown writes.
	 */
	private ImplementDao database = new ImplementDao(this);
	private boolean is_down = false;
	/**
	 * Cart groups parsed by Gson from the DATA array of the second cart response; replaced on each
	 * getData.
	 */
	private ArrayList<GroupData> contentData;
	/**
	 * Bitmap cache keyed by image URL; written from the image threads and read in getChildView,
	 * always inside synchronized(map).
	 */
	private HashMap<String, Bitmap> map = new HashMap<String, Bitmap>();
	/**
	 * Checkout gate: reset to true on each data load and set to false by any row whose stock is
	 * missing or lower than its buy number.
	 */
	private Boolean isconfirm = true;
	private Dialog pBar;
	private RequestQueue quest;
	private JsonObjectRequest DeletegoodstoCarts_task;
	/**
	 * FIFO queue of quantity-change requests; each plus or minus click appends one map and each
	 * AddgoodstoCarts_task1 run takes the head.
	 */
	private List<Map<String, String>> AddgoodstoCarts = new ArrayList<Map<String, String>>();
	private myHttpRequestVolley addcartcounts;
	/**
	 * Total units in the cart, summed over every item's buy number on data load and shown on the
	 * cart badge.
	 */
	private int showcartNum = 0;
	/**
	 * Selected rows as {groupPosition, childPosition} maps; this list restores the selection after
	 * the adapter is rebuilt and sizes the checkout button count, so the delete and select
	 * handlers must keep its indices in step with the list.
	 */
	private List<Map<String, Integer>> checking = new ArrayList<Map<String, Integer>>();

	/**
	 * Runs on the main thread and dispatches on msg.what; every code first dismisses the progress
	 * dialog.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			pBar.dismiss();
			switch (msg.what) {
				case 1:
					// Data loaded: rebuilds the adapter from contentData, expands every group and
					// recounts the badge.
					showcartNum = 0;
					/**
					 * ExpandableList 效果
					 */
					dataHolder.setContentData(contentData);
					dataHolder.setAllChildyyVisible();
					// Rows set this back to false during getChildView if any item exceeds its
					// stock, so it is reset before the new adapter draws.
					isconfirm = true;
					// The adapter constructor unchecks every previously checked child and starts
					// the image loads, so the selection is reapplied from checking only after this
					// point.
					eadter = new ExpandableListAdapter(CartActivity2.this);
					listView.setAdapter(eadter);
					// Groups are expanded by code because onGroupClick consumes taps, so the user
					// cannot expand them.
					for (int i = 0; contentData != null && i < contentData.size(); i++) {
						listView.expandGroup(i);
						
						for (ChildData x : contentData.get(i).getData()) {
							showcartNum += x.getBuyNumber();
						}
					}
					// With zero units the badge keeps whatever visibility initLayout gave it.
					if(showcartNum > 0){
						HttpConn.cartNum = showcartNum;
						findViewById(R.id.num).setVisibility(View.VISIBLE);
						((TextView)findViewById(R.id.num)).setText(showcartNum+"");
					}
					//刷新选择操作 
					if(checking != null && checking.size()>0){
						// Replays the saved selection into both holders; the total is not
						// recomputed here, so the figure shown stays until the next code 2.
						for(Map<String, Integer> it : checking){
							dataHolder.setChildChecked(it.get("groupPosition"), it.get("childPosition"));
							viewholder.setChildChecked(it.get("groupPosition"), it.get("childPosition"));
						}
					}
					
					break;
				case 2:
					// 更新总计
					All_Price = 0.0;
					int count=0;
					for (int i = 0; i < dataHolder.getCheckedDataList().size(); i++) {
						for (int j = 0; j < dataHolder.getCheckedDataList()
								.get(i).getData().size(); j++) {
							All_Price += dataHolder.getCheckedDataList().get(i)
									.getData().get(j).getBuyNumber()
									* dataHolder.getCheckedDataList().get(i)
											.getData().get(j).getBuyPrice();
							count++;
						}

					}
					zj_tv.setText("￥" + new DecimalFormat("0.00").format(All_Price));
					// Keeps the select-all checkbox in step: it is on only when every group and
					// child is checked.
					if (viewholder.isAllGroupandChildChecked()) {
						btn_del.setBackgroundResource(R.drawable.checkbox_on);
						btn_del.setChecked(true);
					} else {
						btn_del.setChecked(false);
						btn_del.setBackgroundResource(R.drawable.checkbox_off);
					}
					((Button)findViewById(R.id.btn_select_js)).setText("结  算("+checking.size()+")");
					break;
				case 3:
					// 当图片资源下载后刷新列表
					is_down = true;
					eadter.notifyDataSetChanged();
					
					break;
				case 4:
					// Starts a new instance of this screen, which reloads the cart in onResume.
					startActivity(new Intent(getApplicationContext(),
							CartActivity2.class));
					break;
				// Empty cart or failed load: hides the list, the bottom bar and the badge, and
				// shows the empty view, whose button returns to MainActivity1.
				case 5:
					pBar.dismiss();
					findViewById(R.id.num).setVisibility(View.GONE);
					findViewById(R.id.nogoods).setVisibility(View.VISIBLE);
					findViewById(R.id.relativelayout).setVisibility(View.GONE);
					findViewById(R.id.listview_group_list).setVisibility(View.GONE);
					((Button) findViewById(R.id.btn_tonext))
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									Intent m = new Intent();
									m.setClass(mContext, MainActivity1.class);
									startActivity(m);
									finish();
								}
							});
					break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_cart2);
		initLayout();

	}

	@Override
	protected void onResume() {
		// Everything below runs on each resume, so the selection, the total and the data are
		// rebuilt from the server every time the screen returns.
		user = new UserEntity(this);
		btn_del.setChecked(false);
		dataHolder.setAllGroupAndChildUnChecked();
		viewholder.setAllGroupAndChildUnChecked();
		
		zj_tv.setText("￥" + new DecimalFormat("0.00").format(0));
		// The progress dialog is recreated on each resume and dismissed by the handler when
		// getData reports.
		pBar = new Dialog(CartActivity2.this, R.style.dialog);
		pBar.setContentView(R.layout.progress);
		pBar.show();
		mContext = this;

		// Looks the views up again; btn_del and zj_tv were already used above, so onCreate's call
		// to initLayout must have run first.
		initLayout();
		getNetwork();
		// The queue is created once and reused; onDestroy stops it.
		if (quest == null) quest = Volley.newRequestQueue(mContext);
	
		listView = (ExpandableListView) findViewById(R.id.listview_group_list);
		listView.setGroupIndicator(null);
		// Returning true consumes group taps, so groups stay expanded.
		listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				return true;
			}
		});
		getData();
		((Button) findViewById(R.id.btn_select_js))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// The total label is the only guard against checking out with nothing
						// selected: a total of ￥0.00 is treated as no selection.
						if (zj_tv.getText().toString().trim().equals("￥0.00"))
							Toast.makeText(getApplicationContext(), "请选择商品",
									Toast.LENGTH_SHORT).show();
						else {

							if (isconfirm) {
								pBar.show();
								Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE).create();
								gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE).create();
								// Builds two JSON strings from the checked items. allnewstr holds
								// one array per group, e.g. "[{a1},{a2}],[{b1}]," becomes newStr
								// "[[{a1},{a2}],[{b1}]]". ProductList1 holds one flat array,
								// "[{a1},{a2},{b1}]". Each item is serialized with upper camel
								// case field names.
								String allnewstr = "";
								String ProductList = "";
								String ProductList1 = "[";
								for (int i = 0; i < dataHolder
										.getCheckedDataList().size(); i++) {
									ProductList = "[";
									for (int j = 0; j < dataHolder
											.getCheckedDataList().get(i)
											.getData().size(); j++) {
										dataHolder.getCheckedDataList().get(i)
											.getData().get(j).getGuid();
										ProductList += gson.toJson(dataHolder.getCheckedDataList().get(i).getData().get(j)) + ",";
										ProductList1 += gson.toJson(dataHolder.getCheckedDataList().get(i).getData().get(j)) + ",";
									}
									// Drops the trailing comma of the group array before closing
									// it.
									allnewstr += ProductList.substring(0,
											ProductList.length() - 1) + "],";
								}
								String newStr = "";
								if(allnewstr.length()>=1)newStr = "["+allnewstr.substring(0,
										allnewstr.length()-1)+"]";
								String newStr1 = "";
								// Uses allnewstr's length as the test for any checked group before
								// trimming ProductList1's trailing comma.
								if(allnewstr.length() >= 1) newStr1 = ProductList1.substring(0,
										ProductList1.length() - 1) + "]";
								
								String zy = zj_tv.getText().toString();
								Intent it = new Intent(CartActivity2.this,PlaceanorderActivity.class);
								// Drops the leading currency sign, so "￥24.00" is sent as "24.00".
								it.putExtra("total", zy.subSequence(1, zy.length()));
								it.putExtra("ProductList", newStr);
								it.putExtra("ProductList1", newStr1);
								startActivity(it);
								
								pBar.dismiss();
								// The selection is forgotten once the order screen starts.
								checking.clear();
							} else {
								// Some row had insufficient or missing stock: warns and opens a
								// fresh copy of the screen to reload it.
								Toast.makeText(getApplicationContext(),
										"有商品库存不足", Toast.LENGTH_SHORT).show();
								startActivity(new Intent(
										getApplicationContext(),
										CartActivity2.class));
								pBar.dismiss();
							}
						}
					}
				});
		btn_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The click has already toggled the checkbox, so isChecked gives the new state.
				if (btn_del.isChecked()) {
					btn_del.setBackgroundResource(R.drawable.checkbox_on);
					dataHolder.setAllGroupAndChildChecked();
					viewholder.setAllGroupAndChildChecked();
					if(checking != null){
						// Rebuilds checking with one entry for every child of every group,
						// matching the holders' all-checked state.
						checking.clear();
						for(int i=0; i < dataHolder.getGroupCount(); i++){
							for(int k =0;k < dataHolder.getChildCount(i); k++){
								Map<String,Integer> map = new HashMap<String, Integer>();
								map.put("groupPosition", i);
								map.put("childPosition", k);
								checking.add(map);
							}
						}
					}

				} else {
					if(checking != null)
						checking.clear();
					btn_del.setBackgroundResource(R.drawable.checkbox_off);
					dataHolder.setAllGroupAndChildUnChecked();
					viewholder.setAllGroupAndChildUnChecked();
				}
				// Code 2 refreshes the total, the select-all icon and the checkout count.
				Message msg = Message.obtain();
				msg.what = 2;
				handler.sendMessage(msg);
			}
		});

		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Stops the Volley queue so pending delete requests do not call back into a destroyed
		// activity.
		if (quest != null) {
			quest.stop();
		}
		super.onDestroy();
	}

	private void getNetwork() {
		// Only warns; getData still runs whatever the result.
		ConnectivityManager mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
		// 有网络但不能上网的情况
		if (mNetworkInfo != null) {
			if (!mNetworkInfo.isConnected()) {
				Toast.makeText(getApplicationContext(), "网络不通",
						Toast.LENGTH_SHORT).show();
			}
		} else {
			// 如果网络未连接，弹出提示
			dialog = new Dialog(CartActivity2.this, R.style.dialog);
			dialog.setContentView(R.layout.dialog_internet);
			dialog.getWindow().setGravity(Gravity.CENTER);
			Button ok = (Button) dialog.findViewById(R.id.ok);
			ok.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// Retry reruns the whole of onResume, which creates a second progress dialog
					// and starts another getData.
					onResume();
				}
			});

			Button no = (Button) dialog.findViewById(R.id.no);
			no.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The settings choice dismisses the progress dialog.
					pBar.dismiss();
					dialog.dismiss();
					Intent intent = new Intent("android.settings.SETTINGS"); // 打开系统设置
					startActivity(intent);
				}
			});
			dialog.show();

		}
	}

	/**
	 * Binds the bottom tab bar, highlighting the third (cart) tab, and the cart badge, which shows
	 * HttpConn.cartNum when it is positive.
	 */
	public void initLayout() {
		// 以下是底部标签
		Linear1 = (LinearLayout) findViewById(R.id.linear1);
		Linear2 = (LinearLayout) findViewById(R.id.linear2);
		Linear3 = (LinearLayout) findViewById(R.id.linear3gwc);
		Linear4 = (LinearLayout) findViewById(R.id.linear4);
		Linear5 = (LinearLayout) findViewById(R.id.linear5);

		Linear3.setBackgroundColor(super.getResources()
				.getColor(R.color.maincolor));
		((TextView) findViewById(R.id.title3)).setTextColor(Color
				.parseColor("#ffffff"));
		((ImageView) findViewById(R.id.image3))
				.setBackgroundResource(R.drawable.cart_sel);

		Linear1.setOnClickListener(this);
		Linear2.setOnClickListener(this);
		Linear3.setOnClickListener(this);
		Linear4.setOnClickListener(this);
		Linear5.setOnClickListener(this);
		
		// 以下是本地功能按钮
		btn_del = (CheckBox) findViewById(R.id.btn_del);
		zj_tv = (TextView) findViewById(R.id.zj);
		
		if(HttpConn.cartNum >0 ){
			TextView numView = (TextView) findViewById(R.id.num);
			numView.setText(new StringBuilder(HttpConn.cartNum+"").toString());
		}else{
			((TextView) findViewById(R.id.num)).setVisibility(View.GONE);
		}
		
		((RelativeLayout)findViewById(R.id.relativelayout)).getBackground().setAlpha(150); 
	}

	/**
	 * Both requests run on a new thread; results reach the UI only through handler messages.
	 */
	public void getData() {

		new Thread() {
			public void run() {
				String name = user.getUsername();
				StringBuffer result = httpget.getArray("/api/shoppingcart/"+name);
				StringBuffer result2 = httpget.getArray("/api/shoppingcart2/"+name);
				// If either response is missing, the screen is treated as empty (code 5).
				if(result2 == null || result == null){
					Message message = Message.obtain();
					message.what = 5;
					handler.sendMessage(message);
				}else{
					try {
						// The badge count is the number of entries in the first response's
						// shoppingCart array, while the list itself comes from the second
						// response.
						HttpConn.cartNum = new JSONObject(result.toString()).getJSONArray("shoppingCart").length();
						// An empty DATA array, compared as the text "[]", means an empty cart.
						if(new JSONObject(result2.toString()).getString("DATA").equals("[]")){
							Message message = Message.obtain();
							message.what = 5;
							handler.sendMessage(message);
						}else{
							Gson gsonList = new Gson();
							Type type = new TypeToken<List<GroupData>>(){}.getType();
							contentData = new ArrayList<GroupData>();
							// contentData is written on this thread and read on the main thread
							// once code 1 arrives.
							contentData = gsonList.fromJson(new JSONObject(result2.toString()).getJSONArray("DATA").toString(), type);
							Message message = Message.obtain();
							message.what = 1;
							handler.sendMessage(message);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Message message = Message.obtain();
						message.what = 5;
						handler.sendMessage(message);
					}
				}
			}
		}.start();
	}

	/**
	 * Each of these four callbacks forwards the same change to the data holder and the view holder
	 * so the two stay in step; none of them touches checking or the total.
	 */
	@Override
	public void onChildChecked(int groupPosition, int childPosition) {
		dataHolder.setChildChecked(groupPosition, childPosition);
		viewholder.setChildChecked(groupPosition, childPosition);
	}

	@Override
	public void onChildUnChecked(int groupPosition, int childPosition) {
		dataHolder.setChildUnChecked(groupPosition, childPosition);
		viewholder.setChildUnChecked(groupPosition, childPosition);
	}

	@Override
	public void onGroupChecked(int groupPosition) {
		dataHolder.setGroupChecked(groupPosition);
		viewholder.setGroupChecked(groupPosition);

	}

	@Override
	public void onGroupUnChecked(int groupPosition) {
		dataHolder.setGroupUnChecked(groupPosition);
		viewholder.setGroupUnChecked(groupPosition);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// A result code of 1 from a started screen closes this one and reopens it to force a
		// reload.
		if (resultCode == 1) {
			finish();
			startActivity(new Intent(getApplicationContext(),
					CartActivity2.class));
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.linear1) {
			startActivity(new Intent(getApplicationContext(),
					MainActivity1.class));
			finish();
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
		}
		if (view.getId() == R.id.linear2) {
			startActivity(new Intent(getApplicationContext(),
					YueTaoActivity.class));
			finish();
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
		}
		if (view.getId() == R.id.linear3gwc) {
			// 当前页面，不做处理
		}
		if (view.getId() == R.id.linear4) {
			startActivity(new Intent(getApplicationContext(),
					YueYouActivity.class));
			finish();
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
		}
		if (view.getId() == R.id.linear5) {
			// The fifth tab opens MallActivity only for a signed-in user; otherwise it opens
			// UserLogin1 with a "mall" extra.
			boolean mislogin = user.getIsLogin();
			if (mislogin) {

				startActivity(new Intent(getApplicationContext(),
						MallActivity.class));
				finish();
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			} else {
				Intent intent = new Intent(getApplicationContext(),
						UserLogin1.class);
				intent.putExtra("mall", "");
				startActivity(intent);
				finish();
			}
		}

	}

	/**
	 * Sends a Volley request for the item's GUID under the user's cart and reloads the cart
	 * afterwards; errors are only printed and cause no reload.
	 */
	private void DeletegoodstoCarts_task(String username, String GUID) {
		DeletegoodstoCarts_task = new JsonObjectRequest(
				"http://mall-api.example/api/shoppingcart/" + username + "/"
						+ GUID, null, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject mresponse) {
						// A "return" field of "200" counts as a successful removal; any other
						// value shows the failure toast.
						if (mresponse.optString("return").equals("200")) {
							Toast.makeText(mContext, "移除成功！", Toast.LENGTH_SHORT)
									.show();
							getData();
						} else
							Toast.makeText(mContext, "移除失败！",Toast.LENGTH_SHORT).show();
						getData();

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
					}
				});
		quest.add(DeletegoodstoCarts_task);
	}

	/**
	 * Sends the head of the AddgoodstoCarts queue as a POST in onStart and reads the reply in
	 * onFinish.
	 */
	AsyncDataLoader.Callback AddgoodstoCarts_task1 = new AsyncDataLoader.Callback() {
		String result = "";

		@Override
		public void onStart() {

			HttpOperator http = new HttpOperator(mContext);
			// Takes the oldest request and removes it from the queue before posting, so each run
			// sends exactly one queued change.
			Map<String, String> it = AddgoodstoCarts.get(0);
			if (AddgoodstoCarts.size() >= 1) {
				AddgoodstoCarts.remove(AddgoodstoCarts.get(0));
			}
			result = http.executePost(
					"http://mall-api.example/api/shoppingcart/", it);
		}

		@Override
		public void onPrepare() {
		}

		@Override
		public void onFinish() {
			JSONObject object;
			try {
				object = new JSONObject(result);
				try {
					// "202" is the success code here; the total is refreshed only when the queue
					// is empty, so quick repeated clicks trigger a single refresh.
					if (object.optString("return").equals("202")) {

						if (AddgoodstoCarts.size() == 0) {
							Message msg = Message.obtain();
							msg.what = 2;
							handler.sendMessage(msg);
						}

					} else {
						Toast.makeText(mContext, "添加失败！", Toast.LENGTH_SHORT)
								.show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(mContext, "添加失败！", Toast.LENGTH_SHORT)
						.show();
				getData();
			}

		}

	};

	/**
	 * Draws the groups and children from dataHolder; groups get a new GroupView on every call,
	 * while children reuse their views through ImageHolder.
	 */
	private class ExpandableListAdapter extends BaseExpandableListAdapter {
		private Activity activity;

		/**
		 * Construction has side effects: it unchecks all children and starts one image load per
		 * cart item.
		 */
		public ExpandableListAdapter(Activity hostActivity) {
			this.activity = hostActivity;
			ALLnoselect();
			showcartNum = 0;
		}

		/**
		 * Unchecks every child, then, for each item, rewrites an image URL that contains ".cn" to
		 * the image host followed by the path after the last ".cn", and queues that URL for
		 * loading.
		 */
		public void ALLnoselect() {
			for (int i = 0; i < dataHolder.getCheckedDataList().size(); i++) {
				for (int j = 0; j < dataHolder.getCheckedDataList().get(i)
						.getData().size(); j++) {
					((CartActivity2) activity).onChildUnChecked(i, j);
				}
			}
			if (contentData.size() > 0){
				for (int i = 0; i < contentData.size(); i++) {
					for (int j = 0; j < contentData.get(i).getData().size(); j++) {
						// 开始添加图片资源
						String imageUrl = contentData.get(i).getData().get(j)
								.getOriginalImge();
						// Example: an image URL ending in .cn/img/p.jpg becomes the image host
						// plus /img/p.jpg.
						if (imageUrl.contains(".cn")) {
						contentData.get(i)
								.getData()
								.get(j)
								.setOriginalImge(
										"http://mall-img.example"
												+ imageUrl
														.substring(
																imageUrl.lastIndexOf(".cn") + 3,
																imageUrl.length()));
						}
						addbm(contentData.get(i).getData().get(j)
								.getOriginalImge() + "");
						
						
					}
				}
			}
		}

		/**
		 * Tries the local image store first on a new thread; a hit goes straight into map and
		 * triggers code 3, and a miss falls through to download.
		 */
		private void addbm(final String url) {

			new Thread() {
				public void run() {
					Bitmap photo = database.imgQuery("proimage", url);
					if (photo != null) {
						synchronized (map) {
							map.put(url, photo);
						}
						Message message = Message.obtain();
						message.what = 3;
						handler.sendMessage(message);
					} else {
						bmdown(url);
					}
				}
			}.start();

		}

		/**
		 * Downloads on another thread and scales to 150×150 whatever the aspect ratio. For
		 * example, 600×300 uses factors 0.25 and 0.5. The scaled copy is cached in map, announced
		 * with code 3 and stored locally.
		 */
		private void bmdown(final String path) {

			new Thread() {
				public void run() {

					Bitmap temp = httpget.getImage(path);
					if (temp != null) {

						float width = temp.getWidth();
						float height = temp.getHeight();
						Matrix matrix = new Matrix();
						float scaleWidth = ((float) 150) / width;
						float scaleHeight = ((float) 150) / height;
						matrix.postScale(scaleWidth, scaleHeight);
						Bitmap lphoto = Bitmap.createBitmap(temp, 0, 0,
								(int) width, (int) height, matrix, true);
						synchronized (map) {
							map.put(path, lphoto);
						}
						Message message = Message.obtain();
						message.what = 3;
						handler.sendMessage(message);
						database.imgInsert("proimage", path, lphoto);
					}
				}
			}.start();
		}

		public Object getChild(int groupPosition, int childPosition) {
			return dataHolder.getChildData(groupPosition, childPosition);
		}

		/**
		 * Ids are the positions themselves, which matches the full rebuild on each reload.
		 */
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		public int getChildrenCount(int groupPosition) {
			return dataHolder.getChildCount(groupPosition);
		}

		public Object getGroup(int groupPosition) {
			return dataHolder.getGroupData(groupPosition);
		}

		public int getGroupCount() {
			return dataHolder.getGroupCount();
		}

		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		public boolean hasStableIds() {
			return true;
		}

		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		@Override
		public View getGroupView(final int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			// A new view is created every call and registered in viewholder, so the holder always
			// points at the latest view for that group.
			final GroupView groupView = new GroupView((CartActivity2) activity,
					getBaseContext());
			groupView.setGroupPosition(groupPosition);
			final GroupData groupData = (GroupData) getGroup(groupPosition);
			groupView.getSelectGroup().setChecked(groupData.isGroupSelected());
			groupView.getGroupName().setText(groupData.getShop());
			viewholder.setGroupView(groupPosition, groupView);
			// The edit label follows the first child's mode: "yy" is normal display and shows 编辑,
			// while "xx" is quantity editing and shows 完成.
			if (dataHolder.getChildData(groupPosition, 0).getIsvisible().equals("yy"))
				groupView.getEdit().setText("编辑");
			if (dataHolder.getChildData(groupPosition, 0).getIsvisible().equals("xx"))
				groupView.getEdit().setText("完成");
			groupView.getSelectGroup().setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							// Group toggle: unchecking removes every checking entry of the group,
							// while checking adds one entry per child that is not already listed,
							// so no duplicates build up.
							if (dataHolder.isGroupSelected(groupPosition)) {
								((CartActivity2) activity)
										.onGroupUnChecked(groupPosition);
								for(int k = 0;k < checking.size(); k++){
									Map<String,Integer> it = checking.get(k);
									if(it.get("groupPosition").equals(groupPosition)){
										checking.remove(it);
										// Steps back after a removal so the entry that shifted
										// into slot k is not skipped.
										k--;
									}
								}
							} else {
								for (int i = 0; i < groupData.getData().size(); i++) {
									Boolean flag= true;
									for(Map<String,Integer> map : checking){
										if(map.get("groupPosition") == groupPosition && map.get("childPosition") == i){
											flag = false;
											break;
										}
									}
									if(flag){
										Map<String,Integer> map = new HashMap<String, Integer>();
										map.put("groupPosition", groupPosition);
										map.put("childPosition", i);
										checking.add(map);
									}
								}
								((CartActivity2) activity)
										.onGroupChecked(groupPosition);
							}
							Message msg = Message.obtain();
							msg.what = 2;
							handler.sendMessage(msg);
						}
					});
			groupView.getEdit().setOnCheckedChangeListener(
					new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							// The label tells the direction: 编辑 switches every child of the group
							// to "xx" with the quantity editor visible, and otherwise the group
							// goes back to "yy".
							if (groupView.getEdit().getText().equals("编辑")) {
								for (int i = 0; i < eadter.getChildrenCount(groupPosition); i++) {
									ChildData childItem = dataHolder.getChildData(groupPosition, i);
									ChildView childview = viewholder.getChildView(groupPosition, i);
									childItem.setIsvisible("xx");
									if (childview != null) {
										childview.getXx().setVisibility(View.VISIBLE);
										childview.getYy().setVisibility(View.GONE);
										childview.getNumber().setText(childItem.getBuyNumber()+"");
									}
								}
								ExpandableListAdapter.this.notifyDataSetChanged();
								groupView.getEdit().setText("完成");
								return;
							}
							// Leaving edit mode drops any quantity changes that are still queued
							// and have not been sent.
							AddgoodstoCarts.clear();
							for (int i = 0; i < eadter.getChildrenCount(groupPosition); i++) {
								ChildView childview = viewholder.getChildView(
										groupPosition, i);
								dataHolder.getChildData(groupPosition, i).setIsvisible("yy");
								if (childview != null) {
									childview.getXx().setVisibility(View.GONE);
									childview.getYy().setVisibility(View.VISIBLE);
								}
							}
							ExpandableListAdapter.this.notifyDataSetChanged();
							groupView.getEdit().setText("编辑");
						}
					});
			return groupView;
		}

		@Override
		public View getChildView(final int groupPosition,
				final int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {

			ImageHolder holder;
			// Recycled child views carry their ChildView in the tag through ImageHolder.
			if (convertView == null) {
				holder = new ImageHolder();

				View view = new ChildView((CartActivity2) activity, getBaseContext());
				holder.childView = (ChildView) view;

				view.setTag(holder);

			} else {
				holder = (ImageHolder) convertView.getTag();
			}
			final ChildView childView = holder.childView;
			childView.getCount_tv().setText(""+ChildData.getCount());
			childView.setGroupPosition(groupPosition);
			childView.setChildPosition(childPosition);

			final ChildData childData = (ChildData) getChild(groupPosition,childPosition);

			childView.getSelectChild().setChecked(
					childData.isChildSelected());
			childView.getChildName().setText(
					childData.getName());

			childView.getCount_tv().setText(
					"x" + childData.getBuyNumber());
			childView.getNumber().setText(childData.getBuyNumber()+"");
			// The "yy"/"xx" flag on the item decides whether the plain line or the quantity editor
			// is visible.
			if (childData.getIsvisible().equals("yy")) {
				childView.getYy().setVisibility(View.VISIBLE);
				childView.getXx().setVisibility(View.GONE);
			}
			if (childData.getIsvisible().equals("xx")) {
				childView.getXx().setVisibility(View.VISIBLE);
				childView.getYy().setVisibility(View.GONE);
			}
			// Any drawn row with no stock value, or with more units than its stock, blocks
			// checkout until the next reload.
			String RepertoryCountStr = childData.getRepertoryCount();
			if (RepertoryCountStr == null
					|| "".equals(RepertoryCountStr)
					|| "null".equals(RepertoryCountStr)) {
				isconfirm = false;
			}else{
				if(childData.getBuyNumber() > Integer.parseInt(RepertoryCountStr))
					isconfirm = false;
			}
			childView.getBuyPrice().setText(
					"￥"+new DecimalFormat("0.00").format(
							childData.getBuyPrice()));
			childView.getS_N().setText(//规格
					childData.getSpecificationName()
							.replace(";",
									" "));
			childView.getGuige().setText(//规格名字
					childData.getSpecificationName()
							.replace(";",
									" "));

			// The image is set only while the "isdown_img" preference is false, its default.
			boolean isdown_img = PreferenceManager
					.getDefaultSharedPreferences(
							getApplicationContext()).getBoolean(
							"isdown_img", false);
			if (!isdown_img) {
				// Reads under the same lock the image threads use when writing; a URL not yet
				// loaded gives null and an empty image.
				synchronized (map) {
					childView.getChildImage().setImageBitmap(
							map.get(childData.getOriginalImge()));
				}
			}
			viewholder.setChildView(groupPosition, childPosition, childView);
			// Opens the product screen with the item's product GUID, its IsPlatform flag and its
			// shop id.
			childView.getChildImage().setOnClickListener(	// 传过去包含商品Guid, 判断是否自营，判断商家
					new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							Intent x = new Intent(getApplicationContext(),
									GoodsActivity.class);
							x.putExtra("Guid", contentData.get(groupPosition)
									.getData().get(childPosition)
									.getProductGuid());
							x.putExtra("IsPlatform", contentData.get(groupPosition)
									.getData().get(childPosition)
									.getIsPlatform());
							x.putExtra("shopId", contentData.get(groupPosition)
									.getData().get(childPosition)
									.getShopID());
							startActivity(x);
						}
					});
			childView.getAdd().setOnClickListener(new View.OnClickListener() {//点击加号
						@Override
						public void onClick(View view) {
							// The current count is read from the on-screen number field rather
							// than from the data.
							int i=Integer.parseInt(childView.getNumber().getText().toString()+"");
							ChildData goods = contentData.get(groupPosition).getData().get(childPosition);
							
							int j = 0;
							// The stock limit comes from RepertoryCount for items with IsPlatform
							// "0" and an empty specification value, and from GoodsStock otherwise.
							// For example, a field showing 3 with a limit of 5 becomes 4, while a
							// limit of 3 shows the out-of-stock toast.
							if (goods.getIsPlatform().equals("0")&&goods.getSpecificationValue().equals(""))
								j = Integer.parseInt(goods.getRepertoryCount());
							else
								j = Integer.parseInt(goods.getGoodsStock());
							if(i < j){
								childView.getNumber().setText(""+(i+1));//显示+1
								// Updates the local count immediately; the server is sent a delta
								// of "1" rather than the new total.
								goods.setBuyNumber(i+1);
								ChildData source = dataHolder.getChildData(groupPosition, childPosition);
								Map<String, String> map = new HashMap<String, String>();
								map.put("MemLoginID", user.getUsername());
								map.put("ProductGuid", source.getProductGuid());
								map.put("BuyNumber", "1");
								map.put("BuyPrice", source.getBuyPrice()+"");
								map.put("Attributes", source.getAttributes());
								map.put("ExtensionAttriutes", source.getExtensionAttriutes());
								map.put("SpecificationName", source.getSpecificationName());
								map.put("SpecificationValue", source.getSpecificationValue());
								map.put("IsPlatform", source.getIsPlatform());
								map.put("IsReal", source.getIsReal());
								map.put("OriginalImge", source.getOriginalImge());
								map.put("Name", source.getName());
								map.put("RepertoryNumber", "");
								map.put("MarketPrice", source.getMarketPrice()+"");
								map.put("ShopPrice", source.getShopPrice());
								map.put("ShopID", source.getShopID());
								map.put("SellName", source.getShopName());
								// Each click queues its own request and starts a loader run, which
								// sends the oldest queued one.
								AddgoodstoCarts.add(map);
								new AsyncDataLoader(AddgoodstoCarts_task1).execute();
							}else{
								Toast.makeText(getApplicationContext(), "库存不足!", Toast.LENGTH_SHORT).show();
								return;
							}
						}
					});
			childView.getJian().setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							int i = Integer.parseInt(childView.getNumber().getText().toString()+"");
							ChildData goods = contentData.get(groupPosition).getData().get(childPosition);
							// The count never drops below 1; removing an item takes the delete
							// button.
							if(i > 1){
								childView.getNumber().setText(""+(i-1));//显示-1
								goods.setBuyNumber(i-1);
								ChildData source = dataHolder.getChildData(groupPosition, childPosition);
								Map<String, String> map = new HashMap<String, String>();
								map.put("MemLoginID", user.getUsername());
								map.put("ProductGuid", source.getProductGuid());
								map.put("BuyNumber", "-1");	//减去一个
								map.put("BuyPrice", source.getBuyPrice()+"");
								map.put("Attributes", source.getAttributes());
								map.put("ExtensionAttriutes", source.getExtensionAttriutes());
								map.put("SpecificationName", source.getSpecificationName());
								map.put("SpecificationValue", source.getSpecificationValue());
								map.put("IsPlatform", source.getIsPlatform());
								map.put("IsReal", source.getIsReal());
								map.put("OriginalImge", source.getOriginalImge());
								map.put("Name", source.getName());
								map.put("RepertoryNumber", "");
								map.put("MarketPrice", source.getMarketPrice()+"");
								map.put("ShopPrice", source.getShopPrice());
								map.put("ShopID", source.getShopID());
								map.put("SellName", source.getShopName());
								AddgoodstoCarts.add(map);
								new AsyncDataLoader(AddgoodstoCarts_task1).execute();
						}
							
						}

					});
			childView.getDelete().setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							//从存储的地方移除被删除的数据
							for(int k = 0;k < checking.size(); k++){
								Map<String,Integer> it = checking.get(k);
								if(it.get("childPosition").equals(childPosition) && it.get("groupPosition").equals(groupPosition)){
									checking.remove(it);
									k--;
								} else if(it.get("groupPosition").equals(groupPosition) && it.get("childPosition") > childPosition){
									it.put("childPosition", it.get("childPosition") - 1);
								} else if(it.get("groupPosition") > groupPosition && dataHolder.getChildCount(groupPosition) == 1){
									it.put("groupPosition", it.get("groupPosition") - 1);
								}
							}
							// Uses the cart-line GUID from this item, not the product GUID, and
							// getData reloads after the reply.
							DeletegoodstoCarts_task(user.getUsername(),
									childData.getGuid());
						}
					});
			childView.getSelectChild().setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							// Child toggle: updates both holders, then removes this position from
							// checking or adds it if missing, and finally sends code 2 for the
							// total.
							if (dataHolder.isChildSelected(groupPosition,
									childPosition)) {
								((CartActivity2) activity).onChildUnChecked(groupPosition, childPosition);
								for(int k = 0;k < checking.size(); k++){
									Map<String,Integer> it = checking.get(k);
									if(it.get("groupPosition").equals(groupPosition) && it.get("childPosition").equals(childPosition)){
										checking.remove(it);
									}
								}
							} else {
								((CartActivity2) activity).onChildChecked(groupPosition, childPosition);
								Boolean flag = true;
								for(Map<String,Integer> map : checking){
									if(map.get("groupPosition") == groupPosition && map.get("childPosition") == childPosition){
										flag = false;
										break;
									}
								}
								if(flag){
									Map<String,Integer> map = new HashMap<String, Integer>();
									map.put("groupPosition", groupPosition);
									map.put("childPosition", childPosition);
									checking.add(map);
								}								
							}
							Message msg = Message.obtain();
							msg.what = 2;
							handler.sendMessage(msg);
						}
					});
			return childView;
		}

		/**
		 * Tag object that lets a recycled row find its ChildView.
		 */
		class ImageHolder {
			ChildView childView;
		}

	}
	@Override
	public void onBackPressed() {
		// Finishes this screen before the default back handling.
		this.finish();
		super.onBackPressed();
	}

}
