/*
 * One instance keeps the context from init, the number read at prefetch and the last UI config, so
 * init has to come first or the number stays null and every later call fails with 1023.
 * openLoginAuth reads the number itself if prefetch was skipped, builds the dialog only when both
 * number and config are set, and posts the open result either way. The login button then reports
 * through the listener stored at open; after removeAllListener a click reports nothing.
 */
package com.chuanglan.shanyan_sdk;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the one-key phone login (闪验) service, an outside sign-in this build does not
 * carry. The carrier's part is this device's own line-1 number (TelephonyManager): init succeeds
 * with an app id, and prefetch with the number known (code 1022). The auth page is a plain dialog
 * with the masked number, a login button, the privacy box and the caller's custom views (code 1000
 * once shown); a login with the box ticked hands back {"token": number} (code 1000), which the
 * caller exchanges with its own backend, or fails without a network. Failures are code 1023 with
 * {"innerDesc": reason}.
 * Listeners are answered on the main looper, the login button's listener at the click.
 */
public class OneKeyLoginManager {

    private static final String TAG = "OneKeyLoginManager";
    private static final int CODE_SUCCESS = 1022;
    private static final int CODE_AUTH_SUCCESS = 1000;
    private static final int CODE_FAILED = 1023;
    private static OneKeyLoginManager INSTANCE;

    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean debug;
    private Context context;
    private String phone;
    private ShanYanUIConfig uiConfig;
    private Dialog page;
    private CheckBox privacyCheckBox;
    private OneKeyLoginListener oneKeyLoginListener;

    public static synchronized OneKeyLoginManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new OneKeyLoginManager();
        }
        return INSTANCE;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void init(Context context, String appId, final InitListener listener) {
        this.context = context;
        final boolean ok = !TextUtils.isEmpty(appId);
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.getInitStatus(ok ? CODE_SUCCESS : CODE_FAILED, desc(ok ? "初始化成功" : "appId为空"));
            }
        });
    }

    public void getPhoneInfo(final GetPhoneInfoListener listener) {
        phone = readNumber();
        final boolean ok = phone != null;
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.getPhoneInfoStatus(ok ? CODE_SUCCESS : CODE_FAILED, desc(ok ? "预取号成功" : "无法获取本机号码"));
            }
        });
    }

    /**
     * The second config is not used.
     */
    public void setAuthThemeConfig(ShanYanUIConfig config, ShanYanUIConfig otherConfig) {
        uiConfig = config;
    }

    /**
     * @param finishOnLogin close the page once the login result has been handed over
     */
    public void openLoginAuth(boolean finishOnLogin, final OpenLoginAuthListener openListener, OneKeyLoginListener loginListener) {
        if (phone == null) {
            phone = readNumber();
        }
        final boolean ok = phone != null && uiConfig != null;
        if (ok) {
            oneKeyLoginListener = loginListener;
            showPage(finishOnLogin);
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                openListener.getOpenLoginAuthStatus(ok ? CODE_AUTH_SUCCESS : CODE_FAILED, desc(ok ? "授权页拉起成功" : "无法获取本机号码"));
            }
        });
    }

    public void finishAuthActivity() {
        if (page != null) {
            page.dismiss();
            page = null;
        }
    }

    public void removeAllListener() {
        oneKeyLoginListener = null;
    }

    /**
     * The privacy box of the last page shown.
     */
    public CheckBox getPrivacyCheckBox() {
        return privacyCheckBox;
    }

    private void showPage(final boolean finishOnLogin) {
        finishAuthActivity();
        final ShanYanUIConfig config = uiConfig;
        final String number = phone;
        RelativeLayout root = new RelativeLayout(context);
        root.setBackground(config.background);
        for (View view : config.customViews) {
            root.addView(view);
        }

        TextView tvNumber = new TextView(context);
        tvNumber.setText(number.length() > 7 ? number.substring(0, 3) + "****" + number.substring(number.length() - 4) : number);
        root.addView(tvNumber, centered(40));

        Button btnLogin = new Button(context);
        btnLogin.setText(config.logBtnText);
        btnLogin.setBackground(config.logBtnBackground);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!privacyCheckBox.isChecked()) {
                    Toast.makeText(context, config.privacyToast, Toast.LENGTH_SHORT).show();
                    return;
                }
                NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                if (oneKeyLoginListener != null && (network == null || !network.isConnected())) {
                    oneKeyLoginListener.getOneKeyLoginStatus(CODE_FAILED, desc("网络不可用"));
                } else if (oneKeyLoginListener != null) {
                    JSONObject result = new JSONObject();
                    try {
                        // The token here is the plain phone number, whereas the real service hands
                        // back an opaque token that only the app's server can exchange for the
                        // number.
                        result.put("token", number);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    log("login " + result);
                    oneKeyLoginListener.getOneKeyLoginStatus(CODE_AUTH_SUCCESS, result.toString());
                }
                if (finishOnLogin) {
                    finishAuthActivity();
                }
            }
        });
        root.addView(btnLogin, centered(65));

        privacyCheckBox = new CheckBox(context);
        privacyCheckBox.setChecked(config.privacyState);
        RelativeLayout.LayoutParams boxParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        boxParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        root.addView(privacyCheckBox, boxParams);

        page = new Dialog(context);
        page.requestWindowFeature(Window.FEATURE_NO_TITLE);
        page.setContentView(root);
        page.setCancelable(config.backPressedAvailable);
        page.show();
        if (config.dialogWidth > 0 && config.dialogHeight > 0) {
            page.getWindow().setLayout(dp(config.dialogWidth), dp(config.dialogHeight));
        }
    }

    private RelativeLayout.LayoutParams centered(int topDp) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.topMargin = dp(topDp);
        return params;
    }

    private int dp(int value) {
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The line-1 number, or null without init, a number or the permission to read it.
     */
    private String readNumber() {
        if (context == null) {
            return null;
        }
        String number = null;
        try {
            number = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
        } catch (SecurityException e) {
            log("no permission to read the number");
        }
        return TextUtils.isEmpty(number) ? null : number;
    }

    private String desc(String innerDesc) {
        log(innerDesc);
        JSONObject result = new JSONObject();
        try {
            result.put("innerDesc", innerDesc);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result.toString();
    }

    private void log(String msg) {
        if (debug) {
            Log.d(TAG, msg);
        }
    }
}
