package app.common.core.util;

import android.os.SystemClock;
import android.view.View;

/**
 * Passes a click on to the wrapped listener, dropping a second click that follows within 500 ms.
 */
public class ClickListenerWrapper implements View.OnClickListener {

    private static final long MIN_INTERVAL = 500L;

    private final View.OnClickListener listener;
    private long lastClickTime = -MIN_INTERVAL;

    public ClickListenerWrapper(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < MIN_INTERVAL) {
            return;
        }
        lastClickTime = now;
        listener.onClick(v);
    }
}
