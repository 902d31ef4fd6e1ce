/*
 * Shows the signed-in member's vouchers in a list, fetched as JSON from an endpoint keyed by
 * username. onCreateView builds the views, the adapter and a progress dialog. Each onResume, or a
 * call to update, queues a Volley request whose listener sorts the returned vouchers and rebuilds
 * the adapter. Every row is a string map whose "type" value, 0 to 3, picks one of four row
 * layouts: usable vouchers first, then a header row if any expired or used ones exist, then those.
 * onDestroyView dismisses the dialog and stops the request queue.
 */
package com.belritro.vinj9y;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.belritro.menutree.HTMLClear;
import com.belritro.menutree.UserEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.caldenia.mall.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class VoucherFragment1 extends Fragment{
	private View view;
	private Context mContext;
	private UserEntity user;
	private RequestQueue quest;
	private JsonObjectRequest getAguanggao_task;
	private ListView mlistview;
	private DisplayImageOptions options;
	/**
	 * Rows handed to the adapter; the adapter keeps a reference to this same list, so it is filled
	 * in place rather than replaced.
	 */
	private List<Map<String, String>> dataVoucher=new ArrayList<Map<String,String>>();
	/**
	 * Holds expired (type 2) and used (type 3) rows during one response so they can be appended
	 * after the usable rows and the header.
	 */
	private List<Map<String, String>> olddataVoucher=new ArrayList<Map<String,String>>();
	private AllOrderAdapter adapter;
	private Dialog mpBar;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The root view is stored first because Initviews looks up the list through it.
		view=inflater.inflate(R.layout.voucherfragment1, container, false);
		mContext=getActivity();
		user=new UserEntity(mContext);
		Initviews();
		return view;
	}
	
	private void Initviews() {
		// The dialog is shown only here, so it covers the first load; later refreshes from
		// onResume or update run without it, and the response and error handlers just dismiss it.
		mpBar=new Dialog(mContext,R.style.dialog);
		mpBar.setContentView(R.layout.progress);
		mpBar.show();
		quest=Volley.newRequestQueue(mContext);
		mlistview=(ListView)view.findViewById(R.id.mainlistView);
		// Shared display settings for every voucher image: placeholder pic1 while loading, for an
		// empty URI and on failure, cached in memory and on disk, and decoded as RGB_565.
		options = new DisplayImageOptions.Builder()  
		.imageScaleType(ImageScaleType.EXACTLY)  
		.showImageOnLoading(R.drawable.pic1) // 设置图片下载期间显示的图片  
		.showImageForEmptyUri(R.drawable.pic1) // 设置图片Uri为空或是错误的时候显示的图片  
		.showImageOnFail(R.drawable.pic1) // 设置图片加载/解码过程中错误时候显示的图片  
		.cacheInMemory(true) // 设置下载的图片是否缓存在内存中 
		.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中 
		.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片以如何的编码方式显示 
		.build(); // 创建配置过得DisplayImageOption对象 
		adapter = new AllOrderAdapter(mContext, dataVoucher);
		mlistview.setAdapter(adapter);
	}

	@Override
	public void onResume() {
		// Runs on every resume, so returning to the fragment always reloads the vouchers from the
		// server.
		getmyYuejuan();
		super.onResume();
	}
	
	public void getmyYuejuan()
	{
		// The username is appended to the path; the request is sent with no body.
		getAguanggao_task=new JsonObjectRequest("http://mall-api.example/api/membervoucher/"+user.getUsername(),null , new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject mresponse) {
				if (mpBar!=null) {
					mpBar.dismiss();
				}
				boolean flag=false;
				// Both lists are emptied first so a repeated load replaces the rows instead of
				// adding duplicates.
				olddataVoucher.clear();
				dataVoucher.clear();
				// The response must carry a "Data" array; each element is one voucher.
				JSONArray array = mresponse.optJSONArray("Data");
				// Current time in the format passed to comparTime, compared against the voucher's
				// Validity.
				SimpleDateFormat formatterOne = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
				String nowTime = formatterOne.format(new Date());
				
				//定义一个日期
				   Calendar c1=Calendar.getInstance();
				   c1.setTime(new Date());
				   
				for(int i=0;i<array.length();i++)
				{
					JSONObject obj = array.optJSONObject(i);
					Map<String, String> map2 = new HashMap<String, String>();
					// Dates are shown with dots, and only the first ten characters are kept, so
					// the server strings need at least ten; for example "2015/04/23 10:00:00"
					// becomes "2015.04.23".
					String cTime=obj.optString("CreateTime").replaceAll("/", ".");
					String validtyTime=obj.optString("Validity").replaceAll("/", ".");
					String startTime=cTime.substring(0, 10);
					String endTime=validtyTime.substring(0, 10);
					// Only an IsUse of exactly "0" counts as unused; any other value falls to the
					// used branch.
					if(obj.optString("IsUse").equals("0"))//未使用
					{
						// Validity gets dashes instead of slashes before the comparison; a result
						// of -1 marks the voucher as expired, and any other result leaves it
						// usable.
						int compareRe=HTMLClear.comparTime(obj.optString("Validity").replaceAll("/", "-"), nowTime);
						if(compareRe==-1)//已失效
						{
							// Any expired or used voucher sets flag, which later adds the header
							// row.
							flag=true;
							map2.put("name", obj.optString("ShopName"));
							map2.put("time", "使用期限   "+startTime +"-"+endTime);
							map2.put("money", "￥"+obj.optString("ParValue"));
							map2.put("tiaojian", "满"+obj.optString("ConditionsMoney") +"使用");
							map2.put("goodimgurl", "http://mall-web.example"+obj.optString("SkinImage"));
							map2.put("type", "2");
							olddataVoucher.add(map2);
						}
						else//	可使用
						{
							map2.put("name", obj.optString("ShopName"));
							// Usable rows carry two date lines: "time" holds the received date and
							// "time1" the validity range, which only the type 0 layout shows.
							map2.put("time", "领取时间   "+obj.optString("CreateTime").replaceAll("/", ".").substring(0, 10));
							map2.put("time1", "使用期限   "+startTime +"-"+endTime);
							map2.put("money", "￥"+obj.optString("ParValue"));
							map2.put("tiaojian", "满"+obj.optString("ConditionsMoney") +"使用");
							map2.put("goodimgurl", "http://mall-web.example"+obj.optString("SkinImage"));
							map2.put("type", "0");
							dataVoucher.add(map2);
						}
					}
					else//已使用
					{
						flag=true;
						map2.put("name", obj.optString("ShopName"));
						// Used rows show the UseTime date instead of the validity range, so
						// UseTime must also have at least ten characters.
						map2.put("time", "消费时间   "+obj.optString("UseTime").replaceAll("/", ".").substring(0, 10));
						map2.put("money", "￥"+obj.optString("ParValue"));
						map2.put("tiaojian", "满"+obj.optString("ConditionsMoney") +"使用");
						map2.put("goodimgurl", "http://mall-web.example"+obj.optString("SkinImage"));
						map2.put("type", "3");
						olddataVoucher.add(map2);
					}
					
					
				}
				
				// The header row has only name and type, since the type 1 layout binds no fields;
				// for example two usable and one used voucher give the order usable, usable,
				// header, used.
				if(flag==true)//有失效的
				{
					Map<String, String> map1 = new HashMap<String, String>();
					map1.put("name", "已失效的劵");
					map1.put("type", "1");
					dataVoucher.add(map1);
				}
				
				for (Map<String, String> it : olddataVoucher) {
					dataVoucher.add(it);
				}
				// A new adapter is built over the same list and set again, which also resets the
				// list's scroll position.
				adapter = new AllOrderAdapter(mContext, dataVoucher);
				mlistview.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (mpBar!=null) {
					mpBar.dismiss();
				}
				// On any network or parse failure the current rows are kept; only a short toast is
				// shown.
				error.printStackTrace();
				Toast.makeText(mContext, "未知错误，请检查网络", Toast.LENGTH_SHORT).show();
			}
		});
		quest.add(getAguanggao_task);
	}

	@Override
	public void onDestroyView() {
		if (mpBar!=null) {
			mpBar.dismiss();
		}
		if (quest!=null) {
			// Stopping the queue keeps queued requests from being sent after the view is gone;
			// Initviews creates a new queue each time the view is rebuilt.
			quest.stop();
		}
		super.onDestroyView();
	}
	private void getdata()
	{
		Map<String, String> map = new HashMap<String, String>();
		map.put("name", "法国波尔多宝雅堡优惠劵");
		map.put("time", "使用期限   2015.04.23-2015.10.7");
		map.put("money", "￥5");
		map.put("tiaojian", "满20使用");
		map.put("goodimgurl","http://d.pcs.baidu.com/thumbnail/FILE_ID?fid=FILE_FID&time=1440306000&rt=sh&sign=YOUR_SIGN&expires=2h&prisign=unkown&chkv=0&chkbd=0&chkpc=&size=c850_u580&quality=100");
		map.put("type", "0");
		dataVoucher.add(map);
		dataVoucher.add(map);
		Map<String, String> map1 = new HashMap<String, String>();
		map1.put("name", "已失效的劵");
		map1.put("type", "1");
		dataVoucher.add(map1);
		
		Map<String, String> map2 = new HashMap<String, String>();
		map2.put("name", "法国波尔多宝雅堡优惠劵");
		map2.put("time", "使用期限   2015.04.23-2015.10.7");
		map2.put("money", "￥15");
		map2.put("tiaojian", "满20使用");
		map2.put("goodimgurl","http://d.pcs.baidu.com/thumbnail/FILE_ID?fid=FILE_FID&time=1440306000&rt=sh&sign=YOUR_SIGN&expires=2h&prisign=unkown&chkv=0&chkbd=0&chkpc=&size=c850_u580&quality=100");
		map2.put("type", "2");
		dataVoucher.add(map2);
		dataVoucher.add(map2);
		Map<String, String> map4 = new HashMap<String, String>();
		map4.put("name", "法国波尔多宝雅堡优惠劵");
		map4.put("time", "使用期限   2015.04.23-2015.10.7");
		map4.put("money", "￥15");
		map4.put("tiaojian", "满20使用");
		map4.put("goodimgurl","http://d.pcs.baidu.com/thumbnail/FILE_ID?fid=FILE_FID&time=1440306000&rt=sh&sign=YOUR_SIGN&expires=2h&prisign=unkown&chkv=0&chkbd=0&chkpc=&size=c850_u580&quality=100");
		map4.put("type", "3");
		dataVoucher.add(map4);
		
		
	}
	/**
	 * Cached child views for one row, so recycled rows skip findViewById; type 1 rows leave every
	 * field null.
	 */
	class ViewHolder{
		ImageView bg;
		ImageView voucherimage;
		TextView money;
		TextView name;
		TextView tiaojian;
		TextView time;
		TextView time1;
		
	}
	/**
	 * Adapter over the voucher maps; the "type" key of each map picks both the layout and which
	 * fields are bound.
	 */
	class AllOrderAdapter extends BaseAdapter{
		protected Context mContext;
		protected List<Map<String, String>> data;
		protected LayoutInflater mInflater;
		
		AllOrderAdapter(Context context, List<Map<String, String>> voucherData) {
			this.mContext = context;
			this.data = voucherData;
			mInflater = LayoutInflater.from(mContext);
		}
		@Override
		public int getCount() {
			return (data != null) ? data.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the map; callers read data directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public int getItemViewType(int position) {
			// Each map must hold a numeric "type", or parseInt throws while the list is drawn.
			return Integer.parseInt(data.get(position).get("type").toString());
		}
		@Override
		public int getViewTypeCount() {
			// Must stay at four because types run from 0 to 3; ListView requires every view type
			// to be below this count.
			return 4;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			
			int type = getItemViewType(position);
			// ListView recycles views per view type, so a non-null convertView was built for this
			// same type and its holder has the matching fields.
			if(convertView == null){
				holder = new ViewHolder();
				if(type == 0)
				{
					convertView = mInflater.inflate(R.layout.voucheritem, parent, false);
					holder.money=(TextView)convertView.findViewById(R.id.money);
					holder.tiaojian=(TextView)convertView.findViewById(R.id.tiaojian);
					holder.name=(TextView)convertView.findViewById(R.id.name);
					holder.time=(TextView)convertView.findViewById(R.id.time);
					// Only the type 0 layout has the time1 view; types 2 and 3 leave it null.
					holder.time1=(TextView)convertView.findViewById(R.id.time1);
					holder.voucherimage=(ImageView)convertView.findViewById(R.id.voucherimage);
				}
				else if(type == 1)
				{
					convertView = mInflater.inflate(R.layout.voucheritem1, parent, false);
				}
				else if(type==2)
				{
					convertView = mInflater.inflate(R.layout.voucheritem3, parent, false);
					holder.money=(TextView)convertView.findViewById(R.id.money);
					holder.tiaojian=(TextView)convertView.findViewById(R.id.tiaojian);
					holder.name=(TextView)convertView.findViewById(R.id.name);
					holder.time=(TextView)convertView.findViewById(R.id.time);
					holder.voucherimage=(ImageView)convertView.findViewById(R.id.voucherimage);
				}
				else if(type==3)
				{
					convertView = mInflater.inflate(R.layout.voucheritem4, parent, false);
					holder.money=(TextView)convertView.findViewById(R.id.money);
					holder.tiaojian=(TextView)convertView.findViewById(R.id.tiaojian);
					holder.name=(TextView)convertView.findViewById(R.id.name);
					holder.time=(TextView)convertView.findViewById(R.id.time);
					holder.voucherimage=(ImageView)convertView.findViewById(R.id.voucherimage);
				}
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
				
			// Binding repeats on every call because a recycled row still shows the previous item's
			// text and image.
			switch (type) {
			case 0:
				holder.money.setText(data.get(position).get("money").toString());
				holder.tiaojian.setText(data.get(position).get("tiaojian").toString());
				holder.name.setText(data.get(position).get("name").toString());
				holder.time.setText(data.get(position).get("time").toString());
				holder.time1.setText(data.get(position).get("time1").toString());
				// The image loads through the shared ImageLoader with the fragment's display
				// options, so a missing or failing URL shows the placeholder.
				ImageLoader.getInstance().displayImage(data.get(position).get("goodimgurl").toString(), holder.voucherimage, options);
				break;
			// The header row is static, so nothing is bound.
			case 1:
				
				break;
			case 2:
				holder.money.setText(data.get(position).get("money").toString());
				holder.tiaojian.setText(data.get(position).get("tiaojian").toString());
				holder.name.setText(data.get(position).get("name").toString());
				holder.time.setText(data.get(position).get("time").toString());
				ImageLoader.getInstance().displayImage(data.get(position).get("goodimgurl").toString(), holder.voucherimage, options);
				break;
			case 3:
				holder.money.setText(data.get(position).get("money").toString());
				holder.tiaojian.setText(data.get(position).get("tiaojian").toString());
				holder.name.setText(data.get(position).get("name").toString());
				holder.time.setText(data.get(position).get("time").toString());
				ImageLoader.getInstance().displayImage(data.get(position).get("goodimgurl").toString(), holder.voucherimage, options);
				break;
			default:
				break;
			}
			
			
			return convertView;
		}
	}
	
	/**
	 * Public entry to reload the list from outside the fragment, through the same request that
	 * onResume sends.
	 */
	public void update(){
		getmyYuejuan();
	}
}
