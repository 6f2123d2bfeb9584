package com.telmerel.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.view.View;

import com.telmerel.sdk.db.DataHelper;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void saveDataInsertsThenUpdatesWithTheEncryptedPassword() {
		DataHelper db = new DataHelper(context);
		assertNull(db.getAll());
		SaveInfo.saveData(context, "player01", "first01");
		SaveInfo.saveData(context, "player02", "other02");
		SaveInfo.saveData(context, "player01", "second1");
		assertEquals(2, db.getAll().size());
		assertEquals("player01", db.getAll().get(0).get("account"));
		String stored = db.getPwd("player01");
		assertNotEquals("second1", stored);
		assertEquals("second1", CyptoUtils.decrypt(stored));
		db.close();
	}

	@Test
	public void saveInfoIsKeptEncryptedAndGetInfoFallsBackToTheBackupFile() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SaveInfo.saveInfo(context, "player01,secret1");
		assertEquals("player01,secret1", SaveInfo.getInfo(context));
		String prefs = context.getSharedPreferences("info", Context.MODE_PRIVATE).getString("data", null);
		assertFalse(prefs.contains("player01"));
		assertFalse(new File(Environment.getExternalStorageDirectory(), "com/ycx/sdk/19.xxx").exists());
		context.getSharedPreferences("info", Context.MODE_PRIVATE).edit().clear().commit();
		assertEquals("player01,secret1", SaveInfo.getInfo(context));
	}

	@Test
	public void loadingDialogShowsAndChangesItsMessage() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LoadingDialog dialog = new LoadingDialog(activity);
		dialog.show();
		assertTrue(shows(dialog, "数据载入中,请稍候！"));
		dialog.setLoadText("登录中");
		assertTrue(shows(dialog, "登录中"));
		dialog.setVisibility(View.GONE);
		assertEquals(View.GONE, dialog.getWindow().getDecorView().getVisibility());
	}

	private static boolean shows(LoadingDialog dialog, String text) {
		ArrayList<View> found = new ArrayList<View>();
		dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		return !found.isEmpty();
	}

	@Test
	public void logWritesOnlyInDebug() {
		Log.i("quiet");
		Log.isDebug = true;
		try {
			Log.e("loud");
		} finally {
			Log.isDebug = false;
		}
		assertEquals(1, ShadowLog.getLogs().stream().filter(l -> l.msg.contains("quiet") || l.msg.contains("loud")).count());
		assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.startsWith("loud on ")));
	}
}
