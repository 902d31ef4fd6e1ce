/*
 * Android login screen offering third-party sign-in through QQ, Sina Weibo and WeChat via
 * ShareSDK, plus links to the other login, registration and password screens. Tapping a platform
 * row stores a platform code in the shared type field and asks ShareSDK for the user profile.
 * onComplete then sends the platform user id and nickname to the mall server, whose answer either
 * opens BindingActivity, shows an error, or marks the user logged in. After a login, the screen
 * picks its next activity from the extras it was started with, and submit_userinfo registers the
 * member's push channel. The network is checked each time the screen resumes.
 */
package com.belritro.vinj9y;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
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
 * 用户登陆1
 */
public class UserLogin1 extends Activity implements  PlatformActionListener{
	private EditText name_edit; // 用户名输入框
	private EditText pwd_edit; // 用户密码输入框
	private String name; // 用户名
	private String pwd; // 密码
	/**
	 * Set in onCreate; used as the context for UserEntity, the Volley queue and the error toasts.
	 */
	Context mContext;
	private Button zhmm;
	/**
	 * Holds the login state written after a successful login; submit_userinfo reads the username
	 * back from it, so the username must be set before that call.
	 */
	private UserEntity user;
	private Dialog pBar,dialog;
	/**
	 * Last user id received from each platform in onComplete, one slot per platform code; static,
	 * so they belong to the class rather than to one screen instance.
	 */
	static String mQQ, mWEIBO, mWEIXIN;
	
