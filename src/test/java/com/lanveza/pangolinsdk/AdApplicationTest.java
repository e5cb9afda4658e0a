/*
 * Robolectric tests for AdConfig and AdApplication.getMetaData. The first test expects all config
 * values to be in place once the application exists. It also expects a banner load through
 * TTAdManagerHolder to deliver exactly one ad after the main looper runs. The second test edits
 * the package meta-data bundle in place, then calls getMetaData again to check the fallback for a
 * missing company name, how the DEBUG string is read, a boolean flag and trimming.
 */
package com.lanveza.pangolinsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdApplicationTest {

    @Test
    public void startReadsTheManifestAndStartsTheAdSdk() {
        assertEquals("5001121", AdConfig.APP_ID);
        assertEquals("887382965", AdConfig.SPLASH_ID);
        assertEquals("945504305", AdConfig.INTERSTITIAL_ID);
        assertEquals("946990101", AdConfig.NEW_INTERSTITIAL_ID);
        assertEquals("945504306", AdConfig.FULL_SCREEN_ID);
        assertEquals("945504307", AdConfig.REWARD_VIDEO_ID);
        assertEquals("945504308", AdConfig.BANNER_ID);
        assertEquals("945504309", AdConfig.NATIVE_ID);
        assertEquals("umeng", AdConfig.ANALYSIS);
        assertEquals("com.lanveza.pangolinsdk", AdConfig.PACKAGE_NAME);
        assertEquals("bluepr_1", AdConfig.BLUEPR);
        assertEquals("示例网络科技有限公司", AdConfig.COMPANY_NAME);
        assertEquals("2024SR0123456", AdConfig.RUAN_ZHU_NO);
        assertEquals("示例游戏", AdConfig.APP_NAME);
        assertTrue(AdConfig.DEBUG);
        assertFalse(AdConfig.NO_ADS);

        // the SDK answers a load with an ad only when it was started with the app id
        List<TTNativeExpressAd> loaded = new ArrayList<>();
        // Loads straight through the SDK manager with no MainActivity, so any result depends only
        // on the SDK having been started when the application was set up.
        TTAdManagerHolder.get().createAdNative(RuntimeEnvironment.getApplication()).loadBannerExpressAd(
                new AdSlot.Builder().setCodeId(AdConfig.BANNER_ID).build(), new TTAdNative.NativeExpressAdListener() {
                    @Override
                    public void onError(int code, String message) {
                    }

                    @Override
                    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                        loaded.addAll(ads);
                    }
                });
        // Work posted to the main looper runs before the count is checked, so an answer delivered
        // there is included.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, loaded.size());
    }

    @Test
    public void metaDataRules() {
        AdApplication app = (AdApplication) RuntimeEnvironment.getApplication();
        // This is the bundle the package manager serves, so edits here are seen by the next
        // getMetaData without building the app again.
        Bundle metaData = shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;

        // With COMPANY_NAME removed, getMetaData must switch to another name rather than keep the
        // earlier value.
        metaData.remove("COMPANY_NAME");
        // DEBUG is read from a string: release turns it off, while internal-debug-1 further down
        // turns it on, so the rule is not an exact match with debug.
        metaData.putString("DEBUG", "release");
        metaData.putBoolean("NO_ADS", true);
        // Surrounding spaces are trimmed, so "  bp  " is read as bp.
        metaData.putString("BLUEPR", "  bp  ");
        app.getMetaData();
        assertEquals("示例软件公司", AdConfig.COMPANY_NAME);
        assertFalse(AdConfig.DEBUG);
        assertTrue(AdConfig.NO_ADS);
        assertEquals("bp", AdConfig.BLUEPR);

        metaData.putString("DEBUG", "internal-debug-1");
        app.getMetaData();
        assertTrue(AdConfig.DEBUG);
    }
}
