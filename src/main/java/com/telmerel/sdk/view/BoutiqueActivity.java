/*
 * Sets the boutique page URL and title before WebActivity.onCreate reads them from the intent.
 */
package com.telmerel.sdk.view;

import android.os.Bundle;

import com.telmerel.sdk.AppConfig;

public class BoutiqueActivity extends WebActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setPage(AppConfig.serverUrl + "/boutique", "ycx_string_boutique");
		super.onCreate(savedInstanceState);
	}
}
