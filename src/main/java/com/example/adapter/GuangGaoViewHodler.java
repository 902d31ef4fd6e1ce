/*
 * Holds the single ImageView of a GuangGaoListAdpater row, stored as the row's tag.
 */
package com.example.adapter;

import android.widget.ImageView;

class GuangGaoViewHodler {
	ImageView image;
}
