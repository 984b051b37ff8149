/*
 * Tells a visitor that real-name verification is required and offers to switch account or open the
 * verification screen. initView colors part of the message and wires both buttons. The static
 * isShowing flag is true from initView until onDestroy, so other code can check whether this
 * notice is up.
 */
package com.nortevan.sdk.ui.fgts.notice;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.nortevan.base.reflection.Resource;
import com.nortevan.sdk.GoatApi;
import com.nortevan.sdk.ui.fgts.realname.PayRealNameFgt;

public class VisitorMustRNNoticeFgt extends BasicNoticeFgt {
    public static boolean isShowing = false;

    @Override
    protected void initView() {
        super.initView();

        // 替换文案末尾四个字的颜色
        SpannableString ss = new SpannableString(Resource.getStringValue(getContext(), "goat_verified_alert_expand"));
        // The span runs from length-5 up to, but not including, length-1. For a 20-character
        // string it colors indices 15 to 18, the four characters before the last one. The string
        // needs at least five characters, or setSpan throws.
        ss.setSpan(new ForegroundColorSpan(Color.parseColor(Resource.getColorValue(getContext(), "button_text_color_d24a58"))), ss.length() - 5, ss.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView tvTextContent = findViewById(Resource.getId(getContext(), "tv_text_content"), TextView.class);
        tvTextContent.setText(ss);

        TextView btLeft = findViewById(Resource.getId(getContext(), "btn_left"), TextView.class);
        TextView btRight = findViewById(Resource.getId(getContext(), "btn_right"), TextView.class);
        btLeft.setText(Resource.getStringId(getContext(), "goat_switch_account"));
        btRight.setText(Resource.getStringId(getContext(), "goat_verified_title"));
        setOnClickListener(btLeft);
        setOnClickListener(btRight);

        isShowing = true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == Resource.getId(getActivity(), "btn_left")){
            // Login is started first, then this notice is popped.
            GoatApi.getInstance().startLogin();
            popFragmentFromStack();
        }else if(id == Resource.getId(getActivity(), "btn_right")){
            // 开启实名认证界面
            GoatApi.SWITCH_ACCOUNT_MODE = false;
            // Clears the switch-account mode before opening verification. This notice is not
            // popped, so it stays under the verification screen, which is asked through
            // "showCloseBtn" to show a close button.
            PayRealNameFgt fgt = new PayRealNameFgt();
            Bundle bundle = new Bundle();
            bundle.putBoolean("showCloseBtn", true);
            fgt.setArguments(bundle);
            startFragment(fgt);
        }
    }

    @Override
    public boolean hideLeftButton() {
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isShowing = false;
    }
}
