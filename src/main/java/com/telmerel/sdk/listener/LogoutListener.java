/*
 * Callback that is invoked with no arguments when the player logs out.
 */
package com.telmerel.sdk.listener;

public interface LogoutListener {
	void onLogoutSucess();
}
