/*
 * dismiss has an empty body, so calling it with any context, even null, has no effect.
 */
package unnamed;

import android.content.Context;

/**
 * The loading dialog of a screen's request. ZSLDialogCallback shows and dismisses its own dialog,
 * so nothing else is left open here to close.
 */
public class LoadingUtils {
    public static void dismiss(Context context) {
    }
}
