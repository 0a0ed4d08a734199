/*
 * Drives the phone-boost screen with a "ram" extra through three stages: the counter stage
 * fl_dh_a, the result stage ll_dh_b and the final page ll_dh_c. Each test opens the activity
 * through open and advances the looper clock by fixed amounts. The tests check stage visibility,
 * counter text and the "phone_speed_finish" prefs, where the flag reads 2 while a run is under way
 * and 1 after it. They cover a full run, a repeat inside the cooldown, and a run while the ad
 * network fills. The test that sets AdNetwork.fill puts it back in a finally block, since the flag
 * is static.
 */
package com.yr.wifiyx.ui.home.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import app.common.core.config.AppConfig;
import app.common.core.util.PrefsUtil;

import com.speed.clear.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import core.adsdk.base.api.AdNetwork;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class PhoneSpeedActivityTest {

    private PhoneSpeedActivity open(int ram) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhoneSpeedActivity.class)
                .putExtra("ram", ram);
        return Robolectric.buildActivity(PhoneSpeedActivity.class, intent).setup().get();
    }

    private static void idleMillis(long ms) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static String text(PhoneSpeedActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Returns the raw constant, so callers can tell GONE apart from INVISIBLE.
     */
    private static int visibility(PhoneSpeedActivity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    @Test
    public void countersClimbToRamThenResultStageThenFinalPage() {
        PhoneSpeedActivity a = open(65);
        assertEquals(2, PrefsUtil.getInt(a, "phone_speed_finish", 0));
        assertEquals(View.VISIBLE, visibility(a, R.id.fl_dh_a));

        // Both counts in tv_speed_num climb to the extra, with a reset to 0.0 between them.
        int reached = 0;
        String shown = "";
        // 400 steps of 50 ms allow 20 s for the counters, and the loop stops once the result stage
        // shows.
        for (int t = 0; t < 400 && visibility(a, R.id.ll_dh_b) != View.VISIBLE; t++) {
            // Counts only changes into "65.0". For example, the samples 64.8, 65.0, 65.0, 0.0,
            // 65.0 count as 2.
            if (!shown.equals("65.0") && text(a, R.id.tv_speed_num).equals("65.0")) reached++;
            shown = text(a, R.id.tv_speed_num);
            idleMillis(50);
        }
        assertEquals(2, reached);
        assertEquals(View.GONE, visibility(a, R.id.fl_dh_a));
        assertEquals(View.VISIBLE, visibility(a, R.id.ll_dh_b));
        assertEquals(1, PrefsUtil.getInt(a, "phone_speed_finish", 0));
        assertTrue(PrefsUtil.getLong(a, "phone_speed_finish_time", 0L) > 0);

        // 3.8 s after the result stage appears, its second number must show the full 65.0.
        idleMillis(3800);
        assertEquals("65.0", text(a, R.id.tv_speed_num_second));
        assertEquals(View.VISIBLE, visibility(a, R.id.iv_one_key_js_f));
        assertEquals(View.VISIBLE, visibility(a, R.id.ll_dh_b));

        // 3 s more, or 6.8 s after the result stage, switches to the final page.
        idleMillis(3000);
        assertEquals(View.GONE, visibility(a, R.id.ll_dh_b));
        assertEquals(View.VISIBLE, visibility(a, R.id.ll_dh_c));
    }

    @Test
    public void withinCooldownShowsAlreadyBestThenFinalPage() {
        // Stamps the last run 60 s short of the cooldown length in seconds, so the page takes its
        // "already best" path.
        long lastRun = System.currentTimeMillis() - (AppConfig.config.TOOL_MOBILE_ACCELERATION.time - 60) * 1000L;
        PrefsUtil.putLong(RuntimeEnvironment.getApplication(), "phone_speed_finish_time", lastRun);

        PhoneSpeedActivity a = open(65);

        assertEquals(View.GONE, visibility(a, R.id.fl_dh_a));
        assertEquals(View.VISIBLE, visibility(a, R.id.ll_dh_b));
        // The number row is hidden on this path, and the title replaces it.
        assertEquals(View.GONE, visibility(a, R.id.rl_js_num));
        assertEquals("手机速度已达最佳", text(a, R.id.tv_title_js));
        assertEquals(1, PrefsUtil.getInt(a, "phone_speed_finish", 0));

        idleMillis(3000);
        assertEquals(View.GONE, visibility(a, R.id.ll_dh_b));
        assertEquals(View.VISIBLE, visibility(a, R.id.ll_dh_c));
        // The cooldown path must not restamp the finish time.
        assertEquals(lastRun, PrefsUtil.getLong(a, "phone_speed_finish_time", 0L));
    }

    @Test
    public void videoAdThatEndsTheFullRunStillMarksItDone() {
        AdNetwork.fill = true;
        try {
            PhoneSpeedActivity a = open(65);
            // With a filled network the run reaches the final page within 7 s and is still marked
            // done.
            idleMillis(7000);
            assertEquals(View.VISIBLE, visibility(a, R.id.ll_dh_c));
            assertEquals(1, PrefsUtil.getInt(a, "phone_speed_finish", 0));
            assertTrue(PrefsUtil.getLong(a, "phone_speed_finish_time", 0L) > 0);
        } finally {
            AdNetwork.fill = false;
        }
    }
}
