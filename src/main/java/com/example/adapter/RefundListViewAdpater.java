/*
 * Builds refund order rows, each with six summary text fields above a nested list of refunded
 * items. Three lists are held: the MyListView list sets the row count, list1 supplies each row's
 * summary by position, and listNews fills every row's nested list. Clicking any item in a nested
 * list opens ReturnMoneyOKActivity.
 */
package com.example.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belritro.vinj9y.ReturnMoneyOKActivity;
import com.belritro.vinj9y.bean.RefundListViewNews;
import com.belritro.vinj9y.bean.RefundTwoListViewNews;
import com.mining.app.zxing.view.MyListView;
import com.caldenia.mall.R;

import java.util.List;

public class RefundListViewAdpater extends BaseAdapter {
	private Context context;
	/**
	 * Used only for getCount and getItem; the row content comes from list1 at the same position.
	 */
	private List<MyListView> list;
	private List<RefundTwoListViewNews> listNews;
	/**
	 * Read by position for each row, so it must hold at least as many entries as list, or List.get
	 * throws IndexOutOfBoundsException.
	 */
	private List<RefundListViewNews> list1;

	public RefundListViewAdpater(List<MyListView> list, Context context, List<RefundTwoListViewNews> listNews,
			List<RefundListViewNews> list1) {
		super();
		this.context = context;
		this.list = list;
		this.listNews = listNews;
		this.list1 = list1;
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
	public View getView(final int poistion, View contaitView, ViewGroup parent) {
		final RefundViewHodler hodler;
		if (contaitView == null) {
			contaitView = LayoutInflater.from(context).inflate(R.layout.refundtwolistview, null);
			hodler = new RefundViewHodler();
			hodler.refund_list = (MyListView) contaitView.findViewById(R.id.refundtwolistview);
			hodler.address = (TextView) contaitView.findViewById(R.id.refund_address);
			hodler.state = (TextView) contaitView.findViewById(R.id.refund_state);
			hodler.goodsnum = (TextView) contaitView.findViewById(R.id.refund_goodsnum);
			hodler.integral = (TextView) contaitView.findViewById(R.id.refund_integral);
			hodler.yueMoney = (TextView) contaitView.findViewById(R.id.refund_yueMoney);
			hodler.truePay = (TextView) contaitView.findViewById(R.id.refund_truePay);
			contaitView.setTag(hodler);
		} else {
			hodler = (RefundViewHodler) contaitView.getTag();
		}
		// Each bind attaches a fresh inner adapter over the same listNews, so every refund row
		// lists the same items; the application context is passed to it for inflation.
		hodler.refund_list.setAdapter(new RefundTwoListViewAdpater(listNews, context.getApplicationContext()));
		// The click listener is replaced on each bind. It ignores the clicked position and always
		// opens the same screen.
		hodler.refund_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(context.getApplicationContext(), ReturnMoneyOKActivity.class);
				// Started through the adapter's context, while the application context serves only
				// to build the intent.
				context.startActivity(intent);
			}
		});

		// All six summary fields are read from list1 at this row's position.
		hodler.goodsnum.setText(list1.get(poistion).getGoodsnum());
		hodler.address.setText(list1.get(poistion).getAddress());
		hodler.state.setText(list1.get(poistion).getState());
		hodler.integral.setText(list1.get(poistion).getIntegral());
		hodler.yueMoney.setText(list1.get(poistion).getYueMoney());
		hodler.truePay.setText(list1.get(poistion).getTruePay());
		return contaitView;
	}
}
