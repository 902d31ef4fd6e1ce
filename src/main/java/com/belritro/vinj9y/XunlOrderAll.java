/*
 * Shows one order's details, filled entirely from the launching Intent's extras: shop name and
 * address, order number, payment method, times, amount and a list of goods rows. The "type" extra
 * decides which panels stay visible, and for "待消费" a QR image is built from the identifycode extra
 * through an AsyncDataLoader. Buttons dial the shop, open payment, open the refund screen, or send
 * a cancel request through a Volley queue that InitViews creates and onDestroy stops. On every
 * resume the activity checks connectivity and, when no network is active, offers a retry or the
 * system settings.
 */
package com.belritro.vinj9y;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.belritro.menutree.AsyncDataLoader;
import com.mining.app.zxing.image.MatrixToImageWriter;
import com.mining.app.zxing.view.MyListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.caldenia.mall.R;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class XunlOrderAll extends Activity {
	private TextView shopname, moneydetail, money, dingdanhao, zhifufangshi,
			xiadanshijian, fukuanshijian, peisongmoney, peisongfangshi,
			dianmian2_title, dianmian_address;
	/**
	 * identifycode is read in InitViews before getErWeiMa_task runs, because that callback encodes
	 * it into the QR image.
	 */
	private String adress, people, identifycode;
	TextView title;
	TextView title1;
	/**
	 * Shared display settings for every goods image; InitViews builds them before setAdapter, so
	 * the first rows drawn already get them.
	 */
	private DisplayImageOptions options;

	private MyListView mListView;
	/**
	 * Goods rows from the "goodlist" extra; each map is read by the keys goodname, price, count,
	 * guige and goodimgurl.
	 */
	private List<Map<String, String>> datadetail;

	private Dialog pBar;
	private Dialog dialog;
	private RelativeLayout relative1;

	private RelativeLayout telphone;
	private Button ljpy, cancleorder, tk;

	private LinearLayout linear1, mjzt;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xuniorder_all);
		InitViews();
	}

	/**
	 * Created first in InitViews; getCancerOlder adds to it and onDestroy stops it, so pending
	 * requests end with the screen.
	 */
	private RequestQueue quest;
	private JsonObjectRequest cancerOlder_task;

	/**
	 * Passing null as the body makes Volley send a GET to the order-update path with the GUID as
	 * its last segment. Only a reply whose "return" field is the string "200" counts as cancelled;
	 * any other value shows the failure toast, and a transport error shows the network hint.
	 */
	public void getCancerOlder(String orderGuid) {
		cancerOlder_task = new JsonObjectRequest(
				"http://api.example/api/order/OrderUpdate/" + orderGuid + "/", null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject mresponse) {
						// optString yields an empty string for a missing field, so a reply without
						// "return" lands in the failure branch.
						if (mresponse.optString("return").equals("200")) {
							Toast.makeText(XunlOrderAll.this, "取消成功", 3).show();
						} else {
							Toast.makeText(XunlOrderAll.this, "取消失败", 3).show();
						}

					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
						Toast.makeText(XunlOrderAll.this, "未知错误，请检查网络",
								Toast.LENGTH_SHORT).show();
					}
				});
		quest.add(cancerOlder_task);
	}

	private void InitViews() {
		quest = Volley.newRequestQueue(this);

		telphone = (RelativeLayout) this.findViewById(R.id.telphone);
		telphone.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// A missing or empty ShopTel does nothing; otherwise ACTION_DIAL opens the dialer
				// with the number filled in but does not place the call.
				String tel = getIntent().getExtras().getString("ShopTel");
				if (tel == null || tel.equals("")) {
					return;
				}
				Uri uri = Uri.parse("tel:" + tel);
				Intent intent = new Intent(Intent.ACTION_DIAL, uri);
				startActivity(intent);
			}
		});

		identifycode = getIntent().getStringExtra("identifycode");
		((TextView) findViewById(R.id.numbler)).setText(identifycode);
		relative1 = (RelativeLayout) findViewById(R.id.relative1);
		datadetail = (List<Map<String, String>>) getIntent()
				.getSerializableExtra("goodlist");

		shopname = (TextView) findViewById(R.id.shopname);
		dianmian2_title = (TextView) this.findViewById(R.id.dianmian2_title);
		dianmian_address = (TextView) findViewById(R.id.dianmian_address);
		dianmian_address.setText(getIntent().getStringExtra("shopAddress"));
		linear1 = (LinearLayout) findViewById(R.id.linear1);
		ljpy = (Button) findViewById(R.id.lkplay);
		cancleorder = (Button) findViewById(R.id.xunicancleorder);
		tk = (Button) findViewById(R.id.tk);

		// The refund screen receives the order Guid, shop id and amount; finishing here means
		// going back from it skips this screen.
		tk.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent x = new Intent(XunlOrderAll.this,
						ReturnGoodsandMoney.class);
				x.putExtra("Guid", getIntent().getStringExtra("Guid"));
				x.putExtra("shopid", getIntent().getStringExtra("shopid"));
				x.putExtra("money", getIntent().getStringExtra("money"));
				startActivity(x);
				finish();
			}
		});
		ljpy.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent m = new Intent(XunlOrderAll.this, PaymentActivity.class);
				// For example, key1 "ORD-20451" becomes AllTradeID "20451"; "source" marks the
				// caller as AllordersActivity and "money" passes the raw amount without the
				// currency sign.
				String ordernumbler = getIntent().getExtras()
						.getString("key1");

				// the trade id is the order number without its first 4 characters
				m.putExtra("AllTradeID",
						ordernumbler.substring(4, ordernumbler.length()));
				m.putExtra("source", "AllordersActivity");
				m.putExtra("money", getIntent().getExtras()
						.getString("money"));
				startActivity(m);
			}
		});
		cancleorder.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Uses the same Guid extra the refund button forwards; the screen stays open and
				// only a toast reports the outcome.
				getCancerOlder(getIntent().getExtras().getString(
						"Guid"));
			}
		});

		moneydetail = (TextView) findViewById(R.id.moneydetail);
		money = (TextView) findViewById(R.id.money);
		dingdanhao = (TextView) findViewById(R.id.dingdanhao);
		zhifufangshi = (TextView) findViewById(R.id.zhifufangshi);
		xiadanshijian = (TextView) findViewById(R.id.xiadanshijian);
		fukuanshijian = (TextView) findViewById(R.id.fukuanshijian);
		peisongmoney = (TextView) findViewById(R.id.peisongmoney);
		peisongfangshi = (TextView) findViewById(R.id.peisongfangshi);
		// Delivery fee and method are hidden from the start, though key8 and key9 are still
		// written into them below.
		peisongfangshi.setVisibility(View.GONE);
		peisongmoney.setVisibility(View.GONE);
		mListView = (MyListView) findViewById(R.id.goodlist);

		shopname.setText(getIntent().getExtras().getString("shopname"));
		dianmian2_title.setText(getIntent().getExtras().getString("shopname"));
		dingdanhao.setText(getIntent().getExtras().getString("key1"));
		zhifufangshi.setText(getIntent().getExtras().getString("key2"));
		xiadanshijian.setText(getIntent().getExtras().getString("key3"));
		peisongfangshi.setText(getIntent().getExtras().getString("key8"));
		peisongmoney.setText(getIntent().getExtras().getString("key9"));
		moneydetail.setText(getIntent().getExtras().getString("moneydetail"));
		money.setText("￥" + getIntent().getExtras().getString("money"));

		// For "待付款", relative1 and the payment method are hidden. For "待消费", linear1 is hidden,
		// the payment time comes from key4 and the QR loader starts. Any other type leaves every
		// panel visible and the payment time unset.
		if (getIntent().getStringExtra("type").equals("待付款")) {
			relative1.setVisibility(View.GONE);
			zhifufangshi.setVisibility(View.GONE);
		}
		if (getIntent().getStringExtra("type").equals("待消费")) {
			linear1.setVisibility(View.GONE);
			fukuanshijian.setText(getIntent().getExtras().getString("key4"));
			new AsyncDataLoader(getErWeiMa_task).execute();
		}
		options = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.EXACTLY)
				.showImageOnLoading(R.drawable.pic1)
				.showImageForEmptyUri(R.drawable.pic1)
				.showImageOnFail(R.drawable.pic1).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		// Rows are bound to datadetail directly, so the list shows exactly the entries the caller
		// serialized, in the same order.
		mListView.setAdapter(new OrdelAlldetailAdapter(this, datadetail));
		((LinearLayout) findViewById(R.id.back))
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						finish();

					}
				});
	}

	/**
	 * ewm carries the bitmap from onStart to onFinish; if createQRImage returns null, the erweima
	 * view keeps its layout image.
	 */
	AsyncDataLoader.Callback getErWeiMa_task = new AsyncDataLoader.Callback() {
		Bitmap ewm;

		@Override
		public void onStart() {
			ewm = MatrixToImageWriter.createQRImage(identifycode);
		}

		@Override
		public void onPrepare() {
		}

		@Override
		public void onFinish() {
			if (ewm != null) {
				((ImageView) XunlOrderAll.this.findViewById(R.id.erweima))
						.setImageBitmap(ewm);
			}
		}
	};

	@Override
	protected void onResume() {
		// Runs before super.onResume, and it runs again whenever the dialog's retry button calls
		// onResume directly.
		getNetwork();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		quest.stop();
		super.onDestroy();
	}

	private void getNetwork() {
		ConnectivityManager mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
		// Three cases: no active network opens the dialog, an active but unconnected network shows
		// a toast, and a connected network does nothing.
		if (mNetworkInfo != null) {
			if (mNetworkInfo.isConnected()) {

			} else {
				Toast.makeText(getApplicationContext(), "网络不通",
						Toast.LENGTH_SHORT).show();

			}
		} else {
			// A new dialog is built on each check, and the dialog field always refers to the
			// latest one that the button listeners dismiss.
			dialog = new Dialog(XunlOrderAll.this, R.style.dialog);
			dialog.setContentView(R.layout.dialog_internet);
			dialog.getWindow().setGravity(Gravity.CENTER);
			Button dialog_quxiao = (Button) (dialog.findViewById(R.id.ok));
			dialog_quxiao.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
					// Re-entering onResume repeats getNetwork, so the dialog comes back for as
					// long as no network is active.
					onResume();
				}
			});
			Button dialog_qiangzhizt = (Button) (dialog.findViewById(R.id.no));
			dialog_qiangzhizt.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
					// The "no" button opens the general system settings page and leaves this
					// activity running underneath.
					Intent intent = new Intent(
							android.provider.Settings.ACTION_SETTINGS);
					startActivity(intent);
				}
			});
			dialog.show();

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A child result of 1 is passed on with this screen's own Intent, and the screen closes so
		// the result keeps moving back to whoever opened it.
		if (resultCode == 1) {
			setResult(1, getIntent());
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * A list adapter over the goods maps that reuses row views through ViewHolder tags and loads
	 * each image with the activity's shared options.
	 */
	class OrdelAlldetailAdapter extends BaseAdapter {

		protected Context mContext;
		protected LayoutInflater mInflater;
		protected List<Map<String, String>> data;

		OrdelAlldetailAdapter(Context context,
				List<Map<String, String>> data) {

			mContext = context;
			this.data = data;

			mInflater = LayoutInflater.from(mContext);
		}

		public int getCount() {
			// A null list counts as empty, so the list shows no rows instead of failing.
			return data != null ? data.size() : 0;
		}

		/**
		 * Returns the index itself rather than the row map; getView reads data directly by
		 * position.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup arg2) {
			ViewHolder holder;
			// A new row is inflated and its views looked up only once; recycled rows reuse the
			// holder stored in their tag.
			if (convertView == null) {
				holder = new ViewHolder();

				convertView = mInflater.inflate(R.layout.ordercommon, null);
				holder.goodname = (TextView) convertView
						.findViewById(R.id.goodname);
				holder.price = (TextView) convertView.findViewById(R.id.price);
				holder.count = (TextView) convertView.findViewById(R.id.count);
				holder.guige = (TextView) convertView.findViewById(R.id.guige);
				holder.goodimg = (ImageView) convertView
						.findViewById(R.id.goodimg);

				convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();

			holder.goodname.setText(data.get(position).get("goodname"));
			// Price and count get "￥" and "×" prefixes; a price of "12.5" with count "2" shows as
			// "￥12.5" and "×2".
			holder.price.setText("￥" + data.get(position).get("price"));
			holder.count.setText("×" + data.get(position).get("count"));
			holder.guige.setText(data.get(position).get("guige"));
			// ImageLoader uses the placeholder pic1 while loading, for an empty URL and on
			// failure, and with EXACTLY scaling and RGB_565 the decoded bitmaps take less memory.
			ImageLoader.getInstance().displayImage(
					data.get(position).get("goodimgurl"), holder.goodimg,
					options);

			return convertView;
		}

	}

	/**
	 * Caches the row's child views so each getView call after the first skips the findViewById
	 * lookups.
	 */
	class ViewHolder {
		TextView goodname;
		TextView price;
		TextView count;
		TextView guige;
		Button sqtc;
		ImageView goodimg;

	}

}
