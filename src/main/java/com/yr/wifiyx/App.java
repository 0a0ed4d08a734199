/*
 * Application that loads the tool settings from assets into AppConfig at start, then tracks the
 * default network: each change recomputes the connection flag and type, and only a change of type
 * posts an EventBus message.
 */
package com.yr.wifiyx;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.yr.wifiyx.ui.outapp.bean.ToolConfigNewBean;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

import app.common.core.config.AppConfig;
import core.wifi.app.event.EventMessage;

import org.greenrobot.eventbus.EventBus;

/**
 * Loads the tool settings and keeps the network state in AppConfig current, posting a
 * "network_state_info" message when the network type changes.
 */
public class App extends Application {

    private ConnectivityManager connectivityManager;

    @Override
    public void onCreate() {
        super.onCreate();
        // Any read failure throws and stops app start; try-with-resources closes the stream either
        // way.
        try (Reader reader = new InputStreamReader(getAssets().open("tool_config.json"), StandardCharsets.UTF_8)) {
            // Gson returns null for an empty file, leaving config null; PhoneCoolingActivity
            // checks for that.
            AppConfig.config = new Gson().fromJson(reader, ToolConfigNewBean.class);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read the tool settings", e);
        }
        connectivityManager = getSystemService(ConnectivityManager.class);
        // Read once before the callback is registered, so AppConfig is set from the start; this
        // first value posts no message.
        AppConfig.networkType = readNetworkType();
        connectivityManager.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                updateNetworkState();
            }

            @Override
            public void onLost(Network network) {
                updateNetworkState();
            }
        });
    }

    private void updateNetworkState() {
        String type = readNetworkType();
        // Only a changed type is posted: going from "WiFi" to offline gives "" and posts, while a
        // switch between two Wi-Fi networks posts nothing.
        if (!type.equals(AppConfig.networkType)) {
            AppConfig.networkType = type;
            EventBus.getDefault().post(new EventMessage("network_state_info", type));
        }
    }

    /**
     * Sets isNetworkConnected and gives "WiFi", the mobile network's name, or "" offline.
     */
    private String readNetworkType() {
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        AppConfig.isNetworkConnected = info != null && info.isConnected();
        String type = "";
        if (AppConfig.isNetworkConnected) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                type = "WiFi";
            } else {
                // An empty subtype name becomes "MOBILE", so a connected network never yields "".
                type = TextUtils.isEmpty(info.getSubtypeName()) ? "MOBILE" : info.getSubtypeName();
            }
        }
        return type;
    }
}
