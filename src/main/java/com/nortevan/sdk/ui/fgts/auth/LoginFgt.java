/*
 * Runs the login screen: it fills the phone and account fields from locally cached accounts,
 * checks input when the confirm button is pressed, and sends a phone-code, account,
 * quick-register, WeChat or TapTap login. Every server or TapTap result goes to the one shared
 * apiSuccessCallback built in initData, so initData must run before any click starts a request. On
 * success that callback hands off to CallbackManager, caches the typed phone or account under
 * cache type 3001 or 3002, and finishes the activity. After a quick register it also starts
 * GoatActivity with the new credentials. The mCurrentUiMode field, shared with the parent class,
 * chooses the branch at each step, and the arrow beside each field opens a popup of cached entries
 * with a rotate animation.
 */
package com.nortevan.sdk.ui.fgts.auth;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortevan.base.reflection.Resource;
import com.nortevan.bean.GoatUser;
import com.nortevan.interfaces.GoatIDispatcherCallback;
import com.nortevan.interfaces.GoatIDispatcherManager;
import com.nortevan.network.GoatHttpApi;
import com.nortevan.network.callback.GoatIDispatcherWithLoading;
import com.nortevan.network.storage.AccessUserStorage;
import com.nortevan.plugin.PluginManager;
import com.nortevan.sdk.adapter.SelectUserItemAdapter;
import com.nortevan.sdk.bean.GoatLoginAccount;
import com.nortevan.sdk.callback.CallbackManager;
import com.nortevan.sdk.callback.UiActionCallback;
import com.nortevan.sdk.storage.LoginAccountStorage;
import com.nortevan.sdk.taptap.TapTapSDKApi;
import com.nortevan.sdk.taptap.callback.LoginCallback;
import com.nortevan.sdk.ui.GoatActivity;
import com.nortevan.sdk.ui.fgts.notice.SaveRegisterInfoFgt;
import com.nortevan.sdk.view.GoatIconEditText;
import com.nortevan.sdk.view.GoatPopWindow;
import com.nortevan.sdk.wxapi.WxApi;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginFgt extends AuthFgt {

    /**
     * Passed to thirdLogin as the login type for plain account-and-password login.
     */
    private final String type = "goat";
    /**
     * Built anew on every arrow click; the adapter's listener dismisses the current instance
     * before reloading the fields.
     */
    private GoatPopWindow goatPopWindow;
    /**
     * Arrow icons inside the account and phone input views; both use the id iv_iet_more, so
     * onClick tells them apart by mode.
     */
    private ImageView mIvIetMoreAccount;
    private ImageView mIvIetMorePhone;
    /**
     * Turns the arrow from 0 to 180 degrees when the popup opens.
     */
    private RotateAnimation rotateAnimation;
    /**
     * Turns the arrow from 180 to 360 degrees when the popup is dismissed.
     */
    private RotateAnimation rotateAnimation2;
    /**
     * Shared by every login path so that caching, finishing and event tracking happen in one
     * place.
     */
    protected GoatIDispatcherCallback<GoatUser> apiSuccessCallback;


    /**
     * Returns the string id of the title for the given mode and, as a side effect, relabels
     * tv_goat_login to offer the other mode. For example, UI_MODE_PHONE gives the title
     * goat_login_by_phone, and the switch text becomes goat_login_by_psw; any mode other than
     * phone and fast-register takes the last branch.
     */
    @Override
    public int title(int loginMode) {
        if (loginMode == UI_MODE_PHONE) {
            findViewById(Resource.getId(getActivity(), "tv_goat_login"), TextView.class)
                    .setText(Resource.getStringId(getActivity(), "goat_login_by_psw"));
            return Resource.getStringId(getActivity(), "goat_login_by_phone");
        } else if (loginMode == UI_MODE_ACCOUNT_TO_FASTREG) {
            // In fast-register mode both switch labels change, so tv_fast_register now offers the
            // way back to password login.
            findViewById(Resource.getId(getActivity(), "tv_goat_login"), TextView.class)
                    .setText(Resource.getStringId(getActivity(), "goat_login_by_phone"));
            findViewById(Resource.getId(getActivity(), "tv_fast_register"), TextView.class)
                    .setText(Resource.getStringId(getActivity(),"goat_login_by_psw"));
            return Resource.getStringId(getActivity(),"goat_fast_register");
        } else {
            findViewById(Resource.getId(getActivity(), "tv_goat_login"), TextView.class)
                    .setText(Resource.getStringId(getActivity(), "goat_login_by_phone"));
            return Resource.getStringId(getActivity(), "goat_login_by_psw");
        }
    }

    /**
     * Returns the drawable id for the mode-switch icon, following the same three-way split as
     * title.
     */
    @Override
    public int drawable(int loginMode) {
        if (loginMode == UI_MODE_PHONE) {
            return Resource.getDrawable(getActivity(),"goat_login_goat");
        } else if (loginMode == UI_MODE_ACCOUNT_TO_FASTREG) {
            // Only fast-register mode also swaps the image of mBtnFastRegister; the other modes
            // leave it as it was.
            mBtnFastRegister.setImageResource(Resource.getDrawable(getActivity(), "goat_login_goat"));
            return Resource.getDrawable(getActivity(), "goat_login_type_phone_number");
        } else {
            return Resource.getDrawable(getActivity(), "goat_login_type_phone_number");
        }
    }

    @Override
    public void refreshData() {
        // 3003 reloads both the phone cache and the account cache.
        refreshData(3003);
    }


    /**
     * The parent's initView runs first so the inherited views exist before the arrow icons are
     * looked up inside them.
     */
    @Override
    public void initView() {
        super.initView();
        // Each iv_iet_more lookup is scoped to its own GoatIconEditText because the two arrows
        // share one id.
        mIvIetMorePhone = findViewById(Resource.getId(activity, "iet_phone_login"), GoatIconEditText.class).findViewById(Resource.getId(activity, "iv_iet_more"));
        mIvIetMoreAccount = findViewById(Resource.getId(activity, "iet_account_login"), GoatIconEditText.class).findViewById(Resource.getId(activity, "iv_iet_more"));
        mIvIetMorePhone.setOnClickListener(this);
        mIvIetMoreAccount.setOnClickListener(this);
        // The animations are built here so they exist before the first arrow click.
        initRotateAnimation();
    }

    @Override
    public void initData() {
        // Fires the show_login event each time the data is initialised.
        super.initData();
        // 展示登录页面 事件
        PluginManager.getInstance().getCnPluginIDispatcher().trackEvent(activity,"show_login");
        apiSuccessCallback = new GoatIDispatcherCallback<GoatUser>() {
            @Override
            public void onSuccess(String msg, GoatUser goatUser) {
                // fastLogin is false only for a quick register; every other mode, WeChat and
                // TapTap included, passes true.
                boolean fastLogin = mCurrentUiMode != UI_MODE_ACCOUNT_TO_FASTREG;
                CallbackManager.getInstance().doLoginSuccess(getActivity(), fastLogin, new UiActionCallback() {
                    @Override
                    public void action() {
                        // WeChat and TapTap modes have no typed credentials, so they skip the
                        // local cache.
                        if (mCurrentUiMode == UI_MODE_ACCOUNT || mCurrentUiMode == UI_MODE_PHONE || mCurrentUiMode == UI_MODE_ACCOUNT_TO_FASTREG){
                            int cacheType;
                            GoatLoginAccount goatLoginAccount = new GoatLoginAccount();
                            // Phone logins cache only the number under 3001; account and
                            // fast-register logins cache the name and password under 3002.
                            if (mCurrentUiMode ==  UI_MODE_PHONE) {
                                cacheType = 3001;
                                goatLoginAccount.setUsername(mIetPhone.getContent());
                            }else{
                                cacheType = 3002;
                                goatLoginAccount.setUsername(mIetAccount.getContent());
                                goatLoginAccount.setPwd(mIetPsw.getContent());
                            }
                            goatLoginAccount.setLoginCacheType(cacheType);
                            LoginAccountStorage.getInstance(getContext()).add(goatLoginAccount,cacheType);
                        }

                        // getActivity returns null once the fragment is detached, so finishing is
                        // guarded.
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                        // A successful quick register then opens GoatActivity in
                        // SaveRegisterInfoFgt mode, passing the account and password just
                        // registered.
                        if (mCurrentUiMode == UI_MODE_ACCOUNT_TO_FASTREG){  // 注册  保存注册信息
                            Intent intent = new Intent(getActivity(), GoatActivity.class);
                            intent.putExtra("UiMode", SaveRegisterInfoFgt.class.getSimpleName());
                            intent.putExtra("registerInfoAccount", mIetAccount.getContent());
                            intent.putExtra("registerInfoPwd",mIetPsw.getContent());
                            getActivity().startActivity(intent);
                        }
                    }
                });
            }

            @Override
            public void onFailure(int code, String msg) {
                // A failure is logged as register_error only when AccessUserStorage holds no user;
                // otherwise nothing happens here.
                if (!AccessUserStorage.exist(getActivity())){ // 如果不存在登录信息 说明注册失败
                    PluginManager.getInstance().getCnPluginIDispatcher().trackEvent(getActivity(),"register_error");
                }
            }

            @Override
            public void onError(Exception e) {
                if (!AccessUserStorage.exist(getActivity())){ // 如果不存在登录信息 说明注册失败
                    PluginManager.getInstance().getCnPluginIDispatcher().trackEvent(getActivity(),"register_error");
                }
            }
        };
        // Filling the fields comes after the callback is set so the screen is ready for a login.
        refreshData(3003);
    }

    /**
     * Cache type 3001 holds phone numbers; 3002 holds account names with passwords.
     */
    private List<GoatLoginAccount> getGoatLoginPhoneList(){
        return LoginAccountStorage.getInstance(getContext()).getLocalData(3001);
    }
    private List<GoatLoginAccount> getGoatLoginAccountList(){
       return LoginAccountStorage.getInstance(getContext()).getLocalData(3002);
    }

    /**
     * Clears the field first, so a null or empty cache leaves it blank; otherwise it shows the
     * first stored entry and moves the selection.
     */
    private void setupPhoneData(){
        mIetPhone.setText("");
        List<GoatLoginAccount> goatLoginPhoneList = getGoatLoginPhoneList();
        if (goatLoginPhoneList != null && goatLoginPhoneList.size() > 0){
            mIetPhone.setText(goatLoginPhoneList.get(0).getUsername());
            mIetPhone.setSelection();
        }
    }
    /**
     * Same as setupPhoneData, but it restores both the account name and the password from the
     * first entry.
     */
    private void setupAccountData(){
        List<GoatLoginAccount> goatLoginAccountList = getGoatLoginAccountList();
        mIetAccount.setText("");
        mIetPsw.setText("");
        if (goatLoginAccountList != null && goatLoginAccountList.size() > 0){
            mIetAccount.setText(goatLoginAccountList.get(0).getUsername());
            mIetPsw.setText(goatLoginAccountList.get(0).getPwd());
            mIetAccount.setSelection();
            mIetPsw.setSelection();
        }
    }
    /**
     * 3001 refreshes the phone field, 3002 the account fields, and 3003 both; any other value
     * changes nothing.
     */
    private void refreshData(int cacheType){
        switch (cacheType){
            case 3001:
                setupPhoneData();
                break;
            case 3002:
                setupAccountData();
                break;
            case 3003:
                setupPhoneData();
                setupAccountData();
                break;
        }
    }

    private void initRotateAnimation() {
        // The pivot at 0.5 of its own width and height spins the arrow about its centre; fillAfter
        // keeps it turned after the 300 ms run.
        rotateAnimation = new RotateAnimation(0f,180f, Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
        rotateAnimation.setDuration(300);//设置动画持续时间
        rotateAnimation.setFillAfter(true);

        rotateAnimation2 = new RotateAnimation(180f,360f, Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
        rotateAnimation2.setDuration(200);//设置动画持续时间
        rotateAnimation2.setFillAfter(true);
    }

    /**
     * Dispatches by comparing the view id with ids looked up by name through Resource; ids that
     * match none of these go to the parent.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == Resource.getId(activity, "btn_confirm_login")){
            // The agreement checkbox gates the account, phone, WeChat and TapTap buttons alike.
            if (!mCbAgreeScheme.isChecked()) {
                toastMsg(Resource.getStringId(getActivity(),"goat_hint_empty_agree"));
                return;
            }
            // Phone mode needs both a number and a verification code before the request is sent.
            if (mCurrentUiMode == UI_MODE_PHONE){  // 验证码
                if (mIetPhone.emptyContent()) {
                    toastMsg(Resource.getStringId(getActivity(),"goat_hint_empty_phone"));
                    return;
                } else {
                    if (mVerifiedCodeView.emptyContent()){
                        toastMsg(Resource.getStringId(getActivity(),"goat_hint_empty_code"));
                        return;
                    }
                    String phone = mIetPhone.getContent();
                    String code = mVerifiedCodeView.getContent();
                    // 点击登录按钮 事件
                    PluginManager.getInstance().getCnPluginIDispatcher().trackEvent(getActivity(),"start_login_by_phone");
                    // Sends the fixed "86", the number and the code; GoatIDispatcherWithLoading
                    // wraps the shared callback.
                    GoatHttpApi.sms(getActivity(), "86", phone, code, new GoatIDispatcherWithLoading<>(getActivity(), apiSuccessCallback));
                }
            }else {  // 账号登录（注册/登录）
                if (mIetAccount.emptyContent()){
                    toastMsg(Resource.getStringId(getActivity(),"goat_hint_empty_account"));
                    return;
                }
                if (mIetPsw.emptyContent()){
                    toastMsg(Resource.getStringId(getActivity(),"goat_hint_empty_password"));
                    return;
                }
                // 点击登录按钮 事件
                PluginManager.getInstance().getCnPluginIDispatcher().trackEvent(getActivity(),"start_login_by_account");
                // The JSON body is used only by thirdLogin; registerCommon takes the raw strings.
                // With string values put does not throw here, so the catch only satisfies the
                // checked exception.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("account", mIetAccount.getContent());
                    jsonObject.put("password",mIetPsw.getContent());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // In fast-register mode the same two fields create a new account instead of
                // logging in.
                if(mCurrentUiMode == UI_MODE_ACCOUNT_TO_FASTREG){
                    GoatHttpApi.registerCommon(getActivity(),mIetAccount.getContent(),mIetPsw.getContent(),new GoatIDispatcherWithLoading<>(getActivity(),apiSuccessCallback));
                }else{ // 账号登录
                    GoatHttpApi.thirdLogin(getActivity(), type, jsonObject.toString(), new GoatIDispatcherWithLoading<>(getActivity(), apiSuccessCallback));
                }
            }
        } else if (id == Resource.getId(activity, "btn_wechat_login")){
            if (!mCbAgreeScheme.isChecked()) {
                toastMsg(Resource.getStringId(getActivity(),"goat_hint_empty_agree"));
                return;
            }
            if (getActivity() != null){
                // 点击登录按钮 事件
                PluginManager.getInstance().getCnPluginIDispatcher().trackEvent(getActivity(),"start_login_by_wechat");
                // When the auth code arrives, the mode switches to UI_MODE_WECHAT before the
                // request, so the shared callback skips caching and passes fastLogin as true.
                WxApi.getInstance().login(getActivity(), new WxApi.WxLoginSuccessCallback() {
                    @Override
                    public void authCode(String code) {
                        mCurrentUiMode = UI_MODE_WECHAT;
                        // 微信授权回调 事件
                        PluginManager.getInstance().getCnPluginIDispatcher().trackEvent(getActivity(),"wechat_setup_success");
                        // The auth code is placed into a one-key JSON string and sent to partner
                        // with the name WeChat.
                        GoatHttpApi.partner(getActivity(), "WeChat",String.format("{\"code\":\"%s\"}",code), new GoatIDispatcherWithLoading<>(getActivity(), apiSuccessCallback));
                    }

                    @Override
                    public void failure(int errCode) {
                        // 微信授权回调 事件
                        PluginManager.getInstance().getCnPluginIDispatcher().trackEvent(getActivity(),"wechat_setup_error");
                    }
                });
            }
        } else if (id == Resource.getId(activity, "btn_taptap_login")){
            if (!mCbAgreeScheme.isChecked()) {
                toastMsg(Resource.getStringId(getActivity(),"goat_hint_empty_agree"));
                return;
            }
            if (getActivity() != null){
                // The TapTap results go into the shared callback through GoatIDispatcherManager,
                // so they are handled like a server response.
                TapTapSDKApi.getInstance().login(getActivity(), new LoginCallback() {
                    public void onLoginSuccess(String msg, GoatUser goatUser) {
                        // The mode is set before forwarding so that caching is skipped, as for
                        // WeChat.
                        mCurrentUiMode = UI_MODE_TAPTAP;
                        GoatIDispatcherManager.getInstance().onSuccess(apiSuccessCallback, msg, goatUser);
                    }

                    public void onLoginFailure(int code, String msg) {
                        GoatIDispatcherManager.getInstance().onFailure(apiSuccessCallback, code, msg);
                    }

                    public void onLoginError(Exception e) {
                        GoatIDispatcherManager.getInstance().onError(apiSuccessCallback, e);
                    }
                });
            }
        } else if (id == Resource.getId(activity, "iv_iet_more")) {
            // The current mode picks which cache to list and which arrow to turn; any mode other
            // than phone uses the account cache.
            List<GoatLoginAccount> goatLoginAccountList;
            int loginCacheType;
            if (mCurrentUiMode == UI_MODE_PHONE){
                goatLoginAccountList = getGoatLoginPhoneList();
                loginCacheType = 3001;
                mIvIetMorePhone.startAnimation(rotateAnimation);
            }else {
                goatLoginAccountList = getGoatLoginAccountList();
                loginCacheType = 3002;
                mIvIetMoreAccount.startAnimation(rotateAnimation);
            }
            // A final copy so the anonymous listener below can read the cache type.
            final int fLoginCacheType = loginCacheType;
            // The adapter's listener closes the popup and reloads the fields from that cache type,
            // so the form follows any change made to the list.
            SelectUserItemAdapter selectUserItemAdapter = new SelectUserItemAdapter(activity, Resource.getLayout(activity, "goat_select_item"), goatLoginAccountList, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    goatPopWindow.dismiss();
                    refreshData(fLoginCacheType);
                }
            });
            // A picked entry fills the fields; phone mode sets only the number, and account mode
            // sets the name and password.
            goatPopWindow = new GoatPopWindow(activity, selectUserItemAdapter, new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (mCurrentUiMode == UI_MODE_PHONE){
                        mIetPhone.setText(selectUserItemAdapter.getItem(position).getUsername());
                        mIetPhone.setSelection();
                    }else {
                        mIetAccount.setText(selectUserItemAdapter.getItem(position).getUsername());
                        mIetPsw.setText(selectUserItemAdapter.getItem(position).getPwd());
                        mIetAccount.setSelection();
                    }
                }
            });

            // The popup is anchored to the input view of the current mode.
            if (mCurrentUiMode == UI_MODE_PHONE){
                goatPopWindow.showPopupWindow(findViewById(Resource.getId(activity, "iet_phone_login"), RelativeLayout.class));
            }else{
                goatPopWindow.showPopupWindow(findViewById(Resource.getId(activity, "iet_account_login"), RelativeLayout.class));
            }
            // On dismiss the reverse rotation starts and is then cleared, which removes the kept
            // 180-degree turn from the arrow.
            goatPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (rotateAnimation2 != null){
                        if (mCurrentUiMode == UI_MODE_PHONE) {
                            mIvIetMorePhone.startAnimation(rotateAnimation2);
                            mIvIetMorePhone.clearAnimation();
                        }else {
                            mIvIetMoreAccount.startAnimation(rotateAnimation2);
                            mIvIetMoreAccount.clearAnimation();
                        }
                    }
                }
            });
        } else {
            // Ids not handled here, such as the mode-switch buttons, go to the parent's handler.
            super.onClick(v);
        }
    }

    @Override
    public boolean hideLeftButton() {
        // Returns true on every call for this screen.
        return true;
    }

}
