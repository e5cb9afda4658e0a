/*
 * init guards the SDK start with a static flag, so repeat calls return early. get reads the
 * manager straight from the SDK and never checks that flag.
 */
package com.lanveza.pangolinsdk;

import android.content.Context;
import android.util.Log;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * Starts the ad SDK once with the ids in AdConfig and hands out its manager.
 */
public class TTAdManagerHolder {

    private static final String TAG = "PangolinSdk";
    private static final String PREV = "[TTAdManagerHolder] - ";

    /**
     * Set only after TTAdSdk.init returns, so an init that throws leaves it false and a later call
     * tries again.
     */
    private static boolean sInit;

    public static TTAdManager get() {
        return TTAdSdk.getAdManager();
    }

    public static void init(Context context) {
        if (sInit) {
            return;
        }
        TTAdSdk.init(context, new TTAdConfig.Builder()
                .appId(AdConfig.APP_ID)
                .appName(AdConfig.APP_NAME)
                .debug(AdConfig.DEBUG)
                .build());
        sInit = true;
        Log.d(TAG, PREV + "init appId=" + AdConfig.APP_ID);
    }
}
