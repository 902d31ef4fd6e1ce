/*
 * Changes either the login password (type 1) or the payment password (type 2) from three fields:
 * old password, new password and confirmation. The save button validates the input first. For type
 * 2 it calls the payment-password endpoint directly. For any other type it first posts the old
 * password to the login endpoint through AsyncDataLoader and, on a return of 200, calls
 * SaveloginPassword or SavejyPassword according to type. Both save methods queue a Volley GET with
 * URL-encoded parameters and read the return field of the reply.
 */
package com.belritro.vinj9y;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.belritro.menutree.AsyncDataLoader;
import com.belritro.menutree.HttpOperator;
import com.belritro.menutree.UserEntity;
import com.caldenia.mall.R;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountsecurityActivity2 extends Activity {
	private UserEntity user;
	private RequestQueue quest;
	private Dialog pBar;
	private EditText text1,text2,text3;
	private JsonObjectRequest savePassword;
	int type=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.accountsecurity2);
		Initviews();
		
	}
	private void Initviews(){
		quest = Volley.newRequestQueue(this);
		// getExtras() must not be null, so callers have to send the type extra; type picks the
		// hints below and which endpoint is finally called.
		type=this.getIntent().getExtras().getInt("type");
		user=new UserEntity(this);
		text1=(EditText) findViewById(R.id.text1);
		text2=(EditText) findViewById(R.id.text2);
		text3=(EditText) findViewById(R.id.text3);
		if(type==1){
			text1.setHint("原始登录密码");
			text2.setHint("新登录密码");
			text3.setHint("确认新登录密码");
			
		}else if(type==2){
			text1.setHint("原始交易密码");
			text2.setHint("新交易密码");
			text3.setHint("确认新交易密码");		
		}

		((LinearLayout)findViewById(R.id.save11)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				String value1=text1.getText().toString();
				String value2=text2.getText().toString();
				String value3=text3.getText().toString();
				// Checks run in order and only the first failure is shown: new password 6 to 20
				// characters with no listed special or whitespace character, the same for the
				// confirmation, then all three fields non-empty, then equality. For example, abc12
				// fails the first check, while abc123 and abc124 pass the format checks and fail
				// on the mismatch.
				if(value2.length() < 6 || value2.length() > 20||AccountsecurityActivity2.hasSpecialCharacter(value2) || value2.indexOf(" ")!=-1)
				{
					Toast.makeText(getApplicationContext(),"密码格式不正确,请输入6-20个字符!", Toast.LENGTH_SHORT).show();
				}
				else if(value3.length() < 6 || value3.length() > 20 ||AccountsecurityActivity2.hasSpecialCharacter(value3) || value3.indexOf(" ")!=-1)
				{
					Toast.makeText(getApplicationContext(),"密码格式不正确,请输入6-20个字符!", Toast.LENGTH_SHORT).show();
				}else if(value1.equals("")||value2.equals("")||value3.equals("")){
					Toast.makeText(AccountsecurityActivity2.this, "请完善信息!", Toast.LENGTH_LONG).show();
				}else if(!value2.equals(value3)){
					Toast.makeText(AccountsecurityActivity2.this, "输入密码不一致!", Toast.LENGTH_LONG).show();
				}else if(type==2){
					// 原交易密码由修改接口校验, 每次按本次输入重新请求
					savePassword=null;
					SavejyPassword(value1, value2);
				}else{
					// The old login password is verified by a login request on a background
					// loader, and the change itself is sent from login_task.onFinish.
					new AsyncDataLoader(login_task).execute();
				}

				
			}
		});
		((LinearLayout)findViewById(R.id.back11)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				AccountsecurityActivity2.this.finish();
				
			}
		});
		
	}
	@Override
	protected void onDestroy() {
		// Stops the queue's dispatchers so requests still pending are not processed after the
		// activity is gone.
		quest.stop();
		super.onDestroy();
	}
	/**
	 * Sends the user name and the old and new login passwords as URL-encoded query parameters. The
	 * request is cached in savePassword and re-queued unchanged while non-null, so callers reset
	 * it to null to send new values. A return of 200 finishes this screen and opens the login
	 * screen; any other return is shown as a wrong old password.
	 */
	void SaveloginPassword(String old ,String news){
		if(savePassword==null)
		  {
		  savePassword=new JsonObjectRequest("http://api.mall.example/api/updateloginpwd/?MemLoginID="+Uri.encode(user.getUsername())+"&oldPwd="+Uri.encode(old)+"&newPwd="+Uri.encode(news),null, new Response.Listener<JSONObject>() {
			
					@Override
					public void onResponse(JSONObject mresponse) {
						if (AccountsecurityActivity2.this.pBar != null) {
							AccountsecurityActivity2.this.pBar.dismiss();
						}
						String My_return=mresponse.optString("return");
						 if(My_return.equals("200")){
							 Toast.makeText(AccountsecurityActivity2.this, "修改成功!", Toast.LENGTH_SHORT).show();
							 AccountsecurityActivity2.this.finish();
							 Intent x=new Intent(AccountsecurityActivity2.this,UserLogin1.class);
							 AccountsecurityActivity2.this.startActivity(x);
						 }else{
							 Toast.makeText(AccountsecurityActivity2.this, "原登录密码错误!", Toast.LENGTH_SHORT).show();
						 }
						
						
					}

		},
				   new Response.ErrorListener() {
			
					@Override
					public void onErrorResponse(VolleyError error) {
						if (AccountsecurityActivity2.this.pBar != null) {
							AccountsecurityActivity2.this.pBar.dismiss();
						}
						error.printStackTrace();
						Toast.makeText(AccountsecurityActivity2.this, "服务器异常", Toast.LENGTH_SHORT).show();
					}
		  });
		  quest.add(savePassword);
		  }else{
			  quest.add(savePassword);
		  }
		
		
	}
	/**
	 * Follows the same flow as SaveloginPassword, but sends the new value as PayPwd to the payment
	 * endpoint; success only finishes this screen.
	 */
	void SavejyPassword(String old ,String news){
		if(savePassword==null)
		  {
		  savePassword=new JsonObjectRequest("http://api.mall.example/api/updatepaypwd/?MemLoginID="+Uri.encode(user.getUsername())+"&oldPwd="+Uri.encode(old)+"&PayPwd="+Uri.encode(news),null, new Response.Listener<JSONObject>() {
			
					@Override
					public void onResponse(JSONObject mresponse) {
						if (AccountsecurityActivity2.this.pBar != null) {
							AccountsecurityActivity2.this.pBar.dismiss();
						}
						String My_return=mresponse.optString("return");
						 if(My_return.equals("200")){
							 Toast.makeText(AccountsecurityActivity2.this, "修改成功!", Toast.LENGTH_SHORT).show();
							 AccountsecurityActivity2.this.finish();
						 }else{
							 Toast.makeText(AccountsecurityActivity2.this, "原交易密码错误!", Toast.LENGTH_SHORT).show();
						 }
						
						
					}

		},
				   new Response.ErrorListener() {
			
					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
						Toast.makeText(AccountsecurityActivity2.this, "服务器异常", Toast.LENGTH_SHORT).show();
					}
		  });
		  quest.add(savePassword);
		  }else{
			  quest.add(savePassword);
		  }		
		
	}
	//校验密码是否含有特殊字符或空白
		public static boolean hasSpecialCharacter(String str) {
			// The character class covers ASCII and full-width punctuation plus whitespace, and
			// find() succeeds on any single such character anywhere; for example, abc_123 passes
			// because underscore and letters are not listed, while abc!123 or abc 123 match.
			String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？\\s]+";
			Pattern p = Pattern.compile(regEx); 
			Matcher m = p.matcher(str);
			return m.find(); 
		}
		
		
		/**
		 * result carries the raw login reply from onStart to onFinish; it starts empty, so a reply
		 * that never arrives fails JSON parsing.
		 */
		AsyncDataLoader.Callback login_task = new AsyncDataLoader.Callback() {
			String result="";

			@Override  
			public void onStart() {
				// Only text1, the old password, is sent as Pwd, together with the stored user
				// name; the other two fields are read but not sent.
				String name=text1.getText().toString();
				String pwd=text2.getText().toString();
				String birth=text3.getText().toString();
				HttpOperator http = new HttpOperator(AccountsecurityActivity2.this);
				Map<String,String> param = new HashMap<String,String>();//封装参数
				param.put("MemLoginID", user.getUsername()); // 会员登录名
				param.put("Pwd", name); // 密码
				param.put("RememberMe", "true");
				//发出post请求，并传送相应参数，获取JSON数据。
				result = http.executePost("http://api.mall.example/api/account/login/", param); 	
				
			}

			@Override
			public void onPrepare() {
				pBar = new Dialog(AccountsecurityActivity2.this, R.style.dialog);
				pBar.setContentView(R.layout.progress);
				pBar.show();
				
			}

			@Override
			public void onFinish() {
				JSONObject json;
				try {
					// A reply that is not a JSON object throws JSONException and is shown as a
					// server error after the dialog is dismissed.
					json = new JSONObject(result);
					String my_result=json.optString("return");
					//会员登录成功
					if(my_result.equals("200"))
					{
						String name=text1.getText().toString();
						String pwd=text2.getText().toString();
						String birth=text3.getText().toString();					
						// Clearing the cached request makes the save method build a new one from
						// the current field values; the progress dialog stays open until that
						// request answers.
						savePassword=null;
						if (type == 1) {
							SaveloginPassword(name, pwd);
						} else {
							SavejyPassword(name, pwd);
						}
					 //会员登录不成功
					}else { 
						if (pBar != null) {
							pBar.dismiss();//关闭进度条
						}
						Toast.makeText(getApplicationContext(),"原始密码错误!", Toast.LENGTH_LONG).show(); //提示信息
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if (pBar != null) {
						pBar.dismiss();
					}
					Toast.makeText(getApplicationContext(),"服务器异常", Toast.LENGTH_LONG).show();
				}
				
			}
		};
		

}
