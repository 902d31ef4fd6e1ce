/*
 * Lets the user enter a whole-number recharge amount, places a recharge order with the server and,
 * on success, hands that order to PaymentActivity. The current balance arrives as the "yuebi"
 * extra and is only displayed. Clicking the submit row validates the amount, builds an order
 * number from the current time and calls getNearShop. getNearShop shows a spinner, sends the
 * request on the Volley queue and dismisses the spinner in both the success and error listeners.
 */
package com.belritro.vinj9y;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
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
import com.belritro.menutree.UserEntity;
import com.belritro.util.HttpConn;
import com.caldenia.mall.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class WyattcoinRecharge extends Activity {
	private HttpConn httpget = new HttpConn();
	private Bitmap bitmap;
	private ImageView image;
	private JSONObject array;
	private JsonObjectRequest getNearshop_task;
	private RequestQueue quest;
	private TextView text3;
	private String name;
	private TextView text1, text2;
	private String yuebi;
	private Dialog pBar;
	private Dialog dialog;
	private UserEntity user;
	private String monery = "";
	private String ordernumbler = "";
	private Dialog mpBar;// 圈圈

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.recharge);
		// The queue is created in onCreate, before any click can reach getNearShop.
		quest = Volley.newRequestQueue(this);
		user = new UserEntity(this);
		// The balance is shown as received from the list screen, without reformatting.
		yuebi = getIntent().getStringExtra("yuebi");
		((TextView) findViewById(R.id.text1)).setText(yuebi);
		initLayout();
	}

	public void initLayout() {
		((LinearLayout) findViewById(R.id.back))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		((RelativeLayout) findViewById(R.id.rlayout4))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						monery = ((EditText) findViewById(R.id.czmoney))
								.getText().toString().trim();
						// Anchored pattern: "100" passes, while "0", "05", "1.5" and "-3" fail;
						// the empty case is tested first so it gets its own message.
						String regex = "^[1-9]+\\d*$";
						Pattern pattern = Pattern.compile(regex);
						Matcher matcher = pattern.matcher(monery);
						if (monery.equals("")) {
							Toast.makeText(WyattcoinRecharge.this,
									"请输入充值金额!", Toast.LENGTH_LONG).show();
						} else if (!matcher.find()) {
							Toast.makeText(WyattcoinRecharge.this,
									"请输入合法金额!", Toast.LENGTH_LONG).show();
						} else {
							// The order number is the time-based string with a "C" prefix, and the
							// same value is sent to the server and later passed to payment.
							ordernumbler = "C" + GetHttpordernumbler();
							getNearShop(monery, ordernumbler);
						}
					}
				});
	}

	// 下单
	public void getNearShop(final String monery, final String ordernumbler) {
		// A new spinner per order; both listeners dismiss it.
		mpBar = new Dialog(this, R.style.dialog);
		mpBar.setContentView(R.layout.progress);
		mpBar.show();
		getNearshop_task = new JsonObjectRequest(
				"http://web.mall.example/Api/mobile/recharge.ashx?memloginid="
						+ Uri.encode(user.getUsername()) + "&money=" + Uri.encode(monery)
						+ "&ordernum=" + ordernumbler, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject mresponse) {
						// 隐藏圈圈
						if (mpBar != null)
							mpBar.dismiss();
						// Only a tip of "1" counts as success; the same order number and amount
						// the server received are forwarded, with source set to
						// "WyattcoinRecharge".
						if (mresponse.optString("tip").equals("1")) {
							Intent x = new Intent(WyattcoinRecharge.this,
									PaymentActivity.class);
							x.putExtra("AllTradeID", ordernumbler);
							x.putExtra("money", monery);
							x.putExtra("source", "WyattcoinRecharge");
							startActivity(x);
						} else {
							Toast.makeText(WyattcoinRecharge.this, "下单失败，请检查网络!",
									Toast.LENGTH_LONG).show();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// 隐藏圈圈
						if (mpBar != null)
							mpBar.dismiss();
						error.printStackTrace();
						Toast.makeText(WyattcoinRecharge.this, "下单失败，请检查网络!",
								Toast.LENGTH_LONG).show();
					}
				});
		quest.add(getNearshop_task);
	}

	String GetHttpordernumbler() {
		Random rand = new Random();
		// Concatenates the minute-precision timestamp (12 characters) with the epoch milliseconds
		// and drops the last character; with a 13-digit millisecond count the result has 24
		// characters.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmm");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String str = formatter.format(curDate);
		long millis = System.currentTimeMillis();
		str = str + millis;
		int length = str.length();
		str = str.substring(0, length - 1);
		return str;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Stops the queue's dispatchers when the screen is destroyed.
		quest.stop();
		super.onDestroy();
	}

}
