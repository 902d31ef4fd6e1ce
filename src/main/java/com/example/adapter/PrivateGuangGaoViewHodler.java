package com.example.adapter;

import android.widget.ImageView;

/**
 * Caches the banner image view of one row, stored as the view's tag.
 */
class PrivateGuangGaoViewHodler {
	ImageView imageView;
}
