/*
 * Opens the notice page from serverUrl, filling the intent extras before WebActivity.onCreate
 * reads them.
 */
package com.telmerel.sdk.view;

import android.os.Bundle;

import com.telmerel.sdk.AppConfig;

public class NoticeActivity extends WebActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setPage(AppConfig.serverUrl + "/notice", "ycx_string_notice");
		super.onCreate(savedInstanceState);
	}
}
