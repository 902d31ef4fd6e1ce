/*
 * Shows a web page in a WebView whose address is fetched from a JSON endpoint, under a five-tab
 * bottom bar in which this screen's tab (the fourth) is highlighted. onCreate creates the Volley
 * queue before InitViews, because InitViews calls getyueyou, which adds a request to that queue;
 * GetHttpUserinfo then fetches the account data that drives the cart-count badge. Tapping another
 * tab starts that screen and finishes this one. The cart and mall tabs first check the stored
 * login flag and go to the login screen when logged out. The back key walks back through the web
 * history before leaving for the main screen.
 */
package com.belritro.vinj9y;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.belritro.menutree.UserEntity;
import com.caldenia.mall.R;

import org.json.JSONObject;

public class YueYouActivity extends Activity implements View.OnClickListener {
	private Context mContext;
	private View bottomtab;
	private LinearLayout Linear1;
	private LinearLayout Linear2;
	private LinearLayout Linear3;
	private LinearLayout Linear4;
	private LinearLayout Linear5;
	private WebView mywebview;
	/**
	 * Shared by both requests of this screen and stopped in onDestroy.
	 */
	private RequestQueue quest;
	private UserEntity user;
	private TextView num;
	/**
	 * Built on the first GetHttpUserinfo call; later calls add the same request object again.
	 */
	private JsonObjectRequest getUserinfo_task;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yueyouactivity);
		// Must run before InitViews, since getyueyou inside it adds a request to this queue.
		quest=Volley.newRequestQueue(this);
		mContext=this;
		InitViews();
		GetHttpUserinfo();
	}
	private void InitViews()
	{
		// Supplies the login flag checked by the cart and mall tabs and the username put into the
		// account URL.
		user=new UserEntity(this);
		mywebview=(WebView) findViewById(R.id.mywebView);
		num=(TextView) findViewById(R.id.num);
		WebSettings webSettings = mywebview.getSettings();
		// Lets scripts in the loaded page run.
		webSettings.setJavaScriptEnabled(true);
		
		getyueyou();
		
		// The page is loaded only from the asynchronous response callback, so this client is
		// already attached when the first URL loads even though getyueyou runs earlier.
		mywebview.setWebViewClient(new myoWebViewClient());
		bottomtab=LayoutInflater.from(this).inflate(R.layout.tabbottom, null);
		Linear1=(LinearLayout) findViewById(R.id.linear1);
		Linear2=(LinearLayout) findViewById(R.id.linear2);
		Linear3=(LinearLayout) findViewById(R.id.linear3gwc);
		Linear4=(LinearLayout) findViewById(R.id.linear4);
		Linear5=(LinearLayout) findViewById(R.id.linear5);
		// Marks the fourth tab as the current screen by giving it the main colour, white text and
		// the pressed icon.
		Linear4.setBackgroundColor(getResources().getColor(R.color.maincolor));
		TextView text4=(TextView) findViewById(R.id.title4);
		text4.setTextColor(Color.parseColor("#ffffff"));
		ImageView image4=(ImageView) findViewById(R.id.image4);
		image4.setBackgroundResource(R.drawable.glasses_pre);
		Linear1.setOnClickListener(this);
		Linear2.setOnClickListener(this);
		Linear3.setOnClickListener(this);
		Linear4.setOnClickListener(this);
		Linear5.setOnClickListener(this);
	}
	private class myoWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}
	@Override
	public void onClick(View v) {
		// Each branch compares the clicked view's id. The target screen is started before
		// finish(), so only one tab screen stays on the back stack, and the switch uses a fade.
		if(v.getId()==R.id.linear1)
		{
			startActivity(new Intent(getApplicationContext(),MainActivity1.class));
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		
		}
		if(v.getId()==R.id.linear2)
		{
			startActivity(new Intent(getApplicationContext(),YueTaoActivity.class));
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			
		}
		if(v.getId()==R.id.linear3gwc)
		{
			// Logged-out users are sent to the login screen with an empty-valued "cart" extra
			// instead of the cart, and this screen is finished.
			boolean islogin=user.getIsLogin();
			if(islogin==true){
			startActivity(new Intent(getApplicationContext(),CartActivity2.class));
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			
			}else
			{
				Intent 	intent=new Intent(getApplicationContext(),UserLogin1.class);
				intent.putExtra("cart", "");
				startActivity(intent);
                finish();	
			}
		}
		// This is the current screen's own tab, so a tap here does nothing.
		if(v.getId()==R.id.linear4)
		{
			
		}
		if(v.getId()==R.id.linear5)
		{
			// Same login gate as the cart tab, but with a "mall" extra.
			boolean mislogin=user.getIsLogin();
			if(mislogin==true)
			{
			startActivity(new Intent(getApplicationContext(),MallActivity.class));
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		
			}else
			{
				Intent intent=new Intent(getApplicationContext(),UserLogin1.class);
				intent.putExtra("mall", "");
				startActivity(intent);
                finish();
			}
		}
		
		
	}
	private JsonObjectRequest getUrl_task;
	/**
	 * Builds the GET request on the first call only; later calls add the same request again. The
	 * "Data" string of the reply is loaded as the page. Failures are only logged, and the WebView
	 * keeps whatever it was showing.
	 */
	public void getyueyou()
	{
		if (getUrl_task == null) {
			getUrl_task = new JsonObjectRequest("http://pc.mall.example/api/main/ashx/getUrl.ashx?handle=WyattFriends", null, new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject mresponse) {
							mywebview.loadUrl(mresponse.optString("Data"));
						}
			}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							error.printStackTrace();
							
						}
					});
			quest.add(getUrl_task);
		} else {
			quest.add(getUrl_task);
		}
			
			  				
	}
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key while the WebView has history. Otherwise default handling applies,
		// which ends in onBackPressed.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mywebview.canGoBack()) {
			mywebview.goBack(); // goBack()表示返回WebView的上一页面
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void GetHttpUserinfo(){
		if (getUserinfo_task == null) {
			// The username is read when the request is first built, so re-adding this cached
			// request later queries the same account.
			getUserinfo_task = new JsonObjectRequest("http://app.mall.example/Api/account/"+ user.getUsername() ,
			        null, new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject mresponse) {
                            JSONObject response = mresponse.optJSONObject("AccoutInfo");
                            // With no account object in the reply, the cart badge is hidden.
                            if (response == null) {
                                num.setVisibility(View.GONE);
                                return;
                            }
                            num.setVisibility(View.VISIBLE);
                            num.setText(response.optString("ShoppingCartcount"));
                        }
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							error.printStackTrace();
                            // Looks up the same badge view again by id and hides it when the
                            // request fails.
                            TextView num = (TextView) findViewById(R.id.num);
                            num.setVisibility(View.GONE);
						}
					});
			quest.add(getUserinfo_task);
		}else {
			quest.add(getUserinfo_task);
		}	
	}
	@Override
	protected void onDestroy() {
		quest.stop();
		super.onDestroy();
	}
	@Override
	public void onBackPressed() {
		// Back from this screen always opens the main screen and finishes this one.
		startActivity(new Intent(getApplicationContext(),MainActivity1.class));
		finish();
		super.onBackPressed();
	}
}
