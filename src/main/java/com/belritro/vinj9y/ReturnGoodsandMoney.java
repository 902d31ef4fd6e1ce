/*
 * Collects a return-goods-and-refund request and posts it. The order Guid, shop id and amount
 * arrive as intent extras. The refund reason is chosen in ReturnGoodsandMoneyDialogActivity and
 * read back from that class's static `content` and `id` fields. onResume shows the chosen reason
 * text. Submitting needs a non-empty reason id. An AsyncDataLoader callback builds the form in
 * onStart and posts it, keeps the reply in field `s`, and onFinish parses that reply to decide the
 * toast and whether to close.
 */
package com.belritro.vinj9y;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belritro.menutree.AsyncDataLoader;
import com.belritro.menutree.HttpOperator;
import com.belritro.menutree.UserEntity;
import com.caldenia.mall.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReturnGoodsandMoney extends Activity {
	private EditText editText;
	private String OrderID,RefundType,RefundMoney,LogisticName,LogisticNumber,ShopID;
	private TextView text1;
	private UserEntity user;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.returngoodsandmoney);
		editText = (EditText)findViewById(R.id.returnGoodsAndMoney_editText);
		OrderID = this.getIntent().getStringExtra("Guid");
		ShopID = this.getIntent().getStringExtra("shopid");
		// The refund type is fixed at "0", and the logistics name and number are sent empty.
		RefundType = "0";
		RefundMoney = this.getIntent().getStringExtra("money");
		LogisticName = "";
		LogisticNumber = "";
		user = new UserEntity(this);
	
		text1 = (TextView)findViewById(R.id.text1);
		
		
	}
	/**
	 * Dispatches by view id for back, opening the reason picker, and submitting.
	 */
	public void myClick(View v){
		switch (v.getId()) {
		case R.id.returnGoodsAndMoney_back: finish(); break;
		case R.id.returnGoodsAndMoney_relative:
			Intent intent = new Intent(this.getApplicationContext(), ReturnGoodsandMoneyDialogActivity.class);
			startActivity(intent);
			break;
		case R.id.returnGoodsAndMoney: 
			// The reason id lives in a static field, so any id set earlier in the process,
			// including the first reason the picker preselects once its list loads, counts as
			// chosen.
			if(!ReturnGoodsandMoneyDialogActivity.id.equals("")){
             new AsyncDataLoader(submitreturngood_task).execute();
			}
			else{
				Toast.makeText(this, "请选择退款原因", Toast.LENGTH_LONG).show();
			}
			break;

		}
		
	}
	AsyncDataLoader.Callback submitreturngood_task =new AsyncDataLoader.Callback() {
		String s;
		@Override
		public void onPrepare() {
			
		}

		@Override
		public void onStart() {
			HttpOperator http = new HttpOperator(ReturnGoodsandMoney.this);
			Map<String,String> map = new HashMap<String, String>();
			map.put("OrderID", OrderID);
			map.put("RefundType", RefundType);
			map.put("RefundMoney", RefundMoney);
			String content = editText.getText().toString();
			map.put("RefundContent", content);
			map.put("RefundReason", ReturnGoodsandMoneyDialogActivity.id);
			map.put("RefundImg", "");
			map.put("MemLoginID", user.getUsername());
            try {
				// Only ShopID is URL-encoded, as UTF-8. Every other field goes into the map as it
				// is.
				map.put("ShopID", URLEncoder.encode(ShopID,"utf-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
            map.put("LogisticName", LogisticName);
			map.put("LogisticNumber", LogisticNumber);			
			// The reply string is kept in `s` so that onFinish can read it.
			s=http.executePost("http://mall-api.example/api/order/Returnofgoods2", map);
		}

		@Override
		public void onFinish() {
			try {
				// A null reply is parsed as "", which throws JSONException and shows the failure
				// toast. A reply missing "return" reads as false and also counts as a failure.
				JSONObject object = new JSONObject(s == null ? "" : s);
				Boolean temp =object.optBoolean("return");
				if(temp){
					Toast.makeText(ReturnGoodsandMoney.this, "申请成功", 3).show();
					finish();
				}
				else{
					Toast.makeText(ReturnGoodsandMoney.this, "申请失败", 3).show();
				}
			
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(ReturnGoodsandMoney.this, "申请失败", 3).show();
			}
	
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Runs after the reason picker closes and this screen resumes, so the picked reason's text
		// appears in text1.
		if(!ReturnGoodsandMoneyDialogActivity.content.equals("")){
		   text1.setText(ReturnGoodsandMoneyDialogActivity.content);
		}
	}

}
