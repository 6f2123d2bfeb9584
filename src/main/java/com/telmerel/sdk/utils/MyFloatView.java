/*
 * Shows a draggable floating icon, added through a WindowManager and kept as one shared instance.
 * Touch events move it by rewriting its window layout params. A release that moved under 5 px
 * toggles a popup menu beside the icon; otherwise the icon snaps to the nearer side edge and that
 * spot is saved to preferences. A 2-second Timer, restarted after each snap or menu close, posts
 * to a Handler that swaps in an edge-hidden image, and any touch cancels the timer and restores
 * the full image. Menu entries open SDK screens in a new task.
 */
package com.telmerel.sdk.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.telmerel.sdk.AppConfig;
import com.telmerel.sdk.listener.LogoutListener;
import com.telmerel.sdk.view.BoutiqueActivity;
import com.telmerel.sdk.view.DialogActivity;
import com.telmerel.sdk.view.GiftActivity;
import com.telmerel.sdk.view.NoticeActivity;
import com.telmerel.sdk.view.UserCenterActivity;

import java.util.Timer;
import java.util.TimerTask;

public class MyFloatView extends ImageView {
	// 状态栏高度，用于修正触摸坐标
	public int TOOL_BAR_HIGH = new Rect().top;
	
	/**
	 * Handler message codes: restore the full icon, or switch to the half-hidden edge icon.
	 */
	public final int VISIABLE = 1;
	public final int HIDE = 2;
	public static LogoutListener listener; 
	private ScheduleRun scheduleRun;
	// 自身实例
	private static MyFloatView instance;
	public PopupWindow popupWindow;
	private float left;
	// 当前坐标，按下时坐标，按下时view坐标
	private float x, y, mTouchX, mTouchY, mStartX, mStartY;
	public WindowManager wm;
	public WindowManager.LayoutParams params;
	private Context context;

	private View left_view;
	private SharedPreferences sp;
	private Bitmap bitmap ;
	private MyFloatView(Context context, WindowManager.LayoutParams params,
			WindowManager wm) {
		super(context);
		this.setScaleType(ScaleType.FIT_XY);
		this.setImageResource(ResourceUtil.getDrawableId(context, "ycx_img_float"));
		this.setLayoutParams(new WindowManager.LayoutParams(0,
				WindowManager.LayoutParams.WRAP_CONTENT));
		this.wm = wm;
		this.params = params;
		this.context = context;
		// Holds the last snapped position under the keys x and y, written at the end of each drag.
		sp = context.getSharedPreferences("sdk_location", Context.MODE_PRIVATE);
		scheduleRun = new ScheduleRun();
		initPopupWindow();
		
	}

	/**
	 * Only the first call builds the view; later calls return it and ignore their arguments, so
	 * the first context, params and window manager stay in use.
	 */
	public static MyFloatView getInstance(Context context,
			WindowManager.LayoutParams params, WindowManager wm) {
		if (null == instance) {
			instance = new MyFloatView(context, params, wm);
		}
		return instance;
	}

