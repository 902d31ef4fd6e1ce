/*
 * Lists OtherShopNews entries as rows that show a shop name and its goods stock. Both TextViews
 * are cached in an OtherViewHodler stored in the view tag.
 */
package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belritro.vinj9y.bean.OtherShopNews;
import com.caldenia.mall.R;

import java.util.List;

public class OtherShopAdpater extends BaseAdapter {
	private Context context;
	private List<OtherShopNews>   list;
	public OtherShopAdpater(List<OtherShopNews>  list, Context context){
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
	public View getView(int poistion, View conterView, ViewGroup arg2) {
		OtherViewHodler hodler;
		if(conterView==null){
			hodler=new OtherViewHodler();
			conterView= LayoutInflater.from(context).inflate(R.layout.othershopitme, null);
			hodler.text_name=(TextView) conterView.findViewById(R.id.othershopitme);
			hodler.othershop_count=(TextView) conterView.findViewById(R.id.othershop_count);
			conterView.setTag(hodler);
		}else{
			hodler=(OtherViewHodler) conterView.getTag();
		}
		hodler.text_name.setText(list.get(poistion).getShopName());
		// The stock value is passed straight to setText without formatting.
		hodler.othershop_count.setText(list.get(poistion).getGoodsStock());
		return conterView;
	}

}
