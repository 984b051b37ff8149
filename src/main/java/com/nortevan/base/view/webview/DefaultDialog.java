package com.nortevan.base.view.webview;

import android.app.Dialog;
import android.content.Context;

/**
 * Plain themed dialog; subclasses set their own content.
 */
public class DefaultDialog extends Dialog {

    public DefaultDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
