/*
 * Each loadPage call builds a fresh WebView with JavaScript on and forwards three of its client
 * events to the caller's WebViewCallback. It then puts the WebView in the container in place of
 * whatever was there and starts loading the url. The lazily created singleton keeps no state of
 * its own between calls.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Loads a page into a new WebView inside the given container and reports its progress.
 */
public class WebViewManager {
    private static WebViewManager instance;

    public static WebViewManager getInstance() {
        if (instance == null) {
            instance = new WebViewManager();
        }
        return instance;
    }

    public void loadPage(Context context, ViewGroup container, String url, final WebViewCallback callback) {
        WebView webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                callback.onReceivedError(view, request, error);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                callback.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                callback.onPageFinished(view);
            }
        });
        // Clearing first means repeated calls leave only the newest WebView in the container.
        container.removeAllViews();
        container.addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The client is set before loading begins, so the callback sees onPageStarted for this
        // very load.
        webView.loadUrl(url);
    }

    /**
     * The callback must be non-null, since each forwarded event calls it directly; onPageFinished
     * passes on only the view, not the url.
     */
    public interface WebViewCallback {
        void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error);

        void onPageStarted(WebView view, String url, Bitmap favicon);

        void onPageFinished(WebView view);
    }
}
