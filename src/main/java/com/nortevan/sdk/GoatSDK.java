/*
 * Acts as the game's single entry point to the SDK: a singleton that implements CnApi and either
 * forwards each call to GoatApi or fans it out to the cn plugin dispatcher and to optional modules
 * found on the classpath. Startup has two phases. initApplication runs only in the main process;
 * it resolves the environment and then sets up the core, the plugin and the optional H5 and ad
 * modules. initActivity then waits for config, may show an agreement dialog, may ask for
 * permissions, and ends in doInitActivity. The retry counter and two SharedPreferences flags carry
 * state across these steps.
 */
package com.nortevan.sdk;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.Toast;

import com.nortevan.base.permission.GoatPermissions;
import com.nortevan.base.permission.OnPermission;
import com.nortevan.base.phone.Device;
import com.nortevan.base.reflection.Clazz;
import com.nortevan.base.utils.MetaData;
import com.nortevan.base.utils.Utils;
import com.nortevan.base.view.webview.AgreementWebViewDialog;
import com.nortevan.bean.Cfg;
import com.nortevan.bean.GoatPay;
import com.nortevan.bean.GoatRole;
import com.nortevan.bean.GoatUser;
import com.nortevan.bean.GoatUserInfo;
import com.nortevan.bean.None;
import com.nortevan.event.LogManager;
import com.nortevan.interfaces.GoatAdDisplayListener;
import com.nortevan.interfaces.GoatAdLoadListener;
import com.nortevan.interfaces.GoatIDispatcher;
import com.nortevan.interfaces.GoatIDispatcherCallback;
import com.nortevan.interfaces.GoatIDispatcherManager;
import com.nortevan.interfaces.GoatIDispatcherSuccess;
import com.nortevan.lib.TTAdSdk.TTAdSdkAPI;
import com.nortevan.lib.TTAdSdk.storage.TTAdStorage;
import com.nortevan.lib.jpush.JPushAPI;
import com.nortevan.lib.topon.TopOnAPI;
import com.nortevan.lib.topon.storage.AdStorage;
import com.nortevan.network.GoatHttpApi;
import com.nortevan.network.storage.AccessUserStorage;
import com.nortevan.network.storage.ConfigStorage;
import com.nortevan.open.GoatActivityLifecycleCallbacks;
import com.nortevan.open.GoatEnv;
import com.nortevan.open.interfaces.CnApi;
import com.nortevan.open.interfaces.GoatListener;
import com.nortevan.plugin.PluginManager;
import com.nortevan.sdk.h5.H5SDKApi;
import com.nortevan.sdk.plugin.PluginCallback;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Most methods are plain pass-throughs to GoatApi.getInstance(). The rest call the plugin
 * dispatcher and then GoatApi in a fixed order, and they reach an optional module only when
 * Clazz.isDependency finds its class and that module's enable check passes.
 */
public class GoatSDK implements CnApi {

    /**
     * Every log line from this class uses this tag, including the config retry and permission
     * messages.
     */
    private static final String TAG = "Middle GSdk";

    /**
     * Created lazily by getInstance; the constructor is private, so there is no other way to
     * create an instance.
     */
    private static GoatSDK INSTANCE;
    /**
     * Counts doInit attempts for the whole process. It is static and reset only in onDestroy, so
     * attempts from an earlier initActivity call count toward the limit.
     */
    private static int curRetryTimes = 0;
    /**
     * Sent with the synthetic permission result that doInitActivity passes to the plugin's
     * onRequestPermissionsResult.
     */
    private final int REQUEST_CODE = 984;
    /**
     * Passed as the type argument of GoatHttpApi.reportRegistrationID in gameRole.
     */
    private final int PUSH_TYPE = 3;
    /**
     * With a 250 ms delay between retries, 16 attempts that find no config add up to about 4
     * seconds (16 × 250 ms). The 17th attempt then goes on without config.
     */
    private static int maxRetryTimes = 16;

    private GoatSDK() {
    }

    /**
     * Double-checked locking: the second null check inside the lock stops two threads that both
     * passed the first check from each creating an instance.
     */
    public static GoatSDK getInstance() {
        if (INSTANCE == null) {
            synchronized (GoatSDK.class) {
                if (INSTANCE == null) {
                    INSTANCE = new GoatSDK();
                }
            }
        }
        return INSTANCE;
    }

