/*
 * Wraps android.util.Log so that every call does nothing unless isDebug is true. The
 * single-argument w, e, v and d tag each entry with the source file of the calling code and append
 * the caller's stack frame to the message, while i uses a fixed tag or the tag passed in.
 */
package com.telmerel.sdk.utils;

public class Log {
	private static final String TAG = "19YOU";
	/**
	 * Off by default; it must be set to true at runtime before any output appears.
	 */
	public static boolean isDebug = false;

	public static final void i(String msg) {
		if (isDebug)
			android.util.Log.i(TAG, msg);
	}

	public static final void i(String tag, String msg) {
		if (isDebug)
			android.util.Log.i(tag, msg);
	}

	public static final void w(String msg) {
		if (isDebug) {
			// Index 0 of a fresh Throwable's trace is this method itself, so index 1 is the code
			// that called w; the length check falls back to the fixed tag when the runtime returns
			// a short or empty trace.
			StackTraceElement stackElements[] = new Throwable().getStackTrace();
			if (stackElements != null && stackElements.length > 1) {
				android.util.Log.w(stackElements[1].getFileName(), msg + " on "
						+ stackElements[1].toString());
			} else {
				android.util.Log.w(TAG, msg);
			}
		}
	}

	public static final void e(String msg) {
		if (isDebug) {
			StackTraceElement stackElements[] = new Throwable().getStackTrace();
			if (stackElements != null && stackElements.length > 1) {
				android.util.Log.e(stackElements[1].getFileName(), msg + " on "
						+ stackElements[1].toString());
			} else {
				android.util.Log.e(TAG, msg);
			}
		}
	}

	public static final void v(String msg) {
		if (isDebug) {
			StackTraceElement stackElements[] = new Throwable().getStackTrace();
			if (stackElements != null && stackElements.length > 1) {
				android.util.Log.v(stackElements[1].getFileName(), msg + " on "
						+ stackElements[1].toString());
			} else {
				android.util.Log.v(TAG, msg);
			}
		}
	}

	public static final void d(String msg) {
		if (isDebug) {
			StackTraceElement stackElements[] = new Throwable().getStackTrace();
			if (stackElements != null && stackElements.length > 1) {
				android.util.Log.d(stackElements[1].getFileName(), msg + " on "
						+ stackElements[1].toString());
			} else {
				android.util.Log.d(TAG, msg);
			}
		}
	}
}
