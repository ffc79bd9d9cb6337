/*
 * Shows a web page in a SafeWebView under a title, both read from the launching intent's extras
 * "webtitle" and "link". The title also picks the header: "使用帮助" hides the logo and the call row,
 * "关于我们" shows them, and any other title leaves the layout's defaults. loadWebPage configures the
 * WebView settings, starts the load and installs clients that drive the progress bar. The
 * lifecycle callbacks pause and resume the same WebView and destroy it in onDestroy.
 */
package com.bridenix.smartapp.mine.activity;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.bridenix.androidlibrary.ui.widget.SafeWebView;
import com.bridenix.smartapp.R;
import com.bridenix.smartapp.common.base.TopLayoutWidget;
import com.bridenix.smartapp.common.base.ZSLAppBaseActivity;

import com.bridenix.androidlibrary.utils.ZSLLogUtil;

/**
 * 此类描述的是：关于我们（加载HTML标签网页及h5）
 */
public class ZSLAboutUsActivity extends ZSLAppBaseActivity {

    private ProgressBar progressBar;

    private ImageView logoImage;
    private LinearLayout callPhoneLayout;
    private SafeWebView webView;
    private String webTitle;
    private String link;

    @Override
    protected Object getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        logoImage = (ImageView) findViewById(R.id.iv_app_logo);
        callPhoneLayout = (LinearLayout) findViewById(R.id.ll_call_phone);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        // The max of 100 matches the 0 to 100 range that WebChromeClient.onProgressChanged
        // reports, so its values go straight into the bar.
        progressBar.setMax(100);

        webView = (SafeWebView) findViewById(R.id.safewebview);
        // The view is initialised with the application context rather than the activity.
        webView.init(getApplicationContext());
    }

    @Override
    protected void initData() {
        // The header starts with an empty title and is retitled from the extras below when a
        // bundle is present.
        initTopLayout(TopLayoutWidget.LEFT_IMAGE,"",new int[]{R.drawable.back_image});

        Bundle bundle = getIntent().getExtras();
        if (bundle !=null){
            webTitle = bundle.getString("webtitle");
            setTopTitle(webTitle);
            // TextUtils.equals accepts null, so a missing "webtitle" matches neither branch and
            // keeps the layout's visibility.
            if (TextUtils.equals("使用帮助",webTitle)){
                logoImage.setVisibility(View.GONE);
                callPhoneLayout.setVisibility(View.GONE);
            }else if (TextUtils.equals("关于我们",webTitle)){
                logoImage.setVisibility(View.VISIBLE);
                callPhoneLayout.setVisibility(View.VISIBLE);
            }

            // Without a "link" extra nothing is loaded and the WebView stays blank.
            if (bundle != null && bundle.getString("link")!=null) {
                link = bundle.getString("link");
                loadWebPage(link);
            }
        }
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        callPhoneLayout.setOnClickListener(this);
    }


    @Override
    protected void onViewClick(View v) {
        super.onViewClick(v);
        switch (v.getId()){
            case R.id.ll_call_phone:
                Intent intent = new Intent();
                intent.setAction("android.intent.action.DIAL");
                // ACTION_DIAL only opens the dialer with the number filled in and does not place
                // the call, so no call permission is needed.
                intent.setData(Uri.parse("tel:02900000000"));
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
        // pauseTimers and resumeTimers act on all WebViews in the process, so they are paired here
        // with this activity's pause and resume.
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
        if (webView != null) {
            webView.stopLoading();
            webView.clearMatches();
            webView.clearHistory();
            webView.clearSslPreferences();
            webView.clearCache(true);
            // Loading about:blank and removing child views before destroy() drops the page
            // content; the field is then set to null.
            webView.loadUrl("about:blank");
            webView.removeAllViews();
            webView.destroy();
        }
        webView = null;
    }


    private void loadWebPage(String url){
        WebSettings webSettings = webView.getSettings();
        // setMixedContentMode exists only from API 21; below that the platform default for mixed
        // content applies.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient(){
            // This overload with WebResourceRequest is called only from API 24. Every link is
            // loaded in the same view, and returning true tells WebView not to hand the URL
            // elsewhere.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                view.loadUrl(request.getUrl().toString());
                return true;
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                ZSLLogUtil.i("你好","onReceivedSslError");
                // Cancelling the handler stops the load of the resource that failed the
                // certificate check; the error is only logged.
                sslErrorHandler.cancel();
            }

            // The WebResourceError overload and getDescription() need API 23, hence the
            // annotation; the error is logged and then passed to the default handling.
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                ZSLLogUtil.i("你好","onReceivedError"+error.getDescription().toString());
                super.onReceivedError(view, request, error);
            }
        });

        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar is hidden once a page reaches 100 and no code shows it again, so later
                // navigations in this screen show no progress.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
                progressBar.setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                ZSLLogUtil.i("你好","加载webview完成======>" +title);
            }
        });
    }

}
