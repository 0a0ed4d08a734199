package app.common.core.service.ad;

import c.c.d.b.s;

/**
 * Result of loading a video ad.
 */
public interface AdListener {
    void onLoaded();

    void onLoadFailed(s adError);
}
