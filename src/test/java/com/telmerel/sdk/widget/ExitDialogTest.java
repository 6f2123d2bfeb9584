package com.telmerel.sdk.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import com.telmerel.sdk.listener.ExitGame;
import com.telmerel.sdk.service.FxService;
import com.telmerel.sdk.utils.ResourceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExitDialogTest {
	private Activity activity;
	private ExitDialog dialog;
	private int exits;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		dialog = new ExitDialog.Builder(activity, new ExitGame() {
			public void exitGame() {
				exits++;
			}
		}).create();
		dialog.show();
	}

	@Test
	public void cancelDismisses() {
		dialog.findViewById(ResourceUtil.getId(activity, "ycx_btn_cancel")).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(0, exits);
		assertNull(shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStoppedService());
	}

	@Test
	public void okExitsTheGameAndStopsTheFloat() {
		dialog.findViewById(ResourceUtil.getId(activity, "ycx_btn_ok")).performClick();
		assertEquals(1, exits);
		assertEquals(FxService.class.getName(),
				shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
	}
}
