package com.yr.wifiyx.ui.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.common.core.util.PrefsUtil;

import com.speed.clear.app.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class VirusScanActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void scanNamesTheInstalledPackagesThenReachesTheResultAndMarksItselfDone() {
        VirusScanActivity activity = Robolectric.buildActivity(VirusScanActivity.class).setup().get();
        assertEquals(2, PrefsUtil.getInt(app, "virus_scan_finish", 0));
        int installed = app.getPackageManager().getInstalledPackages(0).size();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        String scanning = ((TextView) activity.findViewById(R.id.tv_scan_app_name)).getText().toString();
        assertTrue(scanning, scanning.startsWith("正在扫描：") && scanning.length() > "正在扫描：".length());

        long before = System.currentTimeMillis();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(View.GONE, activity.findViewById(R.id.fl_scan).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_scan_finish).getVisibility());
        assertEquals("已扫描" + installed + "个应用，未发现病毒",
                ((TextView) activity.findViewById(R.id.tv_scan_result)).getText().toString());
        assertEquals(1, PrefsUtil.getInt(app, "virus_scan_finish", 0));
        assertTrue(PrefsUtil.getLong(app, "virus_scan_finish_time", 0L) >= before);
    }
}
