/*
 * Shows the details of one refund request. The status text, shop name and status icon come from
 * intent extras. The amount, reason, explanation and apply time come from a Volley request keyed
 * by the "Guid" extra. The request queue is created when the views are set up and stopped in
 * onDestroy.
 */
package com.belritro.vinj9y;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.caldenia.mall.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReturnMoneyOKActivity extends Activity {
    /**
     * Created in Initviews and stopped in onDestroy.
     */
    private RequestQueue quest ;
    private JsonObjectRequest getorderDetail_task;
    private String Guid;
	private  ImageView img;

	private ImageView returnMoney_iamg;
	private TextView text1, text2, text3, text4, tetx5,state;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.returnmoneyok);
		Initviews();
	}
	@Override
	protected void onDestroy() {
		quest.stop();
		super.onDestroy();
	}
    private void Initviews() {

    	quest = Volley.newRequestQueue(this);
        Guid = getIntent().getStringExtra("Guid");
        // Volley delivers the response on the main thread after onCreate returns, so the text
        // views looked up below are already set when onResponse fills them.
        getorderDetail(Guid);
		returnMoney_iamg = (ImageView) findViewById(R.id.returnMoney_iamg);
		state=(TextView) findViewById(R.id.returnMoney_state);
		state.setText(getIntent().getStringExtra("state"));
		text1 = (TextView) findViewById(R.id.money);//退款金额
		text2 = (TextView) findViewById(R.id.shopname);//商店名称
		text2.setText(getIntent().getStringExtra("shopname"));
		text3 = (TextView) findViewById(R.id.reason);//退款缘由
		text4 = (TextView) findViewById(R.id.explain);//退款说明
		tetx5 = (TextView) findViewById(R.id.sqtime);//申请时间

		// Types "0" and "2" both show the cirle image and "1" shows the wait image. Any other
		// value leaves the layout's background.
		if(getIntent().getStringExtra("type").equals("0")){
			returnMoney_iamg.setBackgroundResource(R.drawable.cirle);
		}
		if(getIntent().getStringExtra("type").equals("1")){
			returnMoney_iamg.setBackgroundResource(R.drawable.wait);
		}
		if(getIntent().getStringExtra("type").equals("2")){
			returnMoney_iamg.setBackgroundResource(R.drawable.cirle);
		}

		((LinearLayout) findViewById(R.id.returnMoneyOKback)).setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});
    }
    public void getorderDetail(String guid){
		getorderDetail_task =  new JsonObjectRequest("http://mall.example/api/refund/?guid="+guid,
    			null,new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject mresponse) {
						// Only the first entry of the "Refund" array is used. A missing or empty
						// array returns early and leaves the detail fields as the layout has them.
						JSONArray array = mresponse.optJSONArray("Refund");
						JSONObject object = array == null ? null : array.optJSONObject(0);
						if (object == null) {
							return;
						}

							// optString gives "" for a missing key, so absent fields show as blank
							// rather than failing.
							text1.setText(object.optString("RefundMoney"));
							text3.setText(object.optString("RefundReasonContent"));
							text4.setText(object.optString("RefundContent"));
							tetx5.setText(object.optString("ApplyTime"));
						}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A failed request only logs and shows a toast, and the detail fields keep
						// their layout values.
						error.printStackTrace();
						Toast.makeText(ReturnMoneyOKActivity.this, "未知错误，请检查网络", Toast.LENGTH_SHORT).show();
					} 
				}
		);
    	quest.add(getorderDetail_task);
	}
}
