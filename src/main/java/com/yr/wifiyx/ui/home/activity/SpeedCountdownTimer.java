/*
 * Drives the simulated speed test on a CountDownTimer. Each tick shows the activity's testSpeed
 * less a random entry from the WiFi or the non-WiFi array. On finish it logs the completed page,
 * swaps the test layout for the finish layout and posts a ShowResultRunnable 3 s later. It reaches
 * every view and value through the SpeedTicker's activity.
 */
package com.yr.wifiyx.ui.home.activity;

import android.os.CountDownTimer;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import app.common.core.config.AppConfig;
import app.common.core.log.page.PageLogHelper;
import app.common.core.util.NumberUtil;
import app.common.core.service.report.ActionReporter;

import com.speed.clear.app.R;
import com.yr.wifiyx.widget.logreport.LogInnerType;

public class SpeedCountdownTimer extends CountDownTimer {
    public final SpeedTicker ticker;

    /**
     * The duration and the tick interval pass straight to CountDownTimer.
     */
    public SpeedCountdownTimer(SpeedTicker ticker, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.ticker = ticker;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // nextInt throws if span is zero or less, so ticker.max must be greater than ticker.min. The
        // index falls in min..max-1; for example min 0 and max 5 give 0..4, which must stay within
        // the five-entry arrays.
        int span = ticker.max - ticker.min;
        int index = ticker.random.nextInt(span) + ticker.min;
        // wifi
        if (AppConfig.networkType.equals("WiFi")) {
            ticker.activity.speedValueText.setText(NumberUtil.format(ticker.activity.testSpeed - ticker.activity.highSpeedData[index]));
        } else {
            ticker.activity.speedValueText.setText(NumberUtil.format(ticker.activity.testSpeed - ticker.activity.lowSpeedData[index]));
        }
    }

    @Override
    public void onFinish() {
        PageLogHelper.logEvent(ticker.activity, LogInnerType.PAGE_WLCSWC_LOAD, AppConfig.networkType);
        ActionReporter.report(LogInnerType.PAGE_WLCSWC_LOAD);
        ticker.activity.speedTestLayout.setVisibility(View.GONE);
        ticker.activity.finishLayout.setVisibility(View.VISIBLE);
        // Clearing the radar stops the endlessly repeating swing that NetworkSpeedActivity set on
        // it.
        ticker.activity.radarImage.clearAnimation();
        Animation finishAnimation = AnimationUtils.loadAnimation(ticker.activity, R.anim.anim_sf_alpha);
        ShowResultRunnable runnable = new ShowResultRunnable(this);
        ticker.activity.finishIcon.startAnimation(finishAnimation);
        // Posting on finishLayout runs the runnable on the UI thread 3000 ms later, while the
        // finish icon animates.
        ticker.activity.finishLayout.postDelayed(runnable, 3 * 1000);
    }
}
