/*
 * Compound view that inflates a code input and a send button into a horizontal row. Callers wire
 * the button with setOnGetCodeViewClick, call startCountdown once a code is sent, and read the
 * trimmed input with getContent or emptyContent. The timer and the button's enabled state are
 * shared by startCountdown and stopCountdown, and stopCountdown also restores the default button
 * text.
 */
package com.nortevan.sdk.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortevan.base.reflection.Resource;

/**
 * Verification code field with a "获取验证码" button. After a code is sent, startCountdown()
 * locks the button for 60 seconds and shows the seconds left.
 */
public class GoatVerifiedCodeView extends LinearLayout {

    private static final long COUNTDOWN_MILLIS = 60 * 1000;

    private final EditText mEtCode;
    private final TextView mBtnGetCode;
    private CountDownTimer mTimer;

    public GoatVerifiedCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater.from(context).inflate(Resource.getLayout(context, "goat_view_verified_code"), this);
        mEtCode = findViewById(Resource.getId(context, "et_verified_code"));
        mBtnGetCode = findViewById(Resource.getId(context, "btn_verified_code"));
    }

    /**
     * The listener receives the button, whose id getButtonId() returns.
     */
    public void setOnGetCodeViewClick(OnClickListener listener) {
        mBtnGetCode.setOnClickListener(listener);
    }

    public int getButtonId() {
        return mBtnGetCode.getId();
    }

    public void startCountdown() {
        // Cancels any running timer first, so starting again restarts at 60 instead of leaving two
        // timers writing the label.
        stopCountdown();
        mBtnGetCode.setEnabled(false);
        mTimer = new CountDownTimer(COUNTDOWN_MILLIS, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up to whole seconds: 59,400 ms left gives (59,400 + 999) / 1000 = 60, and
                // 1 ms left still shows 1.
                int seconds = (int) ((millisUntilFinished + 999) / 1000);
                mBtnGetCode.setText(getResources().getString(
                        Resource.getStringId(getContext(), "goat_view_code_countdown"), seconds));
            }

            @Override
            public void onFinish() {
                // On expiry the button is enabled again with its default text, and the timer
                // reference is dropped.
                stopCountdown();
            }
        }.start();
    }

    public void stopCountdown() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        // Runs even when no timer was active, so a call at any time returns the button to its idle
        // state.
        mBtnGetCode.setEnabled(true);
        mBtnGetCode.setText(Resource.getStringId(getContext(), "goat_view_get_code"));
    }

    public boolean emptyContent() {
        return TextUtils.isEmpty(getContent());
    }

    public String getContent() {
        // Trimmed, so input made only of spaces counts as empty for emptyContent.
        return mEtCode.getText().toString().trim();
    }

    public void setContent(String content) {
        mEtCode.setText(content);
    }
}
