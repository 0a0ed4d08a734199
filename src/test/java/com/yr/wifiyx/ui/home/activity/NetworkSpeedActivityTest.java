/*
 * Drives the network speed-test screen with a faked connection. AppConfig's static flags mark the
 * device online on 4G, and the ConnectivityManager shadow reports a fixed downstream bandwidth.
 * Choreographer frames are paused, and idle advances the clock in 10 ms slices so animations step
 * frame by frame as they would on a device. The tests cover phase timing, the live readout, the
 * path after a video ad, the offline dialog, and ads loaded before the page opens.
 */
package com.yr.wifiyx.ui.home.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.common.core.config.AppConfig;

import core.adsdk.base.api.AdNetwork;

import com.speed.clear.app.R;
import com.yr.wifiyx.widget.logreport.LogAdType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class NetworkSpeedActivityTest {

    @Before
    public void onlineAtTenMegabytesWithFramesFollowingTheClock() {
        // While paused, Choreographer frames run only when the looper clock is advanced, not
        // straight away.
        ShadowChoreographer.setPaused(true);
        AppConfig.isNetworkConnected = true;
        AppConfig.networkType = "4G";
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // 10 × 8 × 1024 = 81 920 kbps, which is 10 240 KB/s, or 10.0 MB/s. That value is the
        // "10.0" the result views are checked against.
        shadowOf(cm.getNetworkCapabilities(cm.getActiveNetwork())).setLinkDownstreamBandwidthKbps(10 * 8 * 1024);
    }

    private static String text(NetworkSpeedActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Advances the clock in 10 ms steps, so the paused frames follow it as on a device. */
    private static void idle(long millis) {
        // Steps are always 10 ms, so a length that is not a multiple of 10 rounds up. For example,
        // idle(1005) runs 101 steps, or 1010 ms.
        for (long t = 0; t < millis; t += 10) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    @Test
    public void onlineFinishesAfterOneSecondAndShowsResultThreeSecondsLater() {
        NetworkSpeedActivity a = Robolectric.buildActivity(NetworkSpeedActivity.class).setup().get();
        assertEquals("4G", text(a, R.id.tv_net_type));

        idle(1000);
        assertEquals(View.GONE, a.findViewById(R.id.ll_cs).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_cs_finish).getVisibility());
        // Reaching 3.8 s in total must still leave the result hidden, and reaching 4.1 s must show
        // it. This places the result between 2.8 s and 3.1 s after the test finishes.
        idle(2800);
        assertEquals(View.GONE, a.findViewById(R.id.ll_cs_finish_ad).getVisibility());
        idle(300);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_cs_finish_ad).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.ll_cs_finish).getVisibility());
        assertEquals("10.0", text(a, R.id.tv_max_progress));
        assertEquals("10.0", text(a, R.id.tv_max_progress_finish));
    }

    @Test
    public void readoutIsMeasuredSpeedLessADrawnDrop() {
        NetworkSpeedActivity a = Robolectric.buildActivity(NetworkSpeedActivity.class).setup().get();
        // 15 samples at 50 ms each cover 750 ms, all before the test ends at 1 s. Every sample
        // must read 0.1 to 0.5 below the 10.0 measured speed.
        for (int i = 0; i < 15; i++) {
            idle(50);
            assertTrue(List.of("9.9", "9.8", "9.7", "9.6", "9.5").contains(text(a, R.id.tv_net_speed)));
        }
    }

    @Test
    public void resultStepIsSkippedOnceTheVideoAdClosed() {
        // The flag is static, so the finally block puts it back even if an assertion fails.
        AdNetwork.fill = true;
        try {
            NetworkSpeedActivity a = Robolectric.buildActivity(NetworkSpeedActivity.class).setup().get();
            idle(AdNetwork.ANSWER_DELAY + 100);
            // Right after the ad's answer, the page is already on the result view and has skipped
            // the finish step.
            assertEquals(View.VISIBLE, a.findViewById(R.id.ll_cs_finish_ad).getVisibility());

            idle(3000);
            assertEquals("10.0", text(a, R.id.tv_max_progress));
            assertEquals("10.0", text(a, R.id.tv_max_progress_finish));
            assertEquals(1, ((ViewGroup) a.findViewById(R.id.ad_container)).getChildCount());
        } finally {
            AdNetwork.fill = false;
        }
    }

    @Test
    public void offlineDialogCancelClosesItAndConfirmOpensWifiSettings() {
        // Overrides the online state set in @Before before the activity is built.
        AppConfig.isNetworkConnected = false;
        NetworkSpeedActivity a = Robolectric.buildActivity(NetworkSpeedActivity.class).setup().get();
        assertEquals(View.VISIBLE, a.findViewById(R.id.fl_no_net).getVisibility());
        // getLatestDialog returns the dialog shown most recently.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.ll_confirm).performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
        // Confirming starts the Wi-Fi settings screen but leaves the dialog open; only cancel
        // dismisses it.
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.ll_cancel).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void adsReadyAtOpenLeaveTheLoadingTipHidden() {
        // Called before the activity is built, for both the test and the result ad types.
        ReadyAds.load(LogAdType.MAIN_NET_TEST, LogAdType.MAIN_NET_TEST_RESULT);
        NetworkSpeedActivity a = Robolectric.buildActivity(NetworkSpeedActivity.class).setup().get();
        idle(5000);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_cs_finish_ad).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.ll_ad_load_tip).getVisibility());
    }
}
