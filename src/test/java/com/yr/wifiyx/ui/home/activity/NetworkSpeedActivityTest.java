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

import c.c.d.b.AdNetwork;

import com.speed.clear.app.R;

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
        ShadowChoreographer.setPaused(true);
        AppConfig.isNetworkConnected = true;
        AppConfig.networkType = "4G";
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(cm.getNetworkCapabilities(cm.getActiveNetwork())).setLinkDownstreamBandwidthKbps(10 * 8 * 1024);
    }

    private static String text(NetworkSpeedActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void idleMillis(long millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void onlineFinishesAfterOneSecondAndShowsResultThreeSecondsLater() {
        NetworkSpeedActivity a = Robolectric.buildActivity(NetworkSpeedActivity.class).setup().get();
        assertEquals("4G", text(a, R.id.tv_net_type));

        idleMillis(1000);
        assertEquals(View.GONE, a.findViewById(R.id.ll_cs).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_cs_finish).getVisibility());
        idleMillis(2900);
        assertEquals(View.GONE, a.findViewById(R.id.ll_cs_finish_ad).getVisibility());
        idleMillis(100);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_cs_finish_ad).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.ll_cs_finish).getVisibility());
        assertEquals("10.0", text(a, R.id.tv_max_progress));
        assertEquals("10.0", text(a, R.id.tv_max_progress_finish));
    }

    @Test
    public void readoutIsMeasuredSpeedLessADrawnDrop() {
        NetworkSpeedActivity a = Robolectric.buildActivity(NetworkSpeedActivity.class).setup().get();
        for (int i = 0; i < 15; i++) {
            idleMillis(50);
            assertTrue(List.of("9.9", "9.8", "9.7", "9.6", "9.5").contains(text(a, R.id.tv_net_speed)));
        }
    }

    @Test
    public void resultStepIsSkippedOnceTheVideoAdClosed() {
        AdNetwork.fill = true;
        try {
            app.common.core.service.ad.AdLoader.loadVideoAd(null, com.yr.wifiyx.widget.logreport.LogAdType.MAIN_NET_TEST, new app.common.core.service.ad.AdListener() {
                public void onLoaded() { System.out.println("DBG loaded"); }
                public void onLoadFailed(c.c.d.b.s e) { System.out.println("DBG failed " + e); }
            });
            idleMillis(10);
            System.out.println("DBG ready=" + app.common.core.service.ad.AdLoader.isAdReady("cp_video"));
            NetworkSpeedActivity a = Robolectric.buildActivity(NetworkSpeedActivity.class).create().get();
            System.out.println("DBG created");
            idleMillis(10);
            System.out.println("DBG flag=" + a.destroyedFlag + " tip=" + a.loadTipLayout.getVisibility() + " fill=" + AdNetwork.fill + " ready=" + app.common.core.service.ad.AdLoader.isAdReady("cp_video"));
            idleMillis(100);
            System.out.println("DBG flag=" + a.destroyedFlag + " tip=" + a.loadTipLayout.getVisibility() + " ready=" + app.common.core.service.ad.AdLoader.isAdReady("cp_video"));
            assertEquals(View.VISIBLE, a.findViewById(R.id.ll_cs_finish_ad).getVisibility());
            assertEquals(1, ((ViewGroup) a.findViewById(R.id.ad_container)).getChildCount());

            idleMillis(5000);
            assertEquals("", text(a, R.id.tv_max_progress));
            assertEquals(1, ((ViewGroup) a.findViewById(R.id.ad_container)).getChildCount());
        } finally {
            AdNetwork.fill = false;
        }
    }

    @Test
    public void offlineDialogCancelClosesItAndConfirmOpensWifiSettings() {
        AppConfig.isNetworkConnected = false;
        NetworkSpeedActivity a = Robolectric.buildActivity(NetworkSpeedActivity.class).setup().get();
        assertEquals(View.VISIBLE, a.findViewById(R.id.fl_no_net).getVisibility());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.ll_confirm).performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.ll_cancel).performClick();
        assertFalse(dialog.isShowing());
    }
}
