/*
 * Changes the bound phone in two steps on the inherited login form. First the current phone,
 * filled in from the "phone" argument and locked, is confirmed with a code checked by
 * verifyPhoneCode under the "check_old" SMS type. When that succeeds, the code is kept and the
 * form is reset for a new number. The SMS type then switches to "change_bind" and isBindNewPhone
 * turns on. The next confirm sends the new phone, its code and the kept old code to changePhone.
 * Success is reported through CallbackManager, whose action finishes the activity.
 */
package com.nortevan.sdk.ui.fgts.usercenter;

import android.view.View;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.nortevan.base.reflection.Resource;
import com.nortevan.base.utils.Utils;
import com.nortevan.interfaces.GoatIDispatcherSuccess;
import com.nortevan.network.GoatHttpApi;
import com.nortevan.network.callback.GoatIDispatcherWithLoading;
import com.nortevan.sdk.callback.CallbackManager;
import com.nortevan.sdk.callback.UiActionCallback;
import com.nortevan.sdk.ui.fgts.auth.AuthFgt;
import com.google.gson.JsonObject;

public class RebindPhoneFgt extends AuthFgt {

    /**
     * Set only after the old number's code is accepted, and sent along with the new number's code.
     */
    private String oldVerifyCode;
    /**
     * Picks the onClick branch: false means verify the old number, true means bind the new one.
     */
    private boolean isBindNewPhone = false;

    private final String REBIND_TYPE_CHECK_OLD = "check_old";
    private final String REBIND_TYPE_CHANGE_BIND = "change_bind";


    @Override
    public void refreshData() {

    }

    @Override
    public int title(int loginMode) {
        return Resource.getStringId(getActivity(), "goat_phone_verified");
    }

    @Override
    public int drawable(int loginMode) {
        return 0;
    }

    @Override
    public boolean hideLeftButton() {
        return false;
    }


    @Override
    public void initData() {
        // The base data is set up first, and then the phone and SMS type are overridden.
        super.initData();
        if (getArguments() != null) {
            final String phone = getArguments().getString("phone");
            mIetPhone.setText(phone);
        }
        // Every fresh setup starts in the old-number step.
        sendSmsType = REBIND_TYPE_CHECK_OLD;
    }

    @Override
    protected void initView() {
        super.initView();
        // 不需要其他登录方式
        View otherLoginTypeLine = this.findViewById(Resource.getId(getActivity(), "goat_other_login_type"), ConstraintLayout.class);
        setVisibility(View.GONE, otherLoginTypeLine);
        LinearLayout linNormalLogin = this.findViewById(Resource.getId(getActivity(), "lin_normal_login"), LinearLayout.class);
        Utils.setMargins(linNormalLogin, 0, 0, 0, Utils.getPixelsFromDp(getActivity(), 44));
        // The current number is shown but cannot be edited in the first step.
        mIetPhone.setEditTextEnabled(false);
        mIetPhone.setupExpand(false);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == Resource.getId(getActivity(), "btn_confirm_login")) {
            // Both steps run the same checks, in order: agreement, phone, code.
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
            final String code = mVerifiedCodeView.getContent();
            // The flag is set only by the verify callback below, so the first confirm always
            // verifies.
            if (isBindNewPhone) {
                // Region is fixed to "86". The old code proves ownership of the current number,
                // and the new code the new one.
                GoatHttpApi.changePhone(getActivity(), "86", phone, code, this.oldVerifyCode, new GoatIDispatcherWithLoading<>(getActivity(), new GoatIDispatcherSuccess<JsonObject>() {
                    @Override
                    public void onSuccess(String resultTag, JsonObject data) {
                        CallbackManager.getInstance().doBindSuccess(getActivity(), resultTag, new UiActionCallback() {
                            @Override
                            public void action() {
                                if (getActivity() != null) {
                                    getActivity().finish();
                                }
                            }
                        });
                    }
                }));
            } else {
                // In this branch sendSmsType is still "check_old", because this file changes it
                // only together with isBindNewPhone.
                GoatHttpApi.verifyPhoneCode(getActivity(), phone, code, sendSmsType, new GoatIDispatcherWithLoading<>(getActivity(), new GoatIDispatcherSuccess<JsonObject>() {
                    @Override
                    public void onSuccess(String resultTag, JsonObject data) {
                        // 将验证码缓存
                        RebindPhoneFgt.this.oldVerifyCode = code;
                        // 输入手机号码
                        mIetPhone.setEditTextEnabled(true);
                        mIetPhone.setText("");
                        mIetPhone.requestFocus();
                        mIetPhone.setSelection();
                        // 清空验证码
                        mVerifiedCodeView.setContent("");
                        // Stops the old number's countdown so a code for the new number can be
                        // requested at once.
                        mVerifiedCodeView.stopCountdown();
                        // 按钮设置为绑定手机
                        mBtnConfirmLogin.setText("绑定新手机号");
                        // Both switches come last, after the form is reset, so the next confirm
                        // binds the new number.
                        isBindNewPhone = true;
                        sendSmsType = REBIND_TYPE_CHANGE_BIND;
                    }
                }));
            }
        }else {
            // Clicks other than confirm go to the inherited handler.
            super.onClick(v);
        }
    }

}
