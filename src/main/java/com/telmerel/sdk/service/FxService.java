/*
 * Adds the shared MyFloatView to the window manager as an unfocusable overlay when the service is
 * created, places it at the spot saved in the sdk_location preferences, and starts its timer. The
 * view is held in a static field so that the SDK screens can call showFloat from their onDestroy
 * and make it visible again. onDestroy removes the view and clears that field, after which
 * showFloat does nothing.
 */
package com.telmerel.sdk.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.telmerel.sdk.utils.MyFloatView;

/**
 * 显示悬浮按钮的服务，由游戏startService启动
 */
public class FxService extends Service {
	// 服务运行时显示着的悬浮按钮
	private static MyFloatView floatView;
	private WindowManager wm;

	@Override
	public void onCreate() {
		super.onCreate();
		wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.RGBA_8888);
		params.gravity = Gravity.LEFT | Gravity.TOP;
		SharedPreferences sp = getSharedPreferences("sdk_location", Context.MODE_PRIVATE);
		params.x = sp.getInt("x", 0);
		params.y = sp.getInt("y", 0);
		floatView = MyFloatView.getInstance(this, params, wm);
		// 单例可能来自上一次运行
		floatView.wm = wm;
		floatView.params = params;
		floatView.setVisibility(View.VISIBLE);
		wm.addView(floatView, params);
		floatView.startTimer();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		// The field is cleared only after the view is removed, so a later showFloat finds null and
		// does nothing.
		wm.removeView(floatView);
		floatView = null;
		super.onDestroy();
	}

	/**
	 * 悬浮按钮打开的界面关闭时调用，重新显示悬浮按钮
	 */
	public static void showFloat() {
		if (floatView != null) floatView.setVisibility(View.VISIBLE);
	}
}
