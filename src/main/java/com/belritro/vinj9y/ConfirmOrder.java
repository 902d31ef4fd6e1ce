/*
 * Confirms a one-product purchase. It loads the user's delivery address and the shipping fees from
 * the server, then shows the product passed in the launching intent with a running total. The user
 * picks a dispatch method and a payment method; the code then requests an order number and submits
 * the order. For prepaid-balance payment it also checks a payment password and the balance before
 * paying. Worker threads report to the handler by message code: 1 after address and fees load
 * (builds the layout), 7 after payment methods load, 2 and 3 for order number and submission, and
 * 4, 8, 9, 5, 6 for the prepaid flow.
 */
package com.belritro.vinj9y;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.belritro.util.HttpConn;
import com.caldenia.mall.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmOrder extends Activity{
	/**
	 * The recipient fields feed textView1 to textView3; namelogin comes from the "name"
	 * preference, OrderNumber from /api/getorderno, and PayPW is the stored pay password, which is
	 * only tested for being empty.
	 */
	private String name,mobile,address,namelogin,OrderNumber,PayPW;
	private HttpConn httpget = new HttpConn();
	/**
	 * Per-method fees from the fee template, null until getData's second request succeeds;
	 * initLayout unboxes them, so it must run only after message 1.
	 */
	private Double Express_fee, Ems_fee, Post_fee;
	/**
	 * Goods total, unit price times quantity, computed in initLayout.
	 */
	private float totalfee=0;
	/**
	 * Fee of the dispatch option last picked in dispatch(), added to totalfee for the shown total.
	 */
	private Double postfee=0.0;
	/**
	 * Number of saved addresses; while it is zero the commit button opens the address picker
	 * instead of ordering.
	 */
	private int addressList = 0;
	private Boolean baoyou = false;
	/**
	 * Address code sent to the fee template; "001" is used until an address is fetched or picked.
	 */
	private String code = "001";
	private ArrayList<String> DispatchList;
	private ArrayList<Map<String, String>> PaymentList;
	private String PaymentName;
	private String PaymentGuid;
	/**
	 * postOrder and toPay are false while an order or payment request is in flight and are reset
	 * on failure. getCode makes getData fetch the address list, and is cleared after a picked
	 * address. showToast limits the duplicate-submit toast to one showing.
	 */
	private Boolean postOrder = true,toPay = true,getCode = true,showToast = true;
	/**
	 * Progress dialog shown in onCreate and dismissed by initLayout, or by getData when its JSON
	 * fails.
	 */
	private Dialog pBar;
	/**
	 * Password typed in the prePayment popup, reused by the payment request in message 9.
	 */
	private String password;

	/**
	 * Starts the address/fee load and the payment-method load in parallel; their replies (messages
	 * 1 and 7) may arrive in either order.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.confirm_order);
		pBar = new Dialog(this, R.style.dialog);
		pBar.setContentView(R.layout.progress);
		pBar.show();
		
		
		SharedPreferences app_pwd = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		PayPW = app_pwd.getString("PayPW", ""); 
		
		SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		namelogin = app_preferences.getString("name", "");
		
		// getData and getPayment each run on their own thread, so nothing here blocks the UI
		// thread.
		getData();
		getPayment();
	}
	
	
	/**
	 * Runs two GETs in sequence on a worker thread, because the fee request needs the address code
	 * chosen by the first.
	 */
	public void getData(){
		new Thread(){
			public void run() {
				try{
					if(getCode){
						SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
						String namelogin = app_preferences.getString("name", "");
						String url = "/api/address/"+namelogin;
						StringBuffer result = httpget.getArray(url);
						JSONArray datalist = new JSONObject(result.toString()).getJSONArray("AddressList");
						addressList = datalist.length();
						// The first address is the fallback; any entry with IsDefault 1 then
						// overrides it, so with flags 0,1,1 the third entry wins.
						if(addressList > 0){
							name = datalist.getJSONObject(0).getString("NAME");
							mobile = datalist.getJSONObject(0).getString("Mobile");
							address = datalist.getJSONObject(0).getString("Address");
							code = datalist.getJSONObject(0).getString("AddressCode");
							for(int i = 0;i<datalist.length();i++){
								Double isdefault = datalist.getJSONObject(i).getDouble("IsDefault");
								if(isdefault == 1){
									name = datalist.getJSONObject(i).getString("NAME");
									mobile = datalist.getJSONObject(i).getString("Mobile");
									address = datalist.getJSONObject(i).getString("Address");
									code = datalist.getJSONObject(i).getString("AddressCode");
								}
							}
						}else{
							// Placeholder prompts when the user has no saved address; code keeps
							// its previous value.
							name = "填写收货人";
							mobile = "填写电话";
							address = "填写收货地址";
						}
					}
					
					// productguid joins guid and quantity with a comma, e.g. guid "abc", num "2"
					// and code "001" give productguid=abc,2&code=001.
					String url = "/api/Appshopfeetemplate?productguid="+ getIntent().getStringExtra("guid") + "," +getIntent().getStringExtra("num")+"&code="+ code;
					StringBuffer result = httpget.getArray(url);
					Express_fee = new JSONObject(result.toString()).getJSONObject("WL").getDouble("Express");
					Ems_fee = new JSONObject(result.toString()).getJSONObject("WL").getDouble("Ems");
					Post_fee = new JSONObject(result.toString()).getJSONObject("WL").getDouble("Surface");
					// baoyou is true only when all three fees are zero.
					if((Express_fee == 0)&&(Ems_fee == 0)&&(Post_fee == 0)){
						baoyou = true;
					}else{
						baoyou = false;
					}
					// Message 1 hands control to the UI thread, which fills the address views and
					// calls initLayout.
					Message msg = Message.obtain();
					msg.what = 1;
					handler.sendMessage(msg);
				}catch(JSONException e){
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						public void run() {
							pBar.dismiss();
						}
					});
				}
			}
		}.start();
	}


	/**
	 * Wires the controls, fills product details from intent extras, computes totalfee and sets the
	 * shipping label from the "type" extra. It runs on every message 1, so after an address change
	 * the listeners are set again and the totals recomputed.
	 */
	public void initLayout() {
		LinearLayout back = (LinearLayout) findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				setResult(1,getIntent());
				finish();
			}
		});
		
		// Opens a popup menu under the title bar with four navigation entries, each finishing this
		// screen.
		LinearLayout more = (LinearLayout) findViewById(R.id.more);
		more.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				
				LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
				View view = inflater.inflate(R.layout.window_short, null);
				final PopupWindow window = new PopupWindow(view,ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				window.setBackgroundDrawable(new BitmapDrawable());
				window.setFocusable(true);
				
				Rect frame = new Rect();     
				getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);      
				  //dp to px  
				float screenscale = getResources().getDisplayMetrics().density;        
				// 50dp converted to pixels minus 5; at density 2 this gives 95, added to the top
				// of the visible frame.
				int top = (int)(50* screenscale - 5);   
				int width = getWindowManager().getDefaultDisplay().getWidth();
				LinearLayout layout = (LinearLayout) view.findViewById(R.id.linearLayout);
				view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
						View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
				int layoutwidth = layout.getMeasuredWidth();
				// Centers the popup horizontally: a 1080px screen and a 400px menu give x = 340.
				window.showAtLocation(findViewById(R.id.confirm_order),Gravity.TOP, (width-layoutwidth)/2, top+frame.top);
				
				LinearLayout menu1 = (LinearLayout) view.findViewById(R.id.menu1);
				menu1.setOnClickListener(new OnClickListener() {
					public void onClick(View v){
						window.dismiss();
						startActivity(new Intent(getApplicationContext(), MainActivity1.class));
						finish();
					}
				});
				
				LinearLayout menu2 = (LinearLayout) view.findViewById(R.id.menu2);
				menu2.setOnClickListener(new OnClickListener() {
					public void onClick(View v){
						window.dismiss();
						SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
						Boolean islogin = app_preferences.getBoolean("islogin", false);
						// When not logged in, the login screen is opened with an extra naming the
						// intended destination.
						if(islogin){
							startActivity(new Intent(getApplicationContext(), MallActivity.class));
						}else{
							Intent login = new Intent(getApplicationContext(), UserLogin1.class);
							login.putExtra("mall", "");
							startActivity(login);
						}
						finish();
					}
				});
				
				LinearLayout menu3 = (LinearLayout) view.findViewById(R.id.menu3);
				menu3.setOnClickListener(new OnClickListener() {
					public void onClick(View v){
						window.dismiss();
						SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
						Boolean islogin = app_preferences.getBoolean("islogin", false);
						if(islogin){
							startActivity(new Intent(getApplicationContext(), CartActivity2.class));
						}else{
							Intent login = new Intent(getApplicationContext(), UserLogin1.class);
							login.putExtra("cart", "");
							startActivity(login);
						}
						finish();
					}
				});
				
				LinearLayout menu4 = (LinearLayout) view.findViewById(R.id.menu4);
				menu4.setOnClickListener(new OnClickListener() {
					public void onClick(View v){
						window.dismiss();
						startActivity(new Intent(getApplicationContext(), SearchActivity.class));
						finish();
					}
				});
				
			}
		});
		
		RelativeLayout relativeLayout1 = (RelativeLayout) findViewById(R.id.relativeLayout1);
		relativeLayout1.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// Request code 0; the picker's result comes back in onActivityResult.
				Intent login = new Intent(getApplicationContext(), DeliveryAddress2.class).putExtra("source", "ConfirmOrder");
				startActivityForResult(login, 0);
			}
		});
		
		pBar.dismiss();

		// 判断是否从网络读取图片
		final String type;
		SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		boolean isdown_img = app_preferences.getBoolean("isdown_img", false);
		if (!isdown_img) // 不能从网络读取
		{
			ImageView imageview = (ImageView) findViewById(R.id.imageView2);
			// Without network images, the product bitmap arrives as the "bmp" parcelable extra;
			// otherwise the image view is left as it is here.
			Bitmap bitmap = (Bitmap) getIntent().getExtras().getParcelable("bmp");
			imageview.setImageBitmap(bitmap);
		}

		((TextView) findViewById(R.id.textView4)).setText(getIntent()
				.getStringExtra("name"));
		((TextView) findViewById(R.id.textView5)).setText("价格：" + "￥" +getIntent()
				.getStringExtra("price"));
		((TextView) findViewById(R.id.textView6)).setText("数量：" + getIntent()
				.getStringExtra("num"));
		((TextView) findViewById(R.id.textView7)).setText(getIntent()
				.getStringExtra("specname"));
		// Price and quantity are parsed back from the shown text by cutting the prefixes, 4
		// characters for "价格：￥" and 3 for "数量："; price "12.50" and num "2" give totalfee 25.0.
		Float a = Float.parseFloat(((TextView) findViewById(R.id.textView5))
				.getText().toString().substring(4));
		Float b = Float.parseFloat(((TextView) findViewById(R.id.textView6))
				.getText().toString().substring(3));
		totalfee = a * b;
		// With an empty type only the goods total is shown.
		if("".equals(getIntent().getStringExtra("type"))){
			((TextView) findViewById(R.id.total)).setText("￥" +new DecimalFormat("0.00").format(totalfee));
		}
		// the type extra may carry the fee after "￥"; keep only the dispatch name
		String type1 = getIntent().getStringExtra("type");
		// A type such as "快递￥10.00" is reduced to "快递".
		if(type1.contains("￥")){
			type = type1.substring(0, getIntent().getStringExtra("type").indexOf("￥"));
		}else{
			type = type1;
		}
		// For 包邮 the selector arrow text11 is hidden and the total equals the goods total.
		if("包邮".equals(type)){
			((TextView) findViewById(R.id.text1)).setText(""+"包邮");
			((ImageView) findViewById(R.id.text11)).setVisibility(View.INVISIBLE);
			((TextView) findViewById(R.id.total)).setText("￥" +new DecimalFormat("0.00").format(totalfee));
		}else if(!"包邮".equals(type)||"".equals(getIntent().getStringExtra("type"))){
			// Any type other than 包邮 reaches this branch; only 快递, 平邮 and EMS add a fee, and any
			// other name leaves text1 and the total unchanged.
			if("快递".equals(type)){
				((TextView) findViewById(R.id.text1)).setText(type +"￥" +new DecimalFormat("0.00").format(Express_fee));
				((TextView) findViewById(R.id.total)).setText("￥" +new DecimalFormat("0.00").format(totalfee + Express_fee));
			}else if("平邮".equals(type)){
				((TextView) findViewById(R.id.text1)).setText(type +"￥" +new DecimalFormat("0.00").format(Post_fee));
				((TextView) findViewById(R.id.total)).setText("￥" +new DecimalFormat("0.00").format(totalfee + Post_fee));
			}else if("EMS".equals(type)){
				((TextView) findViewById(R.id.text1)).setText(type +"￥" +new DecimalFormat("0.00").format(Ems_fee));
				((TextView) findViewById(R.id.total)).setText("￥" +new DecimalFormat("0.00").format(totalfee + Ems_fee));
			}
		}
		// Builds the dispatch options from the nonzero fees on each tap; for 包邮 the tap does
		// nothing, and when all fees are zero the dialog list is empty.
		RelativeLayout relativeLayout3 = (RelativeLayout) findViewById(R.id.relativeLayout3);
		relativeLayout3.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(!"包邮".equals(type)){
					DispatchList = new ArrayList<String>();
					
					if(Post_fee != 0){
						DispatchList.add("平邮"+"￥"+new DecimalFormat("0.00").format(Post_fee));
					}
					
					if(Express_fee != 0){
						DispatchList.add("快递￥ "+new DecimalFormat("0.00").format(Express_fee));
					}
					
					if(Ems_fee != 0){
						DispatchList.add("EMS"+"￥"+new DecimalFormat("0.00").format(Ems_fee));
					}
					
					
					dispatch();
				}
			}
		});
		// The commit button works in stages: repeated taps while an order is pending show one
		// toast, no address opens the picker, and the 请选择 placeholder in text2 means no payment
		// was chosen. Otherwise an order number is fetched and message 2 starts postData.
		Button button = (Button) findViewById(R.id.commit);
		button.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				if(postOrder){
					if(addressList > 0){
						String payment = ((TextView) findViewById(R.id.text2)).getText().toString();
						if(!payment.equals("请选择")){
							// Cleared before the thread starts so a second tap cannot request
							// another order number.
							postOrder = false;
							new Thread(){
								public void run() {
									String url = "/api/getorderno";
									StringBuffer result = httpget.getArray(url);
									try {
										OrderNumber  = new JSONObject(result.toString()).getString("OrderNumber");
										Message msg = Message.obtain();
										msg.what = 2;
										handler.sendMessage(msg);
									} catch (JSONException e) {
										e.printStackTrace();
										runOnUiThread(new Runnable() {
											public void run() {
												// A bad order-number reply re-enables the button.
												postOrder = true;
											}
										});
									}
								}
							}.start();
						}else{
							Toast.makeText(getApplicationContext(), "请选择支付方式", Toast.LENGTH_SHORT).show();
						}
					}else{
						Intent address = new Intent(getApplicationContext(), DeliveryAddress2.class).putExtra("source", "ConfirmOrder");
						startActivityForResult(address,0);
					}
				}else{
					if(showToast){
						Toast.makeText(getApplicationContext(), "请勿重复提交", Toast.LENGTH_SHORT).show();
						showToast = false;
					}
				}
			}
		});
	}
	
	/**
	 * Loads payment methods into maps keyed "guid" and "name" for the SimpleAdapter; message 7
	 * then wires the payment row. On JSON failure no message is sent and the row gets no listener.
	 */
	public void getPayment(){
		new Thread(){
			public void run() {
				String url = "/api/payment/";
				StringBuffer result = httpget.getArray(url);
				JSONArray datalist;
				try {
					datalist = new JSONObject(result.toString()).getJSONArray("PaymentList");
					PaymentList = new ArrayList<Map<String, String>>();
					for (int i = 0; i < datalist.length(); i++) {
						HashMap<String,String> item = new HashMap<String,String>();
						String guid = datalist.getJSONObject(i).getString("Guid");
						String name = datalist.getJSONObject(i).getString("NAME");
						item.put("guid", guid);
						item.put("name", name);
						PaymentList.add(item);
					}
					Message msg = Message.obtain();
					msg.what = 7;
					handler.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
	
	/**
	 * Shows the payment methods in a list dialog. The choice is read back from the tapped row's
	 * TextViews and stored in PaymentName, PaymentGuid and text2, which the commit button checks.
	 */
	public void paymentDialog(){
		RelativeLayout relativeLayout4 = (RelativeLayout) findViewById(R.id.relativeLayout4);
		relativeLayout4.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(PaymentList.size()>0){
					final Dialog dialog = new Dialog(ConfirmOrder.this,R.style.MyDialog);
					LayoutInflater inflater = LayoutInflater.from(getBaseContext());
					View dialogContent = inflater.inflate(R.layout.dialog, null);
					ListView listview = (ListView) dialogContent.findViewById(R.id.listview);
					SimpleAdapter adapter = new SimpleAdapter(getBaseContext(), PaymentList, R.layout.list_item1,new String[] { "guid", "name" },new int[] {R.id.guid,R.id.name});
					listview.setAdapter(adapter);
					dialog.setContentView(dialogContent);
					dialog.show();
				
					listview.setOnItemClickListener(new OnItemClickListener() { 
						public void onItemClick(AdapterView<?> arg0, View view, int arg2, long arg3) { 
							dialog.dismiss();
							PaymentName = ((TextView)view.findViewById(R.id.name)).getText().toString();
							PaymentGuid = ((TextView)view.findViewById(R.id.guid)).getText().toString();
							((TextView) findViewById(R.id.text2)).setText(PaymentName);
						} 
					}); 
				}
			}
		});
	}
	
	/**
	 * Shows DispatchList in a dialog; the click handler reads the row's TextView with id name, so
	 * list_item must provide it.
	 */
	public void dispatch(){
		final Dialog dialog = new Dialog(this,R.style.MyDialog);
		LayoutInflater inflater = LayoutInflater.from(getBaseContext());
		View dialogContent = inflater.inflate(R.layout.dialog, null);
		ListView listview = (ListView) dialogContent.findViewById(R.id.listview);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.list_item, DispatchList);
		listview.setAdapter(adapter);
		dialog.setContentView(dialogContent);
		dialog.show();
	
		listview.setOnItemClickListener(new OnItemClickListener() { 
			public void onItemClick(AdapterView<?> arg0, View view, int arg2, long arg3) { 
				dialog.dismiss();
				String name = ((TextView)view.findViewById(R.id.name)).getText().toString();
				// The label prefix picks the fee, and the total becomes totalfee plus that fee: 25
				// with EMS at 20 shows "￥45.00".
				if(name.startsWith("平邮")){
					postfee = Post_fee;
				}
				if(name.startsWith("快递")){
					postfee = Express_fee;
				}
				if(name.startsWith("EMS")){
					postfee = Ems_fee;
				}
				((TextView) findViewById(R.id.text1)).setText(name);
				((TextView) findViewById(R.id.total)).setText("￥" +new DecimalFormat("0.00").format(totalfee + postfee));
			} 
		}); 
	
	}
	
	/**
	 * Builds the order JSON mostly from the displayed texts, adds the matching cart entries and
	 * posts it to /api/order/. Message 3 carries the server's "return" value.
	 */
	public void postData(){
		new Thread(){
			public void run() {
				JSONObject Param = new JSONObject();
				
				JSONArray ProductList = new JSONArray();
				String youfei = ((TextView) findViewById(R.id.text1)).getText().toString();
				try{
					Param.put("Address", ((TextView) findViewById(R.id.textView3)).getText());
					Param.put("ClientToSellerMsg", ((EditText) findViewById(R.id.editText)).getText());
					// The dispatch fee is the text after ￥, e.g. "EMS￥20.00" gives "20.00"; a
					// label without ￥, such as 包邮, sends "0".
					if(youfei.contains("￥")){
						Param.put("DispatchPrice", youfei.substring(youfei.indexOf("￥")).replace("￥", ""));
					}else{
						Param.put("DispatchPrice", "0");
					}
					Param.put("Email", "");
					SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
					String username = app_preferences.getString("username", "");
					// The member id comes from the "username" preference, lowercased, while the
					// URLs use the "name" preference.
					Param.put("MemLoginID", username.toLowerCase());
					Param.put("Mobile", ((TextView) findViewById(R.id.textView2)).getText());
					Param.put("Name", ((TextView) findViewById(R.id.textView1)).getText());
					Param.put("OrderNumber", OrderNumber);
					Param.put("OutOfStockOperate","");
					Param.put("PaymentGuid",PaymentGuid);
					Param.put("PostType","2");
					Param.put("Postalcode","");
					Param.put("ProductPrice",new DecimalFormat("0.00").format(totalfee));
					Param.put("RegionCode","");
					// ShouldPayPrice and OrderPrice are both the shown total with its leading ￥
					// cut off.
					Param.put("ShouldPayPrice",((TextView) findViewById(R.id.total)).getText().toString().substring(1));
					Param.put("Tel","");
					Param.put("OrderPrice",((TextView) findViewById(R.id.total)).getText().toString().substring(1));
					
					
					SharedPreferences listpreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
					String namelogin = listpreferences.getString("name", "");
					String url = "/api/shoppingcart/"+namelogin;
					StringBuffer result = httpget.getArray(url);
					JSONArray datalist = new JSONObject(result.toString()).getJSONArray("shoppingCart");
					// Keeps only cart entries whose ProductGuid equals the guid extra; with no
					// match ProductList is sent empty.
					for(int i=0;i<datalist.length();i++){
						String productCode  = datalist.getJSONObject(i).getString("ProductGuid");
						if(productCode.equals(getIntent().getStringExtra("guid"))){
							ProductList.put(datalist.getJSONObject(i));
						}
					}
					Param.put("ProductList",ProductList);
					
					String path = "/api/order/";
					// The JSON is sent as the single form field model.
					StringBuffer result1 = httpget.postArray(path, "model="+ Param.toString());
					Log.i("fly",result1.toString());
					
					Message msg = Message.obtain();
					msg.obj = new JSONObject(result1.toString()).getString("return");
					msg.what = 3;
					handler.sendMessage(msg);	
				}catch(JSONException e){
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(getApplicationContext(), "下单失败", Toast.LENGTH_SHORT).show();
							postOrder = true;
						}
					});
				}
			}
		}.start();
	}
	

	/**
	 * Shows a centered password popup for prepaid payment; cancel returns result 1 and closes the
	 * screen.
	 */
	public void prePayment(){
	
		LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
		final View pop = inflater.inflate(R.layout.pre_pay, null);
		final PopupWindow window = new PopupWindow(pop,ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setBackgroundDrawable(new BitmapDrawable());
		window.setFocusable(true);
		window.showAtLocation(findViewById(R.id.confirm_order),Gravity.CENTER, 0, 0);
		TextView cancel = (TextView) pop.findViewById(R.id.cancel);
		cancel.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				window.dismiss();
				setResult(1,getIntent());
				finish();
			}
		});
		
		TextView ok = (TextView) pop.findViewById(R.id.ok);
		ok.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// toPay blocks repeated taps while the password check or payment is running.
				if(toPay){
					password  = ((EditText) pop.findViewById(R.id.edit)).getText().toString();
				
					// Without a stored pay password the user is asked to set one and no request is
					// made.
					if(!PayPW.equals("")){
						toPay = false;
						new Thread(){
							public void run() {
								// Both values are URL-encoded because the login name and the
								// password go into the query string.
								String url = "/api/checkequalpaypwd/?MemLoginID="+Uri.encode(namelogin)+"&PayPwd="+Uri.encode(password);
								StringBuffer resultpanduan = httpget.getArray(url);
								try {
									Message msg = Message.obtain();
									msg.obj = new JSONObject(resultpanduan.toString()).getString("return");
									msg.what = 8;
									handler.sendMessage(msg);
								} catch (JSONException e) {
									e.printStackTrace();
									runOnUiThread(new Runnable() {
										public void run() {
											toPay = true;
										}
									});
								}
							}
						}.start();
					}else{
						Toast.makeText(getApplicationContext(), "请设置交易密码", Toast.LENGTH_SHORT).show();
						toPay = true;
					}
				}
				
			}
		});
	}
	
	/**
	 * Created on the main thread with the activity, so every message from the worker threads is
	 * handled on the UI thread.
	 */
	Handler handler =  new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if(getCode){
					((TextView) findViewById(R.id.textView1)).setText(name);
					((TextView) findViewById(R.id.textView2)).setText(mobile);
					((TextView) findViewById(R.id.textView3)).setText(address);
				}
				initLayout();
				break;
			case 2:
				postData();
				break;
				
			case 3:
				// "201" means the order was accepted; the next step depends on the chosen payment
				// name.
				if(msg.obj.equals("201")){
					// The equals calls are made on the literals, so a null PaymentName reaches the
					// null test without throwing.
					if("".equals(PaymentName) || "null".equals(PaymentName) || PaymentName == null){
						Toast.makeText(getApplicationContext(), "请选择支付方式", Toast.LENGTH_SHORT).show();
					}else{
						// Names starting with 支付宝 open the web payment page with the order number
						// and the total without ￥.
						if(PaymentName.startsWith("支付宝")){
							Intent intent = new Intent(getApplicationContext(), WebActivity.class);
							intent.putExtra("order", OrderNumber);
							intent.putExtra("flush", "flush");
							intent.putExtra("total", ((TextView) findViewById(R.id.total)).getText().toString().substring(1));
							startActivity(intent);
						}
						// Names starting with 预存款 go on through message 4 to the password popup.
						if(PaymentName.startsWith("预存款")){
							Message message = Message.obtain();
							message.what = 4;
							handler.sendMessage(message);
						}
						// Only an exact 线下支付 match goes straight to the finish screen; other names
						// do nothing more.
						if(PaymentName.equals("线下支付")){
							Intent intent = new Intent(getApplicationContext(),PayFinished.class);
							intent.putExtra("offpay", "offpay");
							startActivity(intent);
							finish();
						}
					}
				}else{
					Toast.makeText(getApplicationContext(), "下单失败", Toast.LENGTH_SHORT).show();
				}
				break;
			case 4:
				prePayment();
				break;
				
			case 5:
				// RESULT "1" means the prepaid payment succeeded.
				if(msg.obj.equals("1")){
					Intent intent = new Intent(getApplicationContext(), PayFinished.class);
					startActivity(intent);
					finish();
				}else{
					Toast.makeText(getApplicationContext(), "付款失败", Toast.LENGTH_SHORT).show();
					toPay = true;
				}
				break;
			case 6:
				Toast.makeText(getApplicationContext(), "余额不足", Toast.LENGTH_SHORT).show();
				toPay = true;
				break;
			case 7:
				paymentDialog();
				break;
			case 8:
				// "200" means the password matched; the balance is then fetched and compared with
				// the total.
				if(msg.obj.toString().equals("200")){
					new Thread(){
						public void run() {
							String url = "/api/account/"+namelogin;
							StringBuffer result = httpget.getArray(url);
							Double panduan;
							try {
								panduan = new JSONObject(result.toString()).getJSONObject("AccoutInfo").getDouble("AdvancePayment");
								Double fee = Double.parseDouble(((TextView) findViewById(R.id.total)).getText().toString().substring(1));
								// A balance below the total sends message 6, otherwise message 9
								// pays; balance 30 against total 45 gives message 6.
								if(panduan < fee){
									Message message = Message.obtain();
									message.what = 6;
									handler.sendMessage(message);
								}else{
									Message message = Message.obtain();
									message.what = 9;
									handler.sendMessage(message);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								runOnUiThread(new Runnable() {
									public void run() {
										toPay = true;
									}
								});
							}
						}
					}.start();
				}else{
					Toast.makeText(getApplicationContext(), "密码错误", Toast.LENGTH_SHORT).show();
					toPay = true;
				}
				break;
			case 9:
				new Thread(){
					public void run() {
						// Pays the order from the balance using the order number and the typed
						// password; the RESULT value goes to message 5.
						String url = "/api/order/BuyAdvancePayment/"+namelogin+"?OrderNumber="+OrderNumber+"&PayPwd="+Uri.encode(password);
						StringBuffer payresult = httpget.getArray(url);
						// With no response a failure toast is shown and no message follows.
						if(payresult != null){
							try {
								Message msg = Message.obtain();
								msg.obj = new JSONObject(payresult.toString()).getString("RESULT");
								msg.what = 5;
								handler.sendMessage(msg);
							} catch (JSONException e) {
								e.printStackTrace();
								runOnUiThread(new Runnable() {
									public void run() {
										toPay = true;
									}
								});
							}
						}else{
							runOnUiThread(new Runnable() {
								public void run() {
									Toast.makeText(getApplicationContext(), "支付失败", Toast.LENGTH_SHORT).show();
								}
							});
						}
					};
				}.start();
				break;
			}
			super.handleMessage(msg);
		}

	};

	/**
	 * Result 1 carries a picked address: the views and code are updated and getCode is cleared, so
	 * getData fetches only the fees for the new region before initLayout runs again.
	 */
	protected void onActivityResult( int requestCode, int resultCode, Intent data) { 
		if (resultCode == 1) { 
			((TextView) findViewById(R.id.textView1)).setText(data.getExtras().getString("name"));
			((TextView) findViewById(R.id.textView2)).setText(data.getExtras().getString("mobile"));
			((TextView) findViewById(R.id.textView3)).setText(data.getExtras().getString("address"));
			code = data.getExtras().getString("addresscode");
			getCode = false;
			getData();
		} 
		// Result 2 reloads address and fees using the current getCode setting.
		if (resultCode == 2) { 
			getData();
		}
		super.onActivityResult(requestCode, resultCode, data); 
	}
		
	/**
	 * Returns result 1 like the on-screen back button.
	 */
	public void onBackPressed() {
		setResult(1,getIntent());
		finish();
		super.onBackPressed();
	}
}
