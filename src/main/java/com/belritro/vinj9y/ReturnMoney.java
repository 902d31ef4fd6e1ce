/*
 * Lets the user ask for a money-only refund on an order by entering an amount, the payment
 * password and a reason. A submit click on the button wired to on_btn_cancle checks the password
 * with the server on a background thread and posts the answer to the handler as message 2. If the
 * password matches and the amount is valid, the handler starts a second thread that posts the
 * refund and returns as message 1. Message 1 opens the finished screen or shows a toast, then
 * closes this screen. The "more" button opens a popup menu that leads to other screens and closes
 * this one.
 */
package com.belritro.vinj9y;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.example.fangJDSliding.CatalogueActivity;
import com.belritro.util.HttpConn;
import com.caldenia.mall.R;

import java.text.DecimalFormat;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @see 只退款
 *
 */
public class ReturnMoney extends Activity{
	/**
	 * Used by both background threads, once for the password check and once for the refund post,
	 * so all network calls from this screen go through this one instance.
	 */
	private HttpConn httpget = new HttpConn();
	private EditText ed_price,ed_pw, ed_reson;
	/**
	 * Read from the amount field only after the server accepts the password, so this is the value
	 * that gets validated.
	 */
	private String refund_price;
	/**
	 * PayPW is only tested for emptiness here, and the typed password is checked by the server.
	 * BuyPrice is the order amount from the launching intent and is the upper limit for the
	 * refund.
	 */
	private String PayPW,BuyPrice;
	private String name;
	/**
	 * Cleared when the refund post starts, so a second accepted password check on this screen
	 * cannot start another post.
	 */
	private Boolean clickable = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.return_money);
		// Preferences are read once here, so changes made to them while this screen is open are
		// not seen.
		PayPW = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("PayPW", "");
		name = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("name", "");
		BuyPrice = getIntent().getStringExtra("BuyPrice");
		ed_price = (EditText) findViewById(R.id.ed_price);
		ed_pw = (EditText) findViewById(R.id.ed_pw);
		ed_reson = (EditText) findViewById(R.id.ed_reson);
		DecimalFormat df = new DecimalFormat("0.00");
		// Two decimals are used only for the hint, so "12.5" shows as "小于等于12.50". The later limit
		// check compares against the raw BuyPrice string.
		String BuyPriceS = df.format(Double.parseDouble(getIntent().getStringExtra("BuyPrice")));
		ed_price.setHint("小于等于" + BuyPriceS);
		Button publish = (Button) findViewById(R.id.btn_cancel);
		// The button with id btn_cancel acts as the submit button for the refund form.
		publish.setOnClickListener(new on_btn_cancle());
		((LinearLayout) findViewById(R.id.back)).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		((LinearLayout) findViewById(R.id.more)).setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				View mymenu = LayoutInflater.from(getApplicationContext()).inflate(R.layout.window_short, null);
				final PopupWindow window = new PopupWindow(mymenu, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				// A background drawable combined with setFocusable lets the popup close on an
				// outside touch or a back press.
				window.setBackgroundDrawable(new BitmapDrawable());
				window.setFocusable(true);
				// 获取状态栏高度
				Rect frame = new Rect();
				getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
				int statusBarHeight = frame.top;
				// Sets the vertical offset below the status bar to 50dp minus 5 pixels, so a
				// density of 2.0 gives 95 px.
				int height = (int) (50 * getResources().getDisplayMetrics().density - 5);
				// 设置窗体显示位置
				int mScreenWidth = (getWindowManager().getDefaultDisplay().getWidth());
				// Measuring with UNSPECIFIED gives the menu its natural width before it is shown,
				// which the centring step below needs.
				mymenu.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
						View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
				int PopWindowWidth = ((LinearLayout) mymenu.findViewById(R.id.linearLayout)).getMeasuredWidth();
				// Centres the popup horizontally: a 1080 px screen and a 400 px menu give left =
				// 340.
				int left = (mScreenWidth - PopWindowWidth) / 2;
				window.showAtLocation(ReturnMoney.this.findViewById(R.id.return_money), Gravity.TOP,
						left, statusBarHeight + height);
				((LinearLayout) mymenu.findViewById(R.id.menu1)).setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						window.dismiss();
						startActivity(new Intent(getApplicationContext(), MainActivity1.class));
						finish();
					}

				});
				((LinearLayout) mymenu.findViewById(R.id.menu2)).setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						window.dismiss();
						// Login state is read when the item is tapped, so the user goes to either
						// the mall screen or the login screen with a "mall" marker.
						boolean islogin = PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
								.getBoolean("islogin", false);
						if (islogin) {
							startActivity(new Intent(getApplicationContext(), MallActivity.class));
						} else {
							Intent intent = new Intent(getApplicationContext(), UserLogin.class);
							intent.putExtra("mall", "");
							startActivity(intent);
						}
						finish();
					}
				});
				((LinearLayout) mymenu.findViewById(R.id.menu3)).setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						window.dismiss();
						boolean islogin = PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
								.getBoolean("islogin", false);
						if (islogin) {
							startActivity(new Intent(getApplicationContext(), CartActivity2.class));
						} else {
							Intent intent = new Intent(getApplicationContext(), UserLogin.class);
							intent.putExtra("cart", "");
							startActivity(intent);
						}
						finish();
					}
				});
				((LinearLayout) mymenu.findViewById(R.id.menu4)).setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						window.dismiss();
						startActivity(new Intent(getApplicationContext(), CatalogueActivity.class));
						finish();
					}
				});
			}
		});
	}
	/**
	 * Runs on the main thread. Case 1 carries the refund result and case 2 the password-check
	 * result, each as the server's "return" string in msg.obj.
	 */
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// "true" opens the finished screen with a "money" marker. Any other value shows
				// "已申请". Both paths return result code 1 and close.
				if (msg.obj.toString().equals("true")) {
					Intent intent = new Intent(getApplicationContext(),
							PayFinished.class);
					intent.putExtra("money", "money");
					startActivity(intent);
				} else {
					Toast.makeText(getApplicationContext(), "已申请", Toast.LENGTH_SHORT)
							.show();
				}
				setResult(1, getIntent());
				finish();
				break;
			case 2:
				// "200" means the server accepted the password. Any other value shows the
				// wrong-password toast and leaves the form open.
				if (msg.obj.toString().equals("200")) {
					refund_price = ed_price.getText().toString();
					// For example, with BuyPrice "50", "50.00" passes, "50.01" fails the limit,
					// and "1e3" or "-5" fails both patterns.
					if ((isDecimal(refund_price) || isInteger(refund_price)) && Double.parseDouble(refund_price)<=Double.parseDouble(BuyPrice) && clickable) {
						clickable = false;
						new Thread() {
							public void run() {
								// ProductGuid, RefundID, RefundType and RefundImg are sent as "0",
								// and the logistics fields are empty. Only MemLoginID is
								// URL-encoded, while the amount and reason go in as typed.
								StringBuffer result = httpget
										.postArray(
												"/api/order/Returnofgoods2",
												"OrderID="
														+ getIntent()
																.getStringExtra(
																		"OrderID")
														+ "&ProductGuid="
														+ "0"
														+ "&RefundID="
														+ "0"
														+ "&RefundType="
														+ "0"
														+ "&RefundMoney="
														+ ed_price.getText()
																.toString()
														+ "&RefundContent="
														+ ed_reson.getText()
																.toString()
														+ "&RefundImg=" + "0"
														+ "&MemLoginID=" + Uri.encode(name)
														+ "&ShopID="
														+ getIntent()
																.getStringExtra(
																		"ShopID")
														+ "&LogisticName="
														+ "&LogisticNumber=");
								// If the response does not parse, no message is sent, so the
								// screen stays open with clickable already false.
								try {
									Message msg = Message.obtain();
									JSONObject obj = new JSONObject(result
											.toString());
									msg.obj = obj.getString("return");
									msg.what = 1;
									handler.sendMessage(msg);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}.start();
					} else {
						Toast.makeText(getApplicationContext(), "请输入正确的退款金额",
								Toast.LENGTH_LONG).show(); 
					}
				} else {
					Toast.makeText(getApplicationContext(), "密码错误",
							Toast.LENGTH_SHORT).show();
				}
			}
			super.handleMessage(msg);
		}

	};

	/**
	 * Submits only when the amount, password and reason fields are all non-empty and a payment
	 * password is stored. Amount validation waits until the server accepts the password.
	 */
	public class on_btn_cancle implements OnClickListener {
		public void onClick(View v) {
			if (ed_price.getText().toString().equals("")
					|| ed_pw.getText().toString().equals("")
					|| ed_reson.getText().toString().equals("")) {
				Toast.makeText(getApplicationContext(), "请填写完整信息",
						Toast.LENGTH_LONG).show();
			} else {
				// An empty stored password means none has been set, so the user is asked to set
				// one and nothing is sent.
				if(!PayPW.equals("")){
					new Thread() {
						public void run() {
							// Both the member name and the typed password are URL-encoded into the
							// query.
							StringBuffer resultpanduan = httpget
									.getArray("/api/checkequalpaypwd/?MemLoginID="
											+ Uri.encode(name)
											+ "&PayPwd="
											+ Uri.encode(ed_pw.getText()
													.toString()));
							try {
								Message msg = Message.obtain();
								JSONObject j = new JSONObject(resultpanduan
										.toString());
								msg.obj = j.getString("return");
								msg.what = 2;
								handler.sendMessage(msg);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}.start();
				}else{
					Toast.makeText(getApplicationContext(), "请设置交易密码", Toast.LENGTH_SHORT)
					.show();
				}
				
			}

		}
	}

	/**
	 * 判断是否为浮点数(包括double和float)
	 * 
	 * @param str
	 *            传入的字符串
	 * @return 是浮点数返回true,否则返回false
	 */
	public static boolean isDecimal(String str) {
		// The pattern allows optional digits, at most one dot and optional digits, so "3.", ".5"
		// and "12" all match. A lone "." and the empty string are rejected above.
		if (str == null || "".equals(str) || ".".equals(str))
			return false;
		Pattern pattern = Pattern.compile("[0-9]*(\\.?)[0-9]*");
		return pattern.matcher(str).matches();
	}

	/**
	 * 判断是否为整数
	 * 
	 * @param str
	 *            传入的字符串
	 * @return 是整数返回true,否则返回false
	 */
	public static boolean isInteger(String str) {
		if (str == null)
			return false;
		// Requires one or more digits with no sign or dot, so "" and "-3" return false.
		Pattern pattern = Pattern.compile("[0-9]+");
		return pattern.matcher(str).matches();
	}
}