    public void initApplication(Application application) {
        initApplication(application, null);
    }

    public void initApplication(Application application, GoatEnv goatEnv) {
        initApplication(application, goatEnv, null);
    }

    @Override
    public void initApplication(Application application, GoatEnv goatEnv, GoatActivityLifecycleCallbacks lifecycleCallbacks) {
        // The package name is used as the main process name. Any process whose name differs is
        // treated as secondary.
        String mainProcessName = application.getPackageName();
        // 非主进程使用独立的 WebView 数据目录
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = Application.getProcessName();
            if (!mainProcessName.equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }
        // Every process other than the main one returns here, so none of the environment, plugin,
        // H5 or ad setup below runs there.
        if (!mainProcessName.equals(Utils.getCurrentProcessName(application.getApplicationContext()))) {  //判断不等于默认进程名称
            Log.d(TAG, application.getPackageName() + "_pushcore_initApplication");
            return;
        }
        // An environment stored in manifest metadata wins over the argument. The argument is used
        // only when the metadata holds none, and it is then written under GOAT_ENV.
        GoatEnv env = MetaData.getInstance(application.getApplicationContext()).getEnv();
        if (env != null) {
            goatEnv = env;
        } else {
            if (goatEnv == null) {
                // With no environment from either source, the method shows a toast and returns
                // early, skipping every init step below.
                Toast.makeText(application.getApplicationContext(), "GoatEnv不能为null", Toast.LENGTH_LONG).show();
                Log.e(TAG, "GoatEnv不能为null");
                return;
            }
            // The numbered steps that follow must keep their order. The plugin dispatcher is set
            // first because step 3 reads it back through getCnPluginIDispatcher(), and so do many
            // later methods.
            MetaData.getInstance(application.getApplicationContext()).setValue("GOAT_ENV", goatEnv.toString());
        }
        // 1. cn plugin
        PluginManager.getInstance().setCnPluginIDispatcher(new PluginCallback());
        // 2. sdk initApplication
        GoatApi.getInstance().initApplication(application, goatEnv, lifecycleCallbacks);
        // 3. cn plugin initApplication
        PluginManager.getInstance().getCnPluginIDispatcher().initApplication(application, goatEnv, lifecycleCallbacks);
        //4.init H5 SDK
        if (Clazz.isDependency("com.nortevan.sdk.h5.H5SDKApi"))
            H5SDKApi.getInstance().initSDK(application.getApplicationContext());

        //5.init Ad sdk
        if (Clazz.isDependency("com.nortevan.lib.topon.TopOnAPI") && TopOnAPI.getInstance().enable(application.getApplicationContext())) {
            // The boolean is true only for SANDBOX or FEATURE; any other environment passes false.
            // The same rule is used for the second ad library below.
            TopOnAPI.getInstance().init(application, goatEnv == GoatEnv.SANDBOX || goatEnv == GoatEnv.FEATURE);
        }
        // The two ad library checks are independent, so both libraries are initialized when both
        // are present and enabled.
        if (Clazz.isDependency("com.nortevan.lib.TTAdSdk.TTAdSdkAPI") && TTAdSdkAPI.getInstance().enable(application.getApplicationContext())) {
            TTAdSdkAPI.getInstance().init(application, goatEnv == GoatEnv.SANDBOX || goatEnv == GoatEnv.FEATURE);
        }
    }

    /**
     * Starts the chain doInit, then alertUserAgreement if needed, then doPermissions, then
     * doInitActivity. The caller's callback reaches GoatApi.initActivity only at the end of that
     * chain.
     */
    @Override
    public void initActivity(Activity activity, GoatIDispatcher<None> mIDispatcherCallback) {
        doInit(activity, mIDispatcherCallback);
    }

