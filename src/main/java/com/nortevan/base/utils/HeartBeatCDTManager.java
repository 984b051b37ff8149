/*
 * Sends heartbeat logs to the server in a one-minute cycle from a process-wide singleton.
 * startCountDownTimer stores the context, stops any existing timer and uploads at once. Each
 * successful upload creates or resets a countdown whose onFinish uploads again, so the loop
 * continues only while uploads succeed. The failure and error callbacks do nothing, so after one
 * failed upload the cycle stops until startCountDownTimer is called again. The payload is rebuilt
 * for every upload from device data, manifest meta-data and the role in ConstData.
 */
package com.nortevan.base.utils;

import android.content.Context;
import android.util.Log;

import com.nortevan.base.cache.ConstData;
import com.nortevan.base.phone.Device;
import com.nortevan.base.utils.countdowntimer.CountDownTimerSupport;
import com.nortevan.base.utils.countdowntimer.OnCountDownTimerListener;
import com.nortevan.interfaces.GoatIDispatcherCallback;
import com.nortevan.network.GoatHttpApi;
import com.nortevan.network.request.HeartbeatLogValue;
import com.nortevan.network.storage.AccessUserStorage;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class HeartBeatCDTManager implements OnCountDownTimerListener {
    private static final String TAG = "HeartBeatCDTManager";

    private static HeartBeatCDTManager INSTANCE;
    /**
     * Kept so that uploads triggered later by the timer can build the payload and make the
     * request. Each startCountDownTimer call replaces it.
     */
    private Context context;

    /**
     * Serves as both the total time and the interval of the countdown: 1 * 60 * 1000 = 60000 ms.
     */
    private final int minute = 1;

    private CountDownTimerSupport mCDTimer;

    private HeartBeatCDTManager() {
    }

    public static HeartBeatCDTManager getInstance() {
        if (INSTANCE == null) {
            synchronized (HeartBeatCDTManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new HeartBeatCDTManager();
                }
            }
        }
        return INSTANCE;
    }

    public void startCountDownTimer(Context context) {
        this.context = context;
        // Drops any existing timer first, so a restart does not leave an old countdown running
        // beside the new cycle.
        stop();
        uploadHbLogs();
    }

    /**
     * Does nothing when no timer exists, for example before the first upload has succeeded or
     * after stop.
     */
    public void pause() {
        if (mCDTimer != null) {
            mCDTimer.pause();
        }
    }

    public void resume() {
        if (mCDTimer != null) {
            mCDTimer.resume();
        }
    }

    public void stop() {
        if (mCDTimer != null) {
            mCDTimer.stop();
            // Clearing the field makes the next successful upload build a fresh timer instead of
            // resetting this stopped one.
            mCDTimer = null;
        }
    }

    private void uploadHbLogs() {
        GoatHttpApi.uploadHeartbeatLogs(context, generateHeartbeatData(context), new GoatIDispatcherCallback<JsonObject>() {
            @Override
            public void onSuccess(String message, JsonObject data) {
                // The first success creates the timer and registers this manager as its listener.
                // Later successes reuse the timer, resetting it before it starts again.
                if (mCDTimer == null) {
                    mCDTimer = new CountDownTimerSupport(minute * 60 * 1000, minute * 60 * 1000);
                    mCDTimer.setOnCountDownTimerListener(HeartBeatCDTManager.this);
                } else {
                    mCDTimer.reset();
                }
                mCDTimer.start();
            }

            @Override
            public void onFailure(int errCode, String message) {
            }

            @Override
            public void onError(Exception e) {
            }
        });
    }

    @Override
    public void onTick(long millisUntilFinished) {
        Log.d(TAG, "OnTick : " + millisUntilFinished / 1000 + "s");
    }

    @Override
    public void onFinish() {
        Log.d(TAG, "OnFinish");
        // Countdown expiry triggers the next upload, which closes the loop. The next countdown
        // starts only when that upload succeeds.
        uploadHbLogs();
    }

    @Override
    public void onCancel() {
        Log.d(TAG, "OnCancel");
    }

    /**
     * Fills a HeartbeatLogValue with device, app and environment fields. The role fields are set
     * only when ConstData.goatRole is non-null. The registration type also needs a stored auth
     * user. MetaData.getValue returns "" for a missing key, so the env lookup never passes null to
     * toLowerCase.
     */
    private String generateHeartbeatData(Context context) {
        HeartbeatLogValue value = new HeartbeatLogValue(context);
        value.setAdjustId(MetaData.getInstance(context).getValue("ADJUST_TOKEN"));
        // 时区
        value.setTimezone(Device.getTimeZone());
        // 当前app的版本号
        value.setAppVersionCode(String.valueOf(Device.getVersionCode(context)));
        // 包名
        value.setPackageName(context.getPackageName());
        // 设备分辨率
        value.setReal_ratio(Device.get(11));
        // 手机可视区分辨率
        value.setView_ratio(Device.getVisibleResolution(context));
        // 制造商
        value.setMANUFACTURER(Device.get(12));
        // 品牌
        value.setPhone_brand(Device.get(13));
        // 当前联网状态
        value.setNet_type(Device.getNetworkType(context));
        // 运营商信息
        value.setNet_op(Device.get(14));
        // CPU型号
        value.setCpu_model(Device.get(15));
        // CPU核心数
        value.setCpu_core(Device.get(16));
        // CPU频率
        value.setCpu_hz(Device.get(17));
        // 内存总量
        value.setRam(Device.get(18));
        // 是否是鸿蒙系统
        value.setIs_harmony(Device.get(19));

        // 用户角色数据
        if (ConstData.goatRole != null) {
            // 用户注册方式
            if (AccessUserStorage.exist(context)) {
                value.setReg_type(AccessUserStorage.getAuthUser(context).getSourceType());
            }
            // 服务器ID
            value.setServerId(ConstData.goatRole.getGoatServerId());
            // 服务器名称
            value.setServerName(ConstData.goatRole.getGoatServerName());
            // 角色ID
            value.setRoleId(ConstData.goatRole.getGoatRoleId());
            // 角色名称
            value.setRoleName(ConstData.goatRole.getGoatRoleName());
            // 角色等级
            value.setR_level(ConstData.goatRole.getGoatRoleLevel());
            // VIP等级
            value.setVip_level(ConstData.goatRole.getGoatVipLevel());
        }

        // 最后一次开机时间
        value.setLast_open_phone_ts(Device.get(20));
        // 设备剩余电量
        value.setBattery(Device.getBattery(context));
        // 系统剩余内存
        value.setSys_free_ram(Device.getAvailMemory(context));
        // app占用内存
        value.setApp_use_ram(Device.getAppUseRam(context));
        // 环境
        value.setEnv(MetaData.getInstance(context).getValue(MetaData.MetaDataKey.GOAT_ENV).toLowerCase());

        // Gson turns the object into a JSON object, which is then wrapped in a one-element array.
        // The upload body therefore has the form "[{...}]".
        JsonObject jsonObject = new Gson().toJsonTree(value).getAsJsonObject();

        JsonArray jsonArray = new JsonArray();
        jsonArray.add(jsonObject);

        return jsonArray.toString();
    }
}
