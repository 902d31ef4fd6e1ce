/*
 * Collects one rating and one text comment per product of an order, plus three shop-wide star
 * ratings, and posts them product by product. initLayout parses the "array" and "object" intent
 * extras into ProductList and object and builds MyAdapter, which shows one row per product. Row
 * listeners fill radioList and msgList, keyed by product name, and getData's ok button reads both
 * maps and the rating bars. Posting runs on a worker thread and reports through handler with
 * what=1. Image loader threads fill the adapter's bitmap slots and post what=2 so the list
 * redraws.
 */
package com.belritro.vinj9y;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.fangJDSliding.CatalogueActivity;
import com.belritro.util.HttpConn;
import com.belritro.util.ImplementDao;
import com.caldenia.mall.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyEvaluation extends Activity {
	private HttpConn httpget=new HttpConn();
	private ImplementDao database=new ImplementDao(this);
	private JSONArray ProductList;
	private JSONObject object;
	
	/**
	 * Maps product name to comment type (5, 3 or 1). The ok button compares its size with
	 * ProductList.length(): with three products and only two rated, size 2 < 3 shows the rating
	 * toast. Two products with the same name share one entry.
	 */
	private HashMap<String,Integer> radioList=new HashMap<String,Integer>();
	private HashMap<String, String> msgList=new HashMap<String, String>();
	private MyAdapter adapter;
	
	/**
	 * Created on the main thread, so messages from the worker threads are handled there. what=1
	 * carries the "return" code of the last post as a string, and only "200" counts as success.
	 * Either way the caller gets result code 1 and the screen closes. what=2 redraws the list
	 * after a bitmap slot changes.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage (Message msg) {
			switch(msg.what){
			case 1:
				if(msg.obj.equals("200")){
					Toast.makeText(getApplicationContext(), "评价成功", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(getApplicationContext(), "评价失败", Toast.LENGTH_SHORT).show();
				}
				setResult(1,getIntent());
				finish();
				break;
			case 2:
				adapter.notifyDataSetChanged();
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.my_evaluation);
		initLayout();
		getData();
	}
	
	public void initLayout(){
		LinearLayout back=(LinearLayout) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		LinearLayout more=(LinearLayout) findViewById(R.id.more);
		more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.window_short, null);
				
				/**
				 * 参数一：布局对象
				 * 参数二 三：宽高，分别填充内容，精确数值，与父类一致
				 */
				final PopupWindow window = new PopupWindow(view,
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				//设置背景，不设置无背景点击无响应
				window.setBackgroundDrawable(new BitmapDrawable());
				//设置焦点，false的话，无法点击菜单里的组件
				window.setFocusable(true);
				
				Rect frame = new Rect();
				getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
				//y轴偏移量，dp转为px
				int x = (int) (50.0f * getResources().getDisplayMetrics().density - 5.0f);
				//屏幕宽度 x轴即居中
				int screenWidth=getWindowManager().getDefaultDisplay().getWidth();
				// Measuring with UNSPECIFIED gives the not-yet-shown popup its natural width,
				// which is used for centring. With a 1080px screen and a 300px menu, the x offset
				// is (1080-300)/2 = 390.
				view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
						View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
				int viewWidth=((LinearLayout) view.findViewById(R.id.linearLayout)).getMeasuredWidth();
				window.showAtLocation(findViewById(R.id.my_evaluation),
						Gravity.TOP, (screenWidth - viewWidth) / 2, frame.top+x);
				
				//点击事件
				((LinearLayout) view.findViewById(R.id.menu1)).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						window.dismiss();
						startActivity(new Intent(getApplicationContext(),MainActivity1.class));
						finish();
					}
				});

				((LinearLayout) view.findViewById(R.id.menu2)).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						window.dismiss();
						// Mall and cart need the "islogin" flag. Without it the user goes to
						// UserLogin1 with an empty extra whose key names the destination.
						SharedPreferences share=PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
						boolean islogin=share.getBoolean("islogin", false);
						if(islogin){
							startActivity(new Intent(getApplicationContext(),MallActivity.class));
						}else{
							Intent intent=new Intent(getApplicationContext(),UserLogin1.class);
							intent.putExtra("mall", "");
							startActivity(intent);
						}
						finish();
					}
				});
				
				((LinearLayout) view.findViewById(R.id.menu3)).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						window.dismiss();
						SharedPreferences share=PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
						boolean islogin=share.getBoolean("islogin", false);
						if(islogin){
							startActivity(new Intent(getApplicationContext(),CartActivity2.class));
						}else{
							Intent intent=new Intent(getApplicationContext(),UserLogin1.class);
							intent.putExtra("cart", "");
							startActivity(intent);
						}
						finish();
					}
				});
				
				((LinearLayout) view.findViewById(R.id.menu4)).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						window.dismiss();
						startActivity(new Intent(getApplicationContext(),CatalogueActivity.class));
						finish();
					}
				});
			}
		});
		
		Intent intent=getIntent();
		try {
			// Both extras must parse before MyAdapter is built, because its constructor reads
			// ProductList. On a JSONException no adapter is set, so the list shows nothing.
			ProductList=new JSONArray(intent.getStringExtra("array"));
			object=new JSONObject(intent.getStringExtra("object"));

			ListView listview=(ListView) findViewById(R.id.listview);
			adapter=new MyAdapter();
			listview.setAdapter(adapter);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void getData(){
		((Button) findViewById(R.id.no)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		((Button) findViewById(R.id.ok)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in order: every product has a comment type, then every product has an
				// msgList entry, then all three shop ratings are nonzero. Only the first failing
				// check shows a toast.
				if(radioList.size()<ProductList.length()){
					Toast.makeText(getApplicationContext(), "请对商品进行评价", Toast.LENGTH_SHORT).show();
				}else if (msgList.size()<ProductList.length()) {
					Toast.makeText(getApplicationContext(), "说几句吧", Toast.LENGTH_SHORT).show();
				}else if(((RatingBar)findViewById(R.id.rbar1)).getRating()==0||
						((RatingBar)findViewById(R.id.rbar2)).getRating()==0||
						((RatingBar)findViewById(R.id.rbar3)).getRating()==0){
					Toast.makeText(getApplicationContext(), "请选择店铺动态评分", Toast.LENGTH_SHORT).show();
				}else{
					new Thread(){
						@Override
						public void run() {
							Log.i("fly", radioList.toString());
							Log.i("fly", msgList.toString());
							Message msg=Message.obtain();
							try {
								StringBuffer result;
								String MemLoginID;
								
								// A checked anonymous box replaces the member login ID with a
								// fixed label before encoding.
								if(((CheckBox)findViewById(R.id.checkBox)).isChecked()){
									MemLoginID="匿名";
								}else{
									MemLoginID=object.getString("MemLoginID");
								}
								
								// Each product gets its own POST, and all of them reuse the same
								// three shop ratings and the same order and shop fields from
								// object. Only MemLoginID goes through Uri.encode; the other
								// values are concatenated as they are.
								for(int i=0;i<ProductList.length();i++){
									result=httpget.postArray("/api/ProductComment/Add",
											"CommentType="+radioList.get(ProductList.getJSONObject(i).getString("ProductName"))+
											"&Speed="+((RatingBar)findViewById(R.id.rbar1)).getRating()+
											"&Attitude="+((RatingBar)findViewById(R.id.rbar2)).getRating()+
											"&Character="+((RatingBar)findViewById(R.id.rbar3)).getRating()+
											"&Comment="+msgList.get(ProductList.getJSONObject(i).getString("ProductName"))+
											"&ProductGuid="+ProductList.getJSONObject(i).getString("ProductGuid")+
											"&ShopID="+object.getString("ShopID2")+
											"&MemLoginID="+Uri.encode(MemLoginID)+
											"&ShopLoginid="+object.getString("ShopID")+
											"&ShopName="+object.getString("ShopName")+
											"&OrderGuid="+object.getString("Guid")+
											"&ProductName="+ProductList.getJSONObject(i).getString("ProductName")+
											"&ProductPrice="+ProductList.getJSONObject(i).getString("BuyPrice"));
									// Only the last product's response is parsed and handed to the
									// handler. If ProductList is empty the loop never runs,
									// msg.what stays 0, and the handler ignores the message. Any
									// JSONException sets obj to "", which the handler reports as
									// failure.
									if(i==ProductList.length()-1){
										msg.obj=new JSONObject(result.toString()).getString("return");
										msg.what=1;
									}
								}
							} catch (JSONException e) {
								msg.obj="";
								msg.what=1;
								e.printStackTrace();
							}
							handler.sendMessage(msg);
						};
					}.start();
				}
			}
		});
	}
	
	/**
	 * Adapter over ProductList. bm holds one bitmap slot per product, at the same index as the
	 * product.
	 */
	class MyAdapter extends BaseAdapter{
		private ArrayList<Bitmap> bm=new ArrayList<Bitmap>();
		
		public MyAdapter() {
			for(int i=0;i<ProductList.length();i++){
				// The slot is added before addbm starts, so that the loader thread's bm.size() >
				// position check passes for this index.
				bm.add(null);
				addbm(i);
			}
		}
		
		@Override
		public int getCount() {
			return ProductList.length();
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			if(convertView==null){
				convertView=LayoutInflater.from(getApplicationContext())
						.inflate(R.layout.evaluation_item, parent,false);
			}
			final TextView text1=(TextView) convertView.findViewById(R.id.textView1);
			final TextView text2=(TextView) convertView.findViewById(R.id.textView2);
			final TextView text3=(TextView) convertView.findViewById(R.id.textView3);
			final TextView text4=(TextView) convertView.findViewById(R.id.textView4);
			
			// A reused row may have hidden textView4, so it is made visible on every bind.
			text4.setVisibility(View.VISIBLE);
			
			try {
				final String ProductName=ProductList.getJSONObject(position).getString("ProductName");
				text1.setText(ProductName);
				text2.setText(ProductList.getJSONObject(position).getString("SpecificationName").replace(";", " "));

				text3.setText("订单金额  ");
				// Line total is BuyPrice × BuyNumber formatted with two decimals. For example,
				// 12.5 × 3 becomes "￥37.50".
				text4.setText("￥"+new DecimalFormat("0.00").format(ProductList.getJSONObject(position).getDouble("BuyPrice")*
						ProductList.getJSONObject(position).getInt("BuyNumber")));
				
				final EditText msgText=(EditText) convertView.findViewById(R.id.editText);
				msgText.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}
					
					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {}
					
					@Override
					public void afterTextChanged(Editable s) {
						// Stores the whole current text on every edit. A field cleared back to
						// empty still leaves an entry, so it counts toward the msgList size check.
						msgList.put(ProductName, msgText.getText().toString());
					}
				});
				
				RadioButton good=(RadioButton) convertView.findViewById(R.id.good);
				RadioButton mid=(RadioButton) convertView.findViewById(R.id.mid);
				RadioButton bad=(RadioButton) convertView.findViewById(R.id.bad);
				// The three radio buttons record comment types 5, 3 and 1. Only the newly checked
				// button writes, so the last choice overwrites earlier ones.
				good.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if(isChecked){radioList.put(ProductName, 5);}
					}
				});
				
				mid.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if(isChecked){radioList.put(ProductName, 3);}
					}
				});
				
				bad.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if(isChecked){radioList.put(ProductName, 1);}
					}
				});
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			ImageView imageview=(ImageView) convertView.findViewById(R.id.imageView1);
			// While the slot is still null, the ImageView keeps whatever image the inflated or
			// reused view already had.
			if(bm.get(position)!=null){
				imageview.setImageBitmap(bm.get(position));
			}
			return convertView;
		}
		
		/**
		 * Looks in the local database under "proimage" first, keyed by the image path. A hit fills
		 * the slot and posts what=2. A miss hands off to bmdown. If the slot index no longer
		 * exists, a bitmap that was found is recycled rather than stored.
		 */
		private void addbm(final int position) {
			new Thread(){
				@Override
				public void run() {
					try {
						String path=ProductList.getJSONObject(position).getString("ProductImg");
						
						Bitmap photo=database.imgQuery("proimage",path);
						if(bm.size()>position){
							if(photo!=null){
								bm.set(position, photo);
								Message message=Message.obtain();
								message.what=2;
								handler.sendMessage(message);
							}else{
								bmdown(position);
							}
						}else if(photo!=null&&!photo.isRecycled()){
							photo.recycle();
						}
					} catch (JSONException e1) {e1.printStackTrace();}
				}
			}.start();
		}
		
		/**
		 * Downloads the image and scales it to 150×150px without keeping the aspect ratio: 600×300
		 * uses factors 0.25 and 0.5. It fills the slot, triggers a redraw, then saves the scaled
		 * bitmap to the database so the next addbm finds it. A downloaded bitmap whose slot is
		 * gone is recycled instead.
		 */
		private void bmdown(final int position) {
			new Thread(){
				@Override
				public void run() {
					try {
						String path=ProductList.getJSONObject(position).getString("ProductImg");
						Bitmap temp = httpget.getImage(path);
						
						if(temp != null&&bm.size()>position){
							float width=temp.getWidth();
							float height=temp.getHeight();
							Matrix matrix=new Matrix();
							float scaleWidth=150 / width;
							float scaleHeight=150 / height;
							matrix.postScale(scaleWidth, scaleHeight);
							
							Bitmap lphoto=Bitmap.createBitmap(temp,0,0,(int)width,(int)height,matrix,true);
							bm.set(position, lphoto);
							Message message=Message.obtain();
							message.what=2;
							handler.sendMessage(message);
							
							database.imgInsert("proimage",path ,lphoto);
						}else if(temp != null&&!temp.isRecycled()){
							temp.recycle();
						}
					} catch (JSONException e) {e.printStackTrace();}
				}
			}.start();
		}
	}
}
