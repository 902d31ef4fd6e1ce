/*
 * First step of password recovery: the user types a phone number, which is checked locally as 11
 * digits starting with 1. The server is then asked whether an account exists for that number. If
 * one does, the second-step screen opens with the number as the "tel" extra, and an SMS
 * verification code is requested at once. Both server calls are POST form requests through
 * myHttpRequestVolley to one endpoint, chosen by the "method" parameter. They share the Volley
 * queue created in Initview and stopped in onDestroy. The back arrow and the back key both return
 * to the login screen.
 */
package com.belritro.vinj9y;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.belritro.menutree.myHttpRequestVolley;
import com.caldenia.mall.R;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class ZhmmActivity extends Activity {
	EditText tel;
	private RequestQueue quest;
	
	/**
	 * Form parameters for the code request, reused by the cached getYzm_task.
	 */
	private Map<String, String> getYzm_map = new HashMap<String, String>();// 获取验证码

	private myHttpRequestVolley getYzm_task;// 获取验证码

	/**
	 * Form parameters for the account-exists check, refilled on every check.
	 */
	private Map<String, String> panduan_map = new HashMap<String, String>();// 判断用户手机号

	private myHttpRequestVolley panduan_task;// 判断用户手机号
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhmmactivity);
		Initview();
	}

	private void Initview(){
		
		tel=(EditText) findViewById(R.id.tel);
		quest=Volley.newRequestQueue(this);
		Button next=(Button) findViewById(R.id.next);
		next.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 // Length is checked first: "1380000000" (10 digits) fails here, while
				 // "13800000000" passes on to the pattern.
				 String mobiles = tel.getText().toString();
				    if(mobiles.equals("") || mobiles.length()!=11){
				      
				      Toast.makeText(getApplicationContext(), "请输入正确的手机号!", Toast.LENGTH_SHORT).show();
				      
				    }else{   
				      //通过正则表达式来判断是否符合手机号的规则
				      Pattern p =Pattern.compile("^1\\d{10}$");
				      Matcher m =p.matcher(mobiles);
				      
				      if(m.find()){
				    	  // GetHttpPanDuan validates the number once more with
				    	  // BindingPhone.isMobileNO before any request is sent.
				    	  GetHttpPanDuan();
					   	
					    
				      }else{
				    	  Toast.makeText(getApplicationContext(), "请输入正确的手机号!", Toast.LENGTH_SHORT).show();
				      }
				    }
			}
		});
		
		LinearLayout back = (LinearLayout) findViewById(R.id.back);
	       back.setOnClickListener(new View.OnClickListener(){

	           @Override
	           public void onClick(View v) {
	               startActivity(new Intent(getApplicationContext(),UserLogin1.class));
	               finish();
	           }
	        
	       });
		
	}

    @Override
    public void onBackPressed() {
        startActivity(new Intent(getApplicationContext(),UserLogin1.class));
        finish();
        super.onBackPressed();
    }

	@Override
	protected void onDestroy() {
		quest.stop();
		super.onDestroy();
	}

    private void GetHttpgetYzm_task(String tel) {
		// The map is filled and the request built only on the first call. Later calls re-send the
		// same request with the map as it was left.
		if (getYzm_task == null) {
			getYzm_map.clear();
		
			getYzm_map.put("method","SendCodeForCheck");
			getYzm_map.put("memid", tel);
			getYzm_map.put("strMobile", tel);
			
			getYzm_task = new myHttpRequestVolley(Request.Method.POST,
					"http://pc.mall.example/Api/OpenApi/IntegralPro.ashx", getYzm_map,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							try {
								// Only the exact string "ok" in "message" counts as the code
								// having been sent.
								if (response.optString("message").equals("ok")) {
									Toast.makeText(ZhmmActivity.this,
											"发送成功！", Toast.LENGTH_SHORT)
											.show();
								
								}else{
									Toast.makeText(ZhmmActivity.this, "发送失败！", Toast.LENGTH_SHORT)
											.show();
								
								}

							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							error.printStackTrace();
							Toast.makeText(ZhmmActivity.this, "未知错误，请检查网络",
									Toast.LENGTH_SHORT).show();

						}
					});
			quest.add(getYzm_task);
		} else {
			getYzm_task.setParams(getYzm_map);
			quest.add(getYzm_task);
		}

	}
    private void GetHttpPanDuan(){
		if (!BindingPhone.isMobileNO(tel.getText().toString())){
			Toast.makeText(getApplicationContext(), "请输入正确的手机号", Toast.LENGTH_SHORT).show();
			
		}
		else {
			
			if (panduan_task == null) {
				// The first call fills the map and builds the request around it.
				panduan_map.clear();
				panduan_map.put("method", "ExistMemLoginID");
				panduan_map.put("memloginid", tel.getText().toString());
				panduan_task = new myHttpRequestVolley(Request.Method.POST,
						"http://pc.mall.example/Api/OpenApi/IntegralPro.ashx", panduan_map,
						new Response.Listener<JSONObject>() {
							@Override
							public void onResponse(JSONObject response) {
								try {
									// optBoolean yields false when "message" is missing or not
									// boolean-like, so such replies are treated as no account. The
									// string "true" in any case counts as true.
									if (response.optBoolean("message")) {
										// The second screen is started before the code is
										// requested, and this activity is not finished, so it
										// stays underneath.
										startActivity(new Intent(ZhmmActivity.this,ZhmmActivity2.class).putExtra("tel", tel.getText().toString()));
										GetHttpgetYzm_task(tel.getText().toString());
									}else if(!response.optBoolean("message")){
									Toast.makeText(ZhmmActivity.this,"用户不存在无法找回密码，请注册!", 3).show();
										
									}

								} catch (Exception e) {
									e.printStackTrace();
								}

							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								error.printStackTrace();
								Toast.makeText(ZhmmActivity.this, "未知错误，请检查网络",
										Toast.LENGTH_SHORT).show();

							}
						});
				quest.add(panduan_task);
			} else {
				// The map is cleared and refilled with the current input before setParams, so a
				// repeated check uses the newly typed number.
				panduan_map.clear();
				panduan_map.put("method", "ExistMemLoginID");
				panduan_map.put("memloginid", tel.getText().toString());
				panduan_task.setParams(panduan_map);
				quest.add(panduan_task);
			}	
		}
	
	}
}
