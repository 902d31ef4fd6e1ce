package com.belritro.vinj9y;

/**
 * 碎片回调: a fragment tells its activity which tab to refresh.
 */
public interface FragmentListener {
	void onFragmentClickListener(int item);
}
