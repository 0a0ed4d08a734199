/*
 * Formats numbers for display, always using a dot as decimal separator.
 */
package app.common.core.util;

import java.util.Locale;

public class NumberUtil {

    /**
     * One decimal, e.g. 7.5.
     */
    public static String format(double value) {
        return String.format(Locale.US, "%.1f", value);
    }
}
