package app.common.core.service.ad;

/**
 * Events of a feed ad shown in a container: the same as those of a shown video ad.
 */
public interface ContainerAdListener extends VideoAdListener {
}
