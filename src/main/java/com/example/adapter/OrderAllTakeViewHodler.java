/*
 * Caches the views of an ordercommon1 row for OrderAllTakeAdpater.
 */
package com.example.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

class OrderAllTakeViewHodler {
	TextView goodname;//名字
	TextView count;//数量
	TextView price;//价格
	TextView guige;//规格
	ImageView goodimg;
	Button sqtc;
}
