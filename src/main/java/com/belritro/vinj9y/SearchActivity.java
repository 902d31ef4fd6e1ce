/*
 * Lets the user enter or pick a search term and opens one of two result screens, chosen by the
 * text of the type label textView1, passing the term URL-encoded as UTF-8. Past terms live in the
 * Searchhistory set, which is loaded from UserEntity in onCreate, shown through
 * SearchHistoryAdapter, and written back with user.setSearchhistory after every search started
 * from the keyboard or from the history list. The chooser layout, toggled in myClick and closed by
 * either type option, sets the label text and so decides which screen a search opens.
 */
package com.belritro.vinj9y;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.belritro.menutree.UserEntity;
import com.caldenia.mall.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SearchActivity extends Activity {
	private AutoCompleteTextView textView;
	private UserEntity user;
	private RequestQueue quest;
	private ListView lv;
	private TextView textView1;
	private TextView search_shangping;
	private TextView search_guanggao;
	/**
	 * Alternates between 0 and 1 on each tap of the shops label in myClick; 0 means the next tap
	 * shows the chooser and puts the ad hint in the field.
	 */
	private int flag = 0;
	private RelativeLayout layout;
	private TextView Clear;
	private TextView NOCONTENT;
	private List<Map<String, String>> data = new ArrayList<Map<String, String>>();
	/**
	 * Being a set, repeating a term stores one entry; HashSet iteration order is unspecified, so
	 * history rows are not in search order.
	 */
	private Set<String> Searchhistory = new HashSet<String>();
	/**
	 * Filled from the same set, in the same iteration, right after the adapter is built, so index
	 * i here and row i in lv hold the same term.
	 */
	private List<String> list = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);
		user = new UserEntity(this);
		lv = (ListView) findViewById(R.id.lslistView);
		Clear = (TextView) findViewById(R.id.clear);
		NOCONTENT = (TextView) findViewById(R.id.nocontent);
		textView1 = (TextView) findViewById(R.id.shops);
		textView = (AutoCompleteTextView) findViewById(R.id.input);
		// Gives the keyboard a search action, which the listener below treats the same as a
		// hardware Enter key.
		textView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		textView.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// The event argument can be null for keyboard actions, so it is checked before
				// reading its key code; returning true below consumes the action.
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					InputMethodManager inputMethodManager = (InputMethodManager) textView
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					// Closes the keyboard before the next screen is started.
					inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					// The hint texts count as an empty search
					if ("商品".equals(textView1.getText())) {
						if ("搜索广告".equals(textView.getText().toString())
								|| "搜索商品".equals(textView.getText().toString())) {
							// The empty term is still encoded, sent and added to the history, so
							// an empty entry can appear in the list.
							String str = "";
							Intent intent = new Intent(getApplicationContext(),
									ShangPingSearchListActivivty.class);
							Bundle bundle = new Bundle();
							try {
								// The shopping results screen gets the term under key "string"
								// inside a bundle, while the ad screen below gets it under "str"
								// directly on the intent; each key has to match what its target
								// reads.
								bundle.putString("string",
										URLEncoder.encode(str, "UTF-8"));
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							intent.putExtras(bundle);
							startActivity(intent);
							if (Searchhistory == null) {
								Searchhistory = new HashSet<String>();
							}
							Searchhistory.add(str);
							// The whole set is stored after each search, so the term is kept when
							// this screen is created again.
							user.setSearchhistory(Searchhistory);
						} else {
							String str = textView.getText().toString();
							Intent intent = new Intent(getApplicationContext(),
									ShangPingSearchListActivivty.class);
							Bundle bundle = new Bundle();
							try {
								bundle.putString("string",
										URLEncoder.encode(str, "UTF-8"));
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							intent.putExtras(bundle);
							startActivity(intent);
							if (Searchhistory == null) {
								Searchhistory = new HashSet<String>();
							}
							Searchhistory.add(str);
							user.setSearchhistory(Searchhistory);
						}
					}
					// This is a second independent if, not an else; if the label matches neither
					// string, nothing is launched but the action is still consumed.
					if ("广告".equals(textView1.getText())) {
						if ("搜索广告".equals(textView.getText().toString())
								|| "搜索商品".equals(textView.getText().toString())) {
							String str = "";
							Intent intent = new Intent(getApplicationContext(),
									GuangGaoList.class);

							try {
								intent.putExtra("str",
										URLEncoder.encode(str, "UTF-8"));
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							startActivity(intent);
							if (Searchhistory == null) {
								Searchhistory = new HashSet<String>();
							}
							Searchhistory.add(str);
							user.setSearchhistory(Searchhistory);
						} else {
							String str = textView.getText().toString();
							Intent intent = new Intent(getApplicationContext(),
									GuangGaoList.class);

							try {
								intent.putExtra("str",
										URLEncoder.encode(str, "UTF-8"));
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							startActivity(intent);
							if (Searchhistory == null) {
								Searchhistory = new HashSet<String>();
							}
							Searchhistory.add(str);
							user.setSearchhistory(Searchhistory);
						}
					}
					return true;
				}
				return false;
			}
		});
		search_shangping = (TextView) findViewById(R.id.search_shangping);
		search_guanggao = (TextView) findViewById(R.id.search_guanggao);
		layout = (RelativeLayout) findViewById(R.id.search_relative);
		// Null means nothing is stored, which is also what Clear writes, and selects the empty
		// message instead of the list.
		Searchhistory = user.getSearchhistory();
		if (Searchhistory == null) {
			lv.setVisibility(View.GONE);
			Clear.setVisibility(View.GONE);
			NOCONTENT.setVisibility(View.VISIBLE);
		} else {
			lv.setVisibility(View.VISIBLE);
			lv.setAdapter(new SearchHistoryAdapter(this, Searchhistory));
			Clear.setVisibility(View.VISIBLE);
			NOCONTENT.setVisibility(View.GONE);
		}
		// Swapped for an empty set only after the visibility choice, so the search handlers always
		// have a set to add to.
		if (Searchhistory == null) {
			Searchhistory = new HashSet<String>();
		}
		// The row click listener is attached only when history had entries at creation, and list
		// is filled only here, so terms added during this visit do not show until the screen is
		// recreated.
		if (Searchhistory.size() > 0) {
			if (Searchhistory != null) {
				for (String str : Searchhistory) {
					list.add(str);
				}
				lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Inside each label branch both cases send the clicked row's term whatever
						// the field holds; only the label picks the target screen.
						if ("商品".equals(textView1.getText())) {
							if ("搜索广告".equals(textView.getText().toString())
									|| "搜索商品".equals(textView.getText()
											.toString())) {
								// Row position maps straight into list, e.g. tapping the third row
								// sends list.get(2).
								String str = list.get(position);
								Intent intent = new Intent(
										getApplicationContext(),
										ShangPingSearchListActivivty.class);
								Bundle bundle = new Bundle();
								try {
									bundle.putString("string",
											URLEncoder.encode(str, "UTF-8"));
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
								intent.putExtras(bundle);
								startActivity(intent);
								if (Searchhistory == null) {
									Searchhistory = new HashSet<String>();
								}
								Searchhistory.add(str);
								user.setSearchhistory(Searchhistory);
							} else {
								String str = list.get(position);
								Intent intent = new Intent(
										getApplicationContext(),
										ShangPingSearchListActivivty.class);
								Bundle bundle = new Bundle();
								try {
									bundle.putString("string",
											URLEncoder.encode(str, "UTF-8"));
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
								intent.putExtras(bundle);
								startActivity(intent);
								if (Searchhistory == null) {
									Searchhistory = new HashSet<String>();
								}
								Searchhistory.add(str);
								user.setSearchhistory(Searchhistory);
							}
						}
						if ("广告".equals(textView1.getText())) {
							if ("搜索广告".equals(textView.getText().toString())
									|| "搜索商品".equals(textView.getText()
											.toString())) {
								String str = list.get(position);
								Intent intent = new Intent(
										getApplicationContext(),
										GuangGaoList.class);

								try {
									intent.putExtra("str",
											URLEncoder.encode(str, "UTF-8"));
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
								startActivity(intent);
								if (Searchhistory == null) {
									Searchhistory = new HashSet<String>();
								}
								Searchhistory.add(str);
								user.setSearchhistory(Searchhistory);
							} else {
								String str = list.get(position);
								Intent intent = new Intent(
										getApplicationContext(),
										GuangGaoList.class);

								try {
									intent.putExtra("str",
											URLEncoder.encode(str, "UTF-8"));
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
								startActivity(intent);
								if (Searchhistory == null) {
									Searchhistory = new HashSet<String>();
								}
								Searchhistory.add(str);
								user.setSearchhistory(Searchhistory);
							}
						}

					}
				});
			}
		}
		search_guanggao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				layout.setVisibility(View.GONE);
				// Copying the option's text into the label is how the search type is chosen,
				// because dispatch compares the label with "商品" and "广告".
				textView1.setText(search_guanggao.getText());
			}
		});
		search_shangping.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				layout.setVisibility(View.GONE);
				textView1.setText(search_shangping.getText());
			}
		});
		Clear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 清空历史记录
				user.setSearchhistory(null);
				// With null stored, the next onCreate takes the empty-history path, and searches
				// made from now on start a fresh set.
				Searchhistory = new HashSet<String>();
				NOCONTENT.setVisibility(View.VISIBLE);
				Clear.setVisibility(View.GONE);
				lv.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Copies the set into a list of one-key maps under "str" at construction, giving rows fixed
	 * positions; later changes to the set are not reflected.
	 */
	class SearchHistoryAdapter extends BaseAdapter {
		private LayoutInflater inflate;
		private List<Map<String, String>> data = new ArrayList<Map<String, String>>();

		public SearchHistoryAdapter(Context context, Set<String> xdata) {
			inflate = LayoutInflater.from(context);
			for (String str : xdata) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("str", str.toString());
				data.add(map);
			}
		}

		@Override
		public int getCount() {
			return data == null ? 0 : data.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the term; the activity reads terms from list instead.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder viewHolder;
			// A row layout is inflated only when no recycled view is given; its view lookups are
			// cached in a ViewHolder stored as the tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflate.inflate(R.layout.sort_item22, null);
				viewHolder.text = (TextView) convertView.findViewById(R.id.text);
				viewHolder.bg = (RelativeLayout) convertView.findViewById(R.id.bg);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			viewHolder.text.setText(data.get(position).get("str").toString());
			
			return convertView;
		}

		class ViewHolder {
			public RelativeLayout bg;
			public TextView text;
		}

	}

	/**
	 * Dispatches on the clicked view's id.
	 */
	public void myClick(View view) {
		switch (view.getId()) {
		case R.id.shops:
			// Toggles the search type chooser and the hint text
			layout.setVisibility(View.VISIBLE);
			if (flag == 0) {
				layout.setVisibility(View.VISIBLE);
				textView.setText("搜索广告");
				flag = 1;
			} else {
				layout.setVisibility(View.GONE);
				textView.setText("搜索商品");
				flag = 0;
			}
			break;

		case R.id.saerch_clear:
			textView.setText("");
			break;
		case R.id.search_button:
			// The search button leaves for MainActivity1 and finishes this screen.
			Intent intent = new Intent(getApplicationContext(),
					MainActivity1.class);
			startActivity(intent);
			finish();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Back also opens MainActivity1 and finishes this screen before the default back handling
		// runs.
		Intent intent = new Intent(getApplicationContext(), MainActivity1.class);
		startActivity(intent);
		finish();
		super.onBackPressed();
	}

}
