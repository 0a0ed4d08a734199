/*
 * Drives the privacy-risk screen under Robolectric by advancing the main looper clock, then checks
 * which of its three stages (rl_dh_a, ll_dh_b, ll_dh_c) is visible at each step and what the
 * screen writes to PrefsUtil. A first visit runs the scan, waits for the button, then passes
 * through both later stages. A stored finish time skips the scan. A ready video ad must bring back
 * neither the load tip nor the scan view.
 */
package com.yr.wifiyx.ui.home.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import app.common.core.util.PrefsUtil;

import core.adsdk.base.api.AdNetwork;

import com.speed.clear.app.R;
import com.yr.wifiyx.widget.logreport.LogAdType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class PrivacyRisksActivityTest {

    /**
     * Text views of the five scan rows; each must be visible once the scan has run for 8 s.
     */
    private static final int[] ROW_TEXTS = {R.id.tv_ys, R.id.tv_cc, R.id.tv_sm, R.id.tv_tk, R.id.tv_jk};

    /**
     * Runs every main-looper task that falls due within the given whole seconds, so delayed posts
     * fire in order as the clock passes them.
     */
    private static void idle(int seconds) {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static int visibility(PrivacyRisksActivity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    @Test
    public void firstVisitScansFiveRowsThenButtonLeadsToFinishedPage() {
        // No finish time is stored yet, so this is a first visit and the scan starts.
        PrivacyRisksActivity a = Robolectric.buildActivity(PrivacyRisksActivity.class).setup().get();

        idle(3);
        assertEquals(View.VISIBLE, visibility(a, R.id.rl_dh_a));
        assertEquals(View.GONE, visibility(a, R.id.tv_btn));

        // At 3 + 5 = 8 s after start, the scan has shown every row and the button.
        idle(5);
        for (int id : ROW_TEXTS) {
            assertEquals(View.VISIBLE, visibility(a, id));
        }
        assertEquals(View.GONE, visibility(a, R.id.iv_ys_loading));
        assertEquals(View.VISIBLE, visibility(a, R.id.tv_btn));
        // Finishing the scan alone stores nothing; the finish time is written only after the
        // button is pressed.
        assertEquals(0L, PrefsUtil.getLong(a, "privacy_risks_finish_time", 0L));

        a.findViewById(R.id.tv_btn).performClick();
        idle(3);
        assertEquals(View.GONE, visibility(a, R.id.rl_dh_a));
        assertEquals(View.VISIBLE, visibility(a, R.id.ll_dh_b));
        assertEquals(1, PrefsUtil.getInt(a, "privacy_risks_finish", 0));
        assertTrue(PrefsUtil.getLong(a, "privacy_risks_finish_time", 0L) > 0);

        idle(3);
        assertEquals(View.GONE, visibility(a, R.id.ll_dh_b));
        assertEquals(View.VISIBLE, visibility(a, R.id.ll_dh_c));

        a.findViewById(R.id.iv_back).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void laterVisitGoesStraightToResult() {
        // A finish time of now makes the next visit skip the scan and open on ll_dh_b with the
        // finish flag already 1.
        PrefsUtil.putLong(RuntimeEnvironment.getApplication(), "privacy_risks_finish_time", System.currentTimeMillis());

        PrivacyRisksActivity a = Robolectric.buildActivity(PrivacyRisksActivity.class).setup().get();

        assertEquals(View.GONE, visibility(a, R.id.rl_dh_a));
        assertEquals(View.VISIBLE, visibility(a, R.id.ll_dh_b));
        assertEquals(1, PrefsUtil.getInt(a, "privacy_risks_finish", 0));

        idle(3);
        assertEquals(View.VISIBLE, visibility(a, R.id.ll_dh_c));
        assertEquals(View.GONE, visibility(a, R.id.rl_dh_a));
    }

    @Test
    public void videoAdClosedHidesTipAndScanningView() {
        ReadyAds.load(LogAdType.MAIN_PRIVACY, null);
        // ReadyAds.load switched fill off after caching the video, so it is switched on again for
        // the ad requests the screens make; the finally block puts it back for other tests.
        AdNetwork.fill = true;
        try {
            // A cached video shows and closes at once: the 2 s tip must not come back (the feed
            // ad would hide it again at 3 s).
            PrivacyRisksActivity a = Robolectric.buildActivity(PrivacyRisksActivity.class).setup().get();
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2500));
            assertEquals(View.GONE, visibility(a, R.id.ll_ad_load_tip));
            idle(3);

            // A video closed after the scanning view appeared at 3 s: only the finished page shows.
            PrivacyRisksActivity b = Robolectric.buildActivity(PrivacyRisksActivity.class).setup().get();
            idle(3);
            assertEquals(View.VISIBLE, visibility(b, R.id.ll_dh_c));
            assertEquals(View.GONE, visibility(b, R.id.rl_dh_a));
            // Lets ad answers from b's requests, each due 3000 ms after it was made, run while
            // fill is still true, since each answer reads fill only when it runs.
            idle(3);
        } finally {
            AdNetwork.fill = false;
        }
    }
}
