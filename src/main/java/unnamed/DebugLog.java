/*
 * Sends tagged debug and verbose messages through Logger, but only while the static debugEnabled
 * flag is true.
 */
package unnamed;

import com.orhanobut.logger.Logger;

public class DebugLog {
	private static boolean debugEnabled = false;
	public static void logDebug(String tag, String msg) {
		if (debugEnabled) {
			Logger.t(tag).d(msg);
		}
	}
	public static void logVerbose(String tag, String msg) {
		if (debugEnabled) {
			Logger.t(tag).v(msg);
		}
	}
}
