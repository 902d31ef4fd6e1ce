/*
 * Collects a new delivery address from a form, checks it, and posts it to the address endpoint on
 * a worker thread, with the outcome handed back through a main-thread Handler. The province, city
 * and area names, the region text, the region code and the region id all come from intent extras.
 * The region id drives a Volley request for that area's street list, which is shown in a
 * full-screen choice dialog. Confirming a street overwrites the region code, so the submitted
 * Addresscode is the street's Code once one is chosen. A server "return" of 201 closes the screen
 * with result code 1.
 */
package com.belritro.vinj9y;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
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
import com.caldenia.mall.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 *    收货地址
 *
 */
public class DeliveryEdit extends Activity {
	
	/**
	 * Street list inside the dialog; it is reassigned each time the dialog is built, and the
	 * adapter reads its checked positions to draw the check marks.
	 */
	private ListView JiedaoListview;
	/**
	 * Shows the chosen street; save compares its text literally with the placeholder to decide
	 * whether a street goes into Temp.
	 */
	TextView chocejiedao;
	private Button save;
	/**
	 * Region text shown in the city row; save treats it as required, so an empty extra blocks
	 * every submission.
	 */
	private String result = "";
	/**
	 * Sent as Addresscode; it starts as the intent's Code and is replaced by the street's Code
	 * when the street dialog is confirmed.
	 */
	private String code = "";
	/**
	 * Region id appended to the street-list URL.
	 */
	private String id = "";
	private HttpConn httpget = new HttpConn();
	private String nameshen, namecity, namearea; // 上一个页面的城市
	private UserEntity user;
	private String CityCode;
	private JsonObjectRequest getjiedao_task;
	/**
	 * Created in onCreate and stopped in onDestroy; the street requests go through it.
	 */
	private RequestQueue quest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.delivery_edit);
		// getExtras() returns null when no extras were passed, so this screen requires its
		// launcher to supply result, Code and id.
		result = getIntent().getExtras().getString("result");
		code = getIntent().getExtras().getString("Code");
		id = getIntent().getExtras().getString("id");
		// The queue must exist before initLayout wires the street row, because a tap enqueues a
		// request on it.
		quest = Volley.newRequestQueue(DeliveryEdit.this);
		user = new UserEntity(DeliveryEdit.this);
		nameshen = getIntent().getStringExtra("nameshen");// 当前的城市名称（上一级获取的）
		namecity = getIntent().getStringExtra("namecity");
		namearea = getIntent().getStringExtra("namearea");
		// 键盘弹出时平移窗口
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		initLayout();
	}

	@Override
	protected void onDestroy() {
		// Stopping the queue halts its dispatchers, so no further street requests are processed
		// once the activity is gone.
		quest.stop();
		super.onDestroy();
	}

	public void initLayout() {
		save = (Button) findViewById(R.id.save);
		chocejiedao = (TextView) findViewById(R.id.chocejiedao);
		TextView e = (TextView) findViewById(R.id.ecity);
		e.setText(result);
		LinearLayout back = (LinearLayout) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DeliveryEdit.this.finish();
			}
		});
		LinearLayout linear2 = (LinearLayout) findViewById(R.id.linear2);
		linear2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap sends a fresh request, and each response builds a new dialog.
				getJieDao();
			}
		});
		Button save = (Button) findViewById(R.id.save);
		save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				// Fields are read when save is clicked, so the request carries what is on screen
				// at that moment.
				final String name = ((EditText) findViewById(R.id.ename)).getText()
						.toString();
				final String mobile = ((EditText) findViewById(R.id.emobile))
						.getText().toString();
				final String address = ((EditText) findViewById(R.id.eaddress))
						.getText().toString();
				final String postcode = ((EditText) findViewById(R.id.ecode))
						.getText().toString();
				final String email = ((EditText) findViewById(R.id.eemail)).getText()
						.toString();
				String AddressValue = ((TextView) findViewById(R.id.ecity))
						.getText().toString();
				String Temp = "";//街道
				// With no street chosen the placeholder is still showing, so Temp ends in a bare
				// comma: province P, city C and area A give "P,C,A,", and street S gives
				// "P,C,A,S".
				if (chocejiedao.getText().toString().equals("请选择街道")) {
					Temp = nameshen+ "," + namecity + "," + namearea + ",";
				}else {
					Temp = nameshen+ "," + namecity + "," + namearea+ ","+chocejiedao.getText().toString();
				}
				
				Boolean isdefalut = ((CheckBox) findViewById(R.id.isdefault)).isChecked();
				String isdefalut1;
				// IsDefault is sent as the string "1" or "0".
				if (isdefalut) {
					isdefalut1 = "1";
				} else {
					isdefalut1 = "0";
				}

				final String email_zhengze = "^([a-zA-Z0-9_\\.\\-])+\\@(([a-zA-Z0-9\\-])+\\.)+([a-zA-Z0-9]{2,4})+$";
				// Eleven digits starting 13x, 15x without 154, or 18x; "13812345678" matches and
				// "15412345678" does not.
				final String mobile_zhengze = "^((13[0-9])|(15[^4,\\D])|(18[0,0-9]))\\d{8}$";
				// Name, mobile, region text and street address are required; postcode and email
				// may stay empty.
				if (name.length() <= 0 || mobile.length() <= 0
						|| AddressValue.length() <= 0 || address.length() <= 0) {
					Toast toast = Toast.makeText(getApplicationContext(),
							"请输入必填信息", Toast.LENGTH_SHORT);
					toast.show();
				} else {
					// The mobile format is checked first, so every branch below starts from a
					// number that already matched the pattern.
					if (!isMobileNO(mobile)) {
						Toast toast = Toast.makeText(getApplicationContext(),
								"请输入正确的手机号", Toast.LENGTH_SHORT);
						toast.show();

					} else if (code.length() > 0 || email.length() > 0) {
						// This checks length only: an empty postcode passes, "12345" is rejected,
						// and any text of six or more characters passes.
						if (postcode.length() > 0 && postcode.length() < 6) {
							Toast toast = Toast.makeText(getApplicationContext(),
									"请输入正确的邮编", Toast.LENGTH_SHORT);
							toast.show();
						} else if (email.length() > 0
								&& !email.matches(email_zhengze)) {
							Toast toast = Toast.makeText(getApplicationContext(),
									"请输入正确的邮箱", Toast.LENGTH_SHORT);
							toast.show();
						} else if (mobile.length() > 0
								&& !mobile.matches(mobile_zhengze)) {
							Toast toast = Toast.makeText(getApplicationContext(),
									"请输入正确的号码", Toast.LENGTH_SHORT);
							toast.show();
						} else if (!name.matches("^[\u4e00-\u9fa5]{2,10}$")) {
							Toast toast = Toast.makeText(getApplicationContext(),
									"收货姓名必须为2-10个字的汉字", Toast.LENGTH_SHORT);
							toast.show();
						}  else {
							// 添加操作
							final String isDefault=isdefalut1;
							final String temp=Temp;
							// The post runs off the main thread, and its result goes back through
							// handler, because the toast and finish must run on the UI thread.
							new Thread() {
								public void run() {
									try {
										// Name, address, postcode, user name and Temp are
										// URL-encoded as UTF-8, while email, mobile, code and
										// isDefault go in as typed; the mobile number is sent as
										// both Mobile and Tel.
										StringBuffer url = httpget
												.postArray(
												"/api/address/",
												"NAME="
														+ URLEncoder.encode(
																name, "utf-8")
														+ "&Email="
														+ email
														+ "&Address="
														+ URLEncoder.encode(
																address, "utf-8")
														+ "&Mobile="
														+ mobile
														+ "&Tel="
														+ mobile
														+ "&Postalcode="
														+ URLEncoder.encode(
																postcode, "utf-8")
														+ "&Addresscode="
														+ code
														+ "&MemLoginID="
														+ URLEncoder.encode(
																user.getUsername(), "utf-8")
														+ "&IsDefault="
														+ isDefault
														+ "&Temp="
														+ URLEncoder.encode(
																temp, "utf-8"));

										// Only the response's "return" value is forwarded; on an
										// encoding or JSON exception no message is sent, so the
										// user sees no toast.
										Message msg = Message.obtain();
										JSONObject json = new JSONObject(url
												.toString());
										msg.obj = new String(json
												.getString("return"));
										handler.sendMessage(msg);
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									} catch (JSONException e) {
										e.printStackTrace();
									}
								};
							}.start();
						}

					} else {
						 // Reached when both the region code and the email are empty; only the
						 // name rule is checked before the same request is sent.
						 if (!name.matches("^[\u4e00-\u9fa5]{2,10}$")) {
								Toast toast = Toast.makeText(getApplicationContext(),
										"收货姓名必须为2-10个字的汉字", Toast.LENGTH_SHORT);
								toast.show();
							}  else {
							// 添加操作
							final String isDefault=isdefalut1;
							final String temp=Temp;
							new Thread() {
								public void run() {
									try {
										StringBuffer url = httpget
												.postArray(
														"/api/address/",
														"NAME="
																+ URLEncoder.encode(
																		name, "utf-8")
																+ "&Email="
																+ email
																+ "&Address="
																+ URLEncoder.encode(
																		address, "utf-8")
																+ "&Mobile="
																+ mobile
																+ "&Tel="
																+ mobile
																+ "&Postalcode="
																+ URLEncoder.encode(
																		postcode, "utf-8")
																+ "&Addresscode="
																+ code
																+ "&MemLoginID="
																+ URLEncoder.encode(
																		user.getUsername(), "utf-8")
																+ "&IsDefault="
																+ isDefault
																+ "&Temp="
																+ URLEncoder.encode(
																		temp, "utf-8"));

										Message msg = Message.obtain();
										JSONObject json = new JSONObject(url
												.toString());
										msg.obj = new String(json
												.getString("return"));
										handler.sendMessage(msg);
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									} catch (JSONException e) {
										e.printStackTrace();
									}
								};
							}.start();
						}

					}
				}
			}
		});
	}

	/**
	 * Created during construction on the main thread, so handleMessage runs on the UI thread; the
	 * string "201" counts as success and any other value as failure.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.obj.equals("201")) {
				 Log.i("log","------------log---");
				Toast toast = Toast.makeText(getApplicationContext(), "添加成功",
						Toast.LENGTH_SHORT);
				toast.show();
				// Result code 1 hands the launching intent back to the caller unchanged.
				setResult(1, DeliveryEdit.this.getIntent());
				DeliveryEdit.this.finish();
			} else {
				Toast toast = Toast.makeText(getApplicationContext(), "添加失败",
						Toast.LENGTH_SHORT);
				toast.show();
			}
			super.handleMessage(msg);
		}
	};

	// 验证手机号
	public static boolean isMobileNO(String mobiles) {
		// Same pattern as mobile_zhengze, compiled again on every call.
		Pattern p = Pattern
				.compile("^((13[0-9])|(15[^4,\\D])|(18[0,0-9]))\\d{8}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}
	
	
	/**
	 * Requests the child regions of id, maps each RegionList entry to name, id and Code keys, and
	 * opens the choice dialog from the response callback, which Volley delivers on the main
	 * thread. An error is only logged, so no dialog appears.
	 */
	public void getJieDao(){
		 
		 getjiedao_task = new JsonObjectRequest(
				 "http://mall.example/api/region/"+id, 
	                 null,
				 new Response.Listener<JSONObject>() {
					

					@Override
					public void onResponse(JSONObject response) {
						
						
						JSONArray list = response.optJSONArray("RegionList");
						List<Map<String, String>> data = new ArrayList<Map<String, String>>();
						
						for (int i=0;i<list.length();i++) {
							JSONObject item = list.optJSONObject(i);
							Map<String, String> map = new HashMap<String, String>();
							map.put("name", item.optString("Name"));
							map.put("id", item.optString("ID"));
							map.put("Code", item.optString("Code"));
							data.add(map);
						}
						getJieDaoDialog(data);

					}
					
				},new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
					}
				});
		 quest.add(getjiedao_task);
	 }
	/**
	 * Builds a title-less dialog that fills the window and lists the streets; confirming copies
	 * the checked row's Code and name into this activity.
	 */
	void getJieDaoDialog(final List<Map<String, String>> list){
		final Dialog dialog = new Dialog(DeliveryEdit.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = LayoutInflater.from(DeliveryEdit.this).inflate(R.layout.street, null);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
        lp.height = WindowManager.LayoutParams.MATCH_PARENT; // 高度
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        dialogWindow.setAttributes(lp);
		dialog.setContentView(view);
		JiedaoListview = (ListView) view.findViewById(R.id.mmlistView);
		JiedaoListview.setItemChecked(0, true);
		JiedaoListview.setAdapter(new MyjiedaoPositionadapter(DeliveryEdit.this, list));
		JiedaoListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,long rowId) {
				// Marks the tapped row as checked; the adapter reads the checked positions when
				// rows are drawn.
				JiedaoListview.setItemChecked(position, true);
			}

		});
		Button cancel = (Button) view.findViewById(R.id.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		Button quren = (Button) view.findViewById(R.id.quren);
		quren.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the selection is read; the ListView object stays
				// reachable through JiedaoListview.
				dialog.dismiss();
				// -1 means no row is checked, and then code and the street label keep their
				// earlier values.
				if (JiedaoListview.getCheckedItemPosition() != -1) {
					code = list.get(JiedaoListview.getCheckedItemPosition()).get("Code").toString();
					chocejiedao.setText(list.get(JiedaoListview.getCheckedItemPosition()).get("name").toString());
				}
				
			}
		});
		dialog.show();

	}

	/**
	 * Row adapter for the street dialog; getItem and getItemId both return the position, and each
	 * row's check mark follows JiedaoListview's checked positions.
	 */
	public class MyjiedaoPositionadapter extends BaseAdapter {

		private List<Map<String, String>> data;
		private LayoutInflater inflate;
		Context context;
		public MyjiedaoPositionadapter(Context c, List<Map<String, String>> items) {
			this.data = items;
			this.inflate = LayoutInflater.from(c);
			context = c;
		}

		@Override
		public int getCount() {
			return data == null ? 0 : data.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflate.inflate(R.layout.streetitem, null);
				holder.mText = (TextView) convertView.findViewById(R.id.jiedaoname);
				holder.ischeck = (TextView) convertView.findViewById(R.id.ischeck);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.mText.setText(data.get(position).get("name"));
			// getCheckedItemPositions can return null, depending on the list's choice mode; when
			// it is null or empty, the row's check background is left as it was.
			SparseBooleanArray SparseBooleanArray = JiedaoListview.getCheckedItemPositions();
			if (SparseBooleanArray != null && SparseBooleanArray.size() > 0) {
				boolean isChecked = SparseBooleanArray.get(position);
			    
				if (isChecked) {
					holder.ischeck.setBackgroundResource(R.drawable.check_box_on);
				} else {
					holder.ischeck.setBackgroundResource(R.drawable.chenck_box_off);
				}
			}
			return convertView;
		}
	}

	/**
	 * Caches a row's two text views in the row's tag so recycled rows skip findViewById.
	 */
	private class ViewHolder {
		TextView mText;
		TextView ischeck;
	}
	
	// 设置邮箱规则
			public static boolean isEmail(String email) {
				String str = "^\\w+@\\w+\\.(\\w{2,3}|\\w{2,3}\\.\\w{2,3})$";
				Pattern p = Pattern.compile(str);
				Matcher m = p.matcher(email);
				return m.matches();
			}
	/**
	 * On every layout pass, when more than 100 px below the visible frame is hidden, this is taken
	 * as the keyboard being open and root is scrolled so that scrollToView's bottom meets the
	 * visible bottom. For example, with the view at y=900, height 100 and rect.bottom 700, it
	 * scrolls by 300; otherwise the scroll goes back to 0.
	 */
	private void  controlKeyboardLayout(final View root,final View scrollToView)
	{
		
		root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				
				Rect rect = new Rect();
				//获取root在窗体的可视区域
			    root.getWindowVisibleDisplayFrame(rect);
			  //若不可视区域高度大于100，则键盘显示
			  if(root.getRootView().getHeight()-rect.bottom>100){
			    //获取scrollToView在窗体的坐标,location[0]为x坐标，location[1]为y坐标
			     int[]  location=new int[2];
			     scrollToView.getLocationInWindow(location);
			    //计算root滚动高度，使scrollToView在可见区域
			    int srollHeight=(location[1]+scrollToView.getHeight())-rect.bottom;
			    root.scrollTo(0, srollHeight);
			    }else{
			    //键盘隐藏
			    root.scrollTo(0, 0);
			    }
				
			}
		});
	}
}
