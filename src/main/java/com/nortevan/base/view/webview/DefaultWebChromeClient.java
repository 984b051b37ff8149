package com.nortevan.base.view.webview;

import android.webkit.WebChromeClient;

/**
 * Chrome client the dialogs extend for progress, title and file chooser events.
 */
public class DefaultWebChromeClient extends WebChromeClient {
}
