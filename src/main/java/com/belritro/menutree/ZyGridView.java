package com.belritro.menutree;

import android.content.Context;
import android.util.AttributeSet;

import com.mining.app.zxing.view.MyGridView;

/**
 * GridView that shows all of its rows at once, for grids inside list rows and list headers.
 */
public class ZyGridView extends MyGridView {

	public ZyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
