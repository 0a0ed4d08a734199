package app.common.core.service.ad;

import core.adsdk.base.api.AdInfo;

/**
 * Events of a shown video ad.
 */
public interface VideoAdListener {
    void onAdShown(AdInfo adInfo);

    void onAdClosed(AdInfo adInfo);

    default void onAdClicked(AdInfo adInfo) {
    }

    default void onAdLoaded(AdInfo adInfo) {
    }
}
