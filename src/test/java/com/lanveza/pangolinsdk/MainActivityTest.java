/*
 * Runs MainActivity under Robolectric and checks the static calls it offers the game. These cover
 * preloading and the order in which interstitials are picked between the full-screen video, the
 * new interstitial and the express interstitial. They also cover the reward video, banner and
 * native ad placement and recovery, quitting, the in-game privacy dialog and the small query
 * helpers. Results are read from toasts counted by text, from ad wrapper states fetched by
 * reflection, and from the shared mContainer view. The main looper is drained after each call, so
 * posted work and ad callbacks have run before each assertion.
 */
package com.lanveza.pangolinsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void noFullScreenShownYet() {
        // Being static, this is reset before each test so a show from an earlier test cannot place
        // the next interstitial inside the 120 s window.
        ReflectionHelpers.setStaticField(MainActivity.class, "lastFullScreenTime", 0L);
    }

    private static MainActivity start() {
        // setup takes the activity to resumed, and the idle that follows lets the preloads it
        // starts deliver their results.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Counts every toast shown so far whose text matches exactly, read from the shadow's private
     * text field, so the numbers are running totals for the test.
     */
    private static int toasts(String text) {
        int n = 0;
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            if (text.equals(ReflectionHelpers.getField(shadowOf(toast), "text"))) n++;
        }
        return n;
    }

    private static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dismissed dialog stays the latest one, so null here means nothing is showing.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private static void dismiss() {
        // Fails with a NullPointerException when no dialog is showing.
        dialog().dismiss();
        idle();
    }

    /**
     * Depth-first search for a TextView with exactly this text. It returns performClick's result,
     * so a match without a click listener gives false and the search goes on to the next child.
     */
    private static boolean tap(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view.performClick();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (tap(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    public void gameScreenPreloadsEachAdOnce() {
        start();
        // mContainer must sit inside the UnityPlayer view as its last child, so it is drawn above
        // the game.
        ViewGroup player = (ViewGroup) MainActivity.mContainer.getParent();
        assertTrue(player instanceof UnityPlayer);
        assertSame(MainActivity.mContainer, player.getChildAt(player.getChildCount() - 1));
        assertEquals(1, toasts("load success !"));
        // Two full-screen loads are counted because the full screen slot and the new interstitial
        // are both FullScreenVideoAd instances.
        assertEquals(2, toasts("FullVideoAd loaded  广告类型：普通全屏视频，type=0"));
        assertEquals(1, toasts("RewardVideoAd loaded"));
        assertEquals(1, toasts("load success!"));
        assertEquals(1, MainActivity.isBigNativeAdReady());
    }

    @Test
    public void interstitialsFollowTheFullScreenPriority() {
        MainActivity main = start();
        FullScreenVideoAd fullScreen = ReflectionHelpers.getField(main, "fullScreenVideoAd");
        FullScreenVideoAd newInterstitial = ReflectionHelpers.getField(main, "newInterstitialAd");

        // First call: both full-screen kinds are ready and nothing was shown within 120 s, so the
        // full-screen video plays and only it stops being ready.
        MainActivity.showInterstitialAd();
        idle();
        assertEquals(1, toasts("FullVideoAd show"));
        assertFalse(fullScreen.isAdReady());
        assertTrue(newInterstitial.isAdReady());
        // Closing reloads it, so it is ready again right after the close.
        dismiss();
        assertEquals(1, toasts("FullVideoAd close"));
        assertTrue(fullScreen.isAdReady());

        // within 120 s of that show: the express interstitial, though both full-screen kinds are ready
        MainActivity.showInterstitialAd();
        idle();
        assertEquals(1, toasts("广告展示"));
        assertTrue(fullScreen.isAdReady() && newInterstitial.isAdReady());
        dismiss();
        assertEquals(1, toasts("广告关闭"));
        // Closing the express interstitial brings a second "load success !" toast, the same text
        // counted once at start-up.
        assertEquals(2, toasts("load success !"));
    }

    @Test
    public void withoutAFullScreenVideoTheNewInterstitialShowsAndAFailedLoadIsRetried() {
        // A null FULL_SCREEN_ID makes that slot's start-up load fail, reported by the "ad slot has
        // no code id" toast and leaving it not ready.
        AdConfig.FULL_SCREEN_ID = null;
        MainActivity main = start();
        FullScreenVideoAd fullScreen = ReflectionHelpers.getField(main, "fullScreenVideoAd");
        FullScreenVideoAd newInterstitial = ReflectionHelpers.getField(main, "newInterstitialAd");
        assertEquals(1, toasts("ad slot has no code id"));

        // With the full-screen video missing, the new interstitial is the one that shows.
        MainActivity.showInterstitialAd();
        idle();
        assertEquals(1, toasts("FullVideoAd show"));
        assertFalse(newInterstitial.isAdReady());

        // With the id restored, showAd on the failed slot starts a load instead of a show, so it
        // ends ready without playing.
        AdConfig.FULL_SCREEN_ID = "945504306";
        fullScreen.showAd();
        idle();
        assertTrue(fullScreen.isAdReady());
    }

    @Test
    public void anExpiredVideoThatNeverShowsIsReplacedAtTheNextTry() {
        start();
        // Two hours of looper time pass after the preloads, and neither the interstitial nor the
        // reward video then opens a dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(2));
        MainActivity.showInterstitialAd();
        MainActivity.playVideo();
        idle();
        assertEquals(null, dialog());

        // the next try finds no ad and loads one, the try after that shows it
        for (int i = 0; i < 2; i++) {
            // Reset each round so the 120 s window check never picks the express interstitial for
            // the second try.
            noFullScreenShownYet();
            MainActivity.showInterstitialAd();
            idle();
        }
        assertEquals(1, toasts("FullVideoAd show"));
        dismiss();
        // The reward video recovers the same way: the first play reloads, the second shows.
        for (int i = 0; i < 2; i++) {
            MainActivity.playVideo();
            idle();
        }
        assertEquals(1, toasts("RewardVideoAd show"));
    }

    @Test
    public void rewardVideoLoadsOnPlayShowsAndLoadsTheNext() {
        // A null id at start leaves the reward video unloaded, so the first playVideo only starts
        // a load and shows nothing.
        AdConfig.REWARD_VIDEO_ID = null;
        start();
        AdConfig.REWARD_VIDEO_ID = "945504307";
        MainActivity.playVideo();
        idle();
        assertEquals(1, toasts("RewardVideoAd loaded"));
        assertEquals(null, dialog());

        MainActivity.playVideo();
        idle();
        assertEquals(1, toasts("RewardVideoAd show"));
        dismiss();
        // Closing the video must also deliver the reward verification and the close, and the
        // reload started in onAdClose adds the second loaded toast.
        assertEquals(1, toasts("verify:true amount:1 name:奖励"));
        assertEquals(1, toasts("RewardVideoAd close"));
        assertEquals(2, toasts("RewardVideoAd loaded"));
    }

    @Test
    public void bannerShowsClosesComesBackAndIsDisliked() {
        MainActivity main = start();
        // Showing the banner while the native ad is up moves the native ad to DISAPPEAR, so
        // mContainer keeps one view.
        MainActivity.showBigNativeAd(0);
        idle();
        MainActivity.showBanner(1);
        idle();
        assertEquals(AdStatus.DISAPPEAR, main.nativeAd.adStatus);
        assertEquals(AdStatus.APPEAR, main.bannerAd.adStatus);
        assertEquals(1, MainActivity.mContainer.getChildCount());
        // Position 1 puts the banner at bottom centre; position 0, shown next, puts it at top
        // centre.
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, MainActivity.mContainer.getGravity());

        MainActivity.closeBanner();
        assertEquals(0, MainActivity.mContainer.getChildCount());
        MainActivity.showBanner(0);
        idle();
        assertEquals(1, MainActivity.mContainer.getChildCount());
        assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, MainActivity.mContainer.getGravity());
        // Each show renders the banner again, giving two render toasts in all.
        assertEquals(2, toasts("渲染成功"));

        // Tapping the × text opens an alert list. Picking its first item removes the banner and
        // reloads it, as shown by the second "load success!" toast and the READY state.
        assertTrue(tap(MainActivity.mContainer, "×"));
        idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        idle();
        assertEquals(0, MainActivity.mContainer.getChildCount());
        assertEquals(2, toasts("load success!"));
        assertEquals(AdStatus.READY, main.bannerAd.adStatus);
    }

    @Test
    @Config(qualifiers = "land")
    public void nativeAdShowsOnTheRightInLandscapeAndClosesTheBanner() {
        MainActivity main = start();
        MainActivity.showBanner(0);
        idle();
        MainActivity.showBigNativeAd(1);
        idle();
        assertEquals(AdStatus.DISAPPEAR, main.bannerAd.adStatus);
        assertEquals(AdStatus.APPEAR, main.nativeAd.adStatus);
        assertEquals(1, MainActivity.mContainer.getChildCount());
        // In landscape, position 1 puts the native ad at bottom right, while in portrait it goes
        // to bottom centre.
        assertEquals(Gravity.BOTTOM | Gravity.RIGHT, MainActivity.mContainer.getGravity());

        // the banner is not shown, so closing it leaves the native ad
        MainActivity.closeBanner();
        assertEquals(1, MainActivity.mContainer.getChildCount());
        MainActivity.closeBigNativeAd();
        assertEquals(0, MainActivity.mContainer.getChildCount());
        // isBigNativeAdReady reports 1 right after the native ad is closed.
        assertEquals(1, MainActivity.isBigNativeAdReady());
    }

    @Test
    public void anAdWhoseRenderFailedIsShownAgainAfterItsReload() {
        MainActivity main = start();
        ConnectivityManager connectivity = main.getSystemService(ConnectivityManager.class);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        ShadowConnectivityManager network = shadowOf(connectivity);

        // With no active network the banner show fails and its state drops back to NONE. Back
        // online, the first show reloads it and the second shows it.
        network.setActiveNetworkInfo(null);
        MainActivity.showBanner(1);
        idle();
        assertEquals(AdStatus.NONE, main.bannerAd.adStatus);
        network.setActiveNetworkInfo(online);
        for (int i = 0; i < 2; i++) {
            MainActivity.showBanner(1);
            idle();
        }
        assertEquals(AdStatus.APPEAR, main.bannerAd.adStatus);

        network.setActiveNetworkInfo(null);
        MainActivity.showBigNativeAd(1);
        idle();
        assertEquals(AdStatus.NONE, main.nativeAd.adStatus);
        // A failed native show leaves mContainer empty, and it recovers in two tries like the
        // banner.
        assertEquals(0, MainActivity.mContainer.getChildCount());
        network.setActiveNetworkInfo(online);
        for (int i = 0; i < 2; i++) {
            MainActivity.showBigNativeAd(1);
            idle();
        }
        assertEquals(AdStatus.APPEAR, main.nativeAd.adStatus);
        assertEquals(1, MainActivity.mContainer.getChildCount());
    }

    @Test
    public void nativeAdLoadsOnceAndAShowBeforeLoadingStartsIt() {
        AdConfig.NATIVE_ID = null;
        MainActivity main = start();
        assertEquals(0, MainActivity.isBigNativeAdReady());
        AdConfig.NATIVE_ID = "945504309";
        MainActivity.showBigNativeAd(1);
        // The show before this has already started a load, so this explicit load is refused with
        // the LOADING toast and only one request runs.
        MainActivity.loadBigNativeAd(0, 0);
        assertEquals(1, toasts("NativeAd load failed! adStatus=LOADING"));
        idle();
        // The show that started the load does not display the ad once it arrives; only the next
        // show does.
        assertEquals(0, MainActivity.mContainer.getChildCount());
        assertEquals(1, MainActivity.isBigNativeAdReady());
        MainActivity.showBigNativeAd(1);
        idle();
        // In portrait, position 1 puts the native ad at bottom centre.
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, MainActivity.mContainer.getGravity());
        assertEquals(AdStatus.APPEAR, main.nativeAd.adStatus);
    }

    @Test
    public void quitAsksForConfirmation() {
        start();
        MainActivity.quitGame();
        idle();
        AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确认退出？", shadowOf(quit).getTitle());
        assertEquals("确定", quit.getButton(Dialog.BUTTON_POSITIVE).getText().toString());
        // The negative button only has to close the confirmation dialog.
        quit.getButton(Dialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(quit.isShowing());
    }

    @Test
    @Config(qualifiers = "land")
    public void privacyTextInGame() {
        MainActivity main = start();
        MainActivity.showPrivacyInGame();
        idle();
        Dialog privacy = dialog();
        // The in-game dialog shows the same protocol text as the consent dialog, in a 480 dp wide
        // box in landscape.
        assertTrue(privacy instanceof ProtocolDialogInGame);
        assertEquals("隐私协议说明", ((TextView) privacy.findViewById(R.id.uniform_dialog_title)).getText().toString());
        TextView content = privacy.findViewById(R.id.protocol_center_content);
        assertEquals(main.getString(R.string.protocol_content_text), content.getText().toString());
        // Compared with a 0.5 px tolerance, as with other dp sizes turned into pixels.
        assertEquals(480 * main.getResources().getDisplayMetrics().density,
                ((View) content.getParent()).getLayoutParams().width, 0.5f);
        // base_backBtn closes the dialog.
        privacy.findViewById(R.id.base_backBtn).performClick();
        assertFalse(privacy.isShowing());
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void queriesForTheGame() {
        // With mContext cleared, isLandscape must still answer, and it gives true before any
        // activity exists.
        MainActivity.mContext = null;
        assertTrue(MainActivity.isLandscape());
        start();
        // Once the activity exists, the answer follows the portrait test screen.
        assertFalse(MainActivity.isLandscape());
        assertEquals("umeng", MainActivity.getAnalysis());
        assertEquals("com.lanveza.pangolinsdk", MainActivity.getPredefinedPackageName());
        assertEquals("bluepr_1", MainActivity.getPredefinedBluepr());
        assertFalse(MainActivity.isNoAds());
        assertEquals(0, MainActivity.isInterReady());
        assertEquals("PANGOLIN", MainActivity.getSdkType());
        // xxhdpi means density 3, so 10 dp is 30 px and 30 px goes back to 10 dp.
        assertEquals(30, MainActivity.dp2px(10));
        assertEquals(10, MainActivity.px2dp(30));
    }
}
