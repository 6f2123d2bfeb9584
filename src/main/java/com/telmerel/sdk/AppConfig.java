/*
 * Holds process-wide SDK settings and the logged-in user as static fields that the screens,
 * dialogs and requests read directly.
 */
package com.telmerel.sdk;

import com.telmerel.sdk.bean.User;

public class AppConfig {
	// 隐藏悬浮菜单里的精品
	public static boolean display = false;
	// SDK服务器地址，默认指向本机
	public static String serverUrl = "http://localhost:8080";

	private static User user;

	public static User getUser() {
		return user;
	}

	public static void setUser(User user) {
		AppConfig.user = user;
	}
}
