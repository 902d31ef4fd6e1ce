/*
 * Lists the products of one category, given by the "code" extra, with three sort headers and a
 * popup menu leading to other screens. addList shows a progress dialog and installs a new
 * ImageAdapter, whose constructor fetches the list on a background thread and swaps it in on the
 * UI thread. The handler then refreshes the list or, for an empty result, hides it and shows the
 * empty view. Each sort header sets the sort field, flips the direction and calls addList again,
 * so every tap builds a new dialog, a new adapter and a new fetch.
 */
package com.belritro.vinj9y;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.fangJDSliding.CatalogueActivity;
import com.belritro.util.HttpConn;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.caldenia.mall.R;

import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SortActivity2 extends Activity {
	
	/**
	 * Static, so one adapter is shared by all instances of this activity; addList replaces it, and
	 * the handler and row clicks always use the last one assigned.
	 */
	private static ImageAdapter adapter;

	private HttpConn httpget = new HttpConn();
	
	/**
	 * Read by the adapter's fetch thread when it builds the query, so they must be set before
	 * addList is called.
	 */
	private String sorts = "SaleNumber";
	private Boolean isASC = true;
	
	private Dialog pBar;
	
	/**
	 * Part of the request path; it is set in onCreate before addList, because the fetch thread
	 * reads it.
	 */
	private String code;
	
    private DisplayImageOptions options;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_result);

		((LinearLayout)findViewById(R.id.back)).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((LinearLayout)findViewById(R.id.more)).setOnClickListener(new OnClickListener() {
			
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
		        final View window_view = inflater.inflate(R.layout.window_short, null);
		        final PopupWindow pop = new PopupWindow(window_view,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		        pop.setBackgroundDrawable(new BitmapDrawable());
		        pop.setFocusable(true);
		        Rect frame = new Rect();
		        SortActivity2.this.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		        // 50 dp in pixels minus 5, used as the gap below the top of the visible frame; at
		        // density 2.0 this is 95 pixels.
		        int xOffSet=(int) (50 * SortActivity2.this.getResources().getDisplayMetrics().density - 5);
		        Display disp = getWindowManager().getDefaultDisplay();
		        int screenWidth = disp.getWidth();
		        LinearLayout linearLayout = (LinearLayout)window_view.findViewById(R.id.linearLayout);
		        // The popup is not laid out yet, so it is measured with UNSPECIFIED specs to get
		        // its natural width for centering.
		        window_view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
		        		View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		        int popupWidth = linearLayout.getMeasuredWidth();
		        // Centered horizontally; with a screen 1080 pixels wide and a popup 400 wide, x is
		        // (1080 - 400) / 2 = 340.
		        pop.showAtLocation(SortActivity2.this.findViewById(R.id.search_result), Gravity.TOP, (screenWidth - popupWidth)/2, frame.top + xOffSet);
		        
		        ((LinearLayout) window_view.findViewById(R.id.menu1)).setOnClickListener(new OnClickListener() {
					 
		            @Override
		            public void onClick(View arg0) {
		                pop.dismiss();
		                Intent intent1 = new Intent(getApplicationContext(), MainActivity1.class);
			            startActivity(intent1);
			            SortActivity2.this.finish();
		            }
		        });
		        ((LinearLayout) window_view.findViewById(R.id.menu2)).setOnClickListener(new OnClickListener() {
					 
		            @Override
		            public void onClick(View arg0) {
		                pop.dismiss();
		                // "islogin" defaults to false, so with no stored value the user is sent to
		                // UserLogin with a "mall" extra instead of MallActivity.
		                boolean islogin = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("islogin", false);
						if(islogin){
							Intent intent2 = new Intent(getApplicationContext(), MallActivity.class);
				            startActivity(intent2);
						}
						else{
							Intent intent2 = new Intent(getApplicationContext(), UserLogin.class);
							intent2.putExtra("mall", "");
				            startActivity(intent2);
						}
						// Each menu entry finishes this screen after starting the next one,
						// whichever branch ran.
						SortActivity2.this.finish();
						
		            }
		        });
		        ((LinearLayout) window_view.findViewById(R.id.menu3)).setOnClickListener(new OnClickListener() {
					 
		            @Override
		            public void onClick(View arg0) {
		                pop.dismiss();
		                boolean islogin = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("islogin", false);
						if(islogin){
							Intent intent3 = new Intent(getApplicationContext(), CartActivity2.class);
				            startActivity(intent3);
						}
						else{
							Intent intent3 = new Intent(getApplicationContext(), UserLogin.class);
							intent3.putExtra("cart", "");
				            startActivity(intent3);
						}
						SortActivity2.this.finish();
		            }
		        });
		        ((LinearLayout) window_view.findViewById(R.id.menu4)).setOnClickListener(new OnClickListener() {
					 
		            @Override
		            public void onClick(View arg0) {
		                pop.dismiss();
		                Intent intent4 = new Intent(getApplicationContext(), CatalogueActivity.class);
			            startActivity(intent4);
			            SortActivity2.this.finish();
		            }
		        });
			}
		});
		
		// Three loader threads at two below normal priority, and only one decoded size of each
		// image is kept in memory.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)   
        .threadPriority(Thread.NORM_PRIORITY - 2)  
        .threadPoolSize(3)  
        .denyCacheImageMultipleSizesInMemory()
        .build();  
		ImageLoader.getInstance().init(config);
		
		// pic1 is shown while loading, for an empty URI and on failure; RGB_565 uses 2 bytes per
		// pixel instead of 4 for ARGB_8888.
		options = new DisplayImageOptions.Builder()
		.imageScaleType(ImageScaleType.EXACTLY)
		.showImageOnLoading(R.drawable.pic1) // resource or drawable
		.showImageForEmptyUri(R.drawable.pic1) // resource or drawable
		.showImageOnFail(R.drawable.pic1) // resource or drawable
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		
		((TextView)findViewById(R.id.title)).setText(getIntent().getStringExtra("name"));
		
		code = getIntent().getStringExtra("code");
		
		addList();
	}
	
	/**
	 * Built during construction on the main thread, so it binds to the main looper and its
	 * messages run on the UI thread.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {

			// The fetch sends 1 after every successful parse; for an empty list it sends 2 first
			// and then 1.
			if(msg.what == 1){
				adapter.notifyDataSetChanged();
			}
			// 无商品时显示空页面
			if(msg.what == 2){
				// The dialog is dismissed here only for empty results; otherwise the first getView
				// call closes it.
				pBar.dismiss();
				findViewById(R.id.linearLayout).setVisibility(View.GONE);
				findViewById(R.id.nocontent).setVisibility(View.VISIBLE);
			}
			super.handleMessage(msg);
		}

	};
    public void addList(){
    	
    	
    	// A new dialog is created on every call, including each re-sort, and pBar is pointed at
    	// it.
    	pBar = new Dialog(this,R.style.dialog);
		pBar.setContentView(R.layout.progress);
		pBar.show();

		ListView listview = (ListView)findViewById(R.id.listview);
		// A fresh adapter starts with an empty array, so the list is blank until the new fetch
		// lands.
		adapter = new ImageAdapter(SortActivity2.this);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// If Guid, IsPlatform or IsReal is missing, getString throws JSONException and no
				// screen is started.
				Intent intent = null;
				try {
					intent = new Intent(getApplicationContext(), GoodsActivity.class);
					intent.putExtra("Guid", adapter.getInfo(position).getString("Guid"));
					intent.putExtra("IsPlatform", adapter.getInfo(position).getString("IsPlatform"));
					intent.putExtra("isreal", adapter.getInfo(position).getString("IsReal"));
					startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		
		((LinearLayout)findViewById(R.id.linearLayout1)).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((ImageView)findViewById(R.id.img1)).setVisibility(View.VISIBLE);
				((ImageView)findViewById(R.id.arrow1)).setVisibility(View.VISIBLE);
				((ImageView)findViewById(R.id.img2)).setVisibility(View.INVISIBLE);
				((ImageView)findViewById(R.id.arrow2)).setVisibility(View.INVISIBLE);
				((ImageView)findViewById(R.id.img3)).setVisibility(View.INVISIBLE);
				((ImageView)findViewById(R.id.arrow3)).setVisibility(View.INVISIBLE);
				
				sorts = "SaleNumber";
				
				// The direction flips on every tap, even when switching from another field: from
				// the initial ascending state, the first tap on any header gives descending.
				if(isASC == true){
					isASC = false;
				}
				else{
					isASC = true;
				}
				
				// addList also sets the row and header listeners again on the same views,
				// replacing the previous ones.
				addList();
			}
		});
		((LinearLayout)findViewById(R.id.linearLayout2)).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((ImageView)findViewById(R.id.img1)).setVisibility(View.INVISIBLE);
				((ImageView)findViewById(R.id.arrow1)).setVisibility(View.INVISIBLE);
				((ImageView)findViewById(R.id.img2)).setVisibility(View.VISIBLE);
				((ImageView)findViewById(R.id.arrow2)).setVisibility(View.VISIBLE);
				((ImageView)findViewById(R.id.img3)).setVisibility(View.INVISIBLE);
				((ImageView)findViewById(R.id.arrow3)).setVisibility(View.INVISIBLE);
				
				sorts = "Price";
				
				if(isASC == true){
					isASC = false;
				}
				else{
					isASC = true;
				}
				
				addList();
			}
		});
		((LinearLayout)findViewById(R.id.linearLayout3)).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((ImageView)findViewById(R.id.img1)).setVisibility(View.INVISIBLE);
				((ImageView)findViewById(R.id.arrow1)).setVisibility(View.INVISIBLE);
				((ImageView)findViewById(R.id.img2)).setVisibility(View.INVISIBLE);
				((ImageView)findViewById(R.id.arrow2)).setVisibility(View.INVISIBLE);
				((ImageView)findViewById(R.id.img3)).setVisibility(View.VISIBLE);
				((ImageView)findViewById(R.id.arrow3)).setVisibility(View.VISIBLE);

				sorts = "ModifyTime";
				
				if(isASC == true){
					isASC = false;
				}
				else{
					isASC = true;
				}
				
				addList();
			}
		});
		
    }
	public class ImageAdapter extends BaseAdapter {

		private JSONArray companyList;
		
    	public ImageAdapter(Context c) {
    		// Empty until the fetch completes, so getCount returns 0 meanwhile.
    		companyList = new JSONArray();
    		new Thread(){
    			public void run() {
    				try {
    					// With code "12" and the defaults, the path is
    					// "/api/product/list/12?sorts=SaleNumber&isASC=true&pageIndex=1&pageCount=100";
    					// pageIndex and pageCount are fixed.
    					StringBuffer result = httpget.getArray("/api/product/list/" + code + "?sorts=" + sorts + "&isASC=" + String.valueOf(isASC) + "&pageIndex=1&pageCount=100");
    					JSONObject jo = new JSONObject(result.toString());
    					final JSONArray data = jo.getJSONArray("Data");
    					// The array is swapped on the UI thread. This post is queued on the main
    					// looper before the handler messages below, so the data is in place when
    					// they run.
    					runOnUiThread(new Runnable() {
    						public void run() {
    							companyList = data;
    							notifyDataSetChanged();
    						}
    					});
    					// An empty "Data" array triggers the empty view through message 2; message
    					// 1 is still sent afterwards.
    					if(data.length() == 0){
    						Message message=Message.obtain();
        					message.what=2;
        					handler.sendMessage(message);
    					}
    					Message message=Message.obtain();
    					message.what=1;
    					handler.sendMessage(message);
    				} catch (JSONException e) {
    					e.printStackTrace();
    				}
    			};
    		}.start();
    	}
	/**
	 * Returns null after logging when the position has no object.
	 */
	public JSONObject getInfo(int postion) {
		JSONObject jo = null;
		try {
			jo = companyList.getJSONObject(postion);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo;
	}
		public int getCount() {
			return companyList.length();
		}
    	public Object getItem(int position) {
    		return position;
    	}

    	public long getItemId(int position) {
    		return position;
    	}

    	public View getView(int position, View convertView, ViewGroup parent) {
    		
    		// Rows are only requested once data exists, so the first row drawn closes the progress
    		// dialog.
    		if(pBar.isShowing()){
    			pBar.dismiss();
			}
    		
    		if(convertView==null){
    			convertView =LayoutInflater.from(getApplicationContext()).inflate(R.layout.search_item, parent,false);
    		}
    		try {
    			TextView title = (TextView)convertView.findViewById(R.id.textView1);
    			TextView price = (TextView)convertView.findViewById(R.id.textView2);
    			TextView price2 = (TextView)convertView.findViewById(R.id.textView22);
    			price2.setVisibility(View.VISIBLE);
    			title.setText(companyList.getJSONObject(position).getString("Name"));
    			
    			
    			// "0.00" always gives two decimals: 12.5 shows as "12.50" and 3 as "3.00".
    			DecimalFormat df = new DecimalFormat("0.00");
    			
    			price.setText("￥" + df.format(companyList.getJSONObject(position).getDouble("ShopPrice")));
    			price2.setText("￥" + df.format(companyList.getJSONObject(position).getDouble("MarketPrice")));
    			ImageView iv = (ImageView)convertView.findViewById(R.id.imageView1);
    			 
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SortActivity2.this.getApplicationContext()) ;
				// When "isdown_img" is true, no image is requested for the row; it defaults to
				// false, so images load unless the preference is set.
				boolean isdown_img = prefs.getBoolean("isdown_img", false);
					
				if(!isdown_img)
    			ImageLoader.getInstance().displayImage(companyList.getJSONObject(position).getString("OriginalImage"), iv, options);
				
					
    		} catch (JSONException e) {
    			e.printStackTrace();
    		}
    		return convertView;
    	}
    }
}
