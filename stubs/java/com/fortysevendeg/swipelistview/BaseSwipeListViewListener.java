package com.fortysevendeg.swipelistview;

/**
 * Stand-in for 47deg SwipeListView's BaseSwipeListViewListener: a listener that does nothing.
 */
public class BaseSwipeListViewListener implements SwipeListViewListener {

	@Override
	public void onClickFrontView(int position) {
	}
}
