/*
 * Tests the About page and UpdateHelper end to end. serve starts a local UpdateServer on the port
 * of the update_url setting. A click, or MainActivity's start, runs the check on its own thread,
 * and waitFor idles the main looper until the posted result appears. The app_update preference is
 * seeded or cleared around each step so its final value shows what the check wrote.
 */
package com.yr.wifiyx.ui.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.common.core.util.PrefsUtil;

import com.speed.clear.app.R;
import com.yr.wifiyx.ui.main.MainActivity;
import com.yr.wifiyx.ui.splash.activity.XYActivity;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import updateserver.UpdateServer;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class AboutActivityTest {

    /**
     * The download address given to the server and expected back in the view intent.
     */
    private static final String APK = "http://localhost/app.apk";

    private final Context app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // Runs after every test, including those that never call serve.
        UpdateServer.stop();
    }

    private AboutActivity start() {
        return Robolectric.buildActivity(AboutActivity.class).setup().get();
    }

    /**
     * The installed version, read the way AppInfoUtil reads it, so expected values match what the
     * check compares against.
     */
    private PackageInfo installed() throws Exception {
        return app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
    }

    /** Serves the given version at the port of the update address setting. */
    private void serve(long versionCode) throws Exception {
        // Reusing the setting's port sends the app's request to this server.
        int port = Uri.parse(app.getString(R.string.update_url)).getPort();
        UpdateServer.start(port, (int) versionCode, "9.9.9", APK);
    }

    /** The check runs on its own thread and posts its answer to the main looper. */
    private void waitFor(BooleanSupplier done) throws InterruptedException {
        // Waits ten seconds at most. Each 20 ms round runs anything the check thread has posted.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * No server and no click: the stored flag alone makes the update entry show and the tip hide.
     */
    @Test
    public void storedUpdateFlagShowsTheUpdateEntryInsteadOfTheTip() throws Exception {
        PrefsUtil.putBoolean(app, "app_update", true);
        AboutActivity activity = start();
        assertEquals("版本号：V" + installed().versionName,
                ((TextView) activity.findViewById(R.id.tv_version)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_update).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_version_tip).getVisibility());
    }

    @Test
    public void newerVersionOnTheServerOffersItsDownload() throws Exception {
        // One above the installed code, so the server's answer counts as newer.
        serve(installed().getLongVersionCode() + 1);
        // Set before start so the update entry is visible to click, then cleared so that a true
        // value afterwards can only come from the check.
        PrefsUtil.putBoolean(app, "app_update", true);
        AboutActivity activity = start();
        PrefsUtil.putBoolean(app, "app_update", false);

        activity.findViewById(R.id.tv_update).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(PrefsUtil.getBoolean(app, "app_update", false));

        // The positive button starts a view intent for the url field of the server's answer.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent download = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(APK, download.getDataString());
    }

    /**
     * MainActivity starts the check with manual false, so the flag turns true with no dialog and
     * no toast.
     */
    @Test
    public void silentCheckAtStartSetsTheFlagWithoutDialogOrToast() throws Exception {
        serve(installed().getLongVersionCode() + 1);
        Robolectric.buildActivity(MainActivity.class).setup();

        waitFor(() -> PrefsUtil.getBoolean(app, "app_update", false));
        assertTrue(PrefsUtil.getBoolean(app, "app_update", false));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    /**
     * An equal version is not newer, so the else branch clears the flag and shows the
     * newest-version toast.
     */
    @Test
    public void sameVersionOnTheServerSaysNewestAndClearsTheFlag() throws Exception {
        serve(installed().getLongVersionCode());
        PrefsUtil.putBoolean(app, "app_update", true);
        AboutActivity activity = start();

        activity.findViewById(R.id.tv_update).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
        assertFalse(PrefsUtil.getBoolean(app, "app_update", true));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /**
     * No server is started, so the connection fails. The failure path only shows a toast and
     * leaves the flag true.
     */
    @Test
    public void unreachableServerSaysTheCheckFailedAndKeepsTheFlag() throws Exception {
        PrefsUtil.putBoolean(app, "app_update", true);
        AboutActivity activity = start();

        activity.findViewById(R.id.tv_update).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("检查更新失败", ShadowToast.getTextOfLatestToast());
        assertTrue(PrefsUtil.getBoolean(app, "app_update", false));
    }

    /**
     * The privacy entry starts XYActivity with xy set to 2. The title comes from that activity's
     * title and the body from the policy text.
     */
    @Test
    public void privacyEntryOpensThePrivacyPolicy() {
        AboutActivity activity = start();
        activity.findViewById(R.id.tv_ys).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(XYActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra("xy", 0));

        XYActivity page = Robolectric.buildActivity(XYActivity.class, intent).setup().get();
        assertEquals("隐私政策", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        String policy = ((TextView) page.findViewById(R.id.tv_xy_content)).getText().toString();
        assertTrue(policy, policy.contains("隐私"));
    }
}
