/*
 * Opens WebActivity with a URL and a title in its intent extras; toForgetPwd builds its URL from
 * serverUrl.
 */
package com.telmerel.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.telmerel.sdk.AppConfig;
import com.telmerel.sdk.view.WebActivity;

public class JumpUtil {

	/**
	 * 在SDK的网页界面打开url
	 */
	public static void toWeb(Context context, String url, String title) {
		Intent intent = new Intent(context, WebActivity.class);
		intent.putExtra(WebActivity.URL, url);
		intent.putExtra(WebActivity.TITLE, title);
		// A context that is not an Activity, such as a Service or the Application, has no task to
		// start in, so FLAG_ACTIVITY_NEW_TASK is added.
		if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * 找回密码页
	 */
	public static void toForgetPwd(Context context) {
		toWeb(context, AppConfig.serverUrl + "/forgetpwd", ResourceUtil.getString(context, "ycx_forget_pwd"));
	}
}
