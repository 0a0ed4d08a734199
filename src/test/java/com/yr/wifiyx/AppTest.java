/*
 * Checks two app-wide effects under Robolectric. Network callbacks registered with
 * ConnectivityManager update AppConfig and post an EventMessage on the default EventBus. Starting
 * MainActivity writes named log lines.
 */
package com.yr.wifiyx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.yr.wifiyx.ui.main.MainActivity;

import app.common.core.config.AppConfig;
import core.wifi.app.event.EventMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * Records each message as type:data, so a null payload and an empty payload would read
     * differently.
     */
    public static class Listener {
        final List<Object> types = new ArrayList<>();

        @Subscribe
        public void on(EventMessage message) {
            types.add(message.getType() + ":" + message.getData());
        }
    }

    @Test
    public void aNetworkChangeUpdatesAppConfigAndPostsItsType() {
        Context context = RuntimeEnvironment.getApplication();
        // The value 300 comes from the bundled settings file, which shows AppConfig was loaded.
        assertEquals(300, AppConfig.config.TOOL_GARBAGE_CLEAN_TIME.time);
        ConnectivityManager cm = context.getSystemService(ConnectivityManager.class);
        Listener listener = new Listener();
        EventBus.getDefault().register(listener);
        try {
            shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            // Calls every callback the app registered, as the system would on connect.
            for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
                callback.onAvailable(cm.getActiveNetwork());
            }
            assertTrue(AppConfig.isNetworkConnected);
            assertEquals("WiFi", AppConfig.networkType);

            shadowOf(cm).setActiveNetworkInfo(null);
            for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
                // The empty text after the colon shows the lost event carries an empty payload,
                // not null.
                callback.onLost(null);
            }
            assertEquals(false, AppConfig.isNetworkConnected);
            assertEquals(List.of("network_state_info:WiFi", "network_state_info:"), listener.types);
        } finally {
            // Unregistered even when an assert fails, so the listener does not stay on the shared
            // bus.
            EventBus.getDefault().unregister(listener);
        }
    }

    @Test
    public void eventsReachTheLogWithTheirNames() {
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();

        // Only the first entry for each tag is checked.
        assertEquals("HOME_SUCCESS user=null", ShadowLog.getLogsForTag("ActionReporter").get(0).msg);
        assertEquals("MainActivity HOME_SUCCESS", ShadowLog.getLogsForTag("PageLogHelper").get(0).msg);
    }
}
