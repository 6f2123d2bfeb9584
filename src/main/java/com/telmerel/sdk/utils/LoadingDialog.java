/*
 * A spinner-style progress dialog with a preset message; setVisibility shows or hides the whole
 * dialog content through its window's decor view.
 */
package com.telmerel.sdk.utils;

import android.app.ProgressDialog;
import android.content.Context;

public class LoadingDialog extends ProgressDialog {

	public LoadingDialog(Context context) {
		super(context);
		setProgressStyle(ProgressDialog.STYLE_SPINNER);
		setMessage("数据载入中,请稍候！");
	}

	public void setLoadText(String string) {
		setMessage(string);
	}

	public void setVisibility(int visibility) {
		getWindow().getDecorView().setVisibility(visibility);
	}
	

}
