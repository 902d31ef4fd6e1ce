/*
 * Shows the user's orders as swipeable fragment pages in a ViewPager, with a RadioGroup of tabs
 * kept in step with the pages. Two header buttons switch between two page sets, chosen by the
 * static isreal flag. In "1" mode there are five pages (MainFragment1–5) and tabs 1–5. In "0" mode
 * there are four pages (1, 2, 6, 5), with tab 6 shown in place of tabs 3 and 4. The page-change
 * listener checks the matching tab, and the tab listener moves the pager, so each index mapping
 * must mirror the other for the active mode. Pressing back returns to MallActivity.
 */
package com.belritro.vinj9y;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

import com.caldenia.mall.R;

import java.util.ArrayList;
import java.util.List;

public class AllordersActivity extends FragmentActivity implements OnClickListener {
	private LinearLayout back;
	private RadioGroup group;
	private RadioButton mRadioButton1, mRadioButton2, mRadioButton3,
			mRadioButton4, mRadioButton5, mRadioButton6;
	private ViewPager mViewPager;
	/**
	 * Start page index, read from the launching intent's "type" extra.
	 */
	private int type = 0;
	private ArrayList<Fragment> fragmentList;
	/**
	 * Replaced by a new adapter each time a header button rebuilds the pages.
	 */
	private myPagerAdapter adapter;
	private List<Fragment> tagList = new ArrayList<Fragment>();

	static final String flag1 = "MainFragment1";
	static final String flag2 = "MainFragment2";
	static final String flag3 = "MainFragment3";
	static final String flag4 = "MainFragment4";
	static final String flag5 = "MainFragment5";
	static final String flag6 = "MainFragment6";

