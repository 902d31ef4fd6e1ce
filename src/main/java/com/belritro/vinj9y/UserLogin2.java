/*
 * Provides the second login screen. It reads a username and password, sends them through an
 * AsyncDataLoader callback, and on a "200" return marks the user as logged in, saves the
 * credentials, opens a screen picked from the launch intent's extras and reports the push channel
 * ids. Each onResume checks connectivity and shows a dialog when there is no active network. A
 * separate thread-and-Handler path fetches account info and mirrors its pay password into the
 * default shared preferences.
 */
package com.belritro.vinj9y;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.baidu.push.ZyPushMessageReceiver;
import com.belritro.menutree.AsyncDataLoader;
import com.belritro.menutree.AsyncDataLoader.Callback;
import com.belritro.menutree.HttpOperator;
import com.belritro.menutree.UserEntity;
import com.belritro.util.HttpConn;
import com.caldenia.mall.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserLogin2 extends Activity {
	private UserEntity user;
	private EditText name_edit, pwd_edit;
	private Button zhmm;
	JsonObjectRequest getIsBandQQ_task;
	private HttpConn httpget = new HttpConn();
	/**
	 * Holds the pay password read from account info; it is reset to empty when the lookup or parse
	 * fails, and is copied to default preferences under "PayPW" in both cases.
	 */
	private String PayPW = "";
	/**
	 * Captured from the edit fields at click time and read later by login_task and by the success
	 * path when saving to user.
	 */
	private String name, pwd;
	Context mContext;
	private Dialog pBar,dialog;
	private RequestQueue quest;
	/**
	 * Replaced by the "AccoutInfo" object inside getUserInfo's worker thread before that object is
	 * posted to handler1.
	 */
	JSONObject object = new JSONObject();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userlogin2);
		ShareSDK.initSDK(this);
		initLayout();
		
		// mContext and user are only read from click and network callbacks, which run after
		// onCreate returns, so setting them after initLayout is enough.
		mContext=this;
		user=new UserEntity(mContext);
		
		quest = Volley.newRequestQueue(mContext);
		
	}

	@Override
	protected void onResume() {
	    // Runs on every resume, so returning from the settings screen re-checks the network.
	    getNetwork();
	    
		super.onResume();
	}
	JsonObjectRequest submit_userinfo;

	// 上报当前用户的推送通道信息
	public void submit_userinfo(){
		
		// The username is URI-encoded, while UserID and ChannelID come from the receiver's static
		// fields; a null field is appended as the text "null". The response body is ignored, and
		// errors are only printed.
		submit_userinfo = new JsonObjectRequest("http://pc.shop.example/api/main/member/MemberPushSet.ashx"
				
				+"?MemLoginID="+Uri.encode(user.getUsername())
				+"&UserID="+ZyPushMessageReceiver.UserId
				+"&ChannelID="+ZyPushMessageReceiver.ChannelId
				+"&DeviceType=3", null, new Listener<JSONObject>() {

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
	 * For what 1, this repeats the success path of login_task.onFinish; other codes are ignored.
	 */
	Handler handler2=new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				Toast.makeText(getApplicationContext(), "登录成功", Toast.LENGTH_LONG).show();
				// finish only marks the activity to close, so the lines below still run, and
				// getIntent still returns the launch intent.
				UserLogin2.this.finish();
				user.setIsLogin(true);
				user.setUsername(name);
				user.setPassword(pwd);
				// Checks extras in order cart, mall, Wyattcoin, then falls back to MainActivity1.
				// For example, an intent carrying both "mall" and "Wyattcoin" opens MallActivity.
				if(getIntent().getStringExtra("cart")!=null){
					startActivity(new Intent(getApplicationContext(), CartActivity2.class));
				}else if(getIntent().getStringExtra("mall")!=null){
					startActivity(new Intent(getApplicationContext(), MallActivity.class));
				}else if(getIntent().getStringExtra("Wyattcoin")!=null){
					startActivity(new Intent(getApplicationContext(), WyattcoinActivity.class));
				}else{
					startActivity(new Intent(getApplicationContext(), MainActivity1.class));
				}
				submit_userinfo();
				break;
				
			}
		};
		
	};
	
	private void getNetwork() {
		ConnectivityManager mConnectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
		// There are three cases: no active network shows the dialog, an active but unconnected
		// network shows a short toast, and a connected network does nothing.
		if (mNetworkInfo != null) {
			if(!mNetworkInfo.isConnected()){
				 Toast.makeText(getApplicationContext(), "网络不通", Toast.LENGTH_SHORT).show();
			}
		} else {
			dialog = new Dialog(this,R.style.dialog);
			dialog.setContentView(R.layout.dialog_internet);
			dialog.getWindow().setGravity(Gravity.CENTER);
			Button ok = (Button) dialog.findViewById(R.id.ok);
			ok.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
					// Re-runs the check, so the dialog comes back if there is still no network.
					onResume();
				}
			});
			Button no = (Button) dialog.findViewById(R.id.no);
			no.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
					// Opens system settings; the check runs again when this activity resumes.
					Intent intent=new Intent(Settings.ACTION_SETTINGS);
					UserLogin2.this.startActivity(intent);
				}
			});
			dialog.show();
		}
	}
	public void initLayout() {
		name_edit = (EditText) findViewById(R.id.name);
		pwd_edit = (EditText) findViewById(R.id.pwd);
		Button login = (Button) findViewById(R.id.login);
		login.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				name = name_edit.getText().toString();
				pwd = pwd_edit.getText().toString();
				// Only exact empty strings are rejected, so whitespace-only input is still sent.
				if (name.equals("") || pwd.equals("")) {
					Toast.makeText(getApplicationContext(), "请输入用户名和密码",
							Toast.LENGTH_SHORT).show();
				} else {
					
						// A progress dialog that is still showing means a login is in flight, so
						// repeated taps do not start a second request.
						if (pBar != null && pBar.isShowing()) {
							return;
						}
						pBar = new Dialog(UserLogin2.this, R.style.dialog);
						pBar.setContentView(R.layout.progress);
						pBar.show();
						// login_task's onFinish dismisses this dialog whatever the outcome.
						new AsyncDataLoader(login_task).execute();
					
				}
			}
		});

	};
	/**
	 * Dismisses pBar on what 0, so pBar must already exist when such a message arrives.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				pBar.dismiss();
				
				break;
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Does the HTTP read on a new thread and hands the result to handler1. It posts what 1 with
	 * the "AccoutInfo" object, or what 0 when parsing fails.
	 */
	public void getUserInfo(final String name) {
		new Thread() {
			@Override
			public void run() {
				StringBuffer result = httpget.getArray("/api/account/" + name);
				Message msg = Message.obtain();
				JSONObject jo;
				try {
					jo = new JSONObject(result.toString()).getJSONObject("AccoutInfo");
					object = jo;
					msg.obj = object;
					msg.what = 1;
				} catch (JSONException e) {
					msg.obj = "";
					msg.what = 0;
					e.printStackTrace();
				}handler1.sendMessage(msg);
			}
		}.start();
	}
	/**
	 * Created during construction on the main thread, so preference writes happen there. Both
	 * branches write "PayPW", so a failed lookup leaves an empty value instead of an old one.
	 */
	Handler handler1=new Handler(){
		public void handleMessage(android.os.Message msg) {
			JSONObject jo;
			switch (msg.what) {
			case 1:
				jo = (JSONObject) msg.obj;
				SharedPreferences settings = PreferenceManager
						.getDefaultSharedPreferences(getApplicationContext());
				try {
					PayPW = jo.getString("PayPwd");
				} catch (JSONException e) {
					PayPW = "";
					e.printStackTrace();
				}
				Editor editor = settings.edit();
				editor.putString("PayPW", PayPW);
				editor.commit();
				break;
			case 0:
				PayPW = "";
				SharedPreferences settings_no = PreferenceManager
						.getDefaultSharedPreferences(getApplicationContext());
				Editor editor_no = settings_no.edit();
				editor_no.putString("PayPW", PayPW);
				editor_no.commit();
				break;
			}
			super.handleMessage(msg);
		};
	};
   
	/**
	 * result is shared between onStart, which fills it from the POST, and onFinish, which parses
	 * it. If it is still empty, new JSONObject("") throws and the retry toast is shown.
	 */
	AsyncDataLoader.Callback login_task=new Callback() {
		String result="";
		@Override
		public void onStart() {
			HttpOperator http = new HttpOperator(mContext);
			Map<String, String> map = new HashMap<String, String>();
			map.put("MemLoginID", name);
			map.put("Pwd", pwd);
			map.put("RememberMe", "true");
			result = http
					.executePost(
							"http://app.shop.example/api/account/login/",
							map);
			
		}
		
		@Override
		public void onPrepare() {
			
		}
		
		@Override
		public void onFinish() {
			if(pBar!=null){
			  pBar.dismiss();
			}
			try {
				JSONObject object = new JSONObject(result);
				// optString gives "" for a missing key and "200" for either the string or the
				// number 200, so only that value counts as success.
				if (object.optString("return").equals("200")) {
					Toast.makeText(getApplicationContext(), "登录成功", Toast.LENGTH_LONG).show();
					UserLogin2.this.finish();
					user.setIsLogin(true);
					user.setUsername(name);
					user.setPassword(pwd);
					if(getIntent().getStringExtra("cart")!=null){
						startActivity(new Intent(getApplicationContext(), CartActivity2.class));
					}else if(getIntent().getStringExtra("mall")!=null){
						startActivity(new Intent(getApplicationContext(), MallActivity.class));
					}else if(getIntent().getStringExtra("Wyattcoin")!=null){
						startActivity(new Intent(getApplicationContext(), WyattcoinActivity.class));
					}else{
						startActivity(new Intent(getApplicationContext(), MainActivity1.class));
					}
					submit_userinfo();
				} else {
					// Any other return value, or none, is reported as a wrong username or
					// password.
					Toast.makeText(getApplicationContext(), "用户名或密码错误!", Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				Toast.makeText(getApplicationContext(), "登录失败，请稍后重试", Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
		}
	};
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 结果码为1时打开商城页面
		 if(resultCode==1){
			 startActivity(new Intent(getApplicationContext(), MallActivity.class));
		 }
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onBackPressed() {
		// Opens UserLogin1 instead of the previous screen; the default back handling still runs
		// afterwards.
		startActivity(new Intent(mContext, UserLogin1.class));
		finish();
		super.onBackPressed();
	}
}
