package com.telmerel.sdk.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.telmerel.sdk.AppConfig;
import com.telmerel.sdk.bean.User;
import com.telmerel.sdk.utils.ResourceUtil;
import com.telmerel.sdk.utils.SaveInfo;
import com.telmerel.sdk.view.WebActivity;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginDialogTest {
	private Activity activity;
	private LoginDialog.Builder builder;
	private LoginDialog dialog;
	private int logins;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		builder = new LoginDialog.Builder(activity).setNegativeButton("登录", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface d, int which) {
				assertEquals(DialogInterface.BUTTON_NEGATIVE, which);
				logins++;
			}
		}, null);
	}

	private void show() {
		dialog = builder.create();
		dialog.show();
	}

	private EditText field(String name) {
		return (EditText) dialog.findViewById(ResourceUtil.getId(activity, name));
	}

	private void click(String name) {
		dialog.findViewById(ResourceUtil.getId(activity, name)).performClick();
	}

	@Test
	public void prefillsSavedInfoAndHandsValidInputToTheListener() {
		SaveInfo.saveInfo(activity, "player01,secret,1");
		show();
		assertEquals("player01", field("ycx_et_account").getText().toString());
		assertEquals("secret,1", field("ycx_et_pwd").getText().toString());
		((CheckBox) dialog.findViewById(ResourceUtil.getId(activity, "ycx_checkbox"))).setChecked(true);
		click("ycx_btn_login");
		assertEquals(1, logins);
	}

	@Test
	public void eachBadInputShowsItsToastInOrderAndStops() {
		show();
		String[][] cases = { { "", "", "ycx_acc_not_empty" }, { "player01", "", "ycx_pwd_not_empty" },
				{ "play1", "secret1", "ycx_open_err_type" }, { "player01player01player", "secret1", "ycx_open_err_type" },
				{ "player01", "12345", "ycx_open_err_type" }, { "player01", "secret1", "ycx_check_protocol" } };
		for (String[] c : cases) {
			field("ycx_et_account").setText(c[0]);
			field("ycx_et_pwd").setText(c[1]);
			click("ycx_btn_login");
			assertEquals(c[0] + "/" + c[1], ResourceUtil.getString(activity, c[2]), ShadowToast.getTextOfLatestToast());
		}
		assertEquals(0, logins);
	}

	@Test
	public void dropDownListsSavedAccountsAndFillsThePick() throws Exception {
		SaveInfo.saveData(activity, "first001", "pass0001");
		SaveInfo.saveData(activity, "second02", "pass0002");
		show();
		click("iv_choice");
		Field popup = LoginDialog.Builder.class.getDeclaredField("mSpinerPopWindow");
		popup.setAccessible(true);
		ListView list = (ListView) ((PopupWindow) popup.get(builder)).getContentView();
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("second02", list.getAdapter().getItem(0));
		list.performItemClick(null, 1, 1);
		assertEquals("first001", field("ycx_et_account").getText().toString());
		assertEquals("pass0001", field("ycx_et_pwd").getText().toString());
	}

	@Test
	public void agreementAndForgotPasswordOpenTheWebScreen() {
		show();
		click("ycx_tv_protocol");
		assertWebScreen("http://agreement.example/sdkagreement.html", "用户协议");
		click("ycx_tv_forget_pwd");
		assertWebScreen(AppConfig.serverUrl + "/forgetpwd", "忘记密码");
	}

	@Test
	public void loginReplyWithNoOrNonNumericIdStillGivesTheUser() {
		for (String id : new String[] {"", ",\"id\":\"x1\""}) {
			User user = builder.explian("{\"loginname\":\"player01\"" + id + ",\"pnumber\":\"123\"}");
			assertEquals("player01", user.getLoginname());
			assertEquals(0, user.getId());
			assertEquals("123", user.getPhone());
		}
	}

	private void assertWebScreen(String url, String title) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
		WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
		assertEquals(title, web.getTitle());
		WebView view = (WebView) web.findViewById(ResourceUtil.getId(web, "ycx_webView"));
		assertEquals(url, shadowOf(view).getLastLoadedUrl());
	}
}
