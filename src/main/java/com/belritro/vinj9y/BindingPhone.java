package com.belritro.vinj9y;

import android.app.Activity;
import android.app.Dialog;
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
import com.android.volley.toolbox.Volley;
import com.belritro.menutree.UserEntity;
import com.belritro.menutree.myHttpRequestVolley;
import com.caldenia.mall.R;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Binds a phone number to the logged-in account with an SMS code (started from SafeManager).
 */
public class BindingPhone extends Activity {
	EditText tel,yzm;
	private Map<String, String> getYzm_map = new HashMap<String, String>();
	private Map<String, String> panduanYzm_map = new HashMap<String, String>();
	private myHttpRequestVolley getYzm_task;
	private myHttpRequestVolley panduanYzm_task;
	private RequestQueue quest;
	private Dialog mpBar;
	private UserEntity user;

	/**
	 * A phone number: 1 followed by ten digits.
	 */
	public static boolean isMobileNO(String mobiles) {
		Pattern p = Pattern.compile("^1\\d{10}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bindingphone);
		Initview();
	}

	private void Initview(){
		user = new UserEntity(this);
		tel = (EditText) findViewById(R.id.tel);
		yzm = (EditText) findViewById(R.id.yzm);
		quest = Volley.newRequestQueue(this);
		((TextView)findViewById(R.id.send)).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String aa = tel.getText().toString();
				if (isMobileNO(aa)) {
					GetHttpgetYzm_task(aa);
				} else {
					Toast.makeText(getApplicationContext(),
							"请输入正确的手机号!", Toast.LENGTH_SHORT).show();
				}
			}
		});
		((Button)findViewById(R.id.next)).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String aa = tel.getText().toString();
				String bb = yzm.getText().toString();
				mpBar = new Dialog(BindingPhone.this,R.style.dialog);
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

	// 校验验证码; 带上 MemID 时服务器把手机号绑定到该会员
	private void GetHttppanduanYzm_task(String tel,String yzm) {

		panduanYzm_map.clear();
		panduanYzm_map.put("method", "CheckMobileCode");
		panduanYzm_map.put("Mobile", tel);
		panduanYzm_map.put("key", yzm);
		panduanYzm_map.put("MemID", user.getUsername());

		if (panduanYzm_task == null) {

			panduanYzm_task = new myHttpRequestVolley(Request.Method.POST,
					"http://pc.mall.example/Api/OpenApi/IntegralPro.ashx", panduanYzm_map,
					new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject json) {
							if (mpBar != null) {
								mpBar.dismiss();
							}
							if (json.optString("message").equals("ok")) {
								Toast.makeText(BindingPhone.this, "绑定成功",
										Toast.LENGTH_SHORT).show();
								finish();
							} else {
								Toast.makeText(BindingPhone.this, "验证码填写错误或失效!",
										Toast.LENGTH_SHORT).show();
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError arg0) {
							arg0.printStackTrace();
							if (mpBar != null) {
								mpBar.dismiss();
							}
						}
					});
			quest.add(panduanYzm_task);
		} else {
			panduanYzm_task.setParams(panduanYzm_map);
			quest.add(panduanYzm_task);
		}
	}

	// 发送验证码
	private void GetHttpgetYzm_task(final String memid) {

		getYzm_map.clear();
		getYzm_map.put("method", "SendCodeForCheck");
		getYzm_map.put("memid", memid);
		getYzm_map.put("strMobile", memid);

		if (getYzm_task == null) {
			getYzm_task = new myHttpRequestVolley(Request.Method.POST,
					"http://pc.mall.example/Api/OpenApi/IntegralPro.ashx",
					getYzm_map, new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject json) {
							if (json.optString("message").equals("ok")) {
								Toast.makeText(BindingPhone.this, "发送成功！",
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(BindingPhone.this, "发送失败！",
										Toast.LENGTH_SHORT).show();
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError arg0) {
							arg0.printStackTrace();
							Toast.makeText(BindingPhone.this, "未知错误，请检查网络",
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
