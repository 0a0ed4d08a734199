package app.common.core.service.ad;

import c.c.d.b.c_2;

/**
 * Events of a shown video ad.
 */
public interface VideoAdListener {
    void onAdShown(c_2 adInfo);

    void onAdClosed(c_2 adInfo);

    default void onAdClicked(c_2 adInfo) {
    }

    default void onAdLoaded(c_2 adInfo) {
    }
}
