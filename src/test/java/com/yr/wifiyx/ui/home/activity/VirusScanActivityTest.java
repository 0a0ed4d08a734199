/*
 * Checks the virus-scan screen against the installed package list. It stores 2 under
 * virus_scan_finish while scanning and shows one package after another in tv_scan_app_name. After
 * 6 s it shows a result with the package count and stores 1 and a finish time. The second test
 * adds 60 packages and watches the name text to show that every counted package was named before
 * the result appeared.
 */
package com.yr.wifiyx.ui.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.Editable;
import android.text.TextWatcher;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.common.core.util.PrefsUtil;

import com.speed.clear.app.R;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class VirusScanActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void scanNamesTheInstalledPackagesThenReachesTheResultAndMarksItselfDone() {
        VirusScanActivity activity = Robolectric.buildActivity(VirusScanActivity.class).setup().get();
        // The value 2 is stored while the scan runs; 1 replaces it at the end.
        assertEquals(2, PrefsUtil.getInt(app, "virus_scan_finish", 0));
        // The count the result must report, read from the same package manager that the screen
        // scans.
        int installed = app.getPackageManager().getInstalledPackages(0).size();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        String scanning = ((TextView) activity.findViewById(R.id.tv_scan_app_name)).getText().toString();
        // After 100 ms the text holds the prefix with a package name after it.
        assertTrue(scanning, scanning.startsWith("正在扫描：") && scanning.length() > "正在扫描：".length());

        // The stored finish time must be no earlier than this moment.
        long before = System.currentTimeMillis();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(View.GONE, activity.findViewById(R.id.fl_scan).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_scan_finish).getVisibility());
        assertEquals("已扫描" + installed + "个应用，未发现病毒",
                ((TextView) activity.findViewById(R.id.tv_scan_result)).getText().toString());
        assertEquals(1, PrefsUtil.getInt(app, "virus_scan_finish", 0));
        assertTrue(PrefsUtil.getLong(app, "virus_scan_finish_time", 0L) >= before);
    }

    @Test
    public void everyCountedPackageIsNamedBeforeTheResult() {
        // Sixty extra packages give the scan many more names to show within its 6 s.
        for (int i = 0; i < 60; i++) {
            PackageInfo info = new PackageInfo();
            info.packageName = "com.example.app" + i;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        Set<String> expected = new HashSet<>();
        for (PackageInfo info : app.getPackageManager().getInstalledPackages(0)) {
            expected.add(info.packageName);
        }
        // Frames follow the clock, so only the first tick has run when the page is up.
        ShadowChoreographer.setPaused(true);
        VirusScanActivity activity = Robolectric.buildActivity(VirusScanActivity.class).setup().get();
        final TextView result = activity.findViewById(R.id.tv_scan_result);
        final TextView name = activity.findViewById(R.id.tv_scan_app_name);
        final Set<String> named = new HashSet<>();
        // The name shown during setup came before the watcher was added, so it is recorded here;
        // removing the prefix leaves the bare package name.
        named.add(name.getText().toString().replace("正在扫描：", ""));
        name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Names are collected only until the result text is set, so names shown after the
                // result do not count.
                if (result.length() == 0) {
                    named.add(s.toString().replace("正在扫描：", ""));
                }
            }
        });
        // In 10 ms steps, so a tick comes up to 10 ms late, as on a busy device.
        for (int t = 0; t < 6000; t += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertEquals("已扫描" + expected.size() + "个应用，未发现病毒", result.getText().toString());
        // The set drops repeats, so equality means each installed package was named at least once
        // and no other name was shown.
        assertEquals(expected, named);
    }
}
