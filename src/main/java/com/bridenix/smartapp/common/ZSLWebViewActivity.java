/*
 * Screen that loads the page from extra "url" into the SafeWebView of its layout and fills the
 * progress bar as the page loads. The base activity calls initViews before initData, so the views
 * found here exist when initData sets up the clients and loads the URL.
 */
package com.bridenix.smartapp.common;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.bridenix.androidlibrary.ui.widget.SafeWebView;
import com.bridenix.smartapp.R;
import com.bridenix.smartapp.common.base.TopLayoutWidget;
import com.bridenix.smartapp.common.base.ZSLAppBaseActivity;

/**
 * A web page (extra "url") under the title in extra "articleTitle".
 */
public class ZSLWebViewActivity extends ZSLAppBaseActivity {
    private ProgressBar progressBar;
    private SafeWebView webView;

    @Override
    protected Object getLayoutId() {
        return R.layout.activity_registeration_agreement;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        // WebChromeClient reports progress from 0 to 100, matching this maximum.
        progressBar.setMax(100);
        webView = (SafeWebView) findViewById(R.id.safewebview);
        webView.init(getApplicationContext());
    }

    @Override
    protected void initData() {
        // A LEFT_IMAGE bar with the back image; its tap finishes the screen through the base
        // class.
        initTopLayout(TopLayoutWidget.LEFT_IMAGE, getIntent().getStringExtra("articleTitle"), new int[]{R.drawable.back_image});
        // Any WebViewClient keeps link navigation inside this view instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
            }
        });
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroyed with the screen to release the WebView.
        webView.destroy();
    }
}
