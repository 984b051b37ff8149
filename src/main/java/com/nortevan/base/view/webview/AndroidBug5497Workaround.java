/*
 * Shrinks a WebView's layout height while the soft keyboard covers much of the window and restores
 * it afterwards, using a global layout listener on the view.
 */
package com.nortevan.base.view.webview;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;

public class AndroidBug5497Workaround {
    private int usableHeightPrevious;
    private ViewGroup.LayoutParams frameLayoutParams;
    private View mChildOfContent;

    /**
     * The new instance stays alive through the listener it registers, so nothing needs to hold a
     * reference to it.
     */
    public static void assistWebView(WebView webView) {
        new AndroidBug5497Workaround(webView);
    }

    private int contentHeight;
    private boolean isfirst = true;

    private AndroidBug5497Workaround(WebView webView) {
        mChildOfContent = webView;

        mChildOfContent
                .getViewTreeObserver()
                .addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            public void onGlobalLayout() {
                                // 首次布局时记录原始高度
                                if (isfirst) {
                                    contentHeight = mChildOfContent.getHeight();
                                    isfirst = false;
                                }
                                possiblyResizeChildOfContent();
                            }
                        });
        frameLayoutParams = mChildOfContent.getLayoutParams();
    }

    private void possiblyResizeChildOfContent() {
        // Acts only when the bottom of the visible frame changes. The previous value starts at
        // zero, so the first layout always sets a height.
        int usableHeightNow = computeUsableHeight();
        if (usableHeightNow != usableHeightPrevious) {
            int rootViewHeight = mChildOfContent.getRootView().getHeight();
            int heightDifference = rootViewHeight - usableHeightNow;
            // A covered part larger than a quarter of the root height counts as the keyboard. With
            // a 2000-pixel root and a visible bottom of 1200, the 800 difference exceeds 500, so
            // the height becomes 1200. A visible bottom of 1900 restores the height recorded at
            // first layout.
            if (heightDifference > (rootViewHeight / 4)) {
                frameLayoutParams.height = rootViewHeight - heightDifference;
            } else {
                frameLayoutParams.height = contentHeight;
            }
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        return (r.bottom);
    }
}
