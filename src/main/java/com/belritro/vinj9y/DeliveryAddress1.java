/*
 * Shows the signed-in user's saved delivery addresses and lets them be picked, edited or deleted.
 * Each onResume fetches the address list as JSON through a Volley queue and rebuilds the shared
 * list of string maps that both adapters and all click handlers read. Results reach the UI through
 * the Handler: message 0 shows the empty notice and message 1 binds the list. The "source" extra
 * picks the mode: coming from PlaceanorderActivity, a tapped row is returned to the caller;
 * otherwise a swipe list offers edit and delete. Deletes run on a plain thread through HttpConn
 * and post message 3 back to the Handler.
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
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.fortysevendeg.swipelistview.BaseSwipeListViewListener;
import com.fortysevendeg.swipelistview.SwipeListView;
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

public class DeliveryAddress1 extends Activity{
	private HttpConn httpget=new HttpConn();
JSONArray datalist;
/**
 * One map per address, in server order; rebuilt on every fetch and trimmed by deletes, so row
 * positions index straight into it.
 */
private List<Map<String,String>> list=new  ArrayList<Map<String,String>>();
MyAdapter adapter;
private Context mContext;
private UserEntity user;
private Dialog pBar;
/**
 * Reassigned for each parsed address; only the latest map stays referenced here.
 */
private Map<String,String> map;
private String source="";
private int deleteposition=0;
private JsonObjectRequest getShenadress_task;
private RequestQueue quest;
/**
 * Screen width in pixels; the Handler uses it to size the swipe offset.
 */
private float SCREEN_WIDTH = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initLayout runs before mContext and user are set and reads the "source" extra, so the
		// launching Intent must carry extras. The progress dialog shown here is dismissed by the
		// fetch callback or by Handler message 0 or 1. The queue exists before onResume issues the
		// first request.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.delivery_address);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		SCREEN_WIDTH = dm.widthPixels;
		initLayout();
		mContext=this;
		user = new UserEntity(mContext);
		pBar=new Dialog(mContext,R.style.dialog);
		pBar.setContentView(R.layout.progress);		
		pBar.show();
		quest=Volley.newRequestQueue(mContext);
		
	}
	 
	@Override
