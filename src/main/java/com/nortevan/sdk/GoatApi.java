/*
 * Singleton facade over CnApiImpl that connects optional channel modules to the game's lifecycle
 * and opens the SDK's screens. initActivity sets up WxApi, and also GoatIPayNow, ShanYanSDKApi,
 * TapTapSDKApi and MMYSDKApi when Clazz.isDependency or metadata reports each as present. It then
 * checks pending orders and schedules a version check. Login, real-name, pay and frozen-account
 * calls store the caller's callback in CallbackManager, then start GoatActivity with a "UiMode"
 * extra naming the fragment to show; the user-centre call starts it the same way. onStart/onStop
 * count started activities to pause and resume the addiction and heartbeat timers, and onDestroy
 * resets the shared static state. initActivity has to run first, because startLogin uses the
 * stored mActivity.
 */
package com.nortevan.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.nortevan.base.cache.ConstData;
import com.nortevan.base.phone.Device;
import com.nortevan.base.reflection.Clazz;
import com.nortevan.base.utils.HeartBeatCDTManager;
import com.nortevan.base.utils.MetaData;
import com.nortevan.base.utils.Utils;
import com.nortevan.bean.GoatPay;
import com.nortevan.bean.GoatRole;
import com.nortevan.bean.GoatUser;
import com.nortevan.bean.GoatUserInfo;
import com.nortevan.bean.None;
import com.nortevan.interfaces.GoatIDispatcher;
import com.nortevan.interfaces.GoatIDispatcherCallback;
import com.nortevan.interfaces.GoatIDispatcherManager;
import com.nortevan.interfaces.GoatIDispatcherSuccess;
import com.nortevan.network.GoatHttpApi;
import com.nortevan.network.GoatWsApi;
import com.nortevan.network.callback.GoatIDispatcherWithLoading;
import com.nortevan.network.storage.AccessUserStorage;
import com.nortevan.open.GoatActivityLifecycleCallbacks;
import com.nortevan.open.GoatEnv;
import com.nortevan.open.interfaces.CnApiImpl;
import com.nortevan.sdk.bean.GoatUpdateApp;
import com.nortevan.sdk.callback.CallbackManager;
import com.nortevan.sdk.callback.QueryOrderManager;
import com.nortevan.sdk.ipaynow.GoatIPayNow;
import com.nortevan.sdk.lib.floatingview.FloatingView;
import com.nortevan.sdk.lib.shanyan.ShanYanSDKApi;
import com.nortevan.sdk.lib.shanyan.callback.LoginCallback;
import com.nortevan.sdk.lib.shanyan.utils.ConfigUtils;
import com.nortevan.sdk.mmy.MMYSDKApi;
import com.nortevan.sdk.taptap.TapTapSDKApi;
import com.nortevan.sdk.ui.GoatActivity;
import com.nortevan.sdk.ui.fgts.auth.LoginFgt;
import com.nortevan.sdk.ui.fgts.notice.FrozenAccountFgt;
import com.nortevan.sdk.ui.fgts.notice.UpdateAppFgt;
import com.nortevan.sdk.ui.fgts.pay.PayFgt;
import com.nortevan.sdk.ui.fgts.realname.PlayMustRealNameFgt;
import com.nortevan.sdk.ui.fgts.usercenter.UserCenterFgt;
import com.nortevan.sdk.utils.AddictionReportCDTManager;
import com.nortevan.sdk.wxapi.WxApi;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.HashMap;

public class GoatApi extends CnApiImpl {

    private final static String TAG = "GApi";
    /**
     * Created lazily by getInstance.
     */
    private static GoatApi INSTANCE;
    /**
     * Cache for getMediaPlatform. An empty value means not yet resolved; it is cleared again by
     * onDestroy.
     */
    private static String mediaPlatform = "";
    public static float floatX;
    public static volatile  float floatY = 60;
    /**
     * In the shown code this is set only to true, by gameRole, when the server reports a red dot.
     */
    public static boolean isShowRedDot;
    private GoatApi() { }

