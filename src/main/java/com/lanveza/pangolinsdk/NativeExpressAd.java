/*
 * Loads, shows and hides one template (express) native ad from the ad SDK inside a single
 * FrameLayout that is attached to MainActivity.mContainer. The public adStatus field drives the
 * flow. loadAd moves NONE to LOADING and then to READY, or back to NONE on failure. showAd renders
 * a READY ad or reattaches a DISAPPEAR one, the SDK's show callback marks APPEAR, and closeAd
 * detaches to DISAPPEAR. A render failure or a dislike choice resets to NONE, and the dislike path
 * also reloads. showAd and closeAd do their work on the UI thread, and showAd asks the banner ad
 * to close first.
 */
package com.lanveza.pangolinsdk;

import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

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

public class NativeExpressAd {

    private final String TAG = "PangolinSdk";
    private final String PREV = "[NativeAd] - ";

    // 存储AdSlot的id
    private String nativeSlot = "901121253";
    private String nativeVideoSlot = "901121134";


    /**
     * The single loaded ad. It is replaced on each successful load after the previous one is
     * destroyed, and it is destroyed again in finalize.
     */
    private TTNativeExpressAd mTTAd;
    private TTAdNative mTTAdNative;
    /**
     * Holds the rendered ad view and keeps it across close and reshow, because closeAd only
     * detaches it from MainActivity.mContainer. It is built on MainActivity.mContext, so that
     * activity must exist before construction.
     */
    private FrameLayout mExpressContainer;

    //广告状态
    public AdStatus adStatus = AdStatus.NONE;

    /**
     * Set just before render so that both render callbacks can log the elapsed milliseconds.
     */
    private long startTime = 0;

    /**
     * Limits the downloading toast to the first onDownloadActive call for the lifetime of this
     * object.
     */
    private boolean mHasShowDownloadActive = false;


