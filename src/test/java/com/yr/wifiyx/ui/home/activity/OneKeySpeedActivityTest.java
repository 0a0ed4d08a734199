/*
 * Drives the one-key boost screen with Choreographer frames paused, so idle steps animations along
 * with the clock. The tests cover the tips and the result range, the title's reaction to network
 * events on the default EventBus, and the event posted when the page is opened from outside. They
 * also check, for three pages, that back works once the network returns, and the log line from the
 * offline dialog. Catcher is registered on the shared bus to record which events were posted and
 * whether any subscriber threw. Every test that registers a Catcher unregisters it, so it does not
 * collect events from later tests.
 */
package com.yr.wifiyx.ui.home.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import app.common.core.config.AppConfig;

import com.speed.clear.app.R;
import com.yr.wifiyx.widget.logreport.LogAdType;

import core.wifi.app.event.EventMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.SubscriberExceptionEvent;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class OneKeySpeedActivityTest {

    @Before
    public void framesFollowTheClock() {
        ShadowChoreographer.setPaused(true);
    }

    /**
     * Records the type of each EventMessage posted, in order, plus a "failure" marker for each
     * SubscriberExceptionEvent, which EventBus posts when a subscriber throws.
     */
    public static class Catcher {
        final List<String> types = new ArrayList<>();

        @Subscribe
        public void on(EventMessage message) {
            types.add(message.getType());
        }

        @Subscribe
        public void on(SubscriberExceptionEvent failure) {
            types.add("failure");
        }
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Advances the clock in 10 ms steps, so the paused frames follow it as on a device. */
    private static void idle(long millis) {
        for (long t = 0; t < millis; t += 10) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    @Test
    public void onlineTipsChangeThenResultShowsSpeedUpFromSettings() {
        AppConfig.isNetworkConnected = true;
        AppConfig.networkType = "4G";
        OneKeySpeedActivity a = Robolectric.buildActivity(OneKeySpeedActivity.class).setup().get();
        // The expected title has two spaces between the network type and the label.
        assertEquals("4G  网速优化", text(a, R.id.tv_title_net));

        idle(1000);
        assertEquals("4G信号增强中...", text(a, R.id.tv_tip));
        // Reaching 14.1 s in total must show the result stage in place of the running stage.
        idle(13100);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_dh_c).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.ll_dh_b).getVisibility());
        // Strips every non-digit before parsing, so "35%" yields 35. The check takes min as
        // inclusive and max as exclusive.
        int n = Integer.parseInt(text(a, R.id.tv_speed_num).replaceAll("\\D", ""));
        assertTrue(n >= AppConfig.config.TOOL_ONE_KEY_ACCELERATION.min && n < AppConfig.config.TOOL_ONE_KEY_ACCELERATION.max);

        // No idling follows the post because EventBus delivers on the posting thread by default.
        EventBus.getDefault().post(new EventMessage("network_state_info", "5G"));
        assertEquals("5G  网速优化", text(a, R.id.tv_title_net));
    }

    @Test
    public void openedFromOutsideStartsHomeCountdown() {
        AppConfig.isNetworkConnected = true;
        AppConfig.networkType = "4G";
        Catcher catcher = new Catcher();
        EventBus.getDefault().register(catcher);
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), OneKeySpeedActivity.class)
                    .putExtra("ad_type_show", "wifiOn");
            // The first launch carries the "ad_type_show" extra and the second does not. Exactly
            // one countdown event is expected, so only the launch from outside may post it.
            Robolectric.buildActivity(OneKeySpeedActivity.class, intent).setup().destroy();
            Robolectric.buildActivity(OneKeySpeedActivity.class).setup().destroy();
        } finally {
            EventBus.getDefault().unregister(catcher);
            // The post is sticky; no later test's home screen is to take it.
            EventBus.getDefault().removeStickyEvent(EventMessage.class);
        }
        assertEquals(1, Collections.frequency(catcher.types, "start_one_key_down_time"));
    }

    @Test
    public void backAfterNetworkReturnsToAnOfflinePageLeavesIt() {
        Catcher catcher = new Catcher();
        EventBus.getDefault().register(catcher);
        // Each type starts offline, because the previous pass left the flags online.
        for (Class<? extends Activity> type : List.of(OneKeySpeedActivity.class, NetworkSpeedActivity.class, SafeCheckActivity.class)) {
            AppConfig.isNetworkConnected = false;
            AppConfig.networkType = "";
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type).setup();
            Activity a = controller.get();
            assertEquals(View.VISIBLE, a.findViewById(R.id.fl_no_net).getVisibility());

            AppConfig.isNetworkConnected = true;
            AppConfig.networkType = "WiFi";
            EventBus.getDefault().post(new EventMessage("network_state_info", "WiFi"));
            // Runs any work the network event posted before back is pressed.
            shadowOf(getMainLooper()).idle();
            a.findViewById(R.id.iv_back).performClick();
            assertTrue(type.getSimpleName(), a.isFinishing());
            // Destroyed before the next type is built.
            controller.destroy();
        }
        EventBus.getDefault().unregister(catcher);
        // A "failure" entry would mean some subscriber threw while handling the network event.
        assertFalse(catcher.types.contains("failure"));
    }

    @Test
    public void offlineDialogButtonEventNamesThePageBehindTheDialog() {
        AppConfig.isNetworkConnected = false;
        AppConfig.networkType = "";
        Robolectric.buildActivity(OneKeySpeedActivity.class).setup();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_cancel).performClick();
        // ShadowLog keeps android.util.Log calls, and the check takes the newest entry under the
        // tag.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("PageLogHelper");
        assertEquals("OneKeySpeedActivity POP_WFJS_CANCEL", logs.get(logs.size() - 1).msg);
    }

    @Test
    public void adsReadyAtOpenLeaveTheLoadingTipHidden() {
        AppConfig.isNetworkConnected = true;
        AppConfig.networkType = "4G";
        // Called before the activity is built, for the boost and boost-result ad types.
        ReadyAds.load(LogAdType.MAIN_SPEED, LogAdType.MAIN_SPEED_RESULT);
        OneKeySpeedActivity a = Robolectric.buildActivity(OneKeySpeedActivity.class).setup().get();
        idle(5000);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_dh_c).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.ll_ad_load_tip).getVisibility());
    }
}
