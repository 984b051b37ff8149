/*
 * Shared base for the sign-in fragments. initView binds the auth layout and wires the buttons. It
 * also hides entries ruled out by the config, the WeChat check, the TapTap dependency or binding
 * mode, then shows the first input mode. switchLoginMode swaps between phone-plus-SMS-code fields,
 * account-plus-password fields and a fast-register mode that fills the fields with a
 * server-generated account, with mCurrentUiMode as the state it shares with the click handlers.
 * Subclasses supply the confirm text, the mode icon and refreshData, and may override isBinding.
 */
package com.nortevan.sdk.ui.fgts.auth;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.nortevan.base.reflection.Clazz;
import com.nortevan.base.reflection.Resource;
import com.nortevan.base.view.webview.DefaultWebViewDialog;
import com.nortevan.bean.Cfg;
import com.nortevan.bean.None;
import com.nortevan.interfaces.GoatIDispatcherCallback;
import com.nortevan.network.GoatHttpApi;
import com.nortevan.network.callback.GoatIDispatcherWithLoading;
import com.nortevan.network.request.GoatRegisterInfoBody;
import com.nortevan.network.storage.ConfigStorage;
import com.nortevan.plugin.PluginManager;
import com.nortevan.sdk.GoatApi;
import com.nortevan.sdk.taptap.TapTapSDKApi;
import com.nortevan.sdk.ui.GoatActivity;
import com.nortevan.sdk.ui.fgts.BasicFgt;
import com.nortevan.sdk.ui.fgts.notice.VisitorNoticeFgt;
import com.nortevan.sdk.view.GoatIconEditText;
import com.nortevan.sdk.view.GoatVerifiedCodeView;
import com.nortevan.sdk.view.RichTextClickable;

public abstract class AuthFgt extends BasicFgt {

  /**
   * Country code sent with every SMS code request from this screen.
   */
  protected final String cnRegion = "86";

  /**
   * After switchLoginMode runs, mCurrentUiMode names the fields on screen, while the argument
   * passed to it names the mode being left.
   */
  protected final int UI_MODE_PHONE = 1;
  protected final int UI_MODE_ACCOUNT = 2;
  protected final int UI_MODE_WECHAT = 3;
  protected final int UI_MODE_TAPTAP = 4;
  /**
   * ACCOUNT_TO_FASTREG is held while the generated account is shown, and FASTREG_TO_ACCOUNT while
   * returning to ordinary account login.
   */
  protected final int UI_MODE_ACCOUNT_TO_FASTREG = 5;
  protected final int UI_MODE_FASTREG_TO_ACCOUNT = 6;

  protected ImageView mBtnWechatLogin, mBtnTapTapLogin, mBtnGoatLogin, mBtnFastRegister;
  protected TextView mTvSchemeLogin, mTvTitleLoginType, mBtnConfirmLogin;
  protected GoatIconEditText mIetPhone, mIetAccount, mIetPsw;
  protected ImageView mBtnVisitorLogin;
  protected CheckBox mCbAgreeScheme;
  protected GoatVerifiedCodeView mVerifiedCodeView;
  protected int mCurrentUiMode;

  /**
   * SMS type sent with the code request; empty unless a subclass sets it.
   */
  protected String sendSmsType = "";

  @Override
  public int getLayoutId() {
    return Resource.getLayout(getActivity(), "goat_view_auth");
  }

