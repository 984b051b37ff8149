/*
 * Keeps, as one shared instance, the dispatcher callbacks the host registers for bind, login, pay,
 * real-name and frozen-account results, plus the current payment object, and turns finished SDK
 * flows into calls on them. The bind and real-name handlers read the stored authenticated user,
 * pass it to the matching dispatcher through GoatIDispatcherManager, tell the global GoatListener
 * if one is set, and then run the optional UI action. Login success resets the login and
 * switch-account flags, reports tracking events through the plugin dispatcher, and, when a media
 * platform is set, schedules an order query ten seconds later.
 */
package com.nortevan.sdk.callback;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.nortevan.base.cache.ConstData;
import com.nortevan.base.context.ContextManager;
import com.nortevan.bean.GoatPay;
import com.nortevan.bean.GoatQueryOrderByMedia;
import com.nortevan.bean.GoatUser;
import com.nortevan.bean.None;
import com.nortevan.event.LogManager;
import com.nortevan.interfaces.GoatIDispatcher;
import com.nortevan.interfaces.GoatIDispatcherManager;
import com.nortevan.interfaces.GoatIDispatcherSuccess;
import com.nortevan.network.GoatHttpApi;
import com.nortevan.network.GoatWsApi;
import com.nortevan.network.storage.AccessUserStorage;
import com.nortevan.open.interfaces.GoatListener;
import com.nortevan.plugin.PluginManager;
import com.nortevan.sdk.GoatApi;
import com.nortevan.sdk.lib.floatingview.FloatingView;
import com.nortevan.sdk.utils.AddictionReportCDTManager;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * 类描述  回调方法管理类
 */
public class CallbackManager {

    //------------单例---------------
    private static CallbackManager INSTANCE;

    /**
     * The constructor is private, so the only instance comes from getInstance.
     */
    private CallbackManager() {
    }

    /**
     * Creates the instance lazily with a double check. The lock is taken only while INSTANCE is
     * still null, so later calls return without synchronizing.
     */
    public static CallbackManager getInstance() {
        if (null == INSTANCE) {
            synchronized (CallbackManager.class) {
                if (null == INSTANCE) {
                    INSTANCE = new CallbackManager();
                }
            }
        }
        return INSTANCE;
    }
    //-------------------------------------


    // api bind basic callback
    private GoatIDispatcher<GoatUser> apiBindBasicCallback;

    // api login basic callback
    private GoatIDispatcher<GoatUser> apiLoginBasicCallback;

    // api pay basic callback
    private GoatIDispatcher<JsonObject> apiPayBasicCallback;

    // api real name basic callback
    private GoatIDispatcher<GoatUser> apiRealNameBasicCallback;

    /**
     * Like the login callback, this one has a getter, so code outside this class can read it and
     * dispatch to it.
     */
    private GoatIDispatcher<None> apiFrozenAccountBasicCallback;

    public void setApiBindBasicCallback(GoatIDispatcher<GoatUser> apiBindBasicCallback) {
        this.apiBindBasicCallback = apiBindBasicCallback;
    }

    public void setApiLoginBasicCallback(GoatIDispatcher<GoatUser> apiLoginBasicCallback) {
        this.apiLoginBasicCallback = apiLoginBasicCallback;
    }

    public GoatIDispatcher<GoatUser> getApiLoginBasicCallback() {
        return apiLoginBasicCallback;
    }

    public void setApiPayBasicCallback(GoatIDispatcher<JsonObject> apiPayBasicCallback) {
        this.apiPayBasicCallback = apiPayBasicCallback;
    }

    public void setApiRealNameBasicCallback(GoatIDispatcher<GoatUser> apiRealNameBasicCallback) {
        this.apiRealNameBasicCallback = apiRealNameBasicCallback;
    }

    public GoatIDispatcher<None> getApiFrozenAccountBasicCallback() {
        return apiFrozenAccountBasicCallback;
    }

    public void setApiFrozenAccountBasicCallback(GoatIDispatcher<None> apiFrozenAccountBasicCallback) {
        this.apiFrozenAccountBasicCallback = apiFrozenAccountBasicCallback;
    }


    /**
     * 执行游戏退出的回调
     */
    public void doExitGame(FragmentActivity activity) {
        // The activity is finished first. exitGame is then called only when a global listener is
        // registered; otherwise the exit is silent.
        activity.finish();

        GoatListener goatListener = GoatIDispatcherManager.getInstance().getGoatListener();
        if (null != goatListener) {
            goatListener.exitGame();
        }
    }

    /**
     * Returns the public goatPay field declared at the end of the class. The setter and direct
     * field access share the same value.
     */
    public GoatPay getGoatPay() {
        return goatPay;
    }

    public void setGoatPay(GoatPay goatPay) {
        this.goatPay = goatPay;
    }

