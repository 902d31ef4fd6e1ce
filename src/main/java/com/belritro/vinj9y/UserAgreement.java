/*
 * Shows the user agreement page with a back button and a "more" button that opens a small popup
 * menu. Each press of "more" inflates a new popup, centres it horizontally just below the top of
 * the visible window area, and wires up four menu entries. Every entry closes the popup, starts
 * another activity and then finishes this page. The second and third entries check the "islogin"
 * preference. A logged-out user goes to the login screen instead, with an extra whose key names
 * the intended destination.
 */
package com.belritro.vinj9y;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.example.fangJDSliding.CatalogueActivity;
import com.caldenia.mall.R;

public class UserAgreement extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_agreement);
		
		((LinearLayout)findViewById(R.id.back)).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Back closes this page and returns to the previous activity.
				finish();
			}
		});
		((LinearLayout)findViewById(R.id.more)).setOnClickListener(new OnClickListener() {
			
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				
				// A new view and PopupWindow are created on every press, and the menu handlers
				// capture this pop instance.
				LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
		        final View window_view = inflater.inflate(R.layout.window_short, null);
		        final PopupWindow pop = new PopupWindow(window_view,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		        // Setting a background together with focusable lets the popup close on an outside
		        // touch or a back press.
		        pop.setBackgroundDrawable(new BitmapDrawable());
		        pop.setFocusable(true);
		        Rect frame = new Rect();
		        // frame.top gives the top of the visible area, which is below the status bar.
		        UserAgreement.this.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		        // Converts 50 dp to pixels and subtracts 5 px. At density 2.0 this gives 50*2-5 =
		        // 95 px below frame.top.
		        int xOffSet=(int) (50 * UserAgreement.this.getResources().getDisplayMetrics().density - 5);
		        Display disp = getWindowManager().getDefaultDisplay();
		        int screenWidth = disp.getWidth();
		        LinearLayout linearLayout = (LinearLayout)window_view.findViewById(R.id.linearLayout);
		        // Measuring with UNSPECIFIED gives linearLayout a measured width before the popup
		        // is shown; without this step, getMeasuredWidth would return 0 here.
		        window_view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		        int popupWidth = linearLayout.getMeasuredWidth();
		        // The x offset centres the popup. For example, a 1080 px screen and a 400 px popup
		        // give (1080-400)/2 = 340.
		        pop.showAtLocation(UserAgreement.this.findViewById(R.id.user_agreement), Gravity.TOP, (screenWidth - popupWidth)/2, frame.top + xOffSet);
		        
		        ((LinearLayout) window_view.findViewById(R.id.menu1)).setOnClickListener(new OnClickListener() {
					 
		            @Override
		            public void onClick(View arg0) {
		                // The popup is dismissed before the activity finishes, so it is closed
		                // while its window still exists.
		                pop.dismiss();
		                Intent intent1 = new Intent(getApplicationContext(), MainActivity1.class);
			            startActivity(intent1);
			            UserAgreement.this.finish();
		            }
		        });
		        ((LinearLayout) window_view.findViewById(R.id.menu2)).setOnClickListener(new OnClickListener() {
					 
		            @Override
		            public void onClick(View arg0) {
		                pop.dismiss();
		                // "islogin" defaults to false when it was never stored, so an unknown
		                // state goes to the login screen.
		                boolean islogin = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("islogin", false);
						if(islogin){
							Intent intent2 = new Intent(getApplicationContext(), MallActivity.class);
				            startActivity(intent2);
						}
						else{
							Intent intent2 = new Intent(getApplicationContext(), UserLogin1.class);
							// The extra's value is empty; only the "mall" key tells the login
							// screen where the user was heading.
							intent2.putExtra("mall", "");
				            startActivity(intent2);
						}
				        UserAgreement.this.finish();
						
		            }
		        });
		        ((LinearLayout) window_view.findViewById(R.id.menu3)).setOnClickListener(new OnClickListener() {
					 
		            @Override
		            public void onClick(View arg0) {
		                pop.dismiss();
		                boolean islogin = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("islogin", false);
						if(islogin){
							Intent intent3 = new Intent(getApplicationContext(), CartActivity2.class);
				            startActivity(intent3);
						}
						else{
							Intent intent3 = new Intent(getApplicationContext(), UserLogin1.class);
							// Same pattern as the mall entry, with the "cart" key marking the cart
							// as the target.
							intent3.putExtra("cart", "");
				            startActivity(intent3);
						}
				        UserAgreement.this.finish();
		            }
		        });
		        ((LinearLayout) window_view.findViewById(R.id.menu4)).setOnClickListener(new OnClickListener() {
					 
		            @Override
		            public void onClick(View arg0) {
		                pop.dismiss();
		                // The catalogue opens without any login check.
		                Intent intent4 = new Intent(getApplicationContext(), CatalogueActivity.class);
			            startActivity(intent4);
			            UserAgreement.this.finish();
		            }
		        });
			}
		});
	}
}
