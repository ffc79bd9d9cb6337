package unnamed;

public class DebugLog {
	/**
	 * Both methods log only when this is true, and it starts false.
	 */
	private static boolean debugEnabled = false;
	public static void logDebug(String tag, String msg) {
		if (debugEnabled) {
			Logger.withTag(tag).debug(msg);
		}
	}
	public static void logVerbose(String tag, String msg) {
		if (debugEnabled) {
			Logger.withTag(tag).verbose(msg);
		}
	}
}
