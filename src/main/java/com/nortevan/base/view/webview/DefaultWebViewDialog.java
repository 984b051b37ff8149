/*
 * Shows one URL in a full-screen dialog, with a thin progress bar along the top and the page title
 * in a header. onCreate builds the web view, attaches the progress and title handling, then loads
 * the URL. Of the JavaScript bridge methods, only going back and closing do anything, and both are
 * posted to the main thread. Dismissing the dialog also destroys the web view, so every close path
 * frees it.
 */
package com.nortevan.base.view.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortevan.base.reflection.Resource;

public class DefaultWebViewDialog extends DefaultDialog {
    private Context mContext;
    private String url;// 要加载的url

    /**
     * Bridge calls arrive on a background thread, so any work that touches views or the web view
     * is posted through this handler.
     */
    private Handler handler = new Handler(Looper.getMainLooper());//主线程Handler

    /**
     * The URL is only stored here; it is loaded in onCreate, once the dialog is first shown.
     * Back-press cancelling is enabled.
     */
    public DefaultWebViewDialog(Context context, String url) {
        super(context, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
        mContext = context;
        this.url = url;
        setCancelable(true);
    }

    private WebView webview;
    private ProgressBar mProgressBar;
    private TextView titleTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and view ids are looked up by name at runtime through Resource, so these
        // names must exist in the app's resources.
        setContentView(Resource.getLayout(getContext(), "goat_view_default_webview"));

        RelativeLayout wvContent = (RelativeLayout) findViewById(Resource.getId(getContext(), "wv_content"));

        // 创建addJavascriptInterface实现与js互调
        webview = createWebView(mContext);

        // 创建进度条
        mProgressBar = new ProgressBar(mContext, null, android.R.attr.progressBarStyleHorizontal);
        // Full width and 5 pixels high. The bar is added as a child of the web view, so it sits
        // over the top of the page.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 5);
        mProgressBar.setLayoutParams(params);
        mProgressBar.setProgressDrawable(mContext.getResources().getDrawable(Resource.getDrawable(mContext, "goat_custom_web_progress")));
        webview.addView(mProgressBar);
        // 设置WebChromeClient，因为WebViewClient无法显示网页的描述性文字
        webview.setWebChromeClient(webChromeClient);
        webview.loadUrl(url);
        wvContent.addView(webview);
        // Goes through the overridden dismiss, so the web view is destroyed as well.
        findViewById(Resource.getId(getContext(), "btn_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DefaultWebViewDialog.this.dismiss();
            }
        });
        // Assigned after loading starts. This still works because title updates are posted to the
        // main thread and cannot run until onCreate returns.
        titleTv = (TextView) findViewById(Resource.getId(getContext(), "tv_title"));

        // 设置宽高
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * 自定义的WebChromeClient，用于显示网页的描述性文字
     */
    private DefaultWebChromeClient webChromeClient = new DefaultWebChromeClient() {
        // At 100 the bar hides. Any lower value shows it again, so a new page load after a
        // finished one brings the bar back, e.g. 30 shows it at 30% and 100 hides it.
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (newProgress == 100) {
                mProgressBar.setVisibility(View.GONE);
            } else {
                if (mProgressBar.getVisibility() == View.GONE)
                    mProgressBar.setVisibility(View.VISIBLE);
                mProgressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, final String title) {
            super.onReceivedTitle(view, title);
            //更新ui

            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!TextUtils.isEmpty(title)) {
                        titleTv.setText(title);
                    }
                }
            });
        }
    };

    /**
     * Every bridge method is overridden, but only jsAskBack and close act. The others are no-ops,
     * and jsAskInfo returns null to the page.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private WebView createWebView(Context context) {
        return new DefaultWebView(context) {
            @Override
            @JavascriptInterface
            public void rechargeResult(final String json) {
                // 该方法已无效
            }

            @Override
            @JavascriptInterface
            public void jsAskConsume(String data) {
                // 该方法已无效
            }

            @Override
            @JavascriptInterface
            public void jsAskUserAgrAndStatement(String data) {
                // 该方法已无效
            }

            @Override
            @JavascriptInterface
            public String jsAskInfo(String data) {
                // 该方法已无效
                return null;
            }

            @Override
            @JavascriptInterface
            public void gtEvent(String data) {
            }

            // Page-driven back navigation: it goes back in history when possible, otherwise it
            // closes the dialog.
            @Override
            @JavascriptInterface
            public void jsAskBack(String data) {
                mGoBack();
            }

            @Override
            @JavascriptInterface
            public void close() {
                // Runs on the bridge thread; dismiss destroys the WebView, which needs the main one.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        DefaultWebViewDialog.this.dismiss();
                    }
                });
            }
        };
    }


    // 后退，无法后退时关闭
    private void mGoBack() {
        // Posted because canGoBack, goBack and dismiss must run on the main thread, while this is
        // reached from the bridge thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (webview != null && webview.canGoBack()) {
                    webview.goBack();
                } else {
                    dismiss();
                }
            }
        });

    }

    /**
     * The dialog is closed first, then the web view is destroyed; after this the dialog cannot
     * show the page again.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (webview != null) {
            webview.destroy();
        }
    }
}