    private void doInit(final Activity activity, final GoatIDispatcher<None> mIDispatcherCallback) {
        // The counter is incremented before the check, so the first call sees 1 and the 17th is
        // the first to exceed 16.
        curRetryTimes++;
        // Past the limit, the agreement dialog is skipped and the flow goes straight to the
        // permission step without config.
        if (curRetryTimes > maxRetryTimes) {
            Log.d(TAG, "getCfg=null,curRetryTimes>maxRetryTimes");
            doPermissions(activity, mIDispatcherCallback);
            return;
        }
        // Polled on each attempt until it is non-null. Nothing in this class fills it.
        final Cfg cfg = ConfigStorage.getCfg();
        if (cfg != null) {
            // A value of 0 skips the agreement dialog; any other value shows it, with the terms
            // URL taken from the config.
            if (cfg.getIsShowPrivacy() == 0) {
                doPermissions(activity, mIDispatcherCallback);
                return;
            }
            // The dialog is built through runOnUiThread, so view creation happens on the UI thread
            // even if this attempt ran elsewhere.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    alertUserAgreement(activity, cfg.getAgreementTermsUrl(), mIDispatcherCallback);
                }
            });
        } else {
            Log.d(TAG, "getCfg=null,curRetryTimes=" + curRetryTimes);
            // The Handler is bound to the calling thread's looper. The retry re-enters doInit with
            // the same activity and callback, so the counter rises by one each time.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doInit(activity, mIDispatcherCallback);
                }
            }, 250);
        }
    }

    /**
     * Shows the terms dialog only until the user accepts once. Acceptance is stored as a boolean
     * in the "userAgreementResult" preferences file.
     */
    private void alertUserAgreement(final Activity activity, String agreementTermsUrl, final GoatIDispatcher<None> mIDispatcherCallback) {
        // 拿到 SharedPreferences 实列
        final SharedPreferences sp = activity.getSharedPreferences("userAgreementResult",
                Context.MODE_PRIVATE);
        // 已经同意用户协议
        if (sp.getBoolean("userAgreementResult", false)) {
            // Already accepted on an earlier launch, so the flow continues straight to the
            // permission step.
            doPermissions(activity, mIDispatcherCallback);
            return;
        }
        // Accept continues the init chain. Decline ends the process instead of calling back, so
        // the caller's callback never fires on that path.
        final AgreementWebViewDialog agreementWebViewDialog = new AgreementWebViewDialog(activity, agreementTermsUrl, "同意", "不同意", false, new AgreementWebViewDialog.AlertDialogBtnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void clickPositive() {
                // The permission flow starts before the flag is saved. apply() writes to disk
                // asynchronously, so the flag may not be persisted yet when the next step runs.
                doPermissions(activity, mIDispatcherCallback);
                // 获取编辑器
                SharedPreferences.Editor editor = sp.edit();
                // 存入数据
                editor.putBoolean("userAgreementResult", true);
                // 异步提交数据
                editor.apply();
            }

            @Override
            public void clickNegative() {
                // The listener is the one stored by setGoatListener. If none was set, only the
                // process kill happens.
                GoatListener goatListener = GoatIDispatcherManager.getInstance().getGoatListener();
                if (goatListener != null) {
                    goatListener.exitGame();
                }
                Process.killProcess(Process.myPid());
            }
        });
        // The dialog is shown 250 ms after construction, on a Handler for the current thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                agreementWebViewDialog.show();
            }
        }, 250);
    }

    /**
     * Decides whether to ask for the runtime permissions listed below, then always ends in
     * doInitActivity.
     */
    private void doPermissions(final Activity activity, final GoatIDispatcher<None> iDispatcherCallback) {
        // When the platform string matches one of the three values below, the method passes null
        // permissions. doInitActivity then sends no permission result to the plugin.
        String platform = GoatSDK.getInstance().getPlatform(activity);
        // 这些渠道不申请权限
        if (platform.equals("XiaoMi") || platform.equals("shark") || platform.equals("mmy")) {
            doInitActivity(activity, iDispatcherCallback, null);
            return;
        }
        // 拿到 SharedPreferences 实列
        final SharedPreferences sp = activity.getSharedPreferences("selectedPermissions",
                Context.MODE_PRIVATE);

        // No request is made when the "selectedPermissionsResult" flag is already set, when the
        // device is below API 23 (before runtime permissions), or when all three permissions are
        // already granted. Each of these cases still passes the array on.
        final String[] permissions = new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // 选择过权限、系统低于 M 或已有权限时不再申请
        if (sp.getBoolean("selectedPermissionsResult", false) || Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || GoatPermissions.isHasPermission(activity, permissions)) {
            Log.d(TAG, "hasPermission");
            doInitActivity(activity, iDispatcherCallback, permissions);
            return;
        }
        // The request callbacks call doInitActivity before saving the flag. Once saved, later
        // launches skip the prompt, whatever the user chose.
        GoatPermissions.with(activity).permission(permissions).request(new OnPermission() {
            @Override
            public void hasPermission(List<String> permissionsStatus, boolean isAll) {
                if (isAll) {
                    Log.d(TAG, "GetPermissions hasPermission");
                    doInitActivity(activity, iDispatcherCallback, permissions);
                    saveSelectedPermissionsResult(sp);
                }
            }

            @Override
            public void noPermission(List<String> permissionsStatus, boolean isAll) {
                Log.d(TAG, "GetPermissions noPermission");
                // On denial the init still goes ahead with the same array. doInitActivity checks
                // each permission again, so the plugin sees the real denied states.
                doInitActivity(activity, iDispatcherCallback, permissions);
                saveSelectedPermissionsResult(sp);
            }
        });
    }

    @SuppressLint("NewApi")
    private void saveSelectedPermissionsResult(SharedPreferences sp) {
        // 获取编辑器
        SharedPreferences.Editor editor = sp.edit();
        // 存入数据
        editor.putBoolean("selectedPermissionsResult", true);
        // 异步提交数据
        editor.apply();
    }

    /**
     * The final init step, reached exactly once per completed chain. Its order is: device refresh,
     * install upload, plugin initActivity, GoatApi initActivity, then the permission result and ad
     * positions.
     */
    private void doInitActivity(Activity activity, GoatIDispatcher<None> mIDispatcherCallback, String[] permissions) {
        // 初始化
        // 1. cn plugin
        Device.reInit(activity);
        // Runs only after the agreement and permission steps have finished.
        LogManager.getInstance().uploadInstalls(activity);
        PluginManager.getInstance().getCnPluginIDispatcher().initActivity(activity);
        // 2. sdk initActivity
        GoatApi.getInstance().initActivity(activity, mIDispatcherCallback);

        // Rebuilds grant results from the current state, not from the request callback. For
        // example, if phone state is granted and both storage permissions are denied, it sends
        // [GRANTED, DENIED, DENIED] with request code 984.
        if (permissions != null) {
            int[] grantResults = new int[permissions.length];
            for (int i = 0; i < permissions.length; i++) {
                grantResults[i] = GoatPermissions.isHasPermission(activity, permissions[i]) ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
            }
            PluginManager.getInstance().getCnPluginIDispatcher().onRequestPermissionsResult(activity, REQUEST_CODE, permissions, grantResults);
        }

        // 3. sdk init ad
        if (Clazz.isDependency("com.nortevan.lib.topon.TopOnAPI") && TopOnAPI.getInstance().enable(activity)) {
            // Ad positions are fetched only for ad libraries that are present and enabled, the
            // same checks used in initApplication.
            AdStorage.getAdPositions(activity);
        }
        if (Clazz.isDependency("com.nortevan.lib.TTAdSdk.TTAdSdkAPI") && TTAdSdkAPI.getInstance().enable(activity)) {
            TTAdStorage.getAdPositions(activity);
        }
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {
        GoatApi.getInstance().onSaveInstanceState(activity, outState);
    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        GoatApi.getInstance().onWindowFocusChanged(activity, hasFocus);
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        GoatApi.getInstance().onConfigurationChanged(activity, newConfig);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Real permission results from the activity go to GoatApi only. The plugin gets its result
        // only through the synthetic call in doInitActivity.
        GoatApi.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    @Override
    public void quickLogin(Activity activity, GoatIDispatcher<GoatUser> iDispatcherCallback) {
        // Unlike the other pass-throughs, the caller's dispatcher is wrapped here. Every success,
        // failure and error is routed through GoatIDispatcherManager instead of being handed to
        // GoatApi directly.
        GoatApi.getInstance().quickLogin(activity, new GoatIDispatcherCallback<GoatUser>() {
            @Override
            public void onSuccess(String code, GoatUser user) {
                GoatIDispatcherManager.getInstance().onSuccess(iDispatcherCallback, code, user);
            }

            @Override
            public void onFailure(int code, String msg) {
                GoatIDispatcherManager.getInstance().onFailure(iDispatcherCallback, code, msg);
            }

            @Override
            public void onError(Exception error) {
                GoatIDispatcherManager.getInstance().onError(iDispatcherCallback, error);
            }
        });
    }

    @Override
    public void pay(Activity activity, GoatPay goatPay, GoatIDispatcher<JsonObject> iDispatcherCallback) {
        // The caller's dispatcher is passed through unchanged; pay results are a Gson JsonObject.
        GoatApi.getInstance().pay(activity, goatPay, iDispatcherCallback);
    }

    @Override
    public void apiConsumeOrders(Activity activity, GoatIDispatcher<None> iPaySubDispatcherCallback) {
        GoatApi.getInstance().apiConsumeOrders(activity, iPaySubDispatcherCallback);
    }

    @Override
    public void logout(Activity activity, GoatIDispatcher<None> mIDispatcherCallback) {
        GoatApi.getInstance().logout(activity, mIDispatcherCallback);
    }

    @Override
    public void exitGame(Activity activity, GoatIDispatcher<None> mIDispatcherCallback) {
        GoatApi.getInstance().exitGame(activity, mIDispatcherCallback);
    }

    @Override
    public void gameRole(Activity activity, GoatRole role, HashMap<String, String> attributeMap) {
        // GoatApi gets the role first and the plugin second. The registration report below runs
        // only if the push module is present and enabled.
        GoatApi.getInstance().gameRole(activity, role, attributeMap);
        PluginManager.getInstance().getCnPluginIDispatcher().submitGameRole(activity, role);

        // 上报
        if (Clazz.isDependency("com.nortevan.lib.jpush.JPushAPI") && JPushAPI.getInstance().enable(activity)) {
            // 10003: 进入游戏
            if (role != null && role.getGoatEnterType() == 10003) {
                // Reached only for enter type 10003, the enter-game event named in the comment
                // above; other role events are not reported.
                Log.d(TAG, "report:TYPE_ENTER_GAME");
                // With no stored authorized user, nothing is reported.
                GoatUser mUser = AccessUserStorage.getAuthUser(activity);
                if (mUser != null) {
                    String registrationId = JPushAPI.getInstance().getRegistrationID(activity);
                    // Sends user id, push registration id, PUSH_TYPE 3, and role and server ids.
                    // Only a success handler is given, and it just logs.
                    GoatHttpApi.reportRegistrationID(activity, mUser.getUserId(), registrationId, PUSH_TYPE, role.getGoatRoleId(), role.getGoatServerId(), new GoatIDispatcherSuccess<None>() {
                        @Override
                        public void onSuccess(String msg, None mNone) {
                            Log.d(TAG, "reportRegistrationID success");
                        }
                    });
                }
            }
        }
    }

    @Override
    public void trackEvent(Context context, String evenId) {
        // The plugin sees the event before GoatApi.
        PluginManager.getInstance().getCnPluginIDispatcher().trackEvent(context, evenId);
        GoatApi.getInstance().trackEvent(context, evenId);
    }

    @Override
    public void showChangeAccount(Activity activity, GoatIDispatcher<GoatUser> iDispatcherCallback) {
        GoatApi.getInstance().showChangeAccount(activity, iDispatcherCallback);
    }

    @Override
    public void showPlayMustRealNameAuth(Activity activity, GoatIDispatcher<GoatUser> iDispatcherCallback) {
        GoatApi.getInstance().showPlayMustRealNameAuth(activity, iDispatcherCallback);
    }

    @Override
    public void showFloatWindow(Activity activity) {
        GoatApi.getInstance().showFloatWindow(activity);
    }

    @Override
    public void dismissFloatWindow(Activity activity) {
        GoatApi.getInstance().dismissFloatWindow(activity);
    }

    @Override
    public void showCs(Activity activity, GoatRole goatRole) {
        GoatApi.getInstance().showCs(activity, goatRole);
    }

    @Override
    public void showBBS(Activity activity) {
        GoatApi.getInstance().showBBS(activity);
    }

    @Override
    public void share(Activity activity, Map<String, Object> stringObjectMap) {
        GoatApi.getInstance().share(activity, stringObjectMap);
    }

    @Override
    public void setGoatListener(GoatListener goatListener) {
        // The listener is stored in two places. The dispatcher manager copy is the one read when
        // the user declines the agreement.
        GoatIDispatcherManager.getInstance().setGoatListener(goatListener);
        GoatApi.getInstance().setGoatListener(goatListener);
    }

    @Override
    public void showUserCenter(Activity activity, GoatRole goatRole) {
        GoatApi.getInstance().showUserCenter(activity, goatRole);
    }

    @Override
    public void getUserInfo(Activity activity, GoatIDispatcher<GoatUserInfo> iDispatcherCallback) {
        GoatApi.getInstance().getUserInfo(activity, iDispatcherCallback);
    }

    @Override
    public void sendSms(Activity activity, String phoneNumber, GoatIDispatcher<None> iDispatcherCallback) {
        GoatApi.getInstance().sendSms(activity, phoneNumber, iDispatcherCallback);
    }

    @Override
    public void bindPhone(Activity activity, String phoneNumber, String verifyCode, GoatIDispatcher<GoatUser> iDispatcherCallback) {
        GoatApi.getInstance().bindPhone(activity, phoneNumber, verifyCode, iDispatcherCallback);
    }

    @Override
    public String getPlatform(Context context) {
        // doPermissions calls equals on this result, so its value decides whether the permission
        // prompt is skipped.
        return GoatApi.getInstance().getPlatform(context);
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        GoatApi.getInstance().onCreate(activity, savedInstanceState);
    }

    @Override
    public void onStart(Activity activity) {
        GoatApi.getInstance().onStart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        // On resume and pause the plugin is notified before GoatApi.
        PluginManager.getInstance().getCnPluginIDispatcher().onResume(activity);
        GoatApi.getInstance().onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        PluginManager.getInstance().getCnPluginIDispatcher().onPause(activity);
        GoatApi.getInstance().onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
        GoatApi.getInstance().onStop(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        GoatApi.getInstance().onRestart(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        // Resets both retry values, so the next initActivity in this process gets a fresh
        // 16-attempt config wait.
        curRetryTimes = 0;
        maxRetryTimes = 16;
        // The plugin is destroyed before GoatApi.
        PluginManager.getInstance().getCnPluginIDispatcher().onDestroy(activity);
        GoatApi.getInstance().onDestroy(activity);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        GoatApi.getInstance().onNewIntent(activity, intent);
    }

    @Override
    public void onBackPressed(Activity activity) {
        GoatApi.getInstance().onBackPressed(activity);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // The plugin handles the result before GoatApi.
        PluginManager.getInstance().getCnPluginIDispatcher().onActivityResult(activity, requestCode, resultCode, data);
        GoatApi.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(Activity activity, int keyCode, KeyEvent event) {
        // Only GoatApi's answer is returned; the plugin is not asked.
        return GoatApi.getInstance().onKeyDown(activity, keyCode, event);
    }

    @Override
    public void loadAd(Activity activity, String adPosition, GoatRole role, GoatAdLoadListener goatAdLoadListener) {
        // Each enabled ad library gets the same call and listener. GoatApi is then always called
        // as well, so one listener may be handed to up to three sources.
        if (Clazz.isDependency("com.nortevan.lib.topon.TopOnAPI") && TopOnAPI.getInstance().enable(activity)) {
            TopOnAPI.getInstance().loadAd(activity, adPosition, role, goatAdLoadListener);
        }
        if (Clazz.isDependency("com.nortevan.lib.TTAdSdk.TTAdSdkAPI") && TTAdSdkAPI.getInstance().enable(activity)) {
            TTAdSdkAPI.getInstance().loadAd(activity, adPosition, role, goatAdLoadListener);
        }
        // g广告都调用下
        GoatApi.getInstance().loadAd(activity, adPosition, role, goatAdLoadListener);
    }

    @Override
    public void showAd(Activity activity, String adPosition, GoatRole role, GoatAdDisplayListener goatAdDisplayListener) {
        // Same fan-out as loadAd: each enabled library, then GoatApi unconditionally, all with the
        // same display listener.
        if (Clazz.isDependency("com.nortevan.lib.topon.TopOnAPI") && TopOnAPI.getInstance().enable(activity)) {
            TopOnAPI.getInstance().showAd(activity, adPosition, role, goatAdDisplayListener);
        }
        if (Clazz.isDependency("com.nortevan.lib.TTAdSdk.TTAdSdkAPI") && TTAdSdkAPI.getInstance().enable(activity)) {
            TTAdSdkAPI.getInstance().showAd(activity, adPosition, role, goatAdDisplayListener);
        }
        // g广告都调用下
        GoatApi.getInstance().showAd(activity, adPosition, role, goatAdDisplayListener);
    }

    @Override
    public void frozenAccount(Context context,String safeString, GoatIDispatcher<None> iDispatcherCallback) {
        // The safeString is forwarded unchanged, along with the caller's dispatcher.
        GoatApi.getInstance().frozenAccount(context,safeString,iDispatcherCallback);
    }
}
