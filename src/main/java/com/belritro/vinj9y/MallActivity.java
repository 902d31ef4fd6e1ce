package com.belritro.vinj9y;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.belritro.menutree.UserEntity;
import com.belritro.util.HttpConn;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.caldenia.mall.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 我的悦淘买家中心
 */
public class MallActivity extends Activity implements OnClickListener {

	private LinearLayout Linear1, Linear2, Linear3, Linear4, Linear5;
	private TextView num;
	private HttpConn httpget = new HttpConn();
	private long exitTime = 0;
	private UserEntity user;
	private PullToRefreshScrollView scrollView;
	private JsonObjectRequest getUserinfo_task;
	private RequestQueue quest;
	private Dialog dialog;
	private View bottomtab;
	private ImageView userhead;
	/**
	 * The same placeholder, pic1, is shown while loading, for an empty URI and on failure. RGB_565
	 * takes 2 bytes per pixel instead of 4 for ARGB_8888, so a 200x200 head image uses about 80 KB
	 * instead of 160 KB.
	 */
	private DisplayImageOptions options;
	private Context mContext;
	/**
	 * These are static, so they are shared by every instance of this screen and outlive the
	 * activity.
	 */
	private static String headimg;
	private static String Name;
	private static String phone;
	private String MemberType;
	private int Data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mall);
		this.mContext = this;
		userhead = (ImageView) findViewById(R.id.userhead);

		// 创建配置过得DisplayImageOption对象
		// showImageForEmptyUri可以指定路径为空时显示的图片
		options = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.EXACTLY)
				.showImageOnLoading(R.drawable.pic1)
				.showImageForEmptyUri(R.drawable.pic1)
				.showImageOnFail(R.drawable.pic1).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		quest = Volley.newRequestQueue(this);
		initLayout();
		user = new UserEntity(this);
		scrollView = (PullToRefreshScrollView) findViewById(R.id.scrollView);
		// The labels are set for the pull-from-start end only (true, false), which is the only end
		// that triggers a refresh here.
		ILoadingLayout startLabels = scrollView
				.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("载入完成...");
		startLabels.setRefreshingLabel("正在载入...");
		startLabels.setReleaseLabel("正在载入...");
		scrollView.setOnRefreshListener(new OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				GetHttpUserinfo();
			}
		});

	}

	@Override
	protected void onDestroy() {
		quest.stop();
		super.onDestroy();
	}

	private void GetHttpUserinfo() {
		final DecimalFormat df = new DecimalFormat("0.00");
		getMessage();
		// The request is built only on the first call. Later calls, from onResume or
		// pull-to-refresh, add the same request object to the queue again, so one listener handles
		// every response.
		if (null == getUserinfo_task) {
			getUserinfo_task = new JsonObjectRequest("http://jyapp.example/Api/account/"
					+ user.getUsername(), null,
					new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject mresponse) {

							// Every field read below comes from the nested "AccoutInfo" object,
							// not from the top level of the response.
							JSONObject response = mresponse
									.optJSONObject("AccoutInfo");
							// An empty Score is shown as 0.
							if (response.optString("Score").equals("")) {
								((TextView) findViewById(R.id.money))
										.setText("悦分:" + 0);

							} else {
								((TextView) findViewById(R.id.money))
										.setText("悦分:"
												+ response.optString("Score"));

							}
							if (response.optString("AdvancePayment")
									.equals("")) {
								((TextView) findViewById(R.id.score))
										.setText("悦币:" + "0.0");

							} else {

								// AdvancePayment goes through BigDecimal and then through the
								// "0.00" format, so "12.5" shows as "12.50" and "3" as "3.00".
								BigDecimal db = new BigDecimal(response
										.optString("AdvancePayment"));
								((TextView) findViewById(R.id.score))
										.setText("悦币:"
												+ df.format(Double
														.parseDouble(db
																.toPlainString())));

							}
							// org.json's optString turns a JSON null into the text "null", so only
							// that case skips the loader. Any other value is a relative path that
							// gets the image host put in front of it.
							if (!response.optString("Photo").equals("null")) {
								ImageLoader
										.getInstance()
										.displayImage(
												"http://jypc.example"
														+ response
																.optString("Photo"),
												userhead, options);
							}
							// An empty name falls back to the default display name.
							if (response.optString("Name").equals("")) {
								((TextView) findViewById(R.id.username))
										.setText("玖悦淘");
							} else {
								((TextView) findViewById(R.id.username))
										.setText(response.optString("Name"));
							}
							((TextView) findViewById(R.id.good))
									.setText(response
											.optString("Collectiongoodcount"));// 收藏的商品
							((TextView) findViewById(R.id.shop))
									.setText(response
											.optString("Collectionshopcount"));// 收藏的店铺
							((TextView) findViewById(R.id.steps))
									.setText(response
											.optString("Myfootstepcount"));// 浏览的足迹
							// A badge is shown only for a count above zero. Zero or a negative
							// count hides it.
							if (response.optInt("Pendingpaymentcount") > 0) {

								((TextView) findViewById(R.id.num1))
										.setText(response
												.optString("Pendingpaymentcount"));// 待付款
								((TextView) findViewById(R.id.num1))
										.setVisibility(View.VISIBLE);
							} else {
								((TextView) findViewById(R.id.num1))
										.setVisibility(View.GONE);
							}
							if (response.optInt("Tobeshippedcount") > 0) {
								((TextView) findViewById(R.id.num2))
										.setText(response
												.optString("Tobeshippedcount"));// 待出货
								((TextView) findViewById(R.id.num2))
										.setVisibility(View.VISIBLE);
							} else {
								((TextView) findViewById(R.id.num2))
										.setVisibility(View.GONE);
							}
							if (response.optInt("Afterreceivingcount") > 0) {
								((TextView) findViewById(R.id.num3))
										.setText(response
												.optString("Afterreceivingcount"));// 待收货
								((TextView) findViewById(R.id.num3))
										.setVisibility(View.VISIBLE);
							} else {
								((TextView) findViewById(R.id.num3))
										.setVisibility(View.GONE);
							}
							if (response.optInt("Pendingevaluationcount") > 0) {
								((TextView) findViewById(R.id.num4))
										.setText(response
												.optString("Pendingevaluationcount"));// 待评价
								((TextView) findViewById(R.id.num4))
										.setVisibility(View.VISIBLE);
							} else {
								((TextView) findViewById(R.id.num4))
										.setVisibility(View.GONE);
							}
							if (response.optInt("Refundcount") > 0) {
								((TextView) findViewById(R.id.num5))
										.setText(response
												.optString("Refundcount"));// 退款
								((TextView) findViewById(R.id.num5))
										.setVisibility(View.VISIBLE);
							} else {
								((TextView) findViewById(R.id.num5))
										.setVisibility(View.GONE);
							}
							if (response.optString("ShoppingCartcount") != null) {
								num.setVisibility(View.VISIBLE);
								num.setText(response
										.optString("ShoppingCartcount"));// 购物车数量
							}
							// These values are kept for the click handlers. The profile header
							// passes Name, phone and headimg on to UserInfo, and relativeLayout9
							// branches on MemberType. Until the first response arrives, they are
							// unset.
							MemberType = response.optString("MemberType");// 是否成为了店长
							Name = response.optString("Name");// 用户名
							phone = response.optString("MemLoginID");// 电话
							headimg = "http://jypc.example"
									+ response.optString("Photo");// 当前图片

							// This ends the pull-to-refresh spinner. Fetches started from onResume
							// reach it too, so the refreshing check keeps it a no-op in that case.
							if (scrollView != null && scrollView.isRefreshing()) {
								scrollView.onRefreshComplete();
							}

						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							error.printStackTrace();
							if (scrollView != null && scrollView.isRefreshing()) {
								scrollView.onRefreshComplete();
								Toast.makeText(getApplicationContext(), "载入失败",
										Toast.LENGTH_SHORT).show();
							}

						}
					});
			quest.add(getUserinfo_task);
		} else {
			quest.add(getUserinfo_task);

		}

	}

	/**
	 * The network check and the fetch run on every resume. Counts and balances are therefore
	 * reloaded when the user comes back from the order, voucher or coin screens.
	 */
	@Override
	protected void onResume() {
		getNetwork();
		GetHttpUserinfo();
		super.onResume();

	}

	private void getNetwork() {
		ConnectivityManager mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
		// A network that exists but is not connected only gets a toast. Having no active network
		// at all opens the blocking dialog.
		if (mNetworkInfo != null) {
			if (!mNetworkInfo.isConnected()) {
				Toast.makeText(getApplicationContext(), "网络不通",
						Toast.LENGTH_SHORT).show();
			}
		} else {
			dialog = new Dialog(this, R.style.dialog);
			dialog.setContentView(R.layout.dialog_internet);
			dialog.getWindow().setGravity(Gravity.CENTER);
			((Button) dialog.findViewById(R.id.ok))
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
							// Retry calls onResume directly, so the check and fetch run again. If
							// the device is still offline, a new dialog is shown.
							MallActivity.this.onResume();
						}
					});
			((Button) dialog.findViewById(R.id.no))
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
							// The other button opens the system settings screen so the user can
							// turn a connection on.
							Intent intent = new Intent(
									"android.settings.SETTINGS");
							startActivity(intent);
						}
					});
			dialog.show();
		}
	}

	public void initLayout() {
		num = (TextView) findViewById(R.id.num);
		Linear1 = (LinearLayout) findViewById(R.id.linear1);
		Linear2 = (LinearLayout) findViewById(R.id.linear2);
		Linear3 = (LinearLayout) findViewById(R.id.linear3gwc);
		Linear4 = (LinearLayout) findViewById(R.id.linear4);
		Linear5 = (LinearLayout) findViewById(R.id.linear5);
		// This screen is tab 5, so that tab is drawn as selected. onClick has no branch for
		// linear5.
		Linear5.setBackgroundColor(getResources().getColor(R.color.maincolor));
		((TextView) findViewById(R.id.title5)).setTextColor(Color
				.parseColor("#ffffff"));
		((ImageView) findViewById(R.id.image5))
				.setBackgroundResource(R.drawable.user_pre);
		Linear1.setOnClickListener(this);
		Linear2.setOnClickListener(this);
		Linear3.setOnClickListener(this);
		Linear4.setOnClickListener(this);
		Linear5.setOnClickListener(this);
		((LinearLayout) findViewById(R.id.set))
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						startActivity(new Intent(getApplicationContext(),
								Setting.class));

					}
				});
		((FrameLayout) findViewById(R.id.relativeLayout1))
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent m = new Intent(MallActivity.this.mContext,
								UserInfo.class);
						m.putExtra("Name", Name);
						m.putExtra("phone", phone);
						m.putExtra("headimg", headimg);
						startActivity(m);

					}
				});
		((RelativeLayout) findViewById(R.id.linearLayout1))
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(new Intent(
								getApplicationContext(), AllordersActivity.class));
						// isreal is a static field set on AllordersActivity before it starts, and
						// it is not an intent extra. The type extra picks the order list: 0 for
						// all, 1 to 4 for the four stages.
						AllordersActivity.isreal = "1";
						intent.putExtra("type", 1);
						intent.putExtra("title", "待付款");
						intent.putExtra("title1", "等待买家付款");
						startActivity(intent);

					}
				});

		((RelativeLayout) findViewById(R.id.linearLayout2))
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(new Intent(
								getApplicationContext(), AllordersActivity.class));
						AllordersActivity.isreal = "1";
						intent.putExtra("type", 2);
						intent.putExtra("title", "待发货");
						intent.putExtra("title1", "等待卖家发货");
						startActivity(intent);

					}
				});

		((RelativeLayout) findViewById(R.id.linearLayout3))
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(new Intent(
								getApplicationContext(), AllordersActivity.class));
						AllordersActivity.isreal = "1";
						intent.putExtra("type", 3);
						intent.putExtra("title", "待收货");
						intent.putExtra("title1", "等待买家收货");
						startActivity(intent);

					}
				});
		((RelativeLayout) findViewById(R.id.linearLayout4))
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(new Intent(
								getApplicationContext(), AllordersActivity.class));
						AllordersActivity.isreal = "1";
						intent.putExtra("type", 4);
						intent.putExtra("title", "待评价");
						startActivity(intent);

					}
				});

		((RelativeLayout) findViewById(R.id.linearLayout5))
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(new Intent(
								getApplicationContext(), RefundActivity.class));
						// RefundActivity gets type as the string "7", while AllordersActivity gets
						// an int type. Each side has to read it with the matching getter.
						intent.putExtra("type", "7");
						intent.putExtra("title", "退款");
						startActivity(intent);

					}
				});

		((RelativeLayout) findViewById(R.id.relativeLayout2))
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						Intent intent = new Intent(new Intent(
								getApplicationContext(), AllordersActivity.class));
						AllordersActivity.isreal = "1";
						intent.putExtra("type", 0);
						intent.putExtra("title", "全部订单");
						startActivity(intent);

					}
				});
		((RelativeLayout) findViewById(R.id.relativeLayout3))
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						startActivity(new Intent(getApplicationContext(),
								CollectProduct.class));

					}
				});

		((RelativeLayout) findViewById(R.id.relativeLayout4))
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						startActivity(new Intent(getApplicationContext(),
								CollectShop.class));

					}
				});

		((RelativeLayout) findViewById(R.id.relativeLayout5))
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						startActivity(new Intent(getApplicationContext(),
								MyfootstepsActivity.class));

					}
				});

		((RelativeLayout) findViewById(R.id.relativeLayout6))
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						Intent intent = new Intent(new Intent(
								getApplicationContext(), myVoucherActivity.class));
						intent.putExtra("type", "0");
						intent.putExtra("title", "我的悦劵");
						startActivityForResult(intent, 0);

					}
				});
		((RelativeLayout) findViewById(R.id.relativeLayout7))
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						Intent intent = new Intent(new Intent(
								getApplicationContext(), WyattcoinActivity.class));
						intent.putExtra("type", "0");
						intent.putExtra("title", "我的悦币");
						startActivityForResult(intent, 0);

					}
				});

		((RelativeLayout) findViewById(R.id.relativeLayout8))
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						startActivity(new Intent(getApplicationContext(),
								MyMessageOne.class));
					}
				});
		((RelativeLayout) findViewById(R.id.relativeLayout9))
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Only "2" opens the shop and only "1" offers to apply. Any other value
						// does nothing, including before the first response has set MemberType.
						if ("2".equals(MemberType)) {
							Intent intent = new Intent(new Intent(
									getApplicationContext(), ShopownerActivity.class));
							intent.putExtra("type", "0");
							intent.putExtra("title", "我的店铺");
							startActivityForResult(intent, 0);
						}
						if ("1".equals(MemberType)) {
							new AlertDialog.Builder(mContext)
									.setTitle("您还不是店长，是否申请开店？")
									.setNegativeButton("取消",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.dismiss();
												}
											})
									.setPositiveButton("确定",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													Toast.makeText(mContext,
															"待开发", Toast.LENGTH_SHORT)
															.show();
												}
											}).show();  

						}
					}
				});

	}

	/**
	 * The unread count is fetched on a background thread and stored in Data. It is then shown by
	 * the handler under what = 3.
	 */
	private void getMessage() {

		new Thread() {
			public void run() {

				// 获取Preferences
				SharedPreferences preferences = PreferenceManager
						.getDefaultSharedPreferences(getApplicationContext());
				String name = preferences.getString("name", "");

				StringBuffer result = httpget
						.getArray("/api/membermessage/list/1/" + name);
				try {
					JSONObject response = new JSONObject(result.toString());
					Data = response.getInt("noread");
					Message msg = Message.obtain();
					msg.what = 3;
					handler.sendMessage(msg);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * This starts two threads that report through the handler. what = 1 carries the AccoutInfo
	 * object and what = 2 says the three order counts are stored in HttpConn.
	 */
	public void getInfo() {

		// 获取Preferences
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		final String name = preferences.getString("name", "");

		new Thread() {
			public void run() {
				StringBuffer result = httpget.getArray("/api/account/" + name);

				try {
					JSONObject response = new JSONObject(result.toString());
					JSONObject object = response.getJSONObject("AccoutInfo");
					Message msg = Message.obtain();
					msg.obj = object;
					msg.what = 1;
					handler.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}.start();

		new Thread() {
			public void run() {
				// The three lists are requested one after another. All three are parsed before any
				// count is assigned, so if one fails to parse, none of Num1 to Num3 change and no
				// message is sent.
				StringBuffer result1 = httpget
						.getArray("/api/order/member/OrderList?pageIndex=0&pageCount=0&memLoginID="
								+ Uri.encode(name) + "&t=1");
				StringBuffer result2 = httpget
						.getArray("/api/order/member/OrderList?pageIndex=0&pageCount=0&memLoginID="
								+ Uri.encode(name) + "&t=2");
				StringBuffer result3 = httpget
						.getArray("/api/order/member/OrderList?pageIndex=0&pageCount=0&memLoginID="
								+ Uri.encode(name) + "&t=3");

				try {

					JSONObject object1 = new JSONObject(result1.toString());
					JSONObject object2 = new JSONObject(result2.toString());
					JSONObject object3 = new JSONObject(result3.toString());

					HttpConn.Num1 = object1.getInt("Count");

					HttpConn.Num2 = object2.getInt("Count");

					HttpConn.Num3 = object3.getInt("Count");

					Message msg = Message.obtain();
					msg.what = 2;
					handler.sendMessage(msg);

				} catch (JSONException e) {

					e.printStackTrace();
				}
			}
		}.start();

	}

	/**
	 * The field is initialised while the activity is being built on the main thread, so messages
	 * from the worker threads are handled on the UI thread. what 1 means account info, 2 means
	 * order counts and 3 means unread messages.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:

				try {
					((TextView) findViewById(R.id.money)).setText("悦分:"
							+ ((JSONObject) msg.obj).getString("Score"));
					((TextView) findViewById(R.id.score)).setText("悦币:"
							+ new DecimalFormat("0.00")
									.format(((JSONObject) msg.obj)
											.getDouble("AdvancePayment")));
					if (!((JSONObject) msg.obj).getString("Photo").equals(
							"null")) {
						ImageLoader
								.getInstance()
								.displayImage(
										"http://img2.duitang.com/uploads/item/201209/21/20120921180252_ckmVT.thumb.600_0.jpeg",
										userhead, options);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;

			case 2:
				// A negative count matches neither branch, so the badge keeps whatever visibility
				// it had.
				if (HttpConn.Num1 > 0) {

					((TextView) findViewById(R.id.num1)).setVisibility(View.VISIBLE);
					((TextView) findViewById(R.id.num1)).setText(HttpConn.Num1 + "");// 待付款

				} else if (HttpConn.Num1 == 0) {

					((TextView) findViewById(R.id.num1)).setVisibility(View.GONE);

				}
				if (HttpConn.Num2 > 0) {

					((TextView) findViewById(R.id.num2)).setVisibility(View.VISIBLE);
					((TextView) findViewById(R.id.num2)).setText(HttpConn.Num2 + "");// 待发货

				} else if (HttpConn.Num2 == 0) {

					((TextView) findViewById(R.id.num2)).setVisibility(View.GONE);

				}
				if (HttpConn.Num3 > 0) {

					((TextView) findViewById(R.id.num3)).setVisibility(View.VISIBLE);
					((TextView) findViewById(R.id.num3)).setText(HttpConn.Num3 + "");// 代收货

				} else if (HttpConn.Num3 == 0) {

					((TextView) findViewById(R.id.num3)).setVisibility(View.GONE);
				}

				break;

			case 3:
				// An unread count of zero hides the circle. Any other value shows it with the
				// number.
				if (Data == 0) {
					((TextView) findViewById(R.id.circle))
							.setVisibility(View.GONE);
				} else {
					((TextView) findViewById(R.id.circle))
							.setVisibility(View.VISIBLE);
					((TextView) findViewById(R.id.circle)).setText(Data + "");

				}

				break;

			}
			super.handleMessage(msg);

		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	public void onBackPressed() {

		super.onBackPressed();

	}

	@Override
	public void onClick(View v) {
		// Each bottom tab starts its screen with a fade and finishes this one, so tab screens
		// replace each other rather than stacking.
		if (v.getId() == R.id.linear1) {
			startActivity(new Intent(getApplicationContext(),
					MainActivity1.class));
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);

			finish();
		}

		if (v.getId() == R.id.linear2) {
			startActivity(new Intent(getApplicationContext(),
					YueTaoActivity.class));
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);

			finish();
		}

		if (v.getId() == R.id.linear3gwc) {

			// The cart needs a login. Without one, UserLogin1 is opened with a "cart" extra
			// instead, and this screen finishes either way.
			boolean islogin = user.getIsLogin();
			if (islogin) {
				startActivity(new Intent(getApplicationContext(),
						CartActivity2.class));
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);

				finish();
			} else {
				Intent intent = new Intent(getApplicationContext(),
						UserLogin1.class);
				intent.putExtra("cart", "");
				startActivity(intent);
				finish();
			}
		}

		if (v.getId() == R.id.linear4) {
			startActivity(new Intent(getApplicationContext(),
					YueYouActivity.class));
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);

			finish();
		}

	} 
}
