/*
 * Builds the order confirmation screen from the cart JSON passed in the launching Intent under
 * "ProductList", with one list row per shop and each shop's products plus a trailing delivery row
 * inside it. The load runs as a chain of Volley calls: the default address is fetched first, then
 * getdata builds the shop rows. Each shop then fires its own requests for discount caps, postage
 * options and vouchers, and after that the exchange rate and the user's points are fetched. All of
 * these callbacks, along with the voucher popup and the delivery dialog, write into the shared
 * data list and recompute the total label. Submitting turns each shop into a JSON order object,
 * posts the array, and on success opens the payment screen.
 */
package com.belritro.vinj9y;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.example.adapter.ReturnGoodsandMoneyDialogAdpater;
import com.belritro.menutree.AsyncDataLoader;
import com.belritro.menutree.HttpOperator;
import com.belritro.menutree.UserEntity;
import com.mining.app.zxing.view.MyListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.caldenia.mall.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlaceanorderActivity extends Activity {
	private Context mContext;
	private RequestQueue quest;
	private View headview, footview;
	private ListView mlistview;
	private TextView name, tel , adress, kyjfdetail, texttotalmoney;
	private LinearLayout linear1,linear2;
	private JsonObjectRequest getyuefenrate_task, getReduceintegral_task,
			getAguanggao_task, getUserinfo_task, getManjianCondition_task,
			getHttpgisdefatadress;
	private myGoodAdapter adapter;
	private String sourcedata;
	private PopupWindow popupWindow;
	private DisplayImageOptions options;
	/**
	 * One map per shop, in the same order as the outer array of sourcedata, because the submit
	 * code pairs data.get(i) with array index i. Keys include money, shopPostage1, ShouldPayPrice,
	 * VoucherGuid, VoucherMoney, yuejuandata, postage, goodlist and remarks.
	 */
	private List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
	private String total = "";
	JSONArray mdata = new JSONArray();
	private String Address = "", Email = "", MemLoginID = "", Mobile = "",
			Name = "", OrderNumber = "", OutOfStockOperate = "",
			PaymentGuid = "", PostType = "", Postalcode = "",
			RegionCode = "", Tel = "", orderPrice = "", TradeID = "",
			FeeType = "";
	/**
	 * ShouldPayALLPrice is the running order total shown in texttotalmoney. Score holds the user's
	 * points balance and is reduced in place as Submitorder_task assigns points to shops.
	 */
	double ShouldPayALLPrice = 0, Score = 0;
	/**
	 * Points per currency unit, read from the "reta" field. The checkbox handler and
	 * Submitorder_task divide by it; while it is still 0, that division gives infinity or NaN
	 * instead of throwing.
	 */
	private int Exchangerate = 0;
	/**
	 * Maps a shop index, stored as a decimal string, to the "downmoney" value returned for that
	 * shop. The code treats this value as the most points that shop's order may consume.
	 */
	private Map<String, String> savejifen = new HashMap<String, String>();
	private List<Map<String, String>> saveyuejuan = new ArrayList<Map<String, String>>();
	private UserEntity user;
	private JsonObjectRequest getHttPostage;
	private Boolean isfirst = true;
	private String PostageGuid = "0", PostageName = "自提";
	/**
	 * Summed across every voucher response, because each shop's getmyYuejuan callback adds its own
	 * payable amount here.
	 */
	Double allmoney = 0.0;
	String jiaoyinumbler;
	private String isReal;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_placeanorder);
		Initviews();
	}

	/**
	 * Queues the exchange-rate request, building it only on the first call and reusing it
	 * afterwards. A successful response parses "reta" as an int and then starts the points lookup,
	 * so the points request always runs after the rate is known.
	 */
	private void GetExchangerate() {
		if (getyuefenrate_task == null) {
			getyuefenrate_task = new JsonObjectRequest(
					"http://web.shop.example/api/main/admin/GetMember.ashx?type=1",
					null, new Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject mresponse) {
							// A missing or non-numeric "reta" makes parseInt throw inside the
							// callback, and then GetHttpUserinfo is never called.
							Exchangerate = Integer.parseInt(mresponse.optString("reta"));
							GetHttpUserinfo();
						}
					}, new ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							error.printStackTrace();
						}
					});
			quest.add(getyuefenrate_task);
		} else {
			quest.add(getyuefenrate_task);
		}
	}

	/**
	 * Asks the server for the full-reduction rule of one shop, given the total of that shop's
	 * platform items. Only the first returned rule's "downmoney" is kept, in savejifen under the
	 * shop index.
	 */
	private void getManjianCondition(String ShopMemLoginID, String money,
			final int postion) {
		try {
			getManjianCondition_task = new JsonObjectRequest(
					"http://web.shop.example/api/shopadmin/MainFullReceive.ashx?ShopMemLoginID="
							+ URLEncoder.encode(ShopMemLoginID, "utf-8")
							+ "&money=" + money
							+ "&type=getFullReceiveNew", null,
					new Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject mresponse) {
							JSONArray array = mresponse.optJSONArray("Data");
							// An empty Data array leaves savejifen without an entry for this shop,
							// so no points can be applied to it at submit time.
							if (array.length() != 0) {
								String downjifen = array.optJSONObject(0)
										.optString("downmoney");
								savejifen.put(postion + "", downjifen);
							}
						}
					}, new ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							error.printStackTrace();
						}
					});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		quest.add(getManjianCondition_task);
	}

	/**
	 * Fetches the account's points balance and shows how many points the order may use: the
	 * smaller of the balance and the sum of the per-shop caps in savejifen.
	 */
	private void GetHttpUserinfo() {
		if (getUserinfo_task == null) {
			getUserinfo_task = new JsonObjectRequest(
					"http://app.shop.example/Api/account/"
							+ user.getUsername(), null,
					new Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject mresponse) {
							String Score1 = mresponse
									.optJSONObject("AccoutInfo").optString(
											"Score");
							int Score2 = 0;
							// Sums only the caps whose responses have already arrived. The
							// compound += narrows the result to an int, so a cap of 12.9 adds 12.
							for (int i = 0; i < data.size(); i++) {
								if (savejifen.containsKey(i + "")) {
									double temp = Double
											.parseDouble(savejifen.get(String
													.valueOf(i)));
									Score2 += temp;
								}
							}
							// An empty Score string sets Score to 0, and the label then shows
							// "0.0" because Score is a double.
							if (Score1.equals("")) {
								Score = 0;
								kyjfdetail.setText("本单最多使用"
										+ Score + "积分");
							} else {
								Score = Double.parseDouble(Score1);
								// For example, a balance of 500 with caps of 200 and 100 gives
								// Score2 = 300, so the label shows 300. A balance of 250 would
								// show 250.
								if (Integer.parseInt(Score1) <= Score2) {
									kyjfdetail.setText("本单最多使用"
											+ Score1 + "积分");
								} else {
									kyjfdetail.setText("本单最多使用"
											+ Score2 + "积分");
								}
							}
						}
					}, new ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							error.printStackTrace();
						}
					});
			quest.add(getUserinfo_task);
		} else {
			quest.add(getUserinfo_task);
		}
	}

	/**
	 * Wires the header (address) and footer (points checkbox) into the shop list and registers the
	 * click handlers. It then starts the load chain by requesting the default address.
	 */
	private void Initviews() {
		mContext = this;
		user = new UserEntity(mContext);
		quest = Volley.newRequestQueue(mContext);
		texttotalmoney = (TextView) findViewById(R.id.totalmoney);
		headview = LayoutInflater.from(mContext).inflate(
				R.layout.placeanorderitemhead, null);
		linear1 = (LinearLayout) headview.findViewById(R.id.adresslinear);
		linear2 = (LinearLayout) headview.findViewById(R.id.adresslinear2);
		// A missing extras Bundle makes getExtras() return null, so the screen cannot build
		// without the ProductList extra.
		sourcedata = getIntent().getExtras().getString("ProductList");
		// getdata is run from this request's callbacks instead of right here, so Address and
		// RegionCode are filled before the postage decision is made for each shop.
		GetHttpgisdefatadress();

		total = getIntent().getExtras().getString("total");
		mlistview = (ListView) findViewById(R.id.mainlistView);
		footview = LayoutInflater.from(mContext).inflate(
				R.layout.placeanorderitemfoot, null);
		
		name = (TextView) headview.findViewById(R.id.name);
		tel = (TextView) headview.findViewById(R.id.tel);
		adress = (TextView) headview.findViewById(R.id.adress);

		kyjfdetail = (TextView) footview.findViewById(R.id.jfdetail);
		// Both address rows open the same picker with request code 66, and onActivityResult reads
		// the chosen address back under that code.
		linear2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				startActivityForResult(new Intent(getApplicationContext(),
						DeliveryAddress2.class).putExtra("source",
						"PlaceanorderActivity"),66);
			}
		});
		linear1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				startActivityForResult(new Intent(getApplicationContext(),
						DeliveryAddress2.class).putExtra("source",
						"PlaceanorderActivity"),66);
				
			}
		});
		CheckBox checkbox = (CheckBox) footview.findViewById(R.id.syjf);
		// Toggles the points discount on the displayed total only. It reads the points figure back
		// out of the kyjfdetail label and the amount out of the total label, so both must keep the
		// formats set elsewhere.
		checkbox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
				String s = kyjfdetail.getText().toString();
				DecimalFormat df = new DecimalFormat("0.00");
				// The label reads "…使用N积分", so the text between 用 and 积 is the point count N.
				double x = Double.parseDouble(s.substring(
						s.indexOf("用") + 1, s.indexOf("积")));
				String str = texttotalmoney.getText().toString();
				double y ;
				if("￥".equals(str.substring(0, 1))){
					 y = Double.parseDouble(str.substring(1, str.length()));
				}else{
					 y = Double.parseDouble(str);
					
				}
				
				if (isChecked) {
					// Points become money by dividing by the exchange rate. For example, 300
					// points at a rate of 100 take ￥3.00 off, and unchecking adds the same amount
					// back.
					y-=x / Exchangerate;
					texttotalmoney.setText("￥" + df.format(y));
				} else {
					y+=x / Exchangerate;
					texttotalmoney.setText("￥" + df.format(y));
				}
			}
		});
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.pic1) 
				.showImageForEmptyUri(R.drawable.pic1)
				.showImageOnFail(R.drawable.pic1)
				.cacheInMemory(true).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// Header and footer are attached before setAdapter, which older Android versions require
		// for ListView.
		mlistview.addFooterView(footview);
		mlistview.addHeaderView(headview);
		adapter = new myGoodAdapter(mContext, data);
		mlistview.setAdapter(adapter);

		Button qr = (Button) findViewById(R.id.qr);
		qr.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The progress dialog is kept in pBar so the submit callback can dismiss it.
				pBar = new Dialog(PlaceanorderActivity.this, R.style.dialog);
				pBar.setContentView(R.layout.progress);
				pBar.show();
				Submitorder_task();
			}
		});
		LinearLayout back = (LinearLayout) findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private Dialog pBar;
	private double currentPost;

	/**
	 * Requests the delivery options for one shop's products (productguid,count,isPlatform entries
	 * joined by "|") in the given region. The value returned is whatever currentPost holds when
	 * the request is queued; the options themselves arrive later in the callback.
	 */
	double GetHttpPostage(CharSequence charSequence, final int postion,
			String shopid, String code) {
		getHttPostage = new JsonObjectRequest(
				"http://web.shop.example/api/Appshopfeetemplatenew.ashx/?productguid="
						+ charSequence + "&code=" + code + "&shopid=" + shopid,
				null, new Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						JSONArray mresponse = response.optJSONArray("Data");
						List<Map<String, String>> gooddata = (List<Map<String, String>>) data
								.get(postion).get("goodlist");
						// The zero-price entry with guid "0" is always first, so the picker has at
						// least one choice even when the server returns none.
						List<Map<String, String>> mPOSTTYPE = new ArrayList<Map<String, String>>();
						Map<String, String> map2 = new HashMap<String, String>();
						map2.put("postName", "自提");
						map2.put("postprice", "0.0");
						map2.put("postGuid", "0");
						mPOSTTYPE.add(map2);
						for (int i = 0; i < mresponse.length(); i++) {
							JSONObject object = mresponse.optJSONObject(i);
							double price = object.optDouble("Express");
							String postname = object.optString("Name");
							Map<String, String> map = new HashMap<String, String>();
							map.put("postName", postname);
							map.put("postprice", price + "");
							map.put("postGuid", object.optString("ID"));
							mPOSTTYPE.add(map);

						}
						isfirst = false;
						// Replaces the shop's option list and redraws, so the delivery dialog
						// offers these entries from then on.
						data.get(postion).put("postage", mPOSTTYPE);
						adapter.notifyDataSetChanged();
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
					}
				});
		quest.add(getHttPostage);
		// currentPost is not assigned anywhere in this class, so the caller stores its default of
		// 0.0 as the shop's postage.
		return currentPost;
	}

	/**
	 * Makes an 18-character trade number: the yyyyMMdd date, 8 random digits, then "00". The
	 * argument is not used.
	 */
	String GetHttpordernumbler(int x) {
		Random rand = new Random();
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMdd");
		String date = sdf2.format(new Date());
		StringBuilder ransum = new StringBuilder();
		for (int i = 0; i < 8; i++) {
			ransum.append(rand.nextInt(10));
		}
		// Submitorder_task keeps the first 16 characters and replaces the final "00" with a
		// two-digit shop number.
		return date + ransum + "00";

	}

	/**
	 * Loads the member's default address into the header and then builds the shop rows. Every
	 * outcome, whether the list is empty, an address is found, or an error occurs, ends by calling
	 * getdata, so the screen is populated even without an address.
	 */
	private void GetHttpgisdefatadress() {
		if (getHttpgisdefatadress == null) {
			getHttpgisdefatadress = new JsonObjectRequest(
					"http://app.shop.example/api/getmemberaddressisdefault?MemLoginID="
							+ Uri.encode(user.getUsername()), null,
					new Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject mresponse) {
							JSONArray array = mresponse.optJSONArray("Data");
							// With no default address, only the "choose address" row is shown and
							// RegionCode stays empty, so every shop gets zero postage.
							if(array.length()==0){
								linear1.setVisibility(View.GONE);
								linear2.setVisibility(View.VISIBLE);
								getdata(sourcedata);
							}else{
								linear1.setVisibility(View.VISIBLE);
								linear2.setVisibility(View.GONE);
								JSONObject object = array.optJSONObject(0);
								String addressdetail = object
										.optString("AddressValue");
								String NAME = object.optString("NAME");
								// Commas in the area string are removed before it is shown and
								// later sent as the order address.
								Address = object.optString("Area").replaceAll(",",
										"");
								Tel = object.optString("Tel");
								name.setText(NAME);
								tel.setText(Tel);
								adress.setText("收货地址:" + Address);
	                           
								Email = object.optString("Email");
								MemLoginID = object.optString("MemLoginID");
								Mobile = object.optString("Mobile");
								Name = object.optString("NAME");
								RegionCode = object.optString("AddressCode");
								PostType = "";
								Postalcode = object.optString("Postalcode");
								// getdata runs after RegionCode is set so that GetHttpPostage is
								// requested for each shop.
								getdata(sourcedata);
							}
							
						}
					}, new ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							// On a network error the rows are still built, with an empty Address,
							// and submission later stops at the address check.
							getdata(sourcedata);
							error.printStackTrace();
						}
					});
			quest.add(getHttpgisdefatadress);
		} else {
			quest.add(getHttpgisdefatadress);
		}
	}

	/**
	 * Fetches the vouchers available for one shop's amount and preselects the first one. It then
	 * adds that shop's payable amount to the running total and refreshes the total label.
	 */
	public void getmyYuejuan(String monery, String shopid, final int postion) {
		try {
			getAguanggao_task = new JsonObjectRequest(
					"http://web.shop.example/Api/ShopAdmin/MainFullReceive.ashx?type=getVoucherNew&money="
							+ monery + "&ShopMemLoginID="
							+ URLEncoder.encode(shopid, "utf-8")
							+ "&MemLoginID=" + Uri.encode(user.getUsername()), null,
					new Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject mresponse) {
							JSONArray array = mresponse.optJSONArray("Data");
							Double xx = 0.0;
							List<Map<String, String>> datax = new ArrayList<Map<String, String>>();
							for (int i = 0; i < array.length(); i++) {
								Map<String, String> map = new HashMap<String, String>();
								JSONObject object = array.optJSONObject(i);
								map.put("guid", object.optString("guid"));
								map.put("parvalue", object.optString("parvalue"));
								map.put("conditionsmoney", object.optString("conditionsmoney"));
								map.put("content", "满"+object.optString("conditionsmoney")+"减"+ object.optString("parvalue"));
								datax.add(map);
							}
							// With vouchers, the first one is applied. For example, money 100,
							// postage 0 and a voucher parvalue of 10 give a ShouldPayPrice of 90.
							if (array.length() != 0) {
								data.get(postion).put("yuejuancount",array.length());
								data.get(postion).put("yuejuandata", datax);
								data.get(postion).put("content",datax.get(0).get("content"));
								data.get(postion).put("VoucherMoney",datax.get(0).get("parvalue"));
							
								// shopPostage1 and money were set by getdata before this callback
								// could run, because Volley delivers responses on the main thread
								// after getdata's loop has finished.
								xx = Double.parseDouble(data.get(postion)
										.get("money").toString())
										+ Double.parseDouble(data.get(postion)
												.get("shopPostage1").toString())
										- Double.parseDouble(datax.get(0).get("parvalue"));
								data.get(postion).put("ShouldPayPrice", xx);
							} else {
								// Without vouchers the amount is worked out from the stored
								// VoucherMoney (0) but not written back; the earlier
								// ShouldPayPrice stays.
								xx = Double.parseDouble(data.get(postion)
										.get("money").toString())
										+ Double.parseDouble(data.get(postion)
												.get("shopPostage1").toString())
										- Double.parseDouble(data.get(postion)
												.get("VoucherMoney").toString());
							}
							// Because each shop's response adds to allmoney, the label only
							// reaches the full total after the last shop's voucher response.
							allmoney += xx;
							ShouldPayALLPrice = allmoney;
							adapter.notifyDataSetChanged();
							DecimalFormat df = new DecimalFormat("0.00");
							texttotalmoney.setText("￥"+ df.format(ShouldPayALLPrice));
						}
					}, new ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							error.printStackTrace();
						}
					});

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		quest.add(getAguanggao_task);
	}

	/**
	 * Parses the cart JSON, an array of per-shop arrays of product objects, into one row map per
	 * shop. It starts the discount, postage and voucher requests for each shop, then starts the
	 * exchange-rate and points chain.
	 */
	private void getdata(String s) {
		Double z;
		// The total is reset so the label shows ￥0.00 until the voucher responses add up each
		// shop's amount.
		ShouldPayALLPrice = 0;
		try {
			// Malformed JSON is caught below, leaving data with whatever shops were added before
			// the failure.
			JSONArray array = new JSONArray(s);
			for (int i = 0; i < array.length(); i++) {
				JSONArray array1 = array.optJSONArray(i);
				int count = 0;
				String shopname = "", shopid = "",shopid2="", sPostage = "";
				double money = 0, Amoey = 0;
				List<Map<String, String>> gooddata = new ArrayList<Map<String, String>>();
				for (int j = 0; j < array1.length(); j++) {
					JSONObject object = array1.optJSONObject(j);
					Map<String, String> map = new HashMap<String, String>();
					map.put("goodname", object.optString("Name"));
					map.put("price", object.optString("BuyPrice"));
					map.put("count", object.optString("BuyNumber"));
					map.put("guige", object.optString("SpecificationName"));
					map.put("type", "0");
					map.put("Guid", object.optString("ProductGuid"));
					// Only the text after the first ".cn" is kept, and AllOrderAdapter prefixes it
					// with the image host.
					String sss = object.optString("OriginalImge");
					if (sss.length() > 0) {
						String goodimg = sss.substring(sss.indexOf(".cn") + 3,
								sss.length());
						map.put("goodimg", goodimg);
					} else {
						map.put("goodimg", "");
					}
					double moey = object.optDouble("BuyPrice")
							* object.optDouble("BuyNumber");
					money += moey;
					// The compound += narrows the quantity to an int for the item count shown in
					// the row.
					count += object.optDouble("BuyNumber");
					gooddata.add(map);
					// Builds the productguid,count,isPlatform|… string that the postage request
					// expects.
					sPostage += object.optString("ProductGuid") + ","
							+ object.optString("BuyNumber") + ","
							+ object.optString("IsPlatform") + "|";
					if (object.optString("IsPlatform").equals("1")) {
						Amoey += moey;
					}
					shopname = object.optString("ShopName");
					shopid = object.optString("ShopID");
					shopid2 = object.optString("ShopID2");
				}
				Map<String, String> map3 = new HashMap<String, String>();
				map3.put("peisongfangshi", "自提");
				map3.put("postGuid", "0");
				map3.put("type", "1");
				// The extra type "1" entry becomes the delivery row at the end of the shop's
				// product list, and the delivery picker and submit code always read the last
				// goodlist entry for the chosen method.
				gooddata.add(map3);
				Map<String, Object> map2 = new HashMap<String, Object>();
				map2.put("shopname", shopname);
				// Only shops with platform items (IsPlatform "1") get a discount cap.
				if (Amoey != 0)
					getManjianCondition(shopid, Amoey + "", i);
				// Drops the trailing "|". An empty shop array would leave sPostage empty, and
				// subSequence(0, -1) would throw.
				map2.put("shopPostage", sPostage.subSequence(0,
						sPostage.length() - 1));
				// Postage is looked up only when a region is known; otherwise the shop is marked
				// as postage 0.
				if (!RegionCode.equals(""))
					map2.put(
							"shopPostage1",
							GetHttpPostage(sPostage.subSequence(0,
									sPostage.length() - 1), i, shopid,
									RegionCode));
				else {
					map2.put("shopPostage1", "0");
				}
				// A zero postage makes the row text use the free-shipping wording; otherwise the
				// amount is shown. The formatted payable amount is appended to this text in
				// getView.
				if (map2.get("shopPostage1") != null) {
					if (Double.parseDouble(map2.get("shopPostage1").toString()) == 0) {
						map2.put("detail", count
								+ "件商品    " + map3.get("peisongfangshi") + ":"
								+ "免邮费" + "  小计￥:");
					} else {
							map2.put("detail", count
								+ "件商品    " + map3.get("peisongfangshi") + ":"
								+ map2.get("shopPostage1") + "  小计￥:");
					}
				}
				Map<String, String> map22 = new HashMap<String, String>();
				map22.put("postName", "自提");
				map22.put("postprice", "0.0");
				map22.put("postGuid", "0");
				List<Map<String, String>> aa = new ArrayList<Map<String, String>>();
				aa.add(map22);
				map2.put("postage",aa );
				map2.put("goodlist", gooddata);
				map2.put("remarks", "");
				map2.put("yuejuancount", "0");
				map2.put("yuejuandata", new ArrayList<Map<String, String>>());
				map2.put("postage", new ArrayList<Map<String, String>>());
				map2.put("VoucherGuid",
						"00000000-0000-0000-0000-000000000000");
				map2.put("VoucherMoney", 0);
				map2.put("content", "");
				map2.put("money", money);
				// Sent before this row is added to data; the response is handled only after the
				// loop finishes, so data.get(i) exists by then.
				getmyYuejuan(money + "", shopid, i);
				// The starting payable amount is postage plus goods with no voucher. The voucher
				// response later replaces it.
				z = (Double.parseDouble(map2.get("shopPostage1").toString())
						+ money - Double.parseDouble(map2.get("VoucherMoney").toString()));
				map2.put("ShouldPayPrice", z + "");
				data.add(map2);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		DecimalFormat df = new DecimalFormat("0.00");
		texttotalmoney.setText("￥" + df.format(ShouldPayALLPrice));

		GetExchangerate();
	}

	/**
	 * Draws one row per shop. Each row has the shop name, a nested product list, a remarks field,
	 * a voucher line and a detail line, and the row views write edits back into that shop's map in
	 * data.
	 */
	class myGoodAdapter extends BaseAdapter {

		protected Context mContext;
		protected List<Map<String, Object>> data;
		protected LayoutInflater mInflater;

		myGoodAdapter(Context context, List<Map<String, Object>> data2) {
			mContext = context;
			data = data2;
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
		public View getView(final int position, View convertView, ViewGroup arg2) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.placeanorderitem, null);
				holder.shopname = (TextView) convertView.findViewById(R.id.shopname);
				holder.goodlistview = (MyListView) convertView.findViewById(R.id.goodlistView);
				holder.tel = (TextView) convertView.findViewById(R.id.tel);
				holder.detail = (TextView) convertView.findViewById(R.id.detail);
				holder.remarks = (EditText) convertView.findViewById(R.id.remarks);
				holder.kyyj = (TextView) convertView.findViewById(R.id.kyyj);
				holder.useryuejuan = (RelativeLayout) convertView.findViewById(R.id.useryuejuan);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The count is stored as the string "0" by getdata and as an Integer by the voucher
			// callback, so it is compared through toString().
			if (data.get(position).get("yuejuancount").toString().equals("0")) {
				holder.kyyj.setText("暂无可用悦券");
			} else {
				List<Map<String, String>> datayj = (List<Map<String, String>>) data
						.get(position).get("yuejuandata");
				holder.kyyj.setText(data.get(position).get("content")
						.toString());
				// While no voucher has been recorded, the first voucher's guid and value are
				// copied into the shop's map for submission.
				if ("00000000-0000-0000-0000-000000000000".equals(data.get(position).get("VoucherGuid"))) {
					data.get(position).put("VoucherMoney",
							datayj.get(0).get("parvalue"));
					data.get(position).put("VoucherGuid", datayj.get(0).get("guid"));
				}
			}
			final TextView kyyj = holder.kyyj;
			holder.shopname.setText(data.get(position).get("shopname")
					.toString());
			DecimalFormat df = new DecimalFormat("0.00");
			// The detail text ends in "￥:", so appending the amount gives, for example, "3件商品 …
			// 小计￥:90.00".
			String s = data.get(position).get("detail").toString()
					+ df.format(Double.parseDouble(data.get(position).get(
							"ShouldPayPrice").toString()));
			holder.detail.setText(s);
			ForegroundColorSpan redSpan = new ForegroundColorSpan(
					Color.parseColor("#cf054f"));
			SpannableStringBuilder builder = new SpannableStringBuilder(
					holder.detail.getText().toString());
			// The red span runs from the last ￥ to the end, so only the price part is coloured.
			builder.setSpan(redSpan, s.lastIndexOf("￥"), s.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.detail.setText(builder);
			// The old watcher is detached before setText. Otherwise a recycled row would write the
			// new row's text into the previous shop's remarks.
			if (holder.remarksWatcher != null) {
				holder.remarks.removeTextChangedListener(holder.remarksWatcher);
			}
			holder.remarks.setText(data.get(position).get("remarks").toString());
			holder.remarksWatcher = new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence arg0, int arg1,
						int arg2, int arg3) {
				}

				@Override
				public void beforeTextChanged(CharSequence arg0, int arg1,
						int arg2, int arg3) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					data.get(position).put("remarks", s.toString());
				}
			};
			holder.remarks.addTextChangedListener(holder.remarksWatcher);
			holder.useryuejuan.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!data.get(position).get("yuejuancount").toString()
							.equals("0")) {
						List<Map<String, String>> data1 = (List<Map<String, String>>) data
								.get(position).get("yuejuandata");
						// The popup is only opened when the shop has at least one voucher.
						getPopupWindow(data1, position, kyyj);
						popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
					}
				}
			});
			// The nested adapter is rebuilt on every getView, so it always shows the current
			// goodlist of this shop.
			final List<Map<String, String>> data1 = (List<Map<String, String>>) data
					.get(position).get("goodlist");
			AllOrderAdapter Adapter1 = new AllOrderAdapter(mContext, data1);
			holder.goodlistview.setAdapter(Adapter1);
			holder.goodlistview
					.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int arg2, long arg3) {
							// Product rows open the product page. The type "1" delivery row opens
							// the delivery method dialog instead.
							if (!data1.get(arg2).get("type").equals("1")) {
								Intent m = new Intent(PlaceanorderActivity.this,
										GoodsActivity.class);
								m.putExtra("Guid", data1.get(arg2).get("Guid")
										.toString());
								startActivity(m);
							} else {
								final TextView view = (TextView) arg1
										.findViewById(R.id.posttype);
								// Without a region there are no fetched options, so the user is
								// asked to choose an address first.
								if (!RegionCode.equals("")) {
									final List<Map<String, String>> postdata = (List<Map<String, String>>) data
											.get(position).get("postage");

									 // Builds display rows that show a free-shipping label for
									 // zero-price options and "N元" for the others.
									 final List<Map<String, Object>> mData = new ArrayList<Map<String, Object>>();
									 for(int i =0;i<postdata.size();i++){
											 if(Double.parseDouble(postdata.get(i).get("postprice").toString())==0){
												 	Map<String, Object> item = new HashMap<String, Object>();
												 	item.put("type", postdata.get(i).get("postName")+":");
													item.put( "price","免邮");
													mData.add(item);
											 }else{
												 Map<String, Object> item = new HashMap<String, Object>();
												 item.put( "type", postdata.get(i).get("postName")+":");
												item.put( "price", postdata.get(i).get("postprice")+"元");
												mData.add(item);
											 }
												
									 }
									final Dialog dialog = new Dialog(PlaceanorderActivity.this, R.style.zydialog);
									 View xview = LayoutInflater.from(mContext).inflate(R.layout.postagedialog, null);
									 SimpleAdapter mArrayAdapter = new SimpleAdapter(mContext,  mData, R.layout.postitem,new String[] {"type", "price"},new int[] { R.id.posttype,R.id.postprice});
									 ListView listv = (ListView) xview.findViewById(R.id.postagelist);
									 listv.setAdapter(mArrayAdapter);
									 dialog.setContentView(xview);
									 dialog.setTitle("选择配送方式");
									 Window dialogWindow = dialog.getWindow();
									 WindowManager.LayoutParams lp = dialogWindow.getAttributes(); 
									 dialogWindow.setGravity(Gravity.CENTER); 
									 dialog.show();
									 listv.setOnItemClickListener(new OnItemClickListener() {
										@Override
										public void onItemClick(AdapterView<?> arg0,View arg1, int which, long arg3) {
											List<Map<String, String>> datax = (List<Map<String, String>>) data
													.get(position).get("goodlist");
										    String s = data.get(position).get("detail").toString();
										    // The tapped index of the display list matches
										    // postdata, because mData was built one-to-one in the
										    // same order.
										    double price = Double.parseDouble(postdata.get(which).get("postprice"));
										    // The last goodlist entry stores the postage of the
										    // previous pick. Before any pick it has no
										    // shopPostage1, so the shop-level value is used.
										    String prevPost = datax.get(datax.size()-1).get("shopPostage1");
										    if (prevPost == null) prevPost = data.get(position).get("shopPostage1").toString();
	                                        ((List<Map<String, String>>)data.get(position).get("goodlist")).get(datax.size()-1).put("peisongfangshi", postdata.get(which).get("postName"));
	                                        ((List<Map<String, String>>)data.get(position).get("goodlist")).get(datax.size()-1).put("postGuid", postdata.get(which).get("postGuid"));
	                                        if(price==0){
	                                            data.get(position).put("detail", s.substring(0,s.indexOf("品")+1)
	                                                   +" "+postdata.get(which).get("postName")
	                                                   +":免邮费"+" 实付:￥");
	                                            double moneyzy =Double.parseDouble(data.get(position).get("ShouldPayPrice").toString());
	                                            // Swaps the old postage for the new one. For
	                                            // example, ShouldPayPrice 90 with previous postage 0
	                                            // and a new price of 12 gives 102.
	                                            double  moneyzy1=moneyzy-Double.parseDouble(prevPost)+price;
		                                        data.get(position).put("ShouldPayPrice", moneyzy1);
	                                        }else{
		                                         data.get(position).put("detail", s.substring(0,s.indexOf("品")+1)+" "+postdata.get(which).get("postName")+":"+price+" 实付:￥");
		                                         double moneyzy =Double.parseDouble(data.get(position).get("ShouldPayPrice").toString());
		                                         double moneyzy1=moneyzy-Double.parseDouble(prevPost)+price;
		                                         data.get(position).put("ShouldPayPrice",moneyzy1);
	                                        }
	                                        
	                                        ((List<Map<String, String>>)data.get(position).get("goodlist")).get(((List<Map<String, String>>)data.get(position).get("goodlist")).size()-1).put("shopPostage1", price+"");
	                                        
	                                        // These fields keep only the most recent pick across
	                                        // all shops; per-shop choices live in each goodlist's
	                                        // last entry.
	                                        PostageGuid = postdata.get(which).get("postGuid");
	                                        PostageName = postdata.get(which).get("postName");
											dialog.dismiss();
											adapter.notifyDataSetChanged();
											Double allmoney = 0.0;
											// The grand total is re-summed from every shop's
											// ShouldPayPrice instead of adjusted, so it replaces
											// the accumulated allmoney display.
											for(int i=0;i<data.size();i++){
												allmoney+=Double.parseDouble(data.get(i).get("ShouldPayPrice").toString());
											}
											DecimalFormat df = new DecimalFormat("0.00");
											texttotalmoney.setText("￥"+df.format(allmoney));
										}
									});
								} else {
									Toast.makeText(mContext, "请选择收货地址!", Toast.LENGTH_LONG)
											.show();
								}
							}
						}
					});
			return convertView;
		}
	}

	/**
	 * Lists one shop's goodlist. Product entries use type 0, and the final delivery entry uses
	 * type 1 and shows the chosen method and its price.
	 */
	class AllOrderAdapter extends BaseAdapter {

		protected Context mContext;
		protected List<Map<String, String>> data;
		protected LayoutInflater mInflater;

		AllOrderAdapter(Context context, List<Map<String, String>> data2) {
			mContext = context;
			data = data2;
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
		public int getItemViewType(int position) {
			// The "type" string in each map selects the view type, and only "0" and "1" are
			// handled by the switch below.
			return Integer.parseInt(data.get(position).get("type").toString());
		}

		@Override
		public int getViewTypeCount() {
			// Two view types make the ListView recycle product and delivery rows separately, so a
			// reused holder has the fields its type needs.
			return 2;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int type = getItemViewType(position);
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				switch (type) {
				case 0:
					convertView = mInflater.inflate(R.layout.placeanorderitem2,
							parent, false);
					holder.goodname = (TextView) convertView
							.findViewById(R.id.textView1);
					holder.guige = (TextView) convertView
							.findViewById(R.id.S_N);
					holder.price = (TextView) convertView
							.findViewById(R.id.textView2);
					holder.count = (TextView) convertView
							.findViewById(R.id.Count_tv);
					holder.goodimg = (ImageView) convertView
							.findViewById(R.id.imageView1);

					break;
				case 1:
					convertView = mInflater.inflate(R.layout.placeanorderitem3,
							parent, false);
					holder.posttype = (TextView) convertView
							.findViewById(R.id.posttype);
					holder.ntype = (RelativeLayout) convertView
							.findViewById(R.id.ntype);
					
					break;

				}
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			switch (type) {
			case 0:
				holder.goodname.setText(data.get(position).get("goodname")
						.toString());
				holder.guige.setText(data.get(position).get("guige").toString());
				DecimalFormat df = new DecimalFormat("0.00");
				holder.price
						.setText("￥"
								+ df.format(Double.parseDouble(data
										.get(position).get("price").toString())));
				holder.count.setText("x"
						+ data.get(position).get("count").toString());
				ImageLoader
						.getInstance()
						.displayImage(
								"http://web.shop.example"
										+ data.get(position).get("goodimg")
												.toString(), holder.goodimg,
								options);
				break;
			case 1:
				// Until a delivery option is picked, the delivery entry has no shopPostage1 and
				// shows the free-shipping wording.
				if (data.get(position).get("shopPostage1") != null
						&& Double.parseDouble(data.get(position)
								.get("shopPostage1").toString()) != 0) {
					holder.posttype.setText("  "
							+ data.get(position).get("peisongfangshi")
									.toString()
							+ ":"
							+ data.get(position).get("shopPostage1")
									.toString() + "元");
				} else {
					holder.posttype.setText("  "
							+ data.get(position).get("peisongfangshi")
									.toString() + ":" + "免邮");
				}
				break;
			}

			return convertView;
		}

	}

	/**
	 * One holder class serves the shop rows and both kinds of product-list rows; each adapter
	 * fills only the fields its layout has.
	 */
	class ViewHolder {
		MyListView goodlistview;
		TextView shopname, tel, detail, kyyj;
		EditText remarks;
		TextWatcher remarksWatcher;
		RelativeLayout useryuejuan, adresschoice;
		TextView goodname, guige, price, count, posttype;
		ImageView goodimg;
		RelativeLayout ntype;
	}

	/**
	 * Checks that an address is set, then builds one order JSON object per shop into mdata and
	 * posts it in the background. Every shop order shares the same TradeID.
	 */
	void Submitorder_task() {
		if(Address.equals("")){
			Toast.makeText(mContext, "请选择收货地址!", Toast.LENGTH_LONG).show();
		}else{
			// A new trade number is made on each attempt.
			jiaoyinumbler = GetHttpordernumbler(0);
			Boolean isuserjifen = ((CheckBox) footview.findViewById(R.id.syjf))
					.isChecked();
			/* 生成Data */
			try {
				JSONArray array = new JSONArray(sourcedata);
				for (int i = 0; i < array.length(); i++) {
					JSONArray mshop = array.optJSONArray(i);
					JSONArray nshop = new JSONArray();
					// The fee type is per shop: "2" if any of its items has IsReal "0", otherwise
					// "1".
					String FeeType = "1";
					for (int k = 0; k < mshop.length(); k++) {
						JSONObject aas = new JSONObject();
						JSONObject aas1 = mshop.optJSONObject(k);
						aas.put("BuyNumber", aas1.optString("BuyNumber"));
						aas.put("BuyPrice", aas1.optString("BuyPrice"));
						aas.put("MarketPrice", aas1.optString("MarketPrice"));
						aas.put("IsPlatform", aas1.optString("IsPlatform"));
						aas.put("Attributes", aas1.optString("Attributes"));
						aas.put("ExtensionAttriutes", aas1.optString("ExtensionAttriutes"));
						aas.put("SpecificationValue", aas1.optString("SpecificationValue"));
						aas.put("ChildSelected", aas1.optString("ChildSelected"));
						aas.put("ShopName", aas1.optString("ShopName"));
						aas.put("RepertoryNumber", aas1.optString("RepertoryNumber"));
						aas.put("ShopPrice", aas1.optString("ShopPrice"));
						aas.put("IsJoinActivity", aas1.optString("IsJoinActivity"));
						aas.put("ProductName", aas1.optString("Name"));
						String sss1 = aas1.optString("OriginalImge");
						int imgIndex = sss1.indexOf("/ImgUpload/");
						// The image path is cut from "/ImgUpload/" onward when present; otherwise
						// the full string is sent.
						aas.put("ProductImg", imgIndex >= 0 ? sss1.substring(imgIndex, sss1.length()) : sss1);
						if (aas1.optString("IsReal").equals("0")) {
							FeeType = "2";
						}
						// isReal ends up holding the IsReal of the last item of the last shop, and
						// this is what is passed to the payment screen.
						isReal = aas1.optString("IsReal");
						aas.put("IsReal", aas1.optString("IsReal"));
						aas.put("Guid", aas1.optString("Guid"));
						aas.put("RepertoryCount", aas1.optString("RepertoryCount"));
						aas.put("ShopID", aas1.optString("ShopID"));
						aas.put("ProductGuid", aas1.optString("ProductGuid"));
						aas.put("CreateTime", aas1.optString("CreateTime"));
						aas.put("MemLoginID", aas1.optString("MemLoginID"));
						aas.put("SpecificationName", aas1.optString("SpecificationName"));
						nshop.put(k, aas);
					}

					List<Map<String, String>> datax = (List<Map<String, String>>) data
							.get(i).get("goodlist");
					JSONObject object = new JSONObject();
					object.put("Address", Address);
					object.put("ClientToSellerMsg", data.get(i).get("remarks")
							.toString());
					object.put("DispatchPrice",
							datax.get(datax.size() - 1).get("shopPostage1"));
					object.put("Email", Email);
					object.put("MemLoginID", MemLoginID);
					object.put("Mobile", Mobile);
					object.put("Name", Name);
					String numbler = null;
					// Shop numbers are zero-padded to two digits. For example, i = 0 gives "…01"
					// and i = 9 gives "…10".
					if (i < 9) {
						numbler = jiaoyinumbler.subSequence(0, 16) + "0"
								+ (i + 1);
					} else {
						numbler = jiaoyinumbler.subSequence(0, 16) + ""
								+ (i + 1);
					}
					object.put("PostageGuid", datax.get(datax.size() - 1)
							.get("peisongfangshi"));
					object.put("PostageName", datax.get(datax.size() - 1)
							.get("postGuid"));
					object.put("VoucherGuid",
							data.get(i).get("VoucherGuid"));
					object.put("VoucherMoney",
							data.get(i).get("VoucherMoney"));
					object.put("OrderNumber", numbler);
					object.put("OutOfStockOperate", "0");
					object.put("PaymentGuid",
							"00000000-0000-0000-0000-000000000000");
					object.put("PostType", "0");
					object.put("Postalcode", Postalcode);
					object.put("ProductList", nshop);
					object.put("ProductPrice", "0");
					object.put("RegionCode", "0");
					object.put("ShouldPayPrice", data.get(i)
							.get("ShouldPayPrice"));
					object.put("Tel", Tel);
					object.put("orderPrice", "0");
					object.put("TradeID", jiaoyinumbler);
					object.put("FeeType", FeeType);
					object.put("substationID", "0");
					// Points are used only when the box is checked, a balance remains and the shop
					// has a cap.
					if (isuserjifen && Score > 0
							&& savejifen.containsKey(i + "")) {

						Double temp = Double.parseDouble(savejifen.get(String
								.valueOf(i)));
						// Each shop takes its full cap while the balance covers it, and otherwise
						// takes the remainder. For example, a balance of 150 with caps of 100 and
						// 100 at a rate of 100 gives 1.00 off the first shop and 0.50 off the
						// second.
						if (Score - temp >= 0) {
							object.put("UseScore", temp);
							object.put("ScorePrice", temp / Exchangerate);
							Score -= temp;
							object.put("ShouldPayPrice",
									Double.parseDouble(data.get(i).get("ShouldPayPrice").toString()) - object.getDouble("ScorePrice"));
						} else if (Score > 0) {
							object.put("UseScore", Score);
							object.put("ScorePrice", Score / Exchangerate);
							object.put("ShouldPayPrice",
									Double.parseDouble(data.get(i).get("ShouldPayPrice").toString()) - object.getDouble("ScorePrice"));
							Score = 0;
						}
					} else {
						object.put("UseScore", "0");
						object.put("ScorePrice", "0");
					}
					// put(i, …) replaces the entry at index i, so a repeated submit overwrites the
					// earlier objects instead of appending.
					mdata.put(i, object);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The actual network post runs in the Submitorders_task callbacks.
			AsyncDataLoader task = new AsyncDataLoader(Submitorders_task);
			task.execute();
		}
		
	}

	/**
	 * Posts mdata and handles the server's answer. The response body is kept in ss between onStart
	 * and onFinish.
	 */
	AsyncDataLoader.Callback Submitorders_task = new AsyncDataLoader.Callback() {

		@Override
		public void onStart() {
			HttpOperator http = new HttpOperator(mContext);
			Map<String, String> map = new HashMap<String, String>();
			map.put("Data", mdata.toString());
			// The whole order array is sent as one form field named "Data".
			ss = http.executePost("http://app.shop.example/api/order/", map);
		}

		@Override
		public void onPrepare() {
		}

		@Override
		public void onFinish() {

			try {
				if(pBar!=null)
					pBar.dismiss();
				// Any non-JSON response throws here and is only logged, though the progress dialog
				// has already been dismissed.
				JSONObject object = new JSONObject(ss);
				// "202" shows a failure toast, "201" continues to payment, and any other value
				// does nothing more.
				if (object.optString("return").equals("202")) {
					Toast.makeText(mContext, "提交失败", Toast.LENGTH_LONG).show();
				} else if (object.optString("return").equals("201")) {
					 Intent m = new Intent(mContext,PaymentActivity.class);
					 String money;
					 // The amount passed on is the total label without its leading ￥.
					 if("￥".equals(texttotalmoney.getText().toString().substring(0, 1))){
						  money = texttotalmoney.getText().toString().substring(1, texttotalmoney.getText().toString().length());
					}else{
						 money = texttotalmoney.getText().toString();
					}
					 m.putExtra("AllTradeID", jiaoyinumbler);
					 m.putExtra("money", money);
					 m.putExtra("isreal", isReal);
					 startActivity(m);
					 finish();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		String ss;

	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Handles the address picker result (request code 66) by copying the chosen address into
		// the header and the order fields.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 66:
				if (data != null) {
					Bundle xx = data.getExtras();
					Tel = xx.getString("Tel");
					Name = xx.getString("NAME");
					name.setText(Name);
					tel.setText(Tel);
					adress.setText("收货地址:"+xx.getString("addressdetail"));
					Address=xx.getString("Address");
					Email=xx.getString("Email");
					MemLoginID=xx.getString("MemLoginID");
					Mobile=xx.getString("Mobile");
					// Only the last three characters of longer codes are kept. For example,
					// "110105" becomes "105".
					if(xx.getString("AddressCode").length()>3){
						RegionCode = xx.getString("AddressCode").substring(xx.getString("AddressCode").length()-3, xx.getString("AddressCode","").length());
					}else{
						RegionCode = xx.getString("AddressCode");
					}
					PostType = xx.getString("0");
					Postalcode=xx.getString("Postalcode");
				}
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 初始化悦券窗口视图及列表的点击监听
	 */
	protected void initPopuptWindow(final List<Map<String, String>> mdata,
			final int postion, final TextView kyyj) {
		// Shows the shop's vouchers in a dimmed, focusable popup. Picking one replaces the shop's
		// applied voucher and recomputes the grand total.
		View popupWindow_view = getLayoutInflater().inflate(
				R.layout.returngoodsandmoneydialog, null, false);
		ListView listView = (ListView) popupWindow_view
				.findViewById(R.id.ReturnGoodsandMoneyDialog_listview);
		listView.setAdapter(new ReturnGoodsandMoneyDialogAdpater(
				getApplicationContext(), mdata));
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				String totalText = texttotalmoney.getText().toString();
				if (totalText.startsWith("￥")) {
					totalText = totalText.substring(1);
				}
				// The old voucher is added back before the new one is taken off. For example, 90 +
				// 10 − 20 gives 80.
				Double moneyzy = Double.parseDouble(data.get(postion).get("ShouldPayPrice").toString())
						+ Double.parseDouble(data.get(postion).get("VoucherMoney").toString());
				Double  moneyzy1 = moneyzy
						- Double.parseDouble(mdata.get(position).get("parvalue").toString());
				data.get(postion).put("ShouldPayPrice", moneyzy1);
				data.get(postion).put("VoucherGuid",mdata.get(position).get("guid"));
				data.get(postion).put("VoucherMoney",Double.parseDouble(mdata.get(position).get("parvalue").toString()));
				data.get(postion).put("content", mdata.get(position).get("content"));
				data.get(postion).put("ShouldPayPrice", moneyzy1);
				adapter.notifyDataSetChanged();
				Double allmoney = 0.0;
				for(int i=0;i<data.size();i++){
					allmoney+=Double.parseDouble(data.get(i).get("ShouldPayPrice").toString());
				}
				DecimalFormat df = new DecimalFormat("0.00");
				texttotalmoney.setText("￥"+df.format(allmoney));
				// The window alpha is restored by hand here because popupWindow is set to null
				// right after dismissing.
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;
					WindowManager.LayoutParams params = getWindow()
							.getAttributes();
					params.alpha = 1f;
					getWindow().setAttributes(params);
				}
			}
		});
		popupWindow = new PopupWindow(popupWindow_view,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		// 绑定动画和透明度
		popupWindow.setAnimationStyle(R.anim.popupanimation);
		ColorDrawable dw = new ColorDrawable(0);
		popupWindow.setBackgroundDrawable(dw);
		// onDismiss clears the field only if it still points to this popup, so a newer popup that
		// replaced it is kept.
		final PopupWindow shownWindow = popupWindow;
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if (popupWindow == shownWindow) {
					popupWindow = null;
				}
				WindowManager.LayoutParams params = getWindow().getAttributes();
				params.alpha = 1f;
				getWindow().setAttributes(params);
			}
		});
		// The activity window is dimmed to 0.7 while the popup is up, and every dismiss path sets
		// it back to 1.
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.alpha = 0.7f;
		getWindow().setAttributes(params);
		popupWindow.update();
		popupWindow_view.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;
					WindowManager.LayoutParams params = getWindow()
							.getAttributes();
					params.alpha = 1f;
					getWindow().setAttributes(params);
				}
				return false;
			}
		});
	}

	/**
	 * Toggles the voucher popup: if one exists it is dismissed and nothing new is built, otherwise
	 * a new one is created for this shop.
	 */
	private void getPopupWindow(final List<Map<String, String>> data,
			final int mpostion, final TextView a) {
		if (null != popupWindow) {
			popupWindow.dismiss();
			return;
		} else {
			adapter.notifyDataSetChanged();
			initPopuptWindow(data, mpostion, a);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		// Stopping the queue keeps pending requests from being dispatched after the screen is
		// gone.
		quest.stop();
		super.onDestroy();
	}
}
