/*
 * Shows the member's orders awaiting evaluation, fetched as JSON through Volley each time the
 * fragment resumes, or when an EventBus MessageEvent with flag "MainFragment5" arrives. Each
 * response is flattened into one map per order in the shared data list, and each order map holds a
 * nested list of product maps. The adapter is then told to redraw. AllOrderAdapter binds each
 * order row and nests a myGoodAdapter for its products. Row, product and detail-button taps open
 * OrderAll5 with the order's fields as labelled extras, and the comment button opens
 * OrderCommentActivity. onCreateView must build the views, queue and user before the first
 * request, because GetTobeevaluated uses all three.
 */
package com.belritro.vinj9y;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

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
 * 待评价的订单列表
 */
public class MainFragment5 extends Fragment {
	/**
	 * Created afresh in Initviews on each onCreateView and stopped in onDestroyView, so a request
	 * is only sent between those two calls.
	 */
	private RequestQueue quest;
	private View view;
	private Context mContext;
	private ListView mlistview;
	/**
	 * Holds one map per order and is handed by reference to AllOrderAdapter, so clearing and
	 * refilling it here is what the list shows after notifyDataSetChanged.
	 */
	private List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
	private AllOrderAdapter adapter;
	private UserEntity user;
	/**
	 * Scratch slot written by each click handler just before its product list is put into an
	 * Intent; it carries nothing between clicks.
	 */
	private List<Map<String, String>> gooddata;
	/**
	 * Built once in Initviews and read by myGoodAdapter for every product image, so it must exist
	 * before any product row is bound.
	 */
	private DisplayImageOptions options;
	/**
	 * Holds only the most recently built request; each call to GetTobeevaluated replaces it.
	 */
	private JsonObjectRequest GetTobeevaluated;
	ReceiveBroadCast cast;
	IntentFilter filter;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.mainfragment5, container, false);
		 mContext = getActivity();
		 Initviews();
		 return view;
	}
	@Override
	public void onResume() {
	    // Reloads on every resume, so returning from OrderAll5 or OrderCommentActivity refreshes
	    // the list without an explicit event.
	    GetTobeevaluated();
	    super.onResume();
	}
	@Override
	public void onStart() {
		super.onStart();
		// Registration in onStart and removal in onStop mean onEvent runs only while the fragment
		// is started.
		EventBus.getDefault().register(this);
	}
	@Override
	public void onDestroyView() {
		// onCreateView builds a new queue for each new view, so stopping the old one here keeps a
		// pending response from reaching a list whose view is gone.
		if (quest != null) {
			quest.stop();
		}
		super.onDestroyView();
	}

	@Override
	public void onStop() {
		super.onStop();
		EventBus.getDefault().unregister(this);
	}
	/**
	 * EventBus dispatches here by method name and parameter type. Events whose flag differs from
	 * "MainFragment5" are ignored, and a matching one triggers a full reload.
	 */
	public void onEvent(MessageEvent event) {
		if (event.flag.equals("MainFragment5")) {
			GetTobeevaluated();
		}
	}
	/**
	 * Runs once per created view and must precede the first GetTobeevaluated, which reads quest
	 * and user.
	 */
	private void Initviews() {
		mlistview = (ListView)view.findViewById(R.id.mainlistView);
		// Volley delivers responses on the main thread, which lets onResponse change data and the
		// adapter directly.
		quest = Volley.newRequestQueue(mContext);
		user = new UserEntity(mContext);
		// Products load with exact scaling and RGB_565 bitmaps, cached in memory and on disk, and
		// pic1 stands in while loading, for an empty URI, and on failure.
		options = new DisplayImageOptions.Builder()
		.imageScaleType(ImageScaleType.EXACTLY)
		.showImageOnLoading(R.drawable.pic1)
		.showImageForEmptyUri(R.drawable.pic1)
		.showImageOnFail(R.drawable.pic1)
		.cacheInMemory(true) 
		.cacheOnDisc(true) 
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		// The adapter gets the same list object as the fragment, not a copy, so the two always
		// agree on size and contents.
		adapter = new AllOrderAdapter(mContext, data);
		mlistview.setAdapter(adapter);
		// Reads the map at the tapped position, so it relies on data not changing between the
		// redraw and the tap.
		mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Every value is read with toString, so each key used below must be present in the
				// order map; onResponse stores all of them, using empty strings where the JSON
				// lacks a field.
				Intent it = new Intent(new Intent(mContext, 
						com.belritro.vinj9y.OrderAll5.class));
				it.putExtra("ShopID",data.get(position).get("ShopID").toString());
				it.putExtra("ShopLoginid",data.get(position).get("ShopLoginid").toString());
				it.putExtra("ShopName", data.get(position).get("ShopName").toString());
				it.putExtra("OrderGuid", data.get(position).get("OrderGuid").toString());
				it.putExtra("type", data.get(position).get("type").toString());
				it.putExtra("title", "交易完成");
				it.putExtra("moneydetail", data.get(position).get("moneydetail").toString());
				it.putExtra("money", data.get(position).get("money").toString());
				it.putExtra("shopname", data.get(position).get("shopname").toString());
				// Each keyN extra is a ready-made label plus value. For example, an OrderNumber of
				// "A100" is sent as "订单号:A100" under key1.
				it.putExtra("key1","订单号:"+data.get(position).get("OrderNumber").toString());
				it.putExtra("key2","支付方式:"+data.get(position).get("PaymentName").toString());
				it.putExtra("key3","下单时间:"+data.get(position).get("CreateTime").toString());
				it.putExtra("key4","付款时间:"+data.get(position).get("PayTime").toString());
				it.putExtra("key5","成交时间:"+data.get(position).get("ReceiptTime"));
				it.putExtra("key6"," 收货人:"+data.get(position).get("people").toString()+"    "+data.get(position).get("Mobile").toString());
				it.putExtra("key7","收货地址:"+data.get(position).get("adress").toString());
				it.putExtra("key8","配送方式:"+data.get(position).get("PostageGuid").toString());
				it.putExtra("key9","配送价格:"+data.get(position).get("DispatchPrice").toString());
				it.putExtra("key10","交易号:"+data.get(position).get("AllTradeID").toString());
				it.putExtra("key11","发货时间:"+data.get(position).get("DispatchTime").toString());
				it.putExtra("key12","签收时间:"+data.get(position).get("ReceiptTime").toString());
				// The product list is the nested List built in onResponse, and it goes into the
				// Intent as a Serializable.
				gooddata = (List<Map<String, String>>) data.get(position).get(
						"goodlist");
				it.putExtra("goodlist", (Serializable) gooddata);	
				startActivity(it);	
			}
		});
	}
	/**
	 * Always asks for page 1 with up to 100 orders. t=8 and isreal come from AllordersActivity,
	 * and each response replaces the whole list.
	 */
	private void GetTobeevaluated() {
		// The user name is URI-encoded so that characters such as spaces or '&' cannot break the
		// query string.
		String kk = "http://api.mall.example/api/order/membernew/OrderList?pageIndex=1&pageCount=100&memLoginID="
				+ Uri.encode(user.getUsername()) + "&t=8&isreal=" + AllordersActivity.isreal;
		GetTobeevaluated = new JsonObjectRequest(kk, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// Clearing before the loop makes each response replace the list instead of
						// appending to it. A response with no "Data" array leaves the list empty.
						data.clear();
						JSONArray Data = response.optJSONArray("Data");
						// The null check in the loop condition skips the loop when "Data" is
						// missing or is not an array.
						for (int i = 0; Data != null && i < Data.length(); i++) {
							JSONObject obj = Data.optJSONObject(i);
							JSONArray ProductList = obj.optJSONArray("ProductList");
							// This local list shadows the gooddata field. Each order gets its own
							// new product list, which ends up under the "goodlist" key.
							List<Map<String, String>> gooddata = new ArrayList<Map<String, String>>();
							int netcount = 0;
							for (int j = 0; j < ProductList.length(); j++) {
								JSONObject goodobj = ProductList.optJSONObject(j);
								Map<String, String> m = new HashMap<String, String>();
								m.put("goodname", goodobj.optString("ProductName"));
								m.put("price", goodobj.optString("ShopPrice"));
								m.put("count", goodobj.optString("BuyNumber"));
								m.put("type", "2");
								m.put("Guid", goodobj.optString("ProductGuid"));
								// Adds up units rather than product lines. Two products with
								// BuyNumber 2 and 3 give netcount 5 and the text "共5件商品 实付:".
								netcount += goodobj.optInt("BuyNumber");
								m.put("guige",goodobj.optString("SpecificationName"));
								m.put("goodimgurl",goodobj.optString("ProductImg"));
								gooddata.add(m);
							}
							// The key names here are the contract with getView and the click
							// handlers, so renaming one means changing every reader of it.
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("shopname", obj.optString("ShopName"));
							map.put("state",  "待评论");
							// The amount itself is not part of this text; getView shows it
							// separately from "money".
							map.put("moneydetail", "共" + netcount + "件商品 "
									+ "实付:");
							map.put("money", obj.optString("ShouldPayPrice"));
							map.put("PayTime", obj.optString("PayTime"));
							// Stores ReceiptTime only when it is neither empty nor the literal
							// text "null". Otherwise the else branch stores what optString
							// returns.
							if (!obj.optString("ReceiptTime").equals("null")&&!obj.optString("ReceiptTime").equals("")&&obj.optString("ReceiptTime")!=null){
							map.put("ReceiptTime", obj.optString("ReceiptTime"));
							}else map.put("ReceiptTime", obj.optString(""));
							map.put("OrderNumber", obj.optString("OrderNumber"));
							map.put("CreateTime", obj.optString("CreateTime"));
							map.put("PaymentName", obj.optString("PaymentName"));
							map.put("AllTradeID", obj.optString("TradeID"));
							map.put("adress", obj.optString("Address"));
							map.put("people", obj.optString("Name"));
							map.put("Mobile", obj.optString("Mobile"));
							map.put("DispatchPrice", obj.optString("DispatchPrice"));
							map.put("PostageGuid", obj.optString("PostageGuid"));
							map.put("DispatchTime", obj.optString("DispatchTime"));
							map.put("goodlist", gooddata);
							map.put("type", "2");
							// ShopID is read from the JSON field "ShopID2", and ShopLoginid from
							// the field "ShopID".
							map.put("ShopID",obj.optString("ShopID2"));
							map.put("ShopLoginid", obj.optString("ShopID"));
							map.put("ShopName", obj.optString("ShopName"));
							map.put("OrderGuid", obj.optString("Guid"));
							// Drops every comma from both address parts and joins them. For
							// example, "A,B" and "C,D" give "ABCD".
							map.put("shopAddress", obj.optString("shopAddressValue").replaceAll(",","")+obj.optString("shopAddress").replaceAll(",",""));
							data.add(map);
						}
						// Redraws once after the whole list is rebuilt rather than once per order.
						adapter.notifyDataSetChanged();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A failed request only prints the stack trace, so the list keeps whatever
						// it held before.
						error.printStackTrace();
					}
				});
		// The request runs asynchronously; nothing in this method waits for the response.
		quest.add(GetTobeevaluated);
	}
	/**
	 * Binds one row per order. Each row holds a nested product list and two buttons, and every tap
	 * target opens an activity for that row's order.
	 */
	class AllOrderAdapter extends BaseAdapter {
		protected List<Map<String, Object>> data;
		protected Context mContext;
		protected LayoutInflater mInflater;

		/**
		 * Stores the list it is given, not a copy, so changes the fragment makes show up here
		 * after notifyDataSetChanged.
		 */
		AllOrderAdapter(Context mContext, List<Map<String, Object>> data) {
			this.mContext = mContext;
			this.data = data;
			mInflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			// A null list is reported as zero rows rather than failing.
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			getItemViewType(position);
			// Inflates and looks up the child views only for a new row. A recycled row gets its
			// holder back from the view tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(
						R.layout.orderitem3, parent, false);
				holder.shopname2 = (TextView) convertView
						.findViewById(R.id.shopname);
				holder.state2 = (TextView) convertView.findViewById(R.id.state);
				holder.moneydetail2 = (TextView) convertView
						.findViewById(R.id.moneydetail);
				holder.money2 = (TextView) convertView.findViewById(R.id.money);
				holder.goodlist2 = (MyListView) convertView
						.findViewById(R.id.goodlist);
				holder.chakandd2 = (Button) convertView
						.findViewById(R.id.chakandd);
				holder.qpl2 = (Button) convertView.findViewById(R.id.qpl);
			    holder.diandanhao3 = (TextView)convertView.findViewById(R.id.diandanhao3);
			    holder.jiaoyihao3 = (TextView)convertView.findViewById(R.id.jiaoyihao3);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Every field is rebound on each call, because a recycled row still shows the previous
			// order's values.
			holder.shopname2.setText(data.get(position).get("shopname")
					.toString());
			holder.state2.setText(data.get(position).get("state").toString());
			holder.moneydetail2.setText(data.get(position).get("moneydetail")
					.toString());
			holder.diandanhao3.setText("订单号："+data.get(position).get("OrderNumber"));
			// money must parse as a double. It is shown with exactly two decimals, so "12.5"
			// appears as "￥12.50" and "3" as "￥3.00".
			DecimalFormat df2 = new DecimalFormat("0.00");
			holder.money2.setText("￥"+df2.format(Double.parseDouble(data.get(position).get("money")
					.toString())));
			holder.jiaoyihao3.setText("交易号："+data.get(position).get("AllTradeID").toString());
			// A new product adapter is set on each bind, so a recycled row shows the current
			// order's products and not the previous ones.
			final List<Map<String, String>> datagood2 = (List<Map<String, String>>) data
					.get(position).get("goodlist");
			holder.goodlist2.setAdapter(new myGoodAdapter(mContext, datagood2));
			// A tap on any product opens the enclosing order, not the product; position2 is not
			// used, only the captured order position.
			holder.goodlist2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position2, long id) {
					Intent it = new Intent(new Intent(mContext, OrderAll5.class));
					it.putExtra("ShopID",data.get(position).get("ShopID").toString());
					it.putExtra("ShopLoginid",data.get(position).get("ShopLoginid").toString());
					it.putExtra("ShopName", data.get(position).get("ShopName").toString());
					it.putExtra("OrderGuid", data.get(position).get("OrderGuid").toString());
					it.putExtra("type", data.get(position).get("type").toString());
					it.putExtra("title", "交易完成");
					it.putExtra("moneydetail", data.get(position).get("moneydetail").toString());
					it.putExtra("money", data.get(position).get("money").toString());
					it.putExtra("shopname", data.get(position).get("shopname").toString());
					it.putExtra("key1","订单号:"+data.get(position).get("OrderNumber").toString());
					it.putExtra("key2","支付方式:"+data.get(position).get("PaymentName").toString());
					it.putExtra("key3","下单时间:"+data.get(position).get("CreateTime").toString());
					it.putExtra("key4","付款时间:"+data.get(position).get("PayTime").toString());
					it.putExtra("key5","成交时间:"+data.get(position).get("ReceiptTime"));
					it.putExtra("key6"," 收货人:"+data.get(position).get("people").toString()+"    "+data.get(position).get("Mobile").toString());
					it.putExtra("key7","收货地址:"+data.get(position).get("adress").toString());
					it.putExtra("key8","配送方式:"+data.get(position).get("PostageGuid").toString());
					it.putExtra("key9","配送价格:"+data.get(position).get("DispatchPrice").toString());
					it.putExtra("key10","交易号:"+data.get(position).get("AllTradeID").toString());
					it.putExtra("key11","发货时间:"+data.get(position).get("DispatchTime").toString());
					it.putExtra("key12","签收时间:"+data.get(position).get("ReceiptTime").toString());
					gooddata = (List<Map<String, String>>) data.get(position).get(
							"goodlist");
					it.putExtra("goodlist", (Serializable) gooddata);	
					startActivity(it);
				}
			});
			// The listeners are set again on each bind, so a reused row captures the current
			// position and opens the matching order.
			holder.chakandd2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent it = new Intent(new Intent(mContext, OrderAll5.class));
					it.putExtra("ShopID",data.get(position).get("ShopID").toString());
					it.putExtra("ShopLoginid",data.get(position).get("ShopLoginid").toString());
					it.putExtra("ShopName", data.get(position).get("ShopName").toString());
					it.putExtra("OrderGuid", data.get(position).get("OrderGuid").toString());
					it.putExtra("type", data.get(position).get("type").toString());
					it.putExtra("title", "交易完成");
					it.putExtra("moneydetail", data.get(position).get("moneydetail").toString());
					it.putExtra("money", data.get(position).get("money").toString());
					it.putExtra("shopname", data.get(position).get("shopname").toString());
					it.putExtra("key1","订单号:"+data.get(position).get("OrderNumber").toString());
					it.putExtra("key2","支付方式:"+data.get(position).get("PaymentName").toString());
					it.putExtra("key3","下单时间:"+data.get(position).get("CreateTime").toString());
					it.putExtra("key4","付款时间:"+data.get(position).get("PayTime").toString());
					it.putExtra("key5","成交时间:"+data.get(position).get("ReceiptTime"));
					it.putExtra("key6"," 收货人:"+data.get(position).get("people").toString()+"    "+data.get(position).get("Mobile").toString());
					it.putExtra("key7","收货地址:"+data.get(position).get("adress").toString());
					it.putExtra("key8","配送方式:"+data.get(position).get("PostageGuid").toString());
					it.putExtra("key9","配送价格:"+data.get(position).get("DispatchPrice").toString());
					it.putExtra("key10","交易号:"+data.get(position).get("AllTradeID").toString());
					it.putExtra("key11","发货时间:"+data.get(position).get("DispatchTime").toString());
					it.putExtra("key12","签收时间:"+data.get(position).get("ReceiptTime").toString());
					gooddata = (List<Map<String, String>>) data.get(position).get(
							"goodlist");
					it.putExtra("goodlist", (Serializable) gooddata);
					startActivity(it);
				}
			});
			// Sends only the shop and order identifiers plus the product list, unlike the detail
			// screen, which receives the full set of labelled fields.
			holder.qpl2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					gooddata = (List<Map<String, String>>) data.get(position)
							.get("goodlist");
					Intent it = new Intent(mContext,	OrderCommentActivity.class);
					it.putExtra("ShopID",data.get(position).get("ShopID").toString());
					it.putExtra("ShopLoginid",data.get(position).get("ShopLoginid").toString());
					it.putExtra("ShopName", data.get(position).get("ShopName").toString());
					it.putExtra("OrderGuid", data.get(position).get("OrderGuid").toString());
					it.putExtra("goodlist", (Serializable) gooddata);
					startActivity(it);
				}
			});
			// Sends the same extras as the detail button, in a different order, so a row tap and
			// the button lead to the same screen.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent it = new Intent(new Intent(mContext, OrderAll5.class));
					it.putExtra("type", data.get(position).get("type").toString());
					it.putExtra("title", "交易完成");
					it.putExtra("moneydetail", data.get(position).get("moneydetail").toString());
					it.putExtra("money", data.get(position).get("money").toString());
					it.putExtra("shopname", data.get(position).get("shopname").toString());
					it.putExtra("key1","订单号:"+data.get(position).get("OrderNumber").toString());
					it.putExtra("key2","支付方式:"+data.get(position).get("PaymentName").toString());
					it.putExtra("key3","下单时间:"+data.get(position).get("CreateTime").toString());
					it.putExtra("key4","付款时间:"+data.get(position).get("PayTime").toString());
					it.putExtra("key5","成交时间:"+data.get(position).get("ReceiptTime"));
					it.putExtra("key6"," 收货人:"+data.get(position).get("people").toString()+"    "+data.get(position).get("Mobile").toString());
					it.putExtra("key7","收货地址:"+data.get(position).get("adress").toString());
					it.putExtra("key8","配送方式:"+data.get(position).get("PostageGuid").toString());
					it.putExtra("key9","配送价格:"+data.get(position).get("DispatchPrice").toString());
					it.putExtra("key10","交易号:"+data.get(position).get("AllTradeID").toString());
					it.putExtra("key11","发货时间:"+data.get(position).get("DispatchTime").toString());
					it.putExtra("key12","签收时间:"+data.get(position).get("ReceiptTime").toString());
					gooddata = (List<Map<String, String>>) data.get(position).get(
							"goodlist");
					it.putExtra("ShopID",data.get(position).get("ShopID").toString());
					it.putExtra("ShopLoginid",data.get(position).get("ShopLoginid").toString());
					it.putExtra("ShopName", data.get(position).get("ShopName").toString());
					it.putExtra("OrderGuid", data.get(position).get("OrderGuid").toString());
					it.putExtra("goodlist", (Serializable) gooddata);
					startActivity(it);
				}
			});
			return convertView;
		}
	}
	/**
	 * Shared by both adapters. myGoodAdapter fills the first five fields, and AllOrderAdapter
	 * fills the rest.
	 */
	class ViewHolder {
		ImageView goodimg;
		TextView goodname;
		TextView guige;
		TextView price;
		TextView count;
		TextView shopname2;
		TextView state2;
		TextView money2;
		TextView moneydetail2;
		MyListView goodlist2;
		Button qpl2;
		Button chakandd2;
		TextView diandanhao3;
		TextView jiaoyihao3;
	}
	/**
	 * Lists the products of one order inside an order row, and is fed the "goodlist" maps built in
	 * onResponse.
	 */
	class myGoodAdapter extends BaseAdapter {
		protected List<Map<String, String>> data;
		protected Context mContext;
		protected LayoutInflater mInflater;
		myGoodAdapter(Context mContext, List<Map<String, String>> data) {
			this.mContext = mContext;
			this.data = data;
			mInflater = LayoutInflater.from(mContext);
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Product rows come from a different layout than order rows, but they store the same
			// holder class in their tag.
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater
						.inflate(R.layout.ordercommon, null);
				holder.goodname = (TextView) convertView
						.findViewById(R.id.goodname);
				holder.price = (TextView) convertView.findViewById(R.id.price);
				holder.count = (TextView) convertView.findViewById(R.id.count);
				holder.guige = (TextView) convertView.findViewById(R.id.guige);
				holder.goodimg = (ImageView) convertView
						.findViewById(R.id.goodimg);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Values come from the String maps and are shown as stored. Price gets a "￥" prefix
			// and count an "x" prefix, so a count of "2" appears as "x2".
			holder.goodname.setText(data.get(position).get("goodname"));
			holder.price.setText("￥" + data.get(position).get("price"));
			holder.count.setText("x" + data.get(position).get("count"));
			holder.guige.setText(data.get(position).get("guige"));
			// Uses the shared options, which supply pic1 whenever the product image URL is empty
			// or fails to load.
			ImageLoader.getInstance().displayImage(data.get(position).get("goodimgurl"), holder.goodimg, options);
			return convertView;
		}
	}
	/**
	 * Any broadcast that reaches this receiver reloads the list; the intent's contents are not
	 * checked.
	 */
	public class ReceiveBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			GetTobeevaluated();
		}
	}
}
