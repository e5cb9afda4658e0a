/*
 * Loads, shows and hides one express banner ad from the ad SDK. The rendered view is placed in a
 * FrameLayout, which is attached to MainActivity.mContainer. adStatus drives the flow: loadAd
 * starts only from NONE and moves to LOADING, then READY. showAd renders a READY ad (RENDERING)
 * and attaches the container, and onAdShow sets APPEAR. closeAd detaches the container
 * (DISAPPEAR). Load errors, render failure and a dislike choice return to NONE. showAd and closeAd
 * post their work to the UI thread. MainActivity.mContext must be set before construction.
 */
package com.lanveza.pangolinsdk;

import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.PersonalizationPrompt;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.lanveza.pangolinsdk.dialog.DislikeDialog;
import com.lanveza.pangolinsdk.utils.TToast;
import com.lanveza.pangolinsdk.utils.UIUtils;

import java.util.List;

public class BannerAd {

    private static final String TAG = "PangolinSdk";
    private static final String PREV = "[BannerAd] - ";

    /**
     * Plain holder pairing a size name and its width and height with an ad code id.
     */
    public static class AdSizeModel {
        public String adSizeName;
        public int width;
        public int height;
        public String codeId;

        public AdSizeModel(String adSizeName, int width, int height, String codeId) {
            this.adSizeName = adSizeName;
            this.width = width;
            this.height = height;
            this.codeId = codeId;
        }
    }

    /**
     * Created once in initView. The rendered ad view lives inside it, and the container itself is
     * what gets added to or removed from mContainer.
     */
    private FrameLayout mExpressContainer;

    private TTAdNative mTTAdNative;
    /**
     * Only the latest loaded ad is held. The previous one is destroyed when a new load arrives,
     * and again in finalize.
     */
    private TTNativeExpressAd mTTAd;
    /**
     * Set when a load succeeds, so the render callbacks can log the milliseconds from load to
     * render.
     */
    private long startTime = 0;

    /**
     * Once set, the "downloading" toast is shown at most once for the life of this BannerAd.
     */
    private boolean mHasShowDownloadActive = false;

    private final String adSlot = "901121223";

    /**
     * Read and written both from UI-thread runnables and from SDK callbacks.
     */
    public AdStatus adStatus = AdStatus.NONE; // 广告当前状态

    public BannerAd() {
        // The native ad object must exist before loadAd is called. Both steps use
        // MainActivity.mContext.
        initTTSDKConfig();
        initView();
    }

    private void initTTSDKConfig() {
        //创建TTAdNative 对象,用于调用广告请求接口
        mTTAdNative = TTAdManagerHolder.get().createAdNative(MainActivity.mContext);
    }

    private void initView() {
        if (mExpressContainer == null) {
            mExpressContainer = new FrameLayout(MainActivity.mContext);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mExpressContainer.setLayoutParams(params);
        }
    }

