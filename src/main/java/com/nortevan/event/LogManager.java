/*
 * Sends analytics events through GoatHttpApi.commonLog as JSON arrays built by a shared LogUtils.
 * The install event is sent once per install: a file-cache flag is checked before each attempt and
 * set only on success, with a small retry budget on failure. sdkLog sends any named event, with
 * optional extra fields, and ignores failures. loginStartUploadHbLogs starts the heartbeat timer
 * only when the manifest metadata enables it.
 */
package com.nortevan.event;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.nortevan.base.cache.Cache;
import com.nortevan.base.utils.HeartBeatCDTManager;
import com.nortevan.base.utils.MetaData;
import com.nortevan.bean.None;
import com.nortevan.interfaces.GoatIDispatcherCallback;
import com.nortevan.network.GoatHttpApi;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;

public class LogManager {
    private static volatile LogManager INSTANCE;
    /**
     * A single shared builder; it holds no state of its own here.
     */
    private static LogUtils utils = new LogUtils();
    /**
     * Static and shared by all install uploads; only uploadInstalls resets it, so overlapping
     * uploads use the same count.
     */
    private static int curRetryTimes = 0;
    /**
     * Caps install attempts at two: the first attempt raises the count to 1 and a failure retries
     * because 1 < 2; the second raises it to 2 and a failure stops because 2 < 2 is false.
     */
    private static final int maxRetryTimes = 2;

    public static final String TAG = "LogManager";

    // 事件日志过滤key值控制器
    @Retention(RetentionPolicy.SOURCE)
    public @interface EventKey {
        /**
         * Used both as the event name sent to the server and as the cache key for the sent flag.
         */
        String INSTALL = "goat_install_log";
    }

    private LogManager() {

    }

    public static LogManager getInstance() {
        if (INSTANCE == null) {
            synchronized (LogManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new LogManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Resets the counter so each call gets a fresh set of attempts.
     */
    public void uploadInstalls(final Context context) {
        curRetryTimes = 0;
        uploadInstallsOnce(context);
    }

    // 单次上报安装日志，失败时重试不重置次数
    private void uploadInstallsOnce(final Context context) {
        // 检查本地是否有标识符log(判断标识符log作用)

        boolean installed = Cache.getInstance().getFileCache(context).readBoolean(EventKey.INSTALL);
        // Once a success has set the flag, later calls, including retries, return here without
        // sending anything.
        if (installed) {
            return;
        }

        // 获取上传实体类
        curRetryTimes += 1;
        // 存储installs log 实体类
        final String logs = utils.generateLogEntityList(context, EventKey.INSTALL, new LogBody(context));
        GoatHttpApi.commonLog(context, logs, new GoatIDispatcherCallback<None>() {

            @Override
            public void onSuccess(String msg, None none) {
                // 上报成功更新标识符
                Cache.getInstance().getFileCache(context).writeBoolean(EventKey.INSTALL, true);
            }

            @Override
            public void onFailure(int code, String message) {
                if (curRetryTimes < maxRetryTimes) {
                    uploadInstallsOnce(context);
                }
            }

            @Override
            public void onError(Exception e) {
                if (curRetryTimes < maxRetryTimes) {
                    uploadInstallsOnce(context);
                }
            }
        });

    }

    /**
     *
     * @param eventName 日志的keyName
     * @param context
     */
    public void sdkLog(Context context, String eventName) {
        sdkLog(context, eventName, null);
    }

    /**
     * 公用重载函数
     *
     * @param hashMap   根据不同业务往value中添加的一些自定义参数
     * @param eventName 日志的keyName
     * @param context
     */
    public void sdkLog(Context context, String eventName, HashMap<String, String> hashMap) {
        // Unlike the install path, this overload does not fill channel or game fields; it merges
        // hashMap entries into the serialized value object.
        final String logs = utils.generateLogEntityList(context, eventName, new LogBody(context), hashMap);
        if (TextUtils.isEmpty(logs)) {
            Log.e(TAG, "上报的eventName不能为空");
            return;
        }
        // Fire-and-forget: failures and errors are neither retried nor logged.
        GoatHttpApi.commonLog(context, logs, new GoatIDispatcherCallback<None>() {

            @Override
            public void onSuccess(String msg, None data) {
                Log.d(TAG, "sdkLog success:" + logs);
            }

            @Override
            public void onFailure(int code, String message) {
            }

            @Override
            public void onError(Exception e) {
            }
        });

    }

    // 账号上报机器心跳日志启动
    public void loginStartUploadHbLogs(Context context) {
        // The comparison ignores case, so "true" and "TRUE" both start the heartbeat timer; any
        // other value leaves it off.
        if (MetaData.getInstance(context).getValue("HB_LOGS_ENABLE").equalsIgnoreCase("true")) {
            HeartBeatCDTManager.getInstance().startCountDownTimer(context);
            Log.v(TAG, "StartUploadHbLogs");
        }
    }
}