    public NativeExpressAd() {
        // Needs TTAdManagerHolder to be set up and MainActivity.mContext to be set before an
        // instance is created.
        mTTAdNative = TTAdManagerHolder.get().createAdNative(MainActivity.mContext);

        mExpressContainer = new FrameLayout(MainActivity.mContext);
        mExpressContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * True from a successful load until something resets the state to NONE. LOADING and RENDERING
     * count as not ready.
     */
    public boolean isAdReady(){
        return adStatus == AdStatus.READY || adStatus == AdStatus.APPEAR || adStatus == AdStatus.DISAPPEAR;
    }

    /**
     * 请求原生模板广告
     */
    public void loadAd() {
        // Only NONE may start a request, so a second request is never made while one is in flight
        // or an ad is held. Any other state just toasts and returns.
        if (adStatus != AdStatus.NONE) {
            TToast.show(MainActivity.mContext, "NativeAd load failed! adStatus=" + adStatus);
            Log.d(TAG, PREV + "loadAd failed! adStatus=" + adStatus);
            return;
        }

        adStatus = AdStatus.LOADING;

        float expressViewWidth = UIUtils.getBannerWidthInDp(MainActivity.mContext);

        // With an ad count of 1 only one ad is asked for. The accepted width is the banner width
        // in dp from UIUtils, and the height is passed as 0.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AdConfig.NATIVE_ID)
                .setAdCount(1)
                .setExpressViewAcceptedSize(expressViewWidth, 0)
                .build();
        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                TToast.show(MainActivity.mContext, "load error : " + code + ", " + message);
                Log.e(TAG, PREV + "load error : message:" + message + " , code:" + code);
                adStatus = AdStatus.NONE;
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty list is treated as a failure and returns the state to NONE so
                // that a later call can retry.
                if (ads == null || ads.size() == 0) {
                    Log.e(TAG, PREV + "onAdLoad ads==" + ads + " , ads.size()=" + (ads == null ? 0 : ads.size()));
                    adStatus = AdStatus.NONE;
                    return;
                }
                Log.d(TAG, PREV + "onAdLoad");
                // Releases the previous ad's SDK resources before the reference is overwritten.
                if (mTTAd != null) mTTAd.destroy();
                mTTAd = ads.get(0);
                adStatus = AdStatus.READY;

                // render inflate , download , render show
                bindAdListener(mTTAd);

            }
        });
    }

    public void showAd(int whichSlot) {
        // The work is posted to the UI thread because it touches views. The state check runs
        // inside the posted block, so it sees the state at the moment the block runs.
        MainActivity.mContext.runOnUiThread(() -> {

            // Only READY, APPEAR and DISAPPEAR can be shown. From NONE, or with no ad held, a load
            // is started instead, while LOADING and RENDERING are left to finish.
            if (adStatus != AdStatus.READY && adStatus != AdStatus.DISAPPEAR && adStatus != AdStatus.APPEAR) {
                Log.d(TAG, PREV + "can't show ad, adStatus=" + adStatus);
                if (adStatus == AdStatus.NONE || mTTAd == null) {
                    loadAd();
                }
                return;
            }
            // The banner ad is closed before this ad is placed, on every path that gets past the
            // check above.
            MainActivity.mContext.bannerAd.closeAd();

            // READY means loaded but never rendered. Render is requested and the state becomes
            // RENDERING, which the next check turns into attaching the container. The ad view
            // itself arrives later in onRenderSuccess.
            if (adStatus == AdStatus.READY) {
                if (mTTAd != null) {
                    startTime = System.currentTimeMillis();
                    adStatus = AdStatus.RENDERING;
                    mTTAd.render();
                } else {
                    TToast.show(MainActivity.mContext, "请先加载广告..");
                    Log.d(TAG, PREV + "please loadAd first ! , mTTAd==null");
                    loadAd();
                }
            }
            // A DISAPPEAR ad was rendered earlier and its view is still inside mExpressContainer,
            // so it is reattached without rendering again. APPEAR skips this step, since its
            // container is already attached.
            if (adStatus == AdStatus.RENDERING || adStatus == AdStatus.DISAPPEAR) {
                adStatus = AdStatus.RENDERING;
                MainActivity.mContainer.addView(mExpressContainer);
            }

            //设置布局位置：底部或顶部，横屏靠右，竖屏居中
            int whichGravity = whichSlot == 1 ? Gravity.BOTTOM : Gravity.TOP;
            // For example, whichSlot 1 in landscape gives BOTTOM|RIGHT, and any other value in
            // portrait gives TOP|CENTER.
            int gravity = whichGravity | (UIUtils.isLandscape(MainActivity.mContext) ? Gravity.RIGHT : Gravity.CENTER);
            MainActivity.mContainer.setGravity(gravity);
        });
    }

    /**
     * 关闭广告
     */
    public void closeAd() {
        MainActivity.mContext.runOnUiThread(() -> {
            // Only an attached ad (RENDERING or APPEAR) can be closed. removeAllViews clears every
            // child of MainActivity.mContainer, not only this container. The ad stays loaded, so
            // showAd can attach it again.
            if (adStatus != AdStatus.RENDERING && adStatus != AdStatus.APPEAR) {
                Log.d(TAG, PREV + "closeAd failed , adStatus=" + adStatus);
                return;
            }
            adStatus = AdStatus.DISAPPEAR;
            MainActivity.mContainer.removeAllViews();
        });
    }

    private void bindAdListener(TTNativeExpressAd ad) {

        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                TToast.show(MainActivity.mContext, "广告被点击");
                Log.d(TAG, PREV + "onAdClicked  type=" + type);
            }

            @Override
            public void onAdShow(View view, int type) {
                TToast.show(MainActivity.mContext, "广告展示");
                Log.d(TAG, PREV + "onAdShow " + "type=" + type);
                // Marks the ad as displayed; isAdReady, showAd and closeAd all accept APPEAR.
                adStatus = AdStatus.APPEAR;
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                Log.e(TAG, PREV + "render fail:" + (System.currentTimeMillis() - startTime) + "  ,msg:" + msg + " , code:" + code);
                TToast.show(MainActivity.mContext, "NativeAd onRenderFail  ,msg:" + msg + " code:" + code);
                // A failed render drops the state to NONE so the next showAd reloads; mTTAd still
                // holds the failed ad. The container that showAd attached is detached again.
                adStatus = AdStatus.NONE;
                MainActivity.mContainer.removeView(mExpressContainer);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Log.d(TAG, PREV + "render success: " + (System.currentTimeMillis() - startTime) + " ,width=" + width + ",height=" + height);
                TToast.show(MainActivity.mContext, "渲染成功");
                //返回view的宽高 单位 dp

                mExpressContainer.removeAllViews();
                // The container is cleared first so that only the latest rendered view is kept.
                // The reported width and height are logged but not applied to the layout.
                mExpressContainer.addView(view);
            }
        });
        //使用默认dislike样式
        bindDislike(ad, false);
        // Download callbacks are bound only for ads whose interaction type is download; any other
        // ad stops here.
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


    /**
     * 设置广告的不喜欢
     */
    private void bindDislike(TTNativeExpressAd ad, boolean customStyle) {
        // bindAdListener passes false, so the SDK's own dislike dialog is used. The custom branch
        // returns early when there are no filter words to list.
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
                    //用户选择不喜欢原因后，移除广告展示
                    TToast.show(MainActivity.mContext, "点击 " + filterWord.getName());
                    // Only the rendered view is removed; adStatus is left as it was.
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
        ad.setDislikeCallback(MainActivity.mContext, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value, boolean enforce) {
                TToast.show(MainActivity.mContext, "点击 " + value);
                //用户选择不喜欢原因后，移除广告展示
                Log.d(TAG, PREV + "onSelected , value=" + value + " , enforce+" + enforce);
                //重新加载广告
                MainActivity.mContext.runOnUiThread(() -> {
                    MainActivity.mContainer.removeAllViews();
                    adStatus = AdStatus.NONE;
                    loadAd();
                });


                if (enforce) {
                    TToast.show(MainActivity.mContext, "NativeExpressActivity 模版信息流 sdk强制移除View ");
                }
            }

            @Override
            public void onCancel() {
                TToast.show(MainActivity.mContext, "点击取消 ");
            }

            @Override
            public void onShow() {

            }
        });
    }

    /**
     * 销毁广告
     */
    @Override
    protected void finalize() throws Throwable {
        // Releases the held ad when this object is garbage-collected.
        super.finalize();
        if (mTTAd != null) {
            mTTAd.destroy();
        }
    }
}
