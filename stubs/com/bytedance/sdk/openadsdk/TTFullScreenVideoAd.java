// Stand-in for the Pangolin ad SDK's full-screen video (an ad service can't run here): showing it
// opens a plain full-screen dialog; closing that dialog completes the video and closes the ad. A
// video expires an hour after its load: showing it then shows and reports nothing.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.Gravity;
import android.widget.TextView;

public class TTFullScreenVideoAd {

    private FullScreenVideoAdInteractionListener listener;
    private final long loadedAt = SystemClock.elapsedRealtime();

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setDownloadListener(TTAppDownloadListener downloadListener) {
        // the stand-in's ads open a page and never download, so there is nothing to report
    }

    public int getFullVideoAdType() {
        return 0;
    }

    public void showFullScreenVideoAd(Activity activity, TTAdConstant.RitScenes scene, String sceneName) {
        showVideo(activity, loadedAt, "全屏视频广告", () -> {
            if (listener != null) listener.onAdShow();
        }, () -> {
            if (listener != null) {
                listener.onVideoComplete();
                listener.onAdClose();
            }
        });
    }

    /** A plain full-screen dialog standing for the video: its show and its dismissal are answered. */
    static void showVideo(Activity activity, long loadedAt, String label, Runnable onShow, Runnable onClose) {
        if (SystemClock.elapsedRealtime() - loadedAt > 60 * 60 * 1000) {
            return;
        }
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        TextView video = new TextView(activity);
        video.setText(label);
        video.setTextColor(Color.WHITE);
        video.setBackgroundColor(Color.rgb(0x2E, 0x7D, 0x32));
        video.setGravity(Gravity.CENTER);
        dialog.setContentView(video);
        dialog.setOnShowListener(d -> onShow.run());
        dialog.setOnDismissListener(d -> onClose.run());
        dialog.show();
    }
}
