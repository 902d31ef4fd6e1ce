package com.fortysevendeg.swipelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * Stand-in for 47deg SwipeListView (no registry serves it). A swipe to the left on a row opens it:
 * the row's views move left by the swipe-action offset, so what lies past the row's right edge
 * (its back button) shows. A tap reaches onClickFrontView and the OnItemClickListener.
 */
public class SwipeListView extends ListView {
	private int swipeActionLeft;
	private SwipeListViewListener swipeListViewListener;
	private final int touchSlop;
	private float downX, downY;
	private int downPosition = INVALID_POSITION;
	private boolean swiping;
	private View openedView;

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** The offset, in pixels, by which an opened row moves left. */
	public void setSwipeActionLeft(int swipeActionLeft) {
		this.swipeActionLeft = swipeActionLeft;
	}

	public void setSwipeListViewListener(SwipeListViewListener swipeListViewListener) {
		this.swipeListViewListener = swipeListViewListener;
	}

	public void closeOpenedItems() {
		if (openedView != null) {
			translate(openedView, 0);
			openedView = null;
		}
	}

	@Override
	public boolean performItemClick(View view, int position, long id) {
		if (swipeListViewListener != null) {
			swipeListViewListener.onClickFrontView(position);
		}
		return super.performItemClick(view, position, id);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			downPosition = pointToPosition((int) downX, (int) downY);
			swiping = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - downX;
			if (!swiping && downPosition != INVALID_POSITION && -dx > touchSlop
					&& -dx > Math.abs(ev.getY() - downY)) {
				// A swipe to the left: the row and its views lose the touch
				swiping = true;
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.dispatchTouchEvent(cancel);
				cancel.recycle();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (swiping) {
				swiping = false;
				open(downPosition);
				return true;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			if (swiping) {
				swiping = false;
				return true;
			}
			break;
		}
		if (swiping) {
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	private void open(int position) {
		View row = getChildAt(position - getFirstVisiblePosition());
		if (row == null) {
			return;
		}
		closeOpenedItems();
		translate(row, -swipeActionLeft);
		openedView = row;
	}

	private void translate(View row, float x) {
		if (row instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) row;
			for (int i = 0; i < group.getChildCount(); i++) {
				group.getChildAt(i).setTranslationX(x);
			}
		} else {
			row.setTranslationX(x);
		}
	}
}
