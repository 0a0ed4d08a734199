package core.adsdk.base.api;

/**
 * Stand-in for the ad SDK's ad error type (the ad network is not reachable here).
 */
public class AdError {

    public final int code;
    public final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return code + " " + message;
    }
}
