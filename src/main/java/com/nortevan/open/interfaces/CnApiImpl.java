/*
 * Abstract base for the SDK calls a game makes. initApplication sets up shared state: it stores
 * the application context and starts Bugly crash reporting when configured. It also forwards
 * activity lifecycle events into the shared GoatActivityLifecycleCallbacks.CREATE tracker, and
 * initialises device info, the HTTP layer and config storage. Network operations go through
 * GoatHttpApi with a GoatIDispatcherWithLoading wrapper. Each success, failure or error is then
 * handed to the caller through GoatIDispatcherManager, in several cases after logging a tracking
 * event through the plugin dispatcher. Many hooks are empty here, and subclasses may override
 * them.
 */
package com.nortevan.open.interfaces;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.nortevan.base.advertising.ChannelInfo;
import com.nortevan.base.cache.ConstData;
import com.nortevan.base.context.ContextManager;
import com.nortevan.base.phone.Device;
import com.nortevan.base.utils.ClickLocker;
import com.nortevan.base.utils.MetaData;
import com.nortevan.base.view.webview.CSWebViewDialogManager;
import com.nortevan.base.view.webview.WebDispatcher;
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
import com.nortevan.network.GoatHttpApi;
import com.nortevan.network.callback.GoatIDispatcherWithLoading;
import com.nortevan.network.storage.ConfigStorage;
import com.nortevan.open.GoatActivityLifecycleCallbacks;
import com.nortevan.open.GoatEnv;
import com.nortevan.plugin.PluginManager;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.HashMap;
import java.util.Map;

public abstract class CnApiImpl implements CnApi, CnApplicationApi {
    /**
     * Region code sent with the phone number in both sendSms and bindPhone.
     */
    private final String cnRegion = "86";

    protected final ClickLocker locker = new ClickLocker(800L);

