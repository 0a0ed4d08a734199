package app.common.core.service.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;

import com.yr.wifiyx.widget.logreport.LogAdType;

import java.util.HashMap;
import java.util.Map;

import core.adsdk.base.api.AdNetwork;
import core.adsdk.base.api.AdInfo;
import core.adsdk.base.api.AdError;

/**
 * Asks the ad network for ads and hands them back to it to show. A loaded ad waits under its key,
 * "cp_video" for the video ad and "xxl" for the feed ad, until it is shown.
 */
public class AdLoader {

    private static final String TAG = "AdLoader";
    private static final String VIDEO = "cp_video";
    private static final String FEED = "xxl";

    private static final Map<String, AdInfo> loaded = new HashMap<>();

    public static boolean isAdReady(String key) {
        return loaded.containsKey(key);
    }

    public static void loadVideoAd(Context context, LogAdType slot, AdListener listener) {
        load(VIDEO, slot, listener);
    }

    public static void loadFeedAd(Context context, LogAdType slot, ResultAdListener listener) {
        load(FEED, slot, listener);
    }

    private static void load(final String key, LogAdType slot, final AdListener listener) {
        AdNetwork.request(slot.name(), new AdNetwork.Callback() {
            @Override
            public void onFill(AdInfo ad) {
                loaded.put(key, ad);
                listener.onLoaded();
            }

            @Override
            public void onNoFill(AdError error) {
                listener.onLoadFailed(error);
            }
        });
    }

    /**
     * Has the ad network show the waiting video ad, or asks for one first. The events come on the
     * main looper.
     */
    public static void showVideoAd(Activity activity, LogAdType slot, final VideoAdListener listener) {
        withAd(VIDEO, slot, new AdNetwork.Callback() {
            @Override
            public void onFill(AdInfo ad) {
                AdNetwork.showVideo(ad, forwardTo(listener));
            }

            @Override
            public void onNoFill(AdError error) {
                Log.i(TAG, "video ad not shown: " + error);
            }
        });
    }

    /**
     * Has the ad network show the waiting feed ad in the container, or asks for one first.
     */
    public static void showFeedAd(Activity activity, final ViewGroup container, LogAdType slot, final ContainerAdListener listener) {
        withAd(FEED, slot, new AdNetwork.Callback() {
            @Override
            public void onFill(AdInfo ad) {
                AdNetwork.showFeed(container, ad, forwardTo(listener));
            }

            @Override
            public void onNoFill(AdError error) {
                Log.i(TAG, "feed ad not shown: " + error);
            }
        });
    }

    /**
     * Passes what the ad network reports of a shown ad on to the page's listener.
     */
    private static AdNetwork.ShowCallback forwardTo(final VideoAdListener listener) {
        return new AdNetwork.ShowCallback() {
            @Override
            public void onShown(AdInfo adInfo) {
                listener.onAdLoaded(adInfo);
                listener.onAdShown(adInfo);
            }

            @Override
            public void onClosed(AdInfo adInfo) {
                listener.onAdClosed(adInfo);
            }
        };
    }

    private static void withAd(String key, LogAdType slot, final AdNetwork.Callback callback) {
        final AdInfo ad = loaded.remove(key);
        if (ad != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onFill(ad);
                }
            });
        } else {
            AdNetwork.request(slot.name(), callback);
        }
    }
}
