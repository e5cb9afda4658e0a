/*
 * Hosts the Unity player and owns one instance of each ad wrapper, creating them and starting
 * every load in onCreate. The activity stores itself in the static mContext, which the ad classes
 * and all static methods use, so none of them may run before onCreate. Static methods route calls
 * to those instances, pick among the three interstitial types with a shared cooldown, and provide
 * dialog and unit-conversion helpers.
 */
package com.lanveza.pangolinsdk;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.unity3d.player.UnityPlayerActivity;

public class MainActivity extends UnityPlayerActivity {

    private static String TAG = "PangolinSdk";

    /**
     * Assigned in onCreate; only isLandscape checks it for null.
     */
    public static MainActivity mContext;
    /**
     * Full-size layout placed over the Unity player view.
     */
    public static LinearLayout mContainer;

    private InterstitialExpressAd interstitialAd;
    private FullScreenVideoAd newInterstitialAd;
    private FullScreenVideoAd fullScreenVideoAd;


    private RewardVideoAd rewardVideoAd;
    public BannerAd bannerAd;
    public NativeExpressAd nativeAd;

    public static String getAnalysis() { return AdConfig.ANALYSIS; }
    public static String getPredefinedPackageName() { return AdConfig.PACKAGE_NAME; }
    public static String getPredefinedBluepr() { return AdConfig.BLUEPR; }
    public static boolean isNoAds() { return AdConfig.NO_ADS; }
    /**
     * Always returns 0, whatever the interstitials' readiness.
     */
    public static int isInterReady() { return 0; }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before init because every ad constructor reads mContext.
        mContext = this;
        init();

        mContainer = new LinearLayout(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mContainer.setLayoutParams(layoutParams);
        // mUnityPlayer comes from UnityPlayerActivity.
        mUnityPlayer.addView(mContainer);
    }

    private void init(){
        interstitialAd = new InterstitialExpressAd();
        newInterstitialAd = new FullScreenVideoAd(FullScreenVideoAd.FullScreenType.NEW_INTERSTITIAL);
        fullScreenVideoAd = new FullScreenVideoAd(FullScreenVideoAd.FullScreenType.FULL_SCREEN);

        rewardVideoAd = new RewardVideoAd();
        bannerAd = new BannerAd();
        nativeAd = new NativeExpressAd();

        interstitialAd.loadExpressAd();
        newInterstitialAd.loadAd();
        fullScreenVideoAd.loadAd();

        rewardVideoAd.loadAd();
        bannerAd.loadAd();
        nativeAd.loadAd();

    }

    /**
     * Shared by both full-screen types; starting at 0 lets the first show pass the cooldown.
     */
    private static long lastFullScreenTime = 0;
    public static void loadInterstitialAd() {
        mContext.interstitialAd.loadExpressAd();
        mContext.fullScreenVideoAd.loadAd();
        mContext.newInterstitialAd.loadAd();
    }

    /**
     * Tries the full-screen video, then the new interstitial, each only if ready and more than 120
     * s after the last full-screen show; otherwise it falls back to the express interstitial,
     * which has no cooldown. Example: last show at 0 s and a call at 90 s gives 90 > 120 false, so
     * the express one is used; at 121 s with the video ready, the video plays.
     */
    public static void showInterstitialAd() {
        if (mContext.fullScreenVideoAd.isAdReady() && (System.currentTimeMillis() - lastFullScreenTime)/1000f > 120) {
            mContext.fullScreenVideoAd.showAd();
            lastFullScreenTime = System.currentTimeMillis();
        }
        else if (mContext.newInterstitialAd.isAdReady() && (System.currentTimeMillis() - lastFullScreenTime)/1000f > 120) {
            mContext.newInterstitialAd.showAd();
            lastFullScreenTime = System.currentTimeMillis();
        } else {
            mContext.interstitialAd.showAd();
        }
    }
    public static void initSdk(String duration, String port, String post, String shareUrl, String loginUrl) {

    }
    public static void initInterAd() {

    }
    public static void loadVideo() {
        mContext.rewardVideoAd.loadAd();
    }
    public static void playVideo() {
        mContext.rewardVideoAd.showAd();
    }
    public static void showBanner(final int position) {
        mContext.bannerAd.showAd(position);
    }

    public static void closeBanner() {
        mContext.bannerAd.closeAd();
    }

    public static int isBigNativeAdReady() {
        // Readiness as 1 or 0.
        return mContext.nativeAd.isAdReady()?1:0;
    }

    public static void loadBigNativeAd() {
        mContext.nativeAd.loadAd();
    }

    /**
     * x and y are ignored; it loads like the no-argument overload.
     */
    public static void loadBigNativeAd(int x, int y) {
        mContext.nativeAd.loadAd();
    }

    public static void showBigNativeAd(final int position) {
       mContext.nativeAd.showAd(position);
    }

    public static void closeBigNativeAd() {
        mContext.nativeAd.closeAd();
    }

    public static void initVideo() {

    }

    /**
     * Built on the UI thread; confirming ends the process with System.exit(0), cancelling only
     * closes the dialog.
     */
    public static void quitGame() {
        mContext.runOnUiThread(()->{
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle("确认退出？");
            builder.setIcon(android.R.drawable.ic_dialog_info);
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    System.exit(0);
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.show();
        });
    }

    // 在游戏内显示隐私政策条款
    public static void showPrivacyInGame() {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ProtocolDialogInGame protocolDialog = new ProtocolDialogInGame(MainActivity.mContext);
                protocolDialog.show();
            }
        });
    }

    public static  boolean isLandscape(){
        if (mContext == null) {
            // Landscape is assumed when no activity exists yet.
            return true;
        }
        int orientation  = mContext.getResources().getConfiguration().orientation;
        Log.d(TAG, "orientation==" + orientation);
        return orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Uses the system display density, px = dp * dpi / 160, rounded; for example 10 dp at 320 dpi
     * gives 20 px.
     */
    public static int dp2px(float dpValue) {
        int densityDpi = Resources.getSystem().getDisplayMetrics().densityDpi;
        float px = dpValue * densityDpi / DisplayMetrics.DENSITY_DEFAULT;
        return Math.round(px);
    }

    public static int px2dp(float pxValue) {
        int densityDpi = Resources.getSystem().getDisplayMetrics().densityDpi;
        // Inverse of dp2px: 30 px at 480 dpi gives 10 dp. The float cast keeps the division in
        // floating point.
        return Math.round(pxValue / (densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT));
    }

    public static String getSdkType() {
        return "PANGOLIN";
    }

}
