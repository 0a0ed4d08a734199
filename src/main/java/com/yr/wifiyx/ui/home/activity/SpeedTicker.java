package com.yr.wifiyx.ui.home.activity;

import java.util.Random;

/**
 * Holds what SpeedCountdownTimer reads on each tick: the page, the random source and the index
 * range (min up to max - 1) into the drop arrays.
 */
public class SpeedTicker {
    public final NetworkSpeedActivity activity;
    public final Random random;
    public final int max;
    public final int min;
    private final long millisInFuture;
    private final long interval;

    public SpeedTicker(NetworkSpeedActivity activity, long millisInFuture, long interval, Random random, int max, int min) {
        this.activity = activity;
        this.millisInFuture = millisInFuture;
        this.interval = interval;
        this.random = random;
        this.max = max;
        this.min = min;
    }

    public void start() {
        new SpeedCountdownTimer(this, millisInFuture, interval).start();
    }
}
