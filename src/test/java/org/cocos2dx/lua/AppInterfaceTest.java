package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.telmerel.sdk.AppConfig;
import com.telmerel.sdk.Await;
import com.telmerel.sdk.bean.User;

import java.util.Map;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class AppInterfaceTest {
	private SdkServer server;
	private AppActivity game;

	@Before
	public void setUp() throws Exception {
		server = new SdkServer(0);
		AppConfig.serverUrl = "http://localhost:" + server.port();
		AppConfig.setUser(null);
		Cocos2dxLuaJavaBridge.received.clear();
		game = Robolectric.buildActivity(AppActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static JSONObject role(String subType) throws Exception {
		return new JSONObject().put("server_id", "1").put("server_name", "一服").put("role_id", "r9")
				.put("role_name", "勇者").put("user_level", "12").put("vip_level", "3").put("party_name", "龙门")
				.put("gold", "500").put("roleCTime", "1700000000").put("rolechangeTime", "1700000100")
				.put("sub_type", subType);
	}

	@Test
	public void roleReportReachesTheServerWithTheUser() throws Exception {
		User user = new User();
		user.setId(42);
		user.setSessionid("s-42");
		AppConfig.setUser(user);
		JSONObject role = role("2");
		assertEquals("", AppInterface.callJava("SendUserInfo", role.toString(), "onReport"));
		Await.until(() -> server.reports.size() == 1);
		Map<String, String> report = server.reports.get(0);
		for (String key : new String[] { "server_id", "server_name", "role_id", "role_name", "user_level",
				"vip_level", "party_name", "gold", "roleCTime", "rolechangeTime", "sub_type" }) {
			assertEquals(key, role.getString(key), report.get(key));
		}
		assertEquals("42", report.get("uid"));
		assertEquals("s-42", report.get("sessionid"));
		assertFalse(game.isFinishing());
	}

	@Test
	public void exitReportFinishesTheGameAndCallsLuaBack() throws Exception {
		AppInterface.callJava("SendUserInfo", role("5").toString(), "onReport");
		Await.until(() -> server.reports.size() == 1);
		assertTrue(game.isFinishing());
		assertEquals(1, Cocos2dxLuaJavaBridge.received.size());
		String call = Cocos2dxLuaJavaBridge.received.get(0);
		JSONObject json = new JSONObject(call.substring(call.indexOf(' ') + 1));
		assertEquals("call_agent_exit", json.getString("funName"));
		assertEquals("true", json.getString("result"));
	}

	@Test
	public void aMissingKeySendsNothing() throws Exception {
		JSONObject role = role("5");
		role.remove("role_name");
		AppInterface.callJava("SendUserInfo", role.toString(), "onReport");
		Thread.sleep(300);
		assertTrue(server.reports.isEmpty());
		assertFalse(game.isFinishing());
		assertTrue(Cocos2dxLuaJavaBridge.received.isEmpty());
	}
}
