/*
 * Shows a shop's name, address and phone from intent extras, with a back button and a "more"
 * button. Tapping the phone row opens the dialer, but only when a number was passed. "more" opens
 * a centered popup menu with four entries: mall home, my account, cart and catalogue. The account
 * and cart entries read the "islogin" flag from default shared preferences and send the user to
 * login when it is false. Every menu entry dismisses the popup and finishes this screen after
 * starting the next one.
 */
package com.belritro.vinj9y;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.fangJDSliding.CatalogueActivity;
import com.caldenia.mall.R;

public class Overlay extends Activity {   // 扩展Activity基类 
	@Override
	public void onCreate(Bundle savedInstanceState) { // 重写onCreate()方法 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_overlay);
		// The "Phone" extra must be present. An empty value shows a placeholder and leaves the
		// dial row without a listener; otherwise the number is shown and the dial icon is made
		// visible.
		if(getIntent().getStringExtra("Phone").equals(""))//判断是否有电话
			((TextView) findViewById(R.id.text_phone)).setText("暂无联系电话");
		else{
		((TextView) findViewById(R.id.text_phone)).setText(getIntent().getStringExtra("Phone"));
		((ImageView) findViewById(R.id.text_dial)).setVisibility(View.VISIBLE);
		LinearLayout text_dial=(LinearLayout) findViewById(R.id.linear_dail);
		   text_dial.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// ACTION_DIAL opens the dialer with the number filled in but does not place
					// the call; the extra is read again at click time.
					startActivity(new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+getIntent().getStringExtra("Phone"))));
					
				}
			});
		}
	
		((TextView) findViewById(R.id.text_name)).setText(getIntent().getStringExtra("ShopName"));
		((TextView) findViewById(R.id.text_adress)).setText(getIntent().getStringExtra("Address"));
	    
		((LinearLayout) findViewById(R.id.back)).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		
		((LinearLayout) findViewById(R.id.more)).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 一个自定义的布局，作为显示的内容
				View contentView = LayoutInflater.from(getApplicationContext()).inflate(
						R.layout.window_short, null);

				// The popup takes the size of its content.
				final PopupWindow popupWindow = new PopupWindow(contentView,
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);

				// With a background set and focus enabled, touching outside the popup or pressing
				// back closes it.
				popupWindow.setBackgroundDrawable(new BitmapDrawable());
				popupWindow.setFocusable(true);

				Rect frame = new Rect();
				getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
				DisplayMetrics metric = getResources().getDisplayMetrics();
				// 50 dp converted to pixels, minus 5; for example, at density 2.0 this gives 95.
				int px = (int) (50 * metric.density - 5);
				WindowManager windowManager = getWindowManager();
				Display display = windowManager.getDefaultDisplay();
				int width = display.getWidth();// 手机屏幕的宽度

				LinearLayout linearLayout = (LinearLayout) contentView.findViewById(R.id.linearLayout);
				// Measuring with UNSPECIFIED before showing lets the layout report its natural
				// width for centering.
				contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
						View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
				int realWidth = linearLayout.getMeasuredWidth();// 布局文件的实际宽度
				// x centers the popup, e.g. width 1080 and realWidth 400 give 340. y places it px
				// below the top of the visible frame.
				popupWindow.showAtLocation(findViewById(R.id.mapview),
						Gravity.TOP, (width - realWidth) / 2, frame.top + px);
				/**
				 * 点击商城
				 * */
				((LinearLayout) contentView.findViewById(R.id.menu1))
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								startActivity(new Intent(getApplicationContext(), MainActivity1.class));
								popupWindow.dismiss();
								finish();

							}
						});

				/**
				 * 点击我的
				 * */
				((LinearLayout) contentView.findViewById(R.id.menu2))
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								// The flag defaults to false, so a missing preference is treated
								// as logged out.
								boolean islogin =PreferenceManager
										.getDefaultSharedPreferences(getApplicationContext())
										.getBoolean("islogin", false);
								if (islogin) {
									startActivity(new Intent(getApplicationContext(), MallActivity.class));
								} else {

									Intent intent = new Intent(getApplicationContext(),
											UserLogin.class);
									// The empty "mall" extra marks where login was started from;
									// the cart entry uses "cart" in the same way.
									intent.putExtra("mall", "");
									startActivity(intent);
								}
								popupWindow.dismiss();
								finish();

							}
						});

				/**
				 * 点击购物车
				 * */
				((LinearLayout) contentView.findViewById(R.id.menu3))
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								boolean islogin =PreferenceManager
										.getDefaultSharedPreferences(getApplicationContext())
										.getBoolean("islogin", false);

								if (islogin) {

									Intent intent = new Intent(getApplicationContext(),
											CartActivity2.class);

									startActivity(intent);

								} else {

									Intent intent = new Intent(getApplicationContext(),
											UserLogin.class);
									intent.putExtra("cart", "");
									startActivity(intent);
								}
								popupWindow.dismiss();
								finish();

							}
						});

				/**
				 * 点击分类
				 * */
				((LinearLayout) contentView.findViewById(R.id.menu4))
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								startActivity(new Intent(getApplicationContext(), CatalogueActivity.class));
								popupWindow.dismiss();
								finish();
							}
						});

			}
		});



	}

		
	


	}
