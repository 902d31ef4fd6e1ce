/*
 * Account-security screen that shows whether a phone number and an email are bound and links to
 * the payment-password screens. getUserInfo shows a progress dialog and loads the account by login
 * name on a background thread. It stores the "AccoutInfo" object in userObject and posts message 1
 * on success or 0 on failure. The handler fills the phone and email rows, sets their click actions
 * and closes the dialog. onRestart runs the load again so the rows reflect changes made elsewhere.
 */
package com.belritro.vinj9y;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.fangJDSliding.CatalogueActivity;
import com.belritro.util.HttpConn;
import com.caldenia.mall.R;

import org.json.JSONException;
import org.json.JSONObject;

public class SafeManager extends Activity {
	/**
	 * name is the login name from preferences and is put into the account URL path unencoded.
	 */
	private String email, name;
	private HttpConn httpget=new HttpConn();
	/**
	 * Written by the loading thread before it posts message 1 and read by the handler in case 1,
	 * so the handler sees the value stored by the latest load.
	 */
	private JSONObject userObject = null;
	private ImageView bangdingImg,email_img;
	private TextView phoneVal, emailVal;
	/**
	 * A new dialog is created on each load, including each reload from onRestart.
	 */
	private Dialog pBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mall_safe);
		name = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString(
				"name", "");
		phoneVal = (TextView) findViewById(R.id.phoneVal);
		bangdingImg = (ImageView) findViewById(R.id.bangdingImg);
		emailVal = (TextView) findViewById(R.id.emailVal);
		email_img = (ImageView) findViewById(R.id.email_img);
		getUserInfo();
		initLayout();
	}

	public void initLayout() {
		((LinearLayout) findViewById(R.id.back)).setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});
		((RelativeLayout) findViewById(R.id.set_pw)).setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// Both rows open the same screen. Setting the password passes type 2 and editing
				// it passes type 1.
				startActivity(new Intent(getApplicationContext(),AccountsecurityActivity2.class).putExtra("type", 2));
			}
		});
		((RelativeLayout) findViewById(R.id.edit_pw)).setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				startActivity(new Intent(getApplicationContext(),AccountsecurityActivity2.class).putExtra("type", 1));
			}
		});
		((LinearLayout) findViewById(R.id.more)).setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				View mymenu = LayoutInflater.from(getApplicationContext()).inflate(R.layout.window_short, null);
				final PopupWindow window = new PopupWindow(mymenu, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				window.setBackgroundDrawable(new BitmapDrawable());
				window.setFocusable(true);
				// 获取状态栏高度
				Rect frame = new Rect();
				getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
				int statusBarHeight = frame.top;
				// Offset below the status bar is 50dp minus 5 pixels, so a density of 3.0 gives
				// 145 px.
				int height = (int) (50 * getResources().getDisplayMetrics().density - 5);
				// 设置窗体显示位置
				int mScreenWidth = (getWindowManager().getDefaultDisplay().getWidth());
				mymenu.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
						View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
				int PopWindowWidth = ((LinearLayout) mymenu.findViewById(R.id.linearLayout)).getMeasuredWidth();
				// Centres the popup: a 720 px screen with a 300 px menu gives left = 210.
				int left = (mScreenWidth - PopWindowWidth) / 2;
				window.showAtLocation(SafeManager.this.findViewById(R.id.mall_setting), Gravity.TOP,
						left, statusBarHeight + height);
				((LinearLayout) mymenu.findViewById(R.id.menu1)).setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						startActivity(new Intent(getApplicationContext(), MainActivity1.class));
						window.dismiss();
						finish();
					}
				});
				((LinearLayout) mymenu.findViewById(R.id.menu2)).setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						boolean islogin = PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
								.getBoolean("islogin", false);
						if (islogin) {
							startActivity(new Intent(getApplicationContext(), MallActivity.class));
						} else {
							Intent intent = new Intent(getApplicationContext(), UserLogin.class);
							intent.putExtra("mall", "");
							startActivity(intent);
						}
						window.dismiss();
						finish();
					}
				});
				((LinearLayout) mymenu.findViewById(R.id.menu3)).setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						boolean islogin = PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
								.getBoolean("islogin", false);
						if (islogin) {
							startActivity(new Intent(getApplicationContext(), CartActivity2.class));
						} else {
							Intent intent = new Intent(getApplicationContext(), UserLogin.class);
							intent.putExtra("cart", "");
							startActivity(intent);
						}
						window.dismiss();
						finish();
					}
				});
				((LinearLayout) mymenu.findViewById(R.id.menu4)).setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						startActivity(new Intent(getApplicationContext(), CatalogueActivity.class));
						window.dismiss();
						finish();
					}
				});
			}
		});
	}

	public void getUserInfo() {
		// The dialog is shown before the thread starts and is closed by the handler in both cases
		// 0 and 1.
		pBar = new Dialog(SafeManager.this, R.style.dialog);
		pBar.setContentView(R.layout.progress);
		pBar.show();
		
		new Thread(){
			public void run(){
				Message msg = Message.obtain();
				StringBuffer result=httpget.getArray("/api/account/"+name);  
				try {
					JSONObject j = new JSONObject(result.toString());
					// With org.json, a missing or non-object "AccoutInfo" throws and lands in the
					// catch, which reports case 0.
					userObject = j.getJSONObject("AccoutInfo");
					if(userObject == null){
						msg.what = 0;
					}else{
						msg.what = 1;
					}
				} catch (JSONException e) {
					msg.what = 0;
					e.printStackTrace();
				}
				// Sent after both a successful parse and a parse failure, so the handler can close
				// the progress dialog.
				handler.sendMessage(msg);
			}
		}.start();
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Failure only resets the phone row to its unbound look. The email row and both rows'
			// click actions keep their layout defaults.
			case 0:
				bangdingImg.setVisibility(View.VISIBLE);
				phoneVal.setText("");
				phoneVal.setVisibility(View.GONE);
				pBar.dismiss();
				break;
			case 1:
				String userPhone = "";
				String email = "";
				try {
					// getString throws when a key is missing, and the catch then blanks both
					// values. So a missing "Mobile" also shows the email as unbound.
					userPhone = userObject.getString("Mobile");
					email = userObject.getString("Email");
				} catch (JSONException e) {
					userPhone = "";
					email = "";
					e.printStackTrace();
				}
				
				// A JSON null read with getString comes back as the text "null", so that is
				// treated as unbound along with null and empty.
				if (email == null || "null".equals(email) || "".equals(email)) {
					email_img.setVisibility(View.VISIBLE);
					emailVal.setText("");
					emailVal.setVisibility(View.GONE);
					((RelativeLayout) findViewById(R.id.email))
							.setOnClickListener(new OnClickListener() {
								// This screen closes before the binding screen opens, so returning
								// from binding does not come back here through onRestart.
								public void onClick(View arg0) {
									finish();
									Intent it = new Intent(
											getApplicationContext(),
											BindingEmail.class);
									startActivity(it);
								}
							});
				} else {
					// INVISIBLE keeps the email icon's space in the row, while the phone icon
					// below uses GONE and gives its space up.
					email_img.setVisibility(View.INVISIBLE);
					emailVal.setText(email);
					emailVal.setVisibility(View.VISIBLE);
					((RelativeLayout) findViewById(R.id.email))
							.setOnClickListener(new OnClickListener() {
								public void onClick(View arg0) {
									Toast.makeText(
											getApplicationContext(),
											"邮箱已绑定，请登录PC端修改",
											Toast.LENGTH_SHORT).show();
								}
							});
				}
				
				if (userPhone == null || "null".equals(userPhone)
						|| "".equals(userPhone)) {
					bangdingImg.setVisibility(View.VISIBLE);
					phoneVal.setText("");
					phoneVal.setVisibility(View.GONE);
					((RelativeLayout)findViewById(R.id.phone)).setOnClickListener(new OnClickListener() {
						public void onClick(View arg0) {
							// Like the email row, this screen closes before the phone-binding
							// screen starts.
							finish();
							startActivity(new Intent(getApplicationContext(),
									BindingPhone.class));
						}
					});
				} else {
					bangdingImg.setVisibility(View.GONE);
					phoneVal.setText(userPhone);
					phoneVal.setVisibility(View.VISIBLE);
					((RelativeLayout)findViewById(R.id.phone)).setOnClickListener(new OnClickListener() {
						public void onClick(View arg0) {
							Toast.makeText(
									getApplicationContext(),
									"手机已绑定，请登录PC端修改",
									Toast.LENGTH_SHORT).show();
						}
					});
				}
				pBar.dismiss();
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Reloads the account when the activity returns from being stopped, for example after coming
	 * back from the password screens, so each restart also shows a new progress dialog.
	 */
	@Override
	protected void onRestart() {
		getUserInfo();
		super.onRestart();
	}

}
