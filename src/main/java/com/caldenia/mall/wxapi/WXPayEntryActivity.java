/*
 * Screen that receives WeChat payment results: onCreate and onNewIntent pass the incoming intent
 * to the WeChat API, which calls back onResp. A successful payment opens the orders screen and
 * closes this one, while any other result marks the page as failed and opens the coin screen. The
 * Volley queue is created in onCreate and stopped in onDestroy.
 */
package com.caldenia.mall.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.belritro.menutree.UserEntity;
import com.belritro.vinj9y.AllordersActivity;
import com.belritro.vinj9y.WyattcoinActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.caldenia.mall.R;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	private IWXAPI api;
	private UserEntity user;
	private JsonObjectRequest getNearshop_task;
	private RequestQueue quest;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		user = new UserEntity(this);
		setContentView(R.layout.pay_result);
		quest = Volley.newRequestQueue(this);
		// The app id comes from the UserEntity built just above, so user must be created first.
		api = WXAPIFactory.createWXAPI(this, user.getWXAPP_ID());
		api.handleIntent(getIntent(), this);
		LinearLayout ly_back = (LinearLayout) findViewById(R.id.back);
		ly_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so that later getIntent calls see the newest result before it
		// is handled.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {

		// 5: 微信支付的回调类型
		if (resp.getType() == 5) {
			if (resp.errCode == 0) {// 支付成功
				Intent intent = new Intent(getApplicationContext(),
						AllordersActivity.class);
				// This is a static field on the target class, assigned before startActivity so
				// that screen can read it when it opens.
				AllordersActivity.isreal = "1";
				intent.putExtra("type", 2);
				intent.putExtra("title", "待发货");
				intent.putExtra("title1", "等待卖家发货");
				startActivity(intent);
				finish();
			} else {// 支付失败
				Toast.makeText(WXPayEntryActivity.this, "取消支付",
						3).show();
				// Failure path: any non-zero error code, including a cancel, lands here and sets
				// the result text before leaving.
				TextView result = (TextView) findViewById(R.id.result);
				result.setText("支付失败");
				Intent intent = new Intent(new Intent(getApplicationContext(),
						WyattcoinActivity.class));
				intent.putExtra("type", "0");
				intent.putExtra("title", "我的悦币");
				startActivityForResult(intent, 0);
				finish();
			}
		}
	}

	@Override
	protected void onDestroy() {
		quest.stop();
		super.onDestroy();
	}
}
