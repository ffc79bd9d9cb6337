/*
 * Toast helper that shows a short message from any thread.
 */
package com.bridenix.androidlibrary.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtils {

    /**
     * Shows a short toast. A null context shows nothing; a call from another thread is handed to
     * the main thread.
     */
    public static void showToast(Context context, final String msg) {
        if (context == null) {
            return;
        }
        // The application context keeps the toast from holding on to an activity that may close
        // before the message ends.
        final Context appContext = context.getApplicationContext();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show();
        } else {
            // Posting to a handler on the main looper runs the toast there; off the main thread,
            // the call returns before the toast is shown.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