    /**
     * The null check runs twice: the first skips locking once the instance exists, and the second,
     * inside the lock, stops two threads that both saw null from each creating an instance.
     */
    public static GoatApi getInstance() {
        if (INSTANCE == null) {
            synchronized (GoatApi.class) {
                if (INSTANCE == null)
                    INSTANCE = new GoatApi();
            }
        }
        return INSTANCE;
    }

    /**
     * Set to true by showChangeAccount, and to false by quickLogin's paths and by onDestroy.
     */
    public static boolean SWITCH_ACCOUNT_MODE = false;  // 切换账号标志

    /**
     * Cleared by logout and onDestroy; no shown code sets it to true.
     */
    public static boolean IS_LOGIN_STATE = false;  // 是否处于登录状态

    @Override
    public void initApplication(Application application, GoatEnv goatEnv, GoatActivityLifecycleCallbacks goatActivityLifecycleCallbacks) {
        super.initApplication(application, goatEnv, goatActivityLifecycleCallbacks);
    }

    /**
     * Holds the last activity passed to initActivity. startLogin launches every login screen from
     * it.
     */
    public static Activity mActivity;
    @Override
    public void initActivity(Activity activity, GoatIDispatcher<None> callback) {
        super.initActivity(activity, callback);
        mActivity = activity;
        WxApi.getInstance().init(activity);
        if (iPayNowEnable()) {
            GoatIPayNow.getInstance().init(activity);
        }
        if (ShanYanSDKApi.getInstance().enable(activity)) {
            String env = MetaData.getInstance(activity).getValue("GOAT_ENV");
            // ShanYanSDKApi gets true for its flag when GOAT_ENV equals "sandbox" or "feature",
            // ignoring case.
            ShanYanSDKApi.getInstance().initSDK(activity, env.equalsIgnoreCase("sandbox") || env.equalsIgnoreCase("feature"));
        }
        // Clazz.isDependency is checked first, so TapTapSDKApi is only touched when it is reported
        // present.
        if (Clazz.isDependency("com.nortevan.sdk.taptap.TapTapSDKApi")) {
            if (TapTapSDKApi.getInstance().enable(activity)) {
                TapTapSDKApi.getInstance().initSDK(activity);
            }
        }

        if (Clazz.isDependency("com.nortevan.sdk.mmy.MMYSDKApi")) {
            MMYSDKApi.getInstance().initSDK(activity);
        }

        // Local orders are checked on every activity init, before success is reported to the
        // caller.
        QueryOrderManager.getInstance().verifyLocalOrders();  // 启动检查本地订单

        // Init is reported as successful right away; the version check below never changes that
        // result.
        GoatIDispatcherManager.getInstance().onSuccess(callback, "初始化成功", null);
        Log.d(TAG, "初始化成功");

        // new Handler() takes the Looper of the thread calling initActivity. The check runs 2000
        // ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // 检查版本更新
                GoatHttpApi.updateApp(activity, new GoatIDispatcherCallback<JsonObject>() {
                    @Override
                    public void onSuccess(String msg, JsonObject data) {
                        GoatUpdateApp updateApp = null;
                        // A parse failure leaves updateApp null, so the method returns with no
                        // update screen.
                        try {
                            updateApp = new Gson().fromJson(data, GoatUpdateApp.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.d(TAG, "检查版本更新数据异常");
                        }
                        if (updateApp == null) {
                            return;
                        }
                        int versionCode = Device.getVersionCode(activity);
                        // The update screen is skipped only when the installed version reaches
                        // both thresholds. For example, version 12 with force 10 and update 11
                        // returns here, while version 10 with force 12 opens UpdateAppFgt.
                        if (versionCode >= updateApp.getForceUpdateVersion() && versionCode >= updateApp.getUpdateVersion()) {
                            // 不更新
                            return;
                        }
                        Intent intent = new Intent(activity, GoatActivity.class);
                        intent.putExtra("UiMode", UpdateAppFgt.class.getSimpleName());
                        intent.putExtra("GoatUpdate",updateApp);
                        activity.startActivity(intent);
                    }

                    @Override
                    public void onFailure(int statusCode, String msg) {
                        Log.d(TAG, "检查版本更新onFailure：" + statusCode + "，" + msg);
                    }

                    @Override
                    public void onError(Exception e) {
                        if (e != null) {
                            Log.d(TAG, "检查版本更新onError：" + e.getMessage());
                        }
                    }
                });
            }
        }, 2000);
    }

    @Override
    public void showChangeAccount(Activity activity, GoatIDispatcher<GoatUser> callback) {
        // The callback is stored before login opens. startLogin uses mActivity, not the activity
        // passed in here.
        CallbackManager.getInstance().setApiLoginBasicCallback(callback);
        SWITCH_ACCOUNT_MODE = true;
        getInstance().startLogin();
    }

    @Override
    public void showPlayMustRealNameAuth(Activity activity, GoatIDispatcher<GoatUser> callback) {
        // Already-authenticated users get an early return: the callback is neither stored nor
        // invoked.
        if (AccessUserStorage.getAuthUser(activity).isAuthentication()) {
            return;
        }
        CallbackManager.getInstance().setApiRealNameBasicCallback(callback);
        Intent intent = new Intent(activity, GoatActivity.class);
        intent.putExtra("UiMode", PlayMustRealNameFgt.class.getSimpleName());
        activity.startActivity(intent);
    }

    @Override
    public void quickLogin(Activity activity, GoatIDispatcher<GoatUser> callback) {
        Log.d(TAG, "quickLogin");
        // Calls that Utils.isNormalClick rejects only write a log line; the callback is not stored
        // or called.
        if (Utils.isNormalClick()) {  // 防止双击

            CallbackManager.getInstance().setApiLoginBasicCallback(callback);

            // 刷新Access token，失败则清除本地用户并重新登录
            if (AccessUserStorage.exist(activity)) {
                // Refreshes the token behind a loading wrapper. On success CallbackManager
                // finishes the login; on a failure or an error the stored user is cleared and the
                // full login opens.
                GoatHttpApi.accessToken(activity, new GoatIDispatcherWithLoading<GoatUser>(activity, new GoatIDispatcherCallback<GoatUser>() {
                    @Override
                    public void onSuccess(String msg, GoatUser data) {
                        CallbackManager.getInstance().doLoginSuccess(activity, true, null);
                    }

                    @Override
                    public void onFailure(int statusCode, String msg) {
                        AccessUserStorage.clear(activity);
                        SWITCH_ACCOUNT_MODE = false;
                        GoatApi.this.startLogin();
                    }

                    @Override
                    public void onError(Exception e) {
                        AccessUserStorage.clear(activity);
                        SWITCH_ACCOUNT_MODE = false;
                        GoatApi.this.startLogin();
                    }

                }));
            } else {
                // With no stored user, the full login opens directly in normal (not
                // switch-account) mode.
                SWITCH_ACCOUNT_MODE = false;
                GoatApi.this.startLogin();
            }
        } else {
            Log.d(TAG, "连续调用或点击quickLogin");
        }
    }

    @Override
    public void pay(Activity activity, GoatPay goatPay, GoatIDispatcher<JsonObject> callback) {
        // When MMYSDKApi is present, the payment goes entirely to it with the caller's callback,
        // and CallbackManager and PayFgt are not used.
        if (Clazz.isDependency("com.nortevan.sdk.mmy.MMYSDKApi")) {
            MMYSDKApi.getInstance().goPay(activity, goatPay, callback);
        } else {
            // The order and the callback are stored in CallbackManager before GoatActivity is
            // started.
            CallbackManager.getInstance().setGoatPay(goatPay);
            CallbackManager.getInstance().setApiPayBasicCallback(callback);
            Intent intent = new Intent(activity, GoatActivity.class);
            intent.putExtra("UiMode", PayFgt.class.getSimpleName());
            activity.startActivity(intent);
        }
    }

    @Override
    public void showUserCenter(Activity activity, GoatRole role) {
        Intent intent = new Intent(activity, GoatActivity.class);
        intent.putExtra("UiMode", UserCenterFgt.class.getSimpleName());
        intent.putExtra("GoatRole", role);
        activity.startActivity(intent);
    }

    @Override
    public void gameRole(Activity activity, GoatRole goatRole, HashMap<String, String> extra) {
        super.gameRole(activity,goatRole, extra);
        // The role is cached in ConstData before the user-info request. Only a success handler is
        // given, so a failed request leaves the red-dot state unchanged.
        ConstData.goatRole = goatRole;
        GoatHttpApi.getUserInfo(activity,goatRole.getGoatServerId(),goatRole.getGoatRoleId(),new GoatIDispatcherWithLoading<>(activity, new GoatIDispatcherSuccess<GoatUserInfo>() {
            @Override
            public void onSuccess(String msg, GoatUserInfo data) {
                if(data != null && data.isHasRedDot()) {
                    isShowRedDot = true;
                    FloatingView.get().setIconImage();
                }
            }
        }));

    }

    @Override
    public void showFloatWindow(Activity activity) {
        super.showFloatWindow(activity);
        // Runs after super, so the base class handles the call first.
        FloatingView.get().add();
    }

    @Override
    public void dismissFloatWindow(Activity activity) {
        super.dismissFloatWindow(activity);
        FloatingView.get().remove();
    }

    /**
     * Number of activities started but not yet stopped; zero means the app is in the background.
     */
    private static int _activityActive = 0;

    @Override
    public void onStart(Activity activity) {
        // The counter is raised and both timers resumed on every onStart, not only on the first
        // one after the app was in the background.
        _activityActive++;
        // 程序由后台转入前台
        Log.d(TAG, "程序从后台唤醒");
        AddictionReportCDTManager.getInstance().resume();
        HeartBeatCDTManager.getInstance().resume();
        super.onStart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        FloatingView.get().add();
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        FloatingView.get().removeMainView();
    }

    @Override
    public void onStop(Activity activity) {
        _activityActive--;
        // The timers pause only when the last started activity stops. For example, game started
        // (1), GoatActivity started (2), game stopped (1) keeps them running, and GoatActivity
        // stopped (0) pauses them.
        if (_activityActive == 0) {
            // 程序进入后台
            Log.i(TAG, "程序进入后台");
            AddictionReportCDTManager.getInstance().pause();
            HeartBeatCDTManager.getInstance().pause();

        }
        super.onStop(activity);

    }

    @Override
    public void logout(Activity activity,GoatIDispatcher<None> goatIDispatcher) {
        // Clears the login flag and stops both timers before the base logout, then closes the
        // websocket, hides the float view and logs out of TapTapSDKApi when it is present and
        // enabled.
        IS_LOGIN_STATE = false;
        AddictionReportCDTManager.getInstance().stop();
        AddictionReportCDTManager.getInstance().setShowRN(false);
        HeartBeatCDTManager.getInstance().stop();
        super.logout(activity, goatIDispatcher);
        GoatWsApi.close();
        FloatingView.get().removeMainView();
        if (Clazz.isDependency("com.nortevan.sdk.taptap.TapTapSDKApi")) {
            if (TapTapSDKApi.getInstance().enable(activity)) {
                TapTapSDKApi.getInstance().logout();
            }
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
        IS_LOGIN_STATE = false;
        WxApi.getInstance().onDestroy(activity);
        if (iPayNowEnable()) {
            GoatIPayNow.getInstance().onDestroy();
        }
        AddictionReportCDTManager.getInstance().stop();
        HeartBeatCDTManager.getInstance().stop();
        // Resets the counter to zero so the next session's onStart/onStop counting starts fresh.
        _activityActive = 0;
        GoatWsApi.destroy();
        SWITCH_ACCOUNT_MODE = false;
        FloatingView.get().remove();
        // Clearing this makes the next getMediaPlatform call detect the platform again.
        mediaPlatform = "";
    }

    /**
     * When ShanYanSDKApi is enabled, one-key login is tried first; its success goes to
     * ConfigUtils.apiSuccessCallback, and a failure or an error falls back to the LoginFgt screen.
     */
    public void startLogin() {
        if (ShanYanSDKApi.getInstance().enable(mActivity.getApplicationContext())) {
            ShanYanSDKApi.getInstance().openLoginAuth(mActivity, false, new LoginCallback() {
                @Override
                public void onLoginSuccess(String msg, GoatUser data) {
                    GoatIDispatcherManager.getInstance().onSuccess(ConfigUtils.apiSuccessCallback, msg, data);
                }

                @Override
                public void onLoginFailure(int statusCode, String msg) {
                    doNormalLogin(mActivity);
                }

                @Override
                public void onLoginError(Exception e) {
                    doNormalLogin(mActivity);
                }
            });
        } else {
            doNormalLogin(mActivity);
        }
    }

    private void doNormalLogin(Context context) {
        Intent intent = new Intent(context, GoatActivity.class);
        intent.putExtra("UiMode", LoginFgt.class.getSimpleName());
        context.startActivity(intent);
    }

    /**
     * 判断是否加载了iPayNow
     */
    public boolean iPayNowEnable() {
        return Clazz.isDependency("com.nortevan.sdk.ipaynow.GoatIPayNow");
    }

    /**
     * 判断是否集成微信登录
     */
    public boolean wXLoginEnable(Context context) {
         // True only when WX_LOGIN_ENABLE equals "true" exactly (case-sensitive) and WX_APP_ID is
         // non-empty.
         if (MetaData.getInstance(context).getValue("WX_LOGIN_ENABLE").equals("true")) {
            String WX_APP_ID = MetaData.getInstance(context).getValue("WX_APP_ID");
            if (TextUtils.isEmpty(WX_APP_ID)) {
                Log.e("WxApi", "WX_APP_ID未设置");
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setMediaPlatform(String platform) {
        // A value set here is used as is by getMediaPlatform until onDestroy clears it.
        mediaPlatform = platform;
    }

    public static String getMediaPlatform() {
        // Classes are checked in a fixed order and the first one present wins. If none is present
        // the value stays empty, and detection runs again on the next call.
        if (TextUtils.isEmpty(mediaPlatform)) {
            if (Clazz.isDependency("com.nortevan.plugin.bytedance.GoatByteDance")) {
                mediaPlatform = "toutiao";
            } else if (Clazz.isDependency("com.nortevan.plugin.gdt.GoatGDT")) {
                mediaPlatform = "gdt";
            } else if (Clazz.isDependency("com.nortevan.plugin.baidu.GoatBaidu")) {
                mediaPlatform = "baidu";
            } else if (Clazz.isDependency("com.nortevan.plugin.kuaishou.GoatKuaiShou")) {
                mediaPlatform = "kuaishou";
            } else if (Clazz.isDependency("com.nortevan.plugin.gism.GoatGism")) {
                mediaPlatform = "uc";
            } else if (Clazz.isDependency("com.nortevan.plugin.tracking.GoatTracking")) {
                mediaPlatform = "cloud";
            }
        }
        return mediaPlatform;
    }

    @Override
    public void frozenAccount(Context context,String frozenAccountContent,GoatIDispatcher<None> goatIDispatcher) {
        // The callback is stored in CallbackManager, then FrozenAccountFgt opens with the account
        // text as an extra.
        CallbackManager.getInstance().setApiFrozenAccountBasicCallback(goatIDispatcher);
        Intent intent = new Intent(context, GoatActivity.class);
        intent.putExtra("UiMode", FrozenAccountFgt.class.getSimpleName());
        intent.putExtra("frozenAccountContent",frozenAccountContent);
        context.startActivity(intent);
    }
}
