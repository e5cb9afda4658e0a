// Stand-in for the Pangolin ad SDK's entry point (an ad service can't run here): it keeps the
// settings it was initialised with, and loads fail until it has an app id.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.util.Log;

public class TTAdSdk {

    static TTAdConfig config;

    public static void init(Context context, TTAdConfig adConfig) {
        config = adConfig;
        Log.d("TTAdSdk", "init appId=" + adConfig.appId + ", appName=" + adConfig.appName + ", debug=" + adConfig.debug);
    }

    public static TTAdManager getAdManager() {
        return new TTAdManager();
    }
}
