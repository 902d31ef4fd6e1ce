/*
 * Lists OtherCityNews entries as single-text rows that show each shop name. The row's TextView is
 * cached in an OtherDianViewHodler stored in the view tag.
 */
package com.example.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belritro.vinj9y.bean.OtherCityNews;
import com.caldenia.mall.R;

import java.util.List;

public class OtherDianAdpater extends BaseAdapter {
	private Context context;
	private List<OtherCityNews> list;
	public OtherDianAdpater(List<OtherCityNews> list,Context context){
		this.context=context;
		this.list=list;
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
	public View getView(int poistion, View converView, ViewGroup arg2) {
		OtherDianViewHodler hodler;
		if(converView==null){
			hodler=new OtherDianViewHodler();
			converView= LayoutInflater.from(context).inflate(R.layout.otherdianitme, null);
			// The field named Address holds the text view that shows the shop name.
			hodler.Address=(TextView) converView.findViewById(R.id.otherdianime);
			converView.setTag(hodler);
		}else{
			hodler=(OtherDianViewHodler) converView.getTag();
		}
		hodler.Address.setText(list.get(poistion).getShopName());
		// Logs each bound name under the OtherDianActivty tag on every bind, recycled rows
		// included.
		Log.i("OtherDianActivty", "-----------getShopName------"+list.get(poistion).getShopName());
		return converView;
	}

}
