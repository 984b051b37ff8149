/*
 * Offers a guest player two choices: play as a visitor or go to registration. The right button and
 * the header back button both close the notice and reopen login. The left button calls
 * GoatHttpApi.visitor through a loading wrapper; on success it hands the user to
 * CallbackManager.doLoginSuccess, whose UI action finishes the host activity.
 */
package com.nortevan.sdk.ui.fgts.notice;

import android.view.View;
import android.widget.TextView;

import com.nortevan.base.reflection.Resource;
import com.nortevan.bean.GoatUser;
import com.nortevan.interfaces.GoatIDispatcherCallback;
import com.nortevan.network.GoatHttpApi;
import com.nortevan.network.callback.GoatIDispatcherWithLoading;
import com.nortevan.network.storage.AccessUserStorage;
import com.nortevan.plugin.PluginManager;
import com.nortevan.sdk.GoatApi;
import com.nortevan.sdk.callback.CallbackManager;
import com.nortevan.sdk.callback.UiActionCallback;

public class VisitorNoticeFgt extends BasicNoticeFgt {
    @Override
    protected void initView() {
        super.initView();
        findViewById(Resource.getId(getActivity(), "tv_text_title"), TextView.class).setText(Resource.getStringId(getActivity(), "goat_notice_visitor"));
        findViewById(Resource.getId(getActivity(), "tv_text_content"), TextView.class).setText(Resource.getStringId(getActivity(), "goat_game_experience_alert"));
        TextView btLeft = findViewById(Resource.getId(getActivity(), "btn_left"), TextView.class);
        TextView btRight = findViewById(Resource.getId(getActivity(), "btn_right"), TextView.class);
        btLeft.setText(Resource.getStringId(getActivity(), "goat_visitor_play"));
        btRight.setText(Resource.getStringId(getActivity(), "goat_register"));
        setOnClickListener(btRight);
        setOnClickListener(btLeft);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Back and register do the same thing: pop this notice, then start login.
        if(id == Resource.getId(getActivity(), "btn_header_back")){
            // 返回，关闭弹窗并重新打开登录弹窗
            popFragmentFromStack();
            GoatApi.getInstance().startLogin();
        }else if(id == Resource.getId(getActivity(), "btn_right")){
            // 注册，关闭弹窗并重新打开登录弹窗
            popFragmentFromStack();
            GoatApi.getInstance().startLogin();
        }else if(id == Resource.getId(getActivity(), "btn_left")){
            // The request result goes through GoatIDispatcherWithLoading to the inner callback. On
            // success the login is completed, and the activity is finished only if the fragment is
            // still attached.
            GoatHttpApi.visitor(getActivity(), new GoatIDispatcherWithLoading<GoatUser>(getActivity(), new GoatIDispatcherCallback<GoatUser>() {
                @Override
                public void onSuccess(String tag, GoatUser response) {
                    CallbackManager.getInstance().doLoginSuccess(getActivity(), true, new UiActionCallback() {
                        @Override
                        public void action() {
                            if(getActivity() != null){
                                // 退出登录界面
                                getActivity().finish();
                            }
                        }
                    });
                }

                @Override
                public void onFailure(int code, String message) {
                    // SDK游客登录失败埋点
                    if(!AccessUserStorage.exist(getActivity())){
                        // The register_error event is tracked only when no stored user exists, and
                        // the notice stays open.
                        PluginManager.getInstance().getCnPluginIDispatcher().trackEvent(getActivity(), "register_error");
                    }
                }

                @Override
                public void onError(Exception error) {
                    // SDK游客登录失败埋点
                    if(!AccessUserStorage.exist(getActivity())){
                        // Handled the same way as onFailure: tracked only when no stored user
                        // exists.
                        PluginManager.getInstance().getCnPluginIDispatcher().trackEvent(getActivity(), "register_error");
                    }
                }
            }));
        }
    }

    @Override
    public boolean hideLeftButton() {
        // Keeps the header's left button, which matches the back branch handled in onClick.
        return false;
    }
}
