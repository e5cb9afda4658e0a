/*
 * Runs one full-screen or interstitial video ad through the Pangolin SDK, tracked by a small state
 * machine in adStatus. loadAd moves NONE to LOADING, the load callback moves it to READY, onAdShow
 * moves it to APPEAR, and onError or onAdClose return it to NONE; a close also starts the next
 * load at once. showAd runs on the UI thread of MainActivity.mContext and either shows the held ad
 * or, from NONE, starts a load. MainActivity.mContext must be set before construction, since the
 * constructor builds the TTAdNative from it and every toast uses it.
 */
package com.lanveza.pangolinsdk;

import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.lanveza.pangolinsdk.utils.TToast;
import com.lanveza.pangolinsdk.utils.UIUtils;

/***
 * 使用 FULL_SCREEN 表示全屏广告。
 * 使用 NEW_INTERSTITIAL 表示插屏广告。
 */
public class FullScreenVideoAd {
    private static final String PREV = "[FullScreenVideo] - ";
    private static final String TAG = "PangolinSdk";

    /**
     * Only decides which AdConfig code id loadAd requests; loading, showing and all callbacks are
     * the same for both values.
     */
    public enum FullScreenType {
        FULL_SCREEN,
        NEW_INTERSTITIAL
    }

    private TTAdNative mTTAdNative;
    //全面屏视频广告对象
    private TTFullScreenVideoAd mttFullVideoAd;

    private String mHorizontalCodeId = "YOUR_HORIZONTAL_CODE_ID";
    private String mVerticalCodeId = "YOUR_VERTICAL_CODE_ID";
    private boolean mIsExpress = true; //支持模板渲染
    /**
     * Cleared on each successful load and set once the SDK reports the video material cached.
     */
    private boolean mIsLoaded = false; //视频广告素材是否缓存完成


    /**
     * Lets the "downloading" toast appear once per active download; onIdle clears it so a later
     * download toasts again.
     */
    private boolean mHasShowDownloadActive = false;

    private FullScreenType type;
    /**
     * The state both showAd and loadAd check, so it decides which calls are refused.
     */
    private AdStatus adStatus = AdStatus.NONE;

    /**
     * True only from the load callback until onAdShow, so callers can poll this before calling
     * showAd.
     */
    public boolean isAdReady() {
        return adStatus == AdStatus.READY;
    }

    public void showAd() {

        // The state check and the show both run on the UI thread, as the SDK's show call needs an
        // Activity.
        MainActivity.mContext.runOnUiThread(() -> {
            if (!(adStatus == AdStatus.READY)) {
                TToast.show(MainActivity.mContext, "can't show full screen ! adStatus=" + adStatus);
                Log.d(TAG, PREV + "can't showAd , adStatus=" + adStatus);
                // Only NONE starts a load; in LOADING or APPEAR the call just reports, because
                // loadAd would refuse those states anyway.
                if (adStatus == AdStatus.NONE) {
                    loadAd();
                }
                return;
            }
            if (mttFullVideoAd != null) {
                //step6:在获取到广告后展示,强烈建议在onFullScreenVideoCached(TTFullScreenVideoAd ad)回调方法中调用下面的showFullScreenVideoAd展示广告,提升播放体验
                //该方法直接展示广告
                mttFullVideoAd.showFullScreenVideoAd(MainActivity.mContext, TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);

                // The loaded ad object is used for one show only. adStatus stays READY until
                // onAdShow sets APPEAR, so a call in between, or after a show that the SDK never
                // reported (an expired ad), reaches the null branch below, which loads a new ad.
                mttFullVideoAd = null;
            } else {
                TToast.show(MainActivity.mContext, "请先加载广告");
                Log.d(TAG, PREV + "showAd failed ,please load ad first!  mttFullVideoAd==" + (mttFullVideoAd));
                // Dropped back to NONE first because the state here is still READY, which loadAd's
                // guard would reject.
                adStatus = AdStatus.NONE;
                loadAd();
            }
        });
    }

