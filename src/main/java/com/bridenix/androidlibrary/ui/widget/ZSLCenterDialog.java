/*
 * Dialog that shows a layout resource centred, without a title bar.
 */
package com.bridenix.androidlibrary.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;

/**
 * A dialog with no title, in the middle of the screen, showing the given layout. It keeps the
 * context as it is, so a receiver may show it as an overlay window.
 */
public class ZSLCenterDialog extends Dialog {

    public ZSLCenterDialog(int layout, Context context) {
        super(context);
        // Window features must be requested before content is set, so this call has to stay ahead
        // of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layout);
        getWindow().setGravity(Gravity.CENTER);
    }
}
