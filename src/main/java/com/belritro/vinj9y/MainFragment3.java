/*
 * Shows the signed-in user's orders labelled "待发货" in a list, reloading them on every resume and
 * whenever an EventBus MessageEvent with flag "MainFragment3" arrives. GetTobeshipped fetches the
 * order list with Volley and keeps only orders whose VRefundStatus is -1 or 2. It flattens each
 * kept order into a map of display strings, refills the shared data list in place and notifies
 * AllOrderAdapter. AllOrderAdapter draws one row per order with a nested myGoodAdapter for its
 * products. Tapping the row, its product list or its view button opens OrderAll3 with that order's
 * fields as extras, and the other button opens ReturnGoodsandMoney.
 */
package com.belritro.vinj9y;

import android.content.Context;
import android.content.Intent;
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

public class MainFragment3 extends Fragment {
	/**
	 * Created anew in every onCreateView and stopped in onDestroyView, so each view instance gets
	 * its own queue.
	 */
	private RequestQueue quest;

	private UserEntity user;
	private DisplayImageOptions options;
	/**
	 * Holds one map per displayed order. The same list object is passed to AllOrderAdapter, so it
	 * must only be changed in place (clear/add); assigning a new list here would leave the adapter
	 * showing the old one.
	 */
	private List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
	/**
	 * Scratch field that each click handler overwrites with the tapped order's product list just
	 * before putting it into the Intent.
	 */
	private List<Map<String, String>> gooddata;
	private Context mContext;

	private AllOrderAdapter adapter;

	private ListView mlistview;
	private View view;

