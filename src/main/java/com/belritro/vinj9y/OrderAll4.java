/*
 * Shows one order's details from the launching Intent's extras and lets the user confirm receipt.
 * InitViews fills a header (shop name, key6, key7) and a footer (key1 to key11, moneydetail,
 * money), then attaches both around a ListView whose rows come from the "goodlist" extra through
 * OrdelAlldetailAdapter. Tapping the ljplay button calls getConfirmreceipt, which sends a request
 * through the Volley queue created in InitViews and stopped in onDestroy; a true "return" closes
 * the screen. onResume checks connectivity each time the screen comes forward and may show a
 * dialog. onCreate builds user before InitViews, and the confirm request reads the username from
 * it.
 */
package com.belritro.vinj9y;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class OrderAll4 extends Activity {
	private LinearLayout mjzt;
	/**
	 * Rows for the goods list; the adapter reads each map under goodname, price, count, guige and
	 * goodimgurl. It stays null when the Intent has no "goodlist" extra, and the adapter treats
	 * that as zero rows.
	 */
	private List<Map<String, String>> datadetail;
	private ListView mListView;
	private TextView shopname;
	private TextView moneydetail;
	private TextView money;
	private TextView dingdanhao;
	private TextView zhifufangshi;
	private TextView xiadanshijian;
	private TextView peisongmoney;
	private TextView peisongfangshi;
	private TextView jiaoyihao;
	private TextView fahuoshijian;
	private TextView chengjiaotime;

	private Dialog dialog;
	private Dialog pBar;
	private Button ljpy;
	Button sqtc;

	private View headView;
	private View footview;
	TextView title;
	TextView title1;
	private TextView fukuantime;
	private String people;
	private String adress;

	/**
	 * Created in InitViews and stopped in onDestroy; getConfirmreceipt adds to it, so it exists
	 * before any button can be tapped.
	 */
	private RequestQueue quest;
	private JsonObjectRequest Confirmreceipt_task; // 确认收货

	// 加载图片option
	private DisplayImageOptions options;
	/**
	 * Built in onCreate; its username becomes a path segment of the confirm-receipt URL.
	 */
	private UserEntity user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_all);
		user = new UserEntity(OrderAll4.this);
		InitViews();
	}

	private void InitViews() {
		headView = LayoutInflater.from(this).inflate(R.layout.ordertitle, null);
		quest = Volley.newRequestQueue(this);
		// Unchecked cast of the serialized list; the adapter keeps this same reference.
		datadetail = (List<Map<String, String>>) getIntent().getSerializableExtra("goodlist");
		mjzt = (LinearLayout) findViewById(R.id.mjzt);
		footview = LayoutInflater.from(this).inflate(R.layout.orderfoot1, null);
		sqtc = (Button) footview.findViewById(R.id.sqtc);
		// Hidden here, so the listener below runs only if the button is made visible elsewhere.
		sqtc.setVisibility(View.GONE);
		sqtc.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent sqtc = new Intent(OrderAll4.this, ReturnGoodsandMoney.class);
				// Guid, shopid and money are copied from this screen's extras; finish() then takes
				// this screen off the back stack.
				sqtc.putExtra("Guid", getIntent().getExtras().getString("Guid"));
				sqtc.putExtra("shopid", getIntent().getExtras().getString("shopid"));
				sqtc.putExtra("money", getIntent().getExtras().getString("money"));

				startActivity(sqtc);
				finish();
			}
		});
		fukuantime = (TextView) footview.findViewById(R.id.fukuanshijian);
		// This and every later getExtras() read assume the launching Intent carries extras, since
		// getExtras() returns null when it has none.
		fukuantime.setText(getIntent().getExtras().getString("key4"));
		ljpy = (Button) footview.findViewById(R.id.ljplay);
		ljpy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// key1 is the same order number shown in dingdanhao; trimming drops surrounding
				// spaces before getConfirmreceipt cuts off its first four characters.
				getConfirmreceipt(getIntent().getExtras().getString("key1").trim());
			}
		});
		chengjiaotime = (TextView) footview.findViewById(R.id.chenjiaoshijian);
		chengjiaotime.setVisibility(View.GONE);
		// mjzt and the chenjiaoshijian field stay hidden on this screen.
		mjzt.setVisibility(View.GONE);

		shopname = (TextView) headView.findViewById(R.id.shopname);
		moneydetail = (TextView) footview.findViewById(R.id.moneydetail);
		money = (TextView) footview.findViewById(R.id.money);
		dingdanhao = (TextView) footview.findViewById(R.id.dingdanhao);
		zhifufangshi = (TextView) footview.findViewById(R.id.zhifufangshi);
		xiadanshijian = (TextView) footview.findViewById(R.id.xiadanshijian);
		peisongmoney = (TextView) footview.findViewById(R.id.peisongmoney);
		peisongfangshi = (TextView) footview.findViewById(R.id.peisongfangshi);
		fahuoshijian = (TextView) footview.findViewById(R.id.fahuoshijian);
		jiaoyihao = (TextView) footview.findViewById(R.id.jiaoyihao);
		mListView = (ListView) findViewById(R.id.listview);

		shopname.setText(getIntent().getExtras().getString("shopname"));
		title1 = (TextView) findViewById(R.id.title1);
		title1.setText(getIntent().getStringExtra("title"));
		people = getIntent().getExtras().getString("key6");
		adress = getIntent().getExtras().getString("key7");
		((TextView) headView.findViewById(R.id.people)).setText(people);
		((TextView) headView.findViewById(R.id.adress)).setText(adress);

		dingdanhao.setText(getIntent().getExtras().getString("key1"));
		zhifufangshi.setText(getIntent().getExtras().getString("key2"));
		xiadanshijian.setText(getIntent().getExtras().getString("key3"));
		peisongfangshi.setText(getIntent().getExtras().getString("key8"));
		peisongmoney.setText(getIntent().getExtras().getString("key9"));
		jiaoyihao.setText(getIntent().getExtras().getString("key10"));
		fahuoshijian.setText(getIntent().getExtras().getString("key11"));
		moneydetail.setText(getIntent().getExtras().getString("moneydetail"));
		// String concatenation turns a missing "money" extra into "￥null".
		money.setText("￥" + getIntent().getExtras().getString("money"));

		// Header and footer are added before setAdapter, the order that older ListView versions
		// require.
		mListView.addHeaderView(headView);
		mListView.addFooterView(footview);
		// Shared by every row: pic1 shows while loading, for an empty URL and on failure. Images
		// are cached in memory and on disk and decoded as RGB_565, which uses 2 bytes per pixel
		// instead of the 4 that ARGB_8888 takes.
		options = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.EXACTLY)
				.showImageOnLoading(R.drawable.pic1).showImageForEmptyUri(R.drawable.pic1).showImageOnFail(R.drawable.pic1)
				.cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		mListView.setAdapter(new OrdelAlldetailAdapter(this, datadetail));
		((LinearLayout) findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				OrderAll4.this.finish();
			}
		});

	}

	/**
	 * Sends a GET (the body is null) to UpdateShipmentStatus, with the username in the path and
	 * the order number minus its first four characters as OrderNumber; for example, "XY0012345"
	 * becomes "12345". An order number shorter than four characters throws
	 * StringIndexOutOfBoundsException. Volley delivers both callbacks on the main thread.
	 */
	public void getConfirmreceipt(String orderNumber) {
		// 订单号去掉前4位后作为参数
		Confirmreceipt_task = new JsonObjectRequest("http://mall.example/api/order/UpdateShipmentStatus/YOUR_APP_KEY/"
				+ user.getUsername() + "?OrderNumber=" + orderNumber.substring(4, orderNumber.length()), null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject mresponse) {
						// optBoolean yields false when "return" is missing or cannot be read as a
						// boolean, so such replies count as failure.
						if (mresponse.optBoolean("return")) {

							// No result is set before the screen closes.
							finish();
						} else {
							// The server replied but did not confirm; the screen stays open so the
							// user can tap again.
							Toast.makeText(OrderAll4.this, "确认收货失败", 3).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// This path covers timeouts, HTTP errors and unparseable bodies alike.
						error.printStackTrace();
						Toast.makeText(OrderAll4.this, "未知错误，请检查网络", Toast.LENGTH_SHORT).show();
					}
				});
		// Each tap replaces the field and queues a new request; earlier requests are not
		// cancelled.
		quest.add(Confirmreceipt_task);
	}

	@Override
	protected void onResume() {
		// Runs the connectivity check each time the screen comes to the front, before
		// super.onResume.
		getNetwork();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		if (quest != null) {
			// Stopping the queue means pending requests are no longer dispatched once the activity
			// is gone.
			quest.stop();
		}
		super.onDestroy();
	}

	/**
	 * Has three outcomes: no active network opens a dialog, an active but unconnected network
	 * shows a toast, and a connected network does nothing.
	 */
	private void getNetwork() {
		ConnectivityManager mConnectivityManager;
		// "connectivity" is the value of Context.CONNECTIVITY_SERVICE.
		mConnectivityManager = (ConnectivityManager) this.getSystemService("connectivity");
		// 获取当前活动的网络状态信息
		NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
		if (mNetworkInfo != null) {
			/* 检测是否在连接状态 */
			if (!mNetworkInfo.isConnected()) {
				Toast.makeText(getApplicationContext(), "网络不通", Toast.LENGTH_SHORT).show();
			}
		} else {
			// A new dialog replaces the field on every offline check.
			dialog = new Dialog(OrderAll4.this, R.style.dialog);
			dialog.setContentView(R.layout.dialog_internet);
			dialog.getWindow().setGravity(Gravity.CENTER);
			Button ok = (Button) dialog.findViewById(R.id.ok);
			ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// Re-runs the check, so a fresh dialog appears if there is still no network.
					onResume();

				}
			});
			Button no = (Button) dialog.findViewById(R.id.no);
			no.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// Opens system settings; returning to this screen triggers onResume and a new
					// check.
					Intent intent = new Intent(Settings.ACTION_SETTINGS);
					startActivity(intent);
				}
			});
			dialog.show();
		}
	}

	/**
	 * Produces one row per map in data; each row is inflated from ordercommon1 and bound through a
	 * ViewHolder.
	 */
	class OrdelAlldetailAdapter extends BaseAdapter {
		protected LayoutInflater mInflater;
		protected Context mContext;
		protected List<Map<String, String>> data;

		OrdelAlldetailAdapter(Context context, List<Map<String, String>> data) {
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
			// Returns the position itself, not the row's map.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			// Recycled rows reuse the holder stored in their tag, which skips the findViewById
			// lookups.
			if (convertView == null) {
				holder = new ViewHolder();

				convertView = mInflater.inflate(R.layout.ordercommon1, null);
				holder.goodname = (TextView) convertView.findViewById(R.id.goodname);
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
			holder.count.setText("×" + data.get(position).get("count"));
			holder.guige.setText(data.get(position).get("guige"));
			// Loads the image asynchronously with the shared options; a null or empty URL shows
			// pic1.
			ImageLoader.getInstance().displayImage(data.get(position).get("goodimgurl"), holder.goodimg, options);
			return convertView;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A result code of 1 from an activity started for result is passed on to this screen's
		// caller with the original Intent, and this screen then closes.
		if (resultCode == 1) {
			setResult(1, getIntent());
			finish();

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Caches a row's views between getView calls.
	 */
	class ViewHolder {
		TextView goodname;
		TextView price;
		TextView guige;
		TextView count;
		ImageView goodimg;
	}
}
