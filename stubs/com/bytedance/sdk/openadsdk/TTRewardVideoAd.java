// Stand-in for the Pangolin ad SDK's reward video (an ad service can't run here): showing it opens
// a plain full-screen dialog; closing that dialog completes the video, verifies the reward and
// closes the ad. Like the full-screen video, it expires an hour after its load.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.SystemClock;

public class TTRewardVideoAd {

    private RewardAdInteractionListener listener;
    private final long loadedAt = SystemClock.elapsedRealtime();

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);

        void onSkippedVideo();
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        TTFullScreenVideoAd.showVideo(activity, loadedAt, "激励视频广告", () -> {
            if (listener != null) listener.onAdShow();
        }, () -> {
            if (listener != null) {
                listener.onVideoComplete();
                listener.onRewardVerify(true, 1, "奖励");
                listener.onAdClose();
            }
        });
    }
}
