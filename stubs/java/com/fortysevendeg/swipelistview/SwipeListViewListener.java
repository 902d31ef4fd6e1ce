package com.fortysevendeg.swipelistview;

/**
 * Stand-in for 47deg SwipeListView's listener.
 */
public interface SwipeListViewListener {
	/** A row was tapped, not swiped. */
	void onClickFrontView(int position);
}
