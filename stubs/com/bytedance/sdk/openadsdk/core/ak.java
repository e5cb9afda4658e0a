// Stand-in for the ad SDK's playable ad that the bridge handlers act on; it only logs each action.
package com.bytedance.sdk.openadsdk.core;

import android.util.Log;

public class ak {

    public void i() {
        Log.d("TTAdSdk", "playable ad: open the playable");
    }

    public void j() {
        Log.d("TTAdSdk", "playable ad: play the reward again");
    }
}
