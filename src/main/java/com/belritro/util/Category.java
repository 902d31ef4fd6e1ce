package com.belritro.util;

import android.widget.Adapter;

/**
 * A category: a title and the adapter of the rows under it.
 */
public class Category {
	private String title;
	private Adapter adapter;

	public Category(String title, Adapter adapter) {
		this.title = title;
		this.adapter = adapter;
	}

	public String getTitle() {
		return title;
	}

	public Adapter getAdapter() {
		return adapter;
	}
}
