package com.belritro.vinj9y;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.belritro.menutree.UserEntity;
import com.caldenia.mall.R;

/**
 * The guide: shown on the first run only. Entering the mall marks the first run as done.
 */
public class InitActivity extends Activity {
	private UserEntity user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_init);
		user = new UserEntity(this);
		Button init_start = (Button) findViewById(R.id.init_start);
		init_start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				user.setIsFirst(false);
				startActivity(new Intent(InitActivity.this, MainActivity1.class));
				finish();
			}
		});
	}
}
