/*
 * Every lookup goes through Resources.getIdentifier with the host's own package name and a
 * resource type.
 */
package com.telmerel.sdk.utils;

import android.content.Context;

/**
 * 按名字查找资源，SDK不依赖宿主的R类
 */
public class ResourceUtil {

	private static int getIdentifier(Context context, String name, String type) {
		// getIdentifier returns 0 when no resource has that name. The typed getters pass the 0 on,
		// while getString hands it to Context.getString, which then throws
		// Resources.NotFoundException.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int getLayoutId(Context context, String name) {
		return getIdentifier(context, name, "layout");
	}

	public static int getId(Context context, String name) {
		return getIdentifier(context, name, "id");
	}

	public static int getStyleId(Context context, String name) {
		return getIdentifier(context, name, "style");
	}

	public static int getDrawableId(Context context, String name) {
		return getIdentifier(context, name, "drawable");
	}

	public static String getString(Context context, String name) {
		return context.getString(getIdentifier(context, name, "string"));
	}
}