protected void onResume() {
		// Refetching on every resume refreshes the list after returning from the edit or add
		// screens.
		GetHttpgShenadress();
		super.onResume();
	}
	/**
	 * GETs the address list for the current username. On success each AddressList entry becomes
	 * one map, then message 1 (or 0 when nothing was parsed) goes to the Handler; a network or
	 * parse error also sends 0.
	 */
	private void GetHttpgShenadress(){
		
		String url ="http://api.shop.example/api/address/"+user.getUsername();
		getShenadress_task =new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject mresponse) {
				
				if(pBar!=null)
				pBar.dismiss();
				// Clearing first keeps repeated fetches from duplicating rows.
				list.clear();
				JSONArray array= mresponse.optJSONArray("AddressList");
				// A missing AddressList array leaves the list empty, which leads to message 0.
				for(int i=0;array!=null&&i<array.length();i++){
					JSONObject m=array.optJSONObject(i);
					map=new HashMap<String,String>();
			          map.put("IsDefault",m.optString("IsDefault"));
					  map.put("name", m.optString("NAME"));
					  map.put("mobile",  m.optString("Mobile"));
					  map.put("Postalcode",  m.optString("Postalcode"));
					  map.put("MemLoginID",  m.optString("MemLoginID"));
					  map.put("Tel",  m.optString("Tel"));
					  map.put("AddressValue", m.optString("AddressValue"));
					  map.put("Email",  m.optString("Email"));
					 map.put("address",  m.optString("Address"));
					  // Commas in Area are stripped for display, e.g. "A,B,C" becomes "ABC".
					  String s1=m.optString("Area").replaceAll(",", "");
					  map.put("addressdetail",	      s1);			
					  map.put("addresscode",	      m.optString("AddressCode"));
					  map.put("guid",  m.optString("Guid")); 
					  list.add(map);
				}				
				Message msg=Message.obtain();
				msg.what=list.isEmpty()?0:1;
				 
				handler.sendMessage(msg);
			}            
		},new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				error.printStackTrace();
				handler.sendEmptyMessage(0);
			}	
		});	
		quest.add(getShenadress_task);	
	}
	private JsonObjectRequest getUpdateMoRen_task;
	/**
	 * Sends a request on the address "del" path with t=2 for the chosen guid, the t=1 variant
	 * being the row delete. The response is ignored and errors are only logged.
	 */
	private void GetHttpgUpdateadress(String adressguid)
	{
		String url ="http://api.shop.example/api/address/del/" + adressguid + "?t=2&MemLoginID=" +Uri.encode(user.getUsername());
		getUpdateMoRen_task =new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject mresponse) {
				
			}            
		},new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				error.printStackTrace();
			}	
		});	
		quest.add(getUpdateMoRen_task);	
	}
	
	public void initLayout(){
		// Decides in Handler case 1 which adapter and listeners are used.
		source= getIntent().getExtras().getString("source");
		LinearLayout back=(LinearLayout)findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Result code 2 is sent back whether the screen is left through this button or the
				// back key.
				setResult(2, getIntent());
				finish();
			}});
		Button btMore=(Button)findViewById(R.id.more);
		btMore.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Starts the flow for adding a new address; the list reloads in onResume on
				// return.
				startActivityForResult(new Intent(getApplicationContext(),DeliveryProvince.class).putExtra("source", "DeliveryAddress1"),0);
			}});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if(resultCode == 1){
			
		}else if(resultCode == 2){
			Intent intent = new Intent(this, UserInfo.class);
		}else if(requestCode == 1 && resultCode == 2){
			GetHttpgShenadress();
		}else{
			
		} 
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public void onBackPressed() {
		setResult(2, getIntent());
		finish();
		super.onBackPressed();
	}
	/**
	 * Row adapter for the edit mode, with a delete button and a click-to-edit handler on each row.
	 */
	class MyAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return list.size();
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
		public View getView(final int position,  View view , ViewGroup parent) {
			// Recycles the row view when the list passes one in; every field is reset below so
			// stale values from another row don't show.
			if (view ==null )
			{
				view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.delivery_item, parent,false);				
			}
			String IsDefault= list.get(position).get("IsDefault");
			// Only IsDefault "1" shows the default marker; a null or any other value hides it.
			if(IsDefault!=null&&IsDefault.equals("1")){
				((TextView)view.findViewById(R.id.textView1)).setText(list.get(position).get("name"));
				//将默认地址中隐藏的移除
				((TextView)view.findViewById(R.id.textView3)).setVisibility(View.VISIBLE);
			}else{
				((TextView)view.findViewById(R.id.textView1)).setText(list.get(position).get("name"));
				((TextView)view.findViewById(R.id.textView3)).setVisibility(View.GONE);
			}		
			((TextView)view.findViewById(R.id.textView2)).setText(list.get(position).get("Tel"));
			((TextView)view.findViewById(R.id.textView4)).setText(list.get(position).get("addressdetail"));
			((Button)view.findViewById(R.id.remove)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The guid is read when the button is tapped, so it matches the row as it is
					// at that moment.
					final String guid = list.get(position).get("guid");
					// The blocking HttpConn call runs off the main thread; the outcome goes back
					// to the Handler as message 3 carrying the server's "return" value and the
					// guid.
					new Thread(){
						public void run() {
							StringBuffer result =
									httpget.getArray
									("/api/address/del/"+guid + "?t=1&MemLoginID="
									+ Uri.encode(user.getUsername()));
									try {
										Message msg=Message.obtain();
										JSONObject js=new JSONObject(result.toString());
										msg.obj=js.getString("return");
										msg.what=3;	
										Bundle data=new Bundle();
										data.putString("guid", guid);
										msg.setData(data);
										handler.sendMessage(msg);
									} catch (JSONException e) {
										e.printStackTrace();
										// Unparseable reply sends an empty string, so case 3 shows
										// the failure toast.
										handler.sendMessage(handler.obtainMessage(3, ""));
									}
						};
					}.start();
				}
			});
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the edit screen with the row's fields.
					Intent intent=new Intent(getApplicationContext(),DeliveryUpdate.class);				
					String ss1=list.get(position).get("AddressValue");
					// AddressValue is split around its last comma before the "|". Example:
					// "A,B,C,D|X" gives ecity "ABC", jiedao "D" (leading comma removed) and Temp
					// "A,B,C,D". It needs at least one comma and a "|" after it.
					int index=ss1.lastIndexOf(",");
					String ss3=ss1.substring(0, index);
					ss3=ss3.replaceAll(",", "");					
					String s2=ss1.substring(index, ss1.indexOf("|"));
					String ss4=s2.replaceAll(",", "");
					intent.putExtra("ecity", ss3);
					intent.putExtra("jiedao", ss4);
					intent.putExtra("Temp", ss1.substring(0, ss1.indexOf("|")));
					intent.putExtra("IsDefault",  list.get(position).get("IsDefault"));  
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
			});
			return view;
		} 
	}
/**
 * Row adapter for selection mode: shows mobile instead of Tel and has no delete button. The
 * checkbox is INVISIBLE rather than GONE on non-default rows, so rows keep the same layout.
 */
