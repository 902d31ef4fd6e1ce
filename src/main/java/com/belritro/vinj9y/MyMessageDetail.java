/*
 * Shows one member message from the "title", "time" and "content" intent extras and lets the user
 * delete it. The "Guid" extra and the stored username go to a Volley request on a queue created in
 * onCreate and stopped in onDestroy. A "return" of "202" counts as deleted and closes the screen.
 * The back button and back press hand result code 1 to the caller.
 */
package com.belritro.vinj9y;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.belritro.menutree.UserEntity;
import com.caldenia.mall.R;

import org.json.JSONObject;

public class MyMessageDetail extends Activity {
	private RequestQueue quest;
	private JsonObjectRequest deletemessage_task;
	private UserEntity user;
	private String Guid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.mymsg_detail);
		quest=Volley.newRequestQueue(this);
		user=new UserEntity(this);
		
		Guid=getIntent().getStringExtra("Guid");
		initData();
	}

	private void initData() {
		LinearLayout back=(LinearLayout) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Result code 1 is set before finish so the caller receives it.
				setResult(1,getIntent());
				finish();
			}
		});
		
		TextView title=(TextView) findViewById(R.id.title);
		TextView sendtime=(TextView) findViewById(R.id.sendtime);
		TextView content=(TextView) findViewById(R.id.content);
		
		title.setText(getIntent().getStringExtra("title"));
		sendtime.setText(getIntent().getStringExtra("time"));
		content.setText(getIntent().getStringExtra("content"));
		
		//删除
		LinearLayout more=(LinearLayout) findViewById(R.id.more);
		more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DeleteUserMessage();
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		setResult(1,getIntent());
		finish();
		super.onBackPressed();
	}
	
	@Override
	protected void onDestroy() {
		// Stopping the queue halts its dispatchers once the screen goes away.
		quest.stop();
		super.onDestroy();
	}
	
	/**
	 * 删除消息
	 */
	private void DeleteUserMessage() {
		// Passing null as the body makes this JsonObjectRequest a GET. The message id and the
		// username are Uri-encoded into the query string.
		deletemessage_task = new JsonObjectRequest("http://shop.example/api/membermessage/delete/?msgId=" + Uri.encode(Guid) + "&MemLoginID="
				+ Uri.encode(user.getUsername()), null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// 如果删除成功
				if (response.optString("return").equals("202")) {
					Toast.makeText(getApplicationContext(), "删除成功", 3)
							.show();
					MyMessageDetail.this.finish();
				} else {
					Toast.makeText(getApplicationContext(), "删除失败", 3)
							.show();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError e) {
				e.printStackTrace();
				// Network or parse failures reach this listener, and the screen stays open.
				Toast.makeText(MyMessageDetail.this, "未知错误，请检查网络", Toast.LENGTH_SHORT)
						.show();
			}
		});
		quest.add(deletemessage_task);
	}
}
