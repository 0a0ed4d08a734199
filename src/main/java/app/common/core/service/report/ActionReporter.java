package app.common.core.service.report;

import android.util.Log;

import com.yr.wifiyx.widget.logreport.LogInnerType;

/**
 * Reports user actions. The stats service is not reachable here, so each event goes to the
 * Android log under the tag "ActionReporter".
 */
public class ActionReporter {

    private static final String TAG = "ActionReporter";

    public static void report(LogInnerType type) {
        Log.i(TAG, type.name());
    }

    public static void reportWithUserId(LogInnerType type, String userId) {
        Log.i(TAG, type.name() + " user=" + userId);
    }
}
