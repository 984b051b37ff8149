/*
 * Binds a phone number to the current account by reusing the inherited login form: its phone
 * field, verification-code field and agreement checkbox. It hides the alternative-login block and
 * takes over the confirm button. On confirm it checks the agreement, phone and code in that order,
 * stops at the first gap with a toast, then sends the bind request. On success it records a
 * tracking event and reports the bind through CallbackManager, whose action closes the activity.
 * Other clicks go to the base class.
 */
package com.nortevan.sdk.ui.fgts.usercenter;

import android.view.View;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.nortevan.base.reflection.Resource;
import com.nortevan.base.utils.Utils;
import com.nortevan.bean.GoatUser;
import com.nortevan.interfaces.GoatIDispatcherSuccess;
import com.nortevan.network.GoatHttpApi;
import com.nortevan.network.callback.GoatIDispatcherWithLoading;
import com.nortevan.plugin.PluginManager;
import com.nortevan.sdk.callback.CallbackManager;
import com.nortevan.sdk.callback.UiActionCallback;
import com.nortevan.sdk.ui.fgts.auth.AuthFgt;

public class BindPhoneFgt extends AuthFgt {


    @Override
    public boolean isBinding() {
        return true;
    }

    @Override
    public void refreshData() {
        //不需要处理这个
    }

    @Override
    public int title(int loginMode) {
        // The title ignores loginMode and is the same for every mode.
        return Resource.getStringId(getActivity(), "goat_bind_by_phone");
    }

    @Override
    public int drawable(int loginMode) {
        // Returns 0 for every mode, and 0 is never a valid Android resource id.
        return 0;
    }

    @Override
    public boolean hideLeftButton() {
        return false;
    }

    @Override
    protected void initView() {
        // The base setup runs first, and the lines below then change parts of that layout.
        super.initView();
        // 不需要其他登录方式
        View otherLoginTypeLine = this.findViewById(Resource.getId(getActivity(), "goat_other_login_type"), ConstraintLayout.class);
        setVisibility(View.GONE, otherLoginTypeLine);
        LinearLayout linNormalLogin = this.findViewById(Resource.getId(getActivity(), "lin_normal_login"), LinearLayout.class);
        // Only the bottom margin is set: 44 dp, converted to pixels for the current screen
        // density.
        Utils.setMargins(linNormalLogin, 0, 0, 0, Utils.getPixelsFromDp(getActivity(), 44));
    }

    @Override
    public void onClick(View v) {
        // Ids are looked up by name at runtime, so the comparison uses Resource.getId rather than
        // a constant.
        if (v.getId() == Resource.getId(getActivity(), "btn_confirm_login")) {
            // The checks run in order (agreement, phone, code), so only the first failure is
            // shown.
            if (!mCbAgreeScheme.isChecked()) {
                toastMsg(Resource.getStringId(getActivity(), "goat_hint_empty_agree"));
                return;
            }
            if (mIetPhone.emptyContent()) {
                toastMsg(Resource.getStringId(getActivity(), "goat_hint_empty_phone"));
                return;
            }
            if (mVerifiedCodeView.emptyContent()) {
                toastMsg(Resource.getStringId(getActivity(), "goat_hint_empty_code"));
                return;
            }
            String phone = mIetPhone.getContent();
            String code = mVerifiedCodeView.getContent();

            // The region code is fixed to "86", and only the success case is handled here.
            GoatHttpApi.bindPhone(getActivity(), "86", phone, code, new GoatIDispatcherWithLoading<GoatUser>(getActivity(), new GoatIDispatcherSuccess<GoatUser>() {
                @Override
                public void onSuccess(String resultTag, GoatUser data) {
                    PluginManager.getInstance().getCnPluginIDispatcher().trackEvent(getActivity(), "visitor_bind_success");
                    CallbackManager.getInstance().doBindSuccess(getActivity(), resultTag, new UiActionCallback() {
                        @Override
                        public void action() {
                            // By the time the callback runs the fragment may be detached, and then
                            // getActivity() returns null.
                            if (getActivity() != null) {
                                getActivity().finish();
                            }
                        }
                    });
                }
            }));
        } else {
            // Every id except confirm goes to the inherited handler.
            super.onClick(v);
        }
    }
}
