/*
 * Holds a TextView and a MyGridView so a row can keep both lookups in its tag.
 */
package com.example.adapter;

import android.widget.TextView;

import com.mining.app.zxing.view.MyGridView;

class GuiGeViewHodler {
	TextView texView;
	MyGridView gridView;
}
