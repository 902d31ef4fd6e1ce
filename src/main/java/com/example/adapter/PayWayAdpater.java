/*
 * Lists PayWayNews entries as rows that show the method name and an icon chosen by an exact match
 * on that name. Views are cached in a PayWayViewHodler stored in the view tag.
 */
package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belritro.vinj9y.bean.PayWayNews;
import com.caldenia.mall.R;

import java.util.List;

public class PayWayAdpater extends BaseAdapter {
	private Context context;
	private List<PayWayNews> list;
	public PayWayAdpater(List<PayWayNews> list,Context context){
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
	public View getView(int poistion, View converter, ViewGroup arg2) {
		PayWayViewHodler hodler;
		if(converter==null){
			hodler=new PayWayViewHodler();
			converter=LayoutInflater.from(context).inflate(R.layout.paywayitme, null);
			hodler.payway_image1=(ImageView) converter.findViewById(R.id.payway_image1);
			hodler.payway_name=(TextView) converter.findViewById(R.id.payway_name);
			converter.setTag(hodler);
		}else{
			hodler=(PayWayViewHodler) converter.getTag();
		}
		hodler.payway_name.setText(list.get(poistion).getNAME());
		// The icon is cleared first so a recycled row does not keep its last icon; a name that
		// matches none of the three checks shows no icon.
		hodler.payway_image1.setBackgroundResource(0);
		// The checks are separate ifs on exact strings, so at most one of them matches a given
		// name.
		if("悦币支付".equals(list.get(poistion).getNAME())){
			hodler.payway_image1.setBackgroundResource(R.drawable.xd03);
		}
		if("微信支付".equals(list.get(poistion).getNAME())){
			hodler.payway_image1.setBackgroundResource(R.drawable.xd08);
		}
		if("支付宝手机网站支付".equals(list.get(poistion).getNAME())){
			hodler.payway_image1.setBackgroundResource(R.drawable.xd06);
		}
		return converter;
	}

}
