/*
 * Shows an account-ban notice and, once the user confirms, logs them out and reports the result
 * through the frozen-account callback held by CallbackManager. initData fills the message from the
 * "frozenAccountContent" argument or falls back to a built-in ban message. onClick starts the
 * logout, and all three of its result paths end in doCallback. So the screen closes and the
 * callback fires whether logout succeeds, fails or throws.
 */
package com.nortevan.sdk.ui.fgts.notice;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.nortevan.base.reflection.Resource;
import com.nortevan.bean.None;
import com.nortevan.interfaces.GoatIDispatcherCallback;
import com.nortevan.interfaces.GoatIDispatcherManager;
import com.nortevan.sdk.GoatApi;
import com.nortevan.sdk.callback.CallbackManager;
import com.nortevan.sdk.ui.fgts.BasicFgt;

public class FrozenAccountFgt extends BasicFgt {
    private TextView mTvFrozenAccountContent;
    private TextView mBtnFrozenAccountConfirm;

    @Override
    public int getLayoutId() {
        return Resource.getLayout(getActivity(), "goat_view_frozen_account");
    }

    @Override
    protected void initView() {
        super.initView();
        mTvFrozenAccountContent = findViewById(Resource.getId(getActivity(), "tv_frozen_account_content"), TextView.class);
        mBtnFrozenAccountConfirm = findViewById(Resource.getId(getActivity(), "btn_frozen_account_confirm"), TextView.class);
        setOnClickListener(mBtnFrozenAccountConfirm);
    }

    @Override
    public boolean hideLeftButton() {
        return true;
    }

    @Override
    public void initData() {
        super.initData();
        // A missing bundle, a missing key or an empty string all select the default ban message
        // below.
        if(getArguments() != null && !TextUtils.isEmpty(getArguments().getString("frozenAccountContent"))){
            mTvFrozenAccountContent.setText(getArguments().getString("frozenAccountContent"));
        }else{
            mTvFrozenAccountContent.setText("亲爱的玩家，您的账号由于违反游戏用户守则，已被封禁，如有问题，请联系客服");
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == Resource.getId(getActivity(), "btn_frozen_account_confirm")) {
            GoatApi.getInstance().logout(getActivity(), new GoatIDispatcherCallback<None>() {
                @Override
                public void onSuccess(String tag, None response) {
                    doCallback();
                }

                @Override
                public void onFailure(int code, String message) {
                    doCallback();
                }

                @Override
                public void onError(Exception error) {
                    doCallback();
                }
            });
        }
    }

    /**
     * Pops this fragment before notifying, then reports success with the tag "封号处理" and a null
     * body; it runs once per confirm tap, after logout finishes in any outcome.
     */
    private void doCallback() {
        popFragmentFromStack();
        GoatIDispatcherManager.getInstance().onSuccess(CallbackManager.getInstance().getApiFrozenAccountBasicCallback(), "封号处理", null);
    }
}
