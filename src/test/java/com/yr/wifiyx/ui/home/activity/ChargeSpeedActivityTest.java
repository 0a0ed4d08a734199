/*
 * Drives the charge-boost screen. The tests check that the end of its Lottie animation shows a
 * result percentage, and that the back button's target depends on whether the page is the task
 * root. Each test builds a fresh, fully set-up activity through start. The animation file must be
 * awaited with awaitAnimationFile before the looper clock is advanced; without it the idled
 * seconds would pass before any animation exists.
 */
package com.yr.wifiyx.ui.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.speed.clear.app.R;
import com.yr.wifiyx.ui.main.MainActivity;

import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ChargeSpeedActivityTest {

    /**
     * Robolectric's application context, used only to build explicit intents.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    private ChargeSpeedActivity start(Intent intent) {
        return Robolectric.buildActivity(ChargeSpeedActivity.class, intent).setup().get();
    }

    /**
     * Lottie reads the animation file on a background thread and hands it to the main looper: waits
     * for it (up to 10 s of real time, the clock left as it is) before the animation is idled through.
     */
    private static void awaitAnimationFile(ChargeSpeedActivity activity) throws InterruptedException {
        LottieAnimationView animation = activity.findViewById(R.id.speed_charge);
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
        // The loop ends as soon as a composition is set or the 10 s real-time deadline passes.
        // Hitting the deadline does not fail the test here; the later assertions would fail
        // instead.
        while (animation.getComposition() == null && System.nanoTime() < end) {
            Thread.sleep(10);
            // Each pass runs any result the loader has posted to the main looper, and this is what
            // lets getComposition turn non-null.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void animationEndShowsTheChargeResultWithOrWithoutTheAdExtra() throws InterruptedException {
        Intent plain = new Intent(app, ChargeSpeedActivity.class);
        Intent fromTrigger = new Intent(app, ChargeSpeedActivity.class).putExtra("ad_type_show", "charge");
        // Runs the same checks for an intent without extras and for one whose "ad_type_show" extra
        // is "charge", so both entry points must end on the same result page.
        for (Intent intent : new Intent[] {plain, fromTrigger}) {
            ChargeSpeedActivity activity = start(intent);
            awaitAnimationFile(activity);
            // The test expects the animation to end and the result to show within 4 s of looper
            // time after the composition loads.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            assertEquals(View.GONE, activity.findViewById(R.id.fl_charge_speed).getVisibility());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_title).getVisibility());
            assertEquals(View.GONE, activity.findViewById(R.id.ll_ad_load_tip).getVisibility());
            String result = ((TextView) activity.findViewById(R.id.tv_charge_speed)).getText().toString();
            // matches() needs the whole text to fit the pattern, so any text before or after the
            // percentage fails the test.
            Matcher matcher = Pattern.compile("充电已加速(\\d+)%").matcher(result);
            assertTrue(result, matcher.matches());
            int percent = Integer.parseInt(matcher.group(1));
            // The bounds are inclusive, so 50 and 89 pass and 90 fails.
            assertTrue(result, percent >= 50 && percent <= 89);
        }
    }

    @Test
    public void backFromAPageStartedFromOutsideOpensTheHomeScreen() {
        ChargeSpeedActivity activity = start(new Intent(app, ChargeSpeedActivity.class));
        // An activity built directly by Robolectric is its own task root, which is the case
        // treated as opened from outside.
        assertTrue(activity.isTaskRoot());
        activity.findViewById(R.id.iv_back).performClick();
        assertTrue(activity.isFinishing());
        // getNextStartedActivity returns and removes the next intent the activity started.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void backFromAPageOpenedInsideTheAppJustLeaves() {
        ChargeSpeedActivity activity = start(new Intent(app, ChargeSpeedActivity.class));
        // Pretends other activities sit below this one in the task, as when the page is opened
        // from inside the app.
        shadowOf(activity).setIsTaskRoot(false);
        // A true return means the back key was handled by the activity itself.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
