/*
 * Loads the signed-in member's orders that are awaiting payment and shows them as a list of order
 * cards, each holding a nested list of its products. Each fetch is a Volley request. Its response
 * is flattened into one map per order in the shared data list, and the adapter is then notified.
 * onResume reloads the list, and so does an EventBus MessageEvent whose flag is "MainFragment2".
 * Tapping a card or one of its products opens OrderAll2 when AllordersActivity.isreal is "1" and
 * XunlOrderAll otherwise, passing the order's fields as extras. The pay button opens
 * PaymentActivity, and the cancel button sends an order update that, on success, reloads this list
 * and posts a "MainFragment1" event. onCreateView must run before any reload, because it creates
 * quest and user.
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
 * 全部订单页面 待付款
 */
public class MainFragment2 extends Fragment {
	private ListView mlistview;
	private View view;
	private UserEntity user;
	/**
	 * The same list instance is handed to AllOrderAdapter, so clearing and refilling it here and
	 * then calling notifyDataSetChanged is how new rows reach the screen. Each entry is one order
	 * map whose "goodlist" value is that order's product maps.
	 */
	private List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
	/**
	 * Image options built in Initviews and read by myGoodAdapter for every product thumbnail.
	 */
	private DisplayImageOptions options;
	private AllOrderAdapter adapter;
	private RequestQueue quest;
	private Context mContext;
	/**
	 * Holds the most recently created order-list request; a new one is built on every reload.
	 */
	private JsonObjectRequest GetTobepaid;
	/**
	 * Read from the fragment arguments and forwarded to PaymentActivity by the pay button.
	 */
	private String isreal;
	/**
	 * Reassigned just before each detail screen launch with the tapped order's product list.
	 */
	private List<Map<String, String>> gooddata;
	/**
	 * Holds the most recent cancel request; each cancel builds a new one.
	 */
	private JsonObjectRequest cancerOlder_task;

