package com.belritro.util;

import android.view.View;
import android.widget.PopupWindow;

/**
 * PopupWindow that tells a listener when it opens (state 1) and when it closes (state 0), e.g. to
 * turn the arrow of the button that opened it.
 */
public class MyPopupWindow extends PopupWindow {
	private OnPopOpenListener onPopOpenListener;

	public MyPopupWindow(View contentView, int width, int height, boolean focusable) {
		super(contentView, width, height, focusable);
	}

	public void setOnPopOpenListener(OnPopOpenListener onPopOpenListener) {
		this.onPopOpenListener = onPopOpenListener;
	}

	/**
	 * showAsDropDown(View) comes through here as well.
	 */
	@Override
	public void showAsDropDown(View anchor, int xoff, int yoff) {
		super.showAsDropDown(anchor, xoff, yoff);
		if (onPopOpenListener != null) {
			onPopOpenListener.popState(1);
		}
	}

	/**
	 * A touch outside and the back key also close the window through here.
	 */
	@Override
	public void dismiss() {
		super.dismiss();
		if (onPopOpenListener != null) {
			onPopOpenListener.popState(0);
		}
	}

	/** 弹出窗口打开(1)或关闭(0)时的回调 */
	public interface OnPopOpenListener {
		public void popState(int state);
	}
}
