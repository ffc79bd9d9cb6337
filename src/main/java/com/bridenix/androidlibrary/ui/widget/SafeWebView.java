/*
 * WebView subclass whose restrictions take effect only once init is called after construction.
 */
package com.bridenix.androidlibrary.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * A WebView without the script bridges that pages could abuse, and without file access.
 */
public class SafeWebView extends WebView {

    public SafeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(Context context) {
        // Removes three named JavaScript interfaces, then turns off saved passwords and file
        // access in the settings.
        removeJavascriptInterface("searchBoxJavaBridge_");
        removeJavascriptInterface("accessibility");
        removeJavascriptInterface("accessibilityTraversal");
        WebSettings settings = getSettings();
        settings.setSavePassword(false);
        settings.setAllowFileAccess(false);
    }
}
