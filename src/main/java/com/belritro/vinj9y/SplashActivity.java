/*
 * Shows a splash screen that fades in while two network requests run, then opens the next screen
 * after a fixed delay. onCreate creates the shared Volley queue and the image loader, then sends a
 * request for the splash image and a request for payment settings. The payment settings are
 * written into the user object. onStart starts a thread that waits sleepTime and then opens the
 * first-run or main screen based on that same user object. onStop interrupts the thread so that
 * navigation does not happen while the activity is stopped.
 */
package com.belritro.vinj9y;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.belritro.menutree.UserEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.caldenia.mall.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends Activity {
	/**
	 * The delay in ms before the splash thread navigates away. It is longer than the 2000 ms fade,
	 * so the fade finishes first.
	 */
	private static final int sleepTime = 2500; // 启动时间 ms
	private ImageView splash_img;
	private RelativeLayout rootLayout;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	/**
	 * Written by getPayWay and read by the splash thread to pick the next screen.
	 */
	private UserEntity user;
	// 启动页图片请求
	private JsonObjectRequest getNearshop_task;

	/**
	 * Shared by both request methods, so it must exist before either one is called.
	 */
	private RequestQueue quest;
	private Thread splashThread;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		user = new UserEntity(this);
		// This must come before getPayWay and getNearShop, because both add requests to quest.
		quest = Volley.newRequestQueue(this);
		getPayWay();
		splash_img = (ImageView)findViewById(R.id.splash_img);
		rootLayout = (RelativeLayout)findViewById(R.id.splash_root);
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.3f, 1.0f);
	    alphaAnimation.setDuration(2000L); //设置动画持续时间
	    rootLayout.startAnimation(alphaAnimation);   //为当前布局添加动画
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)   
        .threadPriority(Thread.NORM_PRIORITY - 2)  
        .threadPoolSize(3)  
        .denyCacheImageMultipleSizesInMemory()
        .build();  
		// The loader is initialised before getNearShop runs, so displayImage in its response
		// handler has a configured loader.
		imageLoader.init(config);
		
		 options = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.build();
		 getNearShop();
		 
	}
	
	public void getNearShop() {
		// The request object is built only once; later calls add that same object to the queue
		// again.
		if (getNearshop_task == null) {
			getNearshop_task=new JsonObjectRequest("http://shop.example/api/welcomenew?type=6",null, new Listener<JSONObject>() {

				@Override
				public void onResponse(JSONObject mresponse) {
					JSONArray nearshops;
					nearshops = mresponse.optJSONArray("ImageList");
					// Only the first ImageList entry is used. If the array is missing or empty,
					// the layout's own image stays.
					if (nearshops != null && nearshops.optJSONObject(0) != null) {
						imageLoader.displayImage(nearshops.optJSONObject(0).optString("Value"), splash_img ,options);
					}
				}
			},new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					// A failure is only logged, and the splash still navigates after the delay.
					error.printStackTrace();
				}
			});
			quest.add(getNearshop_task);
		} else {
			quest.add(getNearshop_task);
		}
	}
	
	protected void onStart() {
		super.onStart();
		// The navigation runs on this background thread, not on the UI thread.
		splashThread = new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(sleepTime);
				} catch (InterruptedException e) {
					// An interrupt from onStop during the sleep ends the thread without opening
					// any screen.
					return;
				}
				// Catches an interrupt that arrives after the sleep returns but before navigation.
				if (Thread.currentThread().isInterrupted()) {
					return;
				}
				// A true first-run flag opens InitActivity; otherwise MainActivity1 opens.
				if(user.getIsFirst()){
					startActivity(new Intent(SplashActivity.this, InitActivity.class));
				}else{
					startActivity(new Intent(SplashActivity.this, MainActivity1.class));
				}
				// Finishing removes the splash from the back stack, so Back does not return to it.
				finish();
			}
		});
		splashThread.start();
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (splashThread != null) {
			// This cancels the pending navigation. If the activity starts again, onStart begins a
			// new thread with the full delay.
			splashThread.interrupt();
			splashThread = null;
		}
	}
	
	
	public void getPayWay(){
		StringRequest stringRequest = new StringRequest("http://shop.example/"+"api/payment/",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject json = new JSONObject(response);
							JSONArray ja = json.getJSONArray("PaymentList");
							// Each entry whose NAME has the prefix overwrites the stored keys, so
							// the last match wins. A missing PaymentList makes getJSONArray throw,
							// and the catch below only logs it.
							for (int i = 0; i < ja.length(); i++) {
								JSONObject jt = ja.getJSONObject(i);
								if(jt.optString("NAME").startsWith("微信")){
									user.setWXAPI_KEY(jt.optString("SecondKey"));
									user.setWXAPP_ID(jt.optString("MerchantCode"));
									user.setWXMCH_ID(jt.optString("Email"));
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					// Network errors are ignored, so the user object keeps the values it already
					// had.
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
		quest.add(stringRequest);
	}
}
