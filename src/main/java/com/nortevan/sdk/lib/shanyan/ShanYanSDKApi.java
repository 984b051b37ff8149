/*
 * Wraps the one-key phone login SDK (OneKeyLoginManager) behind a lazily created singleton.
 * `enable` checks for the `SHANYAN_APP_ID` meta-data value. `initSDK` initializes the SDK with
 * that same id and, on code 1022, starts a phone-number pre-fetch through `getPhoneInfo`.
 * `openLoginAuth` installs the page theme from `ConfigUtils.getEConfig` and opens the
 * authorization page. On code 1000 it sends the returned token to the backend, either as a "phone"
 * third-party login or as a one-key phone bind, and reports the outcome to the given
 * `LoginCallback`. `finishAuthActivity` closes the page and drops the SDK listeners; it runs after
 * every reported failure except a failure to open the page.
 */
package com.nortevan.sdk.lib.shanyan;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.nortevan.base.utils.MetaData;
import com.nortevan.bean.GoatUser;
import com.nortevan.interfaces.GoatIDispatcherCallback;
import com.nortevan.network.GoatHttpApi;
import com.nortevan.network.callback.GoatIDispatcherWithLoading;
import com.nortevan.sdk.lib.shanyan.callback.LoginCallback;
import com.nortevan.sdk.lib.shanyan.callback.ShanYanCallback;
import com.nortevan.sdk.lib.shanyan.utils.ConfigUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ShanYanSDKApi {

    /**
     * Log tag shared by every message written from this class.
     */
    private final static String TAG = "lib-shanyan";
    /**
     * Login type sent to `GoatHttpApi.thirdLogin` when a one-key login is exchanged for a user.
     */
    private final static String type = "phone";
    /**
     * The class has no instance fields, so the single instance is only a shared entry point to the
     * SDK.
     */
    private static ShanYanSDKApi INSTANCE;
    private static final int CODE_STATE_SUCCESS_NORMAL = 1022; //闪验返回结果，预取号返回结果，SDK初始化返回结果
    /**
     * Both `openLoginAuth` listeners treat 1000 as success: the page opened, or the one-key login
     * produced a token.
     */
    private static final int CODE_STATE_SUCCESS_OPEN_LOGIN_AUTH = 1000;


    /**
     * Double-checked locking: the outer null test skips the lock once the instance exists, and the
     * inner test stops two threads that both saw null from each creating one.
     */
    public static ShanYanSDKApi getInstance() {
        if (null == INSTANCE) {
            synchronized (ShanYanSDKApi.class) {
                if (null == INSTANCE) {
                    INSTANCE = new ShanYanSDKApi();
                }
            }
        }

        return INSTANCE;
    }

    /**
     * `TextUtils.isEmpty` covers both a missing and an empty meta-data value, so either case
     * returns false.
     */
    public boolean enable(Context context) {
        if (TextUtils.isEmpty(MetaData.getInstance(context).getValue("SHANYAN_APP_ID"))) {
            Log.d(TAG, "SHANYAN_APP_ID未设置，不整合一键登录模块");
            return false;
        } else {
            return true;
        }
    }

    public void initSDK(Context context, boolean isDebug) {
        OneKeyLoginManager.getInstance().setDebug(isDebug);
        // `init` reads the same `SHANYAN_APP_ID` that `enable` checks, and reports its status
        // asynchronously through `getInitStatus`.
        OneKeyLoginManager.getInstance().init(context, MetaData.getInstance(context).getValue("SHANYAN_APP_ID"), new InitListener() {
            @Override
            public void getInitStatus(int code, String result) {
                Log.d(TAG, "闪验SDK初始化： " + "code==" + code + "   result==" + result);
                // The pre-fetch only starts after a 1022 init result. Its callback acts on no
                // outcome, so the result is visible only in the log written inside `getPhoneInfo`.
                if (code == CODE_STATE_SUCCESS_NORMAL) {
                    getPhoneInfo(new ShanYanCallback() {
                        @Override
                        public void onSuccess(String token) {

                        }

                        @Override
                        public void onFailure(int code, String message) {

                        }

                        @Override
                        public void onError(Exception e) {

                        }
                    });
                }
            }
        });
    }


    /**
     * 预取号
     */
    public void getPhoneInfo(final ShanYanCallback shanYanCallback) {
        // Routes 1022 to `onSuccess` with the raw result string and any other code to `onFailure`
        // with the code and result; `onError` is not called from here.
        OneKeyLoginManager.getInstance().getPhoneInfo(new GetPhoneInfoListener() {
            @Override
            public void getPhoneInfoStatus(int code, String result) {
                Log.d(TAG, "预取号： " + "code==" + code + "   result==" + result);
                if (code == CODE_STATE_SUCCESS_NORMAL) {
                    shanYanCallback.onSuccess(result);
                } else {
                    shanYanCallback.onFailure(code, result);
                }

            }
        });
    }

    public void openLoginAuth(final Activity activity, final boolean isBindPhone, final LoginCallback loginCallback) {
        // `getEConfig` runs on every open, so the custom views and
        // `ConfigUtils.apiSuccessCallback` are rebuilt around the activity passed in this call.
        OneKeyLoginManager.getInstance().setAuthThemeConfig(ConfigUtils.getEConfig(activity, isBindPhone), null);
        OneKeyLoginManager.getInstance().openLoginAuth(false, new OpenLoginAuthListener() {
            @Override
            public void getOpenLoginAuthStatus(int code, String result) {
                // When opening fails, the reason comes from the `innerDesc` field of the result
                // JSON. If `result` is not valid JSON, the exception is only printed and
                // `loginCallback` hears nothing. This branch leaves the page state to the SDK and
                // does not call `finishAuthActivity`.
                if (code != CODE_STATE_SUCCESS_OPEN_LOGIN_AUTH) {
                    try {
                        Log.d(TAG, new JSONObject(result).optString("innerDesc"));
                        loginCallback.onLoginFailure(code, new JSONObject(result).optString("innerDesc"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new OneKeyLoginListener() {
            @Override
            public void getOneKeyLoginStatus(int code, String result) {
                try {
                    // On 1000 the result JSON holds the token the backend exchanges. Other codes
                    // (a closed page, a failed login) reach loginCallback as a failure.
                    if (code == CODE_STATE_SUCCESS_OPEN_LOGIN_AUTH) {
                        // Login path: the token is wrapped as `{"token": ...}`. If `result` is not
                        // JSON, the inner catch leaves `dataObj` as `{}` and the request is still
                        // sent.
                        if (!isBindPhone) {
                            JSONObject dataObj = new JSONObject();
                            try {
                                dataObj.put("token", new JSONObject(result).optString("token"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // A backend success reports to `loginCallback` without closing the
                            // page. Failure and error report first, then close the page through
                            // `finishAuthActivity`.
                            GoatHttpApi.thirdLogin(activity, type, dataObj.toString(), new GoatIDispatcherWithLoading<>(activity, new GoatIDispatcherCallback<GoatUser>() {
                                @Override
                                public void onSuccess(String token, GoatUser entity) {

                                    loginCallback.onLoginSuccess(token, entity);
                                }

                                @Override
                                public void onFailure(int status, String message) {
                                    loginCallback.onLoginFailure(status, message);
                                    finishAuthActivity();
                                }

                                @Override
                                public void onError(Exception e) {
                                    loginCallback.onLoginError(e);
                                    finishAuthActivity();
                                }
                            }));

                        } else {
                            // Bind path: the bare token string is sent rather than a JSON wrapper.
                            // A parse failure here reaches the outer catch, so no callback fires.
                            GoatHttpApi.bindPhoneOneKey(activity, new JSONObject(result).optString("token"), new GoatIDispatcherWithLoading<>(activity, new GoatIDispatcherCallback<GoatUser>() {
                                @Override
                                public void onSuccess(String token, GoatUser entity) {

                                    loginCallback.onLoginSuccess(token, entity);
                                }

                                @Override
                                public void onFailure(int status, String message) {
                                    loginCallback.onLoginFailure(status, message);
                                    finishAuthActivity();
                                }

                                @Override
                                public void onError(Exception e) {
                                    loginCallback.onLoginError(e);
                                    finishAuthActivity();
                                }
                            }));
                        }
                    } else {
                        // The page is closed only after the failure has been reported. The same
                        // `innerDesc` value is parsed twice from `result`.
                        Log.d(TAG, new JSONObject(result).optString("innerDesc"));
                        loginCallback.onLoginFailure(code, new JSONObject(result).optString("innerDesc"));
                        finishAuthActivity();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 如果授权页自定义按钮要实现页面销毁功能
     * 请调用sdk此方法结束授权页销毁授权页和资源释放
     */
    public void finishAuthActivity() {
        // Besides closing the page, this removes every listener registered on the manager,
        // including the two installed by `openLoginAuth`.
        OneKeyLoginManager.getInstance().finishAuthActivity();
        OneKeyLoginManager.getInstance().removeAllListener();
    }


    public boolean getPrivacyCheckBoxState() {
        // `ConfigUtils` calls this to block the WeChat, TapTap and visitor buttons until the
        // privacy box is ticked.
        return OneKeyLoginManager.getInstance().getPrivacyCheckBox().isChecked();
    }

}
