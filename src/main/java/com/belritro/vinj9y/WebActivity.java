/*
 * Shows a payment page in a WebView for the order passed in the intent and hands the user to the
 * order list once the page reports success through JavaScript. The extras order, total, type and
 * isreal select the page URL and later the order list's tab. A progress dialog is shown from
 * creation and on each page start, and is hidden when each page finishes loading. The page calls
 * ZhiFuOk.getGotoDingDanList, which opens AllordersActivity with titles chosen by isreal and
 * closes this screen.
 */
package com.belritro.vinj9y;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belritro.util.MessageEvent;
import com.caldenia.mall.R;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;

public class WebActivity extends Activity {
	private WebView webview=null;
	private Dialog pBar;
	private String order,total,type,isreal,id,code,result;
	@SuppressLint("HandlerLeak")
	Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 3:
				pBar.dismiss();
				webview.loadUrl(result);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);
		isreal=getIntent().getStringExtra("isreal");
		order=getIntent().getStringExtra("order");
		String str=getIntent().getStringExtra("total");
		// drop a leading currency sign from the amount
		if ("￥".equals(str.substring(0,1))) {
			total=str.substring(1,str.length());
		}else {
			total=str;
		}
		pBar=new Dialog(this, R.style.dialog);
		pBar.setContentView(R.layout.progress);
		// Shown at once, before any page starts loading; onPageFinished hides it.
		pBar.show();
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		webview = (WebView)findViewById(R.id.webview);
		WebSettings wset = webview.getSettings(); 
		wset.setJavaScriptEnabled(true); 
		// Exposes ZhiFuOk to the page's JavaScript under the same name. This only works because
		// JavaScript is enabled on the line above.
		webview.addJavascriptInterface(new ZhiFuOk(this),"ZhiFuOk");
		webview.setWebChromeClient(new WebChromeClient());
		webview.setWebViewClient(new WebViewClient() { 
			@Override 
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link is loaded in this same WebView instead of being passed to another
				// app.
				view.loadUrl(url);
				return true;
			} 
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				pBar.show();
				super.onPageStarted(view, url, favicon);
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				pBar.dismiss();
				super.onPageFinished(view, url);
			}
			
		});
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
		String nowtime=sdf.format(new Date());
		String nowtimes=nowtime.replaceAll("-", "");
		// each payment type has its own payment page
		if (order!=null&&getIntent().getStringExtra("type").equals("1")) {
			webview.loadUrl("http://api.mall.example/alipay/default.aspx?out_trade_no="+order+"&subject="+"优品淘"+"-"+"订单"+order+"&total_fee="+total);
		}
		if (order!=null&&getIntent().getStringExtra("type").equals("2")) {
			webview.loadUrl("http://api.mall.example/alipay2/default.aspx?out_trade_no="+order+"&subject="+"优品淘"+"-"+"订单"+order+"&total_fee="+total);
		}
		if (order!=null&&getIntent().getStringExtra("type").equals("3")) {
			webview.loadUrl("http://api.mall.example/alipay3/default.aspx?out_trade_no="+order+"&subject="+"优品淘"+"-"+"订单"+order+"&total_fee="+total);
		}
	}
	private void getData() {
		new Thread(){
			@Override
			public void run() {
				if (order != null) {
					Message message = Message.obtain();
					message.what = 2;
					handler.sendMessage(message);
				} else {
					if (result != null) {
						Message message = Message.obtain();
						message.what = 3;
						handler.sendMessage(message);
					}
				}
			}
		}.start();
	}
	
	@Override
	public void onBackPressed() {
		// With a flush extra, back opens the full order list with type "0" before this screen
		// closes.
		if (getIntent().getStringExtra("flush")!=null) {
			Intent intent = new Intent(new Intent(getApplicationContext(), OrderAll.class));
			intent.putExtra("type", "0");
			intent.putExtra("title", "全部订单");
			startActivity(intent);
			finish();
		}
		super.onBackPressed();
	}
	/**
	 * Bridge object whose methods are called from page JavaScript. JavascriptInterface methods run
	 * on a WebView thread, not the main thread.
	 */
	public class ZhiFuOk{
		private Context mContext;
		public ZhiFuOk(Context context) {
			this.mContext=context;
		}
		@JavascriptInterface
		public void getGotoDingDanList() {
			Intent mIntent = new Intent(getApplicationContext(), AllordersActivity.class);
			// The static AllordersActivity.isreal is set before the activity starts, so the new
			// screen can read it. Both branches request tab type 2 as an int and close this
			// payment screen.
			if("0".equals(isreal)){
				AllordersActivity.isreal="0";
				mIntent.putExtra("type", 2);
				mIntent.putExtra("title", "待消费");
				mIntent.putExtra("title1", "等待消费");
				startActivity(mIntent);
				finish();
			}else {
				AllordersActivity.isreal="1";
				mIntent.putExtra("type", 2);
				mIntent.putExtra("title", "待发货");
				// Only the non-"0" branch posts this event, announcing it with the tag
				// MainFragment3.
				EventBus.getDefault().post(new MessageEvent("MainFragment3"));
				mIntent.putExtra("title1", "等待卖家发货");
				startActivity(mIntent);
				finish();
			}
		}
	}
}
