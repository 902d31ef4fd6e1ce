/*
 * Wraps a ProgressDialog. builder sets up a horizontal, determinate bar, then show, updateProgress
 * and dismiss drive it.
 */
package com.belritro.util;

import android.app.ProgressDialog;
import android.content.Context;

public class Progress {
	ProgressDialog progress;

	public Progress(Context context) {
		progress = new ProgressDialog(context);
	}

	/**
	 * k is the starting progress; values are read against the dialog's default maximum of 100,
	 * which fits percentages.
	 */
	public void builder(String title, String messager, int k, boolean isCancel) {
		
		progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progress.setTitle(title);//标题
		progress.setMessage(messager);//消息
		progress.setProgress(k);
		// Determinate mode makes each setProgress value move the bar.
		progress.setIndeterminate(false);
		progress.setCancelable(isCancel);
	}
    public void setMessage(String msg){
		progress.setMessage(msg);
    }
	public void updateProgress(int k) {
		progress.setProgress(k);
	}

	public void show() {
		progress.show();
	}

	public void dismiss() {
		progress.dismiss();
	}

}
