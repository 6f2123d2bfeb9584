/*
 * Callback passed to the exit dialog's builder; the game's implementation decides how to leave.
 */
package com.telmerel.sdk.listener;

public interface ExitGame {
	void exitGame();
}
