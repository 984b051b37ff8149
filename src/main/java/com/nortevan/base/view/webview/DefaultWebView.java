package com.nortevan.base.view.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebView with JavaScript on, links opened inside it, and itself exposed to the page as
 * window.goatBridge. Bridge methods are called on a background thread.
 */
public abstract class DefaultWebView extends WebView {

    private static final String BRIDGE_NAME = "goatBridge";

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public DefaultWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        // A WebViewClient makes links load in this view instead of a browser.
        setWebViewClient(new WebViewClient());
        addJavascriptInterface(this, BRIDGE_NAME);
    }

    @JavascriptInterface
    public abstract void gtEvent(String message);

    @JavascriptInterface
    public abstract void jsAskBack(String message);

    @JavascriptInterface
    public abstract void rechargeResult(String message);

    @JavascriptInterface
    public abstract void jsAskConsume(String message);

    @JavascriptInterface
    public abstract void jsAskUserAgrAndStatement(String message);

    @JavascriptInterface
    public abstract String jsAskInfo(String message);

    @JavascriptInterface
    public abstract void close();
}
