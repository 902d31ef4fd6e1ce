/*
 * Lists the signed-in user's delivery addresses and lets them be edited, deleted or, when opened
 * from the order screen, picked. Each onResume fetches the list with Volley, rebuilds the shared
 * list of string maps, and sends message 1 or 0 to the handler. The handler hides the progress
 * dialog and either binds an adapter or shows the empty notice. The "source" extra read in
 * initLayout decides the mode. "PlaceanorderActivity" binds MyAdapter2 and returns the tapped
 * address as the activity result. Any other value binds MyAdapter, whose rows open DeliveryUpdate
 * or delete through a background thread that reports back with message 3.
 */
package com.belritro.vinj9y;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.fortysevendeg.swipelistview.BaseSwipeListViewListener;
import com.belritro.menutree.UserEntity;
import com.belritro.util.HttpConn;
import com.caldenia.mall.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeliveryAddress2 extends Activity{
	private HttpConn httpget;
	JSONArray datalist;
	/**
	 * One map per address, with the keys set in GetHttpgShenadress. The handler, both adapters and
	 * the click listeners all read this one list; it is cleared and refilled in place, never
	 * reassigned after onCreate.
	 */
	private List<Map<String, String>> list ;
	/**
	 * Holds each row while the response is parsed; a new HashMap is made on every iteration, so
	 * rows never share a map.
	 */
	private Map<String, String> map;
	/**
	 * Filled from the launching intent in initLayout and compared with "PlaceanorderActivity" when
	 * the list is bound.
	 */
	private String source="";
	private Dialog pBar;
	ListView listview;
	MyAdapter adapter ;
	private TextView title;
	private Context mContext;
	private UserEntity user;
	private RequestQueue quest;// 请求
	private int deleteposition=0;
	private float SCREEN_WIDTH=0;//屏幕宽度
	private JsonObjectRequest getShenadress_task;//获取收货地址
	private JsonObjectRequest getUpdateMoRen_task;//更新默认地址
	/**
	 * Created as a field while the activity is built on the main thread, so handleMessage runs on
	 * the UI thread. The delete thread and the fetch both post here, so views are only touched on
	 * that thread. Codes: 0 means no addresses, 1 means the list is loaded, 3 carries a delete
	 * result; "201" in obj counts as success.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				// Uses the same success test as case 3 but leaves the list as it is.
				if(msg.obj.equals("201")){
					Toast.makeText(getApplicationContext(), "删除成功", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(getApplicationContext(), "删除失败", Toast.LENGTH_SHORT).show();
				}
				break;
			case 3://删除地址
				if(msg.obj.equals("201")){
					String delguid=msg.getData().getString("guid");
					// Matches by guid and stops at the first hit. If no row has that guid, nothing
					// is removed, but the success toast still shows.
					for(int i=0;i<list.size();i++){
						if(list.get(i).get("guid").equals(delguid)){
							list.remove(i);
							break;
						}
					}
					adapter.notifyDataSetChanged();
					Toast.makeText(getApplicationContext(), "删除成功", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(getApplicationContext(), "删除失败", Toast.LENGTH_SHORT).show();
				}
				break;
			case 0://没有地址
				// Only the notice is shown here; no adapter is bound.
				pBar.dismiss();
				((TextView)findViewById(R.id.nocontent)).setVisibility(View.VISIBLE);
				break;
			case 1://获取列表
				pBar.dismiss();
				((TextView)findViewById(R.id.nocontent)).setVisibility(View.GONE);
				// Every successful fetch binds a new adapter over the shared list, so the ListView
				// is reset to the latest contents each time the screen resumes.
				listview=(ListView)findViewById(R.id.listview);
				title=(TextView)findViewById(R.id.title);
				if(source.equals("PlaceanorderActivity")){
					title.setText("选择收货地址");
					listview.setAdapter(new MyAdapter2());
					listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,int position, long arg3) {
							Intent intent=new Intent();
							Bundle bundle=new Bundle();
							bundle.putString("Tel", String.valueOf(list.get(position).get("Tel")));
							bundle.putString("NAME", String.valueOf(list.get(position).get("name")));
							bundle.putString("AddressValue", String.valueOf(list.get(position).get("AddressValue")));
							bundle.putString("Address",String.valueOf(list.get(position).get("address")));
							bundle.putString("Email", String.valueOf(list.get(position).get("Email")));
							bundle.putString("MemLoginID", String.valueOf(list.get(position).get("MemLoginID")));
							bundle.putString("Mobile", String.valueOf(list.get(position).get("mobile")));
							bundle.putString("AddressCode", String.valueOf(list.get(position).get("addresscode")));
							bundle.putString("Postalcode", String.valueOf(list.get(position).get("Postalcode")));
							intent.putExtra("addressdetail", list.get(position).get("addressdetail"));
							intent.putExtras(bundle);
							// The result is set before finish() so the caller receives RESULT_OK.
							// The request that marks this address as default is queued afterwards,
							// and its reply is ignored.
							setResult(RESULT_OK, intent);
							finish();
							GetHttpgUpdateadress(String.valueOf(list.get(position).get("guid")));
						}
					});
				}else{
					adapter = new MyAdapter();
					listview.setAdapter(adapter);
				}
				registerForContextMenu(listview);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initLayout needs the content view set first, because it looks up the back and more
		// views.
		setContentView(R.layout.delivery_address2);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		SCREEN_WIDTH = dm.widthPixels;
		initLayout();
		httpget = new HttpConn();
		list=new ArrayList<Map<String,String>>();
		mContext=this;
		user=new UserEntity(mContext);
		pBar = new Dialog(mContext, R.style.dialog);
		pBar.setContentView(R.layout.progress);
		// The dialog stays up until the fetch's response or error listener dismisses it.
		pBar.show();
		// The queue must exist before onResume, which runs after onCreate and sends the first
		// request.
		quest = Volley.newRequestQueue(mContext);
		
	}
	@Override
	protected void onResume() {
		// Runs on first start and again whenever a launched screen such as DeliveryProvince or
		// DeliveryUpdate returns, so the list is refetched after any edit.
		GetHttpgShenadress();
		super.onResume();
	}
	/**
	 * 获取收货地址
	 */
	private void GetHttpgShenadress() {
		// GET request whose path ends with the login name. Volley delivers both listeners on the
		// main thread.
		getShenadress_task = new JsonObjectRequest("http://mall.example/api/address/"+user.getUsername(), null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject mresponse) {
						if (pBar != null) {
							pBar.dismiss();
						}
						// Clearing first stops repeated resumes from appending duplicate rows.
						list.clear();
						// A missing or empty "AddressList" array leaves the list empty, and
						// message 0 is sent instead of 1.
						JSONArray array = mresponse.optJSONArray("AddressList");
						for (int i = 0; array != null && i < array.length(); i++) {
							JSONObject m = array.optJSONObject(i);
							map = new HashMap<String, String>();
							// optString yields "" for a missing field, so every key below is
							// present with a non-null value.
							map.put("IsDefault",m.optString("IsDefault"));
							map.put("name",m.optString("NAME"));
							map.put("mobile",m.optString("Mobile"));
							map.put("Postalcode",m.optString("Postalcode"));
							map.put("MemLoginID",m.optString("MemLoginID"));
							map.put("Tel",m.optString("Tel"));
							map.put("AddressValue",m.optString("AddressValue"));
							map.put("Email",m.optString("Email"));
							map.put("address",m.optString("Address"));
							// Drops commas from the area for display; for example, "North,East"
							// becomes "NorthEast".
							String s1=m.optString("Area").replaceAll(",", "");
							map.put("addressdetail", s1);
							map.put("addresscode",m.optString("AddressCode"));
							map.put("guid",m.optString("Guid"));
							list.add(map);
						}
						Message msg = Message.obtain();
						msg.what = list.isEmpty() ? 0 : 1;
						handler.sendMessage(msg);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// No message is sent on error, so the list and the empty notice keep their
						// previous state.
						error.printStackTrace();
						if (pBar != null) {
							pBar.dismiss();
						}
					}
				});
		quest.add(getShenadress_task);
	}
	/**
	 * 更新默认地址
	 */
	private void GetHttpgUpdateadress(String adressguid) {
		// Uses the same del path as the delete button, but with t=2 and the encoded login ID; it
		// is sent when an address is picked.
		getUpdateMoRen_task = new JsonObjectRequest("http://mall.example/api/address/del/"+adressguid+"?t=2&MemLoginID="+Uri.encode(user.getUsername()), null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject mresponse) {}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
					}
				});
		quest.add(getUpdateMoRen_task);
	}
	public void initLayout() {
		// The launching intent must carry extras; if getExtras() returned null, this line would
		// throw.
		source=getIntent().getExtras().getString("source");
		((LinearLayout)findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The back button and onBackPressed both report result code 2 and hand back the
				// launching intent unchanged.
				DeliveryAddress2.this.setResult(2, getIntent());
				finish();
			}
	});
		((Button)findViewById(R.id.more)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Request code 0; a newly added address appears through the onResume refetch, not
				// through onActivityResult.
				startActivityForResult(new Intent(getApplicationContext(),DeliveryProvince.class).putExtra("source", "DeliveryAddress1"), 0);
			}
		});
	}
	/*
	 * 返回
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode==1){
	    }else if(resultCode==2){
	    	new Intent(this, UserInfo.class);
	    }else if (requestCode==1&&resultCode==2){
	    	GetHttpgShenadress();
	    }
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public void onBackPressed() {
		// The result is set before finishing so it is delivered to the caller.
		DeliveryAddress2.this.setResult(2, getIntent());
		finish();
		super.onBackPressed();
	}
	/*
	 * 显示地址的最适配置
	 */
	class MyAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			// Reads the shared list live, so notifyDataSetChanged after a case 3 removal shrinks
			// the view.
			return list.size();
		}
		@Override
		public Object getItem(int arg0) {
			return null;
		}
		@Override
		public long getItemId(int arg0) {
			return 0;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view=convertView;
			// Row views are recycled. Every text and visibility is set on each bind, so a reused
			// default row does not carry its badge over to another row.
			if(view==null){
				view=LayoutInflater.from(getApplicationContext()).inflate(R.layout.delivery_item, parent, false);
			}
			String IsDefault=list.get(position).get("IsDefault");
			if(IsDefault!=null&&IsDefault.equals("1")){
				((TextView)view.findViewById(R.id.textView1)).setText(list.get(position).get("name"));
				((TextView)view.findViewById(R.id.textView3)).setVisibility(View.VISIBLE);
			}else{
				((TextView)view.findViewById(R.id.textView1)).setText(list.get(position).get("name"));
				((TextView)view.findViewById(R.id.textView3)).setVisibility(View.GONE);
			}
			((TextView)view.findViewById(R.id.textView2)).setText(list.get(position).get("Tel"));
			((TextView)view.findViewById(R.id.textView4)).setText(list.get(position).get("addressdetail"));
			((Button) view.findViewById(R.id.remove)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The guid is read when the button is tapped, using the position captured when
					// the row was bound.
					final String guid=list.get(position).get("guid");
					new Thread(){
						@Override
						public void run() {
							// getArray returns the response body directly, so the call runs on its
							// own thread. The outcome goes back through the handler.
							StringBuffer result=httpget.getArray("/api/address/del/"+guid+"?t=1&MemLoginID="+Uri.encode(user.getUsername()));
							try {
								Message msg = Message.obtain();
								// The "return" field becomes msg.obj, and case 3 treats only "201"
								// as success.
								msg.obj=new JSONObject(result.toString()).getString("return");
								msg.what = 3;
								// The tapped row's guid travels with the message, so the handler's
								// case 3 removes that row rather than a stale index.
								msg.getData().putString("guid", guid);
								handler.sendMessage(msg);
							} catch (JSONException e) {
								// A body that is not JSON or lacks "return" ends up here. The obj
								// is "" and no guid is set, so the handler shows the failure toast
								// and leaves the list alone.
								e.printStackTrace();
								Message msg = Message.obtain();
								msg.obj = "";
								msg.what = 3;
								handler.sendMessage(msg);
							}
						};
					}.start();
				}
			});
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent=new Intent(getApplicationContext(), DeliveryUpdate.class);
						// AddressValue must hold a comma before a "|". For example, with
						// "P,C,D|7", index is 3, ecity is "PC", jiedao is "D" and Temp is "P,C,D".
						// Without a comma or a "|", substring throws
						// StringIndexOutOfBoundsException.
						String ss1=list.get(position).get("AddressValue");
						int index=ss1.lastIndexOf(",");
						String ss3=ss1.substring(0, index).replaceAll(",", "");
						String ss4=ss1.substring(index, ss1.indexOf("|")).replaceAll(",", "");
						intent.putExtra("ecity", ss3);
						intent.putExtra("jiedao", ss4);
						intent.putExtra("Temp", ss1.substring(0, ss1.indexOf("|")));
						intent.putExtra("IsDefault", list.get(position).get("IsDefault"));
						intent.putExtra("Address", list.get(position).get("address"));
						intent.putExtra("NAME", list.get(position).get("name"));
						intent.putExtra("Mobile", list.get(position).get("mobile"));
						intent.putExtra("Postalcode", list.get(position).get("Postalcode"));
						intent.putExtra("Email", list.get(position).get("Email"));
						intent.putExtra("Guid", list.get(position).get("guid"));
						intent.putExtra("addresscode", list.get(position).get("addresscode"));
						intent.putExtra("addressdetail", list.get(position).get("addressdetail"));
						// Edits show up through the onResume refetch when DeliveryUpdate returns.
						startActivityForResult(intent, 0);
				}
			});
		return view;
		}
	}
	/*
	 * 显示地址的选择最适配置
	 */
	class MyAdapter2 extends BaseAdapter{
		@Override
		public int getCount() {
			return list.size();
		}
		@Override
		public Object getItem(int position) {
			// Returns the position itself, while every item ID is 0.
			return position;
		}
		@Override
		public long getItemId(int arg0) {
			return 0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view=convertView;
			if(view==null){
				view=LayoutInflater.from(getApplicationContext()).inflate(R.layout.delivery_item2, parent, false);
			}
			String IsDefault=list.get(position).get("IsDefault");
			// The checkbox appears only on the default row. INVISIBLE keeps its space so rows line
			// up, and these rows show the mobile number rather than Tel.
			if(IsDefault!=null&&IsDefault.equals("1")){
				((TextView)view.findViewById(R.id.textView1)).setText(list.get(position).get("name"));
				((TextView)view.findViewById(R.id.textView3)).setVisibility(View.VISIBLE);
				((CheckBox)view.findViewById(R.id.morenadress)).setVisibility(View.VISIBLE);
			}else{
				((TextView)view.findViewById(R.id.textView1)).setText(list.get(position).get("name"));
				((TextView)view.findViewById(R.id.textView3)).setVisibility(View.GONE);
				((CheckBox)view.findViewById(R.id.morenadress)).setVisibility(View.INVISIBLE);
			}
			((TextView)view.findViewById(R.id.textView2)).setText(list.get(position).get("mobile"));
			((TextView)view.findViewById(R.id.textView4)).setText(list.get(position).get("addressdetail"));
		 return view;
		}
	}
	/**
	 * Opens DeliveryUpdate from a swipe row's front view, splitting AddressValue the same way as
	 * MyAdapter's row click but without the "Temp" extra.
	 */
	class TestBaseSwipeListViewListener extends BaseSwipeListViewListener{
		@Override
		public void onClickFrontView(int position){
			super.onClickFrontView(position);
			Intent intent=new Intent(getApplicationContext(), DeliveryUpdate.class);
			String ss1=list.get(position).get("AddressValue");
			int index=ss1.lastIndexOf(",");
			String ss3=ss1.substring(0, index).replaceAll(",", "");
			String ss4=ss1.substring(index, ss1.indexOf("|")).replaceAll(",", "");
			intent.putExtra("ecity", ss3);
			intent.putExtra("jiedao", ss4);
			intent.putExtra("IsDefault", list.get(position).get("IsDefault"));
			intent.putExtra("Address", list.get(position).get("address"));
			intent.putExtra("NAME", list.get(position).get("name"));
			intent.putExtra("Mobile", list.get(position).get("mobile"));
			intent.putExtra("Postalcode", list.get(position).get("Postalcode"));
			intent.putExtra("Email", list.get(position).get("Email"));
			intent.putExtra("Guid", list.get(position).get("guid"));
			intent.putExtra("addresscode", list.get(position).get("addresscode"));
			intent.putExtra("addressdetail", list.get(position).get("addressdetail"));
			startActivityForResult(intent, 0);
		}
		
	}
}
