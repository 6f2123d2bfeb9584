/*
 * Asks whether to hide the float button, reusing the exit dialog layout with a different message.
 * Cancel only closes the screen. OK first stops FxService, whose onDestroy removes the float view,
 * and then closes the screen.
 */
package com.telmerel.sdk.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telmerel.sdk.service.FxService;
import com.telmerel.sdk.utils.ResourceUtil;

/**
 * 询问是否隐藏悬浮按钮
 */
public class DialogActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getLayoutId(this, "ycx_dialog_exit"));
		((TextView) findViewById(ResourceUtil.getId(this, "ycx_tv_message")))
				.setText(ResourceUtil.getString(this, "ycx_hide_float"));
		findViewById(ResourceUtil.getId(this, "ycx_btn_cancel")).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(ResourceUtil.getId(this, "ycx_btn_ok")).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				stopService(new Intent(DialogActivity.this, FxService.class));
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This runs after Cancel, after OK and after back, so the float that was hidden while this
		// screen was open becomes visible again if the service still holds it.
		FxService.showFloat();
	}
}
