/*
 * Tests the power-saving screen, which is opened with a power_time extra in minutes. A first run
 * stores 2 under super_power_finish, counts up to 100 over 14 s, then shows a result naming the
 * extra's minutes and stores 1 and a finish time. A run within TOOL_SUPER_POWER_SAVING.time
 * seconds of the last one jumps to the result and keeps the stored time. The ad tests check the
 * load tip, the ad container and the page log, with and without fill.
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

import core.adsdk.base.api.AdNetwork;

import com.speed.clear.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class SuperPowerActivityTest {

    /**
     * The extra carries the minute count that the result text reports.
     */
    private SuperPowerActivity open(int powerTime) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SuperPowerActivity.class)
                .putExtra("power_time", powerTime);
        return Robolectric.buildActivity(SuperPowerActivity.class, intent).setup().get();
    }

    private static void idle(int seconds) {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static String text(SuperPowerActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void firstRunAnimatesFourteenSecondsThenShowsGainedMinutes() {
        SuperPowerActivity a = open(25);
        // The value 2 is stored as soon as the screen is set up, before the animation ends.
        assertEquals(2, PrefsUtil.getInt(a, "super_power_finish", 0));

        idle(14);
        assertEquals("100", text(a, R.id.tv_num));
        assertEquals(View.GONE, a.findViewById(R.id.rl_super_power).getVisibility());

        // At 14 + 3 = 17 s the effect view is gone and the result page shows.
        idle(3);
        assertEquals(View.GONE, a.findViewById(R.id.fl_fx).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_super_power).getVisibility());
        assertEquals("已延长使用时间25分钟", text(a, R.id.tv_content));
        assertEquals(1, PrefsUtil.getInt(a, "super_power_finish", 0));
        assertTrue(PrefsUtil.getLong(a, "super_power_finish_time", 0L) > 0);

        a.findViewById(R.id.iv_back).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void repeatWithinCooldownShowsResultAtOnce() {
        // Puts the last run 60 s inside the window of TOOL_SUPER_POWER_SAVING.time seconds; if
        // that time were 600, lastRun would be 540 s ago.
        long lastRun = System.currentTimeMillis() - (AppConfig.config.TOOL_SUPER_POWER_SAVING.time - 60) * 1000L;
        PrefsUtil.putLong(RuntimeEnvironment.getApplication(), "super_power_finish_time", lastRun);

        SuperPowerActivity a = open(12);

        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_super_power).getVisibility());
        assertEquals("已延长使用时间12分钟", text(a, R.id.tv_content));
        assertEquals(1, PrefsUtil.getInt(a, "super_power_finish", 0));
        // The short path leaves the stored finish time unchanged.
        assertEquals(lastRun, PrefsUtil.getLong(a, "super_power_finish_time", 0L));
    }

    @Test
    public void withNoAdFillTheLoadingTipHidesWhenTheResultShows() {
        SuperPowerActivity a = open(25);
        View tip = a.findViewById(R.id.ll_ad_load_tip);

        idle(17);
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_super_power).getVisibility());
        assertEquals(View.GONE, tip.getVisibility());
        // With no fill, nothing was added to the ad container.
        assertEquals(0, ((android.view.ViewGroup) a.findViewById(R.id.ad_container)).getChildCount());
    }

    @Test
    public void videoClosingOnTheShortPathDoesNotShowTheResultAgain() {
        long lastRun = System.currentTimeMillis() - (AppConfig.config.TOOL_SUPER_POWER_SAVING.time - 60) * 1000L;
        PrefsUtil.putLong(RuntimeEnvironment.getApplication(), "super_power_finish_time", lastRun);
        AdNetwork.fill = true;
        try {
            SuperPowerActivity a = open(12);
            // The video loads after one answer and closes at once; any result feed ad follows.
            idle(7);
            // Counts log lines under the PageLogHelper tag that end in PAGE_CQSDWC_LOAD; none may
            // appear on this path.
            assertEquals(0, ShadowLog.getLogsForTag("PageLogHelper").stream()
                    .filter(l -> l.msg.endsWith("PAGE_CQSDWC_LOAD")).count());
            assertEquals(lastRun, PrefsUtil.getLong(a, "super_power_finish_time", 0L));
        } finally {
            AdNetwork.fill = false;
        }
    }
}
