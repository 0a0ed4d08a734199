package app.common.main.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    /**
     * Today as "yyyy-MM-dd".
     */
    public static String getTodayDate() {
        return formatTime("yyyy-MM-dd");
    }

    /**
     * The current time in the given pattern, e.g. "HH:mm:ss".
     */
    public static String formatTime(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }
}
