/*
 * Feeds a list whose rows each show one EntryImageNews item as a single clickable image. The
 * constructor builds the image display options and stores the row image height. getView inflates
 * mainitem1 only when no recycled view is given, sizing the image at that point. On every bind it
 * loads the item's theme image through Universal Image Loader. A tap on the image opens
 * WebActivity1 with the item's URL, title, description and share image as extras.
 */
package com.belritro.menutree;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.example.adapter.EntryImageNews;
import com.belritro.vinj9y.WebActivity1;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.caldenia.mall.R;

import java.util.List;

public class MainListAdapter extends BaseAdapter {

	
	private List<EntryImageNews> data;
	private LayoutInflater inflate;
	private UserEntity user;
	private RequestQueue quest;
	private JsonObjectRequest doCollection_task;
	Context context;
	
	
	
	
	private int TYPE_ITEM = 1;

	
	
	
	
	/**
	 * Row image height in pixels; it is cast to int when applied, so 300.7 becomes 300.
	 */
	private double GuganggaoHeight=0;
	
	
	private double GoodimgHeight;
	
	
	

	public MainListAdapter(Context context, List<EntryImageNews> data1,double GuganggaoHei,double GoodimgHei) {
		StorageUtils.getOwnCacheDirectory(context,"imageloader/Cache");  
		// Built once per adapter: memory and disk caching, RGB_565 (2 bytes per pixel instead of
		// 4), and caldenia1 shown while loading and on failure.
		options=new DisplayImageOptions.Builder()  
		.cacheInMemory(true)  
		.cacheOnDisk(true)  
		.showImageOnLoading(R.drawable.caldenia1)  
		.bitmapConfig(Bitmap.Config.RGB_565)                                          
		.showImageOnFail(R.drawable.caldenia1).build(); 
		
		// The list is kept by reference, and getCount reads its size on each call.
		this.data=data1;
		
		this.context=context;
		inflate=LayoutInflater.from(context);
		
		GuganggaoHeight=GuganggaoHei;
		GoodimgHeight=GoodimgHei;
		
		
		
		
	}

	@Override
	public int getCount() {
		
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position.
		return position;
	}
	/**
	 * Built once in the constructor and reused for every displayImage call.
	 */
	DisplayImageOptions options;
	DisplayImageOptions dioBuilder;
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

	
		ViewHolder viewHolder = null;
		
		
				// Layout params are set only when inflating, because a recycled view keeps the
				// height it was given then.
				if(convertView==null){
					viewHolder=new ViewHolder();
					convertView=inflate.inflate(R.layout.mainitem1, null);
					viewHolder.ggimage = (ImageView)convertView.findViewById(R.id.ggimg);
					
							
							// Full width, with the height truncated from GuganggaoHeight.
							LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.FILL_PARENT,(int)GuganggaoHeight);
								 
								 viewHolder.ggimage.setLayoutParams(lp);
					
					
					convertView.setTag(viewHolder);
					
					
				}else{
					viewHolder=(ViewHolder)convertView.getTag();
					
				}
				// String.valueOf turns whatever getThemeImage returns into the URI string that the
				// loader fetches into the holder's image.
				ImageLoader.getInstance().displayImage(String.valueOf(data.get(position).getThemeImage()), viewHolder.ggimage,options);
				
				
				// Reset on every bind so a recycled row opens the item at its current position,
				// not the one it was first built for.
				viewHolder.ggimage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						
						Intent intent = new Intent(context,WebActivity1.class);
						intent.putExtra("Url", data.get(position).getUrl());
						intent.putExtra("ThemeTitle", data.get(position).getThemeTitle());
						intent.putExtra("ThemeDescription", data.get(position).getThemeDescription());
						intent.putExtra("imgurl", data.get(position).getShareImage());
						
						context.startActivity(intent);
						
					}
				});
				
			 return convertView;	
	
	}	
	/**
	 * Stored as the row view's tag so recycled rows skip findViewById; this adapter fills only
	 * ggimage.
	 */
	class ViewHolder {
		
        public ImageView ggimage;
        public TextView Postion;
        
        public TextView Name;
        public TextView Description;
        public TextView detailDescription;
        
        public GridView tyepfl;
        
        public Button dianzan;  //点赞
        public Button xiadan;   //下单
        
        
        public ImageView img1;       //商品大图片
        public ImageView logo;       //商品logo
        public TextView nText;       //商品名称
        public TextView price;       //商品价格
         
		
	
		
	}
	
	
	
	
	

}
