/*
 * Loads a page into the layout's WebView with a plain WebViewClient, so links open inside this
 * screen. The float button shows again when the screen is destroyed. Subclasses call setPage
 * before super.onCreate to supply their own URL and title.
 */
package com.telmerel.sdk.view;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telmerel.sdk.service.FxService;
import com.telmerel.sdk.utils.ResourceUtil;

/**
 * SDK的网页界面：打开intent里的URL，标题为TITLE
 */
public class WebActivity extends Activity {
	public static final String URL = "url";
	public static final String TITLE = "title";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getLayoutId(this, "ycx_webview"));
		setTitle(getIntent().getStringExtra(TITLE));
		WebView webView = findViewById(ResourceUtil.getId(this, "ycx_webView"));
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra(URL));
	}

	/**
	 * 子类打开的页面
	 */
	protected void setPage(String url, String titleName) {
		// This writes into the activity's own intent, so the getIntent calls in onCreate see these
		// values. titleName is a string resource name, not the title text.
		getIntent().putExtra(URL, url).putExtra(TITLE, ResourceUtil.getString(this, titleName));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		FxService.showFloat();
	}
}
