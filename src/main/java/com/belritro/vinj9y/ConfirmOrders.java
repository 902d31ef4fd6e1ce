/*
 * Confirms a cart checkout and places one order per shop under a shared trade number, then sends
 * the buyer to payment. Background threads fetch addresses, payment methods, per-shop shipping
 * fees, order numbers and payment results, and each posts a numbered message to the handler, which
 * updates views on the UI thread. Flags such as postOrder, toPay, first, reLoad and firstFee carry
 * state between these callbacks. The address reply must arrive before initLayout runs, and
 * initLayout starts the fee fetch that builds the list. Submitting reads feeList, which is filled
 * only while the list draws or a delivery option is picked.
 */
package com.belritro.vinj9y;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.Context;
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
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.belritro.util.CategoryAdapter;
import com.belritro.util.HttpConn;
import com.belritro.util.ImplementDao;
import com.caldenia.mall.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmOrders extends ListActivity {
	// 支付密码
	private String PayPW;
	// 联网获取数据
	private HttpConn httpget = new HttpConn();
	// 上下文
	private Context context = this;
	/**
	 * Local image store; getView reads product thumbnails from it by image name.
	 */
	private com.belritro.util.ImplementDao database = new ImplementDao(this);
	// 收货人
	private String name;
	// 手机号
	private String mobile;
	// 地址
	private String address;
	// 登录账号
	private String namelogin;
	// 默认省市
	private String code = "001";
	// 支付方式
	private ArrayList<Map<String, String>> PaymentList;
	// 支付类型
	private String PaymentName, PaymentGuid;
	// 订单编号
	private ArrayList<String> OrderNumberList = new ArrayList<String>();
	// 邮费选项
	private ArrayList<String> listitem = new ArrayList<String>();
	// 店名
	private ArrayList<String> shopname = new ArrayList<String>();
	// 商品列表
	private JSONArray ProductList;
	// 备注信息
	private HashMap<String, String> msgList = new HashMap<String, String>();
	// 商家间邮费
	private HashMap<String, Double> postfeeList = new HashMap<String, Double>();
	/**
	 * Per-shop express and EMS fees, keyed by shop name like postfeeList; all three are filled by
	 * getFee and read by MyAdapter and choose.
	 */
	private HashMap<String, Double> expressfeeList = new HashMap<String, Double>();
	/**
	 * A zero here for a shop means the EMS option is left out of that shop's delivery menu.
	 */
	private HashMap<String, Double> emsfeeList = new HashMap<String, Double>();
	/**
	 * The delivery fee actually chosen per shop, which postData adds to the order price. It gets
	 * 0.0 for free-shipping shops, the express fee by default, or whatever the user picks in
	 * choose.
	 */
	private HashMap<String, Double> feeList = new HashMap<String, Double>();
	// 地址数量
	private int addressList = 0;
	/**
	 * Holds only the adapter built last; each shop's adapter is owned by mCategoryAdapter.
	 */
	private MyAdapter myadapter;
	// 提交订单
	private Boolean postOrder = true, toPay = true, showToast = true,
			reLoad = true, first = true, postSuccess = true;;
	/**
	 * While true, each draw of a shop's last row rebuilds the grand total from the base total plus
	 * every express fee. After the user picks an option, choose keeps the total up to date by
	 * difference.
	 */
	private Boolean firstFee = true;
	// 支付密码
	private String password;
	/**
	 * Progress dialog created in initLayout; handler cases 0, 3, 4, 5, 6 and 8 dismiss it, so it
	 * must exist before those messages arrive.
	 */
	private Dialog pBar;
	/**
	 * Section adapter with one header per shop; the header view is inflated fresh on each call and
	 * convertView is not reused.
	 */
	private CategoryAdapter mCategoryAdapter = new CategoryAdapter() {
		@Override
		protected View getTitleView(String title, int index,
				View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(getApplicationContext()).inflate(
					R.layout.title, null);
			TextView textview = (TextView) view.findViewById(R.id.name);
			textview.setText(title);
			return view;
		}
	};

	/**
	 * Runs on the main thread and is the only place where worker results touch the views; msg.what
	 * selects the step of the checkout flow.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Sent once per shop during submission, so the dialog is hidden after the first shop's
			// order is posted.
			case 0:
				// 隐藏进度条
				pBar.dismiss();
				break;
			// 刷新地址
			case 1:
				// Address loaded by getData: fill the recipient fields.
				TextView text1 = (TextView) findViewById(R.id.textView1);
				text1.setText(name);
				TextView text2 = (TextView) findViewById(R.id.textView2);
				text2.setText(mobile);
				TextView text3 = (TextView) findViewById(R.id.textView3);
				text3.setText(address);
				// Only the first address load builds the layout; a reload triggered by
				// onActivityResult clears reLoad so listeners and fees are not set up twice.
				if (reLoad) {
					initLayout();
				}
				break;
			case 2:
				String result = (String) msg.obj;
				// Result of one shop's order post. On "201" only the offline-payment name finishes
				// here; other payment routes are handled by the submitting thread after its loop.
				if (result.equals("201")) {
					if (PaymentName.equals("线下支付")) {
						postSuccess = true;
						Intent intent = new Intent(getApplicationContext(),
								PayFinished.class);
						intent.putExtra("offpay", "offpay");
						startActivity(intent);
						finish();
					}
				} else {
					postSuccess = false;
					Toast.makeText(context, "下单失败", Toast.LENGTH_SHORT).show();
				}
				break;
			case 3:
				// 隐藏进度条
				pBar.dismiss();
				prePayment();
				break;
			case 4:
				String result0 = (String) msg.obj;
				// Result of the last pre-deposit payment call; either "true" or "1" counts as
				// paid.
				if (result0.equals("true") || result0.equals("1")) {
					Intent intent = new Intent(context, PayFinished.class);
					startActivity(intent);
					finish();
				} else {
					Toast.makeText(context, "付款失败", Toast.LENGTH_SHORT).show();
					toPay = true;
				}
				// Result code 1 is set on both outcomes, so the caller sees 1 whenever the
				// activity closes here.
				setResult(1, getIntent());
				// 隐藏进度条
				pBar.dismiss();
				break;
			case 5:
				Toast.makeText(context, "余额不足", Toast.LENGTH_SHORT).show();
				toPay = true;
				// 隐藏进度条
				pBar.dismiss();
				break;
			case 6:
				RelativeLayout relative1 = (RelativeLayout) findViewById(R.id.relativeLayout1);
				relative1.setVisibility(RelativeLayout.VISIBLE);
				// First fee load builds one MyAdapter per shop. Later loads, after an address
				// change, only redraw, so rows pick up the new fee maps.
				if (first) {
					for (int i = 0; i < shopname.size(); i++) {
						myadapter = new MyAdapter(getChildName(shopname.get(i)),
								shopname.get(i));
						mCategoryAdapter.addCategory(shopname.get(i),
								myadapter);
					}
					getListView().setAdapter(mCategoryAdapter);
				} else {
					mCategoryAdapter.notifyDataSetChanged();
				}
				RelativeLayout relative4 = (RelativeLayout) findViewById(R.id.relativeLayout4);
				relative4.setVisibility(RelativeLayout.VISIBLE);
				RelativeLayout relative2 = (RelativeLayout) findViewById(R.id.relativeLayout2);
				relative2.setVisibility(RelativeLayout.VISIBLE);
				// Shows the base total from the "total" extra, e.g. "100" becomes "￥100.00".
				// getView may then replace it with the total including express fees.
				TextView total = (TextView) findViewById(R.id.total);
				total.setText("￥"
						+ new DecimalFormat("0.00").format(Float
								.parseFloat(getIntent().getExtras().get("total")
										.toString())));
				// 隐藏进度条
				pBar.dismiss();
				break;
			case 7:
				paymentDialog();
				break;
			case 8:
				// 隐藏进度条
				pBar.dismiss();
				String result1 = (String) msg.obj;
				// Password check result; only "200" goes on to the balance check.
				if (result1.toString().equals("200")) {
					new Thread() {
						public void run() {
							// Fetches the account and compares AdvancePayment with the displayed
							// total. The total text loses its leading currency sign first, so
							// "￥118.00" gives 118.0.
							StringBuffer result1 = httpget
									.getArray("/api/account/" + namelogin);
							try {
								Double AdvancePayment;
								AdvancePayment = new JSONObject(result1
										.toString()).getJSONObject("AccoutInfo")
										.getDouble("AdvancePayment");
								Double totalPrice = Double.parseDouble(((TextView) findViewById(R.id.total))
										.getText().toString().substring(1));
								// A balance below the total posts case 5 (insufficient); otherwise
								// it posts case 9 to pay.
								if (AdvancePayment < totalPrice) {
									Message msg = Message.obtain();
									msg.what = 5;
									handler.sendMessage(msg);
								} else {
									Message msg = Message.obtain();
									msg.what = 9;
									handler.sendMessage(msg);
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
				} else {
					Toast.makeText(getApplicationContext(), "密码错误",
							Toast.LENGTH_SHORT).show();
					toPay = true;
				}
				break;
			case 9:
				new Thread(){
					public void run(){
						// Pays each order separately with the same password. Only the last reply
						// is parsed and reported through case 4, while each null reply shows its
						// own failure toast.
						for (int i = 0; i < OrderNumberList.size(); i++) {
							StringBuffer payresult = httpget
									.getArray("/api/order/BuyAdvancePayment/"
											+ namelogin + "?OrderNumber="
											+ OrderNumberList.get(i) + "&PayPwd="
											+ Uri.encode(password));
							System.out.println("payresult: " + payresult);
							if (payresult != null) {
								if (i == OrderNumberList.size() - 1) {
									try {
										Message msg = Message.obtain();
										msg.obj = new JSONObject(
												payresult.toString())
												.getString("RESULT");
										msg.what = 4;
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
							} else {
								runOnUiThread(new Runnable() {
									public void run() {
										Toast.makeText(getApplicationContext(), "支付失败",
												Toast.LENGTH_SHORT).show();
									}
								});
							}
						}
					}
				}.start();
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Reads the stored pay password and login name, then starts the address and payment-method
	 * fetches, which run in parallel.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.confirm_orders);

		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		// 支付密码
		PayPW = preferences.getString("PayPW", "");
		// 获取登录名
		namelogin = preferences.getString("name", "");

		// 获取收货地址
		getData();
		getPayment();
	}

	public void initLayout() {
		// Dialog is created and shown here, before the fee fetch started below, so case 6 can
		// dismiss it.
		pBar = new Dialog(this, R.style.dialog);
		pBar.setContentView(R.layout.progress);
		pBar.show();

		LinearLayout back = (LinearLayout) findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				setResult(1, getIntent());
				finish();
			}
		});

		LinearLayout more = (LinearLayout) findViewById(R.id.more);
		more.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				View view = LayoutInflater.from(context).inflate(
						R.layout.window_short, null);
				final PopupWindow window = new PopupWindow(view,
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				window.setBackgroundDrawable(new BitmapDrawable());
				window.setFocusable(true);
				Rect rect = new Rect();
				getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
				float scale = getResources().getDisplayMetrics().density;
				// Drops the menu popup 50dp below the visible frame top, less 5px, and centres it
				// horizontally. For example, at density 2, with a 720px screen, a 300px menu and
				// frame top 50: x = (720-300)/2 = 210 and y = 50 + 95 = 145.
				int height = (int) (50 * scale - 5);
				int screen = getWindowManager().getDefaultDisplay().getWidth();
				LinearLayout linearLayout = (LinearLayout) view
						.findViewById(R.id.linearLayout);
				view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
						View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
				int width = linearLayout.getMeasuredWidth();
				// The content is measured unconstrained above so its width is known before placing
				// it.
				window.showAtLocation(findViewById(R.id.confirm_orders),
						Gravity.TOP,
						(screen - width) / 2, rect.top + height);

				LinearLayout menu1 = (LinearLayout) view
						.findViewById(R.id.menu1);
				menu1.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						window.dismiss();
						startActivity(new Intent(context, MainActivity1.class));
						finish();
					}
				});

				LinearLayout menu2 = (LinearLayout) view
						.findViewById(R.id.menu2);
				menu2.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						window.dismiss();
						SharedPreferences prefs = PreferenceManager
								.getDefaultSharedPreferences(getApplicationContext());
						Boolean login = prefs.getBoolean("islogin", false);
						if (login) {
							startActivity(new Intent(getApplicationContext(),
									MallActivity.class));
						} else {
							Intent intent = new Intent(getApplicationContext(),
									UserLogin1.class);
							intent.putExtra("mall", "");
							startActivity(intent);
						}
						finish();
					}
				});

				LinearLayout menu3 = (LinearLayout) view
						.findViewById(R.id.menu3);
				menu3.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						window.dismiss();
						SharedPreferences prefs = PreferenceManager
								.getDefaultSharedPreferences(getApplicationContext());
						Boolean login = prefs.getBoolean("islogin", false);
						if (login) {
							startActivity(new Intent(getApplicationContext(),
									CartActivity2.class));
						} else {
							Intent intent = new Intent(getApplicationContext(),
									UserLogin1.class);
							intent.putExtra("cart", "");
							startActivity(intent);
						}
						finish();
					}
				});

				LinearLayout menu4 = (LinearLayout) view
						.findViewById(R.id.menu4);
				menu4.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						window.dismiss();
						startActivity(new Intent(context, SearchActivity.class));
						finish();
					}
				});
			}
		});

		// Tapping the address block opens the address picker; its result comes back through
		// onActivityResult.
		RelativeLayout relative1 = (RelativeLayout) findViewById(R.id.relativeLayout1);
		relative1.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				Intent intent = new Intent(context, DeliveryAddress2.class).putExtra("source", "ConfirmOrders");
				startActivityForResult(intent, 0);
			}
		});

		/******************* 页面赋值 *******************/
		try {
			// ProductList comes from the "ProductList" extra as a JSON array of cart lines, each
			// carrying a ShopName.
			ProductList = new JSONArray(getIntent().getStringExtra(
					"ProductList"));
			for (int i = 0; i < ProductList.length(); i++) {
				shopname.add(ProductList.getJSONObject(i).getString("ShopName"));
			}
			// Passing the names through a HashSet removes duplicate shops. The resulting order
			// follows HashSet iteration, not cart order, and every later per-shop loop uses it.
			HashSet hs = new HashSet(shopname);  
	        shopname.clear();  
	        shopname.addAll(hs);
			getFee();
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		// Submission requires a chosen payment method (text2 no longer reads "请选择"), no earlier
		// submission, and at least one address. With no address, the picker opens instead.
		Button button = (Button) findViewById(R.id.commit);
		button.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				TextView text2 = (TextView) findViewById(R.id.text2);
				// 若已选择支付方式
				if (!text2.getText().toString().equals("请选择")) {
					// 若尚未提交订单
					if (postOrder) {
						// 若地址数量大于0，则提交订单
						if (addressList > 0) {
							// 防止重复点击
							postOrder = false;
							// 显示进度条
							pBar.show();
							new Thread() {
								public void run() {
									try {
										// 获取总订单号
										StringBuffer orderresult = httpget
												.getArray("/api/getorderno");
										// The first order number fetched is used only to derive
										// the shared TradeID; each shop then gets a number of its
										// own.
										JSONObject orderjson = new JSONObject(
												orderresult.toString());
										String ordernumber = orderjson
												.getString("OrderNumber");
										// TradeID swaps the last two characters for "00", e.g.
										// "ABC12345" becomes "ABC12300".
										String TradeID = ordernumber.substring(
												0, ordernumber.length() - 2)
												+ "00";

										for (int i = 0; i < shopname.size(); i++) {
											// 获取订单号
											StringBuffer result = httpget
													.getArray("/api/getorderno");
											JSONObject json = new JSONObject(
													result.toString());
											String OrderNumber = json
													.getString("OrderNumber");
											// Posts synchronously on this worker thread, so the
											// shops are ordered one after another and
											// OrderNumberList keeps shop order.
											postData(OrderNumber, TradeID,
													msgList.get(shopname.get(i)),
													getOrderName(shopname.get(i)),
													shopname.get(i));
											OrderNumberList.add(OrderNumber);

											// 隐藏进度条
											Message msg = Message.obtain();
											msg.what = 0;
											handler.sendMessage(msg);
										}

										// postData clears postSuccess directly on this thread when
										// a reply is not "201", so this check sees failures
										// without waiting for the handler.
										if (postSuccess) {
											if (PaymentName.startsWith("支付宝")) {
												Intent intent = new Intent(
														context, WebActivity.class);
												// One shop pays by its own order number; several
												// shops pay together under TradeID. The total is
												// passed without the currency sign.
												if (shopname.size() == 1) {
													intent.putExtra("order",
															OrderNumberList
																	.get(0));
												} else {
													intent.putExtra("order",
															TradeID);
												}
												intent.putExtra("flush",
														"flush");
												intent.putExtra(
														"total",
														((TextView) findViewById(R.id.total))
																.getText()
																.toString()
																.substring(1));
												startActivity(intent);
											}
											// Pre-deposit payment goes through case 3, which opens
											// the password popup.
											if (PaymentName.startsWith("预存款")) {
												// 隐藏进度条
												Message msg = Message.obtain();
												msg.what = 3;
												handler.sendMessage(msg);
											}
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}.start();
						} else {
							Intent intent = new Intent(context,
									DeliveryAddress2.class).putExtra("source", "ConfirmOrders");
							startActivityForResult(intent, 0);
						}
					} else {
						if (showToast) {
							Toast.makeText(getApplicationContext(), "请勿重复提交",
									Toast.LENGTH_SHORT).show();
							showToast = false;
						}
					}
				} else {
					Toast.makeText(getApplicationContext(), "请选择支付方式",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	// 获取支付方式
	public void getPayment() {
		// Loads payment methods into PaymentList as guid and name maps, then posts case 7 so the
		// chooser is wired only after the list exists.
		new Thread() {
			public void run() {
				try {
					StringBuffer result = httpget.getArray("/api/payment/");
					JSONObject json = new JSONObject(result.toString());
					JSONArray payment = json.getJSONArray("PaymentList");
					PaymentList = new ArrayList<Map<String, String>>();
					for (int i = 0; i < payment.length(); i++) {
						Map<String, String> map = new HashMap<String, String>();
						map.put("guid", payment.getJSONObject(i).getString(
								"Guid"));
						map.put("name", payment.getJSONObject(i).getString(
								"NAME"));
						PaymentList.add(map);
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

	// 支付方式弹窗
	public void paymentDialog() {
		// Opens a list of payment methods; picking one stores its name and guid from the row's
		// views and shows the name as the selection.
		RelativeLayout relative4 = (RelativeLayout) findViewById(R.id.relativeLayout4);
		relative4.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if (PaymentList.size() > 0) {
					final Dialog dialog = new Dialog(ConfirmOrders.this,
							R.style.MyDialog);
					View view = LayoutInflater.from(getBaseContext()).inflate(
							R.layout.dialog, null);
					ListView listview = (ListView) view
							.findViewById(R.id.listview);
					SimpleAdapter simpleAdapter = new SimpleAdapter(
							getBaseContext(), PaymentList,
							R.layout.list_item1, new String[] { "guid", "name" },
							new int[] { R.id.guid, R.id.name });
					listview.setAdapter(simpleAdapter);
					dialog.setContentView(view);
					dialog.show();
					listview.setOnItemClickListener(new OnItemClickListener() {

						public void onItemClick(AdapterView<?> arg0,
								View view, int arg2, long arg3) {
							dialog.dismiss();
							TextView name = (TextView) view
									.findViewById(R.id.name);
							// PaymentName is later matched by prefix in the submit thread and
							// exactly in handler case 2.
							PaymentName = name.getText().toString();
							TextView guid = (TextView) view
									.findViewById(R.id.guid);
							PaymentGuid = guid.getText().toString();
							TextView text2 = (TextView) findViewById(R.id.text2);
							text2.setText(PaymentName);
						}
					});
				}
			}
		});
	}

	/**
	 * Fetches per-shop shipping fees for the current region code, then posts case 6. Called from
	 * initLayout and again after an address change.
	 */
	public void getFee() {
		new Thread() {
			public void run() {
				new Thread() {
					public void run() {
						// For each shop, builds "guid,count" pairs joined by "|". For example,
						// items g1 ×2 and g2 ×1 give "g1,2|g2,1".
						for (int i = 0; i < shopname.size(); i++) {
							List<Map<String, Object>> itemlist = getChildName(shopname
									.get(i));
							String proguidlist = "";
							for (int j = 0; j < itemlist.size(); j++) {
								String proguid = itemlist.get(j).get("proguid")
										+ "", buynum = itemlist.get(j).get(
										"buynum")
										+ "";
								if (j < itemlist.size() - 1) {
									proguidlist += proguid + "," + buynum + "|";
								} else {
									proguidlist += proguid + "," + buynum;
								}
							}
							// code is "001" until an address supplies its AddressCode.
							StringBuffer result = httpget
									.getArray("/api/Appshopfeetemplate?productguid="
											+ proguidlist + "&code=" + code);
							try {
								// A reply that fails to parse leaves that shop without fee
								// entries; getView expects all three to be present.
								Double Post_fee = new JSONObject(result
										.toString()).getJSONObject("WL")
										.getDouble("Surface");
								Double Express_fee = new JSONObject(result
										.toString()).getJSONObject("WL")
										.getDouble("Express");
								Double Ems_fee = new JSONObject(result
										.toString()).getJSONObject("WL")
										.getDouble("Ems");
								postfeeList.put(shopname.get(i), Post_fee);
								expressfeeList.put(shopname.get(i), Express_fee);
								emsfeeList.put(shopname.get(i), Ems_fee);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						Message msg = Message.obtain();
						msg.what = 6;
						handler.sendMessage(msg);
					}
				}.start();
			}
		}.start();
	}

	// 店铺
	class MyAdapter extends BaseAdapter {
		/**
		 * Rows are one shop's products from getChildName; baoyou marks the shop as free-shipping
		 * so its delivery row ignores taps.
		 */
		List<Map<String, Object>> childlist;
		String proguidlist = "";
		Boolean baoyou = false;
		String shopName;

		public MyAdapter(List<Map<String, Object>> childlist, String shopName) {
			this.childlist = childlist;
			this.shopName = shopName;
		}

		@Override
		public int getCount() {
			return childlist.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Recycled row views are reused, so every visibility and text below is set on both
			// branches.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_cart, parent, false);
			}

			LinearLayout linear = (LinearLayout) convertView
					.findViewById(R.id.linearLayout1);
			// 提交时给每个店设置备注信息
			final EditText msgText = (EditText) convertView.findViewById(R.id.edit);
			// Only the shop's last row shows the note box and delivery choice.
			if (position == childlist.size() - 1) {
				linear.setVisibility(View.VISIBLE);

				// 编辑框
				msgText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						// The note is saved whenever focus changes; if the box never gains or
						// loses focus, msgList has no entry, and postData's put with null leaves
						// ClientToSellerMsg out of the order.
						msgList.put(shopName, msgText.getText().toString());
					}
				});

				// All three fees zero means free shipping: the fee is fixed at 0.0 and the option
				// arrow is hidden.
				if (postfeeList.get(shopName) == 0
						&& expressfeeList.get(shopName) == 0
						&& emsfeeList.get(shopName) == 0) {
					baoyou = true;
					feeList.put(shopName, 0.0);
					TextView text1 = (TextView) convertView
							.findViewById(R.id.text1);
					text1.setText("包邮");
					ImageView textview = (ImageView) convertView
							.findViewById(R.id.text11);
					textview.setVisibility(ImageView.GONE);
				} else {
					TextView text1 = (TextView) convertView
							.findViewById(R.id.text1);
					text1.setText("快递￥"
							+ new DecimalFormat("0.00")
									.format(expressfeeList.get(shopName)));
					// Express is the default fee until the user picks another option.
					if (firstFee) {
						feeList.put(shopName, expressfeeList.get(shopName));
						double totalfee = 0;
						// Sums express fees by indexing shopname for as many shops as
						// expressfeeList holds. With a base of 100 and fees 10 and 8, the total
						// shows ￥118.00.
						for (int i = 0; i < expressfeeList.size(); i++) {
							totalfee += expressfeeList.get(shopname.get(i));
						}
						TextView total = (TextView) findViewById(R.id.total);
						total.setText("￥"
								+ new DecimalFormat("0.00")
										.format(Float.parseFloat(getIntent()
												.getExtras().get("total")
												.toString())
												+ totalfee));
					}
					RelativeLayout relative1 = (RelativeLayout) convertView
							.findViewById(R.id.relativeLayout1);
					final View finalConvertView = convertView;
					relative1.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// The menu lists only options with a nonzero fee, using the
							// "name￥amount" form that choose splits on "￥".
							if (!baoyou) {
								listitem = new ArrayList<String>();
								if (postfeeList.get(shopName) != 0) {
									listitem.add("平邮￥"
											+ new DecimalFormat("0.00")
													.format(postfeeList
															.get(shopName)));
								}
								if (expressfeeList.get(shopName) != 0) {
									listitem.add("快递￥ "
											+ new DecimalFormat("0.00")
													.format(expressfeeList
															.get(shopName)));
								}
								if (emsfeeList.get(shopName) != 0) {
									listitem.add("EMS￥"
											+ new DecimalFormat("0.00")
													.format(emsfeeList
															.get(shopName)));
								}
								// Passes the fee currently shown, e.g. "快递￥10.00" gives "10.00",
								// so choose can subtract it from the total.
								choose(finalConvertView,
										((TextView) finalConvertView
												.findViewById(R.id.text1))
												.getText().toString()
												.split("￥")[1], shopName);
								// After the first manual pick, redraws stop resetting the total.
								firstFee = false;
							}
						}
					});
				}
			} else {
				linear.setVisibility(View.GONE);
			}

			// Checkboxes from the cart row layout are hidden, since items cannot be deselected
			// here.
			CheckBox checkbox = (CheckBox) convertView
					.findViewById(R.id.check);
			checkbox.setVisibility(CheckBox.GONE);

			TextView textview1 = (TextView) convertView
					.findViewById(R.id.textView1);
			textview1.setText("" + childlist.get(position).get("name"));
			TextView textview2 = (TextView) convertView
					.findViewById(R.id.textView2);
			textview2.setText("￥" + childlist.get(position).get("price"));
			TextView textview4 = (TextView) convertView
					.findViewById(R.id.textView4);
			textview4.setText("" + childlist.get(position).get("buynum"));
			TextView textview5 = (TextView) convertView
					.findViewById(R.id.textView5);
			textview5.setText(childlist.get(position).get("spec").toString()
					.replace(";", " "));

			ImageView imageview = (ImageView) convertView
					.findViewById(R.id.imageView1);
			// The stored thumbnail is shown only when the isdown_img preference is false.
			Bitmap img = database.imgQuery("proimage",
					"" + childlist.get(position).get("image"));
			SharedPreferences sp = PreferenceManager
					.getDefaultSharedPreferences(getApplicationContext());
			Boolean down = sp.getBoolean("isdown_img", false);
			if (!down) {
				if (img != null) {
					imageview.setImageBitmap(img);
				}
			}
			return convertView;
		}
	}

	public JSONArray getOrderName(String shopname) {
		JSONArray childlist = new JSONArray();
		try {
			// Returns this shop's raw product objects, which postData sends as the order's
			// ProductList and uses to sum prices.
			for (int i = 0; i < ProductList.length(); i++) {
				if (shopname.equals(ProductList.getJSONObject(i).getString(
						"ShopName"))) {
					childlist.put(ProductList.getJSONObject(i));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return childlist;
	}

	/**
	 * Converts this shop's products into row maps, with the price fixed to two decimals, e.g. 12.5
	 * becomes "12.50".
	 */
	public List<Map<String, Object>> getChildName(String shopname) {
		List<Map<String, Object>> subname = new ArrayList<Map<String, Object>>();
		try {
			for (int i = 0; i < ProductList.length(); i++) {
				if (shopname.equals(ProductList.getJSONObject(i).getString(
						"ShopName"))) {
					Map<String, Object> child = new HashMap<String, Object>();
					child.put("name",
							ProductList.getJSONObject(i).getString("Name"));
					child.put("price", new DecimalFormat("0.00")
							.format(ProductList.getJSONObject(i).getDouble(
									"BuyPrice")));
					child.put("buynum",
							ProductList.getJSONObject(i).getString("BuyNumber"));
					child.put(
							"proguid",
							ProductList.getJSONObject(i).getString(
									"ProductGuid"));
					child.put(
							"spec",
							ProductList.getJSONObject(i).getString(
									"SpecificationName"));
					child.put("image",
							ProductList.getJSONObject(i).getString("OriginalImge"));
					subname.add(child);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return subname;
	}

	/**
	 * Shows the shop's delivery options from listitem. Picking one updates the row, feeList and
	 * the grand total.
	 */
	public void choose(View convertView, final String price1,
			final String shopName) {
		View view = LayoutInflater.from(context).inflate(R.layout.list_menu,
				null);
		final PopupWindow window = new PopupWindow(view,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		window.setBackgroundDrawable(new BitmapDrawable());
		window.setFocusable(true);
		window.showAtLocation(findViewById(R.id.confirm_orders),
				Gravity.CENTER, 0, 0);

		ListView listview = (ListView) view.findViewById(R.id.listview);
		final ListAdapter adapter = new ArrayAdapter<String>(this,
				R.layout.list_item, listitem);
		listview.setAdapter(adapter);

		final View finalConvertView = convertView;
		listview.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View view, int arg2,
					long arg3) {
				window.dismiss();
				TextView text1 = (TextView) view.findViewById(R.id.name);
				String text = text1.getText().toString();

				// Adjusts the total by difference: total 110, old fee 10 and new fee 15 give
				// 115.00. Float.parseFloat trims the space after "￥" in the express entry.
				Float oldfee = Float.parseFloat(((TextView) findViewById(R.id.total))
						.getText().toString().substring(1));
				Float newfee = oldfee - Float.parseFloat(price1)
						+ Float.parseFloat(text.split("￥")[1]);

				// 保存邮费
				feeList.put(shopName, Double.parseDouble(text.split("￥")[1]));
				Log.i("fly", feeList.toString());

				TextView text2 = (TextView) finalConvertView
						.findViewById(R.id.text1);
				text2.setText(text);
				TextView total = (TextView) findViewById(R.id.total);
				total.setText("￥"
						+ new DecimalFormat("0.00").format(newfee));
			}
		});
	}

	/**
	 * Loads the user's addresses and uses the first one, replaced by any marked IsDefault == 1; if
	 * several are marked, the last wins. With no addresses, placeholder prompts are shown.
	 */
	public void getData() {
		new Thread() {
			public void run() {
				SharedPreferences sp = PreferenceManager
						.getDefaultSharedPreferences(context);
				String username = sp.getString("name", "");

				StringBuffer result = httpget.getArray("/api/address/"
						+ username);
				JSONObject json;
				try {
					json = new JSONObject(result.toString());
					JSONArray data = json.getJSONArray("AddressList");

					// addressList is the count the submit button checks.
					addressList = data.length();
					if (addressList > 0) {
						name = data.getJSONObject(0).getString("NAME");
						mobile = data.getJSONObject(0).getString("Mobile");
						address = data.getJSONObject(0).getString("Address");
						// 地址默认城市
						code = data.getJSONObject(0).getString("AddressCode");

						for (int i = 0; i < data.length(); i++) {
							if (data.getJSONObject(i).getDouble("IsDefault") == 1) {
								name = data.getJSONObject(i).getString("NAME");
								mobile = data.getJSONObject(i).getString(
										"Mobile");
								address = data.getJSONObject(i).getString(
										"Address");
								// 地址默认城市
								code = data.getJSONObject(i).getString(
										"AddressCode");
							}
						}
					} else {
						name = "填写收货人";
						mobile = "填写电话";
						address = "填写收货地址";
					}

					// Case 1 fills the views and, on first load, builds the layout.
					Message msg = Message.obtain();
					msg.what = 1;
					handler.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Builds one shop's order and posts it synchronously; it runs on the submit worker thread and
	 * reports through case 2.
	 */
	public void postData(String orderNumber, String TradeID,
			String SellerMsg, JSONArray ProductList, String shopName) {
		
		JSONObject Param = new JSONObject();
		try {
			// 订单总价
			Double price1 = 0.0;
			// Sums price × quantity over the shop's lines. For example, 12.5×2 + 5×1 = 30; with a
			// fee of 8, every price field below becomes "38.00".
			for (int i = 0; i < ProductList.length(); i++) {
				price1 += ProductList.getJSONObject(i).getDouble("BuyPrice")
						* ProductList.getJSONObject(i).getDouble("BuyNumber");
			}

			// 邮费
			Double price2 = price1 + feeList.get(shopName);

			// Relies on feeList already holding this shop's fee, set by getView or choose. The
			// recipient is read from the displayed address views.
			Param.put("Address",
					((TextView) findViewById(R.id.textView3)).getText());
			Param.put("ClientToSellerMsg", SellerMsg);
			// 邮费
			if (feeList.get(shopName) > 0) {
				// A positive fee is sent with two decimals; zero is sent as "0".
				Param.put("DispatchPrice",
						new DecimalFormat("0.00").format(feeList.get(shopName)));
			} else {
				Param.put("DispatchPrice", "0");
			}
			Param.put("Email", "");
			// 名字
			SharedPreferences sp = PreferenceManager
					.getDefaultSharedPreferences(context);
			// The member ID comes from the "username" preference, lower-cased, not from the "name"
			// key used elsewhere.
			String username = sp.getString("username", "");
			Param.put("MemLoginID", username.toLowerCase());
			Param.put("Mobile",
					((TextView) findViewById(R.id.textView2)).getText());
			Param.put("Name", ((TextView) findViewById(R.id.textView1)).getText());
			Param.put("OrderNumber", orderNumber);
			// 总订单号
			Param.put("TradeID", TradeID);
			Param.put("OutOfStockOperate", "");
			Param.put("PaymentGuid", PaymentGuid);

			// 快递
			Param.put("PostType", "2");
			Param.put("Postalcode", "");
			Param.put("ProductPrice",
					new DecimalFormat("0.00").format(price2));
			Param.put("RegionCode", "");
			Param.put("ShouldPayPrice",
					new DecimalFormat("0.00").format(price2));
			Param.put("Tel", "");
			// 订单总价
			Param.put("OrderPrice", new DecimalFormat("0.00").format(price2));
			Param.put("ProductList", ProductList);

			StringBuffer result = httpget.postArray("/api/order/", "model="
					+ Param.toString());
			Message msg = Message.obtain();
			msg.obj = new JSONObject(result.toString()).getString("return");
			// Any reply other than "201" marks the submission failed before the handler sees it.
			if (!msg.obj.equals("201")) {
				postSuccess = false;
			}
			msg.what = 2;
			handler.sendMessage(msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/****************** 预存款弹窗 ******************/
	public void prePayment() {
		// Pre-deposit popup. Cancel ends the activity; OK checks the password with the server,
		// which continues through cases 8, 9 and 4.
		final View pop = LayoutInflater.from(context).inflate(R.layout.pre_pay, null);
		final PopupWindow window = new PopupWindow(pop,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		window.setBackgroundDrawable(new BitmapDrawable());
		window.setFocusable(true);
		window.showAtLocation(findViewById(R.id.confirm_orders),
				Gravity.CENTER, 0, 0);

		// Cancel resets postOrder and returns result 1 to the caller.
		TextView cancel = (TextView) pop.findViewById(R.id.cancel);
		cancel.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				window.dismiss();
				setResult(1, getIntent());
				postOrder = true;
				finish();
			}
		});
		TextView commit = (TextView) pop.findViewById(R.id.ok);
		commit.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				// 防止重复点击
				if (toPay) {
					// toPay blocks repeat taps until a failure path sets it back to true.
					EditText edit = (EditText) pop.findViewById(R.id.edit);
					// The check needs a pay password saved locally under "PayPW"; without one the
					// user is asked to set it.
					password = edit.getText().toString();
					if (!PayPW.equals("")) {
						// 防止重复点击
						toPay = false;
						// 显示进度条
						pBar.show();
						// 比较支付密码是否相同
						new Thread() {
							public void run() {
								// Server-side comparison of the entered password; its "return"
								// field goes to case 8.
								StringBuffer resultpanduan = httpget.getArray("/api/checkequalpaypwd/?MemLoginID="
										+ Uri.encode(namelogin) + "&PayPwd=" + Uri.encode(password));
								JSONObject json;
								try {
									json = new JSONObject(resultpanduan
											.toString());
									Message msg = Message.obtain();
									msg.obj = json.getString("return");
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
					} else {
						Toast.makeText(getApplicationContext(), "请设置交易密码",
								Toast.LENGTH_SHORT).show();
						toPay = true;
					}
				}
			}
		});
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 点击地址返回数据，显示地址
		if (resultCode == 1) {
			// Result 1 carries a picked address, which is shown directly.
			TextView text1 = (TextView) findViewById(R.id.textView1);
			text1.setText(data.getExtras().getString("name"));
			TextView text2 = (TextView) findViewById(R.id.textView2);
			text2.setText(data.getExtras().getString("mobile"));
			TextView text3 = (TextView) findViewById(R.id.textView3);
			text3.setText(data.getExtras().getString("address"));

			// A new region can change fees, so they are fetched again. Setting first to false
			// makes case 6 redraw the existing adapters instead of rebuilding them.
			code = data.getExtras().getString("addresscode");

			first = false;
			getFee();
		}

		// 点击其他地址返回数据，刷新地址
		if (resultCode == 2) {
			// Result 2 refetches addresses without re-running initLayout.
			reLoad = false;
			getData();
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	public void onBackPressed() {
		// Returns result 1 to the caller, as the back button and cancel do.
		setResult(1, getIntent());
		finish();
		super.onBackPressed();
	}
}
