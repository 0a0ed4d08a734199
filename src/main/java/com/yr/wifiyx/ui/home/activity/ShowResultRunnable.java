package com.yr.wifiyx.ui.home.activity;

import android.view.View;

/**
 * Posted by SpeedCountdownTimer.onFinish. Shows the result layout (its speed texts are set where the
 * speed is measured) and loads the result ad, as the test video's onAdClosed does, unless that close
 * or onDestroy came first.
 */
public class ShowResultRunnable implements Runnable {
    private final SpeedCountdownTimer timer;

    public ShowResultRunnable(SpeedCountdownTimer timer) {
        this.timer = timer;
    }

    @Override
    public void run() {
        NetworkSpeedActivity activity = timer.ticker.activity;
        if (activity.destroyedFlag) {
            return;
        }
        activity.loadTipLayout.setVisibility(View.GONE);
        activity.finishLayout.setVisibility(View.GONE);
        activity.finishIcon.clearAnimation();
        activity.finishAdLayout.setVisibility(View.VISIBLE);
        activity.loadResultAd();
    }
}