	private HttpConn httpget = new HttpConn();
	/**
	 * Volley queue created in onCreate; both the push registration and the binding check are added
	 * to it, so neither can run before onCreate.
	 */
	private RequestQueue quest;
	private String PayPW = "";
	JSONObject object = new JSONObject();
	/**
	 * Platform code of the last tapped row: "0" QQ, "1" Sina Weibo, "2" WeChat. onComplete reads
	 * it to pick the user id slot and the nickname key; while it is empty, onComplete sends no
	 * request.
	 */
	String type = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userlogin1);
		
		// ShareSDK is initialised before initLayout, since the platform row listeners call
		// ShareSDK.getPlatform.
		ShareSDK.initSDK(this);
		initLayout();
		mContext = this;
		user = new UserEntity(mContext);
		quest = Volley.newRequestQueue(mContext);

	}

	@Override
	protected void onResume() {
		// Runs the connectivity check each time the screen comes to the front, including after
		// returning from the system settings opened by the dialog.
		getNetwork();
		super.onResume();
	}

	/* 登陆请求 */
	JsonObjectRequest submit_userinfo,getIsBandQQ_task;

	/* 登陆线程 */
	AsyncDataLoader.Callback login_task = new AsyncDataLoader.Callback() {
		String result = "";

		public void onPrepare() {
		}

		public void onStart() {
			HttpOperator http = new HttpOperator(mContext);
			Map<String, String> map = new HashMap<String, String>();
			map.put("MemLoginID", name);
			map.put("Pwd", pwd);
			map.put("RememberMe", "true");
			result = http.executePost("http://app.mall.example/api/account/login/", map);
		}

		public void onFinish() {
			if (pBar != null) {
				pBar.dismiss();
			}
			try {
				JSONObject jj = new JSONObject(result);
				if (jj.optString("return").equals("200")) {
					Toast.makeText(UserLogin1.this.getApplicationContext(),
							"登录成功", Toast.LENGTH_LONG).show();

					finish();
					user.setIsLogin(true);
					user.setUsername(name);
					user.setPassword(pwd);
					user.setType("1");
					if (getIntent().getStringExtra("cart") != null) {
						startActivity(new Intent(getApplicationContext(),
								CartActivity2.class));
					} else if (getIntent().getStringExtra("mall") != null) {
						startActivity(new Intent(getApplicationContext(),
								MallActivity.class));
					} else if (getIntent().getStringExtra("Wyattcoin") != null) {
						startActivity(new Intent(getApplicationContext(),
								WyattcoinActivity.class));
					} else {
						startActivity(new Intent(getApplicationContext(),MainActivity1.class));
					}
					submit_userinfo();
					UserLogin1.this.finish();
				} else {
					Toast.makeText(getApplicationContext(), "用户名或密码错误!", Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	/** 绑定推送ID */
	public void submit_userinfo() {
		// The URL carries the encoded username from user plus the push UserId and ChannelId held
		// statically by ZyPushMessageReceiver, with DeviceType 3. The reply is ignored and errors
		// are only printed, so a failed registration does not undo the login.
		submit_userinfo = new JsonObjectRequest("http://pc.mall.example"
				+ "/api/main/member/MemberPushSet.ashx?MemLoginID="
				+ Uri.encode(user.getUsername()) + "&UserID="
				+ ZyPushMessageReceiver.UserId + "&ChannelID="
				+ ZyPushMessageReceiver.ChannelId + "&DeviceType=3", null,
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
		quest.add(submit_userinfo);
	}

	/** 判断网络是否连通 */
	private void getNetwork() {
		ConnectivityManager mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
		// Three cases: no active network opens a dialog; an active but disconnected network only
		// shows a short toast; a connected network does nothing.
		if (mNetworkInfo != null) {
			if (!mNetworkInfo.isConnected()) {
				Toast.makeText(getApplicationContext(), "网络不通", Toast.LENGTH_SHORT)
						.show();
			}
		} else {
			dialog = new Dialog(UserLogin1.this, R.style.dialog);
			dialog.setContentView(R.layout.dialog_internet);
			dialog.getWindow().setGravity(Gravity.CENTER);
			Button btn = (Button) dialog.findViewById(R.id.ok);
			btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
					// Retry: calling onResume runs getNetwork again, so the dialog comes back
					// while there is still no active network.
					onResume();
				}
			});
			Button btn2 = (Button) dialog.findViewById(R.id.no);
			btn2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
					// Opens the system settings screen; on return, onResume checks the network
					// again.
					Intent intent = new Intent("android.settings.SETTINGS");
					startActivity(intent);
				}
			});
			dialog.show();
		}
	}
	
	/**
	 * 登录成功消息处理
	 * */
	Handler handler2 = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Toast.makeText(UserLogin1.this.getApplicationContext(),
						"登录成功", Toast.LENGTH_LONG).show();

				finish();
				user.setIsLogin(true);
				user.setUsername(name);
				user.setPassword(pwd);
				user.setType("1");
				if (getIntent().getStringExtra("cart") != null) {
					startActivity(new Intent(getApplicationContext(),
							CartActivity2.class));
				} else if (getIntent().getStringExtra("mall") != null) {
					startActivity(new Intent(getApplicationContext(),
							MallActivity.class));
				} else if (getIntent().getStringExtra("Wyattcoin") != null) {
					startActivity(new Intent(getApplicationContext(),
							WyattcoinActivity.class));
				} else {
					startActivity(new Intent(getApplicationContext(),MainActivity1.class));
				}
				submit_userinfo();
				UserLogin1.this.finish();

				break;
			}
		};
	};

	public void initLayout() {

		// QQ登录
		LinearLayout linear1 = (LinearLayout) findViewById(R.id.linear1user);
		// The code set in type here tells onComplete which platform answered and which result key
		// holds the nickname.
		linear1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Platform qq = ShareSDK.getPlatform(QQ.NAME);
				qq.SSOSetting(false);
				qq.setPlatformActionListener(UserLogin1.this);
				qq.showUser(null);
				// 获取用户资料
				type = "0";
			}
		});

		// 微信登录
		LinearLayout linear2 = (LinearLayout) findViewById(R.id.linear2);
		linear2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
				wechat.SSOSetting(false);
				wechat.setPlatformActionListener(UserLogin1.this);

				// WeChat requests authorization before the profile; the authorization result
				// reaches onComplete too, but only the profile action is processed there.
				wechat.authorize();
				wechat.showUser(null);// 获取用户资料
				type = "2";
			}
		});

		// 新浪微博登录
		LinearLayout linear3 = (LinearLayout) findViewById(R.id.linear3);
		// Sina Weibo uses code "1"; onComplete reads its nickname from the "name" key instead of
		// "nickname".
		linear3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Platform sinaWeibo = ShareSDK.getPlatform(SinaWeibo.NAME);
				sinaWeibo.SSOSetting(false);
				sinaWeibo.setPlatformActionListener(UserLogin1.this);
				sinaWeibo.showUser(null);// 获取用户资料
				type = "1";
			}
		});

		// 忘记密码
		TextView forgotPassword = (TextView) findViewById(R.id.zhmm);
		// Each of the three links below starts another screen and finishes this one, so Back from
		// there does not return here.
		forgotPassword.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(UserLogin1.this, ZhmmActivity.class));
				 UserLogin1.this.finish();
			}
		});

		// 注册
		TextView register = (TextView) findViewById(R.id.register);
		register.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(getApplicationContext(),
						UserLogin3.class));
				UserLogin1.this.finish();
			}
		});

		Button login1 = (Button) findViewById(R.id.loginstyle);
		login1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(getApplicationContext(),
						UserLogin2.class));
				UserLogin1.this.finish();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 1 is acted on, opening MallActivity; other results just go to the
		// superclass.
		if (resultCode == 1) {
			startActivity(new Intent(getApplicationContext(), MallActivity.class));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCancel(Platform arg0, int arg1) {

	}

	/**
	 * Takes the user id from the platform's stored data and the nickname from the result map, then
	 * passes both to getIsBandQQ with the platform code from type. A type other than "0", "1" or
	 * "2" sends nothing. removeAccount(true) at the end clears the platform's stored account, so
	 * the next tap asks the platform again.
	 */
	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		String userId = null;
		if (action == 8) {
			PlatformDb platDB = platform.getDb();
			userId = platDB.getUserId();
		} else {
			// 授权的回调不带用户资料, 只有用户资料的回调才检查绑定
			return;
		}
		if (type.equals("0")) {
			mQQ = userId;
			getIsBandQQ(type, userId, res.get("nickname").toString());
		} else if (type.equals("1")) {
			mWEIBO = userId;
			getIsBandQQ(type, userId, res.get("name").toString());
		} else if (type.equals("2")) {
			mWEIXIN = userId;
			getIsBandQQ(type, userId, res.get("nickname").toString());
		}
		platform.removeAccount(true);
	}

	@Override
	public void onError(Platform arg0, int arg1, Throwable arg2) {
	}

	/**
	 * Asks the server whether this platform user id is bound to a mall member; the return field
	 * decides. "200" means not bound and opens BindingActivity with this screen's extras plus
	 * strLogingId and type. "404" shows an error. Any other value is taken as the member's login
	 * name: a return of "m1001" stores username m1001 with user type "2". The type parameter
	 * shadows the field of the same name.
	 */
	public void getIsBandQQ(final String type, final String QQ, String nickName) {
		// Percent-escapes the nickname for the query string; the second argument of Uri.encode
		// lists characters left unescaped.
		String str = Uri.encode(nickName, "UTF-8");
		getIsBandQQ_task = new JsonObjectRequest("http://app.mall.example"
				+ "/api/ThreeLoginCheck2?LogingId=" + QQ + "&type=" + type
				+ "&nickName=" + str, null, new Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject mresponse) {
				if (!mresponse.optString("return").equals("200")) {
					if (mresponse.optString("return").equals("404")) {
						Toast.makeText(mContext, "出错啦!", Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(getApplicationContext(), "登录成功",
								Toast.LENGTH_LONG).show();

						finish();
						user.setIsLogin(true);
						user.setUsername(mresponse.optString("return"));
						user.setType("2");
						// Extras are tested in the order cart, mall, Wyattcoin, and the first
						// present one wins: an intent carrying both cart and mall opens
						// CartActivity2, and with none of them MainActivity1 opens.
						if (getIntent().getStringExtra("cart") != null) {
							startActivity(new Intent(getApplicationContext(),
									CartActivity2.class));
							UserLogin1.this.finish();
						} else if (getIntent().getStringExtra("mall") != null) {
							startActivity(new Intent(getApplicationContext(),
									MallActivity.class));
						} else if (getIntent().getStringExtra("Wyattcoin") != null) {
							startActivity(new Intent(getApplicationContext(),
									WyattcoinActivity.class));
						} else {
							startActivity(new Intent(getApplicationContext(),MainActivity1.class));
						}
						 UserLogin1.this.finish();
						// Runs after setUsername, so the push registration carries the member name
						// just returned by the server.
						submit_userinfo();
					}
				} else {
					// 未绑定: 先绑定手机
					startActivity(new Intent(getApplicationContext(), BindingActivity.class).putExtras(getIntent())
							.putExtra("strLogingId", QQ).putExtra("type", type));
				}
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Network and response failures only print the error and show a short toast; no
				// login state is written.
				error.printStackTrace();
				Toast.makeText(mContext, "出错啦!", Toast.LENGTH_SHORT).show();
			}
		});
		quest.add(getIsBandQQ_task);
	}

	@Override
	public void onBackPressed() {
		// Back always leads to MainActivity1 and closes this screen, rather than returning to
		// whatever opened it.
		startActivity(new Intent(getApplicationContext(),MainActivity1.class));
		finish();
		super.onBackPressed();
	}
}