	private void jumpActicity(Class clazz) {
		// Closing the menu and hiding the icon first keeps them from sitting over the new screen;
		// NEW_TASK is required when the context is not an Activity.
		if(popupWindow.isShowing()) popupWindow.dismiss();
		this.setVisibility(View.INVISIBLE);
		Intent intent = new Intent(context, clazz);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
	private void initPopupWindow() {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		left_view = inflater.inflate(ResourceUtil.getLayoutId(context, "ycx_layout_float"), null);
		popupWindow = new PopupWindow(left_view,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		Log.i("initPopupWindow = " + AppConfig.display);
		// When set, the boutique entry is hidden; its click listener below is still attached.
		if(AppConfig.display){
			left_view.findViewById(ResourceUtil.getId(context, "ycx_ll_boutique")).setVisibility(View.GONE);
		}
		// 设置listener
		left_view.findViewById(ResourceUtil.getId(context, "ycx_ll_boutique")).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						jumpActicity(BoutiqueActivity.class);
					}
				});
		left_view.findViewById(ResourceUtil.getId(context, "ycx_ll_gift")).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				jumpActicity(GiftActivity.class);
			}
		});
		left_view.findViewById(ResourceUtil.getId(context, "ycx_ll_account")).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The account screen opens only for a logged-in user; otherwise a toast is shown
				// and the menu stays open.
				if(AppConfig.getUser() != null)
				jumpActicity(UserCenterActivity.class);
				else Toast.makeText(context, "用户未登录", Toast.LENGTH_SHORT).show();
			}
		});
		left_view.findViewById(ResourceUtil.getId(context, "ycx_ll_notice")).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				jumpActicity(NoticeActivity.class);
			}
		});
		left_view.findViewById(ResourceUtil.getId(context, "ycx_ll_logout")).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Forwards to the static listener, which has to be assigned before this entry is
				// tapped.
				listener.onLogoutSucess();
			}
		});
		left_view.findViewById(ResourceUtil.getId(context, "ycx_ll_hide")).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				jumpActicity(DialogActivity.class);
			}
		});
	}

	/**
	 * 处理拖动、点击，松手后贴边并保存位置
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch cancels the pending auto-hide. Because the if has no braces, the VISIABLE
		// message is sent on every event, whether or not a timer existed.
		if(scheduleRun != null)scheduleRun.stop();
			mHandler.sendEmptyMessage(VISIABLE);
		// 获取相对屏幕的坐标，即以屏幕左上角为原点
		x = event.getRawX();
		y = event.getRawY() - TOOL_BAR_HIGH;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mTouchX = event.getX();
			mTouchY = event.getY();
			mStartX = x;
			mStartY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			// The icon follows the finger only while the menu is closed, so the menu is never left
			// apart from the icon.
			if (popupWindow != null && !popupWindow.isShowing())
				updatePosition();
			break;
		case MotionEvent.ACTION_UP:
			// 移动间距小于5px 视为 点击事件
			if (Math.abs(x - mStartX) < 5 && Math.abs(y - mStartY) < 5) {
				showPopupWindow();
			} else {
				// 拖动结束，贴靠到最近的屏幕边缘
				if (popupWindow != null && !popupWindow.isShowing()) {
					int orientationX;
					// x - mTouchX is the icon's left edge. On a 1080 px wide screen, an edge at
					// 600 is past 540 and snaps to x = 1080, while an edge at 540 or less snaps to
					// 0; the dragged y is kept.
					int juli = (int) (x - mTouchX);
					int width = wm.getDefaultDisplay().getWidth();
					if (juli > width / 2) {
						orientationX = width;
					} else {
						orientationX = 0;
					}
					params.x = orientationX;
					params.y = (int) (y - mTouchY);
					wm.updateViewLayout(MyFloatView.this, params);
					// Restarts the 2-second auto-hide now that the icon rests at an edge.
					scheduleRun = new ScheduleRun();
					
					SharedPreferences.Editor edit = sp.edit();
					edit.putInt("x", orientationX);
					edit.putInt("y", (int) (y - mTouchY));
					// commit writes synchronously, so the saved spot is stored before the touch
					// handler returns.
					edit.commit();
				}
			}
			// Cleared so the next gesture works from the offsets of its own ACTION_DOWN.
			mTouchY = mTouchX = 0;
			break;
		}
		return false;
	}
	
	/**
	 * Each instance owns a fresh Timer that fires once after 2000 ms; a cancelled Timer cannot be
	 * reused, so restarting means building a new ScheduleRun.
	 */
	private class ScheduleRun{
		Timer timer = null;
		public ScheduleRun(){
			timer = new Timer();
			ScheduleRunTask task = new ScheduleRunTask();
			
			timer.schedule(task, 2000);
		}
		public void stop(){
			timer.cancel();
		}
		
		class ScheduleRunTask extends TimerTask{
			
			@Override
			public void run() {
				// Runs on the Timer's own thread, so it only posts HIDE and leaves the view change
				// to mHandler.
				mHandler.sendEmptyMessage(HIDE);
			}
		}
		
	}

	/**
	 * 点击事件，展开或收起popupWindow
	 */
	private void showPopupWindow() {
		// Closing the menu restarts the auto-hide; opening it cancels the timer, so the icon stays
		// fully shown while the menu is up.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			scheduleRun = new ScheduleRun();
		} else {
			scheduleRun.stop();
			land();
		}
	}

	/**
	 * 展开popupWindow
	 */
	private void land() {
		// Uses the same half-screen test as the snap, with ties going left, to pick the side the
		// menu opens on.
		int juli = (int) (x - mTouchX);
		int width = wm.getDefaultDisplay().getWidth();
		// The icon bitmap is decoded once and kept only to read its width, which is used as the
		// menu's horizontal offset from the screen edge.
		if(bitmap == null)bitmap = BitmapFactory.decodeResource(this.getResources(), ResourceUtil.getDrawableId(context, "ycx_img_float"));
		if (juli <= width / 2) {
			left_view.setBackgroundResource(ResourceUtil.getDrawableId(context, "ycx_img_float_left"));
			// A new PopupWindow wraps the same left_view each time and replaces the field, so
			// isShowing checks elsewhere see the current menu.
			popupWindow = new PopupWindow(left_view,
					WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.WRAP_CONTENT);
			popupWindow.showAtLocation(MyFloatView.this, Gravity.LEFT, bitmap.getWidth(), 0);
		} else {
			left_view.setBackgroundResource(ResourceUtil.getDrawableId(context, "ycx_img_float_right"));
			popupWindow = new PopupWindow(left_view,
					WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.WRAP_CONTENT);
			popupWindow.showAtLocation(MyFloatView.this, Gravity.RIGHT, bitmap.getWidth(), 0);
		}
	}


	/**
	 * 位置更新方法
	 */
	private void updatePosition() {
		// Keeps the press point inside the view fixed under the finger.
		params.x = (int) (x - mTouchX);
		params.y = (int) (y - mTouchY);
		wm.updateViewLayout(MyFloatView.this, params); // 刷新显示mFloatView 
	}

	/**
	 * 启动自动收起的计时器
	 */
	public void startTimer() {
		scheduleRun = new ScheduleRun();
	}

	public void setBitmapRecycle(){
		// Frees the bitmap that land() decoded for measuring, if there is one.
		if(bitmap != null)bitmap.recycle();
	}
	
	/**
	 * Created on the thread that builds the view, so messages posted from the Timer thread are
	 * handled there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// VISIABLE always restores the full icon. HIDE acts only while the menu is closed and
			// picks the left or right half-hidden image by which half of the screen params.x falls
			// in; after a snap that value is 0 or the screen width.
			if(msg.what == VISIABLE){
				MyFloatView.this.setImageResource(ResourceUtil.getDrawableId(context, "ycx_img_float"));
			}else if(msg.what == HIDE){
				if((popupWindow == null || !popupWindow.isShowing())){
					if(MyFloatView.this.params.x < wm.getDefaultDisplay().getWidth()/2){
						MyFloatView.this.setImageResource(ResourceUtil.getDrawableId(context, "ycx_img_float_left_h"));
					}else{
						MyFloatView.this.setImageResource(ResourceUtil.getDrawableId(context, "ycx_img_float_right_h"));
					}
				}
			}
		}
	};
	
	
}
