/*
 * Shows the registration agreement page in a web view, with a progress bar above it. initViews
 * binds the progress bar and the SafeWebView and initialises the web view with the application
 * context. initData then sets the title bar and calls loadAgreement, which needs the webView bound
 * in initViews. loadAgreement configures the web view, starts loading the agreement URL and
 * attaches the page and progress clients. The lifecycle overrides pause and resume the web view
 * together with the activity, and onDestroy tears it down and clears the field.
 */
package com.bridenix.smartapp.userinformation.activity;

import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.bridenix.androidlibrary.ui.widget.SafeWebView;
import com.bridenix.smartapp.R;
import com.bridenix.smartapp.common.base.TopLayoutWidget;
import com.bridenix.smartapp.common.base.ZSLAppBaseActivity;

import com.bridenix.smartapp.networkservice.ZSLNetWorkService;
import com.bridenix.androidlibrary.utils.ZSLLogUtil;

/**
 * Description:注册协议页面
 *
 */

public class ZSLRegistrationAgreementActivity extends ZSLAppBaseActivity {
    private ProgressBar progressBar;
    private SafeWebView webView;

    @Override
    protected Object getLayoutId() {
        return R.layout.activity_registeration_agreement;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        // WebChromeClient reports progress from 0 to 100, so with this maximum each reported value
        // can go straight to setProgress.
        progressBar.setMax(100);
        webView = (SafeWebView) findViewById(R.id.safewebview);
        webView.init(ZSLRegistrationAgreementActivity.this.getApplicationContext());
    }

    @Override
    protected void initData() {
        initTopLayout(TopLayoutWidget.LEFT_IMAGE,"注册协议",new int[]{R.drawable.back_image});
        // For example, the URL is apiBaseUrl followed by "/center/tocenterDetails/3".
        loadAgreement(ZSLNetWorkService.apiBaseUrl+"/center/tocenterDetails/3");
    }
    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
        // resumeTimers and pauseTimers act on JavaScript timers, layout and parsing for every
        // WebView in the process, not only this one.
        webView.resumeTimers();
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
        webView.pauseTimers();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check lets teardown run once. The field is then cleared, so a second destroy
        // does nothing.
        if (webView != null) {
            webView.stopLoading();
            webView.clearMatches();
            webView.clearHistory();
            webView.clearSslPreferences();
            webView.clearCache(true);
            // Loads a blank page before the view is destroyed, so the agreement page is no longer
            // shown.
            webView.loadUrl("about:blank");
            webView.removeAllViews();
            webView.destroy();
        }
        webView = null;
    }

    private void loadAgreement(final String url) {
        WebSettings webSetting = webView.getSettings();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Mixed content mode exists only from API 21, which is why the call is guarded.
            webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // 如果访问的页面中要与JavaScript交互，则webView必须设置支持JavaScript ,使页面支持JS
        webSetting.setJavaScriptEnabled(true);
        // 开启 DOM storage API 功能
        webSetting.setDomStorageEnabled(true);
        webSetting.setBlockNetworkImage(false);
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);
        webView.loadUrl(url);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Any navigation reported through this overload reloads the agreement URL instead.
                // Returning true stops the WebView from loading the requested page itself.
                webView.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                ZSLLogUtil.i("你好", "onReceivedSslError");
                // Cancelling makes the load stop on any certificate error. Nothing is shown to the
                // user; the error is only logged.
                handler.cancel();
            }
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                ZSLLogUtil.i("你好", "onReceivedError"+error.getDescription().toString());
                super.onReceivedError(view, request, error);
            }
        });
        //set webView's chromcClient
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    // Once the bar is hidden at 100, nothing in this class shows it again.
                    progressBar.setVisibility(View.GONE);
                }
                progressBar.setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                ZSLLogUtil.i("你好", "加载webview完成======>"+title);
            }
        });
    }
}
