/*
 * Drives GongGaoActivity through Robolectric. The tests check its three text lines, its layout
 * padding in each orientation, and that back and home key presses are consumed. They also check
 * the consent dialog: its single privacy link, the stored flag after agreeing, the two-second
 * delay before MainActivity starts, finishing on decline, and skipping the dialog once the flag is
 * stored. The flag is the int 1 in shared preferences named by AdConfig.PACKAGE_NAME, under a key
 * of the same name.
 */
package com.lanveza.pangolinsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GongGaoActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Starts the activity with the package's launch intent, as a launcher tap would, and setup
     * takes it to the resumed state.
     */
    private GongGaoActivity launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(GongGaoActivity.class, launcher).setup().get();
    }

    private static String text(Object view) {
        return ((TextView) view).getText().toString();
    }

    /** The portrait layout has 24dp of padding, the landscape one 48dp. */
    private static int layoutPadding(GongGaoActivity notice) {
        // The first child of the content frame is the root of the inflated layout; at density 3
        // the portrait padding is 72 px.
        return ((ViewGroup) notice.findViewById(android.R.id.content)).getChildAt(0).getPaddingTop();
    }

    @Test
    public void noticeScreenShowsTheLinesAndSwallowsBackAndHome() {
        GongGaoActivity notice = launch();
        assertEquals("示例网络科技有限公司", text(notice.findViewById(R.id.comp_name)));
        assertEquals("软著号: 2024SR0123456", text(notice.findViewById(R.id.ruanzhu_no)));
        assertEquals("游戏名：示例游戏", text(notice.findViewById(R.id.game_name)));
        // Compared with a 0.5 px tolerance because turning dp into whole pixels rounds.
        assertEquals(24 * app.getResources().getDisplayMetrics().density, layoutPadding(notice), 0.5f);
        // A true result from onKeyDown means the key is consumed by the activity.
        assertTrue(notice.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(notice.onKeyDown(KeyEvent.KEYCODE_HOME, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HOME)));
    }

    @Test
    @Config(qualifiers = "land")
    public void withoutRuanZhuNoTheGameNameMovesUpInTheLandscapeLayout() {
        // With RUAN_ZHU_NO null, the game name line is expected in the ruanzhu_no view and
        // game_name is left empty.
        AdConfig.RUAN_ZHU_NO = null;
        GongGaoActivity notice = launch();
        assertEquals("游戏名：示例游戏", text(notice.findViewById(R.id.ruanzhu_no)));
        assertEquals("", text(notice.findViewById(R.id.game_name)));
        assertEquals(48 * app.getResources().getDisplayMetrics().density, layoutPadding(notice), 0.5f);
    }

    @Test
    public void agreeingStoresTheFlagAndOpensTheGameAfterTwoSeconds() {
        GongGaoActivity notice = launch();
        // No flag is stored yet, so the launch shows the consent dialog and it is the latest
        // dialog.
        Dialog consent = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.protocol_title), text(consent.findViewById(R.id.uniform_dialog_title)));
        TextView protocol = consent.findViewById(R.id.protocol_center_content);
        assertEquals(app.getString(R.string.protocol_content_text), text(protocol));
        // tapping the text opens the privacy settings, or says that this device has none
        ClickableSpan[] links = ((Spanned) protocol.getText()).getSpans(0, protocol.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        links[0].onClick(protocol);
        assertEquals(app.getString(R.string.alert_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

        // Agreeing closes the dialog and stores 1 at once, before the delayed start.
        consent.findViewById(R.id.base_okBtn).performClick();
        assertFalse(consent.isShowing());
        assertEquals(1, app.getSharedPreferences(AdConfig.PACKAGE_NAME, 0).getInt(AdConfig.PACKAGE_NAME, 0));
        // At 1900 ms nothing has started yet; another 100 ms reaches 2000 ms, when MainActivity
        // starts and this activity is finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(app).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(notice.isFinishing());
    }

    @Test
    public void decliningFinishesWithoutTheGame() {
        GongGaoActivity notice = launch();
        // Even after three seconds of looper time no activity has started, so declining leaves no
        // delayed start queued.
        ShadowDialog.getLatestDialog().findViewById(R.id.base_cancelBtn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(notice.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aLaterLaunchSkipsTheDialog() {
        // commit writes synchronously, so the flag is stored before the launch reads it.
        app.getSharedPreferences(AdConfig.PACKAGE_NAME, 0).edit().putInt(AdConfig.PACKAGE_NAME, 1).commit();
        GongGaoActivity notice = launch();
        // Null means no dialog at all was shown during this test.
        assertNull(ShadowDialog.getLatestDialog());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(notice.isFinishing());
    }
}