    /**
     * 类描述  登录成功处理事件
     */
    public void doLoginSuccess(final Activity activity, final boolean isShowHb, UiActionCallback uiActionCallback) {
        // In switch-account mode the old websocket is closed and the cached role is cleared before
        // the flags reset, so the new account does not start with the previous role.
        if (GoatApi.SWITCH_ACCOUNT_MODE) {
            //切号操作
            GoatWsApi.close();
            ConstData.goatRole = null;
        }
        // From here on the SDK counts as logged in, and switch mode is cleared so that a later
        // plain login skips the reset above.
        GoatApi.IS_LOGIN_STATE = true;
        GoatApi.SWITCH_ACCOUNT_MODE = false;

        // The countdown timer and LogManager's login upload start only when isShowHb is true.
        if (isShowHb) {
            AddictionReportCDTManager.getInstance().startCountDownTimer();
            LogManager.getInstance().loginStartUploadHbLogs(activity);
        }


        GoatWsApi.wsLoginOut(activity);

        // show float view
        FloatingView.get().add();

        // 返回登录用户时的回调
        GoatUser goatUser = AccessUserStorage.getAuthUser(activity);
        // The plugin dispatcher first gets the user id. It gets a register event only for accounts
        // flagged isCreate, then a login event on every call. The user is read from storage, so it
        // must already be saved before this method runs.
        PluginManager.getInstance().getCnPluginIDispatcher().setUniqueId(activity, goatUser.getUserId());
        if (goatUser.isCreate()) {
            PluginManager.getInstance().getCnPluginIDispatcher().trackRegisterEvent(activity, goatUser);
        }
        PluginManager.getInstance().getCnPluginIDispatcher().trackLoginEvent(activity, goatUser);

        // The UI action runs after all tracking calls have been issued.
        if (null != uiActionCallback) {
            uiActionCallback.action();
        }

        // 查询订单
        if (!TextUtils.isEmpty(GoatApi.getMediaPlatform())) {
            // 10秒后
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Runs 10 * 1000 = 10,000 ms after login. It uses ContextManager's current
                    // activity at that moment, not the activity passed in.
                    GoatHttpApi.queryOrderByUser(ContextManager.getActivity(), GoatApi.getMediaPlatform(), new GoatIDispatcherSuccess<JsonObject>() {

                        @Override
                        public void onSuccess(String msg, JsonObject jsonObject) {
                            // A parse failure is logged and leaves the value null, so the method
                            // returns without tracking.
                            GoatQueryOrderByMedia goatQueryOrderByMedia = null;
                            try {
                                goatQueryOrderByMedia = new Gson().fromJson(jsonObject, GoatQueryOrderByMedia.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.e("queryOrderByUser", "查询订单异常");
                            }

                            if (null == goatQueryOrderByMedia) {
                                return;
                            }

                            // 已上报
                            if (goatQueryOrderByMedia.getReportedStatus() == 1) {
                                PluginManager.getInstance().getCnPluginIDispatcher().trackRevenueEvent(ContextManager.getActivity(), goatQueryOrderByMedia, null);
                                Log.d("queryOrderByUser", "上报已完成");
                            }
                        }
                    });
                }
            }, 10 * 1000);
        }
    }

    /**
     * 类描述  实名制成功处理事件
     */
    public void doRealNameSuccess(Activity activity, String msg, UiActionCallback uiActionCallback) {
        // Reads the user as stored after real-name verification. That user goes to the real-name
        // callback and then to the listener's updateUserInfo.
        GoatUser response = AccessUserStorage.getAuthUser(activity);
        GoatIDispatcherManager.getInstance().onSuccess(apiRealNameBasicCallback, msg, response);

        GoatListener goatListener = GoatIDispatcherManager.getInstance().getGoatListener();
        if (null != goatListener) {
            goatListener.updateUserInfo(response);
        }

        if (null != uiActionCallback) {
            uiActionCallback.action();
        }
    }

    /**
     * 类描述  绑定处理事件
     */
    public void doBindSuccess(Activity activity, String msg, UiActionCallback uiActionCallback) {
        // Same sequence as the real-name handler, but the user goes to the bind callback.
        GoatUser response = AccessUserStorage.getAuthUser(activity);
        GoatIDispatcherManager.getInstance().onSuccess(apiBindBasicCallback, msg, response);

        GoatListener goatListener = GoatIDispatcherManager.getInstance().getGoatListener();
        if (null != goatListener) {
            goatListener.updateUserInfo(response);
        }

        if (null != uiActionCallback) {
            uiActionCallback.action();
        }
    }

    // 支付结果
    public void doPayResult(int code, String message, JsonObject data, UiActionCallback uiActionCallback) {
        // Code 0 passes data to onSuccess, code 1 passes the code and message to onFailure, and
        // code 2 wraps the message in an Exception for onError. Any other code, for example 3,
        // matches no case, so neither the dispatcher nor the UI action runs.
        switch (code) {
            case 0:
                GoatIDispatcherManager.getInstance().onSuccess(apiPayBasicCallback, message, data);
                if (null != uiActionCallback) {
                    uiActionCallback.action();
                }
                break;
            case 1:
                GoatIDispatcherManager.getInstance().onFailure(apiPayBasicCallback, code, message);
                if (null != uiActionCallback) {
                    uiActionCallback.action();
                }
                break;
            case 2:
                GoatIDispatcherManager.getInstance().onError(apiPayBasicCallback, new Exception(message));
                if (null != uiActionCallback) {
                    uiActionCallback.action();
                }
                break;
        }

    }

    /**
     * Holds the current payment object; getGoatPay and setGoatPay read and write this same field.
     */
    public GoatPay goatPay;
}
