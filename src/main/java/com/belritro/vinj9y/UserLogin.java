/*
 * Runs a login screen that checks connectivity on each resume and requires both fields to be
 * filled before posting the credentials through AsyncDataLoader. When the reply's "return" is
 * "200", it records the login in UserEntity and opens the screen named by the first of the "cart",
 * "mall" or "Wyattcoin" extras on the launching intent, or the main screen if none is set. It then
 * reports the push-channel ids to the server on a Volley queue created in onCreate. Three
 * social-platform buttons start ShareSDK user requests with this activity as the listener.
 * Background threads pass results back through Handlers, and handler1 stores the account's
 * "PayPwd" field in default shared preferences.
 */
package com.belritro.vinj9y;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences.Editor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.baidu.push.ZyPushMessageReceiver;
import com.belritro.menutree.AsyncDataLoader;
import com.belritro.menutree.HttpOperator;
import com.belritro.menutree.UserEntity;
import com.belritro.util.HttpConn;
import com.caldenia.mall.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *用户登录
 */
public class UserLogin extends Activity implements PlatformActionListener {
	/**
	 * Assigned in onCreate; login_task builds its HttpOperator from it when a login runs.
	 */
	Context mContext;
	private EditText name_edit,pwd_edit;
	/**
	 * Text captured when login is pressed; read by login_task's request and success path, and by
	 * handler2.
	 */
	private String name,pwd; 
	/**
	 * Holds the login state; its stored username becomes the MemLoginID parameter in
	 * submit_userinfo.
	 */
	private UserEntity user;
	private Dialog dialog;
	private Dialog pBar;
	private RequestQueue quest;
	private HttpConn httpget=new HttpConn();
	private Button zhmm;
	/**
	 * handler1 writes this to default shared preferences under "PayPW", using an empty string when
	 * the account field is missing or the fetch fails.
	 */
	private String PayPW="";
	JSONObject object=new JSONObject();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userlogin);
		// Initialised before initLayout so the platform click handlers can call getPlatform.
		ShareSDK.initSDK(this);
		initLayout();
		mContext = this;
		user = new UserEntity(mContext);
		// The single queue shared by submit_userinfo and getIsBandQQ.
		quest = Volley.newRequestQueue(mContext);
	}
	@Override
	protected void onResume() {
		// Runs on every resume, so returning from the settings screen opened by the dialog runs
		// the check again.
		getNetwork();
		super.onResume();
	}
	JsonObjectRequest submit_userinfo;
	/**
	 * Sends the push receiver's static UserId and ChannelId for the stored username, with
	 * DeviceType fixed at 3. The response is ignored and errors are only printed. The caller must
	 * set the username on user first so the correct login id is sent.
	 */
	public void submit_userinfo() {
		submit_userinfo = new JsonObjectRequest(
		"http://web.mall-service.example/api/main/member/MemberPushSet.ashx?MemLoginID=" + Uri.encode(user.getUsername()) + "&UserID="
		+ ZyPushMessageReceiver.UserId + "&ChannelID=" + ZyPushMessageReceiver.ChannelId
		+ "&DeviceType=3", null, new Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject mresponse) {

			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				error.printStackTrace();
			}
		});
		quest.add(submit_userinfo);
	}
	/**
	 * Handles two cases. An active network that is not connected only shows a toast. No active
	 * network shows a dialog whose ok button reruns the check and whose no button opens system
	 * settings.
	 */
	private void getNetwork() {
		ConnectivityManager mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();

		if (mNetworkInfo != null) {
			if (!mNetworkInfo.isConnected()) {
				Toast.makeText(getApplicationContext(), "网络不通", Toast.LENGTH_SHORT).show();
			}
		} else {
			// A new dialog is built on each such check; the field keeps only the latest, which is
			// the one the button listeners dismiss.
			dialog = new Dialog(this, R.style.dialog);
			dialog.setContentView(R.layout.dialog_internet);
			dialog.getWindow().setGravity(Gravity.CENTER);
			Button ok = (Button) dialog.findViewById(R.id.ok);
			ok.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
					onResume();
				}
			});
			Button no = (Button) dialog.findViewById(R.id.no);
			no.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
					Intent intent = new Intent(Settings.ACTION_SETTINGS);
					startActivity(intent);
				}
			});
			dialog.show();
		}

	}

	public void initLayout() {
		name_edit = (EditText) findViewById(R.id.name);
		pwd_edit = (EditText) findViewById(R.id.pwd);
		((LinearLayout) findViewById(R.id.linear1)).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The result of showUser arrives in this activity's PlatformActionListener
				// methods; the wechat and sinaWeibo handlers below follow the same steps.
				Platform qq = ShareSDK.getPlatform(QQ.NAME);
				qq.SSOSetting(true);
				qq.setPlatformActionListener(UserLogin.this);
				qq.showUser(null);
			}
		});
		((LinearLayout) findViewById(R.id.linear2)).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
				wechat.SSOSetting(true);
				wechat.setPlatformActionListener(UserLogin.this);
				wechat.showUser(null);

			}
		});
		((LinearLayout) findViewById(R.id.linear3)).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Platform sinaWeibo = ShareSDK.getPlatform(SinaWeibo.NAME);
				sinaWeibo.SSOSetting(true);
				sinaWeibo.setPlatformActionListener(UserLogin.this);
				sinaWeibo.showUser(null);

			}
		});
		zhmm = (Button) findViewById(R.id.zhmm);
		zhmm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(UserLogin.this, ZhmmActivity.class));
			}
		});
		((LinearLayout) findViewById(R.id.back)).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		((LinearLayout) findViewById(R.id.register)).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(getApplicationContext(), UserLogin3.class));
			}
		});

		((Button) findViewById(R.id.login)).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				name = name_edit.getText().toString();
				pwd = pwd_edit.getText().toString();

				// Only empty text is rejected. For example, name "a" with an empty password shows
				// the prompt toast and sends nothing.
				if (!name.equals("") && !pwd.equals("")) {
					// This progress dialog is dismissed at the start of login_task.onFinish.
					pBar = new Dialog(UserLogin.this, R.style.dialog);
					pBar.setContentView(R.layout.progress);
					pBar.show();
					new AsyncDataLoader(login_task).execute();
				} else {
					Toast.makeText(getApplicationContext(), "请输入用户名和密码", Toast.LENGTH_SHORT).show();
				}

			}
		});

	}

	// 异步登录
	@SuppressWarnings("deprecation")
	AsyncDataLoader.Callback login_task = new AsyncDataLoader.Callback() {
		// Filled by onStart and parsed by onFinish.
		String result = "";
		@Override
		public void onStart() {
			HttpOperator http = new HttpOperator(mContext);
			Map<String, String> map = new HashMap<String, String>();
			map.put("MemLoginID", name);
			map.put("Pwd", pwd);
			// The remember-me flag is always sent as "true".
			map.put("RememberMe", "true");
			result = http.executePost("http://app.mall-service.example/api/account/login/", map);
		}

		@Override
		public void onPrepare() {
		}

		@Override
		public void onFinish() {
			if (pBar != null) {
				pBar.dismiss();
			}

			// A reply that is not valid JSON throws JSONException and shows the retry-later toast.
			try {
				JSONObject temp = new JSONObject(result);
				// Success only when "return" is the string "200". Any other value, or a missing
				// key (optString returns ""), shows the wrong-credentials toast.
				if (temp.optString("return").equals("200")) {
					Toast.makeText(getApplicationContext(), "登录成功", Toast.LENGTH_LONG).show();
					finish();
					// Credentials are stored before submit_userinfo runs, because it reads the
					// username from user.
					user.setIsLogin(true);
					user.setUsername(name);
					user.setPassword(pwd);
					// 接收意图，返回之前连接
					if (getIntent().getStringExtra("cart") != null) {
						startActivity(new Intent(getApplicationContext(), CartActivity2.class));
					} else if (getIntent().getStringExtra("mall") != null) {
						startActivity(new Intent(getApplicationContext(), MallActivity.class));
					} else if (getIntent().getStringExtra("Wyattcoin") != null) {
						startActivity(new Intent(getApplicationContext(), WyattcoinActivity.class));
					} else {
						startActivity(new Intent(getApplicationContext(), MainActivity1.class));
					}
					submit_userinfo();
				} else {
					Toast.makeText(getApplicationContext(), "用户名或密码错误!", Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				Toast.makeText(getApplicationContext(), "登录失败，请稍后重试", Toast.LENGTH_LONG).show();
				e.printStackTrace();
			}
		}
	};
	/**
	 * A message with what 0 dismisses pBar; other codes only reach the superclass.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				pBar.dismiss();
				break;
			}
			super.handleMessage(msg);
		}
	};

	// 获取用户信息
	public void getUserInfo(final String name) {
		// Fetches the account on a worker thread and hands the result to handler1. It sends what 1
		// with the "AccoutInfo" object, or what 0 with "" if parsing fails, so the preference
		// write happens on the handler's thread.
		new Thread() {
			public void run() {
				StringBuffer result =
						httpget.getArray("/api/account/"+name);
				Message msg = Message.obtain();
				try {		
					object = new JSONObject(result.toString()).getJSONObject("AccoutInfo");
					msg.obj = object;
					msg.what = 1;
				} catch (JSONException e) {
					msg.obj = "";
					msg.what = 0;
					e.printStackTrace();
				}
				handler1.sendMessage(msg);
			};
		}.start();

	}
	/**
	 * Both branches write "PayPW", so an earlier stored value is replaced by "" when the fetch or
	 * the field read fails.
	 */
	Handler handler1 = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				try {
					PayPW = ((JSONObject)msg.obj).getString("PayPwd");
				} catch (JSONException e) {
					PayPW = "";
					e.printStackTrace();
				}
				Editor editor=PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
				editor.putString("PayPW", PayPW);
				// commit writes the preference before returning.
				editor.commit();
				break;
			case 0:
				PayPW = "";
				Editor editor1=PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
				editor1.putString("PayPW", PayPW);
				editor1.commit();
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result code of 1 from any started activity opens MallActivity, whatever the
		// requestCode.
		if (resultCode == 1) {
			startActivity(new Intent(getApplicationContext(), MallActivity.class));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	
	JsonObjectRequest getIsBandQQ_task;
	// 查询第三方账号是否已绑定
	public void getIsBandQQ(String type,String QQ) {
		if (getIsBandQQ_task == null) {
			getIsBandQQ_task = new JsonObjectRequest(
			"http://app.mall-service.example/api/ThreeLoginCheck?LogingId="+ QQ + "&type="+type, null,
					new Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject mresponse) {
							
						}

					}, new ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							error.printStackTrace();
						}
					});
			quest.add(getIsBandQQ_task);
		} else {
			quest.add(getIsBandQQ_task);
		}
	}
	
	
	/**
	 * The platform callbacks leave the screen and the login state unchanged.
	 */
	@Override
	public void onCancel(Platform arg0, int arg1) {
	}
	@Override
	public void onComplete(Platform arg0, int arg1, HashMap<String, Object> res) {
	}

	
	/**
	 * A message with what 1 repeats the login_task success path using the current name and pwd;
	 * other codes do nothing.
	 */
	Handler handler2 = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Toast.makeText(getApplicationContext(), "登录成功", Toast.LENGTH_LONG).show();
				finish();
				user.setIsLogin(true);
				user.setUsername(name);
				user.setPassword(pwd);
				// 接收意图，返回之前连接
				if (getIntent().getStringExtra("cart") != null) {
					startActivity(new Intent(getApplicationContext(), CartActivity2.class));
				} else if (getIntent().getStringExtra("mall") != null) {
					startActivity(new Intent(getApplicationContext(), MallActivity.class));
				} else if( getIntent().getStringExtra("Wyattcoin")!=null ){
					startActivity(new Intent(getApplicationContext(), WyattcoinActivity.class));
				}else{
					startActivity(new Intent(getApplicationContext(), MainActivity1.class));
				}
				submit_userinfo();
				
				break;
			
			}
		};
	};
	
	@Override
	public void onError(Platform arg0, int arg1, Throwable arg2) {
	}

}
