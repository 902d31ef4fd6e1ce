/*
 * Caches a refund row's nested item list and its six summary text views.
 */
package com.example.adapter;

import android.widget.TextView;

import com.mining.app.zxing.view.MyListView;

class RefundViewHodler {
	MyListView refund_list;
	TextView address;
	TextView state;
	TextView goodsnum;
	TextView integral;
	TextView yueMoney;
	TextView truePay;
}
