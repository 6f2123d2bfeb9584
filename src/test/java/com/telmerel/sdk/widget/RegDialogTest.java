package com.telmerel.sdk.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.telmerel.sdk.AppConfig;
import com.telmerel.sdk.Await;
import com.telmerel.sdk.bean.User;
import com.telmerel.sdk.db.DataHelper;
import com.telmerel.sdk.listener.LoginListener;
import com.telmerel.sdk.utils.CyptoUtils;
import com.telmerel.sdk.utils.HttpUtil;
import com.telmerel.sdk.utils.ResourceUtil;
import com.telmerel.sdk.utils.SaveInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class RegDialogTest {
	private SdkServer server;
	private Activity activity;
	private DataHelper db;
	private final List<User> heard = new ArrayList<User>();

	@Before
	public void setUp() throws Exception {
		server = new SdkServer(0);
		AppConfig.serverUrl = "http://localhost:" + server.port();
		AppConfig.setUser(null);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		db = new DataHelper(activity);
	}

	@After
	public void tearDown() {
		server.stop();
		db.close();
	}

	/** Opens the registration dialog from the login form, as a player does. */
	private Dialog openReg() {
		LoginDialog login = new LoginDialog.Builder(activity).setNegativeButton("登录", null, new LoginListener() {
			public void onLoginSucess(User user) {
				heard.add(user);
			}
		}).create();
		login.show();
		login.findViewById(ResourceUtil.getId(activity, "ycx_btn_reg")).performClick();
		return ShadowDialog.getLatestDialog();
	}

	private EditText field(Dialog reg, String name) {
		return (EditText) reg.findViewById(ResourceUtil.getId(activity, name));
	}

	private void register(Dialog reg, String account, String pwd) {
		field(reg, "ycx_et_account").setText(account);
		field(reg, "ycx_et_pwd").setText(pwd);
		reg.findViewById(ResourceUtil.getId(activity, "ycx_btn_reg")).performClick();
	}

	@Test
	public void registeringSavesTheAccountAndLogsIn() throws Exception {
		final Dialog reg = openReg();
		register(reg, "newuser1", "secret12");
		Await.until(() -> !reg.isShowing());
		assertEquals("newuser1,secret12", SaveInfo.getInfo(activity));
		assertEquals("secret12", CyptoUtils.decrypt(db.getPwd("newuser1")));
		User user = AppConfig.getUser();
		assertEquals("newuser1", user.getLoginname());
		assertTrue(user.getId() > 0);
		assertFalse(user.getSessionid().isEmpty());
		assertSame(user, heard.get(0));
	}

	@Test
	public void oneKeyRegistersAGeneratedPairEachTime() throws Exception {
		for (int i = 0; i < 2; i++) {
			final Dialog reg = openReg();
			reg.findViewById(ResourceUtil.getId(activity, "ycx_btn_onekey_reg")).performClick();
			Await.until(() -> !reg.isShowing());
			String account = field(reg, "ycx_et_account").getText().toString();
			String pwd = field(reg, "ycx_et_pwd").getText().toString();
			assertTrue(account.length() >= 6 && account.length() <= 20 && pwd.length() >= 6 && pwd.length() <= 20);
			assertEquals(account + "," + pwd, SaveInfo.getInfo(activity));
			assertEquals(account, AppConfig.getUser().getLoginname());
		}
		assertEquals(2, db.getAll().size());
		assertEquals(2, heard.size());
	}

	@Test
	public void refusalOrNoAnswerShowsAToastAndSavesNothing() throws Exception {
		assertTrue(HttpUtil.post(AppConfig.serverUrl + "/register", Map.of("account", "taken01", "password", "x")).contains("\"code\":\"0\""));
		Dialog reg = openReg();
		register(reg, "taken01", "secret12");
		Await.until(() -> "账号已存在".equals(ShadowToast.getTextOfLatestToast()));
		server.stop();
		register(reg, "other001", "secret12");
		Await.until(() -> ResourceUtil.getString(activity, "ycx_net_err").equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(reg.isShowing());
		assertNull(SaveInfo.getInfo(activity));
		assertNull(db.getAll());
		assertNull(AppConfig.getUser());
		assertTrue(heard.isEmpty());
	}

	@Test
	public void badLengthShowsTheToastAndSendsNothing() {
		Dialog reg = openReg();
		register(reg, "newuser1", "12345");
		assertEquals(ResourceUtil.getString(activity, "ycx_open_err_type"), ShadowToast.getTextOfLatestToast());
		// no request: no loading dialog was opened over the form
		assertSame(reg, ShadowDialog.getLatestDialog());
	}
}
