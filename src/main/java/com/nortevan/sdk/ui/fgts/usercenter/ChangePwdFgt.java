/*
 * Resets a password for a phone account in region "86" using an SMS code and a new password
 * entered twice. One onClick handler sorts clicks by view id. The code button sends an SMS of type
 * "change" and starts the countdown only when the send succeeds. The confirm button checks phone,
 * code, new password, confirmation and their equality, then calls cnChangePassword. After a
 * successful change it shows a toast and logs out. It then tells the host's GoatListener and
 * finishes the activity, and a failed logout takes that same path. A "phone" argument, if present
 * and non-empty, fills in the phone field and locks it.
 */
package com.nortevan.sdk.ui.fgts.usercenter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.nortevan.base.reflection.Resource;
import com.nortevan.bean.None;
import com.nortevan.interfaces.GoatIDispatcherCallback;
import com.nortevan.interfaces.GoatIDispatcherManager;
import com.nortevan.network.GoatHttpApi;
import com.nortevan.network.callback.GoatIDispatcherWithLoading;
import com.nortevan.open.interfaces.GoatListener;
import com.nortevan.plugin.PluginManager;
import com.nortevan.sdk.GoatApi;
import com.nortevan.sdk.ui.fgts.BasicFgt;
import com.nortevan.sdk.view.GoatIconEditText;
import com.nortevan.sdk.view.GoatVerifiedCodeView;

public class ChangePwdFgt extends BasicFgt {


    /**
     * Region code sent with the SMS request. The password request does not take it.
     */
    private final String cnRegion = "86";

    private TextView mBtnConfirmLogin;
    private GoatIconEditText mIetPhone;
    private GoatVerifiedCodeView mVerifiedCodeView;
    private GoatIconEditText mNewPwd;
    private GoatIconEditText mNewPwdAgain;

    @Override
    public int getLayoutId() {
        return Resource.getLayout(getActivity(), "goat_view_change_pwd");
    }

    @Override
    protected void initView() {
        super.initView();
        mIetPhone = this.findViewById(Resource.getId(getActivity(), "iet_phone_login"), GoatIconEditText.class);
        mVerifiedCodeView = this.findViewById(Resource.getId(getActivity(), "vcv_login"), GoatVerifiedCodeView.class);

        mNewPwd = this.findViewById(Resource.getId(getActivity(), "iet_new_pwd"),GoatIconEditText.class);
        mNewPwdAgain = this.findViewById(Resource.getId(getActivity(),"iet_new_pwd_again"),GoatIconEditText.class);

        mBtnConfirmLogin = this.findViewById(Resource.getId(getActivity(), "btn_confirm_login"), TextView.class);
        setOnClickListener(mBtnConfirmLogin);
        // This fragment listens for the code button too. onClick tells it apart through
        // getVerifiedCodeViewBtnId.
        mVerifiedCodeView.setOnGetCodeViewClick(this);
        // With no arguments, or a missing or empty "phone", the field stays empty and editable.
        if (getArguments() != null) {
            String phone = getArguments().getString("phone");
            if (!TextUtils.isEmpty(phone)) {
                mIetPhone.setText(phone);
                mIetPhone.setEditTextEnabled(false);
            }
        }

    }

