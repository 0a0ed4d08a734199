package app.common.core.config;

import com.yr.wifiyx.ui.outapp.bean.ToolConfigNewBean;

/**
 * App-wide state: the tool settings loaded at start, the current network, and the clock points
 * ("HH:mm:ss") at which the home cards change state.
 */
public class AppConfig {

    /**
     * The settings file (assets/tool_config.json), loaded by the Application.
     */
    public static ToolConfigNewBean config;

    /**
     * Kept current by the Application from ConnectivityManager.
     */
    public static boolean isNetworkConnected = false;

    /**
     * "WiFi" on Wi-Fi, else the name of the mobile network. Never null.
     */
    public static String networkType = "";

    /**
     * Where the current page was opened from, reported with button clicks.
     */
    public static String pageFrom = "home";

    public static String coolingTimeFirst = "08:00:00";
    public static String coolingTimeSecond = "20:00:00";
    public static String cleanerTimeFirst = "09:00:00";
    public static String cleanerTimeSecond = "21:00:00";
    public static String privacyRisksTime = "10:00:00";
    public static String speedTimeFirst = "11:00:00";
    public static String virusScanTimeFirst = "12:00:00";
    public static String virusScanTimeSecond = "22:00:00";
    public static String superPowerTime = "13:00:00";

    /**
     * Milliseconds.
     */
    public static long privacyRisksDuration = 2 * 60 * 60 * 1000L;
    public static long virusScanDuration = 2 * 60 * 60 * 1000L;
}
