/*
 * Shows the details of one order: a header with recipient, address and shop name, a footer whose
 * layout, times and buttons depend on the integer "type" extra, and between them a list of the
 * order's goods drawn by an inner adapter. InitViews runs once from onCreate and reads everything
 * from the launching Intent's extras, including the serializable "goodlist" of string maps. Footer
 * buttons open the refund, comment or payment screens, or send a cancel request through the Volley
 * queue created in onCreate and stopped in onDestroy. Each onResume checks connectivity. After the
 * footer is built, the type field is rewritten to 0 or 1 and from then on picks the adapter's row
 * layout.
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
import android.view.View.OnClickListener;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.caldenia.mall.R;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class OrderAll extends Activity {
/**
 * Holds the order state from the "type" extra while the footer is built, then the adapter's view
 * type after the remap in InitViews.
 */
private int type=0;
private ListView mListView;
private View footview;
private View headView;
private TextView shopname;
private TextView moneydetail;
private TextView money;
private TextView dingdanhao;
private TextView zhifufangshi;
private TextView xiadanshijian;
private TextView peisongfangshi;
private TextView peisongmoney;
private TextView jiaoyihao;
TextView title;
TextView title1;
private TextView chengjiaotime;
private TextView zhifushijian;
private TextView fahuoshijian;
private TextView qianshoushijian;
private String people,adress;
private TextView fukuantime;
private Button sqtc;
private Button ljpy;
/**
 * Goods of the order; the adapter reads goodname, price, count, guige and goodimgurl from each
 * map, and the comment screen receives the whole list.
 */
