/*
 * Loads one interstitial express ad from the ad SDK and shows it on request, tracking progress in
 * adStatus: NONE, then LOADING, then READY after a successful load, then APPEAR once it is on
 * screen. loadExpressAd starts only from NONE and fills mTTAd asynchronously, binding the
 * interaction, dislike and download listeners. showAd on the UI thread calls render, and the ad is
 * actually displayed from onRenderSuccess. Dismissal resets the status to NONE and immediately
 * loads the next ad, while load or render failures only reset to NONE so the next showAd triggers
 * a load.
 */
package com.lanveza.pangolinsdk;

import android.util.Log;
import android.view.View;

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

import java.util.List;

public class InterstitialExpressAd {
    private static final String TAG = "PangolinSdk";
    private static final String PREV = "[InterstitialAd] - ";

    private final String codeId = "YOUR_INTERSTITIAL_CODE_ID";

    private TTAdNative mTTAdNative;
    private TTNativeExpressAd mTTAd;

    private long startTime = 0;

    private TTAdDislike mTTAdDislike;

    private boolean mHasShowDownloadActive = false;

    /**
     * Gates every load and show; SDK callbacks write it, so its value changes asynchronously after
     * loadExpressAd or render returns.
     */
    private AdStatus adStatus = AdStatus.NONE;
    /**
     * True only between a successful load and the ad appearing or failing to render.
     */
    public boolean isAdReady() { return adStatus == AdStatus.READY; }

    public InterstitialExpressAd() {
        initTTSDKConfig();
    }

    /**
     * MainActivity.mContext must already be set, so instances must be built after
     * MainActivity.onCreate assigns it.
     */
    private void initTTSDKConfig() {
        mTTAdNative = TTAdManagerHolder.get().createAdNative(MainActivity.mContext);
    }


