/*
 * Shows the activity_moreactivity layout and nothing else; it keeps no state of its own.
 */
package com.belritro.vinj9y;

import android.app.Activity;
import android.os.Bundle;

import com.caldenia.mall.R;

public class MoreActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_moreactivity);
	}

}
