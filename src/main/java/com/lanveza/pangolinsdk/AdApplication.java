/*
 * Application subclass that installs MultiDex. On creation it copies the manifest meta-data into
 * the static AdConfig fields, initialises the ad SDK holder, and stores the application context in
 * a static field. getMetaData reads most string keys through getMetaStringData, which trims them,
 * and it logs the ad ids it found. AdConfig is already filled when TTAdManagerHolder.init runs,
 * and getAppContext returns null until init has returned.
 */
package com.lanveza.pangolinsdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

public class AdApplication extends MultiDexApplication {

    private final String TAG = "PangolinSdk";
    private final String PREV = "[AdApplication] - ";
    /**
     * This is static and is set only at the end of onCreate, so it stays null before then.
     */
    public static Context context;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before the SDK holder is initialised, so every AdConfig value is in place when init
        // is called.
        getMetaData();
        // 初始化穿山甲SDK
        TTAdManagerHolder.init(this);
        context = getApplicationContext();
    }

    public void getMetaData() {
        ApplicationInfo info = null;
        try {
            // GET_META_DATA is needed, or info.metaData is not filled in.
            info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            final Bundle metaData = info.metaData;
            AdConfig.APP_ID = getMetaStringData(metaData, "APP_ID", null); // 穿山甲的应用id
            AdConfig.SPLASH_ID = getMetaStringData(metaData, "SPLASH_ID", null); // 开屏广告id
            AdConfig.INTERSTITIAL_ID = getMetaStringData(metaData, "INTERSTITIAL_ID", null); // 插屏广告id
            AdConfig.NEW_INTERSTITIAL_ID = getMetaStringData(metaData, "NEW_INTERSTITIAL_ID", null); // 新版插屏广告id
            AdConfig.FULL_SCREEN_ID = getMetaStringData(metaData, "FULLSCREEN_ID", null); // 全屏视频广告id
            AdConfig.REWARD_VIDEO_ID = getMetaStringData(metaData, "REWARD_VIDEO_ID", null); // 激励视频id
            AdConfig.BANNER_ID = getMetaStringData(metaData, "BANNER_ID", null); // banner广告id
            AdConfig.NATIVE_ID = getMetaStringData(metaData, "NATIVE_ID", null); // 原生广告id
            AdConfig.ANALYSIS = getMetaStringData(metaData, "ANALYSIS", null);
            AdConfig.PACKAGE_NAME = getMetaStringData(metaData, "PACKAGE_NAME", null);
            AdConfig.BLUEPR = getMetaStringData(metaData, "BLUEPR", null);
            // Unlike the keys above, this value is not trimmed. It falls back to the built-in
            // company name when the key is absent.
            AdConfig.COMPANY_NAME = metaData.getString("COMPANY_NAME","示例软件公司");
            AdConfig.RUAN_ZHU_NO = metaData.getString("RUANZHU_NO", null);
            AdConfig.APP_NAME = getAppName();
            final String debug = getMetaStringData(metaData, "DEBUG", null);
            //如果包含debug、内部测试版
            AdConfig.DEBUG = null != debug && !debug.isEmpty() && debug.contains("debug");
            // Bundle.getBoolean needs a boolean-typed meta-data value. A string "true" yields the
            // default false.
            AdConfig.NO_ADS = metaData.getBoolean("NO_ADS", false);
            Log.d(TAG, PREV + "APP_ID=" + AdConfig.APP_ID
                    + ",SPLASH_ID=" + AdConfig.SPLASH_ID
                    + ",INTERSTITIAL_ID=" + AdConfig.INTERSTITIAL_ID
                    + ",NEW_INTERSTITIAL_ID=" + AdConfig.NEW_INTERSTITIAL_ID
                    + ",FULL_SCREEN_ID=" + AdConfig.FULL_SCREEN_ID
                    + ",REWARD_VIDEO_ID=" + AdConfig.REWARD_VIDEO_ID
                    + ",BANNER_ID=" + AdConfig.BANNER_ID
                    + ",NATIVE_ID=" + AdConfig.NATIVE_ID
                    + ",NO_ADS=" + AdConfig.NO_ADS);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads a string meta-data value and trims it. For example, " 123 " becomes "123". A missing
     * key returns defaultValue, and a null passes through unchanged.
     */
    public String getMetaStringData(Bundle meta, String key, String defaultValue) {
        final String data = meta.getString(key, defaultValue);
        return data != null ? data.trim() : data;
    }

    /**
     * Returns the label the package manager reports for this application, as text.
     */
    public String getAppName() {
        return getPackageManager().getApplicationLabel(getApplicationInfo()).toString();
    }

    public static Context getAppContext() {
        return context;
    }
}
