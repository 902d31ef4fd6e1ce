/*
 * Lets the user write one comment per product of an order and posts them all in one request.
 * InitViews reads the "goodlist" extra into datadetail and binds it to a list whose rows each hold
 * an EditText. Typed text is kept in pinlunmap, keyed by row position, so it survives row
 * recycling. The submit button runs submitcommitgood_task through AsyncDataLoader: onPrepare shows
 * a progress dialog, onStart builds a JSON array from datadetail plus pinlunmap and posts it, and
 * onFinish dismisses the dialog and reads the reply. Each onResume re-checks connectivity.
 */
package com.belritro.vinj9y;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belritro.menutree.AsyncDataLoader;
import com.belritro.menutree.AsyncDataLoader.Callback;
import com.belritro.menutree.HttpOperator;
import com.belritro.menutree.UserEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.caldenia.mall.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderCommentActivity extends Activity {

	private Context mContext;
	private ListView mListView;
	private Dialog pBar, dialog;
	/**
	 * Each map is read by key: "goodname", "price" and "goodimgurl" by the adapter, and "Guid",
	 * "goodname" and "price" by the submit task.
	 */
	private List<Map<String, String>> datadetail;// 商品详情数据
	private View headView, footview;
	TextView title, title1;
	private Button ljpy, fabiaocomment;
	private UserEntity user;
	private Dialog mpBar;
	private DisplayImageOptions options;
	private int type = 0;
	private String ShopID, ShopLoginid, ShopName, OrderGuid;

	/**
	 * Keys are row positions as decimal strings ("0", "1", ...) and values are the latest text
	 * typed in that row; onStart reads the same keys by list index.
	 */
	private Map<String, String> pinlunmap = new HashMap<String, String>();// 评论值映射

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ordercommentactivity);
		// 初始化界面

		InitViews();

		// The launching intent must carry extras. These four values are copied into every comment
		// object at submit time.
		ShopID = this.getIntent().getExtras().getString("ShopID");
		ShopLoginid = this.getIntent().getExtras().getString("ShopLoginid");
		ShopName = this.getIntent().getExtras().getString("ShopName");
		OrderGuid = this.getIntent().getExtras().getString("OrderGuid");

	}

	@SuppressWarnings("unchecked")
	private void InitViews() {

		mContext = OrderCommentActivity.this;
		user = new UserEntity(mContext);
		mListView = (ListView) findViewById(R.id.listview);

		// If the extra is absent the list is null and getCount reports zero rows.
		datadetail = (List<Map<String, String>>) getIntent()
				.getSerializableExtra("goodlist");

		fabiaocomment = (Button) findViewById(R.id.fabiaocomment);

		fabiaocomment.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Each tap starts a new loader that reuses the same callback object and its shared
				// result field.
				new AsyncDataLoader(submitcommitgood_task).execute();

			}
		});

		mListView.setAdapter(new OrdelCommentdetailAdapter(this, datadetail));

		((LinearLayout) findViewById(R.id.back))
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						OrderCommentActivity.this.finish();
					}
				});

	}

	@Override
	protected void onResume() {

		// Because this runs on every resume, coming back from the Settings screen checks the
		// network again.
		getNetwork();
		super.onResume();
	}

	private void getNetwork() {
		ConnectivityManager mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
		// A non-null but disconnected network only shows a toast; no active network at all shows
		// the blocking dialog instead.
		if (mNetworkInfo != null) {
			if (!mNetworkInfo.isConnected()) {
				Toast.makeText(getApplicationContext(), "网络不通",
						Toast.LENGTH_SHORT).show();

			}

		} else {

			dialog = new Dialog(this, R.style.dialog);
			dialog.setContentView(R.layout.dialog_internet);
			dialog.getWindow().setGravity(Gravity.CENTER);
			Button ok = (Button) dialog.findViewById(R.id.ok);
			ok.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// Runs the connectivity check again, so the dialog reappears while there is
					// still no network.
					onResume();
				}
			});
			Button no = (Button) dialog.findViewById(R.id.no);
			no.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// Opens the system settings; when the user returns, onResume checks again.
					Intent intent = new Intent(Settings.ACTION_SETTINGS);
					startActivity(intent);
				}
			});
			dialog.show();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 1 from a started screen is passed on to this screen's caller, and then this
		// screen closes.
		if (resultCode == 1) {
			setResult(1, getIntent());
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	class OrdelCommentdetailAdapter extends BaseAdapter {

		protected List<Map<String, String>> data;
		protected LayoutInflater mInflater;
		protected Context mContext;
		private Integer index = -1;

		OrdelCommentdetailAdapter(Context context, List<Map<String, String>> data) {
			mContext = context;
			this.data = data;
			mInflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			return data != null ? data.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the row's map; callers must index data themselves.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// Rows are inflated once and then recycled, with their child views cached in a
			// ViewHolder stored as the tag.
			if (convertView == null) {
				holder = new ViewHolder();

				convertView = mInflater.inflate(R.layout.ordercommenitem, null);

				holder.goodname = (TextView) convertView
						.findViewById(R.id.goodname);
				holder.price = (TextView) convertView.findViewById(R.id.price);
				holder.goodimg = (ImageView) convertView
						.findViewById(R.id.goodimg);
				holder.qupinglun = (EditText) convertView
						.findViewById(R.id.qupinglun);

				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.goodname.setText(data.get(position).get("goodname"));
			holder.price.setText("￥" + data.get(position).get("price"));
			ImageLoader.getInstance().displayImage(
					data.get(position).get("goodimgurl"), holder.goodimg,
					options);

			holder.qupinglun.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						index = (Integer) v.getTag();
					}
					return false;
				}
			});

			// A recycled row still carries the watcher of its previous position. Without this
			// removal, the setText below would write this row's text under the old position's key.
			if (holder.watcher != null) {
				holder.qupinglun.removeTextChangedListener(holder.watcher);
			}
			// Restores this position's saved text, or clears the field when nothing was typed, so
			// recycled rows don't show another product's comment.
			holder.qupinglun.setText(pinlunmap.containsKey(position + "") ? pinlunmap
					.get(position + "") : "");

			holder.watcher = new TextWatcher() {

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
					// position is captured per binding, so edits are stored under the key onStart
					// looks up for the same index.
					pinlunmap.put(position + "", s.toString());

				}
			};
			holder.qupinglun.addTextChangedListener(holder.watcher);

			return convertView;
		}

	}

	class ViewHolder {
		TextView goodname, price;
		ImageView goodimg;
		EditText qupinglun;
		TextWatcher watcher;
	}

	// 评论详情
	private String s;
	/**
	 * onStart performs the blocking HTTP post and leaves the raw reply in s for onFinish to parse.
	 */
	Callback submitcommitgood_task = new Callback() {
		@Override
		public void onStart() {
			HttpOperator http = new HttpOperator(mContext);
			Map<String, String> map = new HashMap<String, String>();
			JSONArray array = new JSONArray();
			
			
			// Index i matches the adapter position, so key i+"" finds that product's typed
			// comment. For example, with two products and text typed only in row 1, object 0 gets
			// the default comment and object 1 gets the typed text.
			for(int i=0;i<datadetail.size();i++){
				
				JSONObject object = new JSONObject();
				try {
					// All four rating fields are sent as the fixed value "5".
					object.put("CommentType", "5");
					object.put("Speed", "5");
					object.put("Attitude", "5");
					object.put("Character", "5");
					// A row that was typed in and then cleared still has a key, so it sends an
					// empty string instead of the default.
					if(pinlunmap.containsKey((i+""))){
						object.put("Comment", pinlunmap.get((i+"")));
					}else{
						object.put("Comment", "好评");
					}
					

					object.put("ProductGuid", datadetail.get(i).get("Guid"));
					object.put("ShopID", ShopID);
					object.put("ShopLoginid", ShopLoginid);
					object.put("ShopName", ShopName);
					object.put("OrderGuid", OrderGuid);
					object.put("MemLoginID", user.getUsername());
					object.put("ProductName", datadetail.get(i).get("goodname"));
					object.put("ProductPrice", datadetail.get(i).get("price"));
					array.put(i, object);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
	

			// The whole array goes in one form field named "Data".
			map.put("Data", array.toString());

			s = http.executePost("http://mall-api.example/api/AddProductComment/", map);
			
		}

		@Override
		public void onPrepare() {
			mpBar = new Dialog(mContext, R.style.dialog);
			mpBar.setContentView(R.layout.progress);
			mpBar.show();
		}

		@Override
		public void onFinish() {
			if (mpBar != null) {
				mpBar.dismiss();
			}
			try {

				// Success means the reply's "return" field is the string "200", which also closes
				// the screen. Any other value, or a reply that is not JSON, shows the failure
				// toast.
				JSONObject json = new JSONObject(s);

				if (json.optString("return").equals("200")) {
					Toast.makeText(OrderCommentActivity.this, "评论成功", 2)
							.show();
					OrderCommentActivity.this.finish();
				} else {
					Toast.makeText(OrderCommentActivity.this, "申请失败", 3)
					.show();
				}

			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(OrderCommentActivity.this, "申请失败", 3)
				.show();
			}

		}
	};

}
