/*
 * Shows a two-pane category browser. Top-level categories fill the left list; tapping one fetches
 * its subcategories into the right list and plays the slide animation; tapping a subcategory opens
 * a listing screen with its id, name and code. Each fetch runs on a worker thread, stores the
 * parsed array in a field and posts a message, and the handler then builds the adapter on the main
 * thread. onResume rebinds the bottom-bar buttons, reloads the data, checks connectivity and, for
 * a logged-in user, refreshes the cart badge.
 */
package com.example.fangJDSliding;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.adapter.LeftViewAdapter;
import com.example.adapter.RightListAdapter;
import com.belritro.util.HttpConn;
import com.belritro.vinj9y.CartActivity2;
import com.belritro.vinj9y.MainActivity1;
import com.belritro.vinj9y.MallActivity;
import com.belritro.vinj9y.SearchActivity;
import com.belritro.vinj9y.SortActivity2;
import com.belritro.vinj9y.UserLogin;
import com.belritro.vinj9y.UserLogin1;
import com.caldenia.mall.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CatalogueActivity extends Activity {
	/**
	 * Shared by every fetch thread this activity starts.
	 */
	private HttpConn httpget = new HttpConn();
	LeftViewAdapter leftAdapter;
	RightListAdapter rightAdapter;
	ListView leftList;
	public ListView rightList;
	/**
	 * Written by the getData worker thread and read by the handler after message 0 arrives; it
	 * starts as an empty array before the first load.
	 */
	private JSONArray food = new JSONArray();
	private Dialog dialog;
	private JSONArray cities = new JSONArray();
	int image[];
	/**
	 * Replaced by each getData or getData1 call, so handlers and dialog buttons dismiss whichever
	 * dialog was created most recently.
	 */
	private Dialog pBar;
	private int last_item = -1;
    
	/**
	 * Created while the activity is being built on the main thread, so handleMessage runs on that
	 * thread and is free to touch the views.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				pBar.dismiss();
				leftAdapter = new LeftViewAdapter(CatalogueActivity.this, food,image,last_item);
				leftAdapter.notifyDataSetChanged();
				leftList.setAdapter(leftAdapter);
				break;
			case 1:
				pBar.dismiss();
				// foodpoition is set in the left click handler before getData1 starts, so the
				// adapter gets the position that was tapped.
				rightAdapter = new RightListAdapter(CatalogueActivity.this,
						cities,foodpoition);
				// A null divider removes the separator lines between right-hand rows.
				rightList.setDivider(null);
				rightList.setAdapter(rightAdapter);
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	Handler handler1 = new Handler() {
		// 用于刷新网络数据
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Sent by the cart-count thread after it has stored the item count in
			// HttpConn.cartNum; for example, 3 items shows a visible badge reading 3.
			case 0:
				// 设置购物车数量为数量
				if (HttpConn.cartNum > 0) {
					((TextView) findViewById(R.id.num)).setVisibility(View.VISIBLE);
					((TextView) findViewById(R.id.num)).setText(HttpConn.cartNum + "");
				} else {
					((TextView) findViewById(R.id.num)).setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.food);
		leftList = (ListView) findViewById(R.id.list);
		leftList.setDividerHeight(0);
		rightList = (ListView) findViewById(R.id.list1);
		final AnimationSildingLayout layout = (AnimationSildingLayout) findViewById(R.id.main_slayout);
		layout.initLayout(leftList, rightList);
		layout.setOnSildingFinishListener(new AnimationSildingLayout.OnSildingFinishListener() {

			@Override
			public void onSildingFinish() {
			}
		});
		leftList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Assigned before the fetch starts so that message 1 can pass this position to
				// RightListAdapter.
				foodpoition = position;
				leftAdapter.setSelectedPosition(position);
				// Forces the left rows to redraw so the new selected position shows.
				leftAdapter.notifyDataSetInvalidated();
				try {
					// If this item has no numeric ID, the fetch is skipped, but the animation
					// below still runs.
					getData1(food.getJSONObject(position).getInt("ID"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				layout.startSildingInAnimation(position);
			}
			
		});
		rightList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent it = new Intent(CatalogueActivity.this,SortActivity2.class);
				try {
					// The three extras are all read as strings; if a key is missing, the extras
					// set before it are kept and the activity still starts.
					it.putExtra("id", cities.getJSONObject(position).getString("ID"));
					it.putExtra("name", cities.getJSONObject(position).getString("Name"));
					it.putExtra("code", cities.getJSONObject(position).getString("Code"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				startActivity(it);
			}
		});
	}

	@Override
	protected void onResume() {
		// The order matters: getData creates pBar before getNetwork, whose dialog buttons dismiss
		// pBar.
		initLayout();
		getData();
		search();
		getNetwork();
		super.onResume();
	}

	public int foodpoition;
	public String leixingName;

	/**
	 * A null active network shows a choice dialog; a network that exists but is not connected only
	 * gets a short toast.
	 */
	private void getNetwork() {
		// 获取手机操作对象
		ConnectivityManager mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// 获取网络操作对象
		NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
		// 查看网络状态
		if (mNetworkInfo == null) {
			dialog = new Dialog(this, R.style.dialog);
			dialog.setContentView(R.layout.dialog_internet);
			Window dialogWindow = dialog.getWindow();
			dialogWindow.setGravity(Gravity.CENTER);
			((Button) dialog.findViewById(R.id.ok))
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							pBar.dismiss();
							dialog.dismiss();
							// Retrying reruns the whole onResume sequence, including a fresh
							// progress dialog and fresh fetches.
							onResume();
						}
					});
			((Button) dialog.findViewById(R.id.no))
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							pBar.dismiss();
							dialog.dismiss();
							Intent intent = new Intent(
									android.provider.Settings.ACTION_SETTINGS);
							startActivity(intent);
						}
					});
			dialog.show();
		} else {
			if (!mNetworkInfo.isConnected()) {// 没有连接到互联网
				Toast.makeText(getApplicationContext(), "网络不通",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void getData() {
		pBar = new Dialog(CatalogueActivity.this, R.style.dialog);
		pBar.setContentView(R.layout.progress);
		// Shown at once; it is closed either by the handler after a successful parse or by the
		// JSONException path.
		pBar.show();
		new Thread() {
			@Override
			public void run() {
				// Network I/O stays on this worker thread because Android rejects it on the main
				// thread. On a JSONException no message is sent: the progress dialog is dismissed
				// and the left list is left unchanged.
				StringBuffer result = httpget
						.getArray("/api/productcatagory/0");
				try {
					JSONObject json = new JSONObject(result.toString());
				
					food = json.getJSONArray("productcatagory");
					Message msg = Message.obtain();
					// what = 0 sends the result to the handler branch that builds the left
					// adapter.
					msg.what = 0;
					handler.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						public void run() {
							pBar.dismiss();
						}
					});
				}
				super.run();
			}
		}.start();
	}

	/**
	 * Loads the subcategories of catalogueId in the same way getData loads the top level, storing
	 * them in cities and sending message 1.
	 */
	private void getData1(final int catalogueId) {
		pBar = new Dialog(CatalogueActivity.this, R.style.dialog);
		pBar.setContentView(R.layout.progress);
		pBar.show();
		new Thread() {
			@Override
			public void run() {
				StringBuffer result1 = httpget
						.getArray("/api/productcatagory/"+catalogueId);
				try {
					JSONObject json = new JSONObject(result1.toString());
					cities = json.getJSONArray("productcatagory");
					Message msg = Message.obtain();
					// what = 1 sends the result to the handler branch that builds the right
					// adapter from cities.
					msg.what = 1;
					handler.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						public void run() {
							pBar.dismiss();
						}
					});
				}
			}
		}.start();
	}

	/**
	 * Runs on every resume, and each setOnClickListener replaces the earlier listener, so repeated
	 * resumes do not stack handlers.
	 */
	private void initLayout() {

		((ImageButton) findViewById(R.id.imageButton1))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(getApplicationContext(),
								MainActivity1.class));
						overridePendingTransition(android.R.anim.fade_in,
								android.R.anim.fade_out);
					}
				});
		((ImageButton) findViewById(R.id.imageButton4))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 判断是否登录，跳转页面
						SharedPreferences p = PreferenceManager
								.getDefaultSharedPreferences(getApplicationContext());
						// Read at click time, so a login made after this screen resumed is already
						// honored.
						boolean islogin = p.getBoolean("islogin", false);

						if (islogin) {
							startActivity(new Intent(
									getApplicationContext(),
									CartActivity2.class));
							overridePendingTransition(android.R.anim.fade_in,
									android.R.anim.fade_out);
						} else {
							startActivity(new Intent(
									getApplicationContext(), UserLogin.class));
						}

					}
				});
		// 如果已经登录，就访问购物车数量接口
		SharedPreferences p2 = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		boolean islogin = p2.getBoolean("islogin", false);
		if (islogin) {
			new Thread() {
				public void run() {
					// 查询数量
					SharedPreferences p = PreferenceManager
							.getDefaultSharedPreferences(getApplicationContext());
					// With no stored name this requests the bare /api/shoppingcart/ path.
					String name = p.getString("name", "");
					StringBuffer json1 = httpget.getArray("/api/shoppingcart/"
							+ name);
					try {
						JSONObject json = new JSONObject(json1.toString());
						// The badge count is the length of the shoppingCart array.
						// HttpConn.cartNum is static, so other screens can see the same value.
						HttpConn.cartNum = json.getJSONArray("shoppingCart")
								.length();
						Message msg = new Message();
						msg.what = 0;
						handler1.sendMessage(msg);
					} catch (JSONException e1) {
						// On a parse failure no message is sent and the badge keeps its previous
						// state.
						e1.printStackTrace();
					}
				};
			}.start();
		}
		((ImageButton) findViewById(R.id.imageButton5))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 判断是否登录，跳转页面
						SharedPreferences p = PreferenceManager
								.getDefaultSharedPreferences(getApplicationContext());
						boolean islogin = p.getBoolean("islogin", false);

						if (islogin) {
							startActivity(new Intent(getApplicationContext(),
									MallActivity.class));
							overridePendingTransition(android.R.anim.fade_in,
									android.R.anim.fade_out);
						} else {
							startActivity(new Intent(getApplicationContext(),
									UserLogin1.class));
						}

					}
				});

	}

	// 搜索按钮监听
	public void search() {
		((RelativeLayout) findViewById(R.id.lsearch))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						startActivity(new Intent(getApplicationContext(),
								SearchActivity.class));

					}
				});
	}
}
