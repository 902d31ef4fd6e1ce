package com.belritro.vinj9y;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldenia.mall.R;

/**
 * The result page. Extras are presence flags: "offpay" for an order paid offline, "money" for a refund request, neither for a paid order.
 */
public class PayFinished extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_finished);
		LinearLayout back = (LinearLayout) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView result = (TextView) findViewById(R.id.result);
		if (getIntent().getStringExtra("offpay") != null) {
			result.setText("下单成功，请线下付款");
		} else if (getIntent().getStringExtra("money") != null) {
			result.setText("退款申请已提交");
		} else {
			result.setText("支付成功");
		}
		// 返回首页
		((Button) findViewById(R.id.gohome)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(), MainActivity1.class));
				finish();
			}
		});
	}
}
