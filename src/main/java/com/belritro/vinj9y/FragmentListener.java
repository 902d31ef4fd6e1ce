package com.belritro.vinj9y;

/**
 * A fragment's callback: a fragment tells its activity which tab to refresh.
 */
public interface FragmentListener {
	void onFragmentClickListener(int item);
}
