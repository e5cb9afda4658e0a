/*
 * Wraps one rewarded video slot of the ad SDK in a small state machine kept in adStatus. loadAd
 * starts a request only from NONE and moves to LOADING. The load listener then sets READY and
 * keeps the ad, or drops back to NONE on error. showAd runs on the UI thread of
 * MainActivity.mContext and plays the kept ad only in READY. The ad's interaction listener moves
 * to APPEAR when the ad shows and back to NONE on close, and the close also starts the next load.
 */
package com.lanveza.pangolinsdk;

import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.lanveza.pangolinsdk.utils.TToast;
import com.lanveza.pangolinsdk.utils.UIUtils;

/**
 * 激励视频广告，状态流转与 FullScreenVideoAd 相同：NONE -> LOADING -> READY -> APPEAR -> NONE。
 */
public class RewardVideoAd {
    /**
     * Prefix put in front of each log message so this class's entries can be told apart under the
     * shared tag.
     */
    private static final String PREV = "[RewardVideo] - ";
    private static final String TAG = "PangolinSdk";

    private TTAdNative mTTAdNative;
    private TTRewardVideoAd mttRewardVideoAd;

    /**
     * Starts at NONE, so the first loadAd, or a showAd that finds nothing loaded, sends a request.
     */
    private AdStatus adStatus = AdStatus.NONE;

    public RewardVideoAd() {
        // The native loader is made once per instance from MainActivity.mContext and reused by
        // every loadAd.
        mTTAdNative = TTAdManagerHolder.get().createAdNative(MainActivity.mContext);
    }

    public void showAd() {
        // The check and the show are posted to the UI thread together, so the ad is always shown
        // from that thread whatever thread calls showAd.
        MainActivity.mContext.runOnUiThread(() -> {
            // Any state but READY refuses to show. NONE also starts a load, while LOADING and
            // APPEAR only report, so a repeated tap during loading or playback never sends a
            // second request.
            if (adStatus != AdStatus.READY) {
                TToast.show(MainActivity.mContext, "can't show reward video ! adStatus=" + adStatus);
                Log.d(TAG, PREV + "can't showAd , adStatus=" + adStatus);
                // 未加载时开始加载
                if (adStatus == AdStatus.NONE) {
                    loadAd();
                }
                return;
            }
            if (mttRewardVideoAd != null) {
                mttRewardVideoAd.showRewardVideoAd(MainActivity.mContext);
                // Cleared right after showing so the same ad object is never played twice;
                // adStatus stays READY until onAdShow moves it to APPEAR.
                mttRewardVideoAd = null;
            } else {
                TToast.show(MainActivity.mContext, "请先加载广告");
                Log.d(TAG, PREV + "showAd failed ,please load ad first!  mttRewardVideoAd==null");
                // 已展示过却未回调 onAdShow（如广告过期），重新加载
                adStatus = AdStatus.NONE;
                loadAd();
            }
        });
    }

    public void loadAd() {
        // Only NONE may start a request and any other state is refused with a toast. This is why
        // onAdClose has to reset the state before it calls back in here.
        if (adStatus != AdStatus.NONE) {
            TToast.show(MainActivity.mContext, "can't load reward video! adStatus=" + adStatus);
            Log.d(TAG, PREV + "can't load reward video! adStatus=" + adStatus);
            return;
        }
        // Set before the request goes out, so calls made while it is pending are refused by the
        // check above.
        adStatus = AdStatus.LOADING;

        // The accepted express size is the whole screen in dp, read at each load; a 1080 x 1920 px
        // screen at density 3 gives 360 x 640.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AdConfig.REWARD_VIDEO_ID)
                .setExpressViewAcceptedSize(UIUtils.getScreenWidthDp(MainActivity.mContext), UIUtils.getScreenHeightDp(MainActivity.mContext))
                .build();

        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e(TAG, PREV + "Callback --> onError: " + code + ", " + message);
                TToast.show(MainActivity.mContext, message);
                // Back to NONE so a later showAd or loadAd can try again; no retry is started from
                // here.
                adStatus = AdStatus.NONE;
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                Log.d(TAG, PREV + "Callback --> onRewardVideoAdLoad");
                TToast.show(MainActivity.mContext, "RewardVideoAd loaded");
                adStatus = AdStatus.READY;
                // The ad is stored and given its interaction listener before it can be shown, so
                // the APPEAR and NONE transitions below apply to this ad.
                mttRewardVideoAd = ad;
                mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        Log.d(TAG, PREV + "Callback --> RewardVideoAd show");
                        TToast.show(MainActivity.mContext, "RewardVideoAd show");
                        // From APPEAR both loadAd and showAd refuse until onAdClose resets the
                        // state.
                        adStatus = AdStatus.APPEAR;
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        Log.d(TAG, PREV + "Callback --> RewardVideoAd bar click");
                        TToast.show(MainActivity.mContext, "RewardVideoAd bar click");
                    }

                    @Override
                    public void onAdClose() {
                        Log.d(TAG, PREV + "Callback --> RewardVideoAd close");
                        TToast.show(MainActivity.mContext, "RewardVideoAd close");
                        // 先置为 NONE，再预加载下一个
                        adStatus = AdStatus.NONE;
                        loadAd();
                    }

                    @Override
                    public void onVideoComplete() {
                        Log.d(TAG, PREV + "Callback --> RewardVideoAd complete");
                        TToast.show(MainActivity.mContext, "RewardVideoAd complete");
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        // The reward result is only reported; this listener grants nothing and
                        // leaves adStatus as it is.
                        Log.d(TAG, PREV + "Callback --> verify:" + rewardVerify + " amount:" + rewardAmount + " name:" + rewardName);
                        TToast.show(MainActivity.mContext, "verify:" + rewardVerify + " amount:" + rewardAmount + " name:" + rewardName);
                    }

                    @Override
                    public void onSkippedVideo() {
                        Log.d(TAG, PREV + "Callback --> RewardVideoAd skipped");
                        TToast.show(MainActivity.mContext, "RewardVideoAd skipped");
                    }
                });
            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ad) {
                // Caching is only reported and does not change adStatus, which onRewardVideoAdLoad
                // has already set.
                Log.d(TAG, PREV + "Callback --> onRewardVideoCached");
                TToast.show(MainActivity.mContext, "RewardVideoAd video cached");
            }
        });
    }
}
