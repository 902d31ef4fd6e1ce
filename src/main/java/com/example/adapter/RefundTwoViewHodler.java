/*
 * Caches the six child views of one refunded item row.
 */
package com.example.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class RefundTwoViewHodler {
	TextView number;
	ImageView Image;
	TextView title;
	TextView unitPrice;
	TextView year;
	TextView amount;
}
