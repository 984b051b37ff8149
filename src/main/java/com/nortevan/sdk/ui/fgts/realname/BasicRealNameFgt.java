/*
 * Base for real-name verification screens: collects a name and an ID number, rejects empty input,
 * and submits both through GoatHttpApi.realName wrapped in a loading dispatcher. On success the
 * callback shows the server message, logs the finish event, starts the addiction-report countdown
 * and notifies CallbackManager, whose action finishes the activity. Subclasses can replace
 * getApiSuccessCallback to change what happens after a successful check.
 */
package com.nortevan.sdk.ui.fgts.realname;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nortevan.base.reflection.Resource;
import com.nortevan.bean.GoatUser;
import com.nortevan.event.LogManager;
import com.nortevan.interfaces.GoatIDispatcherSuccess;
import com.nortevan.network.GoatHttpApi;
import com.nortevan.network.callback.GoatIDispatcherWithLoading;
import com.nortevan.sdk.callback.CallbackManager;
import com.nortevan.sdk.callback.UiActionCallback;
import com.nortevan.sdk.ui.fgts.BasicFgt;
import com.nortevan.sdk.utils.AddictionReportCDTManager;
import com.nortevan.sdk.view.GoatIconEditText;

/**
 * 实名认证框
 */
public abstract class BasicRealNameFgt extends BasicFgt {

    /**
     * Protected so subclasses can read or prefill the inputs.
     */
    protected GoatIconEditText mRealName;
    protected GoatIconEditText mIdNumber;
    protected TextView mBtnVerified;

    @Override
    public int getLayoutId() {
        return Resource.getLayout(getActivity(), "goat_view_real_name");
    }

    @Override
    protected void initView() {
        super.initView();

        mRealName = findViewById(Resource.getId(getActivity(), "iet_name"), GoatIconEditText.class);
        mIdNumber = findViewById(Resource.getId(getActivity(), "iet_id_number"), GoatIconEditText.class);
        mBtnVerified = findViewById(Resource.getId(getActivity(), "btn_confirm_verified"), TextView.class);
        ImageView btnBack = findViewById(Resource.getId(getActivity(), "btn_header_back"), ImageView.class);
        setOnClickListener(mBtnVerified, btnBack);
        // Logged when the view is built, paired with the finish event logged on success.
        LogManager.getInstance().sdkLog(getActivity(),"start_sdk_real_name");
    }

    /**
     * A new callback is built for each submission; subclasses may override it to change what
     * happens after a successful check.
     */
    protected GoatIDispatcherSuccess<GoatUser> getApiSuccessCallback() {

        return new GoatIDispatcherSuccess<GoatUser>() {
            @Override
            public void onSuccess(String msg, GoatUser goatUser) {
                Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
                LogManager.getInstance().sdkLog(getActivity(),"finish_sdk_real_name");

                // The countdown starts only after verification succeeds.
                AddictionReportCDTManager.getInstance().startCountDownTimer();
                // Finishing is deferred to the action so CallbackManager handles the result first.
                CallbackManager.getInstance().doRealNameSuccess(getActivity(), msg, new UiActionCallback() {
                    @Override
                    public void action() {
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                });
            }
        };
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == Resource.getId(getActivity(), "btn_confirm_verified")) {
            String realName = mRealName.getContent();
            String idNumber = mIdNumber.getContent();
            // Fields are checked in order, so with both empty only the missing-name hint is shown.
            if (TextUtils.isEmpty(realName)) {
                toastMsg(Resource.getStringId(getActivity(), "goat_hint_empty_name"));
                return;
            }
            if (TextUtils.isEmpty(idNumber)) {
                toastMsg(Resource.getStringId(getActivity(), "goat_hint_empty_idcard"));
                return;
            }

            GoatHttpApi.realName(getActivity(), realName, idNumber, new GoatIDispatcherWithLoading<>(getActivity(), getApiSuccessCallback()));
        } else if (id == Resource.getId(getActivity(), "btn_header_back")) {
            // Back pops this fragment from the stack instead of finishing the activity.
            popFragmentFromStack();
        }
    }
}
