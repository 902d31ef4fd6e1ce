/*
 * Displays a web page given by the Url extra under a title bar showing ThemeTitle, and lets the
 * user share it. The page can open native screens through MyObject, whose methods take a
 * comma-separated string and start goods detail, goods list or main activities with extras built
 * from its fields. Sharing reuses the title, description, image URL and page URL from the intent
 * and falls back to fixed text when there is no description.
 */
package com.belritro.vinj9y;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.caldenia.mall.R;

public class WebActivity1 extends Activity {

	private WebView webview;
	private String weburl = "";
	private TextView huodong_name;
	private String ThemeTitle;
	private String ThemeDescription;
	private ImageView huodongshare_image;
	private String imgurl;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);
		webview = (WebView) findViewById(R.id.webview);
		WebSettings wset = webview.getSettings();
		wset.setJavaScriptEnabled(true);
		// Only reachable because JavaScript is enabled just above; the page calls these methods as
		// MyObject.
		webview.addJavascriptInterface(new MyObject(this), "MyObject");
		webview.setWebChromeClient(new WebChromeClient());

		weburl = getIntent().getStringExtra("Url");
		ThemeTitle = getIntent().getStringExtra("ThemeTitle");
		ThemeDescription = getIntent().getStringExtra("ThemeDescription");
		imgurl=getIntent().getStringExtra("imgurl");
		huodong_name = (TextView) findViewById(R.id.huodong_name);
		huodong_name.setText(ThemeTitle);
		try{
			// A missing Url extra shows a toast and loads a fallback page instead of leaving the
			// view blank.
			if(weburl==null){
				Toast.makeText(getApplicationContext(), "url错误！", Toast.LENGTH_SHORT)
						.show();
				webview.loadUrl("http://m.baidu.com");
			}else{
				webview.loadUrl(weburl);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();			
			}
		});
		((ImageView) findViewById(R.id.huodongshare_image)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showShare();
			}
		});

	}

	private void showShare() {
		// The share SDK is initialized on every tap, right before each share panel is built.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();


		oks.setTitle(ThemeTitle);
		oks.setTitleUrl(weburl);
		// The same description, or the same fixed fallback text, fills both the share text and the
		// comment.
		if(ThemeDescription!=null){
			oks.setText(ThemeDescription);
		}else{
			oks.setText("优品是一个优秀的应用，里面有各式各样的商品,真的太棒啦");
		}
		oks.setImageUrl(imgurl);
		// The page URL is used as the title link, the shared link and the site link alike.
		oks.setUrl(weburl);
		if(ThemeDescription!=null){
			oks.setComment(ThemeDescription);
		}else{
			oks.setComment("优品是一个优秀的应用，里面有各式各样的商品,真的太棒啦");
		}
		oks.setSite(getString(R.string.app_name));
		oks.setSiteUrl(weburl);

		oks.show(this);
	}

	public class MyObject {
		private Context mContext;

		public MyObject(Context context) {
			this.mContext = context;
		}

		// content is "guid,isPlatform,shopId"
		@JavascriptInterface
		public void startGoodDetailActivity(String content) {
			// Needs at least three fields, and any fields after the third are ignored. For
			// example, "g1,1,s9" gives Guid g1, IsPlatform "1" and shopId s9.
			String[] str = content.split(",");
			Intent mIntent = new Intent(WebActivity1.this, GoodsActivity.class);
			mIntent.putExtra("Guid", str[0]);
			mIntent.putExtra("IsPlatform", str[1]);
			mIntent.putExtra("shopId", str[2]);
			// The seller id comes from a static field of MainActivity1, not from the page.
			mIntent.putExtra("MemLoginID", MainActivity1.sellLoginid);
			mContext.startActivity(mIntent);
		}
		@JavascriptInterface
		public void startGoodListActivity(String content) {		
			Intent mIntent = new Intent(WebActivity1.this,
					SchooltypeListActivity.class);
			// The whole string is used as the guid, and source is fixed, unlike
			// startHuoDongGoodlist.
			mIntent.putExtra("guid", content);
			mIntent.putExtra("source", "HuoDongActivity");
			mIntent.putExtra("isreal", "1");
			mIntent.putExtra("IsPlatform", "1");
			mContext.startActivity(mIntent);			
		}
		@JavascriptInterface
		public void startMainActivity(String content) {
			Intent mIntent = new Intent(WebActivity1.this, MainActivity1.class);
			mIntent.putExtra("Guid", content);
			mContext.startActivity(mIntent);		
		}
		// content is "guid,source"
		@JavascriptInterface
		public void startHuoDongGoodlist(String content) {
			// Needs at least two fields: the first becomes guid and the second becomes source.
			String[] str = content.split(",");
			Intent mIntent = new Intent(WebActivity1.this,SchooltypeListActivity.class);
			mIntent.putExtra("guid", str[0]);
			mIntent.putExtra("source", str[1]);
			mIntent.putExtra("isreal", "1");
			mIntent.putExtra("IsPlatform", "1");
			mContext.startActivity(mIntent);
		}
	}
}
