/*
 * Puts TapTap login behind the SDK's third-party login. enable checks two meta-data keys, and
 * initSDK hands the client id to TapTapClient. login waits for TapTap's token, wraps it as a JSON
 * object under "token" and posts it with GoatHttpApi.thirdLogin. Both the backend's answer and
 * TapTap's own failure reach the caller's LoginCallback.
 */
package com.nortevan.sdk.taptap;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.nortevan.base.utils.MetaData;
import com.nortevan.bean.GoatUser;
import com.nortevan.interfaces.GoatIDispatcherCallback;
import com.nortevan.network.GoatHttpApi;
import com.nortevan.network.callback.GoatIDispatcherWithLoading;
import com.nortevan.sdk.taptap.callback.LoginCallback;

import org.json.JSONException;
import org.json.JSONObject;

import stubs.taptap.TapTapClient;

/**
 * TapTap 登录：取得 TapTap 授权 token 后，以第三方登录（类型 "taptap"）在后台换取用户。
 */
public class TapTapSDKApi {

    private final static String TAG = "sdk-taptap";
    /**
     * Sent as the type argument of every thirdLogin call made here.
     */
    private final static String type = "taptap";
    private static TapTapSDKApi INSTANCE;

    public static TapTapSDKApi getInstance() {
        if (null == INSTANCE) {
            synchronized (TapTapSDKApi.class) {
                if (null == INSTANCE) {
                    INSTANCE = new TapTapSDKApi();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * TAPTAP_CLIENT_ID 与 TAPTAP_CLIENT_TOKEN 都不为空时才启用，只记录第一个缺少的值。
     */
    public boolean enable(Context context) {
        // Logged with Log.d, unlike PluginLog.enable, which uses Log.e, so a disabled TapTap login
        // shows up only at debug level.
        if (TextUtils.isEmpty(MetaData.getInstance(context).getValue("TAPTAP_CLIENT_ID"))) {
            Log.d(TAG, "TAPTAP_CLIENT_ID未设置，不整合TapTap登录");
            return false;
        }
        if (TextUtils.isEmpty(MetaData.getInstance(context).getValue("TAPTAP_CLIENT_TOKEN"))) {
            Log.d(TAG, "TAPTAP_CLIENT_TOKEN未设置，不整合TapTap登录");
            return false;
        }
        return true;
    }

    public void initSDK(Activity activity) {
        // Only the client id reaches TapTapClient; TAPTAP_CLIENT_TOKEN is checked by enable but
        // not passed on here.
        TapTapClient.init(MetaData.getInstance(activity).getValue("TAPTAP_CLIENT_ID"));
    }

    public void logout() {
        TapTapClient.logout();
    }

    public void login(final Activity activity, final LoginCallback loginCallback) {
        TapTapClient.login(activity, new TapTapClient.LoginListener() {
            @Override
            public void onToken(String token) {
                JSONObject dataObj = new JSONObject();
                // If put fails, the trace is only printed, and the request still goes out with the
                // empty object "{}".
                try {
                    dataObj.put("token", token);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // GoatIDispatcherWithLoading takes the activity along with the callback, and its
                // three outcomes pass straight through to the caller's LoginCallback.
                GoatHttpApi.thirdLogin(activity, type, dataObj.toString(), new GoatIDispatcherWithLoading<>(activity, new GoatIDispatcherCallback<GoatUser>() {
                    @Override
                    public void onSuccess(String msg, GoatUser entity) {
                        loginCallback.onLoginSuccess(msg, entity);
                    }

                    @Override
                    public void onFailure(int status, String message) {
                        loginCallback.onLoginFailure(status, message);
                    }

                    @Override
                    public void onError(Exception e) {
                        loginCallback.onLoginError(e);
                    }
                }));
            }

            @Override
            public void onFailure(int code, String msg) {
                // TapTap's own code and message go to the same onLoginFailure that backend
                // failures use.
                Log.e(TAG, "TapTap登录失败：" + code + " " + msg);
                loginCallback.onLoginFailure(code, msg);
            }
        });
    }
}