	// 网络相关
	private JsonObjectRequest GetTobeshipped;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Kept in a field because Initviews finds the ListView through it, so it must be assigned
		// before Initviews runs.
		view = inflater
				.inflate(R.layout.mainfragment3, container, false);
		mContext = getActivity();
		quest = Volley.newRequestQueue(mContext);
		// GetTobeshipped reads the user name from this object to build the request URL.
		user = new UserEntity(mContext);
		Initviews();
		return view;
	}

	@Override
	public void onResume() {
		// Loading here rather than once in onCreateView means the list is refetched each time the
		// fragment comes back into view, for example after returning from the detail or refund
		// screen.
		GetTobeshipped();
		super.onResume();
	}

	@Override
	public void onDestroyView() {
		if (quest != null) {
			// Stops the queue's dispatchers so it handles no further requests once the view it
			// fills is gone.
			quest.stop();
		}
		super.onDestroyView();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Paired with the unregister in onStop, so onEvent is only delivered while the fragment is
		// started.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * 接收参数
	 */
	public void onEvent(MessageEvent event) {

		// Only events whose flag equals "MainFragment3" trigger a reload; events with any other
		// flag are ignored.
		if (event.flag.equals("MainFragment3")) {
			GetTobeshipped();
		}
	}

	private void Initviews() {
		mlistview = (ListView) view.findViewById(R.id.mainlistView);
		// These options are used by myGoodAdapter for product images: pic1 is shown while loading,
		// for an empty URI and on failure. Images are cached in memory and on disc, and RGB_565
		// stores 2 bytes per pixel instead of the 4 of ARGB_8888.
		options = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.EXACTLY)
				.showImageOnLoading(R.drawable.pic1)
				.showImageForEmptyUri(R.drawable.pic1)
				.showImageOnFail(R.drawable.pic1).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		// Passes the same list instance the response handler fills.
		adapter = new AllOrderAdapter(mContext, data);
		mlistview.setAdapter(adapter);
		mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// Builds the detail screen's extras from the tapped order's map. key1 to key10 are
				// ready-made label-plus-value strings. Maps built by GetTobeshipped carry every
				// key read here, because optString yields a string even when the JSON field is
				// absent.
				Intent intent = new Intent(new Intent(mContext,
						OrderAll3.class));
				intent.putExtra("title", "等待卖家发货");
				intent.putExtra("moneydetail", data.get(position)
						.get("moneydetail").toString());
				intent.putExtra("money", data.get(position).get("money")
						.toString());
				intent.putExtra("shopname", data.get(position).get("shopname")
						.toString());
				intent.putExtra("key1", "订单号:"
						+ data.get(position).get("OrderNumber").toString());
				intent.putExtra("key2", "支付方式:"
						+ data.get(position).get("PaymentName").toString());
				intent.putExtra("key3", "下单时间:"
						+ data.get(position).get("CreateTime").toString());
				intent.putExtra("key4", "付款时间:"
						+ data.get(position).get("PayTime").toString());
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
				intent.putExtra("Guid", data.get(position).get("Guid")
						.toString());
				intent.putExtra("shopid", data.get(position).get("shopid")
						.toString());
				// The product list is an ArrayList of HashMaps, both Serializable, which is what
				// allows the cast for putExtra.
				gooddata = (List<Map<String, String>>) data.get(position).get(
						"goodlist");
				intent.putExtra("goodlist", (Serializable) gooddata);
				startActivity(intent);
			}
		});
	}

	private void GetTobeshipped() {
		// GET request (null body) for page 1 with up to 100 orders, so at most the first 100
		// orders the server returns are listed. The user name is URI-encoded. isreal is read from
		// AllordersActivity's static field each time the request is built. Each call reassigns
		// this field and queues a new request.
		GetTobeshipped = new JsonObjectRequest(
				"http://mall-api.example/api/order/membernew/OrderList?pageIndex=1&pageCount=100&memLoginID="
						+ Uri.encode(user.getUsername()) + "&t=2&isreal="
						+ AllordersActivity.isreal, null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {

						// Clearing first makes each reload replace the rows instead of appending
						// duplicates to them.
						data.clear();
						JSONArray jsonarray = response.optJSONArray("Data");
						for (int i = 0; i < jsonarray.length(); i++) {
							JSONObject json = null;
							json = jsonarray.optJSONObject(i);
							int VRefundStatus = json.optInt("VRefundStatus");
							// Only orders with refund status -1 or 2 become rows. For example,
							// statuses [-1, 1, 2] give two rows; the order with status 1 is
							// skipped.
							if (VRefundStatus == -1 || VRefundStatus == 2) {
								JSONArray Productlist = null;
								Productlist = json.optJSONArray("ProductList");
								List<Map<String, String>> gooddata = new ArrayList<Map<String, String>>();
								Map<String, String> map;
								// Running total of BuyNumber over the order's products; optInt
								// gives 0 for a missing or non-numeric value. For two products
								// with BuyNumber 2 and 3, count is 5 and moneydetail becomes
								// "共5件商品 实付:".
								int count = 0;
								for (int k = 0; k < Productlist.length(); k++) {
									JSONObject Productlistjson = null;
									Productlistjson = Productlist
											.optJSONObject(k);
									map = new HashMap<String, String>();
									map.put("goodname", Productlistjson
											.optString("ProductName"));
									map.put("price", Productlistjson
											.optString("ShopPrice"));
									map.put("count", Productlistjson
											.optString("BuyNumber"));
									map.put("type", "1");
									map.put("guige", Productlistjson
											.optString("SpecificationName"));
									map.put("goodimgurl", Productlistjson
											.optString("ProductImg"));
									count += Productlistjson
											.optInt("BuyNumber");
									gooddata.add(map);
								}
								Map<String, Object> mapall = new HashMap<String, Object>();
								mapall.put("shopname",
										json.optString("ShopName"));
								// Every row gets the same fixed state label, whatever the server
								// says about the order.
								mapall.put("state", "待发货");
								mapall.put("moneydetail", "共" + count
										+ "件商品 实付:");
								// Kept as the raw string; AllOrderAdapter later parses it with
								// Double.parseDouble, so it must be numeric for the row to render.
								mapall.put("money",
										json.optString("ShouldPayPrice"));
								mapall.put("DispatchPrice",
										json.optString("DispatchPrice"));
								mapall.put("PostageGuid",
										json.optString("PostageGuid"));
								mapall.put("PayTime", json.optString("PayTime"));
								mapall.put("ReceiptTime",
										json.optString("ReceiptTime"));
								mapall.put("OrderNumber",
										json.optString("OrderNumber"));
								mapall.put("CreateTime",
										json.optString("CreateTime"));
								mapall.put("PaymentName",
										json.optString("PaymentName"));
								// The server's TradeID is stored under "AllTradeID", the key that
								// the adapter and the detail extras read.
								mapall.put("AllTradeID",
										json.optString("TradeID"));
								mapall.put("adress", json.optString("Address"));
								mapall.put("people", json.optString("Name"));
								mapall.put("Mobile", json.optString("Mobile"));
								mapall.put("type", "1");
								mapall.put("goodlist", gooddata);
								mapall.put("Guid", json.optString("Guid"));
								mapall.put("shopid", json.optString("ShopID"));
								// Removes all commas from both address parts and joins them, e.g.
								// "A,B" and "C,D" give "ABCD"; nothing in this code reads the
								// result.
								mapall.put("shopAddress", (json.optString(
										"shopAddressValue").replaceAll(",", ""))
										+ json.optString("shopAddress")
												.replaceAll(",", ""));
								data.add(mapall);
							}
						}
						// Notified once after the whole list is rebuilt. Volley delivers responses
						// on the main thread, so touching the adapter here is allowed.
						adapter.notifyDataSetChanged();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On failure the error is only printed, and the list keeps whatever rows
						// it showed before.
						error.printStackTrace();
					}
				});
		quest.add(GetTobeshipped);
	}

	/**
	 * Builds one fixed sample order whose product map is added twice, so its product list would
	 * show two identical lines. It only sets shopname, state, moneydetail, money, goodlist and
	 * type.
	 */
	private void getdata() {
		List<Map<String, String>> gooddata = new ArrayList<Map<String, String>>();
		Map<String, String> map = new HashMap<String, String>();
		map.put("goodname", "法国波尔多宝雅堡2011干红葡萄酒");
		map.put("price", "￥198/瓶");
		map.put("count", "x1");
		map.put("guige", "2011 750ML");
		map.put("type", "1");
		map.put(
				"goodimgurl",
				"http://d.pcs.baidu.com/thumbnail/2122aa322fea73c2850ea219e9e48878?fid=511205725-250528-973034180932403&time=1440306000&rt=sh&sign=FDTAER-DCb740ccc5511e5e8fedcff06b081203-7bwZnXSkrDAoq3FLoelS2Cr4OvE%3D&expires=2h&prisign=unkown&chkv=0&chkbd=0&chkpc=&size=c850_u580&quality=100");
		gooddata.add(map);
		gooddata.add(map);

		Map<String, Object> map4 = new HashMap<String, Object>();
		map4.put("shopname", "上海淮海路店");
		map4.put("state", "待发货");
		map4.put("moneydetail", "共2件商品 实付:");
		map4.put("money", "396");
		map4.put("goodlist", gooddata);
		map4.put("type", "1");
		data.add(map4);
	}

	/**
	 * Binds each order map to an orderitem2 row and wires that row's click targets to the order at
	 * its position.
	 */
	class AllOrderAdapter extends BaseAdapter {
		protected List<Map<String, Object>> data;
		protected Context mContext;
		protected LayoutInflater mInflater;

		AllOrderAdapter(Context context, List<Map<String, Object>> data) {
			mContext = context;
			// Keeps a reference to the caller's list rather than a copy, which is how
			// notifyDataSetChanged in the fragment reaches this adapter.
			this.data = data;
			mInflater = LayoutInflater.from(mContext);

		}

		@Override
		public int getCount() {
			// A null list is treated as empty.
			return (this.data != null) ? this.data.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the order map; callers read orders from data
			// directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			super.getItemViewType(position);
			// View-holder pattern: views are looked up once per inflated row and reused through
			// the tag when ListView recycles the row.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.orderitem2, parent,
						false);

				holder.shopname1 = (TextView) convertView
						.findViewById(R.id.shopname);
				holder.state1 = (TextView) convertView.findViewById(R.id.state);
				holder.moneydetail1 = (TextView) convertView
						.findViewById(R.id.moneydetail);
				holder.money1 = (TextView) convertView.findViewById(R.id.money);
				holder.goodlist1 = (MyListView) convertView.findViewById(R.id.goodlist);
				holder.chakandd1 = (Button) convertView.findViewById(R.id.chakandd);
				holder.sqtk1 = (Button) convertView.findViewById(R.id.sqtk);
				holder.diandanhao2 = (TextView) convertView.findViewById(R.id.diandanhao2);
				holder.jiaoyihao2 = (TextView) convertView.findViewById(R.id.jiaoyihao2);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

				// Set on every bind, so a recycled row always shows this text and size.
				holder.chakandd1.setText("查看订单");
				holder.chakandd1.setTextSize(14);

			holder.shopname1.setText(data.get(position).get("shopname")
					.toString());
			holder.state1.setText(data.get(position).get("state").toString());
			holder.moneydetail1.setText(data.get(position).get("moneydetail")
					.toString());
			holder.diandanhao2.setText("订单号："+data.get(position).get("OrderNumber"));
			// Formats money with exactly two decimals: "396" becomes "￥396.00" and "12.5" becomes
			// "￥12.50". A non-numeric money string throws NumberFormatException.
			DecimalFormat df2 = new DecimalFormat("0.00");
			holder.money1.setText("￥"
					+ df2.format(Double.parseDouble(data.get(position)
							.get("money").toString())));
			holder.jiaoyihao2.setText("交易号："+data.get(position).get("AllTradeID")
					.toString());
			List<Map<String, String>> datagood1 = (List<Map<String, String>>) data
					.get(position).get("goodlist");
			// A new product adapter is created on every bind, so a recycled row's nested list
			// always shows the current order's products.
			holder.goodlist1.setAdapter(new myGoodAdapter(mContext, datagood1));
			// Every listener below captures the final position of this bind and is re-set each
			// time, so a recycled row's handlers always act on the order it currently shows.
			holder.goodlist1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position1, long id) {
					// Tapping any product line opens the same order detail as tapping the row;
					// position1 is ignored.
					Intent intent = new Intent(new Intent(mContext,
							OrderAll3.class));
					intent.putExtra("type", data.get(position).get("type")
							.toString());
					intent.putExtra("title", "等待卖家发货");
					intent.putExtra("moneydetail", data.get(position)
							.get("moneydetail").toString());
					intent.putExtra("money", data.get(position).get("money")
							.toString());
					intent.putExtra("shopname", data.get(position)
							.get("shopname").toString());
					intent.putExtra("key1", "订单号:"
							+ data.get(position).get("OrderNumber").toString());
					intent.putExtra("key2", "支付方式:"
							+ data.get(position).get("PaymentName").toString());
					intent.putExtra("key3", "下单时间:"
							+ data.get(position).get("CreateTime").toString());
					intent.putExtra("key4", "付款时间:"
							+ data.get(position).get("PayTime").toString());
					intent.putExtra("key5",
							"成交时间:" + data.get(position).get("ReceiptTime"));
					intent.putExtra("key6", " 收货人:"
							+ data.get(position).get("people").toString()
							+ "    "
							+ data.get(position).get("Mobile").toString());
					intent.putExtra("key7", "收货地址:"
							+ data.get(position).get("adress").toString());
					intent.putExtra("key8", "配送方式:"
							+ data.get(position).get("PostageGuid").toString());
					intent.putExtra("key9", "配送价格:"
							+ data.get(position).get("DispatchPrice")
									.toString());
					intent.putExtra("key10", "交易号:"
							+ data.get(position).get("AllTradeID").toString());
					intent.putExtra("Guid", data.get(position).get("Guid")
							.toString());
					intent.putExtra("shopid", data.get(position).get("shopid")
							.toString());
					gooddata = (List<Map<String, String>>) data.get(position)
							.get("goodlist");
					intent.putExtra("goodlist", (Serializable) gooddata);
					startActivity(intent);

				}
			});
			holder.chakandd1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(new Intent(mContext,
							OrderAll3.class));
					intent.putExtra("type", data.get(position).get("type")
							.toString());
					intent.putExtra("title", "等待卖家发货");
					intent.putExtra("moneydetail", data.get(position)
							.get("moneydetail").toString());
					intent.putExtra("money", data.get(position).get("money")
							.toString());
					intent.putExtra("shopname", data.get(position)
							.get("shopname").toString());
					intent.putExtra("key1", "订单号:"
							+ data.get(position).get("OrderNumber").toString());
					intent.putExtra("key2", "支付方式:"
							+ data.get(position).get("PaymentName").toString());
					intent.putExtra("key3", "下单时间:"
							+ data.get(position).get("CreateTime").toString());
					intent.putExtra("key4", "付款时间:"
							+ data.get(position).get("PayTime").toString());
					intent.putExtra("key5",
							"成交时间:" + data.get(position).get("ReceiptTime"));
					intent.putExtra("key6", " 收货人:"
							+ data.get(position).get("people").toString()
							+ "    "
							+ data.get(position).get("Mobile").toString());
					intent.putExtra("key7", "收货地址:"
							+ data.get(position).get("adress").toString());
					intent.putExtra("key8", "配送方式:"
							+ data.get(position).get("PostageGuid").toString());
					intent.putExtra("key9", "配送价格:"
							+ data.get(position).get("DispatchPrice")
									.toString());
					intent.putExtra("key10", "交易号:"
							+ data.get(position).get("AllTradeID").toString());
					intent.putExtra("Guid", data.get(position).get("Guid")
							.toString());
					intent.putExtra("shopid", data.get(position).get("shopid")
							.toString());
					gooddata = (List<Map<String, String>>) data.get(position)
							.get("goodlist");
					intent.putExtra("goodlist", (Serializable) gooddata);
					startActivity(intent);

				}
			});
			// The refund screen receives only the order Guid, shop id and paid amount.
			holder.sqtk1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,
							ReturnGoodsandMoney.class);
					intent.putExtra("Guid", data.get(position).get("Guid")
							.toString());
					intent.putExtra("shopid", data.get(position).get("shopid")
							.toString());
					intent.putExtra("money", data.get(position).get("money")
							.toString());
					startActivity(intent);
				}
			});
			// Makes the whole row open the order detail, with the same extras as the button and
			// the product list.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(new Intent(mContext,
							OrderAll3.class));
					intent.putExtra("type", data.get(position).get("type")
							.toString());
					intent.putExtra("title", "等待卖家发货");
					intent.putExtra("moneydetail", data.get(position)
							.get("moneydetail").toString());
					intent.putExtra("money", data.get(position).get("money")
							.toString());
					intent.putExtra("shopname", data.get(position)
							.get("shopname").toString());
					intent.putExtra("key1", "订单号:"
							+ data.get(position).get("OrderNumber").toString());
					intent.putExtra("key2", "支付方式:"
							+ data.get(position).get("PaymentName").toString());
					intent.putExtra("key3", "下单时间:"
							+ data.get(position).get("CreateTime").toString());
					intent.putExtra("key4", "付款时间:"
							+ data.get(position).get("PayTime").toString());
					intent.putExtra("key5",
							"成交时间:" + data.get(position).get("ReceiptTime"));
					intent.putExtra("key6", " 收货人:"
							+ data.get(position).get("people").toString()
							+ "    "
							+ data.get(position).get("Mobile").toString());
					intent.putExtra("key7", "收货地址:"
							+ data.get(position).get("adress").toString());
					intent.putExtra("key8", "配送方式:"
							+ data.get(position).get("PostageGuid").toString());
					intent.putExtra("key9", "配送价格:"
							+ data.get(position).get("DispatchPrice")
									.toString());
					intent.putExtra("key10", "交易号:"
							+ data.get(position).get("AllTradeID").toString());
					intent.putExtra("Guid", data.get(position).get("Guid")
							.toString());
					intent.putExtra("shopid", data.get(position).get("shopid")
							.toString());
					gooddata = (List<Map<String, String>>) data.get(position)
							.get("goodlist");
					intent.putExtra("goodlist", (Serializable) gooddata);
					startActivity(intent);

				}
			});

			// A View keeps only one click listener, so this assignment replaces the one set on the
			// same button above and is the one that runs.
			holder.chakandd1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(new Intent(mContext,
							OrderAll3.class));
					intent.putExtra("type", data.get(position).get("type")
							.toString());
					intent.putExtra("title", "等待卖家发货");
					intent.putExtra("moneydetail", data.get(position)
							.get("moneydetail").toString());
					intent.putExtra("money", data.get(position).get("money")
							.toString());
					intent.putExtra("shopname", data.get(position)
							.get("shopname").toString());
					intent.putExtra("key1", "订单号:"
							+ data.get(position).get("OrderNumber").toString());
					intent.putExtra("key2", "支付方式:"
							+ data.get(position).get("PaymentName").toString());
					intent.putExtra("key3", "下单时间:"
							+ data.get(position).get("CreateTime").toString());
					intent.putExtra("key4", "付款时间:"
							+ data.get(position).get("PayTime").toString());
					intent.putExtra("key5",
							"成交时间:" + data.get(position).get("ReceiptTime"));
					intent.putExtra("key6", " 收货人:"
							+ data.get(position).get("people").toString()
							+ "    "
							+ data.get(position).get("Mobile").toString());
					intent.putExtra("key7", "收货地址:"
							+ data.get(position).get("adress").toString());
					intent.putExtra("key8", "配送方式:"
							+ data.get(position).get("PostageGuid").toString());
					intent.putExtra("key9", "配送价格:"
							+ data.get(position).get("DispatchPrice")
									.toString());
					intent.putExtra("key10", "交易号:"
							+ data.get(position).get("AllTradeID").toString());
					intent.putExtra("Guid", data.get(position).get("Guid")
							.toString());
					intent.putExtra("shopid", data.get(position).get("shopid")
							.toString());
					gooddata = (List<Map<String, String>>) data.get(position)
							.get("goodlist");
					intent.putExtra("goodlist", (Serializable) gooddata);
					startActivity(intent);

				}
			});

			return convertView;
		}
	}

	/**
	 * Binds one order's product maps to ordercommon rows inside the nested list.
	 */
	class myGoodAdapter extends BaseAdapter {
		protected List<Map<String, String>> data;
		protected Context mContext;
		protected LayoutInflater mInflater;

		myGoodAdapter(Context context, List<Map<String, String>> data) {
			mContext = context;
			this.data = data;
			mInflater = LayoutInflater.from(mContext);

		}

		@Override
		public int getCount() {
			return (this.data != null) ? this.data.size() : 0;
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
				// Inflated with a null parent, so the layout_* attributes on the XML root are not
				// applied.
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
			holder.goodname.setText(data.get(position).get("goodname"));
			// price and count are shown as stored, with "￥" and "x" prefixed to them.
			holder.price.setText("￥" + data.get(position).get("price"));
			holder.count.setText("x" + data.get(position).get("count"));
			holder.guige.setText(data.get(position).get("guige"));
			// Uses the fragment's options, so placeholders and caching match the settings from
			// Initviews. ImageLoader.getInstance requires the loader to have been initialised with
			// a configuration before this runs.
			ImageLoader.getInstance()
					.displayImage(data.get(position).get("goodimgurl"),
							holder.goodimg, options);
			return convertView;
		}
	}

	/**
	 * Shared by both adapters: order rows fill the first group of fields and product rows fill
	 * goodname, price, count, guige and goodimg.
	 */
	class ViewHolder {

		TextView shopname1;
		MyListView goodlist1;
		TextView money1;
		TextView moneydetail1;
		TextView state1;
		Button chakandd1, sqtk1;
		TextView goodname;
		TextView price;
		TextView count;
		TextView guige;
		ImageView goodimg;
		TextView diandanhao2, jiaoyihao2;
	}
}