class MyAdapter2 extends BaseAdapter{
	@Override
	public int getCount() {
		return list.size();
	}
	@Override
	public Object getItem(int position) {
		return position;
	}
	@Override
	public long getItemId(int position) {
		return 0;
	}
	@Override
	public View getView(int position,  View view , ViewGroup parent) {
		if (view == null )
		{
			view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.delivery_item2, parent,false);				
		}
		String IsDefault= list.get(position).get("IsDefault");
		if(IsDefault!=null&&IsDefault.equals("1")){
			((TextView)view.findViewById(R.id.textView1)).setText(list.get(position).get("name"));
			//将默认地址中隐藏的移除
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
	 * Created during activity construction on the main thread, so every message, including those
	 * from the delete thread, is handled there. It is the only place the list view is set up.
	 */
	Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Nothing to show: hide the progress dialog and show the empty notice.
			case 0:
				pBar.dismiss();
				((TextView)findViewById(R.id.nocontent)).setVisibility(View.VISIBLE);
		    	break;
		    case 1:
				 pBar.dismiss();
				((TextView)findViewById(R.id.nocontent)).setVisibility(View.GONE);
			      listview = (SwipeListView) findViewById(R.id.listview);
				  // Swiping left stops 100 pixels short of the full width, leaving that strip of
				  // the row visible.
				  listview.setSwipeActionLeft((int)(SCREEN_WIDTH - 100)); 
				  title = (TextView)findViewById(R.id.title);
				// Selection mode when opened from the order screen; any other source gets the
				// swipe list with edit and delete.
				if(source.equals("PlaceanorderActivity")){
					title.setText("选择收货地址");
			      listview.setAdapter(new MyAdapter2());
				listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterView, View arg1,
							final int position, long arg3) {
						// Returns the tapped address to the caller as RESULT_OK extras.
						// String.valueOf turns a missing key into "null" rather than null.
						Intent intent=new Intent(getApplicationContext(),PlaceanorderActivity.class);
						 Bundle  xx=new Bundle ();
						 xx.putString("Tel", String.valueOf(list.get(position).get("Tel")));
						 xx.putString("NAME", String.valueOf(list.get(position).get("name")));
						 xx.putString("AddressValue", String.valueOf(list.get(position).get("AddressValue")));
						 xx.putString("Address", String.valueOf(list.get(position).get("address")));
						 xx.putString("Email", String.valueOf(list.get(position).get("Email")));
						 xx.putString("MemLoginID", String.valueOf(list.get(position).get("MemLoginID")));
						 xx.putString("Mobile", String.valueOf(list.get(position).get("mobile")));
						 xx.putString("AddressCode", String.valueOf(list.get(position).get("addresscode")));
						 xx.putString("Postalcode",String.valueOf(list.get(position).get("Postalcode"))); 
						 intent.putExtra("addressdetail", list.get(position).get("addressdetail"));
						 intent.putExtras(xx);
					  DeliveryAddress1.this.setResult(RESULT_OK, intent);
					  DeliveryAddress1.this.finish();
						 // Queued after finish(); finish only schedules the teardown, so the call
						 // still runs and the request still goes into the Volley queue.
						 GetHttpgUpdateadress(String.valueOf(list.get(position).get("guid")));
					}
				});
				}else{
				//2、创建 Adapter
				  adapter = new MyAdapter();
				//3、给ListView绑定Adapter
					listview.setAdapter(adapter);
			       //4、为ListView设置监听器
						listview.setSwipeListViewListener(new TestBaseSwipeListViewListener());
				}
				registerForContextMenu(listview);
		    	break;		    	
			case 2:
				// "201" in the message object counts as success; any other value shows the failure
				// toast.
				if(msg.obj.equals("201")){
					Toast.makeText(getApplicationContext(), "删除成功", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(getApplicationContext(), "删除失败", Toast.LENGTH_SHORT).show();
				}
				break;
			case 3://列表删除
				// Removes the first row whose guid matches rather than relying on a position,
				// because the list can change between tap and reply. The adapter field is only set
				// in edit mode, the only mode whose rows have a delete button.
				if(msg.obj.equals("201")){
					   String delguid=msg.getData().getString("guid");
					   for(int i=0;i<list.size();i++){
						   if(delguid!=null&&delguid.equals(list.get(i).get("guid"))){
							   list.remove(i);
							   break;
						   }
					   }
						adapter.notifyDataSetChanged();
						// Closes any swiped-open row so the rows after the removed one don't stay
						// shifted.
						listview.closeOpenedItems();
					Toast.makeText(getApplicationContext(), "删除成功", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(getApplicationContext(), "删除失败", Toast.LENGTH_SHORT).show();
				}
				break;	
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Front-view taps in edit mode open the edit screen, with a different AddressValue split from
	 * the row click handler.
	 */
	class TestBaseSwipeListViewListener extends BaseSwipeListViewListener {	   
		@Override
		public void onClickFrontView(int position) {
			super.onClickFrontView(position);
			Intent intent=new Intent(getApplicationContext(),DeliveryUpdate.class);
			String s1=list.get(position).get("AddressValue");
			// Everything before "|" is split on commas. Example: "A,B,C,D|X" gives ecity "ABC" and
			// jiedao "D". With only three parts jiedao keeps its placeholder, so at least three
			// parts and a "|" are required.
			String sa3=s1.substring(0, s1.indexOf("|"));
			s1=sa3.replaceAll(",", "");
			String[] ss=sa3.split(",");
			String ss4="请选择街道";
			if(ss.length>3){
				ss4=ss[3];
			}
			intent.putExtra("ecity",ss[0]+ss[1]+ss[2]);
			intent.putExtra("jiedao", ss4);
			intent.putExtra("Temp",sa3);
			intent.putExtra("IsDefault",  list.get(position).get("IsDefault"));  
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
	/**
	 * Assigned in Handler case 1; the delete path relies on it being set before any row can be
	 * removed.
	 */
	SwipeListView listview;
	private TextView title;
}
