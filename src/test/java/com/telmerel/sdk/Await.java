/*
 * Idles the Robolectric main looper before every check, so a callback posted from a worker thread
 * runs before the condition is read; between rounds the thread sleeps 10 ms.
 */
package com.telmerel.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Runs the main looper until work from a background thread has come back, for 10 s at most. */
public class Await {
	public static void until(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) return;
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			Thread.sleep(10);
		}
	}
}
