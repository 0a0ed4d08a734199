package c.c.d.b;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the ad network, the one place AdLoader asks for an ad. No ad network is reachable
 * here, so it answers no fill by default; only a test's own call sets {@link #fill} to serve ads.
 * The answer comes on the main looper after {@link #ANSWER_DELAY} ms, as a network answer would.
 */
public class AdNetwork {

    public static boolean fill = false;

    public static final long ANSWER_DELAY = 3000L;

    public interface Callback {
        void onFill(c_2 ad);

        void onNoFill(s error);
    }

    public static void request(final String slot, final Callback callback) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (fill) {
                    callback.onFill(new c_2(slot));
                } else {
                    callback.onNoFill(new s(204, "no fill for " + slot));
                }
            }
        }, ANSWER_DELAY);
    }
}
