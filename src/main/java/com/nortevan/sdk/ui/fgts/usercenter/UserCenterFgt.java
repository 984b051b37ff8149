/*
 * Shows an account center screen. After binding its views, it requests the profile for the role
 * passed in the arguments, and when the profile arrives it fills in the account label and the
 * phone, WeChat, VIP and real-name badges. The fetched GoatUserInfo is kept in a field and read by
 * onClick, which sends each tapped view to one of these: account switching, phone binding, WeChat
 * binding, the VIP page, password change, real-name, customer service, or a hidden self-report
 * dialog. Before the fetch succeeds, the phone and WeChat branches behave as if nothing is bound,
 * and the VIP and real-name branches do nothing. Several actions register a result callback on
 * CallbackManager and close the host activity on success.
 */
package com.nortevan.sdk.ui.fgts.usercenter;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nortevan.base.reflection.Resource;
import com.nortevan.base.view.webview.DefaultWebViewDialog;
import com.nortevan.bean.Cfg;
import com.nortevan.bean.GoatRole;
import com.nortevan.bean.GoatUser;
import com.nortevan.bean.GoatUserInfo;
import com.nortevan.interfaces.GoatIDispatcherCallback;
import com.nortevan.interfaces.GoatIDispatcherManager;
import com.nortevan.interfaces.GoatIDispatcherSuccess;
import com.nortevan.network.GoatHttpApi;
import com.nortevan.network.callback.GoatIDispatcherWithLoading;
import com.nortevan.network.storage.AccessUserStorage;
import com.nortevan.network.storage.ConfigStorage;
import com.nortevan.open.interfaces.GoatListener;
import com.nortevan.sdk.GoatApi;
import com.nortevan.sdk.callback.CallbackManager;
import com.nortevan.sdk.callback.UiActionCallback;
import com.nortevan.sdk.lib.shanyan.ShanYanSDKApi;
import com.nortevan.sdk.lib.shanyan.callback.LoginCallback;
import com.nortevan.sdk.ui.GoatActivity;
import com.nortevan.sdk.ui.fgts.BasicFgt;
import com.nortevan.sdk.ui.fgts.realname.PayRealNameFgt;
import com.nortevan.sdk.view.GoatAutoReportDialog;
import com.nortevan.sdk.view.RichTextClickable;
import com.nortevan.sdk.wxapi.WxApi;
import com.google.gson.JsonObject;

public class UserCenterFgt extends BasicFgt {
    private static final String TAG = UserCenterFgt.class.getSimpleName();
    /**
     * Every button here is registered through setOnClickListener in initView, so taps arrive in
     * onClick, which tells them apart by resource id.
     */
    private ImageView mBtnSwitchAccount, mBtnBindPhone, mBtnBindWechat, mBtnVipCert, mBtnModifyPwd, mBtnRealname, mBtnCustomerService;
    /**
     * Stays null until getUserInfo succeeds with non-null data. Each branch of onClick that reads
     * it checks for null first.
     */
    private GoatUserInfo mGoatUserInfo;
    /**
     * Taken from the "GoatRole" argument. It may be null, in which case serverId and roleId stay
     * empty.
     */
    private GoatRole goatRole;
    private TextView mTvSdkVersion, mTvCenterScheme;
    /**
     * Timestamp in milliseconds of the last tap on the version label. Zero means no tap has been
     * counted yet, which makes the next tap start a new series.
     */
    private long time = 0;
    /**
     * Number of version-label taps, each one coming within 1200 ms of the tap before it, since the
     * series began.
     */
    private int clickCounts = 0;
    /**
     * Sent with both getUserInfo and clickVip. It stays empty when no role argument is given.
     */
    private String serverId = "";
    private String roleId = "";


    @Override
    public int getLayoutId() {
        // The layout is looked up by resource name through Resource rather than an R constant, as
        // are every id, drawable, color and string in this class.
        return Resource.getLayout(getActivity(), "goat_view_usercenter");
    }