	/**
	 * Mode flag, "1" or "0", that selects which page set is built; being static, it outlives this
	 * activity, so a new screen opens in whichever mode was last chosen.
	 */
	public static String isreal = "1";
	private Context mContext;
	private Button swdd, xndd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activitys_main);
		mContext = this;
		InitView();
	}

	/**
	 * Static flag set back to true whenever a page set is built.
	 */
	static Boolean isfirst = true;

	private void InitView() {
		swdd = (Button) findViewById(R.id.swdd);
		xndd = (Button) findViewById(R.id.xndd);
		mRadioButton1 = (RadioButton) findViewById(R.id.radioButton1);
		mRadioButton2 = (RadioButton) findViewById(R.id.radioButton2);
		mRadioButton3 = (RadioButton) findViewById(R.id.radioButton3);
		mRadioButton4 = (RadioButton) findViewById(R.id.radioButton4);
		mRadioButton5 = (RadioButton) findViewById(R.id.radioButton5);
		mRadioButton6 = (RadioButton) findViewById(R.id.radioButton6);
		// Switches to mode "1": restyles both header buttons, shows tabs 3 and 4 instead of tab 6,
		// and rebuilds five new fragments so the pager starts fresh on the first page.
		swdd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				isfirst = true;
				
				swdd.setTextColor(Color.parseColor("#ffffff"));
				xndd.setTextColor(Color.parseColor("#636364"));
				swdd.setBackgroundResource(R.drawable.aa1);
				xndd.setBackgroundResource(android.R.color.transparent);
				isreal = "1";
				mRadioButton6.setVisibility(View.GONE);
				mRadioButton3.setVisibility(View.VISIBLE);
		        mRadioButton4.setVisibility(View.VISIBLE);
				// The list object is shared with the adapter, so it is emptied and refilled with
				// new instances rather than replaced.
				fragmentList.clear();
				Fragment mainFragment1 = new MainFragment1();
				Bundle bundle1 = new Bundle();
				// Only the first two fragments receive the mode as an argument; the others are
				// created without arguments.
				bundle1.putString("isreal", "1");
				mainFragment1.setArguments(bundle1);
				fragmentList.add(mainFragment1);
				Fragment mainFragment2 = new MainFragment2();
				Bundle bundle2 = new Bundle();
				bundle2.putString("isreal", "1");
				mainFragment2.setArguments(bundle2);
				fragmentList.add(mainFragment2);
				fragmentList.add(new MainFragment3());
				fragmentList.add(new MainFragment4());
				fragmentList.add(new MainFragment5());
				adapter = new myPagerAdapter(getSupportFragmentManager(),
						fragmentList);
				mViewPager.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				mViewPager.setCurrentItem(0);
				mRadioButton1.setChecked(true);
			}
		});
		// Switches to mode "0": hides tabs 3 and 4, shows tab 6, and builds four pages (1, 2, 6,
		// 5), so MainFragment5 now sits at index 3 instead of 4.
		xndd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				isfirst = true;
				
				xndd.setTextColor(Color.parseColor("#ffffff"));
				swdd.setTextColor(Color.parseColor("#636364"));
				isreal = "0";

				xndd.setBackgroundResource(R.drawable.aa2);
				swdd.setBackgroundResource(android.R.color.transparent);
				mRadioButton3.setVisibility(View.GONE);
				mRadioButton4.setVisibility(View.GONE);
				mRadioButton6.setVisibility(View.VISIBLE);
				fragmentList.clear();
				Fragment mainFragment1 = new MainFragment1();
				Bundle bundle1 = new Bundle();
				bundle1.putString("isreal", "0");
				mainFragment1.setArguments(bundle1);
				fragmentList.add(mainFragment1);
				Fragment mainFragment2 = new MainFragment2();
				Bundle bundle2 = new Bundle();
				bundle2.putString("isreal", "0");
				mainFragment2.setArguments(bundle2);
				fragmentList.add(mainFragment2);
				fragmentList.add(new MainFragment6());
				fragmentList.add(new MainFragment5());
				adapter = new myPagerAdapter(getSupportFragmentManager(),
						fragmentList);
				// Drops the pager's current page views before the new adapter is attached.
				mViewPager.removeAllViews();
				mViewPager.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				mViewPager.setCurrentItem(0);
				mRadioButton1.setChecked(true);
			}
		});

		back = (LinearLayout) findViewById(R.id.back);
		back.setOnClickListener(this);

		group = (RadioGroup) findViewById(R.id.radioGroup);

		// The launching intent must carry extras; if the "type" key is missing, the start page is
		// 0.
		type = getIntent().getExtras().getInt("type");

		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		// ViewPager raises limits below 1 to 1, so the pages on either side of the current one are
		// still created.
		mViewPager.setOffscreenPageLimit(0);

		fragmentList = new ArrayList<Fragment>();
		// Builds the first page set from the static mode, the same way the header buttons do, so
		// the screen reopens in the last selected mode.
		if ("0".equals(isreal)) {
			isfirst = true;
			
			xndd.setTextColor(Color.parseColor("#ffffff"));
			swdd.setTextColor(Color.parseColor("#636364"));
			xndd.setBackgroundResource(R.drawable.aa2);
			swdd.setBackgroundResource(android.R.color.transparent);
			mRadioButton3.setVisibility(View.GONE);
			mRadioButton4.setVisibility(View.GONE);
			mRadioButton6.setVisibility(View.VISIBLE);
			Fragment mainFragment1 = new MainFragment1();
			Bundle bundle1 = new Bundle();
			bundle1.putString("isreal", "0");
			mainFragment1.setArguments(bundle1);
			fragmentList.add(mainFragment1);
			Fragment mainFragment2 = new MainFragment2();
			Bundle bundle2 = new Bundle();
			bundle2.putString("isreal", "0");
			mainFragment2.setArguments(bundle2);
			fragmentList.add(mainFragment2);
			fragmentList.add(new MainFragment6());
			fragmentList.add(new MainFragment5());
		} else {
			isfirst = true;
			
			swdd.setTextColor(Color.parseColor("#ffffff"));
			xndd.setTextColor(Color.parseColor("#636364"));
			swdd.setBackgroundResource(R.drawable.aa1);
			xndd.setBackgroundResource(android.R.color.transparent);
			mRadioButton6.setVisibility(View.GONE);
			mRadioButton3.setVisibility(View.VISIBLE);
	        mRadioButton4.setVisibility(View.VISIBLE);
			Fragment mainFragment1 = new MainFragment1();
			Bundle bundle1 = new Bundle();
			bundle1.putString("isreal", "1");
			mainFragment1.setArguments(bundle1);
			fragmentList.add(mainFragment1);
			Fragment mainFragment2 = new MainFragment2();
			Bundle bundle2 = new Bundle();
			bundle2.putString("isreal", "1");
			mainFragment2.setArguments(bundle2);
			fragmentList.add(mainFragment2);
			fragmentList.add(new MainFragment3());
			fragmentList.add(new MainFragment4());
			fragmentList.add(new MainFragment5());
		}

		mViewPager.setAdapter(new myPagerAdapter(getSupportFragmentManager(),
				fragmentList));
		// Example: type 2 in mode "1" opens MainFragment3 and checks radioButton3; in mode "0" the
		// same index is MainFragment6 and checks radioButton6.
		mViewPager.setCurrentItem(type);
		switch (type) {
		case 0:
			mRadioButton1.setChecked(true);
			break;
		case 1:
			mRadioButton2.setChecked(true);
			break;
		case 2:
			if (isreal.equals("1")) {
				mRadioButton3.setChecked(true);
			} else {
				mRadioButton6.setChecked(true);
			}
			break;
		case 3:
			if (isreal.equals("1")) {
				mRadioButton4.setChecked(true);
			} else {
				mRadioButton5.setChecked(true);
			}
			break;
		case 4:
			mRadioButton5.setChecked(true);
			break;

		default:
			break;
		}

		// Keeps the checked tab in step with swipes; indexes 2 and 3 map to different buttons per
		// mode because the page lists differ.
		mViewPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int position) {
				switch (position) {
				case 0:
					mRadioButton1.setChecked(true);
					break;
				case 1:
					mRadioButton2.setChecked(true);
					break;
				case 2:
					if (isreal.equals("1")) {
						mRadioButton3.setChecked(true);
					} else {
						mRadioButton6.setChecked(true);
					}
					break;
				case 3:
					if (isreal.equals("1")) {
						mRadioButton4.setChecked(true);
					}else{
						mRadioButton5.setChecked(true);
					}
					break;
				case 4:
					// Index 4 exists only in mode "1", where it holds MainFragment5.
					if (isreal.equals("1")) {
						mRadioButton5.setChecked(true);
					}
					break;

				default:
					break;
				}

			}
		});
		// Reverse mapping from checked tab to page. radioButton3 and radioButton6 both target
		// index 2, since only one of them is visible per mode. radioButton5 targets 4 or 3,
		// depending on where MainFragment5 sits.
		group.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (group.getCheckedRadioButtonId()) {
				case R.id.radioButton1:
					mViewPager.setCurrentItem(0);
					break;
				case R.id.radioButton2:
					mViewPager.setCurrentItem(1);
					break;
				case R.id.radioButton6:
					mViewPager.setCurrentItem(2);
					break;
				case R.id.radioButton3:
					mViewPager.setCurrentItem(2);
					break;
				case R.id.radioButton4:
					mViewPager.setCurrentItem(3);
					break;
				case R.id.radioButton5:
					if (isreal.equals("1")) {
						mViewPager.setCurrentItem(4);
					}else{
						mViewPager.setCurrentItem(3);
					}
					break;

				default:
					break;
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Serves pages straight from the list it was given, keeping that reference, so later changes
	 * to the list show through; as a FragmentStatePagerAdapter it saves the state of off-screen
	 * fragments and releases them.
	 */
	class myPagerAdapter extends FragmentStatePagerAdapter {
		private List<Fragment> fragmentList;

		public myPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
			super(fm);
			this.fragmentList = fragmentList;
		}

		@Override
		public Fragment getItem(int position) {
			// Returns null for a null or empty list, the case where getCount reports 0.
			if (fragmentList != null && fragmentList.size() != 0) {
				return fragmentList.get(position);
			}

			return null;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public int getCount() {
			return fragmentList == null ? 0 : fragmentList.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return super.instantiateItem(container, position);
		}

	}

	/**
	 * Once the default back handling has finished this screen, MallActivity is started, so leaving
	 * by back lands on the mall screen.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Intent intent = new Intent(mContext, MallActivity.class);
		startActivity(intent);
		finish();

	}

}
