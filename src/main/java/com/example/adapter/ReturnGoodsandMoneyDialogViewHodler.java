/*
 * Caches the single text view of one dialog choice row.
 */
package com.example.adapter;

import android.widget.TextView;

class ReturnGoodsandMoneyDialogViewHodler {
	TextView text;
}
