package app.common.core.log.page;

import android.content.Context;
import android.util.Log;

import com.yr.wifiyx.widget.logreport.LogInnerType;

/**
 * Logs page events with the page they happen on. The stats service is not reachable here, so
 * each event goes to the Android log under the tag "PageLogHelper".
 */
public class PageLogHelper {

    private static final String TAG = "PageLogHelper";

    public static void logEvent(Context context, LogInnerType type) {
        Log.i(TAG, context.getClass().getSimpleName() + " " + type.name());
    }

    /**
     * The extra is the network type or the page the user came from.
     */
    public static void logEvent(Context context, LogInnerType type, String extra) {
        Log.i(TAG, context.getClass().getSimpleName() + " " + type.name() + " " + extra);
    }
}
