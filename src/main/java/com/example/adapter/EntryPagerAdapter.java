/*
 * Supplies banner pages to a ViewPager from prebuilt ImageViews and pairs each page position with
 * the EntryImageNews at the same index. Tapping a page opens WebActivity1 with a URL built from
 * that theme's guid and the current username, along with the theme's title, description and share
 * image address.
 */
package com.example.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belritro.menutree.UserEntity;
import com.belritro.vinj9y.WebActivity1;

import java.util.List;

public class EntryPagerAdapter extends PagerAdapter
{
    private List<EntryImageNews> list1;

	private Context context;

	public EntryPagerAdapter(Context context, List<ImageView> list,
			List<EntryImageNews> list1) {
		this.context = context;
		this.list1 = list1;
		// Both lists are held by reference; list1 needs at least as many entries as list, because
		// clicks index it by page position.
		this.list = list;
	}

	private List<ImageView> list;

	@Override
	public int getCount() {
		Log.i("list_image","-----------getCount--------"+ list.size());
		return list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		// The same ImageView instance is added again each time its page is instantiated;
		// destroyItem removes it, so it has no parent when it is re-added.
		View view = list.get(position);
		view.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View view)
			{
				Intent it = new Intent(context, WebActivity1.class);
				// The username is URL-encoded so that characters such as spaces or & cannot break
				// the query string; type is always 1.
				it.putExtra("Url", "http://shop.example/SpecialBrand.html?guid=" + list1.get(position).getGuid()+"&type=1"+"&mid="+Uri.encode(new UserEntity(context).getUsername()));
				it.putExtra("ThemeTitle", list1.get(position).getThemeTitle());
				it.putExtra("ThemeDescription", list1.get(position).getThemeDescription());
				it.putExtra("imgurl", list1.get(position).getShareImage());
				context.startActivity(it);
			}
		});
		((ViewPager) container).addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if (list.size() == 0 || list == null) {
			return;
		}
		container.removeView(list.get(position));
	}
}
