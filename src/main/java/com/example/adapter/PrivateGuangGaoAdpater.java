/*
 * Shows a vertical list of banner images, one for each EntryImageNews entry, each at a fixed
 * height given by the caller. The constructor records the list, the context and the height, and
 * builds image display options. getView inflates a row or reuses a recycled one through its tagged
 * holder, sets the image height, then asks the ImageLoader singleton to load the entry's theme
 * image into the row.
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

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.caldenia.mall.R;

import java.util.List;

public class PrivateGuangGaoAdpater extends BaseAdapter {

	private List<EntryImageNews> list;
	private Context context;
	private DisplayImageOptions options;
	/**
	 * Banner height in pixels, used as the height of every image's layout params.
	 */
	private int wth;

	public PrivateGuangGaoAdpater(List<EntryImageNews> list, Context context, int wth) {
		super();
		this.list = list;
		this.context = context;
		this.wth = wth;
		// 创建DisplayImageOptions对象，此类封装了ImageLoad加载图片时的一些属性配置
		options = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.EXACTLY)

				// 设定加载图片时显示的图片
				.showImageOnLoading(R.drawable.pic1111)
				// 设定url为空时显示的图片
				.showImageForEmptyUri(R.drawable.pic1111)
				// 设定加载失败时显示的图片
				.showImageOnFail(R.drawable.pic1111)
				// 加载图片时是否缓存在内存中
				.cacheInMemory(true)
				// 加载图片时是否缓存在disc中
				.cacheOnDisc(true)
				// 设置图片的解码类型，此处为RGB_565
				.bitmapConfig(Bitmap.Config.RGB_565).build();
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
	public View getView(int poistion, View conerview, ViewGroup parent) {
		final PrivateGuangGaoViewHodler hodler;
		if (conerview == null) {
			hodler = new PrivateGuangGaoViewHodler();
			conerview = LayoutInflater.from(context).inflate(R.layout.guangaolist, null);
			hodler.imageView = (ImageView) conerview.findViewById(R.id.private_guanggao);
			conerview.setTag(hodler);
		} else {
			hodler = (PrivateGuangGaoViewHodler) conerview.getTag();
		}
		// The height is reset on every bind, recycled rows included; the width fills the parent.
		// With wth 300, each banner is 300 pixels tall.
		hodler.imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, wth));
		// Uses the process-wide ImageLoader singleton, so it must already be initialised before
		// any row is bound.
		ImageLoader.getInstance().displayImage(list.get(poistion).getThemeImage(), hodler.imageView);
		return conerview;
	}
}
