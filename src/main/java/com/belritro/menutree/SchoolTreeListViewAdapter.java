/*
 * Renders tree-list nodes in eight layouts chosen by node.getType(), numbered 0 to 7. Most node
 * names pack two values separated by a comma: type 0 holds a title and a logo URL, and types 1, 2,
 * 5, 6 and 7 show only the text before the comma. Type 3 holds text and a value whose first ten
 * characters are shown. Type 4 holds a JSON array of gallery entries, fed to a horizontal list
 * whose items open WebActivity1 with a URL built from the entry and the current username. The
 * global image loader and its display options are set up lazily on the first type-0 bind.
 */
package com.belritro.menutree;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belritro.vinj9y.SchoolActivity;
import com.belritro.vinj9y.WebActivity1;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.caldenia.mall.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchoolTreeListViewAdapter<T> extends TreeListViewAdapter<T>
{	
	/**
	 * One holder field for the whole adapter, reassigned on every getConvertView call.
	 */
	ViewHolder holder;
	/**
	 * Null until the first type-0 row calls Initimageloader, which assigns it.
	 */
	private DisplayImageOptions options;
	private DisplayImageOptions options1;
	/**
	 * Its username is appended to every gallery item's URL.
	 */
	private UserEntity user;
	private int currentlocation=0;
	
	
	/**
	 * The two exceptions come from the base constructor and pass straight to the caller.
	 */
	public SchoolTreeListViewAdapter(ListView tree, Context context,
					List<T> datas, int defaultExpandLevel)
			throws IllegalArgumentException, IllegalAccessException
	{
		super(tree, context, datas, defaultExpandLevel,true,false);
		this.context=context;
		this.user=new UserEntity(context);
		currentlocation=0;
	}

	@Override
	public int getItemViewType(int position) {
		return super.getItemViewType(position);
	}
	/**
	 * One view type per node type, 0 through 7, as handled in getConvertView.
	 */
	@Override
	public int getViewTypeCount() {
		return 8;
	}

	@Override
	public View getConvertView(final Node node, final int position, View convertView, ViewGroup parent) {
		// Each type inflates its own layout and finds only the views it uses; only types 0 to 7
		// have a layout here.
		if (convertView == null){
			holder = new ViewHolder();
			if(node.getType()==0){     	 	//一级
				convertView = mInflater.inflate(R.layout.schoolitem1, parent,false);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.kclogo1 = (ImageView) convertView.findViewById(R.id.kclogo);
			}else if(node.getType()==1){   	//logo图片
				convertView = mInflater.inflate(R.layout.schoolitem2, parent,false);
				holder.title1 = (TextView) convertView.findViewById(R.id.title1);
			}else if(node.getType()==2){   	//课程项目
				convertView = mInflater.inflate(R.layout.schoolitem4, parent,false);
				holder.title2 = (TextView) convertView.findViewById(R.id.title2);
			}else if(node.getType()==3){   	//课程简介
				convertView = mInflater.inflate(R.layout.schoolitem3, parent,false);
				holder.mText = (TextView) convertView.findViewById(R.id.id_item_text);
				holder.time = (TextView) convertView.findViewById(R.id.time);
			}else if(node.getType()==4){   	//相册
				convertView = mInflater.inflate(R.layout.schoolitem5, parent,false);
				holder.arrow_next = (ImageView) convertView.findViewById(R.id.arrow_next);
				holder.arrow_left = (ImageView) convertView.findViewById(R.id.arrow_left);
				holder.gallery = (HorizontalListView) convertView.findViewById(R.id.gallery);
			}else if(node.getType()==5){   	//课程内容
				convertView = mInflater.inflate(R.layout.schoolitem6, parent,false);
				holder.title6 = (TextView) convertView.findViewById(R.id.title);
			}else if(node.getType()==6){   	//讲师课程
				convertView = mInflater.inflate(R.layout.schoolitem7, parent,false);
				holder.title7 = (TextView) convertView.findViewById(R.id.title);
			}else if(node.getType()==7){   	//讲师写照
				convertView = mInflater.inflate(R.layout.schoolitem8, parent,false);
				holder.title8 = (TextView) convertView.findViewById(R.id.title);
			}
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		switch (node.getType()){
		case 0:
			// The name must contain a comma: "Math, logo.png" gives the title "Math" and, after
			// trim, the logo URI "logo.png"; with no comma, substring(0, -1) throws.
			String str = node.getName();   
			holder.title.setText(str.substring(0, str.indexOf(",")));
		
				// Initialises the loader and options on the first type-0 row, so later rows reuse
				// them.
				if(options==null){
					holder.Initimageloader();
				}
				String kclogo1 = str.substring(str.indexOf(",")+1, str.length()).trim();
				ImageLoader.getInstance().displayImage(kclogo1, holder.kclogo1,options);
			
			break;	
		case 1:
			String str1 = node.getName();
			// Names of length 0 or 1 are skipped and keep the recycled view's old text; longer
			// names still need a comma, as in "Intro,x" giving "Intro".
			if(str1.length()>1){
				holder.title1.setText(str1.substring(0, str1.indexOf(",")));
			}
			break;
		case 2:
			String str2 = node.getName();
			if(str2.length()>1){
				holder.title2.setText(str2.substring(0, str2.indexOf(",")));
			}	
			break;	
		case 3:
			String str3=node.getName();
			// Needs at least one comma, and the part after it must have 10 or more characters,
			// since only its first ten are shown.
			String ss[]=str3.split(",");
			holder.mText.setText(ss[0]);
			String time =ss[1].substring(0, 10);
			holder.time.setText(time);
			break;
		case 4:
			HorizontalListView gallery=holder.gallery;
			
			try {
				// The whole name is a JSON array; a JSONException is printed and the gallery is
				// left as it was.
				JSONArray ja1 = new JSONArray(node.getName());
					int j=ja1.length();
					ArrayList<Map<String, String>> lists = new ArrayList<Map<String, String>>();
	                for (int i = 0; i <j ; i++) {
	                    // optString gives an empty string for a missing key, so each map always
	                    // has all five entries; ShareImage is prefixed with a fixed host.
	                    JSONObject jo = ja1.getJSONObject(i);
	                    Map<String, String> map = new HashMap<String, String>();
	                    map.put("Url", jo.optString("Url"));
	                    map.put("ThemeTitle", jo.optString("ThemeTitle"));
	                    map.put("ThemeDescription", jo.optString("ThemeDescription"));
	                    map.put("imgurl", "http://portal.example"+jo.optString("ShareImage"));
	                    map.put("Guid", jo.optString("Guid"));
	                    lists.add(map);
	                }
	                // Final so the click listener below can capture it.
	                final ArrayList<Map<String, String>> data = lists;

	                // Width is screenwidth minus 80dp and height is a third of screenwidth minus
	                // 100dp; at 1080px and density 3 that gives 1080-240=840 wide and
	                // (1080-300)/3=260 high, the same 260 passed to MjzfImageAdapter.
	                holder.gallery.setLayoutParams(new LinearLayout.LayoutParams(SchoolActivity.screenwidth-dip2px(mContext, 80), (SchoolActivity.screenwidth-dip2px(mContext, 100))/3));
	                holder.gallery.setAdapter(new MjzfImageAdapter(mContext, (SchoolActivity.screenwidth-dip2px(mContext, 100))/3, data));
	                gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
					
								Intent intent = new Intent(context,WebActivity1.class);
								// Builds Url?guid=Guid&IsPlatform=1&mid=username, with the
								// username percent-encoded by Uri.encode; this position is the
								// gallery item's, shadowing the row position.
								intent.putExtra("Url", data.get(position).get("Url")+"?guid="+data.get(position).get("Guid")+"&IsPlatform=1&mid="+Uri.encode(user.getUsername()));
								intent.putExtra("ThemeTitle", data.get(position).get("ThemeTitle"));
								intent.putExtra("ThemeDescription", data.get(position).get("ThemeDescription"));
								intent.putExtra("imgurl", data.get(position).get("imgurl"));
								context.startActivity(intent);
						}
					});
	                holder.arrow_left.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					});
					holder.arrow_next.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					});
			} catch (JSONException e) {
				
				e.printStackTrace();
			}
			break;
			// Types 5 to 7 use the same text-before-comma rule as types 1 and 2.
			case 5:
				String str5 = node.getName();
				if(str5.length()>1){
					holder.title6.setText(str5.substring(0, str5.indexOf(",")));
				}
				break;
			case 6:
				String str6 = node.getName();
				if(str6.length()>1){
					holder.title7.setText(str6.substring(0, str6.indexOf(",")));
				}
				
				break;
			case 7:
				String str7 = node.getName();
				if(str7.length()>1){
					holder.title8.setText(str7.substring(0, str7.indexOf(",")));
				}
				break;
		}
		return convertView;
	}
	/**
	 * One holder class serves all eight layouts; only the fields found for the inflated type are
	 * non-null.
	 */
	private class ViewHolder {
		private TextView title;
		private ImageView kclogo1;
		private ImageView kclogo2;
		private ImageView kclogo3;
		private TextView title1;
		private TextView title2;
		
		TextView mText;
		TextView nText;
		TextView time;
		private ImageView arrow_next;
		private ImageView arrow_left;
		HorizontalListView gallery;
		private TextView title6;
		private TextView title7;
		private TextView title8;
		/**
		 * Sets up the global ImageLoader with three threads at below-normal priority, keeping one
		 * cached size per image in memory. It then assigns the outer options: exact scaling,
		 * class_more shown while loading and for empty or failed URIs, memory and disk caching,
		 * and RGB_565.
		 */
		public void Initimageloader() {
			ImageLoaderConfiguration config=new ImageLoaderConfiguration.Builder(context)
			.threadPoolSize(3).threadPriority(Thread.NORM_PRIORITY-2)
			.denyCacheImageMultipleSizesInMemory().build();
			ImageLoader.getInstance().init(config);
			
			options=new DisplayImageOptions.Builder()
			.imageScaleType(ImageScaleType.EXACTLY)
			.showImageOnLoading(R.drawable.class_more)
			.showImageForEmptyUri(R.drawable.class_more)
			.showImageOnFail(R.drawable.class_more)
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();

			}
		}
	/**
	 * Set in the constructor; used for intents, the loader configuration and the gallery click
	 * handler.
	 */
	Context context;
	String imageUrl;
	ImageView imageView;
	
	/**
	 * Shows one string per cell in item33, reusing the outer ViewHolder's nText; getItem returns
	 * the position rather than the string.
	 */
	public class MyGridViewadapter extends BaseAdapter {
			private String[] data;
			private LayoutInflater inflate;
			Context context;

			public MyGridViewadapter(Context context, String[] data1) {
				this.data = data1;
				inflate = LayoutInflater.from(context);
				this.context=context;
			}

			@Override
			public int getCount() {
				return data.length;
			}

			@Override
			public Object getItem(int position) {
				return position;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder viewHolder = null;

				if (convertView == null) {
					viewHolder = new ViewHolder();
					convertView = inflate.inflate(R.layout.item33, null);
					viewHolder.nText = (TextView)convertView.findViewById(R.id.ntext);
					convertView.setTag(viewHolder);
				}   
				else{
					viewHolder=(ViewHolder)convertView.getTag();

				}
				viewHolder.nText.setText(data[position]);
				return convertView;	
			} 	
		}	
	
	/**
	 * Converts dp to pixels rounded to nearest: 15dp at density 1.5 gives 22.5 + 0.5 = 23.
	 */
	public static int dip2px(Context context, float dpValue) {  
        final float scale = context.getResources().getDisplayMetrics().density;  
        return (int) (dpValue * scale + 0.5f);  
	}  
}
