/*
 * Binds OrderAllTwoNews order lines to ordercommon1 rows that show the product name, buy count,
 * price and an image with rounded corners. One options object is built per adapter instance and
 * shared by every row. A recycled row reuses its OrderAllTakeViewHodler through the view tag.
 */
package com.example.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belritro.vinj9y.bean.OrderAllTwoNews;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.caldenia.mall.R;

import java.util.List;

public class OrderAllTakeAdpater extends BaseAdapter {
	private List<OrderAllTwoNews> list;
	private Context context;
	/**
	 * RoundedBitmapDisplayer(90) rounds the corners with a 90 px radius, and pic03 stands in while
	 * loading, for an empty URI and on failure. Memory and disk caching plus RGB_565 decoding keep
	 * repeated rows cheap.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
	.imageScaleType(ImageScaleType.EXACTLY)
	.showImageOnLoading(R.drawable.pic03).
	showImageForEmptyUri(R.drawable.pic03).
	showImageOnFail(R.drawable.pic03)
	.cacheInMemory(true)
	.displayer(new RoundedBitmapDisplayer(90))
	.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	
	public OrderAllTakeAdpater(List<OrderAllTwoNews> list,Context context){
		this.list=list;
		this.context=context;
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int poistion, View contentView, ViewGroup arg2) {
		OrderAllTakeViewHodler hodler;
		// Inflating with a null parent means the root's layout params come from the ListView
		// rather than the XML.
		if(contentView==null){
			hodler=new OrderAllTakeViewHodler();
			contentView= LayoutInflater.from(context).inflate(R.layout.ordercommon1, null);
			hodler.goodname=(TextView) contentView.findViewById(R.id.goodname);
			hodler.price=(TextView) contentView.findViewById(R.id.price);
			hodler.count=(TextView) contentView.findViewById(R.id.count);
			hodler.guige=(TextView) contentView.findViewById(R.id.guige);
			hodler.goodimg=(ImageView) contentView.findViewById(R.id.goodimg);
			contentView.setTag(hodler);
		}else{
			hodler=(OrderAllTakeViewHodler) contentView.getTag();
		}
		// The name, count and price strings are shown as given, with no formatting.
		hodler.goodname.setText(list.get(poistion).getProductName());
		hodler.count.setText(list.get(poistion).getBuyNumber());
		hodler.price.setText(list.get(poistion).getShopPrice());
		ImageLoader.getInstance().displayImage(list.get(poistion).getProductImg(), hodler.goodimg, options);
		return contentView;
	}

}
