package app.common.core.nav.helper;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import com.yr.wifiyx.ui.main.MainActivity;

/**
 * Back navigation of the tool screens.
 */
public class ActivityHelper {

    /**
     * A page opened from outside the app is the root of its task: leaving it opens the home
     * screen. The caller finishes the page itself.
     */
    public static void handleBack(Activity activity) {
        if (activity.isTaskRoot()) {
            Intent intent = new Intent(activity, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        }
    }

    /**
     * The activity behind a context (a view's context may wrap it), or null for none.
     */
    public static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