  @Override
  protected void initView() {
    super.initView();
    mTvSchemeLogin = findViewById(Resource.getId(getActivity(), "tv_check_scheme_login"),
        TextView.class);
    mTvTitleLoginType = findViewById(Resource.getId(getActivity(), "tv_text_title_login_type"),
        TextView.class);
    mBtnWechatLogin = findViewById(Resource.getId(getActivity(), "btn_wechat_login"),
        ImageView.class);
    mBtnTapTapLogin = findViewById(Resource.getId(getActivity(), "btn_taptap_login"),
        ImageView.class);
    mBtnGoatLogin = findViewById(Resource.getId(getActivity(), "btn_goat_login"), ImageView.class);
    mBtnVisitorLogin = findViewById(Resource.getId(getActivity(), "btn_visitor_login"),
        ImageView.class);
    mBtnFastRegister = findViewById(Resource.getId(getActivity(), "btn_fast_register"),
        ImageView.class);
    mCbAgreeScheme = findViewById(Resource.getId(getActivity(), "cb_agree_scheme"), CheckBox.class);
    mBtnConfirmLogin = findViewById(Resource.getId(getActivity(), "btn_confirm_login"),
        TextView.class);
    mVerifiedCodeView = findViewById(Resource.getId(getActivity(), "vcv_login"),
        GoatVerifiedCodeView.class);
    mIetPhone = findViewById(Resource.getId(getActivity(), "iet_phone_login"),
        GoatIconEditText.class);
    mIetAccount = findViewById(Resource.getId(getActivity(), "iet_account_login"),
        GoatIconEditText.class);
    mIetPsw = findViewById(Resource.getId(getActivity(), "iet_psw_login"), GoatIconEditText.class);

    // The goat-login and fast-register buttons also get their own listeners just below.
    setOnClickListener(mBtnConfirmLogin, mBtnWechatLogin, mBtnTapTapLogin, mBtnVisitorLogin,
        mBtnFastRegister);

    mBtnGoatLogin.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // In any account-based mode the button leaves this fragment and calls startLogin; in phone
        // mode it switches to account fields instead.
        if (mCurrentUiMode == UI_MODE_ACCOUNT || mCurrentUiMode == UI_MODE_ACCOUNT_TO_FASTREG
            || mCurrentUiMode == UI_MODE_FASTREG_TO_ACCOUNT) {
            popFragmentFromStack();
            GoatApi.getInstance().startLogin();
        } else {
          switchLoginMode(mCurrentUiMode);
        }
      }
    });


    mBtnFastRegister.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Toggles between the two fast-register modes; a first press from any other mode enters
        // fast registration.
        if (mCurrentUiMode == UI_MODE_ACCOUNT_TO_FASTREG) {
          mCurrentUiMode = UI_MODE_FASTREG_TO_ACCOUNT;
        } else {
          mCurrentUiMode = UI_MODE_ACCOUNT_TO_FASTREG;
        }
        switchLoginMode(mCurrentUiMode);
      }
    });

    Cfg cfg = ConfigStorage.getCfg();
    if (!GoatApi.getInstance().wXLoginEnable(getActivity())) {
      mBtnWechatLogin.setVisibility(View.GONE);
      findViewById(Resource.getId(getActivity(), "tv_wechat_login"), TextView.class).setVisibility(View.GONE);
    }

    mTvSchemeLogin.setTypeface(Typeface.SANS_SERIF, Typeface.ITALIC);
    mTvSchemeLogin.setText(getClickSpan(cfg));
    mTvSchemeLogin.setMovementMethod(LinkMovementMethod.getInstance());
    mTvSchemeLogin.setHighlightColor(Color.TRANSPARENT);
    mVerifiedCodeView.setOnGetCodeViewClick(this);
    // The launching intent may preselect a mode. The default ACCOUNT is passed as the mode being
    // left, so the screen opens on the phone and code fields.
    mCurrentUiMode = getActivity().getIntent().getIntExtra("switchLoginMode",UI_MODE_ACCOUNT);
    switchLoginMode(mCurrentUiMode);

    if (isBinding()) {
      // Binding screens drop visitor login and spread the remaining icons evenly along the chain.
      setVisibility(View.GONE, mBtnVisitorLogin);
      ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mBtnGoatLogin.getLayoutParams();
      layoutParams.horizontalChainStyle = ConstraintLayout.LayoutParams.CHAIN_SPREAD;
      mTvTitleLoginType.setText(Resource.getStringId(getActivity(), "goat_other_bind_type"));
    }

    // The dependency check comes first, so TapTapSDKApi is used only when that class is present;
    // binding mode hides TapTap too.
    if (!Clazz.isDependency("com.nortevan.sdk.taptap.TapTapSDKApi")
        || !TapTapSDKApi.getInstance().enable(activity) || isBinding()) {
      mBtnTapTapLogin.setVisibility(View.GONE);
      findViewById(Resource.getId(activity, "tv_taptap_login"), TextView.class).setVisibility(View.GONE);
    }

    // A null config leaves fast register and visitor login visible.
    if(cfg!= null && !cfg.isCanRegisterCommon()){
      mBtnFastRegister.setVisibility(View.GONE);
      findViewById(Resource.getId(getActivity(), "tv_fast_register"), TextView.class).setVisibility(View.GONE);
    }

    if(cfg!= null && !cfg.isCanVisitorLogin()){
      mBtnVisitorLogin.setVisibility(View.GONE);
      findViewById(Resource.getId(getActivity(), "tv_visitor_login"), TextView.class).setVisibility(View.GONE);
    }

    findViewById(Resource.getId(getActivity(), "tv_sdk_version"), TextView.class).setText("V3.2.69");
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    // The code button requires a phone number and then requests an SMS; the countdown starts only
    // on success, so it does not run after a failed request.
    if(id == getVerifiedCodeViewBtnId()){
      if (mIetPhone.emptyContent()) {
        toastMsg(Resource.getStringId(getActivity(), "goat_hint_empty_phone"));
        return;
      }
      GoatHttpApi.sendSms(getActivity(), cnRegion, mIetPhone.getContent(),sendSmsType,
              new GoatIDispatcherWithLoading<None>(activity, new GoatIDispatcherCallback<None>() {
                @Override
                public void onSuccess(String message, None body) {
                  PluginManager.getInstance().getCnPluginIDispatcher()
                          .trackEvent(getActivity(), "send_sms_success");
                  mVerifiedCodeView.startCountdown();
                }

                @Override
                public void onFailure(int code, String errorMessage) {
                  PluginManager.getInstance().getCnPluginIDispatcher()
                          .trackEvent(getActivity(), "send_sms_error");
                }

                @Override
                public void onError(Exception e) {
                  PluginManager.getInstance().getCnPluginIDispatcher()
                          .trackEvent(getActivity(), "send_sms_error");
                }
              }));
    }else if(id == Resource.getId(getActivity(), "btn_visitor_login")){
      // Visitor login needs the agreement box checked; it then leaves this fragment and opens a
      // new GoatActivity on the visitor notice, started from the SDK's host activity.
      if (!mCbAgreeScheme.isChecked()) {
        toastMsg(Resource.getStringId(getActivity(), "goat_hint_empty_agree"));
        return;
      }
      popFragmentFromStack();
      Intent intent = new Intent(GoatApi.mActivity,GoatActivity.class);
      intent.putExtra(GoatActivity.UiMode,VisitorNoticeFgt.class.getSimpleName());
      GoatApi.mActivity.startActivity(intent);
    }else if(id == Resource.getId(getActivity(), "btn_header_back")){
      // In binding mode back only pops this fragment; otherwise the hosting activity is finished.
      if(isBinding()){
        popFragmentFromStack();
      }else {
        activity.finish();
      }
    }
  }


  /**
   * Applies the transition away from loginMode and records the resulting mode. Example: with
   * ACCOUNT at start, the call shows the phone and code fields and stores PHONE. The goat button
   * then passes PHONE, which shows account and password and stores ACCOUNT. ACCOUNT_TO_FASTREG
   * keeps the value the caller set, and the confirm text and goat icon are refreshed from the
   * stored mode after every case.
   */
  @SuppressLint("ResourceType")
  private void switchLoginMode(int loginMode) {
    switch (loginMode) {
      case UI_MODE_PHONE:
        setVisibility(View.GONE, mVerifiedCodeView, mIetPhone);
        setVisibility(View.VISIBLE, mIetAccount, mIetPsw);
        mCurrentUiMode = UI_MODE_ACCOUNT;
        mIetAccount.setupExpand(true);
        // The password variation masks the characters; the fast-register case drops it so the
        // generated password stays readable.
        mIetPsw.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        refreshData();
        mIetPsw.setupEye(true);
        break;
      case UI_MODE_ACCOUNT:
        setVisibility(View.VISIBLE, mVerifiedCodeView, mIetPhone);
        setVisibility(View.GONE, mIetAccount, mIetPsw);
        mCurrentUiMode = UI_MODE_PHONE;
        mIetAccount.setupExpand(true);
        refreshData();
        break;
      case UI_MODE_ACCOUNT_TO_FASTREG:
        setVisibility(View.GONE, mVerifiedCodeView, mIetPhone);
        setVisibility(View.VISIBLE, mIetAccount, mIetPsw);
        mIetAccount.setupExpand(false);
        mIetPsw.setInputType(InputType.TYPE_CLASS_TEXT);
        // Fields are cleared before the request so old input does not show while the generated
        // account loads; a failed request leaves them empty.
        mIetAccount.setText("");
        mIetPsw.setText("");
        mIetPsw.setupEye(false);
        //获取随机账号密码
        GoatHttpApi.getRandomUserName(getActivity(), new GoatIDispatcherCallback<GoatRegisterInfoBody>() {
          @Override
          public void onSuccess(String message, GoatRegisterInfoBody body) {
            // A null body leaves the fields empty.
            if (body != null) {
              mIetAccount.setText(body.getUsername());
              mIetPsw.setText(body.getPassword());
              mIetAccount.setSelection();
              mIetPsw.setSelection();
            }
          }

          @Override
          public void onFailure(int code, String errorMessage) {

          }

          @Override
          public void onError(Exception e) {

          }
        });
        break;
      case UI_MODE_FASTREG_TO_ACCOUNT:
        setVisibility(View.GONE, mVerifiedCodeView, mIetPhone);
        setVisibility(View.VISIBLE, mIetAccount, mIetPsw);
        mCurrentUiMode = UI_MODE_ACCOUNT;
        // Sets the fast-register label and icon back to their default resources.
        TextView fastRegisterView = findViewById(Resource.getId(getActivity(), "tv_fast_register"),TextView.class);
        fastRegisterView.setText(Resource.getStringId(getActivity(), "goat_fast_register"));
        mBtnFastRegister.setImageResource(Resource.getDrawable(getActivity(), "goat_login_type_fast_register"));
        mIetAccount.setupExpand(true);
        mIetPsw.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        refreshData();
        mIetPsw.setupEye(true);
        break;
    }
    mBtnConfirmLogin.setText(title(mCurrentUiMode));
    mBtnGoatLogin.setImageResource(drawable(mCurrentUiMode));
  }

  public abstract @SuppressLint("ResourceType") int title(int loginMode);

  public abstract @SuppressLint("ResourceType") int drawable(int loginMode);

  /**
   * Default false; overriding it to true hides visitor and TapTap login, retitles the screen and
   * makes back pop only this fragment.
   */
  public boolean isBinding() {
    return false;
  }

  public abstract @SuppressLint("ResourceType") void refreshData();

  /**
   * Falls back to 0 when no code view is bound.
   */
  private int getVerifiedCodeViewBtnId() {
    return mVerifiedCodeView == null ? 0 : mVerifiedCodeView.getButtonId();
  }

  /**
   * Builds the agreement sentence with clickable parts. The read-and-agree phrase toggles the
   * checkbox, and the service and privacy phrases open their config URLs in a web dialog, doing
   * nothing when the config or URL is missing. Spans are placed with indexOf, so each phrase must
   * occur in the sentence.
   */
  private CharSequence getClickSpan(final Cfg cfg) {
    String serviceAgreement = getString(Resource.getStringId(getActivity(), "goat_service_agreement"));
    String privacyAgreement = getString(Resource.getStringId(getActivity(), "goat_privacy_agreement"));
    String readAndAgree = getString(Resource.getStringId(getActivity(), "goat_read_and_agree"));
    String agreeScheme = getString(Resource.getStringId(getActivity(), "goat_agree_scheme"));
    SpannableString ss = new SpannableString(agreeScheme);
    View.OnClickListener readClick = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        mCbAgreeScheme.setChecked(!mCbAgreeScheme.isChecked());
      }
    };
    View.OnClickListener serviceClick = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (cfg == null || TextUtils.isEmpty(cfg.getTeamOfServiceUrl())) {
          return;
        }
        new DefaultWebViewDialog(getActivity(), cfg.getTeamOfServiceUrl()).show();
      }
    };
    View.OnClickListener privacyClick = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (cfg == null || TextUtils.isEmpty(cfg.getPrivacyAgreementUrl())) {
          return;
        }
        new DefaultWebViewDialog(getActivity(), cfg.getPrivacyAgreementUrl()).show();
      }
    };
    // The read span covers the phrase plus one following character, drawn in the hint color.
    ss.setSpan(new RichTextClickable(getActivity(), readClick).setTextColor(
        Resource.getColor(getActivity(), "hint_text_color_d0d0d0")),
        agreeScheme.indexOf(readAndAgree), agreeScheme.indexOf(readAndAgree) + readAndAgree.length() + 1,
        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    // Each agreement phrase gets two spans: a wider one reaching one character past each end, and
    // an underlined one on the phrase alone. Example: a 4-character phrase at index 10 is
    // clickable over 9 to 15 and underlined over 10 to 14, end exclusive.
    ss.setSpan(new RichTextClickable(getActivity(), serviceClick),
        agreeScheme.indexOf(serviceAgreement) - 1,
        agreeScheme.indexOf(serviceAgreement) + serviceAgreement.length() + 1,
        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    ss.setSpan(new RichTextClickable(getActivity(), privacyClick),
        agreeScheme.indexOf(privacyAgreement) - 1,
        agreeScheme.indexOf(privacyAgreement) + privacyAgreement.length() + 1,
        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

    ss.setSpan(new RichTextClickable(getActivity(), serviceClick).setShowUnderline(true),
        agreeScheme.indexOf(serviceAgreement),
        agreeScheme.indexOf(serviceAgreement) + serviceAgreement.length(),
        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    ss.setSpan(new RichTextClickable(getActivity(), privacyClick).setShowUnderline(true),
        agreeScheme.indexOf(privacyAgreement),
        agreeScheme.indexOf(privacyAgreement) + privacyAgreement.length(),
        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

    return ss;
  }
}
