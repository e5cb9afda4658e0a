/*
 * Process-wide mutable holder for the ad ids and app settings. AdApplication.getMetaData fills it
 * from the manifest meta-data at startup. Until then the strings are null and the flags are false.
 */
package com.lanveza.pangolinsdk;

public class AdConfig {

    /**
     * Any class can reassign these public static fields at any time.
     */
    public static String APP_ID;
    public static String SPLASH_ID;
    public static String INTERSTITIAL_ID;
    public static String NEW_INTERSTITIAL_ID; // 新版插屏id
    public static String FULL_SCREEN_ID;
    public static String REWARD_VIDEO_ID;
    public static String BANNER_ID;
    public static String NATIVE_ID;
    public static boolean DEBUG; // 是否是测试包，不配置则默认不是测试包
    public static boolean NO_ADS; // 是否免除广告，默认为false
    public static String ANALYSIS;
    public static String PACKAGE_NAME;
    public static String BLUEPR;
    public static String COMPANY_NAME;
    public static String RUAN_ZHU_NO;
    public static String APP_NAME;
}
