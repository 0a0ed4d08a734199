/*
 * Drives the cleaner screen under Robolectric through three outcomes: a full scan-then-clear run,
 * a repeat inside the cooldown, and an early jump to the finished page when the ad network fills a
 * video ad. Each test opens the activity with a "trash" extra, advances the main looper's clock in
 * fixed steps, and then reads view visibility and text along with the "c_cleaner_finish" prefs.
 * The "c_cleaner_finish" flag reads 2 while a run is under way and 1 once the finished page shows.
 * AdNetwork.fill is shared static state, so noFill resets it after every test.
 */
package com.yr.wifiyx.ui.home.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.common.core.config.AppConfig;
import app.common.core.util.PrefsUtil;

import core.adsdk.base.api.AdNetwork;

import com.speed.clear.app.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class CCleanerActivityTest {

    /**
     * AdNetwork.fill is a static field, so it is cleared after every test to keep one test's
     * filled network out of the next test.
     */
    @After
    public void noFill() {
        AdNetwork.fill = false;
    }

    /**
     * setup() takes the activity through create, start and resume, so its views are laid out and
     * its first timers are posted before the caller reads anything.
     */
    private CCleanerActivity open(int trash) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CCleanerActivity.class)
                .putExtra("trash", trash);
        return Robolectric.buildActivity(CCleanerActivity.class, intent).setup().get();
    }

    /**
     * Moves the main looper's fake clock forward by ms and runs every task due by then, so no real
     * time passes.
     */
    private static void idleMillis(long ms) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Throws ClassCastException if the id does not name a TextView.
     */
    private static String text(CCleanerActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * INVISIBLE and GONE both count as not visible here.
     */
    private static boolean visible(CCleanerActivity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void scanCountsToTrashThenClearsToZeroAndShowsFinishedPage() {
        CCleanerActivity a = open(650);
        // A value of 2 right after setup marks the run as started; the same key must read 1 once
        // the run finishes.
        assertEquals(2, PrefsUtil.getInt(a, "c_cleaner_finish", 0));
        assertTrue(visible(a, R.id.fl_sm));

        // The scan lasts 8 to 12 s (a random step); the last count it shows is the extra.
        String lastScanned = "";
        String scanning = "";
        // 130 steps of 100 ms give 13 s, which is just past the 12 s longest scan. The loop stops
        // at the first step that finds fl_sm hidden, so lastScanned keeps the count shown in the
        // step before it.
        for (int t = 0; t < 130 && visible(a, R.id.fl_sm); t++) {
            lastScanned = text(a, R.id.tv_trash);
            // Captures the status line from the first step only, while the scan is certainly
            // running.
            if (scanning.isEmpty()) scanning = text(a, R.id.tv_sm_app_name);
            idleMillis(100);
        }
        assertEquals("650", lastScanned);
        assertTrue(scanning.startsWith("正在扫描："));
        assertTrue(visible(a, R.id.fl_clear));

        String lastCleared = "";
        // 170 steps of 100 ms allow 17 s for the clear phase. lastCleared holds the last value
        // read before the finished page appeared.
        for (int t = 0; t < 170 && !visible(a, R.id.rl_clear_finish); t++) {
            lastCleared = text(a, R.id.tv_trash_clear);
            idleMillis(100);
        }
        assertEquals("0", lastCleared);
        assertEquals(View.GONE, a.findViewById(R.id.fl_clear).getVisibility());
        assertTrue(visible(a, R.id.rl_clear_finish));
        assertEquals(1, PrefsUtil.getInt(a, "c_cleaner_finish", 0));
        // Finishing must stamp a positive time, and the cooldown test relies on that stamp.
        assertTrue(PrefsUtil.getLong(a, "c_cleaner_finish_time", 0L) > 0);
    }

    @Test
    public void cleanedWithinCooldownShowsFinishedPageAtOnce() {
        // Stamps the last run 60 s short of the cooldown length, which is given in seconds. For
        // example, a cooldown of 600 s gives lastRun = now − 540 000 ms, so the run is still
        // inside the window.
        long lastRun = System.currentTimeMillis() - (AppConfig.config.TOOL_GARBAGE_CLEAN_TIME.time - 60) * 1000L;
        PrefsUtil.putLong(RuntimeEnvironment.getApplication(), "c_cleaner_finish_time", lastRun);

        CCleanerActivity a = open(650);

        assertEquals(View.GONE, a.findViewById(R.id.fl_sm).getVisibility());
        assertTrue(visible(a, R.id.rl_clear_finish));
        assertEquals(1, PrefsUtil.getInt(a, "c_cleaner_finish", 0));
        // Taking the cooldown path must not restamp the finish time.
        assertEquals(lastRun, PrefsUtil.getLong(a, "c_cleaner_finish_time", 0L));
    }

    @Test
    public void closedVideoAdJumpsToFinishedPageWithFeedAd() {
        // Reset by noFill after the test.
        AdNetwork.fill = true;
        CCleanerActivity a = open(650);

        // The video ad comes after one network answer and closes at once.
        idleMillis(AdNetwork.ANSWER_DELAY + 100);
        assertEquals(View.GONE, a.findViewById(R.id.fl_sm).getVisibility());
        assertTrue(visible(a, R.id.rl_clear_finish));
        // Closing the ad marks the run done in the same way a full clear does.
        assertEquals(1, PrefsUtil.getInt(a, "c_cleaner_finish", 0));
        assertTrue(PrefsUtil.getLong(a, "c_cleaner_finish_time", 0L) > 0);

        idleMillis(AdNetwork.ANSWER_DELAY);
        // One more answer delay lets the feed ad arrive as the single child of ad_container.
        assertEquals(1, ((ViewGroup) a.findViewById(R.id.ad_container)).getChildCount());

        // The scan timer stops with the shortcut: the finished page stays.
        idleMillis(30000);
        assertTrue(visible(a, R.id.rl_clear_finish));
        assertEquals(View.GONE, a.findViewById(R.id.fl_clear).getVisibility());
    }
}
