/*
 * Renders the rows of a tree list built on TreeListViewAdapter and picks one of five row layouts
 * from each node's type. Type 3 rows hold a grid whose cells come from splitting the node's name
 * on commas. Tapping a cell starts SchooltypeListActivity with the entry at the same index in the
 * node's comma-split code. Every other type shows the node name as plain text. Each row's holder
 * is cached in the view tag, so recycled rows skip the findViewById lookups.
 */
package com.belritro.menutree;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belritro.vinj9y.SchooltypeListActivity;
import com.belritro.vinj9y.YueTaoActivity;
import com.caldenia.mall.R;

import java.util.List;

public class SimpleTreeListViewAdapter<T> extends TreeListViewAdapter<T>
{
	public SimpleTreeListViewAdapter(ListView mTree, Context context,
			List<T> datas, int defaultExpandLevel,Boolean isdefaultzhankai)
			throws IllegalArgumentException, IllegalAccessException
	{
		// The fifth base-constructor argument is fixed to false. The caller's isdefaultzhankai
		// flag is passed last, and defaultExpandLevel is passed through unchanged.
		super(mTree, context, datas, defaultExpandLevel,false,isdefaultzhankai);
	}

	@Override
	public int getItemViewType(int position) {
		return super.getItemViewType(position);
	};

	@Override
	public int getViewTypeCount() {
		// Covers the node types 0 to 4 that getConvertView inflates; ListView needs every
		// getItemViewType value to stay below this count.
		return 5;
	}

	@Override
	public View getConvertView(final Node node, int position, View convertView,
			ViewGroup parent)
	{
		ViewHolder viewHolder = null;
		// A layout exists only for node types 0 to 4, so a new row needs one of those types. A
		// recycled convertView is reused as it is, so its holder fields fit this node only if the
		// list recycles rows by type.
		if (convertView == null)
		{
			viewHolder = new ViewHolder();
			if(node.getType()==1){
				convertView = mInflater.inflate(R.layout.item1, parent, false);
				viewHolder.mText = (TextView) convertView.findViewById(R.id.id_item_text);
			}else if(node.getType()==2){
				convertView = mInflater.inflate(R.layout.item2, parent, false);
				viewHolder.mText = (TextView) convertView.findViewById(R.id.id_item_text);
				viewHolder.next = (CheckBox) convertView.findViewById(R.id.next);
			}else if(node.getType()==3){
				convertView = mInflater.inflate(R.layout.item3, parent, false);
				viewHolder.mGridView = (ZyGridView) convertView.findViewById(R.id.detailfl);
			}else if(node.getType()==4){
				convertView = mInflater.inflate(R.layout.item4, parent, false);
				viewHolder.mText = (TextView) convertView.findViewById(R.id.id_item_text);
			}
			else if(node.getType()==0){
				convertView = mInflater.inflate(R.layout.item0, parent, false);
				viewHolder.mText = (TextView) convertView.findViewById(R.id.id_item_text);
			}
			convertView.setTag(viewHolder);
		} else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		if (node.getType()==3)
		{	
			// Name and code are split in parallel. With name "A,B" and code "x,y", tapping cell 1
			// shows B and sends code y, so code needs at least as many entries as name.
			final String[] ss=node.getName().split(",");
			node.getType2();
			final String[] code=node.getCode().split(",");
			viewHolder.mGridView.setAdapter(new MyGridViewadapter(mContext, ss));

			viewHolder.mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent i=new Intent(mContext, SchooltypeListActivity.class);

					// A type2 of 1 sends IsPlatform "1" and a type2 of 0 sends "0"; both send the
					// same code, title, source and shopid. Any other type2 starts the activity
					// with no extras.
					if (node.getType2()==1) {
						i.putExtra("code", code[position]);
						i.putExtra("IsPlatform", "1");
						i.putExtra("isreal", "1");
						i.putExtra("title", ss[position]);
						i.putExtra("source", "YueTaoActivity");
						i.putExtra("shopid", YueTaoActivity.shopid);
					}
					if (node.getType2()==0) {
						i.putExtra("code", code[position]);
						i.putExtra("source", "YueTaoActivity");
						i.putExtra("IsPlatform", "0");
						i.putExtra("isreal", "1");
						i.putExtra("title", ss[position]);
						i.putExtra("shopid", YueTaoActivity.shopid);
					}
					// NEW_TASK lets mContext start the activity even when it is not an Activity;
					// EXCLUDE_FROM_RECENTS keeps the started screen out of the recent-apps list.
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |  
							Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
					mContext.startActivity(i);
				}
			});
		}
		else 
		{
			viewHolder.mText.setText(node.getName());
		}

		return convertView;
	}

	/**
	 * Grid adapter over an array of labels. Its items and ids are simply the position, and each
	 * cell shows data[position].
	 */
	public class MyGridViewadapter extends BaseAdapter
	{

		private LayoutInflater inflate;
		private String[] data;
		Context context;

		public MyGridViewadapter(Context context, String[] data)
		{
			this.data = data;
			inflate = LayoutInflater.from(context);
			this.context = context;
		}

		@Override
		public int getCount()
		{
			return data.length;
		}

		@Override
		public Object getItem(int position)
		{
			return position;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(final int position, View convertView, final ViewGroup parent)
		{
			ViewHolder holder=null;
			if (convertView==null) {
				holder=new ViewHolder();
				// Inflated with no parent, so the grid's layout params are applied when the cell
				// is attached.
				convertView=inflate.inflate(R.layout.item33, null);
				holder.nText=(TextView) convertView.findViewById(R.id.ntext);
				convertView.setTag(holder);

			}else {

				holder=(ViewHolder) convertView.getTag();
			}
			holder.nText.setText(data[position]);
			return convertView;
		}

	}

	/**
	 * Holder shared by both adapters: tree rows fill mText, next or mGridView depending on type,
	 * and grid cells fill only nText.
	 */
	private class ViewHolder
	{
		ImageView mIcon;
		TextView mText,nText;
		CheckBox next;
		ZyGridView mGridView;
	}
	
}
