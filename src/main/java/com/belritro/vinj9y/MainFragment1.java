/*
 * Shows a signed-in member's orders as a list, fetched from the order service with Volley. Each
 * returned order is given a display type from 0 to 5 based on its status codes, and only orders
 * that get a type are kept. They are stored as maps in one shared list that AllOrderAdapter draws
 * with a layout per type, with a nested myGoodAdapter for each order's goods. Row taps and buttons
 * call gotodetail, the payment, refund or comment screens, or the cancel request, all by list
 * position. The list is reloaded on every resume and whenever an EventBus MessageEvent flagged
 * "MainFragment1" arrives while the fragment is started.
 */
package com.belritro.vinj9y;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.belritro.menutree.UserEntity;
import com.belritro.util.MessageEvent;
import com.mining.app.zxing.view.MyListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.caldenia.mall.R;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * onCreateView must run before onResume, because the reload in onResume needs user, quest and the
 * adapter that onCreateView and Initviews set up.
 */
public class MainFragment1 extends Fragment {

	private View view;
	private Context mContext;
	/**
	 * Holds the most recent list request; each reload replaces it with a new one.
	 */
	private JsonObjectRequest GetToAllorder ;
	private AllOrderAdapter adapter;
	private DisplayImageOptions options;
	/**
	 * Source of the username sent as memLoginID in the list request.
	 */
	private UserEntity user;
	/**
	 * A new queue is created per view and stopped in onDestroyView, so callbacks do not arrive
	 * after the view is gone.
	 */
	private RequestQueue quest;
	/**
	 * The same list instance is handed to AllOrderAdapter, so clearing and refilling it here is
	 * what the adapter shows after notifyDataSetChanged. Each map is one order row built in
	 * GetToAllorder, and its "type" value is the string form of 0 to 5.
	 */
	private List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
	private Dialog mpBar;
	private JsonObjectRequest cancerOlder_task;
	private ListView mlistview;
	/**
	 * Read from the fragment arguments and only forwarded to PaymentActivity. The filtering and
	 * routing in this class read AllordersActivity.isreal instead.
	 */
	private String isreal;

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.mainfragment1, container, false);
		mContext = getActivity();
		// getArguments() must return a bundle here, or this line throws before the view is
		// returned.
		isreal = getArguments().getString("isreal");
		user = new UserEntity(mContext);
		quest = Volley.newRequestQueue(mContext);
		
		Initviews();
		return view;
	}
	
	/**
	 * Opens the detail screen for the order at position in data, and is shared by the row click
	 * and the per-row buttons. The branches are tested in order, so the first match decides the
	 * target screen. When AllordersActivity.isreal is "0", types 0 and 1 go to XunlOrderAll. Type
	 * 2 goes to OrderAll5 and type 5 to XunlOrderAll whatever isreal is. Everything else, which
	 * covers types 3 and 4 and also types 0 and 1 when isreal is not "0", goes to OrderAll with
	 * the title picked below.
	 */
	public void gotodetail(int position){
		Intent g ;
		// The type stored by GetToAllorder is a string such as "2", so it is parsed back to an int
		// here.
		int  type = Integer.parseInt(data.get(position).get("type").toString());
		// Only the final OrderAll branch passes this title on, and 交易完成 is also the fallback for
		// any type the switch does not name.
		String  title = "交易完成";
		switch (type) {
			case 0:
				title = "等待买家付款";
			break;	
			case 1:
				title = "等待买家收货";
			break;
			case 4:
				title = "等待卖家发货";
			break;
			case 2:
				title = "等待买家评论";
			break;
			case 3:
				title = "交易完成";
			break;
			default:
			break;
		}
		// Pending-payment orders get no receiver lines (key6 or key7), while the type 1 branch
		// below adds them.
		if(AllordersActivity.isreal.equals("0") && type==0){
			 g = new Intent(new Intent(mContext,XunlOrderAll.class));
			g.putExtra("type", "待付款");
			g.putExtra("shopAddress", data.get(position).get("shopAddress").toString());
			g.putExtra("ShopTel",data.get(position).get("ShopTel").toString());
			g.putExtra("Guid", data.get(position).get("Guid").toString());
			g.putExtra("shopid", data.get(position).get("ShopID").toString());
			g.putExtra("moneydetail", data.get(position).get("moneydetail").toString());
			g.putExtra("identifycode", data.get(position).get("identifycode").toString());
			g.putExtra("money", data.get(position).get("money").toString());
			g.putExtra("shopname", data.get(position).get("shopname").toString());
			g.putExtra("Guid", data.get(position).get("Guid").toString());
			g.putExtra("key1","订单号:"+data.get(position).get("OrderNumber").toString());
			g.putExtra("key2","支付方式:"+data.get(position).get("PaymentName").toString());
			g.putExtra("key3","下单时间:"+data.get(position).get("CreateTime").toString());
			g.putExtra("key4","付款时间:"+data.get(position).get("PayTime").toString());
			g.putExtra("key8", "配送方式:"+data.get(position).get("PostageGuid").toString());
			g.putExtra("key9", "配送价格:"+data.get(position).get("DispatchPrice").toString());
			g.putExtra("key10", "交易号:"+data.get(position).get("AllTradeID").toString());
			// When ReceiptTime is missing or holds the text "null", only the label is sent, so the
			// detail screen shows an empty time instead of the word null.
			if(data.get(position).get("ReceiptTime")!=null && !data.get(position).get("ReceiptTime").equals("null")){
				g.putExtra("key5","成交时间:"+data.get(position).get("ReceiptTime"));
			}else{
				g.putExtra("key5","成交时间:");
			}
			
			// The goods list built in GetToAllorder is an ArrayList of HashMaps, so it can be
			// passed as a Serializable extra.
			List<Map<String, String>> gooddata =  (List<Map<String, String>>)
				data.get(position).get("goodlist");
			g.putExtra("goodlist", (Serializable)gooddata);
			startActivity(g);
		}else if(AllordersActivity.isreal.equals("0") && type==1){
			g = new Intent(new Intent(mContext,XunlOrderAll.class));
			g.putExtra("type", "待消费");
			g.putExtra("shopAddress", data.get(position).get("shopAddress").toString());
			g.putExtra("ShopTel",data.get(position).get("ShopTel").toString());
			g.putExtra("Guid", data.get(position).get("Guid").toString());
			g.putExtra("shopid", data.get(position).get("ShopID").toString());
			g.putExtra("moneydetail", data.get(position).get("moneydetail").toString());
			g.putExtra("money", data.get(position).get("money").toString());
			g.putExtra("shopname", data.get(position).get("shopname").toString());
			g.putExtra("identifycode", data.get(position).get("identifycode").toString());
			g.putExtra("key1","订单号:"+data.get(position).get("OrderNumber").toString());
			g.putExtra("key2","支付方式:"+data.get(position).get("PaymentName").toString());
			g.putExtra("key3","下单时间:"+data.get(position).get("CreateTime").toString());
			g.putExtra("key4","付款时间:"+data.get(position).get("PayTime").toString());
			g.putExtra("key8", "配送方式:"+data.get(position).get("PostageGuid").toString());
			g.putExtra("key9", "配送价格:"+data.get(position).get("DispatchPrice").toString());
			if(data.get(position).get("ReceiptTime")!=null && !data.get(position).get("ReceiptTime").equals("null")){
				g.putExtra("key5","成交时间:"+data.get(position).get("ReceiptTime"));
			}else{
				g.putExtra("key5","成交时间:");
			}
			
			g.putExtra("key6", " 收货人:"+data.get(position).get("people").toString()+"    "
					+data.get(position).get("Mobile").toString());
			g.putExtra("key7", "收货地址:"+data.get(position).get("adress").toString());
			List<Map<String, String>> gooddata =  (List<Map<String, String>>)
					data.get(position).get("goodlist");
			g.putExtra("goodlist", (Serializable)gooddata);
			startActivity(g);
		}else if(type==2){
			g = new Intent(new Intent(mContext,OrderAll5.class));
			g.putExtra("ShopID", data.get(position).get("ShopID").toString());
			g.putExtra("ShopLoginid", data.get(position).get("ShopLoginid").toString());
			g.putExtra("ShopName", data.get(position).get("ShopName").toString());
			g.putExtra("OrderGuid", data.get(position).get("OrderGuid").toString());
			g.putExtra("type", data.get(position).get("type").toString());
			g.putExtra("title", "交易完成");
			g.putExtra("moneydetail", data.get(position).get("moneydetail").toString());
			g.putExtra("money", data.get(position).get("money").toString());
			g.putExtra("shopname", data.get(position).get("shopname").toString());
			g.putExtra("key1","订单号:"+data.get(position).get("OrderNumber").toString());
			g.putExtra("key2","支付方式:"+data.get(position).get("PaymentName").toString());
			g.putExtra("key3","下单时间:"+data.get(position).get("CreateTime").toString());
			g.putExtra("key4","付款时间:"+data.get(position).get("PayTime").toString());
			g.putExtra("key5","成交时间:"+data.get(position).get("ReceiptTime"));
			g.putExtra("key6", " 收货人:"+data.get(position).get("people").toString()+"    "
					+data.get(position).get("Mobile").toString());
			g.putExtra("key7", "收货地址:"+data.get(position).get("adress").toString());
			g.putExtra("key8", "配送方式:"+data.get(position).get("PostageGuid").toString());
			g.putExtra("key9", "配送价格:"+data.get(position).get("DispatchPrice").toString());
			g.putExtra("key10", "交易号:"+data.get(position).get("AllTradeID").toString());
			g.putExtra("key11", "发货时间:"+data.get(position).get("DispatchTime").toString());
			// ReceiptTime is put in the row map for every order, so toString() here has a value to
			// work on.
			g.putExtra("key12", "签收时间:"+data.get(position).get("ReceiptTime").toString());
			List<Map<String, String>> gooddata =  (List<Map<String, String>>)
					data.get(position).get("goodlist");
			g.putExtra("goodlist", (Serializable)gooddata);
			startActivity(g);
		}else if(type==5){
			g = new Intent(new Intent(mContext,XunlOrderAll.class));
			g.putExtra("type", "待消费");
			g.putExtra("shopAddress", data.get(position).get("shopAddress").toString());
			g.putExtra("ShopTel",data.get(position).get("ShopTel").toString());
			g.putExtra("Guid", data.get(position).get("Guid").toString());
			g.putExtra("shopid", data.get(position).get("ShopID").toString());
			g.putExtra("moneydetail", data.get(position).get("moneydetail").toString());
			g.putExtra("money", data.get(position).get("money").toString());
			g.putExtra("shopname", data.get(position).get("shopname").toString());
			g.putExtra("identifycode", data.get(position).get("identifycode").toString());
			g.putExtra("key1","订单号:"+data.get(position).get("OrderNumber").toString());
			g.putExtra("key2","支付方式:"+data.get(position).get("PaymentName").toString());
			g.putExtra("key3","下单时间:"+data.get(position).get("CreateTime").toString());
			g.putExtra("key4","付款时间:"+data.get(position).get("PayTime").toString());
			g.putExtra("key5","成交时间:"+data.get(position).get("ReceiptTime"));
			g.putExtra("key6", " 收货人:"+data.get(position).get("people").toString()+"    "
					+data.get(position).get("Mobile").toString());
			g.putExtra("key7", "收货地址:"+data.get(position).get("adress").toString());
			g.putExtra("key8", "配送方式:"+data.get(position).get("PostageGuid").toString());
			g.putExtra("key9", "配送价格:"+data.get(position).get("DispatchPrice").toString());
			g.putExtra("key10", "交易号:"+data.get(position).get("AllTradeID").toString());
			
			List<Map<String, String>> gooddata =  (List<Map<String, String>>)		
					data.get(position).get("goodlist");
			g.putExtra("goodlist", (Serializable)gooddata);
			startActivity(g);
		}else{
			g = new Intent(new Intent(mContext,OrderAll.class));
			g.putExtra("type", type+"");
			g.putExtra("title", title);
			g.putExtra("shopid", data.get(position).get("ShopID").toString());
			g.putExtra("Guid", data.get(position).get("Guid").toString());
			g.putExtra("moneydetail", data.get(position).get("moneydetail").toString());
			g.putExtra("money", data.get(position).get("money").toString());
			g.putExtra("shopname", data.get(position).get("shopname").toString());
			g.putExtra("key1","订单号:"+data.get(position).get("OrderNumber").toString());
			g.putExtra("key2","支付方式:"+data.get(position).get("PaymentName").toString());
			g.putExtra("key3","下单时间:"+data.get(position).get("CreateTime").toString());
			g.putExtra("key4","付款时间:"+data.get(position).get("PayTime").toString());
			g.putExtra("key8", "配送方式:"+data.get(position).get("PostageGuid").toString());
			g.putExtra("key9", "配送价格:"+data.get(position).get("DispatchPrice").toString());
			g.putExtra("key10", "交易号:"+data.get(position).get("AllTradeID").toString());
			g.putExtra("key11", "发货时间:"+data.get(position).get("DispatchTime").toString());
			g.putExtra("key12", "签收时间:"+data.get(position).get("ReceiptTime").toString());
			if(data.get(position).get("ReceiptTime")!=null && !data.get(position).get("ReceiptTime").equals("null")){
				g.putExtra("key5","成交时间:"+data.get(position).get("ReceiptTime"));
			}else{
				g.putExtra("key5","成交时间:");
			}
			
			g.putExtra("key6", " 收货人:"+data.get(position).get("people").toString()+"    "
					+data.get(position).get("Mobile").toString());
			g.putExtra("key7", "收货地址:"+data.get(position).get("adress").toString());
			List<Map<String, String>> gooddata =  (List<Map<String, String>>)
					data.get(position).get("goodlist");
			g.putExtra("goodlist", (Serializable)gooddata);
			startActivity(g);
		}
	}
	
	/**
	 * Sets up the list view, the shared image options used by myGoodAdapter, and the row click
	 * handler. It must run before any row is bound, because options is read there.
	 */
	private void Initviews() {
		mlistview = (ListView)view.findViewById(R.id.mainlistView);
		// Product images show pic1 while loading, for an empty URL and on failure. Images are
		// cached in memory and on disk and decoded as RGB_565.
		options = new DisplayImageOptions.Builder()
		.imageScaleType(ImageScaleType.EXACTLY)
		.showImageOnLoading(R.drawable.pic1)
		.showImageForEmptyUri(R.drawable.pic1)
		.showImageOnFail(R.drawable.pic1)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		
		// The adapter keeps a reference to data rather than a copy.
		adapter = new AllOrderAdapter(mContext, data);
		mlistview.setAdapter(adapter);
		// clickPosition indexes data directly, since the list view has no header rows added here.
		mlistview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int clickPosition, long id) {
				gotodetail(clickPosition);
			}
			});
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Registration is paired with onStop, so reload events are only received between onStart
		// and onStop.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onDestroyView() {
		// Cancels pending list and cancel requests of this view's queue before the views they
		// would touch are torn down.
		if (quest != null) {
			quest.stop();
		}
		super.onDestroyView();
	}

	/**
	 * Called by EventBus for posted MessageEvents. Only the "MainFragment1" flag triggers a
	 * reload, so events meant for other fragments are ignored.
	 */
	public void onEvent(MessageEvent event) {
		if (event.flag.equals("MainFragment1")) {
			GetToAllorder();
		}
	}
	
	@Override
	public void onResume() {
		// Reloads every time the fragment comes back to the foreground, for example after
		// returning from payment or a detail screen.
		GetToAllorder();
		super.onResume();
	}
	
	/**
	 * Requests one page of up to 100 orders for the current user and rebuilds data from the
	 * response. The classification below sets state and type together, so any kept row has a type
	 * from 0 to 5, matching getViewTypeCount in the adapter.
	 */
	private void GetToAllorder(){
		
		 // The username is URI-encoded because it is placed in the query string, while isreal is
		 // appended as it is.
		 GetToAllorder = new JsonObjectRequest("http://jyapp.example/api/order/membernew/OrderList?pageIndex=1&pageCount=100&memLoginID="
					+ Uri.encode(user.getUsername())+"&t=0&isreal="+AllordersActivity.isreal,null,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							// The old rows are dropped before refilling, so a reload never
							// duplicates orders. This runs on Volley's main-thread delivery, which
							// is why the list and adapter can be changed here.
							data.clear();
							JSONArray array = response.optJSONArray("Data");
							// A response without a "Data" array leaves the list empty and still
							// refreshes the adapter.
							for (int i = 0; array != null && i < array.length(); i++) {
								JSONObject object = array.optJSONObject(i);
								JSONArray array1 = object.optJSONArray("ProductList");
							
								int count = 0 ;
								List<Map<String, String>> gooddata1 = new ArrayList<Map<String, String>>();
								String state = "";
								String type = "";
								
								// optInt returns 0 for a missing field, so an absent status counts
								// as 0 in the rules below.
								int PaymentStatus = object.optInt("PaymentStatus");
								int OderStatus =object.optInt("OderStatus");
								int ShipmentStatus = object.optInt("ShipmentStatus");
								int IsBuyComment =object.optInt("IsBuyComment");
								int VRefundStatus = object.optInt("VRefundStatus");
								
								// The rules run in sequence and a later match overwrites an
								// earlier one. For example, with isreal "0", PaymentStatus 0,
								// OderStatus 1 and ShipmentStatus 0, this rule first sets type 0,
								// then the last rule sets 5, so the order shows as type 5.
								if(PaymentStatus == 0 && OderStatus!=2  && OderStatus !=6){
									state = "待付款";
									type = "0";
								}	
								// Type 4 (待发货) is only possible when AllordersActivity.isreal is
								// "1".
								if(AllordersActivity.isreal.equals("1")){
									if(OderStatus==1 && VRefundStatus!=0){
										state = "待发货";
										type = "4";
										
									}
								}
								if(OderStatus==2 && ShipmentStatus==1){
									state = "待收货";
									type = "1";
								}
								if(OderStatus==3 && IsBuyComment==0){
									state = "待评论";
									type = "2";
								}
								if(OderStatus==3 && IsBuyComment==1){
									state = "已评论";
									type = "3";
								}
								// Checked last, so for isreal "0" it overrides the pending-payment
								// type whenever OderStatus is 1 and ShipmentStatus is 0.
								if(AllordersActivity.isreal.equals("0")){
									if(OderStatus==1 && ShipmentStatus==0){
										state = "待消费";
										type = "5";
									}
								}
								// Orders that match no rule, such as OderStatus 6 with nothing
								// else matching, keep an empty state and are left out of the list.
								if(!state.equals("")){
									for (int k = 0; k < array1.length(); k++) {
										JSONObject object1 = array1.optJSONObject(k);
										Map<String, String> map = new HashMap<String, String>();
										map.put("goodname", object1.optString("ProductName"));
										map.put("price", object1.optString("ShopPrice"));
										map.put("count", object1.optString("BuyNumber"));
										map.put("type", type);
										map.put("Guid", object1.optString("ProductGuid"));
										map.put("guige", object1.optString("SpecificationName"));
										map.put("goodimgurl", object1.optString("ProductImg"));
										// Sums the quantities of all products in the order. For
										// example, BuyNumber 2 and 3 give count 5.
										count = count + object1.optInt("BuyNumber");
										gooddata1.add(map);
									}
									Map<String, Object> map2 = new HashMap<String, Object>();
									map2.put("shopname", object.optString("ShopName"));
									map2.put("state", state);
									// With count 5 this becomes "共5件商品 实付:", and the amount is
									// shown separately from "money".
									map2.put("moneydetail", "共"+count+"件商品 "+"实付:");
									map2.put("money", object.optString("ShouldPayPrice"));
									map2.put("DispatchPrice", object.optString("DispatchPrice"));
									map2.put("PostageGuid", object.optString("PostageGuid"));
									map2.put("PayTime", object.optString("PayTime"));
									map2.put("Guid", object.optString("Guid"));
									map2.put("AllTradeID", object.optString("TradeID"));
									// Keeps the server's ReceiptTime only when it is neither the
									// text "null" nor empty.
									if(!object.optString("ReceiptTime").equals("null") &&
											!object.optString("ReceiptTime").equals("")
											&&  object.optString("ReceiptTime")!=null){
										map2.put("ReceiptTime", object.optString("ReceiptTime"));
									}else{
										map2.put("ReceiptTime", object.optString(""));
									}
						
									map2.put("DispatchPrice", object.optString("DispatchPrice"));
									map2.put("PostageGuid", object.optString("PostageGuid"));
									map2.put("DispatchTime", object.optString("DispatchTime"));
									
									map2.put("OrderNumber", object.optString("OrderNumber"));
									map2.put("CreateTime", object.optString("CreateTime"));
									map2.put("PaymentName", object.optString("PaymentName"));
									
									map2.put("identifycode", object.optString("identifycode"));
									
									// Stored straight from ReceiptTime, without the filtering
									// applied to the "ReceiptTime" key above.
									map2.put("ConfirmTime", object.optString("ReceiptTime"));
									map2.put("adress", object.optString("Address"));
									map2.put("people", object.optString("Name"));
									map2.put("Mobile", object.optString("Mobile"));
									map2.put("Guid", object.optString("Guid"));
									map2.put("shopid", object.optString("ShopID"));
									map2.put("goodlist", gooddata1);
									// Kept as a string; getItemViewType and gotodetail parse it
									// back to pick the layout and the target screen.
									map2.put("type", type);
									
									// When ShopTel is empty, the number from shopPhone is used
									// instead.
									if(object.optString("ShopTel").equals("")){
										map2.put("ShopTel", object.optString("shopPhone"));
									}else{
										map2.put("ShopTel", object.optString("ShopTel"));
									}
									
									
									// "ShopID" in the row comes from the server field ShopID2,
									// while "ShopLoginid" and the lowercase "shopid" come from the
									// server's ShopID. The screens opened from this class read
									// "ShopID", so they receive the ShopID2 value.
									map2.put("ShopID", object.optString("ShopID2"));
									map2.put("ShopLoginid", object.optString("ShopID"));
									map2.put("ShopName", object.optString("ShopName"));
									map2.put("OrderGuid", object.optString("Guid"));
									// Commas are removed from both parts before they are joined.
									// For example, "A,B" and "C," become "ABC".
									map2.put("shopAddress", object.optString("shopAddressValue").replaceAll(",", "")
											+object.optString("shopAddress").replaceAll(",", ""));
									data.add(map2);
								}
							
							}
							// Redraws the list from the rebuilt data, including the case where
							// nothing was kept.
							adapter.notifyDataSetChanged();
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// On a failed request only the stack trace is printed; data is left as
							// it was and the list is not redrawn.
							error.printStackTrace();
						}
					});
			quest.add(GetToAllorder);
	}
	
	/**
	 * Sends the cancel request for one order, keyed by its Guid in the URL path. It is called from
	 * the cancel button of type 0 rows.
	 */
	public void getCancerOlder(String guid){
		cancerOlder_task = new JsonObjectRequest(
				"http://jyapp.example/api/order/OrderUpdate/"+guid+"/", null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject mresponse) {
						// Only a "return" value of "200" counts as success. Any other body or a
						// network error shows the failure toast and leaves the list unchanged.
						if(mresponse.optString("return").equals("200")){
							Toast.makeText(mContext, "取消成功", 3).show();
							GetToAllorder();
							// After reloading this list, it tells whichever subscriber handles
							// "MainFragment2" to reload too.
							EventBus.getDefault().post(new MessageEvent("MainFragment2"));
						}else {
							Toast.makeText(mContext, "取消失败", 3).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
						Toast.makeText(mContext, "取消失败", 3).show();
					}
				});
		quest.add(cancerOlder_task);
	}
	
	
	
	
	/**
	 * Draws order rows from the shared data list. Four layouts serve the six types, and each row
	 * gets its own goods sub-list and buttons.
	 */
	class AllOrderAdapter extends BaseAdapter {
		protected Context mContext;
		protected List<Map<String, Object>> data;
		protected LayoutInflater mInflater;
		
		
		AllOrderAdapter(Context context, List<Map<String, Object>> data) {
			mContext = context;
			this.data = data;
			mInflater = LayoutInflater.from(mContext);
		}
		
		@Override
		public int getCount() {
			// A null list is shown as zero rows instead of throwing.
			return data != null ? data.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		/**
		 * Every row in data carries a numeric type string set by GetToAllorder, so this parse has
		 * a value to read.
		 */
		public int getItemViewType(int position) {
			return Integer.parseInt(data.get(position).get("type").toString());
		}
		
		/**
		 * Must be at least the highest type plus one; types range from 0 to 5, so 6 are declared.
		 */
		public int getViewTypeCount() {
			return 6;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// The list view only hands back a recycled view of the same type, so the holder stored
			// on it has the fields filled for that layout.
			int type = getItemViewType(position);
			ViewHolder holder ;
			if (convertView == null) {
				holder = new ViewHolder();
				if(type == 0) {
					convertView = mInflater.inflate(R.layout.orderitem1, parent, false);
					holder.shopname = (TextView) convertView.findViewById(R.id.shopname);
					holder.state = (TextView) convertView.findViewById(R.id.state);
					holder.moneydetail = (TextView) convertView.findViewById(R.id.moneydetail);
					holder.money = (TextView) convertView.findViewById(R.id.money);
					holder.goodlist = (MyListView)convertView.findViewById(R.id.goodlist);
					
					holder.ljplay = (Button) convertView.findViewById(R.id.ljplay);
					holder.cancelorder = (Button) convertView.findViewById(R.id.cancelorder);
				
					holder.diandanhao1 = (TextView) convertView.findViewById(R.id.diandanhao1);
					holder.jiaoyihao1 = (TextView) convertView.findViewById(R.id.jiaoyihao1);
				} 
				else if (type == 1 || type ==4 || type == 5) {
					convertView = mInflater.inflate(R.layout.orderitem2, parent, false);
					
					holder.shopname1 = (TextView) convertView.findViewById(R.id.shopname);
					holder.state1 = (TextView) convertView.findViewById(R.id.state);
					holder.moneydetail1 = (TextView) convertView.findViewById(R.id.moneydetail);
					holder.money1 = (TextView) convertView.findViewById(R.id.money);
					holder.goodlist1 = (MyListView)convertView.findViewById(R.id.goodlist);
					holder.chakandd1 = (Button) convertView.findViewById(R.id.chakandd);
					holder.sqtk1 = (Button) convertView.findViewById(R.id.sqtk);
					holder.diandanhao2 = (TextView) convertView.findViewById(R.id.diandanhao2);
					holder.jiaoyihao2 = (TextView) convertView.findViewById(R.id.jiaoyihao2);
				}else if(type == 2) {
					convertView = mInflater.inflate(R.layout.orderitem3, parent, false);
					holder.shopname2 = (TextView) convertView.findViewById(R.id.shopname);
					holder.state2 = (TextView) convertView.findViewById(R.id.state);
					holder.moneydetail2 = (TextView) convertView.findViewById(R.id.moneydetail);
					holder.money2 = (TextView) convertView.findViewById(R.id.money);
					holder.goodlist2 = (MyListView)convertView.findViewById(R.id.goodlist);
					holder.chakandd2 = (Button) convertView.findViewById(R.id.chakandd);
					holder.qpl2 = (Button) convertView.findViewById(R.id.qpl);
					holder.diandanhao3= (TextView) convertView.findViewById(R.id.diandanhao3);
					holder.jiaoyihao3= (TextView) convertView.findViewById(R.id.jiaoyihao3);
				}else if(type == 3){
					convertView = mInflater.inflate(R.layout.orderitem4, parent, false);
					holder.shopname3 = (TextView) convertView.findViewById(R.id.shopname);
					holder.state3 = (TextView) convertView.findViewById(R.id.state);
					holder.moneydetail3 = (TextView) convertView.findViewById(R.id.moneydetail);
					holder.money3 = (TextView) convertView.findViewById(R.id.money);
					holder.goodlist3 = (MyListView)convertView.findViewById(R.id.goodlist);
					holder.chakandd3 = (Button) convertView.findViewById(R.id.chakandd);
					holder.diandanhao4= (TextView) convertView.findViewById(R.id.diandanhao4);
					holder.jiaoyihao4= (TextView) convertView.findViewById(R.id.jiaoyihao4);
				}
				// The holder is stored on the view so later binds of a recycled row skip
				// findViewById.
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder)convertView.getTag();
			}

			// Listeners are set again on every bind, so a recycled row acts on its current
			// position rather than the one it was first created for.
			switch (type) {
			case 0:
				holder.shopname.setText(data.get(position).get("shopname").toString());
				holder.state.setText(data.get(position).get("state").toString());
				
				holder.moneydetail.setText(data.get(position).get("moneydetail").toString());
				// Formats the amount with two decimals. For example, "12.5" is shown as ￥12.50. A
				// value that is not a number makes parseDouble throw.
				DecimalFormat df = new DecimalFormat("0.00");//格式化小数 
				holder.money.setText("￥"+df.format(Double.parseDouble
						(data.get(position).get("money").toString())));
				
				holder.diandanhao1.setText("订单号："+data.get(position).get("OrderNumber").toString());
				holder.jiaoyihao1.setText("交易号："+data.get(position).get("AllTradeID").toString());
				
				List<Map<String, String>> datagood =  (List<Map<String, String>>)
					data.get(position).get("goodlist");
				holder.goodlist.setAdapter(new myGoodAdapter(mContext,datagood));
				
				holder.goodlist.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int clickPosition, long id) {
						// position is final and captured here, so tapping any product opens the
						// whole order, not the product.
						gotodetail(position);
					}
					});
				
				// Sends the order number under the AllTradeID extra, along with the amount and the
				// fragment's isreal, to PaymentActivity.
				holder.ljplay.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						Intent m = new Intent(mContext,PaymentActivity.class);
						m.putExtra("AllTradeID", data.get(position).get("OrderNumber").toString());
						m.putExtra("source", "AllordersActivity");
						m.putExtra("money", data.get(position).get("money").toString());
						m.putExtra("isreal",isreal);
						startActivity(m);
						
					}
				});
				
				// Cancels the order by its Guid. On success getCancerOlder reloads this list.
				holder.cancelorder.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						getCancerOlder(data.get(position).get("Guid").toString());
					}
				});
				
				break;
			case 1:
				// Type 1 rows hide the refund button, so its listener below is set but cannot be
				// reached from this row.
				holder.sqtk1.setVisibility(View.GONE);
				holder.shopname1.setText(data.get(position).get("shopname").toString());
				holder.state1.setText(data.get(position).get("state").toString());
				holder.moneydetail1.setText(data.get(position).get("moneydetail").toString());
				DecimalFormat df1 = new DecimalFormat("0.00");//格式化小数 
				holder.money1.setText("￥"+df1.format(Double.parseDouble
						(data.get(position).get("money").toString())));
				
				holder.diandanhao2.setText("订单号："+data.get(position).get("OrderNumber").toString());
				holder.jiaoyihao2.setText("交易号："+data.get(position).get("AllTradeID").toString());
				
				List<Map<String, String>> datagood1 =  (List<Map<String, String>>)
					data.get(position).get("goodlist");
				holder.goodlist1.setAdapter(new myGoodAdapter(mContext,datagood1));
				
				holder.goodlist1.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int clickPosition, long id) {
						gotodetail(position);
					}
					});
								
				holder.chakandd1.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						gotodetail(position);
					}
				});
				
				// The refund screen gets the order Guid, the row's ShopID and the amount.
				holder.sqtk1.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),ReturnGoodsandMoney.class);
						intent.putExtra("Guid", data.get(position).get("Guid").toString());
						intent.putExtra("shopid", data.get(position).get("ShopID").toString());
						intent.putExtra("money", data.get(position).get("money").toString());
						getActivity().startActivity(intent);
					}
				});
				
				break;
			case 2:
				holder.shopname2.setText(data.get(position).get("shopname").toString());
				holder.state2.setText(data.get(position).get("state").toString());
				holder.moneydetail2.setText(data.get(position).get("moneydetail").toString());
				DecimalFormat df3 = new DecimalFormat("0.00");//格式化小数 
				holder.money2.setText("￥"+df3.format(Double.parseDouble
						(data.get(position).get("money").toString())));
				
				holder.diandanhao3.setText("订单号："+data.get(position).get("OrderNumber").toString());
				holder.jiaoyihao3.setText("交易号："+data.get(position).get("AllTradeID").toString());
				
				List<Map<String, String>> datagood2 =  (List<Map<String, String>>)
					data.get(position).get("goodlist");
				holder.goodlist2.setAdapter(new myGoodAdapter(mContext,datagood2));
				
				holder.goodlist2.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int clickPosition, long id) {
						gotodetail(position);
					}
					});
								
				holder.chakandd2.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						gotodetail(position);
					}
				});
				
				// Opens the comment screen with the shop identifiers and the order's goods list.
				holder.qpl2.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						List<Map<String, String>> gooddata =  (List<Map<String, String>>)
								data.get(position).get("goodlist");
						Intent x = new Intent(mContext,OrderCommentActivity.class);
						x.putExtra("ShopID", data.get(position).get("ShopID").toString());
						x.putExtra("ShopLoginid", data.get(position).get("ShopLoginid").toString());
						x.putExtra("ShopName", data.get(position).get("ShopName").toString());
						x.putExtra("OrderGuid", data.get(position).get("OrderGuid").toString());
						x.putExtra("goodlist",  (Serializable) gooddata);
						startActivity(x);
					}
				});
				break;
			case 3:
				holder.shopname3.setText(data.get(position).get("shopname").toString());
				holder.state3.setText(data.get(position).get("state").toString());
				holder.moneydetail3.setText(data.get(position).get("moneydetail").toString());
				DecimalFormat df4 = new DecimalFormat("0.00");//格式化小数 
				holder.money3.setText("￥"+df4.format(Double.parseDouble
						(data.get(position).get("money").toString())));
				holder.diandanhao4.setText("订单号："+data.get(position).get("OrderNumber").toString());
				holder.jiaoyihao4.setText("交易号："+data.get(position).get("AllTradeID").toString());
				
				List<Map<String, String>> datagood3 =  (List<Map<String, String>>)
						data.get(position).get("goodlist");
				holder.goodlist3.setAdapter(new myGoodAdapter(mContext,datagood3));
				holder.goodlist3.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int clickPosition, long id) {
						gotodetail(position);
					}
					});
				holder.chakandd3.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						gotodetail(position);
					}
				});
				break;
			case 4:
				holder.shopname1.setText(data.get(position).get("shopname").toString());
				holder.state1.setText(data.get(position).get("state").toString());
				holder.moneydetail1.setText(data.get(position).get("moneydetail").toString());
				DecimalFormat df2 = new DecimalFormat("0.00");//格式化小数 
				holder.money1.setText("￥"+df2.format(Double.parseDouble
						(data.get(position).get("money").toString())));
				
				holder.diandanhao2.setText("订单号："+data.get(position).get("OrderNumber").toString());
				holder.jiaoyihao2.setText("交易号："+data.get(position).get("AllTradeID").toString());
				
				List<Map<String, String>> datagood4 =  (List<Map<String, String>>)
					data.get(position).get("goodlist");
				holder.goodlist1.setAdapter(new myGoodAdapter(mContext,datagood4));
				
				holder.goodlist1.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int clickPosition, long id) {
						gotodetail(position);
					}
					});
								
				// Type 4 rows hide the view-order button, so only product taps open the detail
				// screen.
				holder.chakandd1.setVisibility(View.GONE);
				holder.chakandd1.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						gotodetail(position);
					}
				});	
				holder.sqtk1.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),ReturnGoodsandMoney.class);
						intent.putExtra("Guid", data.get(position).get("Guid").toString());
						intent.putExtra("shopid", data.get(position).get("ShopID").toString());
						intent.putExtra("money", data.get(position).get("money").toString());
						getActivity().startActivity(intent);
					}
				});
				break;
			case 5:
				holder.shopname1.setText(data.get(position).get("shopname").toString());
				holder.state1.setText(data.get(position).get("state").toString());
				holder.moneydetail1.setText(data.get(position).get("moneydetail").toString());
				DecimalFormat df5 = new DecimalFormat("0.00");//格式化小数 
				holder.money1.setText("￥"+df5.format(Double.parseDouble
						(data.get(position).get("money").toString())));
				
				holder.diandanhao2.setText("订单号："+data.get(position).get("OrderNumber").toString());
				holder.jiaoyihao2.setText("交易号："+data.get(position).get("AllTradeID").toString());
				
				List<Map<String, String>> datagood11 =  (List<Map<String, String>>)
					data.get(position).get("goodlist");
				holder.goodlist1.setAdapter(new myGoodAdapter(mContext,datagood11));
				
				// For type 5, product taps build the detail intent here instead of calling
				// gotodetail. It carries the same core fields plus the dispatch and sign-for
				// times.
				holder.goodlist1.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int clickPosition, long id) {
						
					Intent g = new Intent(new Intent(mContext,XunlOrderAll.class));
					g.putExtra("type", "待消费");
						
						g.putExtra("Guid", data.get(position).get("Guid").toString());
						g.putExtra("shopAddress", data.get(position).get("shopAddress").toString());
						g.putExtra("shopid", data.get(position).get("ShopID").toString());
						g.putExtra("ShopTel", data.get(position).get("ShopTel").toString());
						
						g.putExtra("moneydetail", data.get(position).get("moneydetail").toString());
						g.putExtra("money", data.get(position).get("money").toString());
						g.putExtra("shopname", data.get(position).get("shopname").toString());
						g.putExtra("identifycode", data.get(position).get("identifycode").toString());
						g.putExtra("key1","订单号:"+data.get(position).get("OrderNumber").toString());
						g.putExtra("key2","支付方式:"+data.get(position).get("PaymentName").toString());
						g.putExtra("key3","下单时间:"+data.get(position).get("CreateTime").toString());
						g.putExtra("key4","付款时间:"+data.get(position).get("PayTime").toString());
						g.putExtra("key5","成交时间:"+data.get(position).get("ReceiptTime"));
						g.putExtra("key6", " 收货人:"+data.get(position).get("people").toString()+"    "
								+data.get(position).get("Mobile").toString());
						g.putExtra("key7", "收货地址:"+data.get(position).get("adress").toString());
						g.putExtra("key8", "配送方式:"+data.get(position).get("PostageGuid").toString());
						g.putExtra("key9", "配送价格:"+data.get(position).get("DispatchPrice").toString());
						g.putExtra("key10", "交易号:"+data.get(position).get("AllTradeID").toString());
						g.putExtra("key11", "发货时间:"+data.get(position).get("DispatchTime").toString());
						g.putExtra("key12", "签收时间:"+data.get(position).get("ReceiptTime").toString());
						g.putExtra("goodlist", (Serializable)data.get(position).get("goodlist"));
						startActivity(g);
						
					}
					});
					
								
				// The view-order button is hidden; the refund button stays active.
				holder.chakandd1.setVisibility(View.GONE);
				holder.sqtk1.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent x = new Intent(mContext,ReturnGoodsandMoney.class);
						x.putExtra("Guid", data.get(position).get("Guid").toString());
						x.putExtra("shopid", data.get(position).get("ShopID").toString());
						x.putExtra("money", data.get(position).get("money").toString());
						
						startActivity(x);
					}
				});
					
				break;
			default:
				break;
			}
				
			return convertView;
		}
	}

	/**
	 * One holder class serves both adapters. Each layout fills only its own group of fields, and
	 * the rest stay null.
	 */
	class ViewHolder {
		TextView shopname;
		TextView shopname3;
		TextView state;
		TextView state3;
		TextView moneydetail;
		TextView moneydetail3;
		TextView price;			 
		TextView money;
		TextView money3;
		TextView count;
		TextView goodname;
		TextView guige;
		ImageView goodimg;
		MyListView goodlist;
		MyListView goodlist3;
		Button ljplay;
		Button cancelorder;
		
		TextView shopname1;
		TextView state1;
		TextView moneydetail1;
		TextView money1;
		MyListView goodlist1;
		Button chakandd1;
		Button  sqtk1;
		
		TextView shopname2;
		TextView state2;
		TextView moneydetail2;
		TextView money2;
		MyListView goodlist2;
		Button chakandd2 ;
		Button qpl2;
		
		Button chakandd3 ;
		TextView diandanhao1;
		TextView diandanhao2;
		TextView diandanhao3;
		TextView diandanhao4;
		TextView jiaoyihao1;
		TextView jiaoyihao2;
		TextView jiaoyihao3;
		TextView jiaoyihao4;
	}
	
	/**
	 * Draws the products of one order inside an order row. It reads the maps built in
	 * GetToAllorder by the keys goodname, price, count, guige and goodimgurl.
	 */
	class myGoodAdapter extends BaseAdapter {
		protected Context mContext;
		protected List<Map<String, String>> mdata;
		protected LayoutInflater mInflater;
		
		myGoodAdapter(Context context,List<Map<String, String>> data) {
			mContext = context;
			mdata = data;
			mInflater = LayoutInflater.from(mContext);
		}
		
		@Override
		public int getCount() {
			// A missing goods list gives an empty sub-list.
			return mdata != null ? mdata.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				// Only the product fields of the shared ViewHolder are filled for this layout.
				convertView = mInflater.inflate(R.layout.ordercommon, null);
				holder.goodname=(TextView)convertView.findViewById(R.id.goodname);
				holder.price=(TextView)convertView.findViewById(R.id.price);
				holder.count = (TextView)convertView.findViewById(R.id.count);
				holder.guige = (TextView)convertView.findViewById(R.id.guige);
				holder.goodimg = (ImageView)convertView.findViewById(R.id.goodimg);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.goodname.setText(mdata.get(position).get("goodname"));
			holder.price.setText("￥"+mdata.get(position).get("price"));
			holder.count.setText("x"+mdata.get(position).get("count"));
			holder.guige.setText(mdata.get(position).get("guige"));
			// Loads the product image asynchronously with the fragment's options. Because of that,
			// Initviews must have run before any product row is drawn.
			ImageLoader.getInstance().displayImage(mdata.get(position).get("goodimgurl"),
					holder.goodimg, options);
			
		 return convertView;
		}
	}
	
}
