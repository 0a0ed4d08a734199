/*
 * On the connected path, initSpeedTestView reads the link's downstream bandwidth as the final
 * speed, runs the radar needle animations and starts a SpeedTicker, while loading a video ad and
 * posting a 2 s loading tip. SpeedCountdownTimer reaches the non-private fields through
 * ticker.activity to show jittered speeds, then swaps speedTestLayout for finishLayout. Closing
 * the video ad hides finishLayout, shows finishAdLayout and loads the result feed ad. Every ad
 * callback and the delayed tip post share adLoadTipHidden. On the no-network path only the
 * animated icons and the dialog with its cancel and WiFi-settings buttons are set up.
 */
package com.yr.wifiyx.ui.home.activity;

import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import core.adsdk.base.api.AdInfo;
import core.adsdk.base.api.AdError;
import app.common.core.config.AppConfig;
import app.common.core.log.page.PageLogHelper;
import app.common.core.util.ClickListenerWrapper;
import app.common.core.util.DialogUtil;
import app.common.core.util.NumberUtil;
import app.common.core.util.WifiInfoHelper;
import app.common.core.util.WifiSettingsJumper;
import app.common.core.service.ad.AdListener;
import app.common.core.service.ad.AdLoader;
import app.common.core.service.ad.ContainerAdListener;
import app.common.core.service.ad.ResultAdListener;
import app.common.core.service.ad.VideoAdListener;
import app.common.core.service.report.ActionReporter;

import com.speed.clear.app.R;
import com.yr.wifiyx.base.BaseActivity;
import com.yr.wifiyx.widget.logreport.LogAdType;
import com.yr.wifiyx.widget.logreport.LogInnerType;
import com.yr.wifiyx.widget.titlebar.CommonTitleBar;

import java.util.Random;

/**
 * Chooses one of two flows once in initView, from AppConfig.isNetworkConnected. The first is a
 * simulated speed test followed by a video ad and a result feed ad. The second is a no-network
 * screen with a dialog that opens WiFi settings.
 */
public class NetworkSpeedActivity extends BaseActivity {
    private ImageView noNetIcon;
    private ImageView noNetGlowImage;
    private Dialog networkDialog;
    /**
     * Package-private, as are finishLayout, speedValueText, radarImage, finishIcon, testSpeed and
     * the two speed arrays, because SpeedCountdownTimer reads or changes them through
     * ticker.activity.
     */
    LinearLayout speedTestLayout;
    private LinearLayout dialogCancelButton;
    private LinearLayout dialogConfirmButton;
    private CommonTitleBar titleBar;
    private ImageView speedGlowImage;
    LinearLayout finishLayout;
    TextView speedValueText;
    ImageView radarImage;
    ImageView finishIcon;
    /**
     * 250 degrees on WiFi and 210 otherwise; it is both where the opening turn stops and the low
     * end of the repeating swing.
     */
    private float rotateAngle;
    private TextView maxSpeedText;
    private TextView finishSpeedText;
    LinearLayout finishAdLayout;
    private FrameLayout adContainer;
    private AnimationDrawable noNetAnimation;
    /**
     * Downstream link bandwidth in kbps divided by 8 and by 1024; each tick shows it less one
     * entry from the speed arrays.
     */
    double testSpeed;
    private FrameLayout noNetLayout;
    LinearLayout loadTipLayout;
    private TextView networkTypeText, loadTipTitle, loadTipContent;
    /**
     * Set true by onDestroy and by the test video's close handler.
     */
    boolean destroyedFlag = false;
    /**
     * Set once an ad outcome has hidden the loading tip, so the delayed show leaves it hidden.
     */
    private boolean adLoadTipHidden;
    // 模拟真实网速数据
    double[] lowSpeedData = {0.1, 0.2, 0.3, 0.4, 0.5};

