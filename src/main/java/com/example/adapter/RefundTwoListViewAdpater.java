/*
 * Binds refunded item rows with number, title, unit price, year and amount text, plus an image.
 * The holder is stored on new rows and read back from recycled ones, and each field is overwritten
 * on every bind.
 */
package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belritro.vinj9y.bean.RefundTwoListViewNews;
import com.caldenia.mall.R;

import java.util.List;

public class RefundTwoListViewAdpater extends BaseAdapter {
	
	private Context context;
	private List<RefundTwoListViewNews> list;
	
	public RefundTwoListViewAdpater(List<RefundTwoListViewNews> list, Context context) {
		super();
		this.context = context;
		this.list = list;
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
	public View getView(int poistion, View contaitView, ViewGroup parent) {
		final RefundTwoViewHodler hodler;
		if (contaitView == null) {
			contaitView = LayoutInflater.from(context).inflate(R.layout.refundtwolistview_item, null);
			hodler = new RefundTwoViewHodler();
			hodler.number = (TextView) contaitView.findViewById(R.id.refundtwolistview_item_number);
			hodler.Image = (ImageView) contaitView.findViewById(R.id.refundtwolistview_item_image);
			hodler.title = (TextView) contaitView.findViewById(R.id.refundtwolistview_item_title);
			hodler.unitPrice = (TextView) contaitView.findViewById(R.id.refundtwolistview_item_unitPrice);
			hodler.year = (TextView) contaitView.findViewById(R.id.refundtwolistview_item_year);
			hodler.amount = (TextView) contaitView.findViewById(R.id.refundtwolistview_item_amount);
			// Stores the holder as the view tag, which getView reads back when this view is
			// recycled; the second call stores the same holder again.
			contaitView.setTag(hodler);
			contaitView.setTag(hodler);
		}else {
			hodler = (RefundTwoViewHodler) contaitView.getTag();
		}
		// All five text fields come from the item at this position in the list.
		hodler.number.setText(list.get(poistion).getNumber());
		hodler.title.setText(list.get(poistion).getTitle());
		hodler.unitPrice.setText(list.get(poistion).getUnitPrice());
		hodler.year.setText(list.get(poistion).getYear());
		hodler.amount.setText(list.get(poistion).getAmount());
		// Every row gets the same drawable as its image background, whatever the item is.
		hodler.Image.setBackgroundResource(R.drawable.aa);
		return contaitView;
	}
}
