package com.belritro.vinj9y;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldenia.mall.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Personal info: avatar, name and phone passed in by MallActivity, and the entry to the address list.
 */
public class UserInfo extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userinfo);
		initLayout();
	}

	public void initLayout() {
		((LinearLayout) findViewById(R.id.back))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		ImageLoader.getInstance().displayImage(
				getIntent().getStringExtra("headimg"),
				(ImageView) findViewById(R.id.headimg));
		((TextView) findViewById(R.id.name)).setText(getIntent()
				.getStringExtra("Name"));
		((TextView) findViewById(R.id.phone)).setText(getIntent()
				.getStringExtra("phone"));
		// 收货地址
		((RelativeLayout) findViewById(R.id.address))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(UserInfo.this,
								DeliveryAddress1.class).putExtra("source", "UserInfo"));
					}
				});
	}
}
