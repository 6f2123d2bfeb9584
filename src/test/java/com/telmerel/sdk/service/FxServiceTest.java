/*
 * Tests the float button service under Robolectric: where the view is placed and how it snaps
 * after a drag, how taps toggle its menu, how the icon changes when idle, and what each menu item
 * opens. setUp clears the MyFloatView singleton by reflection and resets AppConfig and the saved
 * position to (0, 50), so each test starts with a new view at a known place. start then creates
 * and starts the service and fetches that view. Screens opened from the menu are matched against
 * the next started intent and built from it, and the float must be invisible while they are open.
 */
package com.telmerel.sdk.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.telmerel.sdk.AppConfig;
import com.telmerel.sdk.Await;
import com.telmerel.sdk.bean.User;
import com.telmerel.sdk.utils.MyFloatView;
import com.telmerel.sdk.utils.ResourceUtil;
import com.telmerel.sdk.view.BoutiqueActivity;
import com.telmerel.sdk.view.DialogActivity;
import com.telmerel.sdk.view.GiftActivity;
import com.telmerel.sdk.view.NoticeActivity;
import com.telmerel.sdk.view.UserCenterActivity;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FxServiceTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private SharedPreferences location;
	private ServiceController<FxService> service;
	private MyFloatView floatView;

	@Before
	public void setUp() throws Exception {
		// MyFloatView is a process-wide singleton; each test is a fresh process here
		Field instance = MyFloatView.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		AppConfig.display = false;
		AppConfig.setUser(null);
		location = app.getSharedPreferences("sdk_location", Context.MODE_PRIVATE);
		// commit writes synchronously, so the saved place is stored before start() creates the
		// service that reads it.
		location.edit().putInt("x", 0).putInt("y", 50).commit();
	}

	@After
	public void tearDown() {
		AppConfig.display = false;
		// listener is static on MyFloatView, so without this reset the counter set in
		// logoutCallsTheListener would carry into later tests.
		MyFloatView.listener = null;
	}

	private void start() {
		service = Robolectric.buildService(FxService.class).create().startCommand(0, 1);
		floatView = MyFloatView.getInstance(null, null, null);
	}

	private void touch(int action, float x, float y) {
		floatView.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
	}

	/**
	 * The tests expect a 1-pixel move between down and up, from (5, 60) to (6, 61), to count as a
	 * tap rather than a drag.
	 */
	private void tap() {
		touch(MotionEvent.ACTION_DOWN, 5, 60);
		touch(MotionEvent.ACTION_UP, 6, 61);
	}

	private int drawable() {
		// Compares the resource id the current drawable was created from, so icon changes are
		// checked without comparing bitmaps.
		return shadowOf(floatView.getDrawable()).getCreatedFromResId();
	}

	private void item(String name) {
		// Menu items are found by resource name in the popup's content view and clicked directly,
		// without showing the popup first.
		floatView.popupWindow.getContentView().findViewById(ResourceUtil.getId(app, name)).performClick();
	}

	private <T extends Activity> ActivityController<T> opened(Class<T> screen) {
		// This takes the oldest started intent not yet read, so each item click must be matched by
		// exactly one call to opened, in order.
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// The float must already be invisible when the screen is launched, before the screen
		// itself exists.
		assertEquals(View.INVISIBLE, floatView.getVisibility());
		// Building from the recorded intent keeps the extras the menu put in it, and setup runs
		// the screen through onResume.
		return Robolectric.buildActivity(screen, intent).setup();
	}

	@Test
	public void floatIsAddedAtTheSavedPlaceAndADragSnapsToTheNearerEdge() {
		start();
		assertTrue(floatView.isAttachedToWindow());
		// The view starts at the place setUp saved, (0, 50).
		assertEquals(0, floatView.params.x);
		assertEquals(50, floatView.params.y);
		int width = ((WindowManager) app.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
		touch(MotionEvent.ACTION_DOWN, 10, 60);
		touch(MotionEvent.ACTION_MOVE, width - 20, 150);
		// While moving, the view follows the finger less the 10-pixel offset from the down event:
		// width - 20 - 10 gives width - 30.
		assertEquals(width - 30, floatView.params.x);
		touch(MotionEvent.ACTION_UP, width - 20, 150);
		// Released on the right half, x snaps to the full width.
		assertEquals(width, floatView.params.x);
		assertEquals(90, floatView.params.y);
		// The snapped place is written back to sdk_location, so the next service start uses it.
		assertEquals(width, location.getInt("x", -1));
		assertEquals(90, location.getInt("y", -1));
		touch(MotionEvent.ACTION_DOWN, 10, 60);
		// Released left of the middle, at width / 2 - 20, the view snaps back to x = 0.
		touch(MotionEvent.ACTION_UP, width / 2 - 20, 60);
		assertEquals(0, floatView.params.x);
	}

	@Test
	public void aTapTogglesTheMenuAndIdleTurnsToTheHalfIcon() throws Exception {
		start();
		tap();
		assertTrue(floatView.popupWindow.isShowing());
		tap();
		assertFalse(floatView.popupWindow.isShowing());
		// Idling once runs only what is due now, so the icon is still the full one; Await then
		// waits in real time, up to 10 seconds, for the half icon.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(ResourceUtil.getDrawableId(app, "ycx_img_float"), drawable());
		Await.until(() -> drawable() == ResourceUtil.getDrawableId(app, "ycx_img_float_left_h"));
	}

	@Test
	public void webItemsOpenTheirPagesAndTheFloatReturns() {
		start();
		// Each row holds the menu item id, the screen it must open, the path under serverUrl, and
		// the expected title.
		Object[][] pages = { { "ycx_ll_boutique", BoutiqueActivity.class, "/boutique", "精品" },
				{ "ycx_ll_gift", GiftActivity.class, "/gift", "礼包" },
				{ "ycx_ll_notice", NoticeActivity.class, "/notice", "公告" } };
		for (Object[] page : pages) {
			item((String) page[0]);
			@SuppressWarnings("unchecked")
			ActivityController<Activity> controller = opened((Class<Activity>) page[1]);
			Activity screen = controller.get();
			WebView web = (WebView) screen.findViewById(ResourceUtil.getId(app, "ycx_webView"));
			assertEquals(AppConfig.serverUrl + page[2], shadowOf(web).getLastLoadedUrl());
			assertEquals(page[3], screen.getTitle());
			// Destroying the screen runs WebActivity.onDestroy, whose showFloat makes the view
			// visible again before the next item is clicked.
			controller.pause().stop().destroy();
			assertEquals(View.VISIBLE, floatView.getVisibility());
		}
	}

	@Test
	public void accountNeedsALoginAndShowsTheUser() {
		start();
		item("ycx_ll_account");
		// Without a user, the account item only shows a toast and starts no activity.
		assertEquals("用户未登录", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedActivity());
		User user = new User();
		user.setLoginname("player01");
		user.setPhone("13800000000");
		AppConfig.setUser(user);
		item("ycx_ll_account");
		UserCenterActivity center = opened(UserCenterActivity.class).get();
		assertEquals("player01", ((TextView) center.findViewById(ResourceUtil.getId(app, "ycx_tv_loginname"))).getText().toString());
		assertEquals("13800000000", ((TextView) center.findViewById(ResourceUtil.getId(app, "ycx_tv_phone"))).getText().toString());
	}

	@Test
	public void logoutCallsTheListener() {
		start();
		// An array cell lets the lambda count calls, because a captured local must be effectively
		// final.
		final int[] logouts = { 0 };
		MyFloatView.listener = () -> logouts[0]++;
		item("ycx_ll_logout");
		assertEquals(1, logouts[0]);
	}

	@Test
	public void hideAsksAndOkStopsTheServiceAndRemovesTheFloat() {
		start();
		item("ycx_ll_hide");
		DialogActivity ask = opened(DialogActivity.class).get();
		// Cancel finishes the screen without stopping the service, as the null stop record below
		// shows.
		ask.findViewById(ResourceUtil.getId(app, "ycx_btn_cancel")).performClick();
		assertTrue(ask.isFinishing());
		assertNull(shadowOf(app).getNextStoppedService());
		item("ycx_ll_hide");
		ask = opened(DialogActivity.class).get();
		ask.findViewById(ResourceUtil.getId(app, "ycx_btn_ok")).performClick();
		assertTrue(ask.isFinishing());
		// OK only asks for a stop, which Robolectric records, so destroy is called by hand to run
		// onDestroy and remove the view.
		assertEquals(FxService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		service.destroy();
		assertFalse(floatView.isAttachedToWindow());
	}

	@Test
	public void displayHidesTheBoutique() {
		// display is set before start so that the menu built during start sees it.
		AppConfig.display = true;
		start();
		assertEquals(View.GONE, floatView.popupWindow.getContentView()
				.findViewById(ResourceUtil.getId(app, "ycx_ll_boutique")).getVisibility());
	}
}
