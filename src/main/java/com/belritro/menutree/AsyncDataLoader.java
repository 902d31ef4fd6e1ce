package com.belritro.menutree;

import android.os.AsyncTask;

/**
 * A background task: onPrepare and onFinish run on the UI thread, onStart in the background.
 */
public class AsyncDataLoader extends AsyncTask<Void, Void, Void> {
	private Callback callback;

	public interface Callback {
		void onPrepare();

		void onStart();

		void onFinish();
	}

	public AsyncDataLoader(Callback callback) {
		this.callback = callback;
	}

	@Override
	protected void onPreExecute() {
		callback.onPrepare();
	}

	@Override
	protected Void doInBackground(Void... params) {
		callback.onStart();
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		callback.onFinish();
	}
}