    // 预加载广告
    public void loadAd() {
        // This guard stops a second request while one is pending or loaded. A retry needs adStatus
        // reset to NONE first.
        if (adStatus != AdStatus.NONE) {
            Log.d(TAG, PREV + "can't loadAd , adStatus=" + adStatus);
            return;
        }

        adStatus = AdStatus.LOADING;

        // Asks for one ad with the code id from AdConfig.BANNER_ID. The accepted size is the
        // banner width from UIUtils in dp by 50 dp.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AdConfig.BANNER_ID)
                .setAdCount(1)
                .setExpressViewAcceptedSize(UIUtils.getBannerWidthInDp(MainActivity.mContext), 50)
                .build();

        mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int i, String message) {
                TToast.show(MainActivity.mContext, "load error : " + i + ", " + message);
                Log.d(TAG, PREV + "load ad error : " + i + ", " + message);
                // Going back to NONE lets the next loadAd or showAd start a fresh request.
                adStatus = AdStatus.NONE;
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.size() == 0) {
                    adStatus = AdStatus.NONE;
                    return;
                }
                adStatus = AdStatus.READY;
                // Destroys the ad being replaced before it is dropped.
                if (mTTAd != null) mTTAd.destroy();
                mTTAd = ads.get(0);
                // 30 * 1000 = 30000 ms is passed as the slide interval.
                mTTAd.setSlideIntervalTime(30 * 1000);
                // Listeners are bound before showAd calls render, so the render callbacks reach
                // this object.
                bindAdListener(mTTAd);
                startTime = System.currentTimeMillis();
                TToast.show(MainActivity.mContext, "load success!");
                Log.d(TAG, PREV + "load ad success!");
            }
        });
    }

    /**
     * banner_location 1 puts the banner at the bottom; any other value puts it at the top. From
     * READY the ad is rendered and the container is attached in the same call. From DISAPPEAR the
     * already rendered view is attached again. From APPEAR only the gravity changes. In other
     * states it only logs, or starts a load when the state is NONE or no ad is held.
     */
    public void showAd(int banner_location) {
        MainActivity.mContext.runOnUiThread(() -> {
            if (adStatus == AdStatus.READY || adStatus == AdStatus.DISAPPEAR || adStatus == AdStatus.APPEAR) {
                // The native ad is closed every time the banner is shown or shown again.
                MainActivity.mContext.nativeAd.closeAd();
                if (adStatus == AdStatus.READY) {
                    if (mTTAd != null) {
                        adStatus = AdStatus.RENDERING;
                        mTTAd.render();
                    } else {
                        TToast.show(MainActivity.mContext, "请先加载广告..");
                        Log.d(TAG, PREV + "please loadAd first ! , mTTAd==null");
                        loadAd();
                    }
                }
                // After the READY branch the state is RENDERING, so this attaches the container
                // now. For DISAPPEAR, the view kept in mExpressContainer is put back without a new
                // render.
                if (adStatus == AdStatus.RENDERING || adStatus == AdStatus.DISAPPEAR) {
                    adStatus = AdStatus.RENDERING;
                    MainActivity.mContainer.addView(mExpressContainer);
                }
                MainActivity.mContainer.setGravity((banner_location == 1 ? Gravity.BOTTOM : Gravity.TOP) | Gravity.CENTER);
            } else {
                Log.d(TAG, PREV + "can't showAd , adStatus=" + adStatus);
                // 如果该广告已经消失，则重新加载广告
                if (adStatus == AdStatus.NONE || mTTAd == null) {
                    loadAd();
                }
            }
        });
    }

    /**
     * Acts only while RENDERING or APPEAR. Only mContainer is cleared, and mExpressContainer keeps
     * the rendered view, so a later showAd can re-attach it without rendering again.
     */
    public void closeAd() {
        MainActivity.mContext.runOnUiThread(() -> {
            if (adStatus == AdStatus.RENDERING || adStatus == AdStatus.APPEAR) {
                adStatus = AdStatus.DISAPPEAR;
                // This removes every child of mContainer, not only the banner container.
                MainActivity.mContainer.removeAllViews();
            } else {
                Log.d(TAG, PREV + "closeAd failed , adStatus=" + adStatus);
            }
        });
    }

    /**
     * Wires render and show callbacks and a dislike callback into the ad. A download listener is
     * added only for download-type ads.
     */
    private void bindAdListener(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                TToast.show(MainActivity.mContext, "广告被点击");
                Log.d(TAG, PREV + "onAdClicked type=" + type);
            }

            @Override
            public void onAdShow(View view, int type) {
                TToast.show(MainActivity.mContext, "广告展示");
                Log.d(TAG, PREV + "onAdShow type=" + type);
                // Reaching APPEAR is what lets closeAd act after the ad has been seen.
                adStatus = AdStatus.APPEAR;
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                Log.e(TAG, PREV + "render fail:" + (System.currentTimeMillis() - startTime) + ", msg:" + msg + " ,code:" + code);
                TToast.show(MainActivity.mContext, msg + " code:" + code);
                adStatus = AdStatus.NONE;
                // showAd has already attached the container; detach it so the next show can add it.
                MainActivity.mContainer.removeView(mExpressContainer);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Log.d(TAG, PREV + "render suc:" + (System.currentTimeMillis() - startTime) + " ,width=" + width + " , height=" + height);
                TToast.show(MainActivity.mContext, "渲染成功");
                // Clears any earlier ad view first, so the container holds only one view after a
                // re-render.
                mExpressContainer.removeAllViews();
                view.setLayoutParams(new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                mExpressContainer.addView(view);
            }
        });
        // false selects the SDK's default dislike popup, not the custom DislikeDialog.
        bindDislike(ad, false);
        // Non-download ads return here without a download listener.
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return;
        }
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                TToast.show(MainActivity.mContext, "点击开始下载");
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                if (!mHasShowDownloadActive) {
                    mHasShowDownloadActive = true;
                    TToast.show(MainActivity.mContext, "下载中，点击暂停");
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                TToast.show(MainActivity.mContext, "下载暂停，点击继续");
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                TToast.show(MainActivity.mContext, "下载失败，点击重新下载");
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                TToast.show(MainActivity.mContext, "安装完成，点击图片打开");
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                TToast.show(MainActivity.mContext, "点击安装");
            }
        });
    }

    private void bindDislike(TTNativeExpressAd ad, boolean customStyle) {
        // The custom dialog is set only when the ad offers at least one filter word. Otherwise the
        // ad is left without any dislike handler.
        if (customStyle) {
            //使用自定义样式
            DislikeInfo dislikeInfo = ad.getDislikeInfo();
            if (dislikeInfo == null || dislikeInfo.getFilterWords() == null || dislikeInfo.getFilterWords().isEmpty()) {
                return;
            }
            final DislikeDialog dislikeDialog = new DislikeDialog(MainActivity.mContext, dislikeInfo);
            dislikeDialog.setOnDislikeItemClick(new DislikeDialog.OnDislikeItemClick() {
                @Override
                public void onItemClick(FilterWord filterWord) {
                    TToast.show(MainActivity.mContext, "点击 " + filterWord.getName());
                    //用户选择不喜欢原因后，移除广告展示
                    mExpressContainer.removeAllViews();
                }
            });
            dislikeDialog.setOnPersonalizationPromptClick(new DislikeDialog.OnPersonalizationPromptClick() {
                @Override
                public void onClick(PersonalizationPrompt personalizationPrompt) {
                    TToast.show(MainActivity.mContext, "点击了为什么看到此广告");
                }
            });
            ad.setDislikeDialog(dislikeDialog);
            return;
        }
        //使用默认模板中默认dislike弹出样式
        ad.setDislikeCallback(MainActivity.mContext, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value, boolean enforce) {
                TToast.show(MainActivity.mContext, "点击 " + value);
                Log.d(TAG, PREV + " onSelected , position=" + position + " ,value=" + value);
                //用户选择不喜欢原因后，移除广告展示
                MainActivity.mContext.runOnUiThread(() -> {
                    MainActivity.mContainer.removeAllViews();
                    adStatus = AdStatus.NONE;
                    loadAd();
                });
                // enforce means the SDK closed the view itself, which is shown here in an extra
                // toast and log line.
                if (enforce) {
                    TToast.show(MainActivity.mContext, "模版Banner 穿山甲sdk强制将view关闭了");
                    Log.d(TAG, PREV + "模版Banner 穿山甲sdk强制将view关闭了");
                }
            }

            @Override
            public void onCancel() {
                TToast.show(MainActivity.mContext, "点击取消 ");
                Log.d(TAG, PREV + "onCancel");
            }

            @Override
            public void onShow() {

            }
        });
    }

    /**
     * Releases the held ad when this object is garbage collected. That happens only at the
     * collector's discretion, not at a fixed point.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        if (mTTAd != null) {
            mTTAd.destroy();
        }
    }
}
