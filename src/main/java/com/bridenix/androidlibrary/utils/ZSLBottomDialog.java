/*
 * Dialog pinned to the bottom of the screen at full width, with no title and no dismissal by
 * touching outside. Only the layout-and-style constructor applies this setup; the other
 * constructors build a plain Dialog.
 */
package com.bridenix.androidlibrary.utils;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

public class ZSLBottomDialog extends Dialog {


    public ZSLBottomDialog(@NonNull Context context) {
        super(context);
    }

    public ZSLBottomDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    protected ZSLBottomDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public ZSLBottomDialog(int layout, Context context, int style) {
        super(context, style);
        __initDialog(layout);
    }

    private void __initDialog(int layout) {
        // The no-title feature has to be requested before setContentView, so this order must stay.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        setContentView(layout);
        Window window = this.getWindow();
        // Gravity and width are changed on the window's current attributes and then written back
        // with setAttributes so that they take effect.
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wlp);
    }
}
