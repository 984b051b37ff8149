/*
 * Builds the dialog-style theme for the one-key authorization page that
 * `ShanYanSDKApi.openLoginAuth` installs before opening it. `isBindPhone` picks the title, the
 * secondary button text and the dialog height. The theme adds a logo, a version label and a bottom
 * group. In login mode that group holds a row of alternative login buttons whose visibility
 * depends on WeChat availability, the TapTap dependency and the server `Cfg` flags. Buttons that
 * leave the page call `finishAuthActivity`, then start `GoatActivity` in a new task with a
 * `UiMode` extra naming the fragment to show. WeChat and TapTap results flow into the static
 * `apiSuccessCallback`, which is replaced on every build.
 */
package com.nortevan.sdk.lib.shanyan.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;
import com.nortevan.base.reflection.Clazz;
import com.nortevan.base.reflection.Resource;
import com.nortevan.bean.Cfg;
import com.nortevan.bean.GoatUser;
import com.nortevan.interfaces.GoatIDispatcherCallback;
import com.nortevan.interfaces.GoatIDispatcherManager;
import com.nortevan.network.GoatHttpApi;
import com.nortevan.network.callback.GoatIDispatcherWithLoading;
import com.nortevan.network.storage.ConfigStorage;
import com.nortevan.sdk.GoatApi;
import com.nortevan.sdk.callback.CallbackManager;
import com.nortevan.sdk.callback.UiActionCallback;
import com.nortevan.sdk.lib.shanyan.ShanYanSDKApi;
import com.nortevan.sdk.taptap.TapTapSDKApi;
import com.nortevan.sdk.taptap.callback.LoginCallback;
import com.nortevan.sdk.ui.GoatActivity;
import com.nortevan.sdk.ui.fgts.auth.LoginFgt;
import com.nortevan.sdk.ui.fgts.notice.VisitorNoticeFgt;
import com.nortevan.sdk.ui.fgts.usercenter.BindPhoneFgt;
import com.nortevan.sdk.wxapi.WxApi;

public class ConfigUtils {

