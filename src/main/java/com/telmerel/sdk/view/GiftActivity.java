/*
 * Opens the gift page from serverUrl; setPage must run before super.onCreate, which reads the
 * extras.
 */
package com.telmerel.sdk.view;

import android.os.Bundle;

import com.telmerel.sdk.AppConfig;

public class GiftActivity extends WebActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setPage(AppConfig.serverUrl + "/gift", "ycx_string_gift");
		super.onCreate(savedInstanceState);
	}
}
