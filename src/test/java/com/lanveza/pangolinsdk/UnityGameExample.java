/*
 * Launches the app under Robolectric from its manifest launcher intent, accepts the consent
 * dialog, and follows the resulting intent into MainActivity. It then calls MainActivity's static
 * game-facing methods one at a time, printing what a player would see after each. step runs one
 * action and then settle, which runs the main looper's due tasks so posted callbacks can fire.
 * settle then prints the container's visible text, the latest dialog if it is still showing, and
 * any toasts not yet printed. The steps must run in order, because later steps close or tap
 * dialogs that earlier steps opened.
 */
package com.lanveza.pangolinsdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: Android launches the app from its manifest, the player taps the screens, and the
 * game calls MainActivity's static methods. Prints what the player would see after each step.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityGameExample {

    private Application app;
    /**
     * Index of the first toast not yet printed. getShownToasts keeps every toast shown since the
     * start, so without this counter each settle would print the old toasts again.
     */
    private int toastsSeen;

    @Test
    public void run() {
        app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        GongGaoActivity notice = Robolectric.buildActivity(GongGaoActivity.class, launcher).setup().get();
        System.out.println("== launcher: " + launcher.getComponent().getShortClassName());
        System.out.println("notice screen: " + texts(notice.getWindow().getDecorView()));
        Dialog consent = ShadowDialog.getLatestDialog();
        System.out.println("consent dialog: " + texts(consent.getWindow().getDecorView()));

        System.out.println("== player taps 同意, 2 s pass");
        consent.findViewById(R.id.base_okBtn).performClick();
        // Moves the clock forward 2 s so that tasks the tap delayed by up to that long can run.
        // The notice screen must have started an activity by then, or next is null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(app).getNextStartedActivity();
        System.out.println("notice finishing=" + notice.isFinishing() + ", next: " + next.getComponent().getShortClassName());
        // Robolectric records started intents but does not launch them, so MainActivity is built
        // here from the captured intent, which passes that intent's extras to onCreate.
        Robolectric.buildActivity(MainActivity.class, next).setup();
        // Runs whatever MainActivity posted during setup before the game queries below read its
        // state.
        settle();

        System.out.println("== game queries");
        // dp2px and px2dp depend on the display density that Robolectric reports, so their printed
        // values change with the emulated device.
        System.out.println("getSdkType=" + MainActivity.getSdkType() + " isNoAds=" + MainActivity.isNoAds()
                + " getAnalysis=" + MainActivity.getAnalysis() + " getPredefinedPackageName=" + MainActivity.getPredefinedPackageName()
                + " getPredefinedBluepr=" + MainActivity.getPredefinedBluepr() + " isInterReady=" + MainActivity.isInterReady()
                + " isLandscape=" + MainActivity.isLandscape() + " dp2px(10)=" + MainActivity.dp2px(10)
                + " px2dp(30)=" + MainActivity.px2dp(30) + " isBigNativeAdReady=" + MainActivity.isBigNativeAdReady());

        step("showBanner(1)", () -> MainActivity.showBanner(1));
        step("closeBanner()", MainActivity::closeBanner);
        step("showBanner(0)", () -> MainActivity.showBanner(0));
        // tapClose clicks the first "×" found under the container. idle() then lets the click's
        // posted work open the reason list, and clickOnItem(0) picks its first entry.
        step("player taps × on the banner, picks the first reason", () -> {
            tapClose(MainActivity.mContainer);
            shadowOf(Looper.getMainLooper()).idle();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        });
        step("showBigNativeAd(0)", () -> MainActivity.showBigNativeAd(0));
        step("closeBigNativeAd()", MainActivity::closeBigNativeAd);
        step("showInterstitialAd()", MainActivity::showInterstitialAd);
        step("player closes the ad", this::dismissDialog);
        // Called a second time after the first ad is closed, so the output shows what a repeat
        // call does.
        step("showInterstitialAd() again", MainActivity::showInterstitialAd);
        step("player closes the ad", this::dismissDialog);
        step("playVideo()", MainActivity::playVideo);
        step("player closes the video", this::dismissDialog);
        step("showPrivacyInGame()", MainActivity::showPrivacyInGame);
        // Relies on the latest dialog being the privacy dialog, which holds base_backBtn.
        step("player taps 返回", () -> ShadowDialog.getLatestDialog().findViewById(R.id.base_backBtn).performClick());
        step("quitGame()", MainActivity::quitGame);
        // Relies on quitGame having shown an AlertDialog. Its negative button is the one the step
        // label names 取消.
        step("player taps 取消", () -> ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_NEGATIVE).performClick());
    }

    /**
     * Prints the label before running the action, so any output the action produces appears under
     * its heading.
     */
    private void step(String call, Runnable action) {
        System.out.println("== " + call);
        action.run();
        settle();
    }

    private void settle() {
        // idle() runs only the tasks already due and does not advance the clock. Tasks posted with
        // a delay stay queued.
        shadowOf(Looper.getMainLooper()).idle();
        // Stays null until the game has shown something in the container, so the check below skips
        // printing until then.
        android.widget.LinearLayout container = MainActivity.mContainer;
        if (container != null) {
            // Gravity is printed as hex flags. For example, BOTTOM (0x50) combined with
            // CENTER_HORIZONTAL (0x01) prints as 0x51.
            System.out.println("container gravity=0x" + Integer.toHexString(container.getGravity()) + " children: " + texts(container));
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        // getLatestDialog still returns a dialog after it is dismissed, so isShowing keeps closed
        // dialogs from being printed.
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog: " + texts(dialog.getWindow().getDecorView()));
        }
        List<Toast> toasts = shadowOf(app).getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            // Reads the text stored on each toast's shadow by reflection, then advances toastsSeen
            // so that toast is never printed again.
            System.out.println("toast: " + ReflectionHelpers.getField(shadowOf(toasts.get(toastsSeen)), "text"));
        }
    }

    private void dismissDialog() {
        ShadowDialog.getLatestDialog().dismiss();
    }

    /**
     * Searches the tree depth-first and stops at the first TextView whose text is exactly "×". It
     * returns performClick's result, which is true only if a click listener ran, and false when no
     * match is found.
     */
    private static boolean tapClose(View view) {
        if (view instanceof TextView && "×".contentEquals(((TextView) view).getText())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (tapClose(((ViewGroup) view).getChildAt(i))) return true;
            }
        }
        return false;
    }

    /**
     * Collects the text of every shown TextView, depth-first in child order; buttons are included
     * because they extend TextView. isShown skips views that are hidden themselves or sit under a
     * hidden ancestor. Texts longer than 24 characters are cut: a 30-character string becomes its
     * first 24 characters plus "…".
     */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) {
            String text = ((TextView) view).getText().toString();
            out.add(text.length() > 24 ? text.substring(0, 24) + "…" : text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
