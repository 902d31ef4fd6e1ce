/*
 * Shows VoucherFragment1 and VoucherFragment2 as two pages of a ViewPager and keeps two radio
 * buttons checked to match the current page; the back view finishes the activity. A button tap
 * moves the pager, and a page change sets the buttons in onPageSelected. When a fragment calls
 * onFragmentClickListener through FragmentListener, the index goes to myPagerAdapter.update, which
 * finds the fragment by its recorded tag.
 */
package com.belritro.vinj9y;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.caldenia.mall.R;

import java.util.ArrayList;
import java.util.List;

public class myVoucherActivity extends FragmentActivity implements View.OnClickListener, FragmentListener {
	
	private ArrayList<Fragment> fragmentList;
	private ViewPager mViewPager;
	private RadioButton mRadioButton1;
	private RadioButton mRadioButton2;
	private LinearLayout back;
	/**
	 * Gains one entry every time instantiateItem runs, repeat visits included, and update reads it
	 * only by index, so the entry at index item must be that page's tag.
	 */
	private List<String> tagList = new ArrayList<String>();
	myPagerAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activityvouchers_main);
		InitView();
	}

	private void InitView() {
		back = (LinearLayout) findViewById(R.id.back);
		back.setOnClickListener(this);
		
		mRadioButton1 = (RadioButton) findViewById(R.id.radioButton1);
		mRadioButton1.setOnClickListener(this);
		mRadioButton2 = (RadioButton) findViewById(R.id.radioButton2);
		mRadioButton2.setOnClickListener(this);
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		
		fragmentList = new ArrayList<Fragment>();
		fragmentList.add(new VoucherFragment1());
		fragmentList.add(new VoucherFragment2());
		adapter = new myPagerAdapter(getSupportFragmentManager(),
				fragmentList);
		mViewPager.setAdapter(adapter);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int position) {
				switch (position) {
				case 0:
					// Going back to page 0 calls notifyDataSetChanged, which rebuilds both pages
					// because of POSITION_NONE, but only while VoucherFragment2's static isRefing
					// flag is false.
					if (!VoucherFragment2.isRefing){
						adapter.notifyDataSetChanged();
					}
					mRadioButton1.setChecked(true);
					mRadioButton2.setChecked(false);
					break;
				case 1:
					
					mRadioButton2.setChecked(true);
					mRadioButton1.setChecked(false);
					break;
				}
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {                            // 返回
			this.finish();
		}
		if (v.getId() == R.id.radioButton1) {
			mRadioButton1.setChecked(true);
			mRadioButton2.setChecked(false);
			// When the page actually changes, setCurrentItem fires onPageSelected, which sets the
			// same checked states again.
			mViewPager.setCurrentItem(0);
		}
		if (v.getId() == R.id.radioButton2) {
			mRadioButton2.setChecked(true);
			mRadioButton1.setChecked(false);
			mViewPager.setCurrentItem(1);
		}
		
	}

	class myPagerAdapter extends FragmentPagerAdapter {
		private List<Fragment> fragmentList;

		public myPagerAdapter(FragmentManager fm,
				List<Fragment> fragmentList) {
			super(fm);
			this.fragmentList = fragmentList;
		}
		@Override  
		public Object instantiateItem(ViewGroup container, int position) {
			// remember the tag FragmentPagerAdapter gives each page's fragment
			String tag = "android:switcher:" + container.getId() + ":"
	                + (int) getItemId(position);  
	        tagList.add(tag);  
	        return super.instantiateItem(container, position);  }


		/**
		 * item must be below tagList's size or get throws; a tag with no fragment yet gives null
		 * and nothing happens, and only index 0 leads to an update call.
		 */
		public void update(int item) {
			android.support.v4.app.Fragment fragment = myVoucherActivity.this.getSupportFragmentManager()  
	                .findFragmentByTag(tagList.get(item));  
	        if (fragment != null) {  
	            switch (item) {  
	            case 0:  
	            	VoucherFragment1 f1 = (VoucherFragment1) fragment;  
	                f1.update();  
	                break;
	          }
		}
		  
		}
		

		@Override
		public Fragment getItem(int position) {
			// Returns null for an empty list; getCount is zero then, so the pager asks for no
			// position.
			return fragmentList == null || fragmentList.size() == 0 ? null
					: fragmentList.get(position);
		}

		@Override
		public int getCount() {
			return fragmentList == null ? 0 : fragmentList.size();
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes notifyDataSetChanged treat every page as removed, so the pager
			// detaches each fragment and instantiates it again, which recreates its view.
			return POSITION_NONE;
		}
	}

	
	@Override
	public void onFragmentClickListener(int item) {
		// adapter is assigned in InitView during onCreate, so this callback depends on onCreate
		// having run first.
		adapter.update(item);
	}

	
}
