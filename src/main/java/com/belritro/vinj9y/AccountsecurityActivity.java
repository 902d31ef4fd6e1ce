/*
 * Menu screen that opens AccountsecurityActivity2 for one of two password changes, passing type 1
 * from the first row and type 2 from the second. It closes itself from the back button.
 */
package com.belritro.vinj9y;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.caldenia.mall.R;

public class AccountsecurityActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.accountsecurity);
		Initviews();
	}
	private void Initviews(){
		RelativeLayout relativeLayout1=(RelativeLayout) findViewById(R.id.relativeLayout1);
		relativeLayout1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The type extra decides in AccountsecurityActivity2 whether the login or the
				// payment password is changed; this screen stays on the back stack, so finishing
				// that screen returns here.
				Intent  intent=new Intent(getApplicationContext(),AccountsecurityActivity2.class).putExtra("type", 1);
				AccountsecurityActivity.this.startActivity(intent);
				
			}
		});
		RelativeLayout relativeLayout2=(RelativeLayout)findViewById(R.id.relativeLayout2);
		relativeLayout2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent  intent=new Intent(getApplicationContext(),AccountsecurityActivity2.class).putExtra("type", 2);
				AccountsecurityActivity.this.startActivity(intent);
				
			}
		});
		((LinearLayout)findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				AccountsecurityActivity.this.finish();
				
			}
		});
		
	}

}
