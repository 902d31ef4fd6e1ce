/*
 * Caches the name, price and image views of one goods row.
 */
package com.example.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHodler {
	TextView GoodsWine_name;
	TextView GoodsWine_money;
	ImageView GoodsWine_image;
}
