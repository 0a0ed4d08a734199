/*
 * Checks the safety-check screen's timeline with animation frames tied to the looper clock. The
 * online rows fade in over 1 s, the signal-analysis stage replaces the first stage by 3 s, and the
 * finish page showing the network type appears by 14 s. A ready video ad that closes at once leads
 * straight to the finish page, with the tip and first stage hidden.
 */
package com.yr.wifiyx.ui.home.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class SafeCheckActivityTest {

    @Before
    public void framesFollowTheClock() {
        // With frames paused, animation callbacks run only as the looper clock moves, so the alpha
        // values below depend on how far the clock was idled.
        ShadowChoreographer.setPaused(true);
    }

    private static String text(SafeCheckActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Advances the clock in 10 ms steps, so the paused frames follow it as on a device. */
    private static void idle(long millis) {
        // For example, idle(1000) makes 100 steps of 10 ms; a value that is not a multiple of 10
        // rounds up, so 25 runs three steps, 30 ms in all.
        for (long t = 0; t < millis; t += 10) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    @Test
    public void onlineRowsSlideInThenSignalAnalysisThenFinish() {
        // The screen reads these statics while it is set up; the title asserted right after setup
        // already names 4G.
        AppConfig.isNetworkConnected = true;
        AppConfig.networkType = "4G";
        SafeCheckActivity a = Robolectric.buildActivity(SafeCheckActivity.class).setup().get();
        assertEquals("4G已经连上", text(a, R.id.tv_net_type_title));
        // The second row starts fully transparent and must reach an alpha of 1 within 1 s.
        assertEquals(0f, a.findViewById(R.id.ll_py_b).getAlpha(), 0f);

        idle(1000);
        assertEquals(1f, a.findViewById(R.id.ll_py_b).getAlpha(), 0f);
        idle(2000);
        assertEquals("信号分析中", text(a, R.id.tv_title));
        assertEquals(View.GONE, a.findViewById(R.id.fl_safe_check_a).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_safe_check_b).getVisibility());

        // At 3 + 11 = 14 s after start, the analysis has ended on the finish page.
        idle(11000);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_safe_check_finish).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.ll_dh_b).getVisibility());
        assertEquals("4G", text(a, R.id.tv_net_type));
    }

    @Test
    public void videoClosedEarlyLeavesOnlyTheFinishPage() {
        AppConfig.isNetworkConnected = true;
        AppConfig.networkType = "4G";
        // Caches a video ad for this screen's slot before it opens; fill is then set again so the
        // screen's own requests are also served.
        ReadyAds.load(LogAdType.MAIN_SAFETY, null);
        AdNetwork.fill = true;
        try {
            SafeCheckActivity a = Robolectric.buildActivity(SafeCheckActivity.class).setup().get();
            idle(2500);
            assertEquals(View.VISIBLE, a.findViewById(R.id.ll_safe_check_finish).getVisibility());
            assertEquals(View.GONE, a.findViewById(R.id.ll_ad_load_tip).getVisibility());
            assertEquals(View.GONE, a.findViewById(R.id.fl_dh_a).getVisibility());
            // Runs the screen's ad answers that are still pending while fill is true.
            idle(AdNetwork.ANSWER_DELAY);
        } finally {
            AdNetwork.fill = false;
        }
    }
}