    /**
     * Requires adStatus NONE; in any other state it only toasts and logs, so overlapping requests
     * and reloading over a ready or visible ad are refused. The result arrives later through the
     * listener.
     */
    public void loadExpressAd() {
        if (adStatus != AdStatus.NONE) {
            TToast.show(MainActivity.mContext, "loadExpressAd Failed!  adStatus=" + adStatus);
            Log.d(TAG,PREV + "loadExpressAd Failed!  adStatus=" + adStatus);
            return ;
        }
        // Marked LOADING before the request so a second call made while it is pending is rejected
        // by the guard above.
        adStatus = AdStatus.LOADING;
        // Requests a single ad with a 300 by 300 express view size; the code id comes from
        // AdConfig.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AdConfig.INTERSTITIAL_ID)
                .setAdCount(1)
                .setExpressViewAcceptedSize(300,300)
                .build();

        mTTAdNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                TToast.show(MainActivity.mContext, "load error : " + code + ", " + message);
                Log.d(TAG,PREV + "load error : " + code + ", " + message);
                // Back to NONE so a later loadExpressAd or showAd can retry.
                adStatus = AdStatus.NONE;
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // An empty or null list counts as a failed load.
                if (ads == null || ads.size() == 0){
                    adStatus = AdStatus.NONE;
                    return;
                }
                // The previous ad is destroyed before it is replaced, so only one ad object is
                // held.
                if (mTTAd != null) mTTAd.destroy();
                mTTAd = ads.get(0);
                bindAdListener(mTTAd);
                // Start of the timer that the render callbacks log as elapsed milliseconds from
                // load to render result.
                startTime = System.currentTimeMillis();
                TToast.show(MainActivity.mContext, "load success !");
                Log.d(TAG,PREV + "load success !");
                adStatus = AdStatus.READY;
            }
        });
    }

    /**
     * READY renders the loaded ad, NONE shows a toast and starts a load so a later call can
     * succeed, and LOADING or APPEAR is refused.
     */
    public void showAd() {
        MainActivity.mContext.runOnUiThread(() -> {
            if (adStatus == AdStatus.READY){
                if (mTTAd != null) {
                    // Rendering is asynchronous; the ad appears only when onRenderSuccess calls
                    // showInteractionExpressAd.
                    mTTAd.render();
                } else {
                    TToast.show(MainActivity.mContext, "请先加载广告");
                    Log.d(TAG,PREV + " mTTAd==null , please load ad first !");
                    loadExpressAd();
                }
            }
            else if (adStatus == AdStatus.NONE){
                TToast.show(MainActivity.mContext, "请先加载广告");
                Log.d(TAG,PREV + "adStatus==NONE , please load ad first !");
                loadExpressAd();
            }
            else {
                TToast.show(MainActivity.mContext, "未能显示广告 adStatus=" + adStatus);
                Log.d(TAG,PREV + "showAd failed , adStatus=" + adStatus);
            }
        });


    }


    private void bindAdListener(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
            @Override
            public void onAdDismiss() {
                TToast.show(MainActivity.mContext, "广告关闭");
                Log.d(TAG,PREV + "closed ad");
                // Must be reset to NONE before loadExpressAd, whose guard rejects any other state.
                adStatus = AdStatus.NONE;
                loadExpressAd();
            }

            @Override
            public void onAdClicked(View view, int type) {
                TToast.show(MainActivity.mContext, "广告被点击");
                Log.d(TAG,PREV + "clicked ad");
            }

            @Override
            public void onAdShow(View view, int type) {
                TToast.show(MainActivity.mContext, "广告展示");
                Log.d(TAG,PREV + "onAdShow");
                // APPEAR blocks both loading and showing until the ad is dismissed.
                adStatus = AdStatus.APPEAR;
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                Log.e(TAG, PREV + "render fail:" + (System.currentTimeMillis() - startTime) + "  , msg:" + msg + " ,code:" + code);
                TToast.show(MainActivity.mContext, msg + " code:" + code);
                // No reload here; the next showAd sees NONE and starts one.
                adStatus = AdStatus.NONE;
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Log.d(TAG,PREV + "render suc:" + (System.currentTimeMillis() - startTime) + "  , onRenderSuccess");
                TToast.show(MainActivity.mContext, "渲染成功");
                // The only place the ad is actually put on screen.
                mTTAd.showInteractionExpressAd(MainActivity.mContext);
            }
        });
        // Uses the default template dislike popup rather than the custom dialog.
        bindDislike(ad, false);
        // Download callbacks are registered only for ads whose interaction type is a download.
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
                // Shows the in-progress toast once per instance; the flag is never reset in this
                // class.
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

    /**
     * With customStyle true it attaches a DislikeDialog built from the ad's filter words;
     * otherwise it registers a callback for the SDK's default popup.
     */
    private void bindDislike(TTNativeExpressAd ad, boolean customStyle) {
        if (customStyle) {
            //使用自定义样式
            DislikeInfo dislikeInfo = ad.getDislikeInfo();
            // Without filter words there is nothing to list, so no custom dialog is attached.
            if (dislikeInfo == null || dislikeInfo.getFilterWords() == null || dislikeInfo.getFilterWords().isEmpty()) {
                return;
            }
            final DislikeDialog dislikeDialog = new DislikeDialog(MainActivity.mContext, dislikeInfo);
            dislikeDialog.setOnDislikeItemClick(new DislikeDialog.OnDislikeItemClick() {
                @Override
                public void onItemClick(FilterWord filterWord) {
                    TToast.show(MainActivity.mContext,"点击 " + filterWord.getName());
                }
            });

            //可选，为“为什么看到此广告”设置点击回调
            dislikeDialog.setOnPersonalizationPromptClick(new DislikeDialog.OnPersonalizationPromptClick() {
                @Override
                public void onClick(PersonalizationPrompt personalizationPrompt) {
                    TToast.show(MainActivity.mContext,"点击了为什么看到此广告");
                }
            });
            ad.setDislikeDialog(dislikeDialog);
            return;
        }
        //使用默认模板中默认dislike弹出样式
        ad.setDislikeCallback(MainActivity.mContext, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value, boolean enforce) {
                TToast.show(MainActivity.mContext,
                        "\t\t\t\t\t\t\t感谢您的反馈!\t\t\t\t\t\t\n"
                                + "我们将为您带来更优质的广告体验");
                // enforce means the SDK closed the ad view itself after the selection.
                if (enforce) {
                    TToast.show(MainActivity.mContext,
                            "InteractionExpressActivity 模版插屏，穿山甲sdk强制将view关闭了 ");
                }
            }

            @Override
            public void onCancel() {
                TToast.show(MainActivity.mContext,"点击取消 ");
            }

            @Override
            public void onShow() {

            }
        });
    }

    /**
     * Releases the held ad if this wrapper is garbage collected.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        if (mTTAd != null) mTTAd.destroy();
    }
}
