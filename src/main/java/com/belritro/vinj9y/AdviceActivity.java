/*
 * Lets the user submit feedback text to a message-board service. Tapping more reads the EditText
 * and calls getsubmit_advice, which builds a Volley GET with the text and the stored user name
 * URL-encoded in the query and adds it to the activity's queue. A return of 202 finishes the
 * screen, and any other return shows a failure toast. GetHttpSubmit holds a separate POST path
 * through myHttpRequestVolley that reuses one request and the map field.
 */
package com.belritro.vinj9y;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.belritro.menutree.UserEntity;
import com.belritro.menutree.myHttpRequestVolley;
import com.caldenia.mall.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AdviceActivity extends Activity {
	private RequestQueue quest;
	private Context mContext;
	private UserEntity user;
	private EditText content_msg;
	private myHttpRequestVolley  msgsubmit_task=null;
	private String con_msg;
	
	Map<String,String> map = new HashMap<String,String>();//封装参数
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext=this;
		user=new UserEntity(mContext);
		quest = Volley.newRequestQueue(mContext);
		setContentView(R.layout.adviceactivity);
		Initviews();
		
	}
	@Override
	protected void onDestroy() {
		// Stops the queue's dispatchers when the screen is destroyed, so queued submissions are
		// not processed afterwards.
		quest.stop();
		super.onDestroy();
	}
	private void Initviews(){
		content_msg=(EditText) findViewById(R.id.content_msg);
		((LinearLayout)findViewById(R.id.more)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				con_msg=content_msg.getText().toString();
				getsubmit_advice(con_msg);
				
			}
		});
		((LinearLayout)findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {				
				AdviceActivity.this.finish();
				
			}
		});
		
	}
	/**
	 * The request is built once with the map field and re-queued on later calls; before each send
	 * the map is cleared and refilled with the current con_msg and user name.
	 */
	private void GetHttpSubmit(){
		if (msgsubmit_task == null){
			map.clear();
			map.put("MemLoginID", user.getUsername()); // 会员登录名
			map.put("Title", "建议反馈");
			map.put("Content", con_msg);
			map.put("ReplyUser", user.getUsername());		
			msgsubmit_task = new myHttpRequestVolley(Request.Method.POST, "http://api.mall.example/api/messageboard/", map, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
			}

		  }, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				error.printStackTrace();
				Toast.makeText(mContext, "网路异常，请检查网络", Toast.LENGTH_SHORT).show();	
			   }
		  } );
			quest.add(msgsubmit_task);
		}else{
			map.clear();
			map.put("MemLoginID", user.getUsername()); // 会员登录名
			map.put("Title", "建议反馈");
			map.put("Content", con_msg);
			map.put("ReplyUser", user.getUsername());	
			quest.add(msgsubmit_task);
		}
	
	}
	//网站提交
	JsonObjectRequest getsubmit_advice;
	public void getsubmit_advice(String aa)
	{
		
		  // A new request is created on every call, so each tap sends the current text, including
		  // an empty one; success is signalled by a return value of 202, not 200.
		  getsubmit_advice=new JsonObjectRequest("http://api.mall.example/api/messageboardNew?messageContent="+Uri.encode(aa)+"&MemLoginID="+Uri.encode(user.getUsername()),null, new Response.Listener<JSONObject>() {
				
			    @Override
			    public void onResponse(JSONObject mresponse) {
				   String My_return=mresponse.optString("return");
				   if(My_return.equals("202"))
				   {
					   Toast.makeText(mContext, "添加成功", 3).show();
					   AdviceActivity.this.finish();
					   
				   }else
				   {
					   Toast.makeText(mContext, "添加失败", 3).show();
				   }
			    }
		  },
			   new Response.ErrorListener() {
					
			    @Override
			    public void onErrorResponse(VolleyError error) {
			    	error.printStackTrace();
			    	Toast.makeText(mContext, "网路异常，请检查网络", Toast.LENGTH_SHORT).show();
			    }
		  });
		  quest.add(getsubmit_advice);


	}



}