    @Override
    public void initApplication(Application application, GoatEnv goatEnv, GoatActivityLifecycleCallbacks activityLifecycleCallback) {
        Context context = application.getApplicationContext();
        // Stored in ContextManager before anything else, because the crash reporter setup below
        // reads it back from there.
        ContextManager.setApplicationContext(context);
        String buglyKey = MetaData.getInstance(context).getValue("BUGLY_APP_ID");
        // Crash reporting starts only when BUGLY_APP_ID has a value. Its debug flag is on just for
        // the SANDBOX and FEATURE environments.
        if (!TextUtils.isEmpty(buglyKey)) {
            CrashReport.initCrashReport(ContextManager.getApplicationContext(), buglyKey, goatEnv == GoatEnv.SANDBOX || goatEnv == GoatEnv.FEATURE);
        }

        ChannelInfo.init(context);

        GoatActivityLifecycleCallbacks goatActivityLifecycleCallbacks = GoatActivityLifecycleCallbacks.CREATE;
        // Gives the tracker a context before any activity exists, so its getApplicationContext
        // does not depend on a current activity.
        goatActivityLifecycleCallbacks.setApplicationContext(application.getApplicationContext());

        // The listener registered here is an anonymous wrapper, not CREATE itself. It forwards
        // each event to CREATE and, for created, started and resumed, stores the activity's
        // application context again. Paused events are dropped, which matches CREATE's own empty
        // onActivityPaused.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {
                goatActivityLifecycleCallbacks.onActivityCreated(activity, bundle);
                goatActivityLifecycleCallbacks.setApplicationContext(activity.getApplicationContext());
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
                goatActivityLifecycleCallbacks.onActivityStarted(activity);
                goatActivityLifecycleCallbacks.setApplicationContext(activity.getApplicationContext());
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                goatActivityLifecycleCallbacks.onActivityResumed(activity);
                goatActivityLifecycleCallbacks.setApplicationContext(activity.getApplicationContext());
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
                goatActivityLifecycleCallbacks.onActivityStopped(activity);
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {
                goatActivityLifecycleCallbacks.onActivitySaveInstanceState(activity, bundle);
            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                goatActivityLifecycleCallbacks.onActivityDestroyed(activity);
            }
        });

        Device.init(application);
        GoatHttpApi.setTargetUnion();
        // The HTTP layer gets the environment as goatEnv.toString(), after setTargetUnion has run.
        GoatHttpApi.init(context, goatEnv.toString());

        // The game key is chosen per environment from MetaData and is then used to initialise
        // ConfigStorage.
        String goatKey = MetaData.getInstance(context).getGameKey(goatEnv);
        ConfigStorage.initCfg(context, goatKey);
    }

    @Override
    public void initActivity(final Activity activity, final GoatIDispatcher<None> iDispatcherCallback) {
        // Only records the activity in ContextManager; nothing is passed to the callback here.
        ContextManager.set(activity);
    }

    /**
     * Does nothing here. showCs calls this with a null callback when the web page asks to consume
     * orders, so an override has to accept a null callback.
     */
    @Override
    public void apiConsumeOrders(Activity activity, GoatIDispatcher<None> goatIDispatcher) {

    }

    @Override
    public void gameRole(Activity activity, GoatRole goatRole, HashMap<String, String> params) {
        // Sends the server and role ids and names taken from goatRole. A success is only logged.
        GoatHttpApi.gameRole(activity, goatRole.getGoatServerId(), goatRole.getGoatServerName(), goatRole.getGoatRoleId(), goatRole.getGoatRoleName(), new GoatIDispatcherSuccess<None>() {


            @Override
            public void onSuccess(String msg, None aNone) {
                Log.i(CnApiImpl.class.getSimpleName(), "Game Role success");
            }
        });
    }

    @Override
    public void exitGame(Activity activity, GoatIDispatcher<None> iDispatcherCallback) {
        try {
            // The caller hears of success before the listener's exitGame runs. If either step
            // throws, the exception is printed and the rest is skipped.
            GoatIDispatcherManager.getInstance().onSuccess(iDispatcherCallback,"Exit Game",new None());
            if (GoatIDispatcherManager.getInstance().getGoatListener() != null) {
                GoatIDispatcherManager.getInstance().getGoatListener().exitGame();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setGoatListener(GoatListener goatListener) {
        GoatIDispatcherManager.getInstance().setGoatListener(goatListener);
    }

    /**
     * The lifecycle hooks below do nothing, apart from onResume, onPause, onActivityResult and the
     * false returned by onKeyDown.
     */
    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {
        // Resume and pause both store the activity, so ContextManager points at the activity most
        // recently resumed or paused.
        ContextManager.set(activity);
    }

    @Override
    public void onPause(Activity activity) {
        ContextManager.set(activity);
    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onBackPressed(Activity activity) {

    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration configuration) {

    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Request code, result code and data are handed to the customer service dialog manager;
        // nothing else here reacts to activity results.
        CSWebViewDialogManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(Activity activity, int keyCode, KeyEvent event) {
        // Returning false leaves the key event unconsumed, so the activity's normal handling still
        // runs.
        return false;
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void logout(Activity activity, GoatIDispatcher<None> iGoatCallback) {
        // The caller's callback, wrapped for loading, receives the logout result.
        // ConstData.goatRole is cleared once GoatHttpApi.logout returns, independent of the result
        // passed to the callback.
        GoatHttpApi.logout(activity, new GoatIDispatcherWithLoading<None>(activity, iGoatCallback));
        //clear account
        ConstData.goatRole = null;
    }

    @Override
    public void trackEvent(Context context, String event) {
        // Events go straight to LogManager's sdkLog with the given context.
        LogManager.getInstance().sdkLog(context,event);
    }

    @Override
    public void showCs(final Activity activity, final GoatRole goatRole) {
        // The dialog is built and opened on the UI thread, as Android views require, so showCs may
        // be called from any thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Of the page's requests, only jsAskConsume acts; gtEvent and rechargeResult are
                // ignored.
                WebDispatcher webDispatcher = new WebDispatcher() {


                    @Override
                    public void jsAskConsume(String Json) {
                        CnApiImpl.this.apiConsumeOrders(activity,null);
                    }

                    @Override
                    public void gtEvent(String eventJson) {

                    }

                    @Override
                    public void rechargeResult(String orderId) {

                    }
                };

                CSWebViewDialogManager.getInstance().openCs(activity, goatRole, webDispatcher);

            }
        });

    }

    /**
     * showBBS, the float window, user center, channel and ad hooks below are all empty in this
     * class.
     */
    @Override
    public void showBBS(Activity activity) {

    }

    @Override
    public void showFloatWindow(Activity activity) {

    }

    @Override
    public void dismissFloatWindow(Activity activity) {

    }

    @Override
    public void showUserCenter(Activity activity, GoatRole goatRole) {

    }

    @Override
    public void channelOnConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void channelAttachBaseContext(Application base) {

    }

    @Override
    public void channelOnCreate() {

    }

    @Override
    public void channelOnTerminate() {

    }

    @Override
    public void loadAd(Activity activity, String adid, GoatRole goatRole, GoatAdLoadListener goatAdLoadListener) {

    }

    @Override
    public void showAd(Activity activity, String adid, GoatRole goatRole, GoatAdDisplayListener goatAdDisplayListener) {

    }

    @Override
    public void getUserInfo(final Activity activity, final GoatIDispatcher<GoatUserInfo> iDispatcherCallback) {
        // Requests user info with two empty string arguments. Each outcome is forwarded unchanged
        // to the caller through GoatIDispatcherManager.
        GoatHttpApi.getUserInfo(activity, "", "", new GoatIDispatcherWithLoading<GoatUserInfo>(activity, new GoatIDispatcherCallback<GoatUserInfo>() {
            @Override
            public void onSuccess(String msg, GoatUserInfo userInfo) {
                GoatIDispatcherManager.getInstance().onSuccess(iDispatcherCallback,msg,userInfo);
            }

            @Override
            public void onFailure(int code, String error) {
                GoatIDispatcherManager.getInstance().onFailure(iDispatcherCallback,code,error);
            }

            @Override
            public void onError(Exception e) {
                GoatIDispatcherManager.getInstance().onError(iDispatcherCallback,e);
            }
        }));

    }

    @Override
    public void sendSms(final Activity activity, String phone, final GoatIDispatcher<None> iDispatcherCallback) {
        // Success logs send_sms_success, while both failure and error log send_sms_error, each
        // before the caller is notified. The third argument is passed to GoatHttpApi as an empty
        // string.
        GoatHttpApi.sendSms(activity, cnRegion, phone, "", new GoatIDispatcherWithLoading<None>(activity, new GoatIDispatcherCallback<None>() {
            @Override
            public void onSuccess(String msg, None none) {
                PluginManager.getInstance().getCnPluginIDispatcher().trackEvent(activity, "send_sms_success");
                GoatIDispatcherManager.getInstance().onSuccess(iDispatcherCallback,msg,none);
            }

            @Override
            public void onFailure(int code, String error) {
                PluginManager.getInstance().getCnPluginIDispatcher().trackEvent(activity, "send_sms_error");
                GoatIDispatcherManager.getInstance().onFailure(iDispatcherCallback,code,error);
            }

            @Override
            public void onError(Exception e) {
                PluginManager.getInstance().getCnPluginIDispatcher().trackEvent(activity, "send_sms_error");
                GoatIDispatcherManager.getInstance().onError(iDispatcherCallback,e);
            }
        }));
    }

    @Override
    public void share(Activity activity, Map<String, Object> shareParams) {

    }

    public void setMediaPlatform(String platform) {

    }

    @Override
    public void bindPhone(final Activity activity, final String phone, String code, final GoatIDispatcher<GoatUser> iDispatcherCallback) {
        // On success the tracking event fires first, then the caller gets the user, then the
        // GoatListener, if one is set, gets updateUserInfo with the same user. Failure and error
        // log different events, visitor_bind_failed and visitor_bind_error.
        GoatHttpApi.bindPhone(activity, cnRegion, phone, code, new GoatIDispatcherWithLoading<GoatUser>(activity, new GoatIDispatcherCallback<GoatUser>() {
            @Override
            public void onSuccess(String msg, GoatUser goatUser) {
                PluginManager.getInstance().getCnPluginIDispatcher().trackEvent(activity, "visitor_bind_success");
                GoatIDispatcherManager.getInstance().onSuccess(iDispatcherCallback,msg,goatUser);
                GoatListener goatListener = GoatIDispatcherManager.getInstance().getGoatListener();
                if(goatListener != null){
                    goatListener.updateUserInfo(goatUser);
                }
            }

            @Override
            public void onFailure(int code, String error) {
                PluginManager.getInstance().getCnPluginIDispatcher().trackEvent(activity, "visitor_bind_failed");
                GoatIDispatcherManager.getInstance().onFailure(iDispatcherCallback,code,error);
            }

            @Override
            public void onError(Exception e) {
                PluginManager.getInstance().getCnPluginIDispatcher().trackEvent(activity, "visitor_bind_error");
                GoatIDispatcherManager.getInstance().onError(iDispatcherCallback,e);
            }
        }));
    }

    @Override
    public void frozenAccount(Context context, String tips, GoatIDispatcher<None> goatIDispatcherCallback) {

    }

    @Override
    public void showPlayMustRealNameAuth(Activity activity, GoatIDispatcher<GoatUser> goatIDispatcherCallback) {

    }

    @Override
    public String getPlatform(Context context) {
        // The platform value is read from MetaData for the given context.
        return MetaData.getInstance(context).getPlatform();
    }
}
