/*
 * Shows the about screen with a back button and a more button that opens a popup menu near the top
 * of the screen. The popup is built afresh on each tap of more. Each of its four entries dismisses
 * it, starts another activity and finishes this one, so the about screen is replaced rather than
 * kept on the back stack. The second and third entries read the islogin flag from the default
 * shared preferences and, when it is false, open the login screen with an extra whose key names
 * the intended destination.
 */
package com.belritro.vinj9y;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.example.fangJDSliding.CatalogueActivity;
import com.caldenia.mall.R;

public class AboutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		((LinearLayout)findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				AboutActivity.this.finish();

			}
		});
		
		((LinearLayout)findViewById(R.id.more)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {		
				View contentView = LayoutInflater.from(getApplicationContext()).inflate(
						R.layout.window_short, null);
				final PopupWindow pw = new PopupWindow(contentView,
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				// A non-null background is what lets the focusable popup close on an outside touch
				// or the back key.
				pw.setBackgroundDrawable(new BitmapDrawable());
				pw.setFocusable(true);
				// rect.top is the top of the visible window area, below the status bar, and serves
				// as the vertical origin of the popup.
				Rect rect = new Rect();
				AboutActivity.this.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
				// Offset of 50dp minus 5 pixels; for example, density 2.0 gives 100 - 5 = 95 px
				// below the visible frame's top.
				int pwHeight = (int)(50*getResources().getDisplayMetrics().density-5);
				int x = getWindowManager().getDefaultDisplay().getWidth();
				// Measuring with UNSPECIFIED specs before showing gives the menu layout its
				// natural width, which would read as zero before any measure pass.
				contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
						View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
				int y = ((LinearLayout)contentView.findViewById(R.id.linearLayout)).getMeasuredWidth();
				// With Gravity.TOP the x offset counts from the left edge, so (screenWidth -
				// menuWidth) / 2 centres the popup; for example, 1080 and 400 give 340.
				pw.showAtLocation(findViewById(R.id.mall_setting), Gravity.TOP,
						((x-y)/2),rect.top+pwHeight);
				
				((LinearLayout)contentView.findViewById(R.id.menu1)).setOnClickListener(new View.OnClickListener() {			
					@Override
					public void onClick(View v) {
						Intent intent =new Intent(getApplicationContext(),MainActivity1.class);
						pw.dismiss();
						AboutActivity.this.startActivity(intent);
						AboutActivity.this.finish();

					}
				});
				((LinearLayout)contentView.findViewById(R.id.menu2)).setOnClickListener(new View.OnClickListener() {			
					@Override
					public void onClick(View v) {
						// islogin defaults to false when it was never stored, so a user who has
						// not logged in is sent to the login screen.
						SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()); 
						boolean islogin = sharedPreferences.getBoolean("islogin", false);
						pw.dismiss();
						if(islogin){
							Intent intent3 = new Intent(getApplicationContext(),
									MallActivity.class);
							AboutActivity.this.startActivity(intent3);
						}else{
							Intent intent = new Intent(getApplicationContext(),
									UserLogin1.class);
							// Only the extra's key differs from the cart entry's, which uses cart;
							// the value is empty in both.
							intent.putExtra("mall","");
							AboutActivity.this.startActivity(intent);
						}
						
						AboutActivity.this.finish();

					}
				});
			
				((LinearLayout)contentView.findViewById(R.id.menu3)).setOnClickListener(new View.OnClickListener() {			
					@Override
					public void onClick(View v) {
						SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()); 
						boolean islogin = sharedPreferences.getBoolean("islogin", false);
						pw.dismiss();
						if(islogin){
							Intent intent2 = new Intent(getApplicationContext(),
									CartActivity2.class);
							AboutActivity.this.startActivity(intent2);
						}else{
							Intent intent = new Intent(getApplicationContext(),
									UserLogin1.class);
							intent.putExtra("cart","");
							AboutActivity.this.startActivity(intent);
						}
													
						AboutActivity.this.finish();

					}
				});
				((LinearLayout)contentView.findViewById(R.id.menu4)).setOnClickListener(new View.OnClickListener() {			
					@Override
					public void onClick(View v) {
						Intent  intent4=new Intent(getApplicationContext(),CatalogueActivity.class);
						pw.dismiss();
						AboutActivity.this.startActivity(intent4);
						AboutActivity.this.finish();

					}
				});
				
			}
		});
		
	}
}
