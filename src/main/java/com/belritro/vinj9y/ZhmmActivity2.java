/*
 * Second step of password recovery: shows the number passed in the "tel" extra and lets the user
 * request an SMS code, which starts a 60-second countdown. The user then enters that code and the
 * new password twice. Confirm validates the input locally, then asks the server to check the code
 * (CheckMobileCode). Only an "ok" reply leads SaveloginPassword to send the new password in a GET
 * request. On success the screen finishes and opens login. A connectivity check in onCreate shows
 * a dialog when there is no active network. One Volley queue carries every request; onDestroy
 * cancels the countdown timer and stops that queue.
 */
package com.belritro.vinj9y;

import android.net.Uri;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.belritro.menutree.myHttpRequestVolley;
import com.caldenia.mall.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class ZhmmActivity2 extends Activity{
	private EditText check_edit,pwd,sure_pwd;
	private TextView getCode;
	private RequestQueue quest;
	private String tel;
	
	/**
	 * Seconds left in the resend countdown, set back to 60 once the countdown ends.
	 */
	private int recLen = 60;
	/**
	 * A new Timer is created for each countdown; onDestroy cancels it if one exists.
	 */
	private Timer timer;
	private Dialog pBar,dialog;
	
	private Map<String, String> panduanYzm_map = new HashMap<String, String>();// 判断验证码

	private myHttpRequestVolley panduanYzm_task;// 判断验证码

	private myHttpRequestVolley getYzm_task;// 获取验证码
	private Map<String, String> getYzm_map = new HashMap<String, String>();// 获取验证码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhmmactivity2);
		// Running this before the queue is created works because the listeners touch the queue
		// only on later clicks.
		initLayout();
		quest=Volley.newRequestQueue(this);
		// The activity requires a "tel" extra; without any extras, getExtras() returns null and
		// this line throws.
		tel=getIntent().getExtras().getString("tel");
		TextView telnum=(TextView) findViewById(R.id.tel);
		telnum.setText(tel);
        getNetwork();
	}

	@Override
	protected void onDestroy() {
		if (timer != null) {
			timer.cancel();
		}
		quest.stop();
		super.onDestroy();
	}

    private void getNetwork() {
        // With no active network at all, a dialog appears. A network that exists but is not
        // connected only triggers a toast.
        ConnectivityManager mConnectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        if (mNetworkInfo != null) {
            if (!mNetworkInfo.isConnected()) {
                Toast.makeText(getApplicationContext(), "网络不通", Toast.LENGTH_SHORT).show();
            }
        }else {
            dialog = new Dialog(this, R.style.dialog);
            dialog.setContentView(R.layout.dialog_internet);
            Window dialogWindow =dialog.getWindow();
            dialogWindow.setGravity(Gravity.CENTER);
            Button ok = (Button) dialog.findViewById(R.id.ok);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Re-checks after dismissing, so the dialog appears again while there is still
                    // no active network.
                    getNetwork();
                }
            });
            Button no = (Button) dialog.findViewById(R.id.no);
            no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // The other button opens the system settings screen instead.
                    Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                    startActivity(intent);
                }
            });
            dialog.show();
        }
    }


	public void initLayout()
	{
		check_edit=(EditText) findViewById(R.id.check);
		pwd=(EditText) findViewById(R.id.pwd);
		sure_pwd=(EditText) findViewById(R.id.sure_pwd);
		getCode=(TextView) findViewById(R.id.zhsend);
		getCode.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// The countdown starts at once, whatever the server later answers.
				GetHttpgetYzm_task(tel);
				sendtime();
			}
		});
	   Button qd=(Button) findViewById(R.id.qd);
	   qd.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				
				String checkCode=check_edit.getText().toString();
				String newPwd=pwd.getText().toString();
				String surePwd=sure_pwd.getText().toString();
				// Checks run in order: all fields filled, both passwords equal, then length 6 to
				// 20 with no special characters or spaces. For example, "abc123" passes, "abc12"
				// fails on length and "abc 123" fails on the space.
				if(checkCode.equals("")||newPwd.equals("")||surePwd.equals("")){
					Toast.makeText(ZhmmActivity2.this, "请完善信息!", 3).show();
					return;
				}
				if(!newPwd.equals(surePwd)){
					Toast.makeText(ZhmmActivity2.this, "两次密码不一致!", 3).show();
				}else{
					
					if(newPwd.length()<6 || newPwd.length()>20 || hasSpecialCharacter(newPwd)==true || newPwd.indexOf(" ")!= -1)
				{
					Toast.makeText(getApplicationContext(), "密码格式不正确,请输入6-20个字符!", Toast.LENGTH_SHORT).show();
				}
				else
				if(surePwd.length()<6 || surePwd.length()>20 || hasSpecialCharacter(surePwd)==true || surePwd.indexOf(" ")!= -1)
				{
					Toast.makeText(getApplicationContext(), "密码格式不正确,请输入6-20个字符!", Toast.LENGTH_SHORT).show();
					
				}
				
				else
				GetHttppanduanYzm_task();

			}

			}
		});
	   LinearLayout mBack = (LinearLayout) findViewById(R.id.back);
       mBack.setOnClickListener(new View.OnClickListener(){

           @Override
           public void onClick(View v) {
               finish();
            
           }
        
       });
	}
	private void GetHttpgetYzm_task(String tel) {
		// As in the first-step screen, the map is filled only when the request is first built.
		// Later clicks re-send the cached request with that same map.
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
								if (response.optString("message").equals("ok")) {
									Toast.makeText(ZhmmActivity2.this,
											"发送成功！", Toast.LENGTH_SHORT)
											.show();
								
								}else{
									Toast.makeText(ZhmmActivity2.this, "发送失败！", Toast.LENGTH_SHORT)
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
							Toast.makeText(ZhmmActivity2.this, "未知错误，请检查网络",
									Toast.LENGTH_SHORT).show();

						}
					});
			quest.add(getYzm_task);
		} else {
			getYzm_task.setParams(getYzm_map);
			quest.add(getYzm_task);
		}

	}
	/**
	 * find() returns true if even one listed ASCII or full-width punctuation mark, or any
	 * whitespace, occurs anywhere. For example, "pass.word1" is rejected, while "pass_word1"
	 * passes because '_' is not in the class.
	 */
	public static boolean hasSpecialCharacter(String str) {
		  String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？\\s]+";
		  Pattern pattern = Pattern.compile(regEx);
		  Matcher matcher = pattern.matcher(str);
		  return matcher.find();
	}
