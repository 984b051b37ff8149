/*
 * Shows a clear icon at the right end of an emoji-filtering text field while it holds text, hides
 * it when focus leaves, and empties the field when the icon's strip is tapped. init picks and
 * sizes the icon, then registers this view as its own focus and text listener, so those events
 * drive setClearIconVisible. A one-way flag can hide the icon for good.
 */
package com.nortevan.sdk.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

import com.nortevan.base.reflection.Resource;
import com.nortevan.base.utils.Utils;

public class ClearEditText extends ContainsEmojiEditText implements View.OnFocusChangeListener, TextWatcher {

    private Drawable mClearDrawable;
    private boolean enable = true;
    private Context mContext;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mContext = context;
        init();
    }


    private void init() {
        // Index 2 is the right slot, so an icon set in XML is reused; otherwise the packaged close
        // icon is loaded.
        mClearDrawable = getCompoundDrawables()[2];
        if (mClearDrawable == null) {
            mClearDrawable = getResources().getDrawable(Resource.getDrawable(mContext, "goat_icon_close"));
        }
        int iconSize = Utils.getPixelsFromDp(mContext,10);
        // setCompoundDrawables draws with the drawable's current bounds, so the icon is fixed here
        // to a 10dp square.
        mClearDrawable.setBounds(0, 0, iconSize, iconSize);
        setClearIconVisible(false);
        // Android keeps a single focus listener, so a caller that sets its own later replaces this
        // one and the icon no longer hides on blur.
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {

        final Drawable drawableRight = getCompoundDrawables()[2];
        if (drawableRight != null) {
            // The hit strip spans the icon's intrinsic width left of the right padding; e.g. width
            // 300, padding 16 and a 24px icon accept x strictly between 260 and 284. Only x is
            // checked, so any height in that strip counts.
            boolean isInnerWidth = (event.getX() > (getWidth() - getPaddingRight() - mClearDrawable.getIntrinsicWidth()))
                    && (event.getX() < ((getWidth() - getPaddingRight())));
            if (event.getAction() == MotionEvent.ACTION_UP&isInnerWidth) {
                this.setText("");
            }
        }

        // The event still reaches the superclass, so the tap also moves the cursor and focuses the
        // field.
        return super.onTouchEvent(event);
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }

    }


    protected void setClearIconVisible(boolean visible) {
        // Both the request and the enable flag must be true; otherwise the right slot is emptied
        // while the left, top and bottom drawables are kept.
        Drawable right = visible && enable ? mClearDrawable : null;
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
        setCompoundDrawablePadding(12);

    }


    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Focus is not checked here, so text set from code also shows the icon. The super
        // constructor's setText comes before init, which still has to read the XML icon.
        if (mClearDrawable != null) {
            setClearIconVisible(s.length() > 0);
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    public void setShakeAnimation(){
        this.setAnimation(shakeAnimation(5));
    }


    public static Animation shakeAnimation(int counts){
        // Moves along x by up to 10px; the CycleInterpolator swings it counts times within 1000ms,
        // so 5 gives one swing every 200ms.
        Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
        translateAnimation.setInterpolator(new CycleInterpolator(counts));
        translateAnimation.setDuration(1000);
        return translateAnimation;
    }

    public void setClearEditTextDisable(){
        enable = false;
        setClearIconVisible(false);
    }

}
