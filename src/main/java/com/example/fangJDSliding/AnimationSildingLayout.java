package com.example.fangJDSliding;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ListView;
import android.widget.RelativeLayout;

/**
 * Holds the two lists of CatalogueActivity. When a category on the left is tapped, the right
 * list slides in from the right edge, and the listener hears when it has arrived.
 */
public class AnimationSildingLayout extends RelativeLayout {
	// 滑入动画时长(毫秒)
	private static final int DURATION = 300;
	private ListView rightList;
	private OnSildingFinishListener onSildingFinishListener;

	public AnimationSildingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Gives the layout its two panes. Only the right one is animated; the left one stays put.
	 */
	public void initLayout(ListView leftList, ListView rightList) {
		this.rightList = rightList;
	}

	public void setOnSildingFinishListener(OnSildingFinishListener onSildingFinishListener) {
		this.onSildingFinishListener = onSildingFinishListener;
	}

	/**
	 * Slides the right list in from the right. position is the tapped left row; every row
	 * slides the same way.
	 */
	public void startSildingInAnimation(int position) {
		// From one full width of the list to the right, to its own place.
		TranslateAnimation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
		animation.setDuration(DURATION);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (onSildingFinishListener != null) {
					onSildingFinishListener.onSildingFinish();
				}
			}
		});
		rightList.setVisibility(View.VISIBLE);
		rightList.startAnimation(animation);
	}

	/** 滑入结束时的回调 */
	public interface OnSildingFinishListener {
		public void onSildingFinish();
	}
}