    @Override
    public void onClick(View v) {
        final int buttonId = v.getId();
        // The code button is checked first. Its id comes from the view itself, not from a named
        // resource.
        if (buttonId == getVerifiedCodeViewBtnId()) {
            if (mIetPhone.emptyContent()) {
                toastMsg(Resource.getStringId(getActivity(), "goat_hint_empty_phone"));
                return;
            }
            String phone = mIetPhone.getContent();
            // SMS purpose "change". The countdown starts only in onSuccess, so after a failed send
            // no countdown is started.
            GoatHttpApi.sendSms(activity, cnRegion, phone, "change", new GoatIDispatcherWithLoading<>(activity, new GoatIDispatcherCallback<None>() {
                @Override
                public void onSuccess(String resultTag, None data) {
                    PluginManager.getInstance().getCnPluginIDispatcher().trackEvent(getActivity(), "send_sms_success");
                    mVerifiedCodeView.startCountdown();
                }

                @Override
                public void onFailure(int code, String message) {
                    // Failures and errors are only tracked here; no message is shown from this
                    // callback.
                    PluginManager.getInstance().getCnPluginIDispatcher().trackEvent(getActivity(), "send_sms_error");
                }

                @Override
                public void onError(Exception e) {
                    PluginManager.getInstance().getCnPluginIDispatcher().trackEvent(getActivity(), "send_sms_error");
                }
            }));
        } else if(buttonId == Resource.getId(getActivity(),"btn_confirm_login")) {
            // Each empty field stops the request with its own toast, checked top to bottom.
            if (mIetPhone.emptyContent()) {
                toastMsg(Resource.getStringId(getActivity(), "goat_hint_empty_phone"));
                return;
            }
            if (mVerifiedCodeView.emptyContent()) {
                toastMsg(Resource.getStringId(getActivity(), "goat_hint_empty_code"));
                return;
            }
            if (mNewPwd.emptyContent()){
                toastMsg(Resource.getStringId(getActivity(),"goat_input_new_psw"));
                return;
            }
            if (mNewPwdAgain.emptyContent()){
                toastMsg(Resource.getStringId(getActivity(),"goat_input_new_psw_again"));
                return;
            }
            // String.equals is exact, so for example "abc1" against "abc1 " blocks the request.
            if (!mNewPwd.getContent().equals(mNewPwdAgain.getContent())){
                toastMsg(Resource.getStringId(getActivity(),"goat_new_psw_inconsistent"));
                return;
            }
            // The confirmation value is sent, and it equals mNewPwd after the check above.
            GoatHttpApi.cnChangePassword(activity, mIetPhone.getContent(), mNewPwdAgain.getContent(), mVerifiedCodeView.getContent(), new GoatIDispatcherWithLoading<None>(activity, new GoatIDispatcherCallback<None>() {
                @Override
                public void onSuccess(String resultTag, None data) {
                    Toast.makeText(getActivity(),"修改密码成功，请重新登录",Toast.LENGTH_LONG).show();

                    // Once the password has changed, the current session is logged out. The host
                    // listener is told and the activity closed whatever the server answers.
                    GoatApi.getInstance().logout(activity, new GoatIDispatcherCallback<None>() {
                        @Override
                        public void onSuccess(String resultTag, None data) {
                            // The listener may be unset, so it is checked before use.
                            GoatListener goatListener = GoatIDispatcherManager.getInstance().getGoatListener();
                            if (goatListener != null) {
                                goatListener.logout();
                            }
                            // The fragment may be detached after the network round trips, so the
                            // activity is checked for null.
                            if (getActivity() != null) {
                                getActivity().finish();
                            }
                        }

                        // The session has ended here even when the server's logout fails.
                        @Override
                        public void onFailure(int code, String message) {
                            onSuccess(null, null);
                        }

                        @Override
                        public void onError(Exception e) {
                            onSuccess(null, null);
                        }
                    });
                }

                @Override
                public void onFailure(int code, String message) {

                }

                @Override
                public void onError(Exception e) {

                }
            }));

        }else if (buttonId == Resource.getId(getActivity(), "btn_header_back")){
            // The back button removes this fragment from the stack and does not close the
            // activity.
            popFragmentFromStack();
        }

    }

    /**
     * Returns 0 before the view is bound, and 0 never equals a real resource id, so no click
     * matches it then.
     */
    private int getVerifiedCodeViewBtnId() {
        return mVerifiedCodeView == null ? 0 : mVerifiedCodeView.getButtonId();
    }

    @Override
    public boolean hideLeftButton() {
        return false;
    }

}
