package com.mining.app.zxing.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView of the goods detail page. FragmentA and GoodsDetailsOne feed it touch events from
 * their own touch listener through the public onTouchEvent and onInterceptTouchEvent it
 * inherits, so it adds nothing of its own.
 */
public class MyScrollView extends ScrollView {

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
