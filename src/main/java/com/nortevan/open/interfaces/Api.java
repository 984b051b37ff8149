package com.nortevan.open.interfaces;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.nortevan.bean.GoatPay;
import com.nortevan.bean.GoatRole;
import com.nortevan.bean.GoatUser;
import com.nortevan.bean.None;
import com.nortevan.interfaces.GoatIDispatcher;
import com.nortevan.open.GoatActivityLifecycleCallbacks;
import com.nortevan.open.GoatEnv;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Public SDK entry points. Callbacks passed in receive the result of each call.
 */
interface Api {
    /**
     * The listener is shared for the whole app and is used for exit and user-info updates.
     */
    void setGoatListener(GoatListener goatListener);

    /**
     * Must run from Application startup before the other calls, since it sets up context,
     * networking and config.
     */
    void initApplication(Application application, GoatEnv goatEnv, GoatActivityLifecycleCallbacks activityLifecycleCallbacks);

    /**
     * 登录
     */
    void quickLogin(Activity activity, GoatIDispatcher<GoatUser> iDispatcherCallback);
    /**
     * 支付
     *
     * @param activity          上下文
     * @param goatPay           支付参数
     * @param iDispatcherCallback 支付结果回调
     */
    void pay(Activity activity, GoatPay goatPay, GoatIDispatcher<JsonObject> iDispatcherCallback);

    /**
     * 注销账户
     * @param activity
     * @param goatIDispatcher 注销回调
     */
    void logout(Activity activity, GoatIDispatcher<None> goatIDispatcher);

    /**
     * 事件上报
     */
    void trackEvent(Context context, String event);


    /**
     * 处理待消耗订单
     *
     * @param activity
     */
    void apiConsumeOrders(Activity activity, GoatIDispatcher<None> goatIDispatcher);

    /**
     * 退出游戏
     *
     * @param activity   上下文
     * @param iDispatcherCallback 退出回调
     */
    void exitGame(Activity activity, GoatIDispatcher<None> iDispatcherCallback);

    /**
     * 上报游戏角色信息
     *
     * @param goatRole 游戏角色
     * @param params 附加参数
     */
    void gameRole(Activity activity, GoatRole goatRole, HashMap<String, String> params);

    /**
     * 展示悬浮窗
     *
     * @param activity 上下文
     */
    void showFloatWindow(Activity activity);

    /**
     * 关闭悬浮窗
     *
     * @param activity 上下文
     */
    void dismissFloatWindow(Activity activity);

    /**
     * shareParams keys depend on the channel implementation.
     */
    void share(Activity activity, Map<String, Object> shareParams);

    /**
     * Opens the customer service page for the given role on the UI thread.
     */
    void showCs(Activity activity, GoatRole goatRole);
}
