/*
 * Drives the phone-cooling screen, both on its own and together with the home screen's cooling
 * card. The tests go through the "phone_cool_finish" prefs: the flag reads 2 while cooling runs
 * and 1 when it is done, and "phone_cool_finish_time" is stamped at the end. In the tests with the
 * home screen, home is paused before the cooling page is built and resumed only after that page is
 * destroyed, so the card text is read after home's resume.
 */
package com.yr.wifiyx.ui.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.common.core.util.PrefsUtil;
import app.common.main.util.TimeUtil;

import com.speed.clear.app.R;
import com.yr.wifiyx.ui.main.MainActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class PhoneCoolingActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void coolingMarksItselfStartedThenReachesTheResultAndMarksItselfDone() {
        PhoneCoolingActivity activity = Robolectric.buildActivity(PhoneCoolingActivity.class).setup().get();
        assertEquals(2, PrefsUtil.getInt(app, "phone_cool_finish", 0));
        assertEquals(View.GONE, activity.findViewById(R.id.rl_cooling_finish).getVisibility());

        // At 2 s the status line must already show a cooling step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        String step = ((TextView) activity.findViewById(R.id.tv_cooling)).getText().toString();
        assertTrue(step, step.startsWith("正在降温"));

        long before = System.currentTimeMillis();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(View.GONE, activity.findViewById(R.id.fl_cooling).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_cooling_finish).getVisibility());
        assertEquals(1, PrefsUtil.getInt(app, "phone_cool_finish", 0));
        // The stamp must be no earlier than this reading, taken before the last 4 s are idled, so
        // it comes from the finish and not from the start.
        assertTrue(PrefsUtil.getLong(app, "phone_cool_finish_time", 0L) >= before);
    }

    @Test
    public void homeCoolingCardTurnsToItsDoneStateWhenCoolingFinishedMeanwhile() {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        TextView card = home.get().findViewById(R.id.tv_content_sj_jw);
        // With no cooling recorded, the card shows the overheating prompt.
        assertEquals("手机温度过高，建议立即降温", card.getText().toString());

        home.pause();
        ActivityController<PhoneCoolingActivity> cooling = Robolectric.buildActivity(PhoneCoolingActivity.class).setup();
        // 6 s covers a whole cooling run, as the first test shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        cooling.pause().stop().destroy();
        home.resume();

        assertEquals("正在为您的手机持续降温中", card.getText().toString());
        home.pause().stop().destroy();
    }

    @Test
    public void cardTappedAgainInsideTheCoolingPeriodShowsTheFinishedPageAtOnceAndStaysCooling() {
        // Seeds a finish from 10 s ago together with the card state 5 and its own time, plus
        // today's date under "time_start_app". With these, home starts with the card already
        // showing the cooling-in-progress text.
        long finished = System.currentTimeMillis() - 10_000;
        PrefsUtil.putString(app, "time_start_app", TimeUtil.getTodayDate());
        PrefsUtil.putLong(app, "phone_cool_finish_time", finished);
        PrefsUtil.putInt(app, "phone_cool_view_state", 5);
        PrefsUtil.putLong(app, "phone_cool_view_state_five_time", finished);
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        TextView card = home.get().findViewById(R.id.tv_content_sj_jw);
        assertEquals("正在为您的手机持续降温中", card.getText().toString());

        home.get().findViewById(R.id.rl_phone_cooling).performClick();
        // Uses the intent the card click produced, so the cooling page gets exactly the extras
        // home sends.
        Intent intent = shadowOf(home.get()).getNextStartedActivity();
        home.pause();
        ActivityController<PhoneCoolingActivity> cooling = Robolectric.buildActivity(PhoneCoolingActivity.class, intent).setup();
        assertEquals(View.VISIBLE, cooling.get().findViewById(R.id.rl_cooling_finish).getVisibility());
        assertEquals(View.GONE, cooling.get().findViewById(R.id.fl_cooling).getVisibility());
        cooling.get().findViewById(R.id.iv_back).performClick();
        cooling.pause().stop().destroy();
        home.resume();

        assertEquals("正在为您的手机持续降温中", card.getText().toString());
        // The quick path must leave the earlier finish time unchanged.
        assertEquals(finished, PrefsUtil.getLong(app, "phone_cool_finish_time", 0L));
        home.pause().stop().destroy();
    }
}