private List<Map<String,String>> datadetail;
 private DisplayImageOptions options;
 private JsonObjectRequest cancerOlder_task;
 /**
  * Created in onCreate before InitViews, so the cancel button always has a queue to add to;
  * stopped in onDestroy.
  */
 private RequestQueue quest;
 /**
  * Kept in a field so the dialog's own button listeners can dismiss it.
  */
 private Dialog dialog;
 private Dialog pBar;
 private LinearLayout mjzt;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_all);
		quest=Volley.newRequestQueue(OrderAll.this);
		InitViews();
	}
	/**
	 * Requires getExtras() to be non-null; every extra lookup below depends on it.
	 */
	private void InitViews(){
		headView=LayoutInflater.from(OrderAll.this).inflate(R.layout.ordertitle, null);
		people=getIntent().getExtras().getString("key6");
		adress=getIntent().getExtras().getString("key7");
		((TextView)headView.findViewById(R.id.people)).setText(people);
		((TextView)headView.findViewById(R.id.adress)).setText(adress);
		// If "goodlist" is absent this is null, and the adapter's getCount then returns 0, so only
		// the header and footer show.
		datadetail=(List<Map<String, String>>)getIntent().getSerializableExtra("goodlist");
		// Integer.parseInt throws NumberFormatException if "type" is missing or not numeric, which
		// aborts onCreate.
		type=Integer.parseInt(getIntent().getStringExtra("type"));
		mjzt=(LinearLayout)findViewById(R.id.mjzt);
		// State 0 hides this panel here, and states 1, 2 and 4 hide it below, so it stays visible
		// for 3 and for any other value.
		if(type==0){
			mjzt.setVisibility(View.GONE);
		}
		
		// States 1, 2 and 4 use orderfoot1, with a payment time, a refund button and ljpy; every
		// other value, including 0 and 3, falls to orderfoot with cancel and pay buttons.
		if (type == 1||type==4||type==2) {
			 footview = LayoutInflater.from(OrderAll.this).inflate(R.layout.orderfoot1, null);
			fukuantime=(TextView)footview.findViewById(R.id.fukuanshijian);
			fukuantime.setText(getIntent().getExtras().getString("key4"));
			ljpy=(Button)footview.findViewById(R.id.ljplay);
			 sqtc=(Button)footview.findViewById(R.id.sqtc);
			 // Passes Guid, shopid and money to the refund screen and finishes, so Back does not
			 // return to this order.
			 sqtc.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent intent=new Intent(OrderAll.this,ReturnGoodsandMoney.class);
					intent.putExtra("Guid", getIntent().getExtras().getString("Guid"));
					intent.putExtra("shopid", getIntent().getExtras().getString("shopid"));
					intent.putExtra("money", getIntent().getExtras().getString("money"));
					startActivity(intent);
					finish();
				}
			});
			chengjiaotime=(TextView)footview.findViewById(R.id.chenjiaoshijian);
			chengjiaotime.setVisibility(View.GONE);
			mjzt.setVisibility(View.GONE);
			// Per state: 1 hides refund, 2 turns ljpy into a comment button and shows an emptied
			// deal-time row, 4 hides ljpy.
			if (type==1) {
				sqtc.setVisibility(View.GONE);
			}
			if (type==2) {
				ljpy.setText("去评论");
				chengjiaotime.setVisibility(View.VISIBLE);
				chengjiaotime.setText("");
				ljpy.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						Intent commentIntent = new Intent(OrderAll.this, OrderCommentActivity.class);
						commentIntent.putExtra("ShopID", getIntent().getExtras().getString("ShopID"));
						commentIntent.putExtra("ShopLoginid", getIntent().getExtras().getString("ShopLoginid"));
						commentIntent.putExtra("ShopName", getIntent().getExtras().getString("ShopName"));
						commentIntent.putExtra("OrderGuid", getIntent().getExtras().getString("OrderGuid"));
						commentIntent.putExtra("goodlist", (Serializable)datadetail);
						startActivity(commentIntent);
						finish();
					}
				});
			}
			if (type==4) {
				ljpy.setVisibility(View.GONE);
			}
		}else {
			// Payment time, payment method and deal time start hidden; only state 3 reveals and
			// fills them below.
			footview = LayoutInflater.from(OrderAll.this).inflate(R.layout.orderfoot, null);
			 chengjiaotime=(TextView)footview.findViewById(R.id.chengjiaoshijian);
			 chengjiaotime.setVisibility(View.GONE);
			 zhifushijian=(TextView)footview.findViewById(R.id.zhifushijian);
			 zhifushijian.setVisibility(View.GONE);
			 zhifufangshi=(TextView)footview.findViewById(R.id.zhifufangshi);
			 zhifufangshi.setVisibility(View.GONE);
			 ((Button)footview.findViewById(R.id.cancelorder)).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
				// Cancels by the "Guid" extra; the screen closes only if the server reports
				// success.
				getCancerOlder(getIntent().getExtras().getString("Guid"));	
				}});
			 ((Button)footview.findViewById(R.id.ljplay)).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent intent=new Intent(OrderAll.this,PaymentActivity.class);
					String ordernumbler=getIntent().getExtras().getString("key1");
					// Drops the first four characters of the key1 order number, e.g. "ABCD1234"
					// becomes "1234"; a value shorter than four characters throws
					// StringIndexOutOfBoundsException.
					intent.putExtra("AllTradeID", ordernumbler.substring(4, ordernumbler.length()));
					intent.putExtra("source", "AllordersActivity");
					intent.putExtra("money",getIntent().getExtras().getString("money"));
					// This screen stays open under the payment screen, unlike the refund and
					// comment paths, which finish.
					startActivity(intent);
				}

			
			});
			// State 3 removes both buttons and fills payment, deal, shipping and receipt times
			// from keys 4, 5, 11 and 12.
			if (type==3) {
				((Button)footview.findViewById(R.id.ljplay)).setVisibility(View.GONE);
				((Button)footview.findViewById(R.id.cancelorder)).setVisibility(View.GONE);
				zhifushijian.setVisibility(View.VISIBLE);
				zhifufangshi.setVisibility(View.VISIBLE);
				 chengjiaotime=(TextView)footview.findViewById(R.id.chengjiaoshijian);
				 chengjiaotime.setVisibility(View.VISIBLE);
				 fahuoshijian=(TextView)footview.findViewById(R.id.fahuoshijian);
				 qianshoushijian=(TextView)footview.findViewById(R.id.qianshoushijian);
				 zhifushijian.setText(getIntent().getExtras().getString("key4"));
				 chengjiaotime.setText(getIntent().getExtras().getString("key5"));
				 zhifufangshi.setText(getIntent().getExtras().getString("key2"));
				 fahuoshijian.setText(getIntent().getExtras().getString("key11"));
				 qianshoushijian.setText(getIntent().getExtras().getString("key12"));
			}
			
			
		}
	
		// From here on type selects the adapter's row layout: 0 = ordercommon1, 1 = ordercommon
		if(type==1||type==4){
			// Remap example: 1 or 4 becomes 0 (rows with a sqtc button); 0, 2, 3 or anything else
			// becomes 1.
			type=0;
		}else {
			type=1;
		}
		shopname=(TextView)headView.findViewById(R.id.shopname);
		 moneydetail=(TextView)footview.findViewById(R.id.moneydetail);
		 money=(TextView)footview.findViewById(R.id.money);
		 dingdanhao=(TextView)footview.findViewById(R.id.dingdanhao);
		 // Looked up again because the orderfoot1 branch never assigned this field.
		 zhifufangshi=(TextView)footview.findViewById(R.id.zhifufangshi);
		 xiadanshijian=(TextView)footview.findViewById(R.id.xiadanshijian);
		 peisongmoney=(TextView)footview.findViewById(R.id.peisongmoney);
		 peisongfangshi=(TextView)footview.findViewById(R.id.peisongfangshi);
		 jiaoyihao=(TextView)footview.findViewById(R.id.jiaoyihao);
		 mListView=(ListView)findViewById(R.id.listview);
		 shopname.setText(getIntent().getExtras().getString("shopname"));
		 title1=(TextView)findViewById(R.id.title1);
		 title1.setText(getIntent().getStringExtra("title"));
		 dingdanhao.setText(getIntent().getExtras().getString("key1"));
		 zhifufangshi.setText(getIntent().getExtras().getString("key2"));
		 xiadanshijian.setText(getIntent().getExtras().getString("key3"));
		 peisongmoney.setText(getIntent().getExtras().getString("key9"));
		 peisongfangshi.setText(getIntent().getExtras().getString("key8"));
		 jiaoyihao.setText(getIntent().getExtras().getString("key10"));
		 moneydetail.setText(getIntent().getExtras().getString("moneydetail"));
		 // String concatenation turns a missing "money" extra into "￥null".
		 money.setText("￥"+getIntent().getExtras().getString("money"));
		// Header and footer are added before setAdapter, which older platform versions require.
		mListView.addHeaderView(headView);
		mListView.addFooterView(footview);
		// Must be built before setAdapter, because getView reads this field for every row.
		options = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.EXACTLY)
				.showImageOnLoading(R.drawable.pic1) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.pic1) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.pic1) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
				.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
				.build();
		mListView.setAdapter(new OrdelAlldetailAdapter(OrderAll.this,datadetail));
		((LinearLayout)findViewById(R.id.back)).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
             finish();
				
			}
		});
	}
	@Override
	protected void onResume() {
		// Runs on each resume, including the first, so the check repeats whenever the user comes
		// back from Settings.
		getNetwork();
		super.onResume();
	}
	/**
	 * With no active network it shows a retry/settings dialog; with a network that is present but
	 * not connected it only shows a toast.
	 */
	private void getNetwork() {
		ConnectivityManager mConnectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
		if (mNetworkInfo != null) {
			if (!mNetworkInfo.isConnected()) {
				Toast.makeText(getApplicationContext(), "网络不通", Toast.LENGTH_SHORT).show();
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
					// Calling onResume again re-runs the check, which may build and show a new
					// dialog in the same field.
					onResume();
				}
			});
			Button no = (Button) dialog.findViewById(R.id.no);
			no.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					Intent intent = new Intent(Settings.ACTION_SETTINGS);
					startActivity(intent);
				}
			});
			dialog.show();
		}
	}



	/**
	 * Binds one row per goods map, with one of two row layouts chosen by the activity's remapped
	 * type.
	 */
	class OrdelAlldetailAdapter extends    BaseAdapter
	 {
	        protected Context mContext;
	        protected LayoutInflater mInflater;
	        protected List<Map<String, String>> data;

	        OrdelAlldetailAdapter(Context context, List<Map<String, String>> items) {
	            this.mContext = context;
	            this.data = items;
	            this.mInflater = LayoutInflater.from(mContext);
	           
	        }

	   
	        public int getCount() {
	            // Null-safe, so a missing goods list yields an empty list rather than a crash.
	            return data != null ? data.size() : 0;
	        }

	      
	        public Object getItem(int position) {
	            // Returns the position itself, not the map; callers must index data directly.
	            return position;
	        }

	   
	        public long getItemId(int position) {
	            return position;
	        }
	        @Override
		    public int getItemViewType(int position) {
		        return type;
		    }
			@Override
			public int getViewTypeCount() {
				return 2;
			}
	      
	        public View getView(int position, View convertView, ViewGroup parent) {
	        	ViewHolder holder;
	            // A new row is inflated for the current type, and its holder is stored in the tag
	            // so recycled rows skip the findViewById calls.
	            if (convertView == null) {
	            	holder = new ViewHolder();
	            	
	               if(type==0){
	               convertView = mInflater.inflate(R.layout.ordercommon1, null);
	               holder.goodname=  (TextView) convertView.findViewById(R.id.goodname);
	               holder.price=  (TextView) convertView.findViewById(R.id.price);
	               holder.count=  (TextView) convertView.findViewById(R.id.count);
	               holder.guige=  (TextView) convertView.findViewById(R.id.guige);
	               holder.goodimg=  (ImageView) convertView.findViewById(R.id.goodimg);
	               holder.sqtc=(Button)convertView.findViewById(R.id.sqtc);
	               }
	               if(type==1){
		               convertView = mInflater.inflate(R.layout.ordercommon, null);
		               holder.goodname=  (TextView) convertView.findViewById(R.id.goodname);
		               holder.price=  (TextView) convertView.findViewById(R.id.price);
		               holder.count=  (TextView) convertView.findViewById(R.id.count);
		               holder.guige=  (TextView) convertView.findViewById(R.id.guige);
		               holder.goodimg=  (ImageView) convertView.findViewById(R.id.goodimg);
		               }
	               convertView.setTag(holder);
	               }
	            else {
	            	holder = (ViewHolder) convertView.getTag();
	            }
	           
	            holder.goodname.setText(data.get(position).get("goodname"));
	            // Concatenation shows "￥null" or "×null" when price or count is missing from the
	            // map.
	            holder.price.setText("￥"+data.get(position).get("price"));
	            
	            holder.count.setText("×"+data.get(position).get("count"));
	            holder.guige.setText(data.get(position).get("guige"));
	            // Only ordercommon1 rows (type 0) fill holder.sqtc; in type 1 rows it stays null,
	            // hence the guard.
	            if(type==0){
	            	 holder.sqtc.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							
						}});
	            }
	           
	            // The shared options show pic1 while loading, for an empty URI and on failure, and
	            // cache images in memory and on disk.
	            ImageLoader.getInstance().displayImage(data.get(position).get("goodimgurl"), holder.goodimg, options);
	        
	            return convertView;
	        }

	        
	    }
	/**
	 * Caches one row's views; sqtc is set only for ordercommon1 rows.
	 */
	class ViewHolder{
		TextView goodname;
		TextView price;
		TextView count;
		TextView guige;
		ImageView goodimg;
		Button sqtc;
	}
	/**
	 * Sends a Volley GET, since the request body is null, with the order guid in the path. Success
	 * means the "return" field equals the string "200"; a missing field gives "" from optString
	 * and takes the failure branch.
	 */
	public void getCancerOlder(String guid) {
		cancerOlder_task = new JsonObjectRequest("http://shop.example/api/order/OrderUpdate/" + guid + "/", null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						if (response.optString("return").equals("200")) {
							Toast.makeText(OrderAll.this, "取消成功", 3).show();
							finish();
						} else {
							Toast.makeText(OrderAll.this, "取消失败", 3).show();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
						Toast.makeText(OrderAll.this, "未知错误，请检查网络", Toast.LENGTH_SHORT).show();
					}
				});
		// Goes on the shared queue; once onDestroy stops it, requests still pending are not
		// processed.
		quest.add(cancerOlder_task);
	}
	@Override
	protected void onDestroy() {
		quest.stop();
		super.onDestroy();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// When a screen started for a result returns code 1, this one passes code 1 up with its
		// own launching Intent and closes as well.
		if(resultCode==1){
			setResult(1,getIntent());
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
