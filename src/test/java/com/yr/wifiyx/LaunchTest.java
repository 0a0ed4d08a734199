/*
 * Resolves the launcher through the package manager instead of naming a class, so the test follows
 * the manifest. It then checks the home page, walks the view tree printing texts, and renders the
 * decor view into a bitmap on a fixed 360×880 dp screen.
 */
package com.yr.wifiyx;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.speed.clear.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app as its host does (the manifest's launcher activity), prints the texts on the home
 * screen and saves a screenshot of it to target/home-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h880dp")
public class LaunchTest {

    @Test
    public void launcherShowsHomeScreenWithHeaderAndToolCards() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Null would mean the manifest has no launcher entry.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertNotNull(launch);
        // Instantiates the launcher by class name so any activity the manifest names can be built.
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        TextView header = activity.findViewById(R.id.tv_net_tip);
        assertFalse(header.getText().toString().isEmpty());
        // isShown is false if the view or any of its parents is hidden. On failure the message is
        // the view's resource name.
        int[] cards = {R.id.tv_one_key_speed, R.id.rl_phone_cooling, R.id.rl_super_power, R.id.rl_c_cleaner,
                R.id.rl_virus_scan, R.id.rl_privacy_risks, R.id.rl_phone_speed, R.id.ll_network_speed,
                R.id.ll_safe_check, R.id.ll_about};
        for (int id : cards) {
            assertTrue(activity.getResources().getResourceEntryName(id), activity.findViewById(id).isShown());
        }

        View decor = activity.getWindow().getDecorView();
        printTexts(decor);
        // The decor view already has a size after setup, and native graphics mode makes draw
        // produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The target directory must exist under the working directory, or opening the file throws.
        try (FileOutputStream out = new FileOutputStream("target/home-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void printTexts(View view) {
        // A hidden view ends the walk for its whole subtree; the rest of the walk is depth-first
        // in child order.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
