package core.adsdk.base.api;

/**
 * Stand-in for the ad SDK's ad info type (the ad network is not reachable here). It names the
 * slot that the ad was served for.
 */
public class AdInfo {

    public final String slot;

    public AdInfo(String slot) {
        this.slot = slot;
    }

    @Override
    public String toString() {
        return "ad[" + slot + "]";
    }
}
