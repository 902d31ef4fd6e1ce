/*
 * Shows the signed-in member's orders that are awaiting receipt, loads them with Volley from a
 * paged order-list endpoint, and lets the member confirm receipt or open an order's detail screen.
 * onCreateView inflates the layout, creates the request queue and user, and Initviews binds the
 * shared data list to AllOrderAdapter. GetTobereceived rebuilds that list in place and notifies
 * the adapter; onResume, a matching EventBus event, the broadcast receiver and a successful
 * confirmation all call it. Each order map holds a nested product list, which a per-row
 * myGoodAdapter renders. Every detail navigation copies one order map's fields into Intent extras.
 */
package com.belritro.vinj9y;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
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
import com.android.volley.Response.Listener;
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
 * Fragment for the awaiting-receipt tab; the data list is the same instance the adapter reads, so
 * any change to it must be followed by notifyDataSetChanged on the main thread.
 */
@SuppressLint("InflateParams")
public class MainFragment4  extends Fragment{
//待收货	
	private Context mContext;
	private ListView mlistview;
	private AllOrderAdapter adapter;
	/**
	 * One map per order, with keys written in GetTobereceived's response handler; it is cleared
	 * and refilled, never replaced, because AllOrderAdapter keeps this exact reference.
	 */
	private List<Map<String, Object>> data=new ArrayList<Map<String,Object>>();
	private UserEntity user;
	private DisplayImageOptions options;
	/**
	 * Holds the product list of the order last clicked, only so it can be put into the outgoing
	 * Intent; every click overwrites it.
	 */
	private List<Map<String,String>> gooddata;
	/**
	 * Each field holds only the most recently built request; every load or confirmation builds a
	 * new request and reassigns it.
	 */
	private JsonObjectRequest GetTobereceived,Confirmreceipt_task;
	private RequestQueue quest;
	private View view;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.mainfragment4, container, false);
		mContext=getActivity();
		// A queue is created per view and stopped in onDestroyView, so requests still pending when
		// the view is torn down get no callbacks.
		quest=Volley.newRequestQueue(mContext);
		user = new UserEntity(mContext);
		Initviews();
		return view;
	}
	
	@Override
	public void onResume() {
		// Reloading on every resume refreshes the list after returning from the detail or refund
		// screen; the request is queued before super.onResume runs.
		GetTobereceived();
		super.onResume();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Registering in onStart and unregistering in onStop limits onEvent to the started state;
		// an event posted while stopped is missed, but the reload in onResume covers that gap.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onDestroyView() {
		if (quest != null) {
			quest.stop();
		}
		super.onDestroyView();
	}
	
	/**接收事件*/
	public void onEvent(MessageEvent event) {
		// Only events whose flag equals "MainFragment4" trigger a reload; any other flag is
		// ignored. A null flag throws here.
		if (event.flag.equals("MainFragment4")) {
			GetTobereceived();
		}
	}
	
	/**
	 * Must run after view is inflated and mContext is set, because it looks up the list view and
	 * builds the adapter from them.
	 */
	private void Initviews(){
		user = new UserEntity(mContext);
		mlistview =(ListView)view.findViewById(R.id.mainlistView);		
		// These options are read by myGoodAdapter for every product image: one drawable stands in
		// while loading, for an empty URL and on failure, and images are cached in memory and on
		// disk. RGB_565 uses 2 bytes per pixel instead of 4.
		options = new DisplayImageOptions.Builder()
		.imageScaleType(ImageScaleType.EXACTLY)
		.showImageOnLoading(R.drawable.pic1)
		.showImageForEmptyUri(R.drawable.pic1)
		.showImageOnFail(R.drawable.pic1).cacheInMemory(true)
		.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		adapter = new AllOrderAdapter(mContext, data);
		mlistview.setAdapter(adapter);
		mlistview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Intent it = new Intent(new Intent(mContext, OrderAll4.class));
				it.putExtra("title", "等待买家收货");
				// Every key read here is filled by the response handler, and optString yields ""
				// for a missing JSON field, so these toString calls get non-null values for
				// server-loaded orders.
				it.putExtra("moneydetail", data.get(position).get("moneydetail").toString());
				it.putExtra("money",data.get(position).get("money").toString());
				it.putExtra("shopname", data.get(position).get("shopname").toString());
				it.putExtra("key1", "订单号:"+data.get(position).get("OrderNumber").toString());
				it.putExtra("key2", "支付方式:"+data.get(position).get("PaymentName").toString());
				it.putExtra("key3", "下单时间:"+data.get(position).get("CreateTime").toString());
				it.putExtra("key4", "付款时间:"+data.get(position).get("PayTime").toString());
				it.putExtra("key5", "成交时间:"+data.get(position).get("ReceiptTime"));
				it.putExtra("key6", " 收货人:"+data.get(position).get("people").toString()+"    "+data.get(position).get("Mobile").toString());
				it.putExtra("key7", "收货地址:"+data.get(position).get("adress").toString());
				it.putExtra("key8", "配送方式:"+data.get(position).get("PostageGuid").toString());
				it.putExtra("key9", "配送价格:"+data.get(position).get("DispatchPrice").toString());
				it.putExtra("key10", "交易号:"+data.get(position).get("AllTradeID").toString());
				it.putExtra("key11", "发货时间:"+data.get(position).get("DispatchTime").toString());
				// The product list is an ArrayList of HashMaps, both Serializable, which is what
				// lets it travel as a single Intent extra.
				gooddata=(List<Map<String,String>>) data.get(position).get("goodlist");
				it.putExtra("goodlist", (Serializable)gooddata);
				it.putExtra("Guid", data.get(position).get("Guid").toString());
				it.putExtra("shopid", data.get(position).get("shopid").toString());
				startActivity(it);
			}
		});
	}
		
	//获取待收货信息
	private void GetTobereceived(){
		// A GET request (null body) for page 1 with up to 100 orders, so any order past the
		// hundredth is not shown. The username is URI-encoded, and isreal comes from a static
		// field on AllordersActivity.
		GetTobereceived=new JsonObjectRequest("http://api.shop.example/api/order/membernew/OrderList?pageIndex=1&pageCount=100&memLoginID="+Uri.encode(user.getUsername())+"&t=3&isreal="+AllordersActivity.isreal, 
				null, new Listener<JSONObject>() {

				@Override
				public void onResponse(JSONObject response) {
					// Volley delivers responses on the main thread, so clearing and refilling here
					// cannot race with the adapter reading data during layout.
					data.clear();
					JSONArray  array=response.optJSONArray("Data");
					for(int i=0;i<array.length();i++){
						JSONObject jsonObject = array.optJSONObject(i);
						// Only orders whose VRefundStatus is -1 are listed; optInt returns 0 for a
						// missing field, so an order without it is left out.
						if(jsonObject.optInt("VRefundStatus")==-1){
							int count=0;
							JSONArray  arr=jsonObject.optJSONArray("ProductList");
							List<Map<String, String>> gooddata = new ArrayList<Map<String, String>>();
							for(int j=0;j<arr.length();j++){
								JSONObject Productii = arr.optJSONObject(j);
								Map<String, String> dataii = new HashMap<String, String>();
								dataii.put("goodname", Productii.optString("ProductName"));
								dataii.put("price", Productii.optString("ShopPrice"));
								dataii.put("count", Productii.optString("BuyNumber"));
								dataii.put("type", "1");
								dataii.put("guige", Productii.optString("SpecificationName"));
								dataii.put("goodimgurl", Productii.optString("ProductImg"));
								// Sums BuyNumber across the order's products. For example,
								// products with 2 and 3 units give count 5, so moneydetail becomes
								// "共5件商品 实付:".
								count=count+Productii.optInt("BuyNumber");
								gooddata.add(dataii);
							}
							Map<String, Object> dataiii = new HashMap<String, Object>();
							dataiii.put("shopname", jsonObject.optString("ShopName"));
							dataiii.put("state", "待收货");
							dataiii.put("moneydetail", "共"+count+"件商品 实付:");
							dataiii.put("money", jsonObject.optString("ShouldPayPrice"));
							dataiii.put("PayTime", jsonObject.optString("PayTime"));
							dataiii.put("ReceiptTime", jsonObject.optString("ReceiptTime"));
							dataiii.put("OrderNumber", jsonObject.optString("OrderNumber"));
							dataiii.put("CreateTime", jsonObject.optString("CreateTime"));
							dataiii.put("PaymentName", jsonObject.optString("PaymentName"));
							dataiii.put("AllTradeID", jsonObject.optString("TradeID"));
							dataiii.put("adress", jsonObject.optString("Address"));
							dataiii.put("people", jsonObject.optString("Name"));
							dataiii.put("Mobile", jsonObject.optString("Mobile"));
							dataiii.put("DispatchPrice", jsonObject.optString("DispatchPrice"));
							dataiii.put("PostageGuid", jsonObject.optString("PostageGuid"));
							dataiii.put("DispatchTime", jsonObject.optString("DispatchTime"));
							dataiii.put("goodlist", gooddata);
							dataiii.put("Guid", jsonObject.optString("Guid"));
							dataiii.put("shopid", jsonObject.optString("ShopID"));
							// Joins two address fields after removing every comma. For example,
							// "A,B" and "C," give "ABC".
							dataiii.put("shopAddress",(jsonObject.optString("shopAddressValue")).replaceAll(",", "")+jsonObject.optString("shopAddress").replaceAll(",", ""));
							data.add(dataiii);
						}
					}
					// Notifies once, after the whole list is rebuilt, rather than once per order.
					adapter.notifyDataSetChanged();		
				}

			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					error.printStackTrace();
					Toast.makeText(mContext, "未知错误，请检查网络", Toast.LENGTH_SHORT).show();
				}
			});		
		quest.add(GetTobereceived);
	}
	
	/**
	 * Renders one row per order from the fragment's shared list; every click handler it installs
	 * captures the row's final position.
	 */
	class AllOrderAdapter extends BaseAdapter {
		protected Context mContext;
		protected LayoutInflater mInflater;
		protected List<Map<String, Object>> data;

		AllOrderAdapter(Context context, List<Map<String, Object>> data) {
			this.mContext = context;
			this.data = data;
			this.mInflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			return data != null ? data.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the order map, so callers must index data
			// themselves.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			getItemViewType(position);
			final ViewHolder holder;
			// Standard holder reuse: findViewById runs only when a row is first inflated, and
			// recycled rows get their holder back from the tag.
			if(convertView == null){
				holder = new ViewHolder();		
					convertView = mInflater.inflate(R.layout.orderitem2, parent,
							false);	
					holder.shopname1 = (TextView) convertView
							.findViewById(R.id.shopname);
					holder.state1 = (TextView) convertView.findViewById(R.id.state);
					holder.moneydetail1 = (TextView) convertView.findViewById(R.id.moneydetail);
					holder.money1 = (TextView) convertView.findViewById(R.id.money);
					holder.goodlist1 = (MyListView) convertView.findViewById(R.id.goodlist);
					holder.chakandd1 = (Button) convertView.findViewById(R.id.chakandd);
					holder.sqtk1= (Button) convertView.findViewById(R.id.sqtk);
					holder.diandanhao2=(TextView) convertView.findViewById(R.id.diandanhao2);
					holder.jiaoyihao2=(TextView) convertView.findViewById(R.id.jiaoyihao2);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();			
			}
			// The refund button is hidden on every row of this list, even though a listener is
			// still attached below.
			holder.sqtk1.setVisibility(View.GONE);;
			holder.shopname1.setText(data.get(position).get("shopname").toString());
			holder.state1.setText(data.get(position).get("state").toString());
			holder.moneydetail1.setText(data.get(position).get("moneydetail").toString());
			holder.diandanhao2.setText("订单号："+data.get(position).get("OrderNumber"));
			
			// "0.00" always prints two decimals. For example, "396" becomes "￥396.00" and "12.5"
			// becomes "￥12.50". money must be a numeric string, because Double.parseDouble throws
			// on an empty or non-numeric value.
			DecimalFormat df2 = new DecimalFormat("0.00");  
			holder.money1.setText("￥"+ df2.format(Double.parseDouble(data.get(position).get("money").toString())));
			holder.jiaoyihao2.setText("交易号："+data.get(position).get("AllTradeID").toString());
			
			List<Map<String,String>> datagood = (List<Map<String,String>>) data.get(position).get("goodlist");
			// A new product adapter is built on every bind, because a recycled row may have last
			// shown a different order's products.
			holder.goodlist1.setAdapter(new myGoodAdapter(mContext, datagood));
			// Tapping any product opens the detail screen of the enclosing order; the tapped
			// product's index (arg2) is not used.
			holder.goodlist1.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					Intent it = new Intent(new Intent(mContext, OrderAll4.class));
					it.putExtra("title", "等待买家收货");
					it.putExtra("moneydetail", data.get(position).get("moneydetail").toString());
					it.putExtra("money",data.get(position).get("money").toString());
					it.putExtra("shopname", data.get(position).get("shopname").toString());
					it.putExtra("key1", "订单号:"+data.get(position).get("OrderNumber").toString());
					it.putExtra("key2", "支付方式:"+data.get(position).get("PaymentName").toString());
					it.putExtra("key3", "下单时间:"+data.get(position).get("CreateTime").toString());
					it.putExtra("key4", "付款时间:"+data.get(position).get("PayTime").toString());
					it.putExtra("key5", "成交时间:"+data.get(position).get("ReceiptTime"));
					it.putExtra("key6", " 收货人:"+data.get(position).get("people").toString()+"    "+data.get(position).get("Mobile").toString());
					it.putExtra("key7", "收货地址:"+data.get(position).get("adress").toString());
					it.putExtra("key8", "配送方式:"+data.get(position).get("PostageGuid").toString());
					it.putExtra("key9", "配送价格:"+data.get(position).get("DispatchPrice").toString());
					it.putExtra("key10", "交易号:"+data.get(position).get("AllTradeID").toString());
					it.putExtra("key11", "发货时间:"+data.get(position).get("DispatchTime").toString());
					it.putExtra("Guid", data.get(position).get("Guid").toString());
					it.putExtra("shopid", data.get(position).get("shopid").toString());
					gooddata=(List<Map<String,String>>) data.get(position).get("goodlist");
					it.putExtra("goodlist", (Serializable)gooddata);
					startActivity(it);
		
				}
			});
			
			holder.chakandd1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Sends the confirm-receipt request for this row's order number, trimmed of
					// surrounding whitespace.
					getConfirmreceipt(data.get(position).get("OrderNumber").toString().trim());
					
				}
			});
			
			holder.sqtk1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent it=new Intent(mContext, ReturnGoodsandMoney.class);
					it.putExtra("Guid",data.get(position).get("Guid").toString());
					it.putExtra("shopid", data.get(position).get("shopid").toString());
					it.putExtra("money", data.get(position).get("money").toString());
					startActivity(it);
				}
			});		
			
			// The listener is set on the row view itself, so tapping anywhere outside the nested
			// list and buttons opens the same detail screen as the list's item click.
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent it = new Intent(new Intent(mContext, OrderAll4.class));
					it.putExtra("title", "等待买家收货");
					it.putExtra("moneydetail", data.get(position).get("moneydetail").toString());
					it.putExtra("money",data.get(position).get("money").toString());
					it.putExtra("shopname", data.get(position).get("shopname").toString());
					it.putExtra("key1", "订单号:"+data.get(position).get("OrderNumber").toString());
					it.putExtra("key2", "支付方式:"+data.get(position).get("PaymentName").toString());
					it.putExtra("key3", "下单时间:"+data.get(position).get("CreateTime").toString());
					it.putExtra("key4", "付款时间:"+data.get(position).get("PayTime").toString());
					it.putExtra("key5", "成交时间:"+data.get(position).get("ReceiptTime"));
					it.putExtra("key6", " 收货人:"+data.get(position).get("people").toString()+"    "+data.get(position).get("Mobile").toString());
					it.putExtra("key7", "收货地址:"+data.get(position).get("adress").toString());
					it.putExtra("key8", "配送方式:"+data.get(position).get("PostageGuid").toString());
					it.putExtra("key9", "配送价格:"+data.get(position).get("DispatchPrice").toString());
					it.putExtra("key10", "交易号:"+data.get(position).get("AllTradeID").toString());
					it.putExtra("key11", "发货时间:"+data.get(position).get("DispatchTime").toString());
					it.putExtra("Guid", data.get(position).get("Guid").toString());
					it.putExtra("shopid", data.get(position).get("shopid").toString());
					gooddata=(List<Map<String,String>>) data.get(position).get("goodlist");
					it.putExtra("goodlist", (Serializable)gooddata);
					startActivity(it);
				}
			});
			return convertView;
		}
	}
	/**
	 * Renders the products of a single order, reading the goodname, price, count, guige and
	 * goodimgurl keys built in the response handler.
	 */
	class myGoodAdapter extends BaseAdapter {
		protected Context mContext;
		protected LayoutInflater mInflater;
		protected List<Map<String, String>> data;
		myGoodAdapter(Context context, List<Map<String,String>> data) {
			this.mContext = context;
			this.data = data;
			this.mInflater = LayoutInflater.from(mContext);
		}
		
		@Override
		public int getCount() {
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
		
		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			final ViewHolder holder;
			if(convertView==null){
				holder=new ViewHolder();
				// Inflating with a null parent means the root's layout parameters from XML are not
				// applied.
				convertView=mInflater.inflate(R.layout.ordercommon, null);
				holder.goodname=(TextView) convertView.findViewById(R.id.goodname);
				holder.price=(TextView) convertView.findViewById(R.id.price);
				holder.count=(TextView) convertView.findViewById(R.id.count);
				holder.guige=(TextView) convertView.findViewById(R.id.guige);
				holder.goodimg=(ImageView) convertView.findViewById(R.id.goodimg);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			holder.goodname.setText(data.get(position).get("goodname"));
			// Unlike the order total, price is shown as the raw server string after "￥", with no
			// number formatting.
			holder.price.setText("￥"+data.get(position).get("price"));
			holder.count.setText("x"+data.get(position).get("count"));
			holder.guige.setText(data.get(position).get("guige"));
			// ImageLoader is a process-wide singleton, which must already be initialized before
			// displayImage is called. Reused views get their image replaced through the shared
			// options.
			final ImageLoader loader=ImageLoader.getInstance();
			loader.displayImage(data.get(position).get("goodimgurl"),holder.goodimg,options);
			return convertView;
		}
		
	}
	/**
	 * Shared by both adapters: AllOrderAdapter fills only the order fields and myGoodAdapter only
	 * the product fields, so each holder is partly empty.
	 */
	class ViewHolder {
		TextView shopname1, state1, moneydetail1, money1,goodname,guige,price,count,diandanhao2,jiaoyihao2;
		ImageView goodimg;
		MyListView goodlist1;
		Button chakandd1,sqtk1;
	}
	
	/**
	 * Confirms receipt of the order number aa for the current user. The server's boolean "return"
	 * decides the outcome: true reloads the list, so the confirmed order drops out, while false or
	 * a missing field (optBoolean defaults to false) shows a failure toast.
	 */
	public void getConfirmreceipt(String aa) {
		Confirmreceipt_task = new JsonObjectRequest("http://api.shop.example/api/order/UpdateShipmentStatus/APP_KEY_PLACEHOLDER/"+user.getUsername()+"?OrderNumber="+aa,
				null, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject mresponse) {
						if(mresponse.optBoolean("return")){								
							GetTobereceived();						
						}
						else{
							Toast.makeText(mContext, "确认收货失败", 3).show();		
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
						Toast.makeText(mContext, "未知错误，请检查网络", Toast.LENGTH_SHORT).show();
					}
				});
		quest.add(Confirmreceipt_task);
	}
	
	
	/**
	 * Builds one sample order in memory whose product list holds the same product map twice, and
	 * appends it to data without notifying the adapter.
	 */
	private void getdata() {
		List<Map<String,String>> gooddata = new ArrayList<Map<String,String>>();
		Map<String, String> data1 = new HashMap<String, String>();
		data1.put("goodname", "法国波尔多宝雅2011干红葡萄酒");
		data1.put("price", "￥198/瓶");
		data1.put("type", "1");
		data1.put("count", "x1");
		data1.put("guige", "2011 750ML");
		data1.put("goodimgurl", "http://d.pcs.baidu.com/thumbnail/2122aa322fea73c2850ea219e9e48878?fid=511205725-250528-973034180932403&time=1440306000&rt=sh&sign=FDTAER-DCb740ccc5511e5e8fedcff06b081203-7bwZnXSkrDAoq3FLoelS2Cr4OvE%3D&expires=2h&prisign=unkown&chkv=0&chkbd=0&chkpc=&size=c850_u580&quality=100");
		gooddata.add(data1);
		gooddata.add(data1);
		Map<String, Object> aa4 = new HashMap<String, Object>();
		aa4.put("shopname", "上海淮海路店");
		aa4.put("state", "待收货");
		aa4.put("moneydetail", "共2件商品 实付:");
		aa4.put("money", "396");
	    aa4.put("goodlist", gooddata);
		aa4.put("type", "1");		
		data.add(aa4);
	}
	
	   /**
	    * Reloads the list on any broadcast it receives, whatever the intent contains.
	    */
	   public class ReceiveBroadCast extends BroadcastReceiver {

	    	@Override
	    	public void onReceive(Context context, Intent intent) {
	    		GetTobereceived();
	    	}
	    }
}
