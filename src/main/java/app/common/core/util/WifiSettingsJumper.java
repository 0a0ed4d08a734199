/*
 * Holds two unrelated helpers: a static one that starts the system Wi-Fi settings screen, and one
 * on a shared instance that returns the installed packages.
 */
package app.common.core.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.provider.Settings;

import java.util.List;

/**
 * Opens the system Wi-Fi settings, and lists the installed packages.
 */
public class WifiSettingsJumper {

    private static final WifiSettingsJumper INSTANCE = new WifiSettingsJumper();

    public static WifiSettingsJumper getInstance() {
        return INSTANCE;
    }

    public static void openWifiSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        // The new-task flag lets a non-activity context, such as the application, start the
        // screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public List<PackageInfo> getAppList(Context context) {
        return context.getPackageManager().getInstalledPackages(0);
    }
}
