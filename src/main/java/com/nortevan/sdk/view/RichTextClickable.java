package com.nortevan.sdk.view;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * Clickable text span. It keeps the text's own colour unless setTextColor is given a colour
 * resource, and draws an underline only when setShowUnderline(true) is called.
 */
public class RichTextClickable extends ClickableSpan {

    private final Context mContext;
    private final View.OnClickListener mListener;
    private int mTextColorResId;
    private boolean mShowUnderline;

    public RichTextClickable(Context context, View.OnClickListener listener) {
        mContext = context;
        mListener = listener;
    }

    public RichTextClickable setTextColor(int colorResId) {
        mTextColorResId = colorResId;
        return this;
    }

    public RichTextClickable setShowUnderline(boolean showUnderline) {
        mShowUnderline = showUnderline;
        return this;
    }

    @Override
    public void onClick(View widget) {
        mListener.onClick(widget);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        if (mTextColorResId != 0) {
            ds.setColor(mContext.getResources().getColor(mTextColorResId));
        }
        ds.setUnderlineText(mShowUnderline);
    }
}
