/*
 * Shows the logged-in user's advance-payment balance and a list of its income and expense records,
 * each fetched as JSON through a Volley queue. onCreate builds the layout and a progress dialog,
 * sends a logged-out user to the login screen and creates the queue. Every onResume then issues
 * the balance and list requests and checks connectivity. The list response builds WyattcoinNews
 * items and a MyMessageAdapter, whose constructor dismisses the progress dialog, so initLayout
 * must run before any response arrives. The raw balance is kept in a field and passed to
 * WyattcoinRecharge from the recharge button.
 */
package com.belritro.vinj9y;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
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
import com.belritro.util.HttpConn;
import com.belritro.vinj9y.bean.WyattcoinNews;
import com.caldenia.mall.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WyattcoinActivity extends Activity {
	private MyMessageAdapter adapter;
	private List<WyattcoinNews> list;
	private HttpConn httpget = new HttpConn();
	ListView listview;
	private TextView yuebi;
	/**
	 * Progress dialog created and shown by initLayout; it is dismissed when a list adapter is
	 * built or when the list request fails.
	 */
	private Dialog pBar;
	private JsonObjectRequest GetWyattcoininfo;
	private JsonObjectRequest GetWyattcoinlist;
	private RequestQueue quest;
	private UserEntity user;
	private int requestTime = 1;
	private Dialog dialog;
	/**
	 * Raw balance string from the last balance response; it stays null until that response
	 * arrives, and the recharge button passes whatever it holds at click time.
	 */
	private String userAdvancePayment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wyattcoin);
		initLayout();
		user = new UserEntity(this);
		// The activity is not finished after starting login, so onResume still runs and sends both
		// requests for the username UserEntity reports.
		if (!user.getIsLogin()) {
			Intent intent = new Intent(getApplicationContext(), UserLogin1.class);
			intent.putExtra("Wyattcoin", "");
			startActivity(intent);
		}
		// Created here because onResume, which always follows onCreate, adds requests to this
		// queue.
		quest = Volley.newRequestQueue(this);
	}

	@Override
	protected void onResume() {
		// Both requests run on every resume, so returning to this screen refreshes the balance and
		// rebuilds the list.
		GetWyattcoininfo();
		  GetWyattcoinList();
		getNetwork();// 网络检测
		 super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Stops the queue's dispatchers so no further queued requests are sent once the activity
		// is gone.
		quest.stop();
		super.onDestroy();
	}

	void GetWyattcoininfo() {
		final DecimalFormat df = new DecimalFormat("0.00");
		GetWyattcoininfo = new JsonObjectRequest(
				"http://app.mall.example/api/account/" + user.getUsername(),
				null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject mresponse) {
						// The formatted balance goes to R.id.textView2, while the unformatted
						// string is kept for the recharge screen.
						JSONObject object = mresponse.optJSONObject("AccoutInfo");
						userAdvancePayment = object.optString("AdvancePayment");
						// The value goes through BigDecimal and its plain string before
						// two-decimal formatting, e.g. "12.5" becomes 12.50; a value that is not a
						// number makes the BigDecimal constructor throw.
						BigDecimal  db2=new BigDecimal( userAdvancePayment);
						((TextView) findViewById(R.id.textView2)).setText(df
								.format(Double.parseDouble(db2.toPlainString()))
								+ "");
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
						Toast.makeText(WyattcoinActivity.this, "服务器异常", Toast.LENGTH_SHORT)
								.show();
					}
				});
		quest.add(GetWyattcoininfo);
	}
	
	
	void GetWyattcoinList() {
		// A fresh list per call, so each response replaces the shown rows rather than appending to
		// them.
		list = new ArrayList<WyattcoinNews>();
		  GetWyattcoinlist = new JsonObjectRequest(
				"http://app.mall.example/api/getadvancepaymentlist/" + user.getUsername(),
				null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject mresponse) {
						JSONArray array = mresponse.optJSONArray("getcoinlist");
						for (int i = 0; i < array.length(); i++) {
							JSONObject m = array.optJSONObject(i);
							WyattcoinNews news = new WyattcoinNews();
							news.setDate(m.optString("CreateTime"));							
							news.setMemLoginID(m.optString("MemLoginID"));
							news.setMemo(m.optString("Memo"));
							news.setOperateType(m.optString("OperateType"));
							// OperateType "1" marks income with a plus sign; any other value,
							// including a missing one, is treated as an expense, e.g. type "2"
							// with amount "30" shows "-30".
							if("1".equals(m.optString("OperateType"))) {
								news.setState("收入");
								news.setOperateMoney("+"+m.optString("OperateMoney"));
							}else {
								news.setState("支出");
								news.setOperateMoney("-"+m.optString("OperateMoney"));
							}							
							list.add(news);
						}
						// A new adapter per response; its constructor also dismisses the progress
						// dialog.
						adapter = new MyMessageAdapter(list);
						listview.setAdapter(adapter);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
						Toast.makeText(WyattcoinActivity.this, "服务器异常", Toast.LENGTH_SHORT)
								.show();
						// On failure no adapter is built, so the progress dialog is dismissed here
						// instead.
						if (pBar.isShowing())
							pBar.dismiss();
					}
				});
		quest.add(GetWyattcoinlist);
	}

	class MyMessageAdapter extends BaseAdapter {
		private List<WyattcoinNews> data;
		int count = 0;

		MyMessageAdapter(List<WyattcoinNews> mdata) {
			this.data = mdata;
			// Closing the progress dialog here ties it to the arrival of list data.
			if (pBar.isShowing())
				pBar.dismiss();
		}

		@Override
		public int getCount() {
			return data != null ? data.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		// 每行数据
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			// Views are inflated only when no recycled row is offered; otherwise the ViewHolder
			// stored in the tag spares repeated findViewById lookups.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getApplicationContext())
						.inflate(R.layout.wyattcoin_item, parent, false);
				holder.state = (TextView) convertView.findViewById(R.id.state);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				holder.money = (TextView) convertView.findViewById(R.id.money);
				holder.detail = (TextView) convertView.findViewById(R.id.detail);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Colour follows the same OperateType test as the sign: red for income, green for
			// everything else.
			if ("1".equals(data.get(position).getOperateType())) {
				holder.money.setTextColor(Color.RED);
			}else {
				holder.money.setTextColor(Color.GREEN);
			}
			
			holder.state.setText(data.get(position).getState());
			holder.money.setText(data.get(position).getOperateMoney());
			holder.detail.setText(data.get(position).getMemo());
			holder.time.setText(data.get(position).getDate());

			return convertView;
		}

		private boolean isend = false;
		private boolean isdown = false;
	}

	class ViewHolder {
		TextView detail;
		TextView state;
		TextView time;
		TextView money;
	}

	private void getNetwork() {
		ConnectivityManager mConnectivityManager = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
		// A missing active network opens a dialog; a network that exists but is not connected only
		// gets a toast.
		if (mNetworkInfo != null) {
			if (mNetworkInfo.isConnected()) {
			} else {
				Toast.makeText(getApplicationContext(), "网络不通", Toast.LENGTH_SHORT).show();
			}
		} else {
			dialog = new Dialog(this, R.style.dialog);
			dialog.setContentView(R.layout.dialog_internet);
			dialog.getWindow().setGravity(Gravity.CENTER);
			((Button) dialog.findViewById(R.id.ok))
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							// Retry calls onResume directly, which re-sends both requests and
							// repeats this check.
							onResume();
						}
					});
			((Button) dialog.findViewById(R.id.no))
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The other button closes the dialog and opens the system settings
							// screen, so connectivity can be changed there.
							dialog.dismiss();
							Intent intent = new Intent(
									android.provider.Settings.ACTION_SETTINGS);
							startActivity(intent);
						}
					});
			dialog.show();
		}
	}

	public void initLayout() {
		((LinearLayout) findViewById(R.id.back))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		((Button) findViewById(R.id.cz))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// Passes the raw balance string under the "yuebi" extra for the recharge
						// screen to display.
						startActivity(new Intent(getApplicationContext(),
								WyattcoinRecharge.class).putExtra("yuebi", userAdvancePayment));
					}
				});

		// Shown before any request is sent, because both the adapter constructor and the list
		// error listener dereference pBar.
		pBar = new Dialog(this, R.style.dialog);
		pBar.setContentView(R.layout.progress);
		pBar.show();
		listview = (ListView) findViewById(R.id.mainlistView);

		this.registerForContextMenu(listview);
		// Returning false leaves the long press unconsumed, so the context menu registered above
		// can open.
		listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> adapter, View view,
					int position, long id) {
				return false;
			}
		});

	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		ListView listview = (ListView) findViewById(R.id.listview);
		// Adds a single item with id 0 only when the pressed view is the one found under
		// R.id.listview.
		if (v == listview) {
			menu.add(0, 0, 0, "删除");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 1 clears the rows and re-runs initLayout, which shows a new progress dialog;
		// the onResume that follows fetches the data again.
		if (resultCode == 1) {
			list.clear();
			initLayout();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
