/*
 * Binds a phone number to an existing login through a three-step server exchange. "Send" checks
 * the number and requests a text code. "Next" shows a progress dialog and has the server check the
 * phone and the typed code. Only on an "ok" answer is the binding request sent, carrying the phone
 * plus strLogingId and type from the launching intent. On success the user is stored as logged in,
 * and the next screen is picked from the intent's extras. All requests share one Volley queue,
 * which is stopped in onDestroy.
 */
package com.belritro.vinj9y;

import android.net.Uri;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.belritro.menutree.UserEntity;
import com.belritro.menutree.myHttpRequestVolley;
import com.caldenia.mall.R;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class BindingActivity extends Activity {
	EditText tel,yzm;
	private Map<String, String> getYzm_map = new HashMap<String, String>();
	private Map<String, String> panduan_map = new HashMap<String, String>();
	private Map<String, String> panduanYzm_map = new HashMap<String, String>();
	private myHttpRequestVolley getYzm_task;
	private myHttpRequestVolley panduan_task;
	private myHttpRequestVolley panduanYzm_task;
	private StringRequest Binding_task;
	/**
	 * Single queue used by all three requests.
	 */
	private RequestQueue quest;
	/**
	 * Progress dialog shown when Next is tapped and dismissed by whichever callback ends the
	 * verify-then-bind chain.
	 */
	protected Dialog mpBar;
	/**
	 * Both are taken from the launching intent and passed unchanged into the binding URL.
	 */
	private String strLogingId,type;
	private UserEntity user;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bindingactivity);
		Initview();
	}
	private void Initview(){
		user = new UserEntity(this);
		tel = (EditText) findViewById(R.id.tel);
		yzm = (EditText) findViewById(R.id.yzm);
		quest = Volley.newRequestQueue(this);
		strLogingId = getIntent().getStringExtra("strLogingId");
		type = getIntent().getStringExtra("type");
		((TextView)findViewById(R.id.send)).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String aa = tel.getText().toString();
				// The length check rejects anything that is not exactly 11 characters; the regex
				// then requires digits only with a leading 1, e.g. "13812345678" passes while
				// "23812345678" or "1381234567a" fails.
				if (aa.equals("") || aa.length() != 11) {
					Toast.makeText(getApplicationContext(),
							"请输入正确的手机号!", Toast.LENGTH_SHORT).show();
				} else {
					String regExp = "^1\\d{10}$";
					Pattern p = Pattern.compile(regExp);
					Matcher m = p.matcher(aa);
					if (m.find()) {
						GetHttpgetYzm_task(aa);

					} else {
						Toast.makeText(getApplicationContext(),
								"请输入正确的手机号!", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		((Button)findViewById(R.id.next)).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String aa = tel.getText().toString();
				String bb = yzm.getText().toString();
				// A new dialog is created on each tap, and no local input check runs here, so
				// empty fields go straight to the server check.
				mpBar = new Dialog(BindingActivity.this,R.style.dialog);
				mpBar.setContentView(R.layout.progress);
				mpBar.show();
				GetHttppanduanYzm_task(aa, bb);
			}
		});
		((LinearLayout)findViewById(R.id.back)).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	@Override
	protected void onDestroy() {
		quest.stop();
		super.onDestroy();
	}
	/**
	 * Last step of the chain, reached only after the code check answers "ok"; the phone is
	 * URL-encoded, while strLogingId and type are appended as given.
	 */
	public void getBinding_task(final String tel){
		// Cleared first, so a new request is built on each call.
		Binding_task = null;
		if (Binding_task == null) {
			Binding_task = new StringRequest(
					"http://app.mall.example/api/UpdateThreeLogin?MemLoginID="
							+ Uri.encode(tel) + "&strLogingId="
							+ strLogingId+"&type="+type,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String s) {
							if (mpBar != null) {
								mpBar.dismiss();
							}
							try {
								JSONObject result = new JSONObject(s);
								String jg = result.optString("return");
								// Success is the string "200" in the "return" field; any other
								// value or an unparsable body shows the failure toast and keeps
								// this screen open.
								if(jg.equals("200")){
									Toast.makeText(BindingActivity.this, "绑定成功", Toast.LENGTH_LONG).show();
									user.setUsername(tel.trim());
									user.setIsLogin(true);
									// The first of the cart, mall and Wyattcoin extras that is
									// present decides the next screen; with none present,
									// MainActivity1 opens.
									if (getIntent().getStringExtra("cart")!=null) {
										//跳到购物车
										Intent intent = new Intent(getApplicationContext(),
												CartActivity2.class);
										startActivity(intent);
									}else if(getIntent().getStringExtra("mall")!=null){
										//跳到商城
										Intent intent = new Intent(getApplicationContext(),
												MallActivity.class);
										startActivity(intent);
									}
									else if(getIntent().getStringExtra("Wyattcoin")!=null){
										//跳到币
										Intent intent = new Intent(getApplicationContext(),
												WyattcoinActivity.class);
										startActivity(intent);
									}
									else{
										Intent intent = new Intent(getApplicationContext(),
												MainActivity1.class);
										startActivity(intent);
									}
									finish();
									
								}else{
								    Toast.makeText(BindingActivity.this, "绑定失败", Toast.LENGTH_LONG).show();
								}
								
							} catch (JSONException e) {
								e.printStackTrace();
								Toast.makeText(BindingActivity.this, "绑定失败", Toast.LENGTH_LONG).show();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError volleyError) {
							volleyError.printStackTrace();
							if (mpBar != null) {
								mpBar.dismiss();
							}
							Toast.makeText(BindingActivity.this, "未知错误，请检查网络",
									Toast.LENGTH_SHORT).show();
						}
					});
			quest.add(Binding_task);

		} else {

			quest.add(Binding_task);
		}
	}
	// 校验验证码时带上的会员, 为空则只校验
	protected String memberID() {
		return "";
	}

	/**
	 * Posts a CheckMobileCode call with the phone, the typed code and memberID(); only the "ok"
	 * path leaves the dialog up and moves on to binding.
	 */
	private void GetHttppanduanYzm_task(final String tel,String yzm) {

		panduanYzm_map.clear();
		panduanYzm_map.put("method", "CheckMobileCode");
		panduanYzm_map.put("Mobile", tel);
		panduanYzm_map.put("key", yzm);
		panduanYzm_map.put("MemID", memberID());

		// Reset so each call builds a new request from the refilled map.
		panduanYzm_task = null;
		if (panduanYzm_task == null) {

			panduanYzm_task = new myHttpRequestVolley(Request.Method.POST,
					"http://pc.mall.example/Api/OpenApi/IntegralPro.ashx", panduanYzm_map,
					new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject json) {
							try {

								if (json.optString("message").equals("ok")) {
			
									getBinding_task(tel);

								} else {
									if (mpBar != null) {
										mpBar.dismiss();
									}
									Toast.makeText(BindingActivity.this, "验证码填写错误或失效!",
											Toast.LENGTH_SHORT).show();
								}

							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							error.printStackTrace();
							if (mpBar != null) {
								mpBar.dismiss();
							}
							Toast.makeText(BindingActivity.this, "未知错误，请检查网络",
									Toast.LENGTH_SHORT).show();
						}
					});
			quest.add(panduanYzm_task);
		} else {
			panduanYzm_task.setParams(panduanYzm_map);
			quest.add(panduanYzm_task);
		}
	}

	/**
	 * Asks the server to text a code; the phone number is sent as both memid and strMobile.
	 */
	private void GetHttpgetYzm_task(final String memid) {

		getYzm_map.clear();
		getYzm_map.put("method", "SendCodeForCheck");
		getYzm_map.put("memid", memid);
		getYzm_map.put("strMobile", memid);

		// Built on first use; later taps re-queue the same request after handing it the refilled
		// map through setParams.
		if (getYzm_task == null) {
			getYzm_task = new myHttpRequestVolley(Request.Method.POST,
					"http://pc.mall.example/Api/OpenApi/IntegralPro.ashx",
					getYzm_map, new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject json) {
							try {
								if (json.optString("message").equals("ok")) {

									Toast.makeText(BindingActivity.this, "发送成功！",
											Toast.LENGTH_SHORT).show();

								} else {
									Toast.makeText(BindingActivity.this, "发送失败！",
											Toast.LENGTH_SHORT).show();

								}

							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							error.printStackTrace();
							Toast.makeText(BindingActivity.this, "未知错误，请检查网络",
									Toast.LENGTH_SHORT).show();
						}
					});
			quest.add(getYzm_task);

		} else {

			getYzm_task.setParams(getYzm_map);
			quest.add(getYzm_task);
		}
	}
}
