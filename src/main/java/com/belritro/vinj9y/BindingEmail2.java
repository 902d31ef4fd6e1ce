/*
 * Shows the address passed in as "phonenum" and lets the user request a verification code, then
 * submit it. onCreate reads "getnum" and the stored name, and getData fills in the text and wires
 * up each button. A code request first starts the countdown through sendtime and then queries the
 * server; handler1 reruns getData when that reply equals getnum. Submitting sends the typed code
 * with the email and name, and handler reports the outcome and opens SafeManager either way. The
 * countdown state in recLen and countdownTimer is shared by the click thread, the Timer thread and
 * the UI thread, and onDestroy stops it.
 */
package com.belritro.vinj9y;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.fangJDSliding.CatalogueActivity;
import com.belritro.util.HttpConn;
import com.caldenia.mall.R;

import java.util.Timer;
import java.util.TimerTask;

public class BindingEmail2 extends Activity{
	private EditText ed_phone;
	private Button confirm,getPW;
	/**
	 * name comes from the default preferences and getnum is the reply BindingEmail passed along;
	 * both are set in onCreate before getData attaches any listener.
	 */
	private String name,getnum;
	private HttpConn httpget = new HttpConn();
	/**
	 * Countdown in seconds for the "get code" button.
	 */
	private int recLen = 60;
	/**
	 * Non-null only while a countdown runs. It is volatile so that the null written on the UI
	 * thread is seen by the next sendtime call from a worker thread.
	 */
	private volatile Timer countdownTimer;
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Only the exact reply "1" counts as success. In both branches SafeManager is started,
			// but this screen is not finished.
			if(msg.obj.equals("1")){
				Toast.makeText(BindingEmail2.this, "邮箱绑定成功", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(getApplicationContext(),SafeManager.class);
				startActivity(intent);
			}else{
				Toast.makeText(BindingEmail2.this, "输入的验证码有误，邮箱绑定失败", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(getApplicationContext(),SafeManager.class);
				startActivity(intent);
			}
			super.handleMessage(msg);
		}
	};
	Handler handler1 = new Handler() {
		public void handleMessage(Message msg) {
			// A reply equal to the value handed over by BindingEmail reruns getData, which
			// re-reads the email and re-attaches the same listeners. Any other reply is ignored.
			if(getnum.equals(msg.obj)){
				getData();
			}
			super.handleMessage(msg);
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.binding_email2);
		confirm=(Button) findViewById(R.id.confirm);
		ed_phone=(EditText) findViewById(R.id.ed_phone);
		getnum=getIntent().getStringExtra("getnum");
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		name = preferences.getString("name", "");
		// Listeners are attached only inside getData, so the buttons do nothing until this call.
		getData();
	}
	@Override
	protected void onDestroy() {
		// Cancelling here stops the once-a-second ticks from updating the button after the screen
		// is gone.
		if(countdownTimer!=null){
			countdownTimer.cancel();
		}
		super.onDestroy();
	}
	private void getData() {
		TextView tv_phone=(TextView) findViewById(R.id.text);
		String email=getIntent().getStringExtra("phonenum");
		tv_phone.setText(email);
		// Stored in the field because sendtime's task updates this button, so sendtime has to run
		// after this assignment.
		getPW=(Button) findViewById(R.id.getPW);
		((Button) findViewById(R.id.getPW)).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
					
				new Thread(){
					public void run(){
						// The countdown starts before the request, so the label begins counting
						// while the request is still pending.
						sendtime();
						StringBuffer result = httpget.getArray2("/Api/CheckInfo.ashx?type=15&email=" + Uri.encode(getIntent().getStringExtra("phonenum"))+"&mid="+Uri.encode(name));
						Message msg = Message.obtain();
						msg.obj = result.toString();
						handler1.sendMessage(msg);	
					}
				}.start();
			}
		});
		confirm.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// An empty entry only shows a toast, and any non-empty text is sent as is in the
				// key parameter.
				if(!ed_phone.getText().toString().equals("")){
					new Thread(){
						public void run(){
								StringBuffer result1 = httpget.getArray2("/Api/CheckInfo.ashx?type=5&key=" + Uri.encode(ed_phone.getText().toString()) +
										"&email="+Uri.encode(getIntent().getStringExtra("phonenum"))+"&mid="+Uri.encode(name));
								Message msg = Message.obtain();
								msg.obj = result1.toString();
								handler.sendMessage(msg);	
						}
					}.start();
				}else{
					Toast.makeText(getApplicationContext(), "请输入验证码", Toast.LENGTH_SHORT).show();
				}
			}
		});
		((LinearLayout) findViewById(R.id.back)).setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});
		((LinearLayout) findViewById(R.id.more)).setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				final View view = LayoutInflater.from(getApplicationContext()).inflate(
						R.layout.window_short, null);
				final PopupWindow window = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				window.setBackgroundDrawable(new BitmapDrawable());
				window.setFocusable(true);
		    	Rect frame = new Rect();
		    	getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		        int statusBarHeight = frame.top;//获取statusBarHeight高度
				DisplayMetrics displayMetrics = getResources().getDisplayMetrics();  
			    float density = displayMetrics.density;  
			    // For density 3.0 this gives 150-5 = 145 px below the top of the visible frame.
			    int yOffset=(int) (50*density-5*1);//移动偏移量
			    int windowPos = statusBarHeight+yOffset;
				int windowHeight = getWindowManager().getDefaultDisplay().getWidth();//获取屏幕宽度
				LinearLayout nowLayout=(LinearLayout) view.findViewById(R.id.linearLayout);
				view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
						View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
				int leftOffset;
				// Centres the popup horizontally: a 720 px screen and a 300 px menu give
				// (720-300)/2 = 210 px.
				leftOffset = (windowHeight-nowLayout.getMeasuredWidth())/2;//让PopWindow居中显示
				window.showAtLocation(findViewById(R.id.mall_setting), Gravity.TOP, leftOffset, windowPos);//坐标定位
		//首页
			((LinearLayout) view.findViewById(R.id.menu1)).setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					window.dismiss();
					startActivity(new Intent(getApplicationContext(),MainActivity1.class));
					finish();
				}
			});
			//商城
			((LinearLayout) view.findViewById(R.id.menu2)).setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					window.dismiss();
					SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
					boolean islogin = sp.getBoolean("islogin", false);
					if(islogin){
						startActivity(new Intent(getApplicationContext(),MallActivity.class));
						
					}else{
						Intent it = new Intent(getApplicationContext(),UserLogin1.class);
						it.putExtra("mall", "");
						startActivity(it);
					}
					finish();
				}
			});
			//购物车
			((LinearLayout) view.findViewById(R.id.menu3)).setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					window.dismiss();
					SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
					boolean islogin = sp.getBoolean("islogin", false);
					if(islogin){
						startActivity(new Intent(getApplicationContext(),CartActivity2.class));
						
					}else{
						Intent it = new Intent(getApplicationContext(),UserLogin1.class);
						it.putExtra("cart", "");
						startActivity(it);
					}
					finish();
				}
			});
		//商品类目
			((LinearLayout) view.findViewById(R.id.menu4)).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				window.dismiss();
				startActivity(new Intent(getApplicationContext(),CatalogueActivity.class));
				finish();
			}
			});

			}
		});
	}
	/**
	 * Each tick lowers recLen by 1. After it reaches 0, the next tick restores 60 and
	 * re-enables the button, so one countdown lasts about 61 seconds.
	 */
	private synchronized void sendtime() {
			// synchronized plus the null check keeps at most one Timer alive. A second tap during
			// a countdown finds countdownTimer set and changes nothing here, though its request
			// still goes out.
			if(recLen>0 && countdownTimer==null){
				final Timer timer=new Timer();
				countdownTimer=timer;
				TimerTask task = new TimerTask() {		
					@Override
						public void run() {
							// Runs on the Timer's own thread at every tick, so the button stays
							// unclickable for the whole countdown until the reset branch turns it
							// back on.
							getPW.setClickable(false);
							BindingEmail2.this.runOnUiThread(new Runnable() {
							public void run() {
								if(recLen<1){
									getPW.setText("再次获取 ");
									// Cancels the captured local timer and clears the field,
									// because a cancelled java.util.Timer cannot be scheduled
									// again. The next sendtime call builds a new one and starts
									// from the restored 60.
									timer.cancel();
									countdownTimer=null;
									recLen=60;
									getPW.setClickable(true);
								}else{
									recLen--;
									getPW.setText(recLen+"秒后可再次获取");
								}
							}
						});
					}
				};
				// The first tick comes after one second and then one each second, so with recLen
				// at 60 the label reads 59 first and 0 after sixty ticks.
				timer.schedule(task, 1000, 1000);
			}
	}
}
