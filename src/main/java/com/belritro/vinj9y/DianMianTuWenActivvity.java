/*
 * Shows a shop's introduction as HTML in a WebView, with the shop name as the title; both come
 * from the Intent extras "CompanyIntroduce" and "shopName".
 */
package com.belritro.vinj9y;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldenia.mall.R;

public class DianMianTuWenActivvity extends Activity {

	private WebView dianmian_webview;
	private TextView webview_title;
	private LinearLayout back;
	private String CompanyIntroduce;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.dianmiantwebview);
		dianmian_webview = (WebView) findViewById(R.id.dianmian_webview);
		webview_title = (TextView) findViewById(R.id.webview_title);
		back = (LinearLayout) findViewById(R.id.back);
		final Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// This local variable shadows the CompanyIntroduce field, which stays null.
		String CompanyIntroduce = bundle.getString("CompanyIntroduce");
		String shopNmae = bundle.getString("shopName");
		webview_title.setText(shopNmae);
		// The extra's HTML is wrapped in html and body tags and loaded as UTF-8 with an empty base
		// URL.
		String data = "<html><body>" + CompanyIntroduce + "</body></html>";
		dianmian_webview.loadDataWithBaseURL("", data, "text/html", "UTF-8",
				null);

	}

	/**
	 * Has the public void (View) signature an XML onClick handler needs; only the back view's id
	 * is handled, by finishing.
	 */
	public void myClick(View v) {
		switch (v.getId()) {

		case R.id.back:
			finish();
			break;

		}
	}
}
