/*
 * Drives the home page through MainActivity under Robolectric and checks how the tool cards and
 * the network header follow values in PrefsUtil: per-card view states, finish flags and times, the
 * last start date and the speed-up countdown. Each test seeds preferences and starts the page. It
 * then moves time, using the main looper's clock or real sleeps for the background poller, and
 * reads back both the views and the stored values. tearDown restores the time zone so clockAt
 * changes do not reach later tests.
 */
package app.home.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.common.core.config.AppConfig;
import app.common.core.util.PrefsUtil;
import app.common.main.util.TimeUtil;

import com.speed.clear.app.R;
import com.yr.wifiyx.ui.home.activity.CCleanerActivity;
import com.yr.wifiyx.ui.home.activity.OneKeySpeedActivity;
import com.yr.wifiyx.ui.main.MainActivity;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class HomeFragmentTest {

    /**
     * The same application the page uses, so values written here are the ones the home page reads.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private final TimeZone zone = TimeZone.getDefault();
    /**
     * Kept so tearDown, and tests that pause and resume, act on the running page. Null means there
     * is nothing left to destroy.
     */
    private ActivityController<MainActivity> controller;

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
        // Destroying the page unregisters the fragment from EventBus and stops its poller's work.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private Activity start() {
        // setup runs create, start and resume. The idle then runs work the page posted to the main
        // looper, so the views show their first state.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    /**
     * Today's date prevents the new-day reset, and state 1 is the card that offers a clean. The
     * trash extra must equal the number the card shows. After the finish flag is seen, the card
     * moves to state 5 and the flag goes back to 0, so it takes effect only once.
     */
    @Test
    public void cleanerCardOpensCleanerWithItsTrashAndShowsTheStoredFinishOnResume() {
        PrefsUtil.putString(app, "time_start_app", TimeUtil.getTodayDate());
        PrefsUtil.putInt(app, "c_cleaner_view_state", 1);
        Activity activity = start();
        String content = text(activity, R.id.tv_content_c_cleaner);
        assertTrue(content, content.startsWith("发现") && content.endsWith("MB垃圾，建议立即清理"));
        assertEquals(View.VISIBLE, visibility(activity, R.id.ll_c_cleaner));

        activity.findViewById(R.id.rl_c_cleaner).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CCleanerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(content, "发现" + intent.getIntExtra("trash", -1) + "MB垃圾，建议立即清理");

        // The cleaner writes its finish flag; back on the home page the card shows the done state.
        PrefsUtil.putInt(app, "c_cleaner_finish", 1);
        // Pausing and resuming runs the page's resume handling, which reads the finish flag.
        controller.pause().resume();
        assertEquals("每天戳一戳，空间会更多", text(activity, R.id.tv_content_c_cleaner));
        assertEquals(View.GONE, visibility(activity, R.id.ll_c_cleaner));
        assertEquals(View.VISIBLE, visibility(activity, R.id.iv_enter_c_cleaner));
        assertEquals(5, PrefsUtil.getInt(app, "c_cleaner_view_state", 0));
        assertEquals(0, PrefsUtil.getInt(app, "c_cleaner_finish", -1));
    }

    /**
     * A stored date from the past makes this start a new day. Cooling and speed go back to 1,
     * cleaner, virus scan and power saving to 3, and privacy to 1. The finish times then read back
     * as the -1 default.
     */
    @Test
    public void newDayResetsEveryCardEvenOverAFinishFlag() {
        PrefsUtil.putString(app, "time_start_app", "2000-01-01");
        PrefsUtil.putInt(app, "phone_cool_finish", 1);
        PrefsUtil.putInt(app, "c_cleaner_view_state", 4);
        PrefsUtil.putInt(app, "privacy_risks_view_state", 2);
        PrefsUtil.putLong(app, "privacy_risks_finish_time", 123L);
        PrefsUtil.putInt(app, "phone_speed_view_state", 4);
        PrefsUtil.putInt(app, "virus_scan_view_state", 4);
        PrefsUtil.putLong(app, "virus_scan_finish_time", 123L);
        PrefsUtil.putInt(app, "super_power_view_state", 4);
        Activity activity = start();

        assertEquals(1, PrefsUtil.getInt(app, "phone_cool_view_state", 0));
        assertEquals("手机温度过高，建议立即降温", text(activity, R.id.tv_content_sj_jw));
        assertEquals(3, PrefsUtil.getInt(app, "c_cleaner_view_state", 0));
        assertEquals(1, PrefsUtil.getInt(app, "privacy_risks_view_state", 0));
        assertEquals(View.VISIBLE, visibility(activity, R.id.ll_privacy_risks));
        assertEquals(-1L, PrefsUtil.getLong(app, "privacy_risks_finish_time", -1L));
        assertEquals(1, PrefsUtil.getInt(app, "phone_speed_view_state", 0));
        assertEquals(3, PrefsUtil.getInt(app, "virus_scan_view_state", 0));
        assertEquals(-1L, PrefsUtil.getLong(app, "virus_scan_finish_time", -1L));
        assertEquals(3, PrefsUtil.getInt(app, "super_power_view_state", 0));
        assertEquals(TimeUtil.getTodayDate(), PrefsUtil.getString(app, "time_start_app", ""));
    }

    /**
     * Checks that the poller alone, with no resume, moves cooling from state 5 to 4 once the
     * period stored in phone_cool_view_state_five_time has run out.
     */
    @Test
    public void coolingStateFiveEndsWhenItsPeriodHasRunOut() throws InterruptedException {
        PrefsUtil.putString(app, "time_start_app", TimeUtil.getTodayDate());
        Activity activity = start();
        // The flag comes from the cooling screen while home waits behind it (a fresh home clears it).
        PrefsUtil.putInt(app, "phone_cool_finish", 1);
        controller.pause().resume();
        assertEquals("正在为您的手机持续降温中", text(activity, R.id.tv_content_sj_jw));

        // The period started longer ago than the settings file's time; the 3 s poller ends it.
        long period = AppConfig.config.TOOL_MOBILE_PHONE_COOLING.time * 1000L;
        // Puts the start one second beyond the period: with a 600 s setting it would land 601 s
        // before now.
        PrefsUtil.putLong(app, "phone_cool_view_state_five_time", System.currentTimeMillis() - period - 1000);
        long deadline = System.currentTimeMillis() + 5000;
        // Uses real sleeps because the poller runs on its own thread; each idle runs what it
        // posted to the main looper. The 5 s cap lets a failing run reach the asserts instead of
        // hanging.
        while (PrefsUtil.getInt(app, "phone_cool_view_state", 0) == 5 && System.currentTimeMillis() < deadline) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(4, PrefsUtil.getInt(app, "phone_cool_view_state", 0));
        assertEquals("每天清理降温，手机寿命加倍", text(activity, R.id.tv_content_sj_jw));
        assertEquals(View.VISIBLE, visibility(activity, R.id.iv_enter_sj_jw));
    }

    /**
     * A stored remainder of 5000 ms with a start time of now means the header begins green and
     * counts down 5 s on the main looper's clock.
     */
    @Test
    public void headerCountdownResumesFromStoredRemainderAfterRestart() {
        PrefsUtil.putString(app, "time_start_app", TimeUtil.getTodayDate());
        PrefsUtil.putBoolean(app, "use_one_key_speed", true);
        PrefsUtil.putLong(app, "time_rest_one_key_speed", 5000L);
        PrefsUtil.putLong(app, "time_one_key_speed", System.currentTimeMillis());
        Activity activity = start();
        TextView oneKey = (TextView) activity.findViewById(R.id.tv_one_key_speed);
        assertEquals("网络速度已提升", text(activity, R.id.tv_net_tip));
        assertEquals(0xFF0BAC79, oneKey.getCurrentTextColor());

        // After 2 s the page has written back a smaller remainder, checked loosely as between 0
        // and 4500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        long rest = PrefsUtil.getLong(app, "time_rest_one_key_speed", 0L);
        assertTrue(String.valueOf(rest), rest > 0 && rest < 4500);

        // Six seconds in total passes the 5 s remainder, so the header returns to its waiting text
        // and its other colour.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("当前网络速度待提升", text(activity, R.id.tv_net_tip));
        assertEquals(0xFFF07C38, oneKey.getCurrentTextColor());
    }

    /** Sets the default time zone so that the local clock now reads {@code point} plus {@code seconds}. */
    private static void clockAt(String point, int seconds) {
        long day = 86_400_000L;
        // The offset is the wanted local time of day minus the current UTC time of day. Example:
        // point 01:00 with UTC now at 23:00 gives 3,600,000 − 82,800,000 = −79,200,000, and Java's
        // % keeps the sign.
        long offset = (Duration.between(java.time.LocalTime.MIN, java.time.LocalTime.parse(point)).toMillis()
                + seconds * 1000L - System.currentTimeMillis() % day) % day;
        // Folds the offset into half a day either side. −79,200,000 is below −43,200,000, so a day
        // is added, giving +7,200,000 (two hours), and the local clock reads 01:00.
        TimeZone.setDefault(new SimpleTimeZone((int) (offset > day / 2 ? offset - day : offset < -day / 2 ? offset + day : offset), "test"));
    }

    /**
     * The clock starts 10 s before the first cooling point, with the card at state 4. Once the
     * first poll has seen the earlier time, the clock jumps 2 s past the point. The next poll must
     * then move the card to state 3, showing it and hiding the enter arrow.
     */
    @Test
    public void clockPointPassedBetweenTwoPollsMovesItsCard() throws InterruptedException {
        clockAt(AppConfig.coolingTimeFirst, -10);
        PrefsUtil.putString(app, "time_start_app", TimeUtil.getTodayDate());
        PrefsUtil.putInt(app, "phone_cool_view_state", 4);
        Activity activity = start();
        // Real time passes so the first poll runs while the clock is still before the point.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        // The next poll, 3 s after the first, reads a time a few seconds past the point.
        clockAt(AppConfig.coolingTimeFirst, 2);
        long deadline = System.currentTimeMillis() + 5000;
        while (PrefsUtil.getInt(app, "phone_cool_view_state", 0) == 4 && System.currentTimeMillis() < deadline) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(3, PrefsUtil.getInt(app, "phone_cool_view_state", 0));
        assertEquals(View.VISIBLE, visibility(activity, R.id.ll_sj_jw));
        assertEquals(View.GONE, visibility(activity, R.id.iv_enter_sj_jw));
    }

    /**
     * Two speed-ups half a period apart, and the header must follow the later countdown. If the
     * first click is at t0, green ends near t0 + 1.5 periods and not at t0 + period.
     */
    @Test
    public void headerStaysGreenUntilTheSecondSpeedUpsCountdownEnds() {
        PrefsUtil.putString(app, "time_start_app", TimeUtil.getTodayDate());
        PrefsUtil.putBoolean(app, "use_one_key_speed", true);
        Activity activity = start();
        long period = AppConfig.config.TOOL_ONE_KEY_ACCELERATION.time * 1000L;
        activity.findViewById(R.id.tv_one_key_speed).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(period / 2));
        controller.pause().resume();
        activity.findViewById(R.id.tv_one_key_speed).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        controller.pause().resume();
        assertEquals("网络速度已提升", text(activity, R.id.tv_net_tip));

        // Time is now about t0 + period + 6 s, past the first run's end, so green can only come
        // from the second run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(period / 2 + 5000));
        assertEquals("网络速度已提升", text(activity, R.id.tv_net_tip));
        // Now about t0 + 1.5 periods + 6 s, which is past the second run's end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(period / 2));
        assertEquals("当前网络速度待提升", text(activity, R.id.tv_net_tip));
    }

    /**
     * A speed-up opened from outside, with no home page below it, must start MainActivity on back.
     * It must also leave state that turns the new home page's header green.
     */
    @Test
    public void speedUpOpenedFromOutsideWithNoHomeScreenTurnsTheHomeHeaderGreen() {
        PrefsUtil.putString(app, "time_start_app", TimeUtil.getTodayDate());
        // This static flag is set directly so the speed-up screen treats the network as connected.
        AppConfig.isNetworkConnected = true;
        Intent outside = new Intent(app, OneKeySpeedActivity.class).putExtra("ad_type_show", "wifiOn");
        OneKeySpeedActivity oneKey = Robolectric.buildActivity(OneKeySpeedActivity.class, outside).setup().get();
        oneKey.findViewById(R.id.iv_back).performClick();
        Intent home = shadowOf(oneKey).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());

        // Built from the intent that the back press started, as the system would build it.
        controller = Robolectric.buildActivity(MainActivity.class, home).setup();
        assertEquals("网络速度已提升", text(controller.get(), R.id.tv_net_tip));
    }

    /**
     * A use time range of 600 to 630 s lies within one minute; the minute extra is only checked to
     * fall between 1 and 29.
     */
    @Test
    public void savingTimesInOneMinuteKeepTheDefaultMinutesAndTheDestroyedPageStopsItsPoller() throws InterruptedException {
        AppConfig.config.TOOL_SUPER_POWER_SAVING.useTimeMin = 600;
        AppConfig.config.TOOL_SUPER_POWER_SAVING.useTimeMax = 630;
        // Threads alive before start, so the difference below finds only the threads the page
        // created.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        Activity activity = start();
        activity.findViewById(R.id.rl_super_power).performClick();
        int minutes = shadowOf(activity).getNextStartedActivity().getIntExtra("power_time", -1);
        assertTrue(String.valueOf(minutes), minutes >= 1 && minutes < 30);

        Set<Thread> pollers = new HashSet<>(Thread.getAllStackTraces().keySet());
        pollers.removeAll(before);
        // java.util.Timer names its threads Timer-N by default, so exactly one new one means a
        // single poller.
        pollers.removeIf(t -> !t.getName().startsWith("Timer-"));
        assertEquals(1, pollers.size());
        controller.pause().stop().destroy();
        controller = null;
        Thread poller = pollers.iterator().next();
        // Waits up to 2 s for the poller thread to end after destroy.
        poller.join(2000);
        assertFalse(poller.isAlive());
    }
}