private void GetHttppanduanYzm_task() {
		
		// Refilled on every call so the code typed at that moment is sent, including when the
		// cached request is reused.
		panduanYzm_map.clear();
		panduanYzm_map.put("method", "CheckMobileCode");
		panduanYzm_map.put("Mobile", tel);
		panduanYzm_map.put("key", check_edit.getText().toString());
		panduanYzm_map.put("MemID","");
		if (panduanYzm_task == null) {
			panduanYzm_task = new myHttpRequestVolley(Request.Method.POST,
					"http://pc.mall.example/Api/OpenApi/IntegralPro.ashx", panduanYzm_map,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							try {
								// Only "ok" moves on to saving the password; any other message is
								// reported as a wrong or expired code.
								if (response.optString("message").equals("ok")) {
								    SaveloginPassword();

								}else{
									Toast.makeText(ZhmmActivity2.this,
											"验证码填写错误或失效!", Toast.LENGTH_SHORT).show();
								}
								
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							error.printStackTrace();
							Toast.makeText(ZhmmActivity2.this, "服务器异常", Toast.LENGTH_SHORT).show();
						}
					});
			quest.add(panduanYzm_task);
		} else {
			panduanYzm_task.setParams(panduanYzm_map);
			quest.add(panduanYzm_task);
		}
	}

	private JsonObjectRequest savePassword;
    void SaveloginPassword() {
        // Cleared on each call, so a fresh request is built with the current number and password.
        savePassword = null;
        if (savePassword == null) {
            savePassword = new JsonObjectRequest("http://app.mall.example/api/updatepwd/?loginId="+ tel
                    +"&strPwd="+Uri.encode(pwd.getText().toString()), null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject mresponse) {
                    // The server signals success with "return" equal to "1"; this screen then
                    // finishes and the login screen opens.
                    if(mresponse.optString("return").equals("1")){
                        Toast.makeText(ZhmmActivity2.this, "修改成功!", Toast.LENGTH_SHORT).show();
                       finish();
                        Intent x = new Intent(ZhmmActivity2.this, UserLogin1.class);
                        startActivity(x);
                    }else{
                        Toast.makeText(ZhmmActivity2.this, "修改失败!", Toast.LENGTH_SHORT).show();

                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();

                    Toast.makeText(ZhmmActivity2.this, "服务器异常", Toast.LENGTH_SHORT).show();

                }
            });
            quest.add(savePassword);
        } else {
            quest.add(savePassword);
        }

    }
    private void sendtime() {
		// The text view is made unclickable, so no second countdown starts while one is running.
		if(recLen>0)
		{

			getCode.setClickable(false);
			timer=new Timer();
			TimerTask task=new TimerTask() {
				public void run(){
					// TimerTask runs on the timer's own thread, so the view updates are posted to
					// the UI thread.
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							// First tick at 1 s sets recLen to 59. The 60 s tick shows 0, and the
							// 61 s tick takes this branch: it resets the label, stops the timer,
							// restores 60 and re-enables the button.
							if(recLen<1)
							{
								getCode.setText("再次获取 ");
								timer.cancel();
								recLen=60;
								getCode.setClickable(true);
							}else
							{
								recLen--;
								getCode.setText(recLen+"秒后获取");
							}
							
						}
					});
				}
			};
			timer.schedule(task, 1000,1000);
		}
	}
}
