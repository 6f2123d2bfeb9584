/*
 * Receives the User once a registration or login succeeds; RegDialog calls it after saving the
 * account.
 */
package com.telmerel.sdk.listener;

import com.telmerel.sdk.bean.User;

public interface LoginListener {
	void onLoginSucess(User user);
}
