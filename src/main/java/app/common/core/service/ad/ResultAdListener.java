package app.common.core.service.ad;

/**
 * Result of loading a feed ad.
 */
public interface ResultAdListener extends AdListener {
}
