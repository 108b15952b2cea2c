/*
 * Forwards error, debug and info messages to Android's logger under the caller's tag, with
 * String.valueOf turning a null message into the text "null".
 */
package util;

/**
 * 日志，消息可以为null
 */
public class Log {
	public static void e(String tag, String message) {
		android.util.Log.e(tag, String.valueOf(message));
	}

	public static void d(String tag, String message) {
		android.util.Log.d(tag, String.valueOf(message));
	}

	public static void i(String tag, String message) {
		android.util.Log.i(tag, String.valueOf(message));
	}
}
