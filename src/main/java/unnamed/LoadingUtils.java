package unnamed;

import android.content.Context;

import com.bridenix.androidlibrary.ui.widget.ZSLLoadingDialog;

import java.util.WeakHashMap;

/**
 * The loading dialog shown for a screen, to be dismissed when its work is done.
 */
public class LoadingUtils {
    private static final WeakHashMap<Context, ZSLLoadingDialog> DIALOGS = new WeakHashMap<>();

    public static void show(Context context) {
        ZSLLoadingDialog dialog = new ZSLLoadingDialog(context);
        DIALOGS.put(context, dialog);
        dialog.show();
    }

    public static void dismiss(Context context) {
        ZSLLoadingDialog dialog = DIALOGS.remove(context);
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
