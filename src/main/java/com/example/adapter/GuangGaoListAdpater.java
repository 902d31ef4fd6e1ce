/*
 * Shows one full-width image row per GuangGaoURL entry and loads each image asynchronously with
 * Universal Image Loader. The constructor builds one DisplayImageOptions object that every getView
 * call reuses, so all rows share the same placeholder, caching and decoding settings. getView
 * reuses a recycled row and its GuangGaoViewHodler through the view tag, resizes the image to the
 * banner height, then starts the load.
 */
package com.example.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belritro.vinj9y.bean.GuangGaoURL;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.caldenia.mall.R;

import java.util.List;

public class GuangGaoListAdpater extends BaseAdapter{
	private Context context;
	private List<GuangGaoURL> list;
	private DisplayImageOptions options;
	private int screenWidth;
	public GuangGaoListAdpater(Context context,List<GuangGaoURL> x,int SCREEN_WIDTH){
		this.context=context;
		this.list=x;
		// screenWidth sets the banner height: a width of 1080 gives 1080*3/8 = 405 px, and
		// multiplying before dividing keeps integer precision.
		this.screenWidth=SCREEN_WIDTH;
		// RGB_565 takes 2 bytes per pixel instead of 4; one drawable serves as the loading,
		// empty-URI and failure image.
		options = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.EXACTLY)
				.showImageOnLoading(R.drawable.pic1111).
				showImageForEmptyUri(R.drawable.pic1111).
				showImageOnFail(R.drawable.pic1111).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not the list entry.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View contentView, ViewGroup arg2) {
		GuangGaoViewHodler hodler;
		// A new row is inflated only when there is no recycled view; otherwise the holder stored
		// in its tag skips findViewById.
		if(contentView==null){
			contentView= LayoutInflater.from(context).inflate(R.layout.guanggaolistitme, null);
			hodler=new GuangGaoViewHodler();
			hodler.image=(ImageView) contentView.findViewById(R.id.guangGaoList_image);
			contentView.setTag(hodler);
		}else{
			hodler=(GuangGaoViewHodler) contentView.getTag();
		}
		
		// banner height is 3/8 of the screen width
		hodler.image.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, screenWidth*3/8));
		// The placeholder shows until the bitmap arrives or the load fails.
		ImageLoader.getInstance().displayImage(list.get(position).getImgurl(), hodler.image, options);
		return contentView;
	}

}