    /**
     * Static and overwritten by each `getEConfig` call, so it always captures the activity of the
     * most recent build. Both the WeChat and the TapTap paths report through it.
     */
    public static GoatIDispatcherCallback<GoatUser> apiSuccessCallback;
    public static ShanYanUIConfig getEConfig(final Activity activity, boolean isBindPhone) {

        apiSuccessCallback = new GoatIDispatcherCallback<GoatUser>() {
            @Override
            public void onSuccess(String token, GoatUser entity) {
                // Only success acts: the login is handed to `CallbackManager`, with an action that
                // closes the auth page once that handling is done.
                CallbackManager.getInstance().doLoginSuccess(activity, true, new UiActionCallback() {
                    @Override
                    public void action() {
                        ShanYanSDKApi.getInstance().finishAuthActivity();
                    }
                });
            }

            @Override
            public void onFailure(int status, String message) {

            }

            @Override
            public void onError(Exception e) {

            }
        };

        // `cfg` may be null. Every use below checks for that. A null `cfg` leaves the
        // fast-register and visitor buttons visible and makes both privacy links empty strings.
        Cfg cfg = ConfigStorage.getCfg();

        // 导航返回按钮宽高，非切换账号模式的登录页隐藏返回按钮
        int navReturnBtnSize = 21;
        String title;
        String btnTitle;
        int loginAreaHeight;
        // Bind mode gets a 275-high dialog without the alternative-login row; login mode gets 340
        // to fit that row. Bind mode also always keeps the 21-size return button, because only the
        // login branch can zero it.
        if (isBindPhone) {
            title = "本机号码一键绑定";
            btnTitle = "绑定其他手机号码";
            loginAreaHeight = 275;
        } else {
            if (!GoatApi.SWITCH_ACCOUNT_MODE) {
                navReturnBtnSize = 0;
            }
            title = "本机号码一键登录";
            btnTitle = "其他手机号登录";
            loginAreaHeight = 340;
        }

        // All drawables are looked up by resource name through `Resource`, so each named drawable
        // must exist in the host app's resources.
        Drawable back = activity.getResources().getDrawable(Resource.getDrawable(activity, "goat_common_back"));
        Drawable logBtnBg = activity.getResources().getDrawable(Resource.getDrawable(activity, "goat_btn_bg_check"));

        Drawable popBg = activity.getResources().getDrawable(Resource.getDrawable(activity, "goat_solid_radius_12"));
        Drawable checked = activity.getResources().getDrawable(Resource.getDrawable(activity, "goat_common_check"));
        Drawable uncheck = activity.getResources().getDrawable(Resource.getDrawable(activity, "goat_common_uncheck"));

        final ImageView ivGoatLogo = new ImageView(activity);
        // The logo is sized in dp and converted with `AbScreenUtils.dp2px`: 176 by 24, centered,
        // with an 11 dp top margin.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(AbScreenUtils.dp2px(activity, 176), AbScreenUtils.dp2px(activity, 24));
        layoutParams.setMargins(0, AbScreenUtils.dp2px(activity, 11), 0, 0);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        ivGoatLogo.setLayoutParams(layoutParams);
        ivGoatLogo.setBackgroundResource(Resource.getDrawable(activity, "goat_header_logo"));

        // A vertical group that centers its children horizontally. It always holds the switch
        // button, plus the alternative-login row in login mode.
        final LinearLayout bottomViewGroup = new LinearLayout(activity);
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams1.setMargins(0, AbScreenUtils.dp2px(activity, 102), 0, 0);
        bottomViewGroup.setOrientation(LinearLayout.VERTICAL);
        bottomViewGroup.setGravity(Gravity.CENTER_HORIZONTAL);
        bottomViewGroup.setLayoutParams(layoutParams1);

        TextView tvChangeLoginType = new TextView(activity);
        tvChangeLoginType.setText(btnTitle);
        tvChangeLoginType.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        tvChangeLoginType.setTextColor(Color.parseColor(Resource.getColorValue(activity, "button_text_color_d24a58")));
        // Same 203 by 35 size as the one-key login button configured in the builder, so the two
        // buttons line up.
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(AbScreenUtils.dp2px(activity, 203), AbScreenUtils.dp2px(activity, 35));
        layoutParams2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        tvChangeLoginType.setGravity(Gravity.CENTER);
        tvChangeLoginType.setLayoutParams(layoutParams2);
        tvChangeLoginType.setBackgroundResource(Resource.getDrawable(activity, "goat_btn_bg_uncheck2"));
        tvChangeLoginType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The auth page is closed before the in-app screen opens. `UiMode` carries the
                // fragment's simple class name: `BindPhoneFgt` in bind mode, `LoginFgt` otherwise.
                ShanYanSDKApi.getInstance().finishAuthActivity();
                Intent intent = new Intent(activity, GoatActivity.class);
                if (isBindPhone){
                    intent.putExtra("UiMode", BindPhoneFgt.class.getSimpleName());
                }else {
                    intent.putExtra("UiMode", LoginFgt.class.getSimpleName());
                }
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            }
        });
        bottomViewGroup.addView(tvChangeLoginType);

        if (!isBindPhone) {
            // `"layout_inflater"` is the value of `Context.LAYOUT_INFLATER_SERVICE`. Inflating
            // with a null parent drops the layout's root params, so they are set explicitly below.
            View view = ((LayoutInflater) activity.getSystemService("layout_inflater"))
                    .inflate(Resource.getLayout(activity, "goat_view_auth_other_way"), null);
            RelativeLayout.LayoutParams viewGroupParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            viewGroupParams.setMargins(0, AbScreenUtils.dp2px(activity, 10), 0, 0);
            viewGroupParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            view.setLayoutParams(viewGroupParams);
            ImageView btnGoatLogin = view.findViewById(Resource.getId(activity, "btn_goat_login"));
            ImageView btnWeChatLogin = view.findViewById(Resource.getId(activity, "btn_wechat_login"));
            ImageView btnTapTapLogin = view.findViewById(Resource.getId(activity, "btn_taptap_login"));
            ImageView btnFastRegister = view.findViewById(Resource.getId(activity, "btn_fast_register"));
            ImageView btnVisitorLogin = view.findViewById(Resource.getId(activity, "btn_visitor_login"));


            // Each hidden option removes both its icon and its label text view.
            if (!GoatApi.getInstance().wXLoginEnable(activity)) {
                btnWeChatLogin.setVisibility(View.GONE);
                view.findViewById(Resource.getId(activity, "tv_wechat_login")).setVisibility(View.GONE);
            }

            // The `||` short-circuits, so `TapTapSDKApi.getInstance()` is reached only when
            // `Clazz.isDependency` reports the class as present.
            if (!Clazz.isDependency("com.nortevan.sdk.taptap.TapTapSDKApi")
            || !TapTapSDKApi.getInstance().enable(activity)){
                btnTapTapLogin.setVisibility(View.GONE);
                view.findViewById(Resource.getId(activity, "tv_taptap_login")).setVisibility(View.GONE);
            }
            // Fast register and visitor login are hidden only when `cfg` exists and explicitly
            // disallows them.
            if (cfg != null && !cfg.isCanRegisterCommon()) {
                btnFastRegister.setVisibility(View.GONE);
                view.findViewById(Resource.getId(activity, "tv_fast_register")).setVisibility(View.GONE);
            }
            if (cfg != null && !cfg.isCanVisitorLogin()) {
                btnVisitorLogin.setVisibility(View.GONE);
                view.findViewById(Resource.getId(activity, "tv_visitor_login")).setVisibility(View.GONE);
            }


            // Opens `LoginFgt` with `switchLoginMode` 1; fast register passes 5. Neither button
            // checks the privacy box first.
            btnGoatLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShanYanSDKApi.getInstance().finishAuthActivity();
                    final Intent intent = new Intent(activity, GoatActivity.class);
                    intent.putExtra("UiMode", LoginFgt.class.getSimpleName());
                    intent.putExtra("switchLoginMode", 1);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                }
            });

            btnWeChatLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With the box unticked, a toast is shown and the page stays open. The same
                    // string resource is used as the page's own privacy toast text.
                    if (!ShanYanSDKApi.getInstance().getPrivacyCheckBoxState()) {
                        Toast.makeText(activity, Resource.getStringId(activity, "goat_hint_empty_agree"), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    WxApi.getInstance().login(activity, new WxApi.WxLoginSuccessCallback() {
                        @Override
                        public void authCode(String code) {
                            // The WeChat auth code is sent as `{"code":"..."}` with type
                            // `"WeChat"`. The response goes to `apiSuccessCallback`, whose
                            // `onSuccess` finishes login and closes the page.
                            GoatHttpApi.partner(activity, "WeChat", String.format("{\"code\":\"%s\"}", code), new GoatIDispatcherWithLoading<>(activity, apiSuccessCallback));
                        }

                        @Override
                        public void failure(int errCode) {

                        }
                    });
                }
            });

            btnTapTapLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ShanYanSDKApi.getInstance().getPrivacyCheckBoxState()) {
                        Toast.makeText(activity, Resource.getStringId(activity, "goat_hint_empty_agree"), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // TapTap results are forwarded through `GoatIDispatcherManager` into the same
                    // `apiSuccessCallback`, so both providers end on the same success path.
                    TapTapSDKApi.getInstance().login(activity, new LoginCallback() {
                        public void onLoginSuccess(String token, GoatUser entity) {
                            GoatIDispatcherManager.getInstance().onSuccess(apiSuccessCallback,token, entity);
                        }

                        public void onLoginFailure(int status, String message) {
                            GoatIDispatcherManager.getInstance().onFailure(apiSuccessCallback,status, message);

                        }

                        public void onLoginError(Exception e) {
                            GoatIDispatcherManager.getInstance().onError(apiSuccessCallback,e);
                        }
                    });
                }
            });

            btnFastRegister.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShanYanSDKApi.getInstance().finishAuthActivity();
                    final Intent intent = new Intent(activity, GoatActivity.class);
                    intent.putExtra("UiMode", LoginFgt.class.getSimpleName());
                    intent.putExtra("switchLoginMode", 5);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                }
            });
            // Visitor login checks the privacy box before closing the page, then opens
            // `VisitorNoticeFgt` rather than logging in directly.
            btnVisitorLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ShanYanSDKApi.getInstance().getPrivacyCheckBoxState()) {
                        Toast.makeText(activity, Resource.getStringId(activity, "goat_hint_empty_agree"), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    ShanYanSDKApi.getInstance().finishAuthActivity();
                    final Intent intent = new Intent(activity, GoatActivity.class);
                    intent.putExtra("UiMode", VisitorNoticeFgt.class.getSimpleName());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                }
            });
            // The alternative-login row is appended under the switch button only in login mode.
            bottomViewGroup.addView(view);
        }

        // The label is pinned to the bottom-right corner with margins of 8 dp on the right and 7
        // dp at the bottom.
        TextView tvSdkVsersion = new TextView(activity);
        tvSdkVsersion.setText("V3.2.69");
        tvSdkVsersion.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        tvSdkVsersion.setTextColor(Color.parseColor(Resource.getColorValue(activity, "color_d0")));
        RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams4.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams4.setMargins(0, 0, AbScreenUtils.dp2px(activity, 8), AbScreenUtils.dp2px(activity, 7));
        tvSdkVsersion.setLayoutParams(layoutParams4);

        // Dialog width is the value from `AbScreenUtils.getScreenWidth` minus 60. For example, 360
        // gives a dialog 300 wide and 340 high in login mode. Privacy links fall back to `""` when
        // `cfg` is null or its URL is empty. The logo and version label are added before the
        // number field and the bottom group after the login button.
        return new ShanYanUIConfig.Builder()
                .setDialogTheme(true, (AbScreenUtils.getScreenWidth(activity, true) - 60), loginAreaHeight, 0, 0, false)
                .setAuthBGImgPath(popBg)
                .setLogoHidden(true)
                .setNavReturnImgPath(back)//导航返回图标
                .setNavReturnBtnWidth(navReturnBtnSize)
                .setNavReturnBtnHeight(navReturnBtnSize)
                .setNavText("")
                .setNavReturnBtnOffsetX(10)

                //添加Logo控件，并进行布局设置
                .addCustomView(ivGoatLogo, false, true, null)
                .addCustomView(tvSdkVsersion, false, false, null)

                .setNumFieldOffsetY(5)
                .setNumberBold(true)
                .setNumberSize(15)
                .setNumberColor(Color.parseColor(Resource.getColorValue(activity, "content_text_color_2f3b54")))
                .setSloganOffsetY(27)
                .setSloganTextSize(12)
                .setLogBtnOffsetY(60)
                .setLogBtnText(title)
                .setLogBtnTextSize(15)
                .setLogBtnImgPath(logBtnBg)
                .setLogBtnWidth(203)
                .setLogBtnHeight(35)
                //添加数字下方控件，进行布局调整
                .addCustomView(bottomViewGroup, false, false, null)

                //隐私条款
                .setCheckedImgPath(checked)//CheckBox选中图片 勾选框图片
                .setUncheckedImgPath(uncheck)//CheckBox未选中图片 不勾选框图片
                .setCheckBoxWH(16, 16)
                .setPrivacyOffsetX(28)
                .setPrivacyOffsetBottomY(18)
                .setCheckBoxMargin(0, 0, 0, 0)//勾选框与最左侧界面对齐添加偏移，右侧为偏移量。
                .setPrivacyOffsetGravityLeft(true)//协议靠最左边
                .setPrivacyGravityHorizontalCenter(true)//协议水平居中
                .setPrivacyTextSize(10)
                .setOperatorPrivacyAtLast(true)//隐私条款设置顺序
                .setPrivacySmhHidden(false)
                .setPrivacyCustomToastText(Resource.getStringValue(activity, "goat_hint_empty_agree"))

                .setAppPrivacyColor(Color.parseColor(Resource.getColorValue(activity, "hint_text_color_d0d0d0")), Color.parseColor(Resource.getColorValue(activity, "button_text_color_d24a58")))//开发者隐私条款1颜色设置

                .setAppPrivacyOne("服务条款", cfg != null && !TextUtils.isEmpty(cfg.getTeamOfServiceUrl()) ? cfg.getTeamOfServiceUrl() : "")
                .setAppPrivacyTwo("隐私协议", cfg != null && !TextUtils.isEmpty(cfg.getPrivacyAgreementUrl()) ? cfg.getPrivacyAgreementUrl() : "")
                .setPrivacyText("同意", "和", "、", "", "并授权闪验获取本机号码")//设置隐私条款运营商自动获取手机号段前的文字等

                .setBackPressedAvailable(false)//不可关闭授权页
                .setTextSizeIsdp(true)
                .setPrivacyState(false)
                .build();
    }


}
