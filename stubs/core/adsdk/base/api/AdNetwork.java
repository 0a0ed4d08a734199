package core.adsdk.base.api;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Stand-in for the ad network: AdLoader asks it for ads and hands them back to it to show. No ad
 * network is reachable here, so it answers no fill by default; only a test's own call sets
 * {@link #fill} to serve ads. The answer comes on the main looper after {@link #ANSWER_DELAY} ms,
 * as a network answer would.
 */
public class AdNetwork {

    public static boolean fill = false;

    public static final long ANSWER_DELAY = 3000L;

    public interface Callback {
        void onFill(AdInfo ad);

        void onNoFill(AdError error);
    }

    public interface ShowCallback {
        void onShown(AdInfo ad);

        void onClosed(AdInfo ad);
    }

    public static void request(final String slot, final Callback callback) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (fill) {
                    callback.onFill(new AdInfo(slot));
                } else {
                    callback.onNoFill(new AdError(204, "no fill for " + slot));
                }
            }
        }, ANSWER_DELAY);
    }

    /**
     * Shows a video ad. It has nothing to play here, so it is shown and closed at once.
     */
    public static void showVideo(AdInfo ad, ShowCallback callback) {
        callback.onShown(ad);
        callback.onClosed(ad);
    }

    /**
     * Shows a feed ad in the container: a plain placeholder view.
     */
    public static void showFeed(ViewGroup container, AdInfo ad, ShowCallback callback) {
        TextView view = new TextView(container.getContext());
        view.setText("广告");
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.DKGRAY);
        view.setBackgroundColor(Color.LTGRAY);
        container.removeAllViews();
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200));
        callback.onShown(ad);
    }
}
