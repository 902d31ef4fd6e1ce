/*
 * Collects an email address, checks its format locally, and asks the server whether it belongs to
 * the stored user name before moving on to BindingEmail2. The confirm listener runs the first
 * CheckInfo request on a worker thread and posts the reply to handler. A reply of exactly "1"
 * makes handler start a second request, and handler1 passes that reply on together with the email.
 * emailStr and name are written on the UI thread before either thread starts, then read by both
 * threads and by handler1. The "more" button opens a popup menu whose entries each open another
 * screen and finish this one.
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
import android.widget.Toast;

import com.example.fangJDSliding.CatalogueActivity;
import com.belritro.util.HttpConn;
import com.belritro.util.LogUtils;
import com.caldenia.mall.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BindingEmail extends Activity{
	private EditText ed_phone;
	private Button but_confirm;
	private String name;
	/**
	 * Set on each confirm click and reused by both requests and by handler1, so a later click
	 * overwrites the address that gets forwarded.
	 */
	private String emailStr;
	private HttpConn httpget = new HttpConn();
	/**
	 * Created during construction on the main thread, so its messages are handled on the UI
	 * thread, where the toast can be shown. msg.obj is the server reply as a String: only the
	 * exact text "1" leads on, and any other reply, including an empty one, shows the not-bound
	 * toast.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if(msg.obj.toString().equals("1")){
				new Thread(){
					public void run(){
						// The second request repeats the query values of the first, and its reply
						// is handed to handler1 without being checked here.
						StringBuffer result1 = httpget.getArray1("/Api/CheckInfo.ashx?type=4&email=" + Uri.encode(emailStr)+"&mid="+Uri.encode(name));
						LogUtils.log("result1: "+result1);
						Message msg = Message.obtain();
						msg.obj = result1.toString();
						handler1.sendMessage(msg);	
					}
				}.start();
			}else{
				Toast.makeText(getApplicationContext(), "该用户未绑定邮箱或者该邮箱不是该用户绑定的邮箱", Toast.LENGTH_SHORT).show();
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Opens BindingEmail2 with the email under the "phonenum" key and the raw second reply under
	 * "getnum", the keys BindingEmail2 reads back.
	 */
	Handler handler1 = new Handler() {
		public void handleMessage(Message msg) {
			Intent it= new Intent(BindingEmail.this,BindingEmail2.class);
			it.putExtra("phonenum", emailStr);
			it.putExtra("getnum", msg.obj.toString());
			startActivity(it);	
			super.handleMessage(msg);
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.binding_email);
		ed_phone=(EditText) findViewById(R.id.ed_phone);
		but_confirm=(Button) findViewById(R.id.confirm);
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// The empty default means a missing stored name is sent as an empty mid parameter.
		name = preferences.getString("name", "");
		but_confirm.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				emailStr=ed_phone.getText().toString();
				LogUtils.log("emailStr: "+emailStr);
				String email_zhengze="^([a-zA-Z0-9_\\.\\-])+\\@(([a-zA-Z0-9\\-])+\\.)+([a-zA-Z0-9]{2,4})+$";  
				if(emailStr.equals("")){
					Toast.makeText(getApplicationContext(), "请填写邮箱地址", Toast.LENGTH_SHORT).show();
					
				}else if(emailStr.matches(email_zhengze)){
					LogUtils.log("开始检查用户名是否与邮箱绑定");
					// The network call runs off the UI thread, and its result comes back through
					// handler.
					new Thread(){
						public void run(){
							StringBuffer result = httpget.getArray1("/Api/CheckInfo.ashx?type=4&Email=" + Uri.encode(emailStr)+"&mid="+Uri.encode(name));
							LogUtils.log("result: "+result);
							LogUtils.log("result: "+name);
							Message msg = Message.obtain();
							msg.obj = result.toString();
							handler.sendMessage(msg);	
						}
					}.start();
				}else{
					Toast.makeText(getApplicationContext(), "请正确填写邮箱地址", Toast.LENGTH_SHORT).show();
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
			    // With density 2.0 the offset is 50*2-5 = 95 px, so if the visible frame starts 48
			    // px down, the popup's top edge lands at 143 px.
			    int yOffset=(int) (50*density-5*1);//移动偏移量
			    int windowPos = statusBarHeight+yOffset;
				// Holds the display width despite its name. Measuring the unconstrained popup
				// below gives its natural width, so a 1080 px screen and a 400 px menu give
				// leftOffset (1080-400)/2 = 340.
				int windowHeight = getWindowManager().getDefaultDisplay().getWidth();//获取屏幕宽度
				view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
						View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
				LinearLayout nowLayout=(LinearLayout) view.findViewById(R.id.linearLayout);
				int leftOffset;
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
						// Logged-in users go straight to the mall, others go to UserLogin1 with a
						// "mall" extra, and this screen finishes in both cases.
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
	
	 public static boolean isEmail(String strEmail) {
		 String regex = "^\\w+@\\w+\\.(\\w{2,3}|\\w{2,3}\\.\\w{2,3})$";
		  Pattern p = Pattern.compile(regex);
		  Matcher m = p.matcher(strEmail);
		  return m.matches();
	 }
	
}
