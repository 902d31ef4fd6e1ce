/*
 * Shows a list of shop vouchers near the user and lets them claim one by tapping a row. Each
 * resume requests nearby shops for the current coordinates held in MainActivity1. It joins their
 * ids and asks for those shops' vouchers, and each voucher response rebuilds the row maps and
 * installs a new adapter. A row tap sends a claim request for that voucher's Guid and shop id with
 * the logged-in username, then reports the server status in a toast. All requests go through one
 * Volley queue owned by the fragment, created in Initviews and stopped in onDestroy.
 */
package com.belritro.vinj9y;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.caldenia.mall.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class VoucherFragment2 extends Fragment{
	private Context mContext;
	/**
	 * Created once in Initviews and shared by the shop, voucher and claim requests; it must exist
	 * before onResume issues the first request.
	 */
	private RequestQueue quest;
	private View view;
	/**
	 * Kept so getNearShop can reuse the shop request while the coordinates in its URL are
	 * unchanged.
	 */
	private JsonObjectRequest getAguanggao_task,getlqyuejuan_task,getNearshop_task;
	private ListView mlistview;
	FragmentListener listener;
	/**
	 * The same list object is handed to each adapter, so clearing it in getmyYuejuan also empties
	 * what any adapter built earlier sees.
	 */
	private List<Map<String, String>> dataVoucher = new ArrayList<Map<String, String>>();
	private AllOrderAdapter adapter;
	private DisplayImageOptions options;
	private UserEntity user;
	/**
	 * Static, so one value is shared by every instance: set true once a voucher list is shown and
	 * false after a successful claim.
	 */
	static Boolean isRefing=false;
	/**
	 * Progress dialog shown while a claim request is in flight and dismissed in both claim
	 * callbacks.
	 */
	private Dialog mpBar;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.voucherfragment2, container, false);
		mContext = this.getActivity();
		Initviews();
		return view;
	}

	private void Initviews() {
		user = new UserEntity(mContext);
		mpBar	= new Dialog(mContext, R.style.dialog);
		mpBar.setContentView(R.layout.progress);
		// Keeps an existing queue if Initviews runs again for the same fragment instance, rather
		// than creating a second one.
		if (quest == null) {
			quest = Volley.newRequestQueue(mContext);
		}
		mlistview = (ListView)view.findViewById(R.id.mainlistView);
		// Every load state (loading, empty URI, failure) shows the same placeholder, and RGB_565
		// halves bitmap memory compared with ARGB_8888.
		options = new DisplayImageOptions.Builder()
		.imageScaleType(ImageScaleType.EXACTLY)
		.showImageOnLoading(R.drawable.pic1).showImageForEmptyUri(R.drawable.pic1)
		.showImageOnFail(R.drawable.pic1).cacheInMemory(true).cacheOnDisc(true)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// If the host activity does not implement FragmentListener, the cast fails, the error
			// is printed and listener stays null; getLQYuejuan checks for null before using it.
			listener = (FragmentListener) activity;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onResume() {
		// Runs on every resume, so returning to the fragment refetches shops and then vouchers.
		getNearShop();
		super.onResume();
	}
	@Override
	public void onDestroy() {
		if (quest != null) {
			quest.stop();
		}
		super.onDestroy();
	}
	// Fills the list with two fixed sample vouchers
	private void getdata() {

		Map<String, String> map = new HashMap<String, String>();
		map.put("name", "波尔多宝雅堡优惠劵");
		map.put("time", "使用期限   2015.04.23-2015.10.7");
		map.put("money", "￥5");
		map.put("tiaojian", "满20使用");
		map.put("goodimgurl",
				"http://d.pcs.baidu.com/thumbnail/2122aa322fea73c2850ea219e9e48878?fid=511205725-250528-973034180932403&time=1440306000&rt=sh&sign=FDTAER-DCb740ccc5511e5e8fedcff06b081203-7bwZnXSkrDAoq3FLoelS2Cr4OvE%3D&expires=2h&prisign=unkown&chkv=0&chkbd=0&chkpc=&size=c850_u580&quality=100");

		dataVoucher.add(map);


		map = new HashMap<String, String>();
		map.put("name", "波尔多宝雅堡优惠劵");
		map.put("time", "使用期限   2015.04.23-2015.10.7");
		map.put("money", "￥15");
		map.put("tiaojian", "满20使用");
		map.put("goodimgurl",
				"http://d.pcs.baidu.com/thumbnail/2122aa322fea73c2850ea219e9e48878?fid=511205725-250528-973034180932403&time=1440306000&rt=sh&sign=FDTAER-DCb740ccc5511e5e8fedcff06b081203-7bwZnXSkrDAoq3FLoelS2Cr4OvE%3D&expires=2h&prisign=unkown&chkv=0&chkbd=0&chkpc=&size=c850_u580&quality=100");
		dataVoucher.add(map);
	}
	// Loads nearby shops, then their vouchers
	public void getNearShop(){
		// Builds a new request only when there is none yet or the stored URL holds different
		// coordinates. In both cases the request is queued again, so each call triggers one fetch.
		if (getNearshop_task== null || !getNearshop_task.getUrl().contains("?longitude="+MainActivity1.lng+"&latitude="+MainActivity1.lat+"&")) {
			getNearshop_task = new JsonObjectRequest(
					"http://api.mall.example/api/nearshops/"
					+"?longitude="+MainActivity1.lng+"&latitude="+MainActivity1.lat+"&pageIndex=1&pageCount=100&distance=10000&CtiyDomainName=",
					null, new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject mresponse) {
							JSONArray array=mresponse.optJSONArray("Data");
							// Joins every shop id with a trailing comma. For example, ids A and B
							// give "A,B,", and the substring below trims it to "A,B".
							String shopIds="";
							for (int j = 0; j < array.length(); j++) {
								String shopid =array.optJSONObject(j).optString("MemLoginID");
								shopIds=shopIds+shopid+",";
							}
							// With no shops there is no id list, so the voucher request is skipped
							// and the current list stays as it is.
							if (array.length()>0) {
								getmyYuejuan(shopIds.substring(0, shopIds.length()-1));
							}
							
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							error.printStackTrace();

						}
					});
			quest.add(getNearshop_task);
		} else {
			quest.add(getNearshop_task);
		}
		
	}
	public void getmyYuejuan(String shopids) {
		try {
			// The comma-joined ids are URL-encoded as one shopid parameter, so "A,B" is sent as
			// "A%2CB".
			getAguanggao_task = new JsonObjectRequest("http://api.mall.example"
					+ "/api/shopvoucher?pageIndex=1&pageCount=5&shopid="+URLEncoder.encode(shopids, "utf-8"),
					null, new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject mresponse) {
							// Each response replaces the whole list instead of appending to the
							// vouchers shown before.
							dataVoucher.clear();
							JSONArray jsonarray = mresponse
									.optJSONArray("voucherinfo");
							for (int i = 0; i < jsonarray.length(); i++) {
								JSONObject object = jsonarray.optJSONObject(i);

								Map<String, String> map = new HashMap<String, String>();
								// CreateTime only has its slashes turned into dots, and its first
								// 10 characters are shown as the start date. For example,
								// "2015/04/23 10:00:00" becomes "2015.04.23".
								String data=object.optString("CreateTime").replaceAll("/", ".");
								String data1=object.optString("Validity").replaceAll("/", ".");
								SimpleDateFormat df = new SimpleDateFormat("yyyy.MM.dd");
								Date dt = null;
								try {
									// parse reads only the leading date and ignores any trailing
									// time, so "2015.10.07 0:00:00" yields a date that is
									// formatted back as "2015.10.07".
									dt = df.parse(data1);
									Log.i("data", "--------data----"+df.format(dt));
								} catch (ParseException e) {
									e.printStackTrace();
								}
								map.put("name", object.optString("ShopName"));
								// The label joins the start date and the reformatted validity date
								// with a dash after a fixed prefix.
								map.put("time", "使用期限   "+data.substring(0, 10)+"-"+df.format(dt));
								map.put("money", "￥"+object.optString("ParValue"));
								map.put("tiaojian", "满"+object.optString("ConditionsMoney")+"使用");
								// SkinImage is appended to the site root, so the server is
								// expected to send a path relative to it.
								map.put("goodimgurl", "http://www.mall.example"
										+ object.optString("SkinImage"));
								// The shop id and Guid are stored only for the claim request that
								// a row tap sends.
								map.put("shopid", object.optString("ShopMemLoginID"));
								map.put("Guid", object.optString("Guid"));

								dataVoucher.add(map);
							}
							// A new adapter is built on every response, and rows from the previous
							// one are discarded.
							adapter = new AllOrderAdapter(mContext, dataVoucher);
							mlistview.setAdapter(adapter);
							adapter.notifyDataSetChanged();
							isRefing=true;
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							error.printStackTrace();
							Toast.makeText(mContext, "未知错误，请检查网络", Toast.LENGTH_SHORT)
							.show();
						}

					});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		quest.add(getAguanggao_task);
	}
	// Claims a voucher for the given member
	public void getLQYuejuan(String guid,String shopid,String username) {
		// The dialog is shown before the request is queued and is hidden in whichever callback
		// runs.
		if (mpBar != null) {
			mpBar.show();
		}
		// Guid and shop id go into the URL as given, while the username is percent-encoded with
		// Uri.encode.
		getlqyuejuan_task = new JsonObjectRequest("http://www.mall.example"
				+ "/api/openapi/MemberVoucher.ashx?type=getVoucher&guid="+guid+"&shopid="+shopid+"&memid="+Uri.encode(username),
				null, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject mresponse) {
				// Only "goon" counts as success: it resets isRefing and tells the listener with
				// argument 0. The other known statuses just show a toast.
				if (mresponse.optString("statu").equals("goon")) {
					isRefing=false;
					Toast.makeText(mContext, "恭喜您,领取成功", Toast.LENGTH_LONG)
					.show();
					if (listener != null) {
						listener.onFragmentClickListener(0);
					}
				}else if(mresponse.optString("statu").equals("noget")){
					Toast.makeText(mContext, "悦劵你已领取过，给别人留个机会吧", Toast.LENGTH_LONG)
					.show();
				}else if (mresponse.optString("statu").equals("nocount")) {
					Toast.makeText(mContext, "来晚了,悦劵已经被领取完了", Toast.LENGTH_LONG)
					.show();
				}else if (mresponse.optString("statu").equals("self")) {
					Toast.makeText(mContext, "不能领取自己的", Toast.LENGTH_LONG)
					.show();
				}
				// Runs for every response, including a status that matches none of the cases
				// above, so the dialog never stays open after a reply.
				if (mpBar != null) {
					mpBar.dismiss();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				if (mpBar!=null) {
					mpBar.dismiss();
				}
				error.printStackTrace();
				Toast.makeText(mContext, "未知错误，请检查网络", Toast.LENGTH_SHORT)
				.show();
			}

		});
		quest.add(getlqyuejuan_task);
	}
	/**
	 * Binds row maps to voucher item views. Each map must hold the money, tiaojian, name, time and
	 * goodimgurl keys, because toString is called on every one of them.
	 */
	class AllOrderAdapter extends BaseAdapter {
		protected LayoutInflater mInflater;
		protected List<Map<String, String>> data;
		protected Context mContext;

		AllOrderAdapter(Context context, List<Map<String, String>> dataList) {
			mContext = context;
			data = dataList;
			mInflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			// A null list counts as zero rows.
			return this.data != null ? this.data.size() : 0;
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
			getItemViewType(position);
			ViewHolder holder = null;
			// Inflates and caches child views only when no recycled row is passed in, and recycled
			// rows get their holder back from the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.voucheritem2,
						parent, false);
				holder.money = (TextView) convertView
						.findViewById(R.id.money);
				holder.tiaojian = (TextView) convertView
						.findViewById(R.id.tiaojian);
				holder.name = (TextView) convertView
						.findViewById(R.id.name);
				holder.time = (TextView) convertView
						.findViewById(R.id.time);
				holder.voucherimage = (ImageView)convertView
						.findViewById(R.id.voucherimage);
				holder.lj_frame = (FrameLayout)convertView.findViewById(R.id.lj_frame);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Every bind overwrites all fields, because a recycled row still shows its previous
			// voucher.
			holder.money.setText(data.get(position).get("money").toString());
			holder.tiaojian.setText(data.get(position).get("tiaojian").toString());
			holder.name.setText(data.get(position).get("name").toString());
			holder.time.setText(data.get(position).get("time").toString());
			ImageLoader.getInstance().displayImage(
					data.get(position).get("goodimgurl").toString(),
					holder.voucherimage, options);
			// The listener is set again on each bind so it captures this row's position rather
			// than the one the recycled view held before.
			holder.lj_frame.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					getLQYuejuan(data.get(position).get("Guid"), data.get(position).get("shopid"),user.getUsername());
				}
			});
			return convertView;
		}
	}

	/**
	 * Cached child views of one row, stored as the row view's tag.
	 */
	class ViewHolder {
		ImageView bg;
		TextView money ;
		TextView tiaojian;
		TextView name ;
		TextView time ;
		ImageView voucherimage;
		FrameLayout lj_frame;
	}
}