    public void loadAd() {
        // Blocks overlapping requests: for example, a second call while LOADING shows a toast and
        // returns without touching the SDK.
        if (adStatus != AdStatus.NONE) {
            TToast.show(MainActivity.mContext, "can't load full screen! adStatus=" + adStatus);
            Log.d(TAG, PREV + "can't load full screen! adStatus=" + adStatus);
            return;
        }
        // Set before the request goes out, so further calls are refused until onError or
        // onFullScreenVideoAdLoad changes the state.
        adStatus = AdStatus.LOADING;
        String currentCodeId;
        // Any type other than FULL_SCREEN, including null, falls through to the interstitial id.
        if (type == FullScreenType.FULL_SCREEN) {
            currentCodeId = AdConfig.FULL_SCREEN_ID;
        } else {
            currentCodeId = AdConfig.NEW_INTERSTITIAL_ID;
        }

        AdSlot adSlot;
        // Template rendering asks for a view the size of the whole screen in dp; the non-express
        // slot carries only the code id.
        if (mIsExpress) {
            adSlot = new AdSlot.Builder()
                    .setCodeId(currentCodeId)
                    .setExpressViewAcceptedSize(UIUtils.getScreenWidthDp(MainActivity.mContext), UIUtils.getScreenHeightDp(MainActivity.mContext)) //期望模板广告view的size,单位dp
                    .build();
        } else {
            adSlot = new AdSlot.Builder().setCodeId(currentCodeId).build();
        }

        //step5:请求广告
        mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e(TAG, PREV + "Callback --> onError: " + code + ", " + message);
                TToast.show(MainActivity.mContext, message);
                // Back to NONE with no automatic retry; the next showAd or loadAd call starts a
                // new request.
                adStatus = AdStatus.NONE;
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                Log.d(TAG, PREV + "Callback --> onFullScreenVideoAdLoad");
                TToast.show(MainActivity.mContext, "FullVideoAd loaded  广告类型：" + getAdType(ad.getFullVideoAdType()));
                // READY is set and the ad stored before the listeners are attached; showAd can
                // only use it once it has run on the UI thread.
                adStatus = AdStatus.READY;
                mttFullVideoAd = ad;
                mIsLoaded = false;

                mttFullVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        Log.d(TAG, PREV + "Callback --> FullVideoAd show");
                        TToast.show(MainActivity.mContext, "FullVideoAd show");
                        // APPEAR makes showAd and loadAd refuse until onAdClose resets the state.
                        adStatus = AdStatus.APPEAR;
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        Log.d(TAG, PREV + "Callback --> FullVideoAd bar click");
                        TToast.show(MainActivity.mContext, "FullVideoAd bar click");
                    }

                    @Override
                    public void onAdClose() {
                        Log.d(TAG, PREV + "Callback --> FullVideoAd close");
                        TToast.show(MainActivity.mContext, "FullVideoAd close");
                        // Reset before loadAd because its guard only lets NONE through; this
                        // preloads the next ad as soon as the current one closes.
                        adStatus = AdStatus.NONE;
                        loadAd();
                    }

                    @Override
                    public void onVideoComplete() {
                        Log.d(TAG, PREV + "Callback --> FullVideoAd complete");
                        TToast.show(MainActivity.mContext, "FullVideoAd complete");
                    }

                    @Override
                    public void onSkippedVideo() {
                        Log.d(TAG, PREV + "Callback --> FullVideoAd skipped");
                        TToast.show(MainActivity.mContext, "FullVideoAd skipped");
                    }
                });

                //step6:设置下载监听，有助于获取下载的进度
                mttFullVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        mHasShowDownloadActive = false;
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadActive==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                        // Called repeatedly while progress changes, so the flag limits the toast
                        // to the first call.
                        if (!mHasShowDownloadActive) {
                            mHasShowDownloadActive = true;
                            TToast.show(MainActivity.mContext, "下载中，点击下载区域暂停");
                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadPaused===totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                        TToast.show(MainActivity.mContext, "下载暂停，点击下载区域继续");
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadFailed==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                        TToast.show(MainActivity.mContext, "下载失败，点击下载区域重新下载");
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadFinished==totalBytes=" + totalBytes + ",fileName=" + fileName + ",appName=" + appName);
                        TToast.show(MainActivity.mContext, "下载完成，点击下载区域重新下载");
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        Log.d("DML", "onInstalled==" + ",fileName=" + fileName + ",appName=" + appName);
                        TToast.show(MainActivity.mContext, "安装完成，点击下载区域打开");
                    }
                });
            }

            @Override
            public void onFullScreenVideoCached() {

            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
                Log.d(TAG, PREV + "Callback --> onFullScreenVideoCached");
                mIsLoaded = true;
                TToast.show(MainActivity.mContext, "FullVideoAd video cached");
            }
        });
    }

    /**
     * Turns the SDK's numeric ad type into a label for the load toast; codes 0 to 3 get their own
     * text and any other code gets a fallback, each with the number appended.
     */
    private String getAdType(int type) {
        switch (type) {
            case 0:
                return "普通全屏视频，type=" + type;
            case 1:
                return "Playable全屏视频，type=" + type;
            case 2:
                return "纯Playable，type=" + type;
            case 3:
                return "直播流，type=" + type;
            default:
                return "未知类型+type=" + type;
        }
    }

    /**
     * createAdNative needs MainActivity.mContext already set, so build instances only after
     * MainActivity exists.
     */
    public FullScreenVideoAd(FullScreenType type) {
        this.type = type;
        mTTAdNative = TTAdManagerHolder.get().createAdNative(MainActivity.mContext);
    }
}
