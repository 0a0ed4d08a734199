package app.common.core.log.page;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.yr.wifiyx.widget.logreport.LogInnerType;

import app.common.core.nav.helper.ActivityHelper;

/**
 * Logs page events with the page they happen on. The stats service is not reachable here, so
 * each event goes to the Android log under the tag "PageLogHelper".
 */
public class PageLogHelper {

    private static final String TAG = "PageLogHelper";

    public static void logEvent(Context context, LogInnerType type) {
        Log.i(TAG, pageName(context) + " " + type.name());
    }

    /**
     * The extra is the network type or the page the user came from.
     */
    public static void logEvent(Context context, LogInnerType type, String extra) {
        Log.i(TAG, pageName(context) + " " + type.name() + " " + extra);
    }

    /**
     * The activity behind the context names the page; a context with none names itself.
     */
    private static String pageName(Context context) {
        Activity activity = ActivityHelper.findActivity(context);
        return (activity != null ? activity : context).getClass().getSimpleName();
    }
}
