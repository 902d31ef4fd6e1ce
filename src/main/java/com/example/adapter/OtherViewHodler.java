/*
 * Holds the shop-name and stock TextViews of an othershopitme row.
 */
package com.example.adapter;

import android.widget.TextView;

class OtherViewHodler {
	TextView text_name;
	TextView othershop_count;
}
