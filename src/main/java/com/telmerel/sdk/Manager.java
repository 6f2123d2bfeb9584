/*
 * Turns the game's role values into one form, adds the logged-in user's uid and sessionid when
 * AppConfig has a user, and posts it to serverUrl/role on a new thread so the caller never waits
 * on the network.
 */
package com.telmerel.sdk;

import android.app.Activity;

import com.telmerel.sdk.bean.User;
import com.telmerel.sdk.utils.HttpUtil;

import java.util.HashMap;
import java.util.Map;

public class Manager {

	/**
	 * 上报角色信息，在子线程发送
	 */
	public static void enterGame(Activity activity, String server_id, String server_name, String role_id,
			String role_name, String user_level, String party_name, String vip_level, String gold,
			int sub_type, String roleCTime, String rolechangeTime) {
		final Map<String, String> params = new HashMap<String, String>();
		params.put("server_id", server_id);
		params.put("server_name", server_name);
		params.put("role_id", role_id);
		params.put("role_name", role_name);
		params.put("user_level", user_level);
		params.put("party_name", party_name);
		params.put("vip_level", vip_level);
		params.put("gold", gold);
		// sub_type is the only int argument, and it is turned into text like the others, so 5
		// becomes "5".
		params.put("sub_type", String.valueOf(sub_type));
		params.put("roleCTime", roleCTime);
		params.put("rolechangeTime", rolechangeTime);
		User user = AppConfig.getUser();
		if (user != null) {
			params.put("uid", String.valueOf(user.getId()));
			params.put("sessionid", user.getSessionid());
		}
		// The reply is discarded, and HttpUtil.post returns null on a network error, so a failed
		// report leaves only a log line.
		new Thread(new Runnable() {
			public void run() {
				HttpUtil.post(AppConfig.serverUrl + "/role", params);
			}
		}).start();
	}
}
