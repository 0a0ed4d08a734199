/*
 * Screen that runs a 5-second cooling countdown with a spinning image and then shows the finished
 * layout, unless the last cooling ended within the configured time, in which case the finished
 * layout shows at once. Opening sets the flag to 2, showing the finished layout sets it to 1, and
 * only a countdown that runs to its end stores the finish time. Back, from the title bar or the
 * key, also opens the home screen when this page is the task root.
 */
package com.yr.wifiyx.ui.home.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.common.core.config.AppConfig;
import app.common.core.nav.helper.ActivityHelper;
import app.common.core.util.PrefsUtil;

import com.speed.clear.app.R;
import com.yr.wifiyx.base.BaseActivity;
import com.yr.wifiyx.widget.titlebar.CommonTitleBar;

/**
 * Cools the phone down for a few seconds, then shows the finished page. The home card reads the
 * finish flag and time written here.
 */
public class PhoneCoolingActivity extends BaseActivity {

    private CommonTitleBar titleBar;
    private FrameLayout coolingLayout;
    private ImageView coolingImage;
    private TextView coolingText;
    private RelativeLayout coolingFinishLayout;
    private CountDownTimer coolingTimer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupPage();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_phone_cooling;
    }

    @Override
    public void initView() {
        titleBar = findViewById(R.id.title_bar);
        titleBar.setBackgroundResource(R.drawable.title_background_blue);
        titleBar.setBackListener(new CommonTitleBar.BackListener() {
            @Override
            public void onBackClick(View v) {
                ActivityHelper.handleBack(PhoneCoolingActivity.this);
                finish();
            }
        });
        coolingLayout = findViewById(R.id.fl_cooling);
        coolingImage = findViewById(R.id.iv_cooling);
        coolingText = findViewById(R.id.tv_cooling);
        coolingFinishLayout = findViewById(R.id.rl_cooling_finish);
        // Set to 2 on open; the finished page overwrites it with 1.
        PrefsUtil.putInt(this, "phone_cool_finish", 2);
    }

    @Override
    public void initData() {
        // Cooled within the configured time: the finished page at once, the finish time kept.
        long finishTime = PrefsUtil.getLong(this, "phone_cool_finish_time", 0L);
        // Either config level may be null, and then the countdown always runs. The time is in
        // seconds: with 600 and a finish 120 s ago, 120000 < 600000 shows the finished layout; a
        // never-stored finish time of 0 leaves the difference far larger.
        if (AppConfig.config != null && AppConfig.config.TOOL_MOBILE_PHONE_COOLING != null && System.currentTimeMillis() - finishTime < AppConfig.config.TOOL_MOBILE_PHONE_COOLING.time * 1000) {
            coolingLayout.setVisibility(View.GONE);
            coolingFinishLayout.setVisibility(View.VISIBLE);
            PrefsUtil.putInt(this, "phone_cool_finish", 1);
            return;
        }
        coolingImage.startAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_xz));
        // Five seconds in total, ticking about once a second.
        coolingTimer = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Adding 999 rounds the remaining time up: a tick at 4990 ms left shows 5, one at
                // 3980 ms shows 4.
                coolingText.setText("正在降温，还需" + (millisUntilFinished + 999) / 1000 + "秒");
            }

            @Override
            public void onFinish() {
                coolingImage.clearAnimation();
                coolingLayout.setVisibility(View.GONE);
                coolingFinishLayout.setVisibility(View.VISIBLE);
                // Written here too, so the flag is 1 whenever the finished layout appears.
                PrefsUtil.putInt(PhoneCoolingActivity.this, "phone_cool_finish", 1);
                PrefsUtil.putLong(PhoneCoolingActivity.this, "phone_cool_finish_time", System.currentTimeMillis());
            }
        };
        coolingTimer.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is null when initData took the early return.
        if (coolingTimer != null) {
            // Cancelling keeps onFinish from writing the flag and finish time after the page is
            // gone.
            coolingTimer.cancel();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ActivityHelper.handleBack(this);
            finish();
            // Consuming the key stops the default back handling from also running.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
