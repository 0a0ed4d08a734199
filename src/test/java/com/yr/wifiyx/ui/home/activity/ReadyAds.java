package com.yr.wifiyx.ui.home.activity;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import app.common.core.service.ad.AdLoader;
import app.common.core.service.ad.ResultAdListener;

import core.adsdk.base.api.AdNetwork;
import core.adsdk.base.api.AdError;

import com.yr.wifiyx.widget.logreport.LogAdType;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Loads ads through the app's AdLoader while the ad network fills, so the screen opened next finds them ready. */
final class ReadyAds {

    /** Loads a video ad and, unless {@code feed} is null, a feed ad; the network stops filling afterwards. */
    static void load(LogAdType video, LogAdType feed) {
        ResultAdListener none = new ResultAdListener() {
            public void onLoaded() {
            }

            public void onLoadFailed(AdError adError) {
            }
        };
        AdNetwork.fill = true;
        try {
            AdLoader.loadVideoAd(RuntimeEnvironment.getApplication(), video, none);
            if (feed != null) {
                AdLoader.loadFeedAd(RuntimeEnvironment.getApplication(), feed, none);
            }
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(AdNetwork.ANSWER_DELAY + 100));
        } finally {
            AdNetwork.fill = false;
        }
    }
}
