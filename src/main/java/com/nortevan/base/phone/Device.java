/*
 * Gathers app, device and hardware facts into a map keyed by small numbers. A few on-demand
 * readers cover values that change over time: battery, network, free memory and heap use. collect
 * builds a fresh map from system services, build constants, a sysfs file and reflection, then
 * swaps it in whole; get only reads whichever map is current. Running collect again once
 * permissions are granted lets gated values such as the IMEI be filled in.
 */
package com.nortevan.base.phone;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.nortevan.base.cache.Cache;
import com.nortevan.base.cache.SharePreferenceOperator;
import com.nortevan.base.permission.GoatPermissions;
import com.nortevan.base.utils.SizeFormat;

import java.io.BufferedReader;
import java.io.FileReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

/**
 * 设备信息。init 时采集一次，权限申请结束后 reInit 再采集一次；get(int) 按编号取值，取不到时为 ""。
 * 编号：1 应用版本名，2 语言，3 ANDROID_ID，4 广告 ID，5 设备 ID，6 IP，7 OAID，8 IMEI，9 序列号，
 * 11 屏幕真实分辨率，12 制造商，13 品牌，14 运营商，15 CPU 型号，16 CPU 核心数，17 CPU 最高频率(kHz)，
 * 18 内存总量，19 是否鸿蒙，20 最后一次开机时间(秒)。
 * 广告 ID 需要 Google Play 服务、OAID 需要移动安全联盟 SDK，均未集成，所以 4 和 7 为 ""。
 */
public class Device {
    /**
     * Key in the Cache file under which the fallback device id is stored.
     */
    private static final String DEVICE_ID = "goat_device_id";

    /**
     * The map is replaced whole, never changed in place, and the field is volatile, so a reader
     * sees either the old map or the complete new one.
     */
    private static volatile Map<Integer, String> values = new HashMap<>();

    public static void init(Application application) {
        collect(application);
    }

    public static void reInit(Activity activity) {
        collect(activity);
    }

    /**
     * Before init, for any number collect does not put, or for a value stored as null, this
     * returns "".
     */
    public static String get(int key) {
        String value = values.get(key);
        return value == null ? "" : value;
    }

    private static void collect(Context context) {
        Map<Integer, String> map = new HashMap<>();
        // This may be null or empty; getDeviceId then falls back to a stored random id.
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        map.put(1, getVersionName(context));
        map.put(2, Locale.getDefault().getLanguage());
        map.put(3, androidId);
        // This is ANDROID_ID itself whenever that is present, so keys 3 and 5 are then equal.
        map.put(5, getDeviceId(context, androidId));
        map.put(6, getIp());
        map.put(8, getImei(context, telephonyManager));
        // Build.SERIAL reads as Build.UNKNOWN when the app may not see it, and that is turned into
        // "".
        map.put(9, Build.UNKNOWN.equals(Build.SERIAL) ? "" : Build.SERIAL);
        map.put(11, getRealResolution(context));
        map.put(12, Build.MANUFACTURER);
        map.put(13, Build.BRAND);
        map.put(14, telephonyManager == null ? "" : telephonyManager.getNetworkOperatorName());
        // Build.SOC_MODEL exists only from API 31. Older systems report Build.HARDWARE instead.
        map.put(15, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? Build.SOC_MODEL : Build.HARDWARE);
        map.put(16, String.valueOf(Runtime.getRuntime().availableProcessors()));
        map.put(17, readLine("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"));
        map.put(18, SizeFormat.format(getMemoryInfo(context).totalMem));
        map.put(19, String.valueOf(isHarmony()));
        // Boot time in epoch seconds is now minus time since boot. For example, now 9,000,000 ms
        // with 3,000,000 ms since boot gives 6000.
        map.put(20, String.valueOf((System.currentTimeMillis() - SystemClock.elapsedRealtime()) / 1000));
        values = map;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // Returns 0 when the package info cannot be read.
        return info == null ? 0 : info.versionCode;
    }

    /**
     * 时区 ID，如 Asia/Shanghai
     */
    public static String getTimeZone() {
        return TimeZone.getDefault().getID();
    }

    /**
     * 应用可用的显示区域（不含系统栏）
     */
    public static String getVisibleResolution(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }

    /**
     * WIFI、MOBILE 等；无网络时为 ""
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info == null || !info.isConnected() ? "" : info.getTypeName();
    }

    /**
     * 剩余电量百分比
     */
    public static String getBattery(Context context) {
        BatteryManager manager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        // BATTERY_PROPERTY_CAPACITY is the charge as a percentage.
        return manager == null ? "" : String.valueOf(manager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY));
    }

    public static String getAvailMemory(Context context) {
        // This is the memory available to the whole system, not just to this app.
        return SizeFormat.format(getMemoryInfo(context).availMem);
    }

    /**
     * 本应用 Java 堆已用的内存
     */
    public static String getAppUseRam(Context context) {
        Runtime runtime = Runtime.getRuntime();
        // totalMemory minus freeMemory is the heap this VM has filled. For example, 64 MB reserved
        // with 20 MB free gives 44 MB.
        return SizeFormat.format(runtime.totalMemory() - runtime.freeMemory());
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    private static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    /**
     * 优先用 ANDROID_ID；取不到时生成一个随机 ID 存入缓存，之后一直使用它
     */
    private static String getDeviceId(Context context, String androidId) {
        // A null or empty ANDROID_ID falls through to the cached id.
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        SharePreferenceOperator cache = Cache.getInstance().getFileCache(context);
        String deviceId = cache.readString(DEVICE_ID);
        if (TextUtils.isEmpty(deviceId)) {
            // A UUID has 36 characters including four dashes, so the stored id is 32 hex
            // characters.
            deviceId = UUID.randomUUID().toString().replace("-", "");
            // The write commits before returning, so later calls and later launches read back this
            // same id.
            cache.writeString(DEVICE_ID, deviceId);
        }
        return deviceId;
    }

    /**
     * 第一个非回环的 IPv4 地址
     */
    private static String getIp() {
        try {
            // Interfaces and addresses are taken in the order the system lists them. With several
            // networks, the result is whichever qualifying address comes first.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // No network interface is readable.
        }
        return "";
    }

    /**
     * 需要 READ_PHONE_STATE；Android 10 起普通应用不能再读取 IMEI
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    private static String getImei(Context context, TelephonyManager telephonyManager) {
        // Any of the three conditions returns "" without calling the telephony service. The catch
        // below still covers a SecurityException from the call itself.
        if (telephonyManager == null || Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                || !GoatPermissions.isHasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            return "";
        }
        try {
            return telephonyManager.getDeviceId();
        } catch (SecurityException e) {
            return "";
        }
    }

    private static String getRealResolution(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(metrics);
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }

    private static ActivityManager.MemoryInfo getMemoryInfo(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info;
    }

    private static String readLine(String path) {
        // Only the first line is read, trimmed. A missing or unreadable file gives "", and
        // try-with-resources closes the reader either way.
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            String line = reader.readLine();
            return line == null ? "" : line.trim();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 鸿蒙系统的 com.huawei.system.BuildEx.getOsBrand() 返回 "harmony"
     */
    private static boolean isHarmony() {
        try {
            // Where the class or method is absent, the reflection throws and the catch returns
            // false.
            Class<?> buildEx = Class.forName("com.huawei.system.BuildEx");
            return "harmony".equalsIgnoreCase(String.valueOf(buildEx.getMethod("getOsBrand").invoke(null)));
        } catch (Exception e) {
            return false;
        }
    }
}
