/*
 * Checks at runtime whether a class with a given fully qualified name can be loaded through the
 * current thread's context class loader. It also keeps a catalogue of such names for optional
 * plugins, SDKs and libraries. Callers pass a Name constant to isDependency to learn whether that
 * integration is packaged with the app.
 */
package com.nortevan.base.reflection;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Clazz {

    /**
     * 判断是否集成此库
     *
     * @param clsName 依赖库类名
     * @return 依赖库是否集成
     */
    public static boolean isDependency(String clsName) {
        boolean isExist;
        try {
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            // A class counts as present when loadClass returns. Only ClassNotFoundException maps
            // to false, so any other exception from the loader reaches the caller.
            loader.loadClass(clsName);
            isExist = true;
        } catch (ClassNotFoundException e) {
            isExist = false;
        }
        return isExist;
    }

    /**
     * Source retention keeps this annotation out of the class files. Its fields are implicitly
     * public static final String constants, so they work as ordinary values.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Name {
        String PLUGIN_GISM = "com.nortevan.plugin.gism.GoatGism";
        String PLUGIN_TRACKING = "com.nortevan.plugin.tracking.GoatTracking";
        String PLUGIN_BAIDU = "com.nortevan.plugin.baidu.GoatBaidu";
        String PLUGIN_GDT = "com.nortevan.plugin.gdt.GoatGDT";
        String PLUGIN_KUAI_SHOU = "com.nortevan.plugin.kuaishou.GoatKuaiShou";
        String PLUGIN_BYTEDANCE = "com.nortevan.plugin.bytedance.GoatByteDance";

        String SDK_MMY = "com.nortevan.sdk.mmy.MMYSDKApi";
        String SDK_IPAYNOW = "com.nortevan.sdk.ipaynow.GoatIPayNow";
        String SDK_TAPTAP = "com.nortevan.sdk.taptap.TapTapSDKApi";
        String SDK_H5 = "com.nortevan.sdk.h5.H5SDKApi";

        String MDID_SDK_1_0_13 = "com.bun.miitmdid.core.JLibrary";
        String MDID_SDK_HELPER = "com.bun.miitmdid.core.MdidSdkHelper";

        String JAR_CHANNEL_READER = "com.tencent.vasdolly.helper.ChannelReaderUtil";

        String LIB_JPUSH = "com.nortevan.lib.jpush.JPushAPI";
        String LIB_TTAD = "com.nortevan.lib.TTAdSdk.TTAdSdkAPI";
        String LIB_TOPON = "com.nortevan.lib.topon.TopOnAPI";

        String AAR_HUMESDK = "com.bytedance.hume.readapk.HumeSDK";
    }

}
