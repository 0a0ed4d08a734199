package app.common.core.service.ad;

import core.adsdk.base.api.AdError;

/**
 * Result of loading a video ad.
 */
public interface AdListener {
    void onLoaded();

    void onLoadFailed(AdError adError);
}
