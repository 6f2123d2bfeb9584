/*
 * Shows the logged-in user's login name and phone from AppConfig, and brings the float button back
 * when the screen is destroyed.
 */
package com.telmerel.sdk.view;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.telmerel.sdk.AppConfig;
import com.telmerel.sdk.bean.User;
import com.telmerel.sdk.service.FxService;
import com.telmerel.sdk.utils.ResourceUtil;

/**
 * 用户中心：登录的账号和手机号
 */
public class UserCenterActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getLayoutId(this, "ycx_activity_usercenter_p"));
		// There is no null check, so this screen must only open after a login; the float menu
		// opens it only once a user is set, as FxServiceTest checks.
		User user = AppConfig.getUser();
		((TextView) findViewById(ResourceUtil.getId(this, "ycx_tv_loginname"))).setText(user.getLoginname());
		((TextView) findViewById(ResourceUtil.getId(this, "ycx_tv_phone"))).setText(user.getPhone());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		FxService.showFloat();
	}
}