    /**
     * WiFi ticks subtract an entry of this array from testSpeed and other networks an entry of
     * lowSpeedData, so when the index spans all five entries a WiFi reading sits 0.5 to 2.5 below
     * the final figure.
     */
    double[] highSpeedData = {0.5, 1.0, 1.5, 2.0, 2.5};
    /**
     * Copy of testSpeed taken before the ticker starts; it fills both the max label and the finish
     * label.
     */
    private double finalSpeed;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupPage();
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initView() {
        titleBar = findViewById(R.id.title_bar);
        titleBar.setBackgroundResource(R.drawable.title_background_blue);
        // Only reports which of three back events applies: no network, test finished with its ad
        // layout up, or test still running.
        titleBar.setBackListener(new CommonTitleBar.BackListener() {
            // finishAdLayout is only looked up in initSpeedTestView, which runs only on the
            // isNetworkConnected branch at open, so it is null-checked: the network can come back
            // later.
            @Override
            public void onBackClick(View view) {
                // 测速已有网络
                if (AppConfig.isNetworkConnected) {
                    // 测速已完成
                    if (finishAdLayout != null && finishAdLayout.getVisibility() == View.VISIBLE) {
                        ActionReporter.report(LogInnerType.BTN_WLCSWC_BACK);
                    } else {
                        ActionReporter.report(LogInnerType.BTN_WLCS_BACK);
                    }
                } else {
                    ActionReporter.report(LogInnerType.BTN_WLCS_WW_BACK);
                }
            }
        });
        // The branch is picked once at creation from AppConfig.isNetworkConnected; a later change
        // in connectivity does not switch the page.
        if (AppConfig.isNetworkConnected) {
            initSpeedTestView();
        } else {
            initNoNetView();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_network_speed;
    }

    @Override
    public void initData() {
        // The page-load event carries AppConfig.networkType as its extra value.
        PageLogHelper.logEvent(this, LogInnerType.PAGE_WLCS_LOAD, AppConfig.networkType);
        ActionReporter.report(LogInnerType.PAGE_WLCS_LOAD);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog's window from outliving the activity, which Android
        // reports as a leaked window.
        destroyedFlag = true;
        if (networkDialog != null && networkDialog.isShowing())
            networkDialog.dismiss();
    }

    private void initSpeedTestView() {
        speedTestLayout = findViewById(R.id.ll_cs);
        speedTestLayout.setVisibility(View.VISIBLE);
        speedValueText = findViewById(R.id.tv_net_speed);
        speedGlowImage = findViewById(R.id.iv_network_speed_g);
        finishLayout = findViewById(R.id.ll_cs_finish);
        finishIcon = findViewById(R.id.iv_one_key_js_d);
        finishAdLayout = findViewById(R.id.ll_cs_finish_ad);
        maxSpeedText = findViewById(R.id.tv_max_progress);
        radarImage = findViewById(R.id.iv_network_speed_d);
        finishSpeedText = findViewById(R.id.tv_max_progress_finish);
        networkTypeText = findViewById(R.id.tv_net_type);
        adContainer = findViewById(R.id.ad_container);
        // 显示连接的wifi名称
        showNetworkName(AppConfig.networkType);
        //start animation
        Animation glowAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_xz_alpha);
        speedGlowImage.startAnimation(glowAnimation);
        glowAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                speedGlowImage.setImageResource(R.drawable.ic_network_speed_f);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        Random random = new Random();
        // AppConfig.networkType must be non-null here because equals is called on it; any value
        // other than "WiFi" gets the 210 degree angle.
        if (AppConfig.networkType.equals("WiFi")) {
            rotateAngle = 250;
        } else {
            rotateAngle = 210;
        }
        //初始旋转
        RotateAnimation initAnimation = new RotateAnimation(0f, rotateAngle, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        initAnimation.setDuration(1000);
        initAnimation.setRepeatCount(0);
        radarImage.setAnimation(initAnimation);
        // Swings between rotateAngle and rotateAngle + 5, for example 250 to 255 and back, every
        // 300 ms. It repeats without end until onFinish clears it.
        RotateAnimation repeatAnimation = new RotateAnimation(rotateAngle, rotateAngle + 5, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        repeatAnimation.setDuration(300);
        repeatAnimation.setRepeatCount(Animation.INFINITE);
        repeatAnimation.setRepeatMode(Animation.REVERSE);
        repeatAnimation.setFillAfter(true);
        initAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Chaining on the end makes the swing start at the angle where the opening turn
                // stopped, so the needle does not jump.
                radarImage.setAnimation(repeatAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        //开启计时
        ConnectivityManager connectivityManager = getSystemService(ConnectivityManager.class);
        // For example a link of 40960 kbps gives 40960 / 8 = 5120, then 5120 / 1024 = 5.0.
        testSpeed = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork()).getLinkDownstreamBandwidthKbps() / 8.0 / 1024;
        finalSpeed = testSpeed;
        maxSpeedText.setText(NumberUtil.format(finalSpeed));
        finishSpeedText.setText(NumberUtil.format(finalSpeed));
        // SpeedCountdownTimer later reads this activity, this Random and the ticker's min and max
        // back from the SpeedTicker.
        SpeedTicker ticker = new SpeedTicker(this, 1 * 1000, 50, random, 5, 0);
        ticker.start();
        loadTipLayout = findViewById(R.id.ll_ad_load_tip);
        loadTipTitle = findViewById(R.id.tv_title_ad_load_tip);
        loadTipContent = findViewById(R.id.tv_content_ad_load_tip);
        loadTipTitle.setText("测速中");
        loadTipContent.setText("正在测速网络，观看视频等待一下...");
        // 2s后展示加载提示框
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!adLoadTipHidden) {
                    loadTipLayout.setVisibility(View.VISIBLE);
                }
            }
        }, 2 * 1000);
        // Started after the tip views are looked up, because every load callback hides
        // loadTipLayout.
        loadTestAd();
    }

    private void initNoNetView() {
        noNetLayout = findViewById(R.id.fl_no_net);
        noNetLayout.setVisibility(View.VISIBLE);
        noNetIcon = findViewById(R.id.iv_network_speed_a);
        noNetGlowImage = findViewById(R.id.iv_network_speed_b);
        noNetIcon.setImageResource(R.drawable.zdh_network_speed);
        // The cast holds only if zdh_network_speed is a frame-animation drawable; any other
        // drawable type throws ClassCastException here.
        noNetAnimation = (AnimationDrawable) noNetIcon.getDrawable();
        noNetAnimation.start();
        // 闪光动画
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_sf_alpha_network_speed);
        noNetGlowImage.startAnimation(animation);
        // Cancel and onDestroy dismiss this dialog; confirming leaves it open.
        networkDialog = DialogUtil.createDialog(this, R.layout.dialog_network_speed, 0.8F, 0.0F, Gravity.CENTER);
        dialogCancelButton = networkDialog.findViewById(R.id.ll_cancel);
        dialogConfirmButton = networkDialog.findViewById(R.id.ll_confirm);
        // 点击取消
        dialogCancelButton.setOnClickListener(new ClickListenerWrapper(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (networkDialog != null && networkDialog.isShowing()) {
                    networkDialog.dismiss();
                }
                PageLogHelper.logEvent(NetworkSpeedActivity.this, LogInnerType.POP_WLCS_CANCEL);
                ActionReporter.report(LogInnerType.POP_WLCS_CANCEL);
            }
        }));
        // 点击打开wifi
        dialogConfirmButton.setOnClickListener(new ClickListenerWrapper(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageLogHelper.logEvent(NetworkSpeedActivity.this, LogInnerType.POP_WLCS_WIFI);
                ActionReporter.report(LogInnerType.POP_WLCS_WIFI);
                // Opens WiFi settings without dismissing, so the dialog is still up if the user
                // comes back.
                WifiSettingsJumper.openWifiSettings(NetworkSpeedActivity.this);
            }
        }));
        PageLogHelper.logEvent(NetworkSpeedActivity.this, LogInnerType.POP_WLCS);
        ActionReporter.report(LogInnerType.POP_WLCS);
    }

    /**
     * A ready "cp_video" ad is shown at once without setting adLoadTipHidden; otherwise either
     * load outcome hides the tip and sets the flag, and only success shows the video.
     */
    private void loadTestAd() {
        if (AdLoader.isAdReady("cp_video")) {
            showTestAd();
        } else {
            AdLoader.loadVideoAd(this, LogAdType.MAIN_NET_TEST, new AdListener() {
                @Override
                public void onLoadFailed(AdError adError) {
                    loadTipLayout.setVisibility(View.GONE);
                    adLoadTipHidden = true;
                }

                @Override
                public void onLoaded() {
                    loadTipLayout.setVisibility(View.GONE);
                    adLoadTipHidden = true;
                    showTestAd();
                }
            });
        }
    }

    /**
     * Called when the test video closes before finishAdLayout is up; same ready-or-load pattern,
     * keyed on "xxl".
     */
    void loadResultAd() {
        if (AdLoader.isAdReady("xxl")) {
            showResultBanner();
        } else {
            AdLoader.loadFeedAd(this, LogAdType.MAIN_NET_TEST_RESULT, new ResultAdListener() {
                @Override
                public void onLoadFailed(AdError adError) {
                    loadTipLayout.setVisibility(View.GONE);
                    adLoadTipHidden = true;
                }

                @Override
                public void onLoaded() {
                    loadTipLayout.setVisibility(View.GONE);
                    adLoadTipHidden = true;
                    showResultBanner();
                }
            });
        }
    }

    private void showNetworkName(String networkType) {
        // The SSID appears as Android returns it, which wraps UTF-8 names in double quotes; other
        // network types show the type string itself.
        if (networkType.equals("WiFi")) {
            networkTypeText.setText(WifiInfoHelper.getWifiInfo(NetworkSpeedActivity.this).getSSID());
        } else {
            networkTypeText.setText(networkType);
        }
    }

    private void showTestAd() {
        AdLoader.showVideoAd(this, LogAdType.MAIN_NET_TEST, new VideoAdListener() {
            @Override
            public void onAdClosed(AdInfo adInfo) {
                // Marks destroyedFlag and hides the tip for good before choosing what to show.
                destroyedFlag = true;
                loadTipLayout.setVisibility(View.GONE);
                adLoadTipHidden = true;
                // A video that outlasts the timed step closes over the result it already showed.
                if (finishAdLayout.getVisibility() == View.VISIBLE) {
                    return;
                }
                // Otherwise the finish layout and its icon animation give way to finishAdLayout,
                // and the result feed ad is requested.
                finishLayout.setVisibility(View.GONE);
                finishIcon.clearAnimation();
                finishAdLayout.setVisibility(View.VISIBLE);
                loadResultAd();
            }

            @Override
            public void onAdShown(AdInfo adInfo) {

            }

            @Override
            public void onAdClicked(AdInfo adInfo) {

            }
        });
    }

    private void showResultBanner() {
        // The feed ad renders into adContainer; only onAdShown acts, hiding the tip once more.
        AdLoader.showFeedAd(this, adContainer, LogAdType.MAIN_NET_TEST_RESULT, new ContainerAdListener() {
            @Override
            public void onAdShown(AdInfo adInfo) {
                loadTipLayout.setVisibility(View.GONE);
                adLoadTipHidden = true;
            }

            @Override
            public void onAdClicked(AdInfo adInfo) {

            }

            @Override
            public void onAdClosed(AdInfo adInfo) {

            }
        });
    }
}
