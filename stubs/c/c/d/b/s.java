package c.c.d.b;

/**
 * Stand-in for the ad SDK's ad error type (the ad network is not reachable here).
 */
public class s {

    public final int code;
    public final String message;

    public s(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return code + " " + message;
    }
}
