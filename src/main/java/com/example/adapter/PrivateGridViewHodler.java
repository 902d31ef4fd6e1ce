/*
 * Caches the label of one grid cell, so a recycled cell is bound without another findViewById.
 */
package com.example.adapter;

import android.widget.TextView;

class PrivateGridViewHodler {
	TextView private_gridview_textview;
}
