/*
 * Shows the order number and amount, loads the payment methods and starts the method the user
 * taps. Wallet payment runs as a chain of background HTTP calls, and each result reaches the
 * handler as a message code. Code 1 follows the password check, 2 or 3 the balance check, and 4
 * the payment itself. The toPay flag blocks new attempts while that chain runs and is set back on
 * each failure. The WeChat route builds and signs a pay request from the user's stored app keys,
 * and the Alipay route hands the order to WebActivity and finishes.
 */
package com.belritro.vinj9y;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.belritro.menutree.UserEntity;
import com.belritro.util.HttpConn;
import com.belritro.vinj9y.bean.PayWayNews;
import com.caldenia.mall.R;
import com.example.adapter.PayWayAdpater;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择支付方式: 悦币支付, 微信支付, 支付宝手机网站支付.
 * Extras: AllTradeID, money, source (null, "AllordersActivity" or "WyattcoinRecharge"), isreal (may be null).
 */
public class PaymentActivity extends Activity {
	private RequestQueue quest;
	private StringRequest getPayWay_task;
	private UserEntity user;
	/**
	 * HTTP helper called only from the worker threads below, each time with a path rather than a
	 * full URL.
	 */
	private HttpConn httpget = new HttpConn();
	private ListView listview;
	/**
	 * Filled in the order the methods are shown, so a tapped row's position indexes it in the
	 * click handler.
	 */
	private List<PayWayNews> list;
	private String AllTradeID, money, source, isreal;
	private Dialog dialog;
	/**
	 * Kept from the dialog so that the payment call in case 3 can send the same password again.
	 */
	private String password;
	/**
	 * True when a wallet payment may start; it is cleared when OK is tapped and set back by each
	 * failure branch of the handler.
	 */
	private Boolean toPay = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payment);
		quest = Volley.newRequestQueue(this);
		user = new UserEntity(this);
		AllTradeID = getIntent().getStringExtra("AllTradeID");
		money = getIntent().getStringExtra("money");
		source = getIntent().getStringExtra("source");
		isreal = getIntent().getStringExtra("isreal");
		initLayout();
		getPayWay();
	}

	private void initLayout() {
		LinearLayout back = (LinearLayout) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.ordernumber)).setText(AllTradeID);
		((TextView) findViewById(R.id.money)).setText("￥" + money);
		listview = (ListView) findViewById(R.id.listview);
		listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Chooses the method by its display name; any name other than the three below does
				// nothing.
				String name = list.get(position).getNAME();
				if ("悦币支付".equals(name)) {
					prePayment();
				} else if ("微信支付".equals(name)) {
					wxPay();
				} else if ("支付宝手机网站支付".equals(name)) {
					aliPay();
				}
			}
		});
	}

	// 支付方式列表
	public void getPayWay() {
		getPayWay_task = new StringRequest("http://shop.example/api/payment/",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							list = new ArrayList<PayWayNews>();
							JSONArray ja = new JSONObject(response).getJSONArray("PaymentList");
							for (int i = 0; i < ja.length(); i++) {
								JSONObject jt = ja.getJSONObject(i);
								// 悦币充值不能用悦币支付
								if ("WyattcoinRecharge".equals(source)
										&& "悦币支付".equals(jt.optString("NAME"))) {
									continue;
								}
								PayWayNews news = new PayWayNews();
								news.setNAME(jt.optString("NAME"));
								news.setMerchantCode(jt.optString("MerchantCode"));
								news.setOrderID(AllTradeID);
								list.add(news);
							}
							// The methods that pass the filter keep the server's order.
							listview.setAdapter(new PayWayAdpater(list, PaymentActivity.this));
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(PaymentActivity.this, "未知错误，请检查网络", Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
						Toast.makeText(PaymentActivity.this, "未知错误，请检查网络", Toast.LENGTH_SHORT).show();
					}
				});
		quest.add(getPayWay_task);
	}

	@Override
	protected void onDestroy() {
		quest.stop();
		super.onDestroy();
	}

	// 支付宝手机网站支付
	private void aliPay() {
		Intent intent = new Intent(PaymentActivity.this, WebActivity.class);
		intent.putExtra("order", AllTradeID);
		intent.putExtra("total", money);
		intent.putExtra("isreal", isreal);
		// type is "2" for source AllordersActivity, "3" for WyattcoinRecharge, and "1" for any
		// other source, including null.
		if ("AllordersActivity".equals(source)) {
			intent.putExtra("type", "2");
		} else if ("WyattcoinRecharge".equals(source)) {
			intent.putExtra("type", "3");
		} else {
			intent.putExtra("type", "1");
		}
		startActivity(intent);
		// Finishes so that this method list is no longer on the back stack behind the web page.
		finish();
	}

	// 微信支付
	private void wxPay() {
		IWXAPI api = WXAPIFactory.createWXAPI(this, user.getWXAPP_ID());
		api.registerApp(user.getWXAPP_ID());
		PayReq req = new PayReq();
		req.appId = user.getWXAPP_ID();
		req.partnerId = user.getWXMCH_ID();
		// The trade id is sent as the prepay id.
		req.prepayId = AllTradeID;
		// The nonce is the MD5 of a random number from 0 to 9999, giving a 32-character hex
		// string.
		req.nonceStr = md5(String.valueOf(new Random().nextInt(10000)));
		// The timestamp is in whole seconds; for example, 12345 ms gives "12".
		req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
		req.packageValue = "Sign=WXPay";
		// The signed string lists the fields in alphabetical key order and ends with &key=. The
		// MD5 is then upper-cased, so "ab12..." becomes "AB12...".
		req.sign = md5("appid=" + req.appId + "&noncestr=" + req.nonceStr
				+ "&package=" + req.packageValue + "&partnerid=" + req.partnerId
				+ "&prepayid=" + req.prepayId + "&timestamp=" + req.timeStamp
				+ "&key=" + user.getWXAPI_KEY()).toUpperCase();
		api.sendReq(req);
	}

	/**
	 * Masks each digest byte with 0xff and prints it as two lowercase hex digits, so byte -1 gives
	 * "ff" and the 16 bytes give 32 characters. If MD5 or UTF-8 is not available, the result is an
	 * empty string.
	 */
	private String md5(String s) {
		try {
			byte[] b = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < b.length; i++) {
				sb.append(String.format("%02x", b[i] & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (java.io.UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return "";
	}

	// 悦币支付: 输入交易密码
	public void prePayment() {
		dialog = new Dialog(this, R.style.dialog);
		dialog.setContentView(R.layout.pre_pay);
		dialog.show();
		((TextView) dialog.findViewById(R.id.cancel)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		((TextView) dialog.findViewById(R.id.ok)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Repeated taps on OK start only one check, until a failure sets the flag back.
				if (toPay) {
					toPay = false;
					password = ((EditText) dialog.findViewById(R.id.edit)).getText().toString();
					new Thread() {
						public void run() {
							String url = "/api/checkequalpaypwd/?MemLoginID=" + Uri.encode(user.getUsername()) + "&PayPwd=" + Uri.encode(password);
							StringBuffer result = httpget.getArray(url);
							Message msg = Message.obtain();
							// Starts as an empty string, so a missing or unreadable reply counts
							// as a wrong password in case 1.
							msg.obj = "";
							try {
								msg.obj = new JSONObject(result.toString()).getString("return");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							msg.what = 1;
							// The result goes to the handler, which runs on the main thread where
							// the toasts and the dialog are touched.
							handler.sendMessage(msg);
						}
					}.start();
				}
			}
		});
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Only the reply "200" passes; any other reply shows the wrong-password toast.
				if (msg.obj.toString().equals("200")) {
					// 余额
					new Thread() {
						public void run() {
							String url = "/api/account/" + user.getUsername();
							StringBuffer result = httpget.getArray(url);
							Message message = Message.obtain();
							// Starts as 2 (balance too low) and becomes 3 only when the balance
							// covers the amount; for example, a balance of 50.0 against money
							// "49.9" gives 3.
							message.what = 2;
							try {
								Double panduan = new JSONObject(result.toString()).getJSONObject("AccoutInfo").getDouble("AdvancePayment");
								if (panduan >= Double.parseDouble(money)) {
									message.what = 3;
								}
							} catch (JSONException e) {
								e.printStackTrace();
								// An unreadable account reply goes straight to case 4 with an
								// empty result, which counts as a failed payment.
								message.what = 4;
								message.obj = "";
							}
							handler.sendMessage(message);
						}
					}.start();
				} else {
					Toast.makeText(getApplicationContext(), "密码错误", Toast.LENGTH_SHORT).show();
					toPay = true;
				}
				break;
			case 2:
				Toast.makeText(getApplicationContext(), "余额不足", Toast.LENGTH_SHORT).show();
				toPay = true;
				break;
			case 3:
				new Thread() {
					public void run() {
						// Pays with the same password that was checked in case 1.
						String url = "/api/order/BuyAdvancePayment/" + user.getUsername() + "?OrderNumber=" + AllTradeID + "&PayPwd=" + Uri.encode(password);
						StringBuffer result = httpget.getArray(url);
						Message message = Message.obtain();
						message.obj = "";
						try {
							message.obj = new JSONObject(result.toString()).getString("RESULT");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						message.what = 4;
						handler.sendMessage(message);
					}
				}.start();
				break;
			case 4:
				// Only "1" or "true" count as paid. On success the dialog closes and PayFinished
				// opens without extras, so it shows the paid text.
				if (msg.obj.equals("1") || msg.obj.equals("true")) {
					dialog.dismiss();
					startActivity(new Intent(getApplicationContext(), PayFinished.class));
					finish();
				} else {
					Toast.makeText(getApplicationContext(), "付款失败", Toast.LENGTH_SHORT).show();
					toPay = true;
				}
				break;
			}
			super.handleMessage(msg);
		}
	};
}
