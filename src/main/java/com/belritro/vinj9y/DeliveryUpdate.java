/*
 * Edits or deletes one saved delivery address whose values arrive as extras on the launching
 * Intent. onCreate reads the Guid, address code and default flag, then initLayout fills the form
 * from more extras and wires the click handlers. Picking a region starts DeliveryProvince, and
 * onActivityResult stores the new region id, code and text; only after that can getJieDao fetch
 * that region's streets for getJieDaoDialog, whose confirm button rewrites addresscode and Temp.
 * Save sends the form in a Volley GET, delete runs on a plain thread, and both report back through
 * handler with what 0 or 2.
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
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.belritro.menutree.UserEntity;
import com.belritro.util.HttpConn;
import com.caldenia.mall.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeliveryUpdate extends Activity {
	private HttpConn http = new HttpConn();
	private UserEntity user;
	/**
	 * Address identifier: appended to the delete path and sent as the id parameter on save.
	 */
	private static String Guid = "";
	/**
	 * Region id from the province picker; stays null until a region is chosen on this screen,
	 * which blocks the street picker.
	 */
	private String id = null;
	/**
	 * Sent as Addresscode on save; starts from the extra, is replaced by a region pick and then by
	 * a street pick.
	 */
	private String addresscode;
	TextView chocejiedao,ecity;
	EditText name,email,address,code,mobile;
	/**
	 * Region text sent as Temp on save; starts from the "Temp" extra, becomes the picked region
	 * text, then region text plus the street name.
	 */
	private static String Temp = "";
	/**
	 * Region text alone, kept so each street pick rebuilds Temp from it instead of appending to an
	 * earlier street name.
	 */
	private String regionTemp = "";
	private CheckBox isdefault;
	private String IsDefault;
	/**
	 * Volley queue created in onCreate and stopped in onDestroy; the click handlers use it only
	 * when tapped, after onCreate has finished.
	 */
	private RequestQueue quest;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.delivery_edit1);
		user = new UserEntity(this);
		// getExtras() must not be null, and IsDefault must be present because initLayout calls
		// equals on it.
		Guid = getIntent().getExtras().getString("Guid");
		addresscode = getIntent().getExtras().getString("addresscode");
		IsDefault = getIntent().getExtras().getString("IsDefault");
		initLayout();
		quest = Volley.newRequestQueue(this);
	}
	public void initLayout()
	{
		isdefault = (CheckBox) findViewById(R.id.isdefault);
		// Any value other than "1" leaves the box unchecked.
		if (IsDefault.equals("1")) {
			isdefault.setChecked(true);
		}else {
			isdefault.setChecked(false);
		}
		chocejiedao = (TextView) findViewById(R.id.chocejiedao);
		ecity = (TextView)findViewById(R.id.ecity);
		((TextView)findViewById(R.id.title)).setText("修改收货地址");
		String city = getIntent().getStringExtra("ecity");
		if (city!=null&&!"".equals(city)) {
			// Only the text before the first "|" is shown, e.g. "AreaA|12" shows "AreaA".
			if (city.contains("|")) {
				ecity.setText(getIntent().getStringExtra("ecity").substring(0, getIntent().getStringExtra("ecity").indexOf("|")));
			}else {
				ecity.setText(city);
			}
		}
		address=(EditText)findViewById(R.id.eaddress);
		name=(EditText)findViewById(R.id.ename);
		email=(EditText)findViewById(R.id.eemail);
		mobile=(EditText)findViewById(R.id.emobile);
		code=(EditText)findViewById(R.id.ecode);

		chocejiedao.setText(getIntent().getStringExtra("jiedao"));
		address.setText(getIntent().getStringExtra("Address"));
		
		name.setText(getIntent().getStringExtra("NAME"));
		mobile.setText(getIntent().getStringExtra("Mobile"));
		code.setText(getIntent().getStringExtra("Postalcode"));
		// Taken straight from the extra and later URL-encoded into the save request.
		Temp = getIntent().getStringExtra("Temp");
		email.setText(getIntent().getStringExtra("Email"));
		
		
		
		((LinearLayout) findViewById(R.id.back)).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	
			 ((LinearLayout)findViewById(R.id.linear1)).setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent=new Intent(DeliveryUpdate.this,DeliveryProvince.class);
						intent.putExtra("source", "DeliveryUpdate");
						// onActivityResult acts only when both the request code and the result
						// code are 70.
						startActivityForResult(intent, 70);
					}
				});
				
				
					((LinearLayout)findViewById(R.id.more)).setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// The delete call runs off the main thread and passes the "return"
							// value to handler with what 2; if the JSON cannot be parsed an empty
							// string is sent, so the failure message is shown.
							new Thread()
							{
								public void run() 
								{
									StringBuffer sb = http.getArray("/api/address/del/"+Guid+"?t=1&MemLoginID="+Uri.encode(user.getUsername()));
									try 
									{
										Message msg = Message.obtain();
										JSONObject json = new JSONObject(sb.toString());
										msg.obj=json.getString("return");
										msg.what = 2;
										handler.sendMessage(msg);
										
									} 
									catch (JSONException e)
									{
										e.printStackTrace();
										handler.obtainMessage(2, "").sendToTarget();
									}
								}	
							}.start();
						}
					});
					
					((LinearLayout)findViewById(R.id.linear2)).setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// id is only set by a region pick, so streets cannot be listed for the
							// address's original region.
							if (id==null) {
								 Toast.makeText(DeliveryUpdate.this, "请先修改地区!", Toast.LENGTH_LONG).show();
							}else {
								getJieDao();
							}
							
						}


					});
					
					 ((Button)findViewById(R.id.save)).setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							// Email, postcode, mobile, name and address are encoded with
							// Uri.encode and Temp with URLEncoder; the mobile number goes out as
							// both Mobile and Tel.
							String natext = name.getText().toString();
							String emtext = Uri.encode(email.getText().toString());
							String adtext = address.getText().toString();
							String codetext = Uri.encode(code.getText().toString());
							String motext = Uri.encode(mobile.getText().toString());
							String name= Uri.encode(natext,"UTF-8");
							String address = Uri.encode(adtext,"UTF-8");
							// The checkbox state at save time replaces the value from the extra.
							if (isdefault.isChecked()) {
								IsDefault="1";
							}else {
								IsDefault = "0";
							}
							
							try {
								String url = "http://shop.example/api/addressnew/?NAME="+name+"&Email="+emtext+"&Address="+address+"&Mobile="+motext+"&Tel="+motext+"&Postalcode="+codetext+"&Addresscode="+addresscode
										+"&MemLoginID="+Uri.encode(user.getUsername())+"&id="+Guid+"&IsDefault="+IsDefault+"&Temp="+URLEncoder.encode(Temp,"UTF-8");
								quest.add(new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

									@Override
									public void onResponse(String response) {
										// The response's "return" field becomes msg.obj; a parse
										// failure leaves "" so handler takes the failure branch.
										Message msg = Message.obtain();
										try {
											JSONObject json = new JSONObject(response.toString());
											msg.obj=json.getString("return");
										} catch (JSONException e) {
											e.printStackTrace();
											msg.obj = "";
										}
										msg.what = 0;
										handler.sendMessage(msg);
									}
								}, new Response.ErrorListener() {
									
									@Override
									public void onErrorResponse(VolleyError error) {
										error.printStackTrace();
										// Network or HTTP errors also send "" with what 0, so they
										// show the failure message.
										handler.obtainMessage(0, "").sendToTarget();
									}
								}));
							} catch (UnsupportedEncodingException e) {
								// In this case no request is queued and no message is shown.
								e.printStackTrace();
							}
							
						}
					});
					
	}
	 /**
	  * Built with the constructing thread's looper, so messages from the delete thread are handled
	  * on the UI thread, where toasts and finish can run.
	  */
	 Handler handler = new Handler()
	{
		 public void handleMessage(Message msg)
		 {
			 if(msg.what == 0)
			 {
				
				 // Only the exact string "201" counts as success.
				 if(msg.obj.equals("201")){
					 Toast.makeText(getApplicationContext(), "修改成功", Toast.LENGTH_SHORT).show();
					 
				// Returns the launching Intent with result code 2; its "address" extra is copied
				// from the original Address extra, not from the edited field.
				Intent intent = getIntent();
				intent.putExtra("address", getIntent().getStringExtra("Address"));
				setResult(2, intent);
				 finish();
				
				 }
				 else {
					 Toast.makeText(getApplicationContext(), "修改失败", Toast.LENGTH_SHORT).show();
				}
				
			 }
			 
			 if(msg.what == 2)
			 {
				
				// A successful delete finishes without setting a result.
				if(msg.obj.equals("201"))
				{
					Toast.makeText(getApplicationContext(), "删除成功", Toast.LENGTH_SHORT).show();
					DeliveryUpdate.this.finish();
				}else {
					Toast.makeText(getApplicationContext(), "删除失败", Toast.LENGTH_SHORT).show();
				}
			 }
		 }
	};
	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		//修改地址列表
				if(requestCode == 70&&resultCode == 70)
				{
						// The new region text fills both Temp and regionTemp, and the street label
						// is reset so a street of the new region can be chosen.
						Temp = data.getStringExtra("temp");
						regionTemp = Temp;
					chocejiedao.setText("请选择街道");
					addresscode = data.getStringExtra("idcode");
					id = data.getStringExtra("idupdate");
					ecity.setText(data.getStringExtra("adressupdate"));
				
				}
				
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	protected void onDestroy() {
		quest.stop();
		super.onDestroy();
	}
	
	private JsonObjectRequest getjiedao_task;
	private ListView JiedaoListview;

	public void getJieDao()
	{
	
		// With a null body this request is sent as GET.
		getjiedao_task = new JsonObjectRequest("http://shop.example/api/region/"+id, null, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				// Each RegionList entry becomes a map with keys "name" and "id"; optString turns
				// missing fields into empty strings.
				JSONArray jar = response.optJSONArray("RegionList");
				List<Map<String, String>> list = new ArrayList<Map<String,String>>();
				JSONObject jobj = null;
				Map<String, String> map = null;
				for (int i = 0; i < jar.length(); i++) {
					jobj = jar.optJSONObject(i);
					map = new HashMap<String, String>();
					map.put("name", jobj.optString("Name"));
					map.put("id", jobj.optString("ID"));
					list.add(map);
				}
				getJieDaoDialog(list);
			}
		}, new Response.ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError error) {
				// On error the failure is only logged and no dialog opens.
				error.printStackTrace();
				
			}
		});

		quest.add(getjiedao_task);
	}
	void getJieDaoDialog(final List<Map<String, String>> list) {
		// Full-screen, untitled dialog listing the streets; the confirm button copies the checked
		// row into the form fields.
		final Dialog dialog = new Dialog(DeliveryUpdate.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = LayoutInflater.from(DeliveryUpdate.this).inflate(
				R.layout.street, null);
		Window window = dialog.getWindow();
		LayoutParams lp = window.getAttributes();
		lp.width = LayoutParams.MATCH_PARENT;
		lp.height = LayoutParams.MATCH_PARENT;
		lp.gravity = Gravity.CENTER;
		// Removing the decor padding lets the MATCH_PARENT size fill the whole window.
		window.getDecorView().setPadding(0, 0, 0, 0);
		window.setAttributes(lp);
		dialog.setContentView(view);
		
		JiedaoListview = (ListView) view.findViewById(R.id.mmlistView);
		JiedaoListview.setItemChecked(0, true);
		JiedaoListview.setAdapter(new MyjiedaoPositionadapter(DeliveryUpdate.this, list));
		JiedaoListview.setOnItemClickListener(new OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long itemId) {
				// Marking the row checked also drives the check image that the adapter draws in
				// getView.
				JiedaoListview.setItemChecked(position, true);
			}
		});
		((Button) view.findViewById(R.id.cancel))
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();

					}
				});
		((Button) view.findViewById(R.id.quren))
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// getCheckedItemPosition returns -1 when no row is checked; then the form
						// is left as it was.
						if (JiedaoListview.getCheckedItemPosition()!=-1) {
							addresscode=list.get(JiedaoListview.getCheckedItemPosition())
									.get("id").toString();
							
							chocejiedao.setText(list.get(JiedaoListview.getCheckedItemPosition())
									.get("name").toString());
							// Temp is rebuilt from regionTemp, e.g. "RegionA" plus "StreetB" gives
							// "RegionAStreetB", so a second pick replaces the first street.
							Temp = regionTemp+list.get(JiedaoListview.getCheckedItemPosition())
									.get("name").toString();
						}

					}
				});
		dialog.show();
	}
	/**
	 * Adapter for the street rows: each row shows the map's "name" and a check image that reflects
	 * the list's checked positions.
	 */
	public class MyjiedaoPositionadapter extends BaseAdapter {

		private List<Map<String, String>> data;
		private LayoutInflater inflate;
		Context context;

		public MyjiedaoPositionadapter(Context context,
				List<Map<String, String>> data) {
			this.data = data;
			this.inflate = LayoutInflater.from(context);
			this.context = context;
		}

		@Override
		public int getCount() {
			return data == null ? 0 : data.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the row's map.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				// New rows are inflated once, and a ViewHolder caches their two views so recycled
				// rows skip findViewById.
				convertView = inflate.inflate(R.layout.streetitem, null);
				holder.mText = (TextView) convertView.findViewById(R.id.jiedaoname);
				holder.ischeck = (TextView)convertView.findViewById(R.id.ischeck);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.mText.setText(data.get(position).get("name"));
			
			// Reads checked positions from the activity's JiedaoListview field; when none are
			// checked the image keeps its inflated or recycled background.
			SparseBooleanArray checkitem = JiedaoListview
					.getCheckedItemPositions();
			if (checkitem != null && checkitem.size() > 0) {
				boolean iscolor = checkitem.get(position);
				if (iscolor) {					
					holder.ischeck.setBackgroundResource(R.drawable.check_box_on);			
				} else {					
					holder.ischeck.setBackgroundResource(R.drawable.chenck_box_off);					
				}
			}
			
			return convertView;
		}

	}

	/**
	 * Holds the name text and check-image views of one street row.
	 */
	private class ViewHolder {
		TextView mText;
		TextView ischeck;
	}
}
