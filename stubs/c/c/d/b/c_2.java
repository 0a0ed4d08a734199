package c.c.d.b;

/**
 * Stand-in for the ad SDK's ad info type (the ad network is not reachable here). It names the
 * slot that the ad was served for.
 */
public class c_2 {

    public final String slot;

    public c_2(String slot) {
        this.slot = slot;
    }

    @Override
    public String toString() {
        return "ad[" + slot + "]";
    }
}
