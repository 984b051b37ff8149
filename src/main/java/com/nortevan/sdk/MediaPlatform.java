package com.nortevan.sdk;

/**
 * 上游联盟平台： 优量汇（广点通） / 百青藤 / uc / 穿山甲 / 快手 / 百度
 */
public interface MediaPlatform {
    /**
     * 广点通
     */
    String PLATFORM_GDT = "gdt";
    /**
     * 百青藤
     */
    String PLATFORM_CLOUD = "cloud";
    /**
     * uc
     */
    String PLATFORM_UC = "uc";
    /**
     * 穿山甲
     */
    String PLATFORM_TOUTIAO = "toutiao";
    /**
     * 快手
     */
    String PLATFORM_KUAISHOU = "kuaishou";
    /**
     * 百度
     */
    String PLATFORM_BAIDU = "baidu";
}
