/*
 * Feeds a list of GoodsGGNews to a list widget, one row per entry, by inflating
 * R.layout.guigeitme_itme and writing each entry's SpecValueName into guige_content. Rows are
 * reused: a new row stores a GuiGeItmeViewHodler as its tag, and a recycled row reads that holder
 * back instead of looking up its views again.
 */
package com.belritro.vinj9y.bean;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caldenia.mall.R;

import java.util.List;

public class GuiGeItmeAdpater1 extends BaseAdapter {

	private List<GoodsGGNews> list;
	private Context context;
	private int   flag = 0;
	private GuiGeItmeViewHodler  hodler;
	/**
	 * Keeps the caller's list reference, so the list must be non-null before getCount runs, and
	 * changes to it appear after notifyDataSetChanged.
	 */
	public GuiGeItmeAdpater1(List<GoodsGGNews> list,Context context) {
		super();
		this.list = list;
		this.context = context;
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
	public View getView(int poistion, View converView, ViewGroup parent) {
		
			if(converView == null) {
				hodler=new GuiGeItmeViewHodler();
				converView = LayoutInflater.from(context).inflate(R.layout.guigeitme_itme, null);
				hodler.guige_content  =(TextView) converView.findViewById(R.id.guige_content);
				hodler.huige_name  =(TextView) converView.findViewById(R.id.huige_name);
				converView.setTag(hodler);
			}else {
				hodler = (GuiGeItmeViewHodler) converView.getTag();
			}
			hodler.guige_content.setText(list.get(poistion).getSpecValueName());
		return converView;
	}

}
