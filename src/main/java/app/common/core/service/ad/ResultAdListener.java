package app.common.core.service.ad;

import c.c.d.b.s;

/**
 * Result of loading a feed ad.
 */
public interface ResultAdListener {
    void onLoaded();

    void onLoadFailed(s adError);
}
