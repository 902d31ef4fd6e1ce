/*
 * Caches a row's nested grid and heading text view for reuse across binds.
 */
package com.example.adapter;

import android.widget.TextView;

import com.mining.app.zxing.view.MyGridView;

class PrivateViewHodler {
	MyGridView gridView;
	TextView private_list_text;
}
