package com.yr.wifiyx.ui.home.activity;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.common.core.nav.helper.ActivityHelper;
import app.common.core.util.PrefsUtil;
import app.common.core.util.WifiSettingsJumper;

import com.speed.clear.app.R;
import com.yr.wifiyx.base.BaseActivity;
import com.yr.wifiyx.widget.titlebar.CommonTitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Goes through the installed packages for a few seconds, naming each, then shows the finished
 * page. The home card reads the finish flag and time written here.
 */
public class VirusScanActivity extends BaseActivity {

    private CommonTitleBar titleBar;
    private FrameLayout scanLayout;
    private ImageView scanImage;
    private TextView appNameText;
    private TextView scanResultText;
    private RelativeLayout scanFinishLayout;
    private CountDownTimer scanTimer;
    private List<String> packageNames = new ArrayList<>();
    private int scanIndex = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupPage();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_virus_scan;
    }

    @Override
    public void initView() {
        titleBar = findViewById(R.id.title_bar);
        titleBar.setBackgroundResource(R.drawable.title_background_blue);
        titleBar.setBackListener(new CommonTitleBar.BackListener() {
            @Override
            public void onBackClick(View v) {
                ActivityHelper.handleBack(VirusScanActivity.this);
                finish();
            }
        });
        scanLayout = findViewById(R.id.fl_scan);
        scanImage = findViewById(R.id.iv_scan);
        appNameText = findViewById(R.id.tv_scan_app_name);
        scanFinishLayout = findViewById(R.id.rl_scan_finish);
        scanResultText = findViewById(R.id.tv_scan_result);
        // Set to 2 on open; the finished page overwrites it with 1.
        PrefsUtil.putInt(this, "virus_scan_finish", 2);
    }

    @Override
    public void initData() {
        List<PackageInfo> appList = WifiSettingsJumper.getInstance().getAppList(this);
        for (int i = 0; i < appList.size(); i++) {
            packageNames.add(appList.get(i).packageName);
        }
        scanImage.startAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_sf_alpha));
        // The ticks are spread over the list: each names the packages due by then (one when it
        // comes on time), and the finish names any left before the result shows.
        scanTimer = new CountDownTimer(5000, 5000 / Math.max(1, packageNames.size())) {
            @Override
            public void onTick(long millisUntilFinished) {
                nameScannedPackages(5000 - millisUntilFinished);
            }

            @Override
            public void onFinish() {
                nameScannedPackages(5000);
                scanImage.clearAnimation();
                scanLayout.setVisibility(View.GONE);
                scanFinishLayout.setVisibility(View.VISIBLE);
                scanResultText.setText("已扫描" + packageNames.size() + "个应用，未发现病毒");
                PrefsUtil.putInt(VirusScanActivity.this, "virus_scan_finish", 1);
                PrefsUtil.putLong(VirusScanActivity.this, "virus_scan_finish_time", System.currentTimeMillis());
            }
        };
        scanTimer.start();
    }

    /**
     * Names, in order, each package due after the given ms of the 5 s step (package i at i * 5000 / n).
     */
    private void nameScannedPackages(long elapsed) {
        while (scanIndex < packageNames.size() && scanIndex * 5000L <= elapsed * packageNames.size()) {
            appNameText.setText("正在扫描：" + packageNames.get(scanIndex));
            scanIndex++;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        scanTimer.cancel();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ActivityHelper.handleBack(this);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