    @Override
    protected void initView() {
        super.initView();
        mBtnSwitchAccount = findViewById(Resource.getId(getActivity(), "btn_goat_switchAccount"), ImageView.class);
        mBtnBindPhone = findViewById(Resource.getId(getActivity(), "btn_goat_bindPhone"), ImageView.class);
        mBtnBindWechat = findViewById(Resource.getId(getActivity(), "btn_goat_bindWechat"), ImageView.class);
        mBtnVipCert = findViewById(Resource.getId(getActivity(), "btn_goat_vipCert"), ImageView.class);
        mBtnModifyPwd = findViewById(Resource.getId(getActivity(), "btn_goat_modifyPwd"), ImageView.class);
        mBtnRealname = findViewById(Resource.getId(getActivity(), "btn_goat_realname"), ImageView.class);
        mBtnCustomerService = findViewById(Resource.getId(getActivity(), "btn_goat_customer_service"), ImageView.class);
        mTvSdkVersion = findViewById(Resource.getId(getActivity(), "tv_sdk_version"), TextView.class);
        mTvCenterScheme = findViewById(Resource.getId(getActivity(), "tv_center_scheme"), TextView.class);
        // The config is read once here. It is captured by the span listeners and the profile
        // callback, so those see this snapshot. It may be null, and each use checks for that.
        final Cfg cfg = ConfigStorage.getCfg();
        mTvCenterScheme.setTypeface(Typeface.SANS_SERIF, Typeface.ITALIC);
        mTvCenterScheme.setText(getClickSpan(cfg));
        // LinkMovementMethod is what lets the clickable spans built by getClickSpan react to taps.
        // The transparent highlight hides the pressed background on the link text.
        mTvCenterScheme.setMovementMethod(LinkMovementMethod.getInstance());
        mTvCenterScheme.setHighlightColor(Color.TRANSPARENT);
        setOnClickListener(mBtnSwitchAccount, mBtnBindPhone, mBtnBindWechat, mBtnVipCert, mBtnModifyPwd, mBtnRealname, mBtnCustomerService);
        // The fragment must be started with an arguments Bundle, because getArguments() is
        // dereferenced here.
        goatRole = (GoatRole) getArguments().getSerializable("GoatRole");
        if (goatRole != null) {
            serverId = goatRole.getGoatServerId();
            roleId = goatRole.getGoatRoleId();
        }
        // The callback below is wrapped in GoatIDispatcherWithLoading together with the activity.
        // The request is keyed by serverId and roleId, which are empty strings when no role was
        // passed.
        GoatHttpApi.getUserInfo(activity, serverId, roleId, new GoatIDispatcherWithLoading<>(activity,
                new GoatIDispatcherCallback<GoatUserInfo>() {
                    @Override
                    public void onSuccess(String msg, final GoatUserInfo data) {
                        // When data is null, mGoatUserInfo stays null and every badge keeps its
                        // layout default.
                        if (null != data) {
                            mGoatUserInfo = data;
                            // A failure anywhere in this block shows a generic toast and leaves
                            // the later badges unset. mGoatUserInfo has already been assigned by
                            // then, so onClick still works.
                            try {
                                // Color.parseColor throws IllegalArgumentException for a malformed
                                // color string, which lands in the catch below.
                                final int colorGray = Color.parseColor(Resource.getColorValue(activity, "color_gray"));
                                final TextView textView = findViewById(Resource.getId(getActivity(), "tv_text_account"), TextView.class);
                                String account = data.getGoatAccount();
                                if (!TextUtils.isEmpty(account)) {
                                    textView.setText("当前账号：" + account);
                                } else {
                                    textView.setText("当前账号：" + "未绑定");
                                }
                                //是否绑定手机号
                                if (TextUtils.isEmpty(data.getPhone())) {
                                    mBtnBindPhone.setImageResource(Resource.getDrawable(activity, "goat_center_unbind_phone"));
                                    setVisibility(View.VISIBLE, findViewById(Resource.getId(getActivity(), "tv_goat_bindPhone_tip"), TextView.class));
                                } else {
                                    if (cfg != null && cfg.isCanChangePhone()) {
                                        final TextView tvBindPhone = findViewById(Resource.getId(getActivity(), "tv_goat_bindPhone"), TextView.class);
                                        tvBindPhone.setText("更换手机");
                                    }
                                }
                                // The WeChat row is shown only when WeChat login is enabled.
                                // Inside it, the gray tip appears only for accounts without a
                                // WeChat binding.
                                if (GoatApi.getInstance().wXLoginEnable(activity)) {
                                    setVisibility(View.VISIBLE, findViewById(Resource.getId(getActivity(), "lin_goat_bindWechat"), LinearLayout.class));
                                    // 是否绑定微信
                                    if (!data.isWeChatBind()) {
                                        TextView tv = findViewById(Resource.getId(getActivity(), "tv_goat_bindWechat_tip"), TextView.class);
                                        setVisibility(View.VISIBLE, tv);
                                        tv.setTextColor(colorGray);
                                    }
                                }
                                // 是否有VIP认证
                                if (data.isHasVip()) {
                                    setVisibility(View.VISIBLE, findViewById(Resource.getId(getActivity(), "lin_goat_vipCert"), LinearLayout.class));
                                    if (data.isHasRedDot()) {
                                        mBtnVipCert.setImageResource(Resource.getDrawable(activity, "goat_center_vip_red_dot"));
                                    }
                                }
                                // 是否实名
                                final int authStatus = data.getAuthStatus();
                                if (authStatus != 1) {
                                    TextView tvRealName = findViewById(Resource.getId(getActivity(), "tv_goat_realname_tip"), TextView.class);
                                    String strStatus = "未实名";
                                    switch (authStatus) {
                                        case 2:
                                            strStatus = "认证中";
                                            tvRealName.setTextColor(colorGray);
                                            break;
                                        case 3:
                                            strStatus = "请重新认证";
                                            break;
                                    }
                                    setVisibility(View.VISIBLE, tvRealName);
                                    tvRealName.setText(strStatus);
                                }
                            } catch (Exception e) {
                                Toast.makeText(activity, "数据异常", Toast.LENGTH_SHORT).show();
                            }

                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {
                        // A failed request shows the server's message. onError below is left
                        // empty, so exceptions pass silently.
                        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(Exception error) {
                    }
                }));
        // The version label is also the hidden tap target handled at the end of onClick. That is
        // why it gets its own click listener here.
        mTvSdkVersion.setText("V3.2.69");
        mTvSdkVersion.setOnClickListener(this);

    }

    @Override
    public boolean hideLeftButton() {
        return false;
    }

    @Override
    public void onClick(View v) {
        // Ids are resolved by name on every click and compared in order, so each branch costs a
        // lookup until one matches.
        int id = v.getId();
        if (id == Resource.getId(getActivity(), "btn_goat_switchAccount")) {  // 切换账号
            // The host listener is captured at click time, so the login callback notifies
            // whichever listener was registered at that moment.
            final GoatListener listener = GoatIDispatcherManager.getInstance().getGoatListener();
            // The login callback is registered before startLogin runs, so the result of the new
            // login reaches it. On success the host gets changeAccountEvent and the activity
            // closes. On failure a long toast shows the error code and message.
            CallbackManager.getInstance().setApiLoginBasicCallback(new GoatIDispatcherCallback<GoatUser>() {
                @Override
                public void onSuccess(String msg, GoatUser data) {
                    if (listener != null) {
                        listener.changeAccountEvent(data);
                    }
                    if (getActivity() != null)
                        getActivity().finish();
                }

                @Override
                public void onFailure(int errorCode, String msg) {
                    Toast.makeText(getActivity(), "切换账号失败：errCode：" + errorCode + "，" + msg, Toast.LENGTH_LONG).show();
                }

                @Override
                public void onError(Exception error) {

                }
            });
            // This screen is popped and the static SWITCH_ACCOUNT_MODE flag is set before the
            // login flow starts, so the flag is already true when startLogin runs.
            popFragmentFromStack();
            GoatApi.SWITCH_ACCOUNT_MODE = true;
            GoatApi.getInstance().startLogin();
        } else if (id == Resource.getId(getActivity(), "btn_goat_bindPhone")) {  //绑定手机号
            // When a phone is already bound, the rebind screen is opened only if the config allows
            // changing the phone; otherwise a toast says the phone is bound. In both cases a bind
            // callback is then registered that toasts success and closes the activity.
            if (mGoatUserInfo != null && !TextUtils.isEmpty(mGoatUserInfo.getPhone())) {
                if (ConfigStorage.getCfg() != null && ConfigStorage.getCfg().isCanChangePhone()) {
                    Intent intent = new Intent(getActivity(), GoatActivity.class);
                    // The "UiMode" extra carries the simple class name of the fragment that
                    // GoatActivity should show, and "phone" carries the current number.
                    intent.putExtra("UiMode", RebindPhoneFgt.class.getSimpleName());
                    intent.putExtra("phone", mGoatUserInfo.getPhone());
                    getActivity().startActivity(intent);
                } else {
                    Toast.makeText(getActivity(), "该账号已绑定手机", Toast.LENGTH_SHORT).show();
                }
                // Failure and error are ignored here, so only a successful bind produces feedback.
                CallbackManager.getInstance().setApiBindBasicCallback(new GoatIDispatcherCallback<GoatUser>() {
                    @Override
                    public void onSuccess(String msg, GoatUser data) {
                        Toast.makeText(getActivity(), "绑定手机成功", Toast.LENGTH_SHORT).show();
                        if (getActivity() != null) getActivity().finish();
                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {

                    }

                    @Override
                    public void onError(Exception error) {

                    }
                });
            } else {
                //处理绑定回调
                CallbackManager.getInstance().setApiBindBasicCallback(new GoatIDispatcherCallback<GoatUser>() {
                    @Override
                    public void onSuccess(String msg, GoatUser data) {
                        Toast.makeText(getActivity(), "绑定手机成功", Toast.LENGTH_SHORT).show();
                        if (getActivity() != null) getActivity().finish();
                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {

                    }

                    @Override
                    public void onError(Exception error) {

                    }
                });
                //尝试是否开启一键登录
                if (ShanYanSDKApi.getInstance().enable(activity.getApplicationContext())) {
                    ShanYanSDKApi.getInstance().openLoginAuth(activity, true, new LoginCallback() {

                        @Override
                        public void onLoginSuccess(final String token, final GoatUser data) {
                            CallbackManager.getInstance().doBindSuccess(getActivity(), token, new UiActionCallback() {
                                @Override
                                public void action() {
                                    ShanYanSDKApi.getInstance().finishAuthActivity();
                                    if (getActivity() != null) getActivity().finish();
                                }
                            });
                        }

                        @Override
                        public void onLoginFailure(int errorCode, String msg) {
                            startFragment(new BindPhoneFgt());
                        }

                        @Override
                        public void onLoginError(Exception error) {
                            startFragment(new BindPhoneFgt());
                        }
                    });
                } else {
                    startFragment(new BindPhoneFgt());
                }
            }
        } else if (id == Resource.getId(getActivity(), "btn_goat_bindWechat")) {  //绑定微信
            // If the profile has not loaded, mGoatUserInfo is null and the account is treated as
            // unbound, so WeChat login is attempted.
            if (mGoatUserInfo != null && mGoatUserInfo.isWeChatBind()) {
                Toast.makeText(getActivity(), "该账号已绑定微信", Toast.LENGTH_SHORT).show();
            } else {
                // WeChat login yields an auth code, which is sent to bindWechat. failure is empty,
                // so a cancelled or failed login just leaves this screen open.
                WxApi.getInstance().login(activity, new WxApi.WxLoginSuccessCallback() {
                    @Override
                    public void authCode(String code) {
                        GoatHttpApi.bindWechat(activity, code,
                                new GoatIDispatcherWithLoading<>(activity,
                                        new GoatIDispatcherSuccess<GoatUser>() {
                                            @Override
                                            public void onSuccess(String msg, GoatUser data) {
                                                // The host is updated with the user stored by
                                                // AccessUserStorage, not with the data in the
                                                // response, and is then closed.
                                                GoatUser authUser = AccessUserStorage.getAuthUser(activity);
                                                GoatListener listener = GoatIDispatcherManager.getInstance().getGoatListener();
                                                if (null != listener) {
                                                    listener.updateUserInfo(authUser);
                                                }
                                                Toast.makeText(getActivity(), "绑定微信成功", Toast.LENGTH_SHORT).show();
                                                if (getActivity() != null)
                                                    getActivity().finish();
                                            }
                                        }));
                    }

                    @Override
                    public void failure(int errCode) {
                    }
                });

            }
        } else if (id == Resource.getId(getActivity(), "btn_goat_vipCert")) {  //vip认证
            // 有VIP用户信息
            if (mGoatUserInfo != null && !TextUtils.isEmpty(mGoatUserInfo.getVipUrl())) {
                VipCertFgt vipCertFgt = new VipCertFgt();
                Bundle bundle = new Bundle();
                bundle.putString("url", mGoatUserInfo.getVipUrl());
                vipCertFgt.setArguments(bundle);
                startFragment(vipCertFgt);
                // Reported only while the dot is flagged. If the response has has_red_dot false,
                // the field, the icon and the static GoatApi.isShowRedDot are all cleared. If it
                // is true, nothing changes. A missing or non-boolean field throws and is only
                // logged.
                if (mGoatUserInfo.isHasRedDot()) {
                    // 上报VIP红点已点击
                    GoatHttpApi.clickVip(activity, serverId, roleId, new GoatIDispatcherSuccess<JsonObject>() {
                        @Override
                        public void onSuccess(String msg, JsonObject data) {
                            try {
                                boolean hasRedDot = data.get("has_red_dot").getAsBoolean();
                                if (!hasRedDot) {
                                    mGoatUserInfo.setHasRedDot(false);
                                    mBtnVipCert.setImageResource(Resource.getDrawable(activity, "goat_center_vip"));
                                    GoatApi.isShowRedDot = false;
                                }
                            } catch (Exception e) {
                                Log.d(TAG, "set red dot error");
                            }
                        }
                    });
                }
            }
        } else if (id == Resource.getId(getActivity(), "btn_goat_modifyPwd")) {  //修改密码
            // Password change needs a bound phone, which is passed on under "phone". Without a
            // loaded profile or a phone, the user is asked to bind one first.
            if (mGoatUserInfo != null && !TextUtils.isEmpty(mGoatUserInfo.getPhone())) {
                ChangePwdFgt changePwdFgt = new ChangePwdFgt();
                Bundle bundle = new Bundle();
                bundle.putString("phone", mGoatUserInfo.getPhone());
                changePwdFgt.setArguments(bundle);
                startFragment(changePwdFgt);
            } else {
                Toast.makeText(getActivity(), "请先绑定手机", Toast.LENGTH_SHORT).show();
            }
        } else if (id == Resource.getId(getActivity(), "btn_goat_realname")) {  //实名认证
            if (mGoatUserInfo != null) {
                final int authStatus = mGoatUserInfo.getAuthStatus();
                // Statuses 0 and 3 register a callback that closes the activity on successful
                // verification, then open PayRealNameFgt. Status 1 says the account is already
                // verified, and status 2 says verification is in progress. Any other value does
                // nothing.
                switch (authStatus) {
                    case 0:
                    case 3:
                        CallbackManager.getInstance().setApiRealNameBasicCallback(new GoatIDispatcherCallback<GoatUser>() {
                            @Override
                            public void onSuccess(String msg, GoatUser data) {
                                if (getActivity() != null) {
                                    getActivity().finish();
                                }
                            }

                            @Override
                            public void onFailure(int errorCode, String msg) {

                            }

                            @Override
                            public void onError(Exception error) {

                            }
                        });
                        PayRealNameFgt realNameFgt = new PayRealNameFgt();
                        startFragment(realNameFgt);
                        break;
                    case 1:
                        Toast.makeText(activity, "该账号已实名", Toast.LENGTH_SHORT).show();
                        break;
                    case 2:
                        Toast.makeText(activity, "正在认证中，结果稍后查询", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        } else if (id == (Resource.getId(getActivity(), "btn_header_back"))) {
            popFragmentFromStack();
        } else if (id == Resource.getId(getActivity(), "btn_goat_customer_service")) {
            // This screen is popped first. The role is then read again from the arguments, and
            // customer service opens on the static GoatApi.mActivity, and only when a role is
            // present.
            popFragmentFromStack();
            GoatRole goatRole = (GoatRole) getArguments().getSerializable("GoatRole");
            if (goatRole != null) {
                GoatApi.getInstance().showCs(GoatApi.mActivity, goatRole);
            }
        } else if (id == Resource.getId(getActivity(), "tv_sdk_version")) {
            // Tap trace: the first tap stores the time and sets the count to 0. Each later tap
            // within 1200 ms of the previous one adds 1. Taps at T, T+500, T+1000, T+1500, T+2000
            // and T+2500 reach 5 on the sixth tap. Any gap of 1200 ms or more starts a new series
            // with that tap as the first.
            if (System.currentTimeMillis() - this.time < 1200 && this.time != 0) {
                this.clickCounts++;
                this.time = System.currentTimeMillis();
                Log.d(TAG, "clickCounts=" + this.clickCounts);
                //连续点击5次，打开自助上报账号界面
                if (this.clickCounts == 5) {
                    // The counter resets on reaching 5 whether or not the dialog opens, so another
                    // six quick taps are needed to try again.
                    this.clickCounts = 0;
                    // The self-report dialog opens only when the loaded profile allows it. With no
                    // profile, the five taps have no effect.
                    if (mGoatUserInfo != null && mGoatUserInfo.isAutoReportAccount()) {
                        // 自助上报账号页面
                        new GoatAutoReportDialog(getActivity()).show();
                        Log.d(TAG, "openAutoReport");
                    }
                }
            } else {
                this.time = System.currentTimeMillis();
                this.clickCounts = 0;
                Log.d(TAG, "clickCounts=" + this.clickCounts);
            }
        }
    }

    /**
     * 生成隐私协议和用户服务协议的可点击文字
     */
    private CharSequence getClickSpan(final Cfg cfg) {
        // The template string must contain both agreement titles, each with at least one character
        // before and after it, because the span bounds below reach one character past each title.
        String serviceAgreement = getString(Resource.getStringId(getActivity(), "goat_service_agreement"));
        String privacy = getString(Resource.getStringId(getActivity(), "goat_privacy_agreement"));
        String str = getString(Resource.getStringId(getActivity(), "goat_scheme"));
        SpannableString sSpan = new SpannableString(str);
        // Tapping a title opens the matching URL in a web dialog, but only when the config and
        // that URL are present; otherwise the tap does nothing.
        View.OnClickListener serviceClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cfg != null && !TextUtils.isEmpty(cfg.getTeamOfServiceUrl())) {
                    DefaultWebViewDialog dialog = new DefaultWebViewDialog(getActivity(), cfg.getTeamOfServiceUrl());
                    dialog.show();
                }
            }
        };
        View.OnClickListener privacyClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cfg != null && !TextUtils.isEmpty(cfg.getPrivacyAgreementUrl())) {
                    DefaultWebViewDialog dialog = new DefaultWebViewDialog(getActivity(), cfg.getPrivacyAgreementUrl());
                    dialog.show();
                }
            }
        };

        //  协议文字可点击部分
        sSpan.setSpan(new RichTextClickable(getActivity(), serviceClickListener), str.indexOf(serviceAgreement) - 1, str.indexOf(serviceAgreement) + serviceAgreement.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Each title gets two spans sharing one listener: an outer one widened by a character on
        // each side, and an underlined one covering exactly the title. For example, a title at
        // index 10 with length 6 gets 9..17 and 10..16, end exclusive. indexOf finds only the
        // first occurrence of each title.
        sSpan.setSpan(new RichTextClickable(getActivity(), privacyClickListener), str.indexOf(privacy) - 1, str.indexOf(privacy) + privacy.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 添加下划线
        sSpan.setSpan(new RichTextClickable(getActivity(), serviceClickListener).setShowUnderline(true), str.indexOf(serviceAgreement), str.indexOf(serviceAgreement) + serviceAgreement.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sSpan.setSpan(new RichTextClickable(getActivity(), privacyClickListener).setShowUnderline(true), str.indexOf(privacy), str.indexOf(privacy) + privacy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Returned as a CharSequence so that setText keeps the spans.
        return sSpan;
    }
}