	/**
	 * Requires fragment arguments containing "isreal"; getArguments() returning null would throw
	 * here. view must be assigned before Initviews, which looks up the ListView inside it.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.mainfragment2, container, false);
		mContext = getActivity();
		isreal = getArguments().getString("isreal");
		// Each created view gets its own request queue, which onDestroyView stops.
		quest = Volley.newRequestQueue(mContext);
		user = new UserEntity(mContext);
		Initviews();
		return view;
	}

	/**
	 * Registering in onStart and unregistering in onStop means MessageEvents reach this fragment
	 * only while it is started.
	 */
	@Override
	public void onStart() {
		super.onStart();
		EventBus.getDefault().register(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Stops this view's request queue so queued requests are no longer dispatched once the view is
	 * gone.
	 */
	@Override
	public void onDestroyView() {
		quest.stop();
		super.onDestroyView();
	}

	/**
	 * EventBus delivers by this method name and MessageEvent type. Only the "MainFragment2" flag
	 * reloads the list; flags meant for other pages are ignored.
	 */
	public void onEvent(MessageEvent event) {
		if (event.flag.equals("MainFragment2")) {
			GetTobepaid();
		}
	}

	/**
	 * Reloads on every resume, so returning from the payment or detail screens shows the current
	 * set of unpaid orders.
	 */
	@Override
	public void onResume() {
		GetTobepaid();
		super.onResume();
	}

	/**
	 * Wires the ListView to the adapter over the shared data list and builds the image options.
	 * The pic1 drawable stands in while loading, for an empty URL and on failure. RGB_565 uses two
	 * bytes per pixel instead of ARGB_8888's four.
	 */
	private void Initviews() {
		mlistview = (ListView) view.findViewById(R.id.mainlistView);
		options = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.EXACTLY)
				.showImageOnLoading(R.drawable.pic1)
				.showImageForEmptyUri(R.drawable.pic1)
				.showImageOnFail(R.drawable.pic1).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		adapter = new AllOrderAdapter(mContext, data);
		mlistview.setAdapter(adapter);

		// position indexes data directly, so each row maps to the order at that index.
		mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// With "1", OrderAll2 receives the buyer's consignee and address as key6 and key7.
				// Otherwise XunlOrderAll receives the shop address, shop phone and identifycode
				// instead.
				if (AllordersActivity.isreal.equals("1")) {
					Intent intent = new Intent(new Intent(mContext,
							OrderAll2.class));
					intent.putExtra("type", data.get(position).get("type")
							.toString());
					intent.putExtra("title", "等待买家付款");
					intent.putExtra("moneydetail", data.get(position)
							.get("moneydetail").toString());
					intent.putExtra("money", data.get(position).get("money")
							.toString());
					intent.putExtra("shopname", data.get(position).get("shopname")
							.toString());
					intent.putExtra("Guid", data.get(position).get("Guid")
							.toString());
					// The keyN extras are ready-labelled display strings; for example, OrderNumber
					// "A1" becomes "订单号:A1".
					intent.putExtra("key1", "订单号:" + data.get(position).get("OrderNumber")
							.toString());
					intent.putExtra("key2", "支付方式:" + data.get(position).get("PaymentName")
							.toString());
					intent.putExtra("key3", "下单时间:" + data.get(position).get("CreateTime")
							.toString());
					intent.putExtra("key4", "付款时间:" + data.get(position).get("PayTime")
							.toString());
					intent.putExtra("key5",
							"成交时间:" + data.get(position).get("ReceiptTime"));
					intent.putExtra("key6", " 收货人:"
							+ data.get(position).get("people").toString() + "    "
							+ data.get(position).get("Mobile").toString());
					intent.putExtra("key7", "收货地址:"
							+ data.get(position).get("adress").toString());
					intent.putExtra("key8", "配送方式:"
							+ data.get(position).get("PostageGuid").toString());
					intent.putExtra("key9", "配送价格:"
							+ data.get(position).get("DispatchPrice").toString());
					intent.putExtra("key10", "交易号:"
							+ data.get(position).get("AllTradeID").toString());
					// The stored value is an ArrayList of HashMaps, both Serializable, which is
					// what lets the cast satisfy putExtra.
					gooddata = (List<Map<String, String>>) data.get(position).get(
							"goodlist");
					intent.putExtra("goodlist", (Serializable) gooddata);
					startActivity(intent);
				} else {
					// Unlike the OrderAll2 branch, "type" here is the fixed label 待付款 rather than
					// the order's stored type.
					Intent intent = new Intent(new Intent(mContext,
							XunlOrderAll.class));
					intent.putExtra("type", "待付款");
					intent.putExtra("shopAddress", data.get(position)
							.get("shopAddress").toString());
					intent.putExtra("ShopTel", data.get(position).get("ShopTel")
							.toString());

					intent.putExtra("moneydetail", data.get(position)
							.get("moneydetail").toString());
					intent.putExtra("identifycode", data.get(position)
							.get("identifycode").toString());
					intent.putExtra("money", data.get(position).get("money")
							.toString());
					intent.putExtra("shopname", data.get(position).get("shopname")
							.toString());
					intent.putExtra("Guid", data.get(position).get("Guid")
							.toString());
					intent.putExtra("key1", "订单号:" + data.get(position).get("OrderNumber")
							.toString());
					intent.putExtra("key2", "支付方式:" + data.get(position).get("PaymentName")
							.toString());
					intent.putExtra("key3", "下单时间:" + data.get(position).get("CreateTime")
							.toString());
					intent.putExtra("key4", "付款时间:" + data.get(position).get("PayTime")
							.toString());
					intent.putExtra("key5",
							"成交时间:" + data.get(position).get("ReceiptTime"));
					intent.putExtra("key5",
							"成交时间:" + data.get(position).get("ReceiptTime"));
					intent.putExtra("key8", "配送方式:"
							+ data.get(position).get("PostageGuid").toString());
					intent.putExtra("key9", "配送价格:"
							+ data.get(position).get("DispatchPrice").toString());
					intent.putExtra("key10", "交易号:"
							+ data.get(position).get("AllTradeID").toString());
					intent.putExtra("ShopTel", data.get(position).get("ShopTel")
							.toString());
					gooddata = (List<Map<String, String>>) data.get(position).get(
							"goodlist");
					intent.putExtra("goodlist", (Serializable) gooddata);
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * Requests page 1 with up to 100 orders, so orders past the hundredth are not fetched. The
	 * username is URI-encoded so characters like & or spaces cannot break the query string. The
	 * isreal parameter comes from AllordersActivity.isreal at call time.
	 */
	private void GetTobepaid() {
		GetTobepaid = new JsonObjectRequest("http://shop.example/api/order/membernew/OrderList"
				+ "?pageIndex=1&pageCount=100&memLoginID="
				+ Uri.encode(user.getUsername()) + "&t=1&isreal=" + AllordersActivity.isreal, null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						// Clearing first keeps repeated reloads from stacking duplicate rows; the
						// list is refilled entirely from this response.
						data.clear();
						// Each element of "Data" is one order with its own "ProductList" array.
						JSONArray array = response.optJSONArray("Data");
						for (int i = 0; i < array.length(); i++) {
							JSONObject object = array.optJSONObject(i);
							JSONArray array1 = object
									.optJSONArray("ProductList");
							// Sums BuyNumber over the order's products for the summary line; for
							// example, products bought 2 and 3 times give count 5 and "共5件商品 实付:".
							// optInt yields 0 for a missing or non-numeric BuyNumber.
							int count = 0;
							// A fresh list per order; the map for this order keeps a reference to
							// it under "goodlist".
							List<Map<String, String>> gooddata = new ArrayList<Map<String, String>>();
							for (int k = 0; k < array1.length(); k++) {
								JSONObject object1 = array1.optJSONObject(k);
								Map<String, String> map = new HashMap<String, String>();
								map.put("goodname",
										object1.optString("ProductName"));
								map.put("price",
										object1.optString("ShopPrice"));
								map.put("count",
										object1.optString("BuyNumber"));
								map.put("type", "0");
								map.put("guige",
										object1.optString("SpecificationName"));
								map.put("goodimgurl",
										object1.optString("ProductImg"));
								count += object1.optInt("BuyNumber");
								gooddata.add(map);
							}
							Map<String, Object> map2 = new HashMap<String, Object>();
							map2.put("shopname",
									object.optString("ShopName"));
							// The state label is fixed rather than read from the response.
							map2.put("state", "待付款");
							map2.put("moneydetail", "共" + count + "件商品 实付:");
							// The amount shown and passed on is ShouldPayPrice, kept as the raw
							// string from the response.
							map2.put("money",
									object.optString("ShouldPayPrice"));
							map2.put("PayTime", object.optString("PayTime"));
							map2.put("Guid", object.optString("Guid"));
							map2.put("ReceiptTime",
									object.optString("ReceiptTime"));
							map2.put("OrderNumber",
									object.optString("OrderNumber"));
							map2.put("CreateTime",
									object.optString("CreateTime"));
							map2.put("PaymentName",
									object.optString("PaymentName"));
							// The response's TradeID is stored under the key AllTradeID, which the
							// adapter and every detail intent read.
							map2.put("AllTradeID", object.optString("TradeID"));
							map2.put("adress", object.optString("Address"));
							map2.put("people", object.optString("Name"));
							map2.put("Mobile", object.optString("Mobile"));
							map2.put("DispatchPrice",
									object.optString("DispatchPrice"));
							map2.put("PostageGuid",
									object.optString("PostageGuid"));
							// fall back to shopPhone when ShopTel is empty
							if (object.optString("ShopTel").equals("")) {
								map2.put("ShopTel",
										object.optString("shopPhone"));
							} else {
								map2.put("ShopTel",
										object.optString("ShopTel"));
							}

							// Only the XunlOrderAll branch passes identifycode on.
							map2.put("identifycode",
									object.optString("identifycode"));

							map2.put("goodlist", gooddata);
							// Every order map gets type "0", which the OrderAll2 branch forwards
							// as its "type" extra.
							map2.put("type", "0");

							// Joins the two shop address parts after removing every comma from
							// each; for example, "Prov,City," and "Road 1" give "ProvCityRoad 1".
							// replaceAll takes a regex, but a comma has no special meaning there.
							map2.put(
									"shopAddress",
									object.optString("shopAddressValue")
											.replaceAll(",", "")
											+ object.optString("shopAddress")
													.replaceAll(",", ""));
							data.add(map2);
						}
						// Notifies once, after every order has been added.
						adapter.notifyDataSetChanged();
					}
				}, new Response.ErrorListener() {

					// On failure the toast is shown and data is left untouched, so rows from the
					// previous successful load stay visible.
					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
						Toast.makeText(mContext, "加载失败", Toast.LENGTH_SHORT).show();
					}
				});
		quest.add(GetTobepaid);
	}
	/**
	 * orderId is the order's Guid, placed directly in the request path. Success is the string
	 * "200" in the "return" field. On success this list is reloaded, and the "MainFragment1" event
	 * lets that page refresh too.
	 */
	public void getCancerOlder(String orderId){
	
		cancerOlder_task = new JsonObjectRequest("http://shop.example/api/order/OrderUpdate/"+orderId+"/", null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject mresponse) {
						// optString gives "" when "return" is missing, which falls to the failure
						// branch; a numeric 200 is also converted to "200".
						if (mresponse.optString("return").equals("200")) {
							Toast.makeText(mContext, "取消成功", 3).show();							
							GetTobepaid();	
							EventBus.getDefault().post(new MessageEvent("MainFragment1"));
						} else {
							Toast.makeText(mContext, "取消失败", 3).show();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
						Toast.makeText(mContext, "取消失败", Toast.LENGTH_SHORT).show();
					}
				});
		quest.add(cancerOlder_task);
	}

	/**
	 * Binds one order card per map in the shared list. getItem returns the position rather than
	 * the map, so callers read data directly.
	 */
	class AllOrderAdapter extends BaseAdapter {

		protected LayoutInflater mInflater;
		protected List<Map<String, Object>> data;
		protected Context mContext;

		AllOrderAdapter(Context context, List<Map<String, Object>> data) {
			mContext = context;
			this.data = data;
			mInflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			// A null list counts as empty instead of throwing.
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
		 * Rows are recycled through the ViewHolder stored as the view's tag. Every listener is set
		 * again on each bind so that it captures the current position, which is final for that
		 * reason.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.orderitem1, parent,
						false);
				holder.shopname = (TextView) convertView
						.findViewById(R.id.shopname);
				holder.state = (TextView) convertView.findViewById(R.id.state);
				holder.moneydetail = (TextView) convertView
						.findViewById(R.id.moneydetail);
				holder.money = (TextView) convertView.findViewById(R.id.money);
				holder.goodlist = (MyListView) convertView
						.findViewById(R.id.goodlist);
				holder.ljplay = (Button) convertView
						.findViewById(R.id.ljplay);
				holder.cancelorder = (Button) convertView
						.findViewById(R.id.cancelorder);
				holder.diandanhao1 = (TextView) convertView
						.findViewById(R.id.diandanhao1);
				holder.jiaoyihao1 = (TextView) convertView
						.findViewById(R.id.jiaoyihao1);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.shopname.setText(data.get(position).get("shopname").toString());
			holder.state.setText(data.get(position).get("state").toString());
			holder.moneydetail.setText(data.get(position).get("moneydetail").toString());
			DecimalFormat df = new DecimalFormat("0.00");  
	        
			holder.money.setText("￥"+df.format(Double.parseDouble(data.get(position).get("money").toString())));
			holder.money.setText("￥" + data.get(position).get("money").toString());
			holder.diandanhao1.setText("订单号："+data.get(position).get("OrderNumber"));
			holder.jiaoyihao1.setText("交易号："+data.get(position).get("AllTradeID").toString());
			// A new product adapter is built on each bind, so a recycled row never shows another
			// order's products.
			final List<Map<String, String>> datagood = (List<Map<String, String>>) data
					.get(position).get("goodlist");
			holder.goodlist.setAdapter(new myGoodAdapter(mContext, datagood));
			// A tap on any product opens the same detail screen as tapping the card, for the
			// enclosing order at position; the product index arg2 is not used.
			holder.goodlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					if (AllordersActivity.isreal.equals("1")) {
						Intent intent = new Intent(new Intent(mContext,
								OrderAll2.class));
						intent.putExtra("type", data.get(position).get("type")
								.toString());
						intent.putExtra("title", "等待买家付款");
						intent.putExtra("moneydetail",
								data.get(position).get("moneydetail").toString());
						intent.putExtra("money", data.get(position).get("money")
								.toString());
						intent.putExtra("shopname",
								data.get(position).get("shopname").toString());
						intent.putExtra("Guid",
								data.get(position).get("Guid").toString());
						intent.putExtra(
								"key1",
								"订单号:"
										+ data.get(position).get("OrderNumber")
												.toString());
						intent.putExtra(
								"key2",
								"支付方式:"
										+ data.get(position).get("PaymentName")
												.toString());
						intent.putExtra(
								"key3",
								"下单时间:"
										+ data.get(position).get("CreateTime")
												.toString());
						intent.putExtra("key4",
								"付款时间:" + data.get(position).get("PayTime").toString());
						intent.putExtra("key5",
								"成交时间:" + data.get(position).get("ReceiptTime"));
						intent.putExtra(
								"key6",
								" 收货人:" + data.get(position).get("people").toString()
										+ "    "
										+ data.get(position).get("Mobile").toString());
						intent.putExtra(
								"key7",
								"收货地址:"
										+ data.get(position).get("adress")
												.toString());
						intent.putExtra(
								"key8",
								"配送方式:"
										+ data.get(position).get("PostageGuid")
												.toString());
						intent.putExtra(
								"key9",
								"配送价格:"
										+ data.get(position)
												.get("DispatchPrice").toString());
						intent.putExtra(
								"key10",
								"交易号:"
										+ data.get(position).get("AllTradeID")
												.toString());
						gooddata = (List<Map<String, String>>) data
								.get(position).get("goodlist");
						intent.putExtra("goodlist", (Serializable) gooddata);
						startActivity(intent);
					} else {
						Intent intent = new Intent(new Intent(mContext,
								XunlOrderAll.class));
						intent.putExtra("type", "待付款");
						intent.putExtra("shopAddress", data.get(position).get("shopAddress").toString());
						intent.putExtra("ShopTel", data.get(position).get("ShopTel").toString());
						intent.putExtra("moneydetail", data.get(position).get("moneydetail").toString());
						intent.putExtra("identifycode", data.get(position).get("identifycode").toString());
						intent.putExtra("money", data.get(position).get("money").toString());
						intent.putExtra("shopname", data.get(position).get("shopname").toString());
						intent.putExtra("Guid",data.get(position).get("Guid").toString());
						intent.putExtra("key1", "订单号:"+ data.get(position).get("OrderNumber").toString());
						intent.putExtra("key2", "支付方式:"+ data.get(position).get("PaymentName").toString());
						intent.putExtra("key3", "下单时间:"+ data.get(position).get("CreateTime").toString());
						intent.putExtra("key4", "付款时间:" + data.get(position).get("PayTime").toString());
						intent.putExtra("key5", "成交时间:" + data.get(position).get("ReceiptTime"));
						intent.putExtra("key8", "配送方式:"+ data.get(position).get("PostageGuid").toString());
						intent.putExtra("key9", "配送价格:"+ data.get(position).get("DispatchPrice").toString());
						intent.putExtra("key10", "交易号:"+ data.get(position).get("AllTradeID").toString());
						gooddata = (List<Map<String, String>>) data.get(position).get("goodlist");
						intent.putExtra("goodlist", (Serializable) gooddata);
						startActivity(intent);
					}
				}
			});
			// Sends the order's OrderNumber under the key AllTradeID. "source" names the calling
			// screen.
			holder.ljplay.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent  m = new Intent(mContext, PaymentActivity.class);
					m.putExtra("AllTradeID", data.get(position).get("OrderNumber").toString());	
					m.putExtra("source", "AllordersActivity");	
					m.putExtra("money", data.get(position).get("money").toString());	
					m.putExtra("isreal", isreal);	
					startActivity(m);
				}
			});
			// Cancels by the order's Guid; the result arrives asynchronously in getCancerOlder's
			// listeners.
			holder.cancelorder.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					getCancerOlder(data.get(position).get("Guid").toString());		
				}
			});
			// A tap on the whole card follows the same routing and extras as the list's item click
			// listener.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (AllordersActivity.isreal.equals("1")) {
						Intent intent = new Intent(new Intent(mContext,
								OrderAll2.class));
						intent.putExtra("type", data.get(position).get("type")
								.toString());
						intent.putExtra("title", "等待买家付款");
						intent.putExtra("moneydetail",
								data.get(position).get("moneydetail").toString());
						intent.putExtra("money", data.get(position).get("money")
								.toString());
						intent.putExtra("shopname",
								data.get(position).get("shopname").toString());
						intent.putExtra("Guid",
								data.get(position).get("Guid").toString());
						intent.putExtra(
								"key1",
								"订单号:"
										+ data.get(position).get("OrderNumber")
												.toString());
						intent.putExtra(
								"key2",
								"支付方式:"
										+ data.get(position).get("PaymentName")
												.toString());
						intent.putExtra(
								"key3",
								"下单时间:"
										+ data.get(position).get("CreateTime")
												.toString());
						intent.putExtra("key4",
								"付款时间:" + data.get(position).get("PayTime").toString());
						intent.putExtra("key5",
								"成交时间:" + data.get(position).get("ReceiptTime"));
						intent.putExtra(
								"key6",
								" 收货人:" + data.get(position).get("people").toString()
										+ "    "
										+ data.get(position).get("Mobile").toString());
						intent.putExtra(
								"key7",
								"收货地址:"
										+ data.get(position).get("adress")
												.toString());
						intent.putExtra(
								"key8",
								"配送方式:"
										+ data.get(position).get("PostageGuid")
												.toString());
						intent.putExtra(
								"key9",
								"配送价格:"
										+ data.get(position)
												.get("DispatchPrice").toString());
						intent.putExtra(
								"key10",
								"交易号:"
										+ data.get(position).get("AllTradeID")
												.toString());
						gooddata = (List<Map<String, String>>) data
								.get(position).get("goodlist");
						intent.putExtra("goodlist", (Serializable) gooddata);
						startActivity(intent);
					} else {
						Intent intent = new Intent(new Intent(mContext,
								XunlOrderAll.class));
						intent.putExtra("type", "待付款");	
						intent.putExtra("shopAddress", data.get(position).get("shopAddress").toString()); 
						intent.putExtra("ShopTel", data.get(position).get("ShopTel").toString());
						intent.putExtra("moneydetail", data.get(position).get("moneydetail").toString());
						intent.putExtra("identifycode", data.get(position).get("identifycode").toString());
						intent.putExtra("money", data.get(position).get("money").toString());
						intent.putExtra("shopname", data.get(position).get("shopname").toString());
						intent.putExtra("Guid",data.get(position).get("Guid").toString());
						intent.putExtra("key1", "订单号:" + data.get(position).get("OrderNumber").toString());
						intent.putExtra("key2", "支付方式:" + data.get(position).get("PaymentName").toString());
						intent.putExtra("key3", "下单时间:" + data.get(position).get("CreateTime").toString());
						intent.putExtra("key4", "付款时间:" + data.get(position).get("PayTime").toString());
						intent.putExtra("key5",	"成交时间:" + data.get(position).get("ReceiptTime"));	
						intent.putExtra("key8", "配送方式:" + data.get(position).get("PostageGuid").toString());
						intent.putExtra("key9", "配送价格:"	+ data.get(position).get("DispatchPrice").toString());
						intent.putExtra("key10", "交易号:"+ data.get(position).get("AllTradeID").toString());
						gooddata = (List<Map<String, String>>) data.get(position).get("goodlist");
						intent.putExtra("goodlist", (Serializable) gooddata);
						startActivity(intent);
					}
				}
			});
			return convertView;
		}

	}

	/**
	 * Shared by both adapters: AllOrderAdapter fills the order fields and myGoodAdapter fills the
	 * product fields and goodimg.
	 */
	class ViewHolder {
		ImageView goodimg;
		TextView shopname;
		TextView state;
		TextView money;
		TextView moneydetail;
		MyListView goodlist;
		Button ljplay;
		Button cancelorder;
		TextView diandanhao1;
		TextView jiaoyihao1;
		TextView goodname;
		TextView price;	
		TextView count;
		TextView guige;
	}

	/**
	 * Shows one product row per map in an order's "goodlist"; the map keys are the ones
	 * GetTobepaid writes for each product.
	 */
	class myGoodAdapter extends BaseAdapter {

		protected LayoutInflater mInflater;
		protected List<Map<String, String>> data;
		protected Context mContext;

		myGoodAdapter(Context context, List<Map<String, String>> data) {
			mContext = context;
			this.data = data;
			mInflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			// A missing product list shows no rows instead of throwing.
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
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				// Inflating with a null parent means the row root's layout_ attributes from the
				// XML are not applied.
				convertView = mInflater.inflate(R.layout.ordercommon, null);
				holder.goodname = (TextView) convertView
						.findViewById(R.id.goodname);
				holder.price = (TextView) convertView.findViewById(R.id.price);
				holder.count = (TextView) convertView.findViewById(R.id.count);
				holder.guige = (TextView) convertView.findViewById(R.id.guige);
				holder.goodimg = (ImageView) convertView.findViewById(R.id.goodimg);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.goodname.setText(data.get(position).get("goodname"));
			holder.price.setText("￥" + data.get(position).get("price"));
			holder.count.setText("x" + data.get(position).get("count"));
			holder.guige.setText(data.get(position).get("guige"));
			// Uses the fragment's options, so a missing image URL (optString gives "") shows the
			// pic1 placeholder.
			ImageLoader.getInstance().displayImage(data.get(position).get("goodimgurl"), holder.goodimg, options);
			return convertView;
		}
	}

	/**
	 * Any broadcast this receiver is registered for reloads the unpaid order list.
	 */
	public class ReceiveBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			GetTobepaid();
		}

	}

	ReceiveBroadCast cast;
	IntentFilter filter;

}
