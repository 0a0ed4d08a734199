/*
 * Plays a charge-boost animation while a video ad loads and shows, then replaces it with a result
 * line showing a random boost percent and a feed ad. initView fixes the percent, wires back
 * handling and starts the Lottie animation. initData posts the delayed loading tip, starts the
 * video ad and reports the page. The result step is reached from the animation end or from the
 * video closing, and the finished flag lets only the first one act. Every ad callback and the
 * delayed post share adLoadTipHidden, so a hidden tip stays hidden.
 */
package com.yr.wifiyx.ui.home.activity;

import android.animation.Animator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import core.adsdk.base.api.AdInfo;
import core.adsdk.base.api.AdError;
import app.common.core.nav.helper.ActivityHelper;
import app.common.core.util.ClickListenerWrapper;
import app.common.core.service.ad.AdListener;
import app.common.core.service.ad.AdLoader;
import app.common.core.service.ad.ContainerAdListener;
import app.common.core.service.ad.ResultAdListener;
import app.common.core.service.ad.VideoAdListener;
import app.common.core.service.report.ActionReporter;

import com.airbnb.lottie.LottieAnimationView;
import com.speed.clear.app.R;
import com.yr.wifiyx.base.BaseActivity;
import com.yr.wifiyx.widget.logreport.LogAdType;
import com.yr.wifiyx.widget.logreport.LogInnerType;

import java.util.Random;

public class ChargeSpeedActivity extends BaseActivity {

    private LinearLayout titleLayout, loadTipLayout;
    private LottieAnimationView chargeAnimation;
    private FrameLayout chargeSpeedLayout, adContainer;
    private TextView loadTipTitle, loadTipContent, chargeSpeedText;
    /**
     * Drawn once in initView and only read by showResultView, so the shown percent stays fixed for
     * the page.
     */
    private int speedPercent = 0;
    /**
     * Guards showResultView: the second of the two triggers finds it true and changes nothing, so
     * the feed ad is requested once.
     */
    private boolean finished = false;
    // Set once the loading tip is hidden, so the delayed 2 s step does not show it again.
    private boolean adLoadTipHidden = false;
    /**
     * Holds the "ad_type_show" extra, which is null when the starting intent carries none.
     */
    private String adType;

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
        Intent intent = getIntent();
        adType = intent.getStringExtra("ad_type_show");
        ImageView ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(new ClickListenerWrapper(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same back handling as onKeyDown, so the icon and the hardware back key leave the
                // page the same way.
                ActivityHelper.handleBack(ChargeSpeedActivity.this);
                finish();
            }
        }));
        loadTipLayout = findViewById(R.id.ll_ad_load_tip);
        loadTipTitle = findViewById(R.id.tv_title_ad_load_tip);
        loadTipContent = findViewById(R.id.tv_content_ad_load_tip);
        loadTipTitle.setText("加速中");
        loadTipContent.setText("正在加速，观看视频等待一下...");
        // 50-89
        speedPercent = new Random().nextInt(40) + 50;
        chargeSpeedText = findViewById(R.id.tv_charge_speed);
        titleLayout = findViewById(R.id.ll_title);
        adContainer = findViewById(R.id.ad_charge_speed);
        chargeSpeedLayout = findViewById(R.id.fl_charge_speed);
        chargeAnimation = findViewById(R.id.speed_charge);
        // 添加动画播放完成监听。
        chargeAnimation.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // 展示结果页
                showResultView();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        // 开始播放动画
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                chargeAnimation.playAnimation();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_charge_speed;
    }

    @Override
    public void initData() {
        // 2s后展示加载提示框
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs on the main looper 2000 ms after initData, and shows the tip only if the ad
                // callbacks or the result have not hidden it by then.
                if (!adLoadTipHidden) {
                    loadTipLayout.setVisibility(View.VISIBLE);
                }
            }
        }, 2 * 1000);
        // A "cp_video" ad that is already ready is shown at once without setting adLoadTipHidden,
        // so the tip can still appear 2 s later until the result hides it.
        loadInterstitialAd();
        ActionReporter.report(LogInnerType.P_CHARGE);
    }

    /**
     * The first call hides the tip and the animation layout, shows the title bar and the percent,
     * then requests the feed ad.
     */
    private void showResultView() {
        if (!finished) {
            finished = true;
            loadTipLayout.setVisibility(View.GONE);
            adLoadTipHidden = true;
            chargeSpeedLayout.setVisibility(View.GONE);
            titleLayout.setVisibility(View.VISIBLE);
            chargeSpeedText.setText("充电已加速" + speedPercent + "%");
            loadBannerAd();
        }
    }

    /**
     * On a failed load only the tip is hidden; the result then comes only from the Lottie
     * animation ending.
     */
    private void loadInterstitialAd() {

        if (AdLoader.isAdReady("cp_video")) {
            showInterstitialAd();
        } else {
            AdLoader.loadVideoAd(this, LogAdType.OUT_CHARGE1, new AdListener() {
                @Override
                public void onLoadFailed(AdError adError) {
                    loadTipLayout.setVisibility(View.GONE);
                    adLoadTipHidden = true;
                }
                @Override
                public void onLoaded() {
                    loadTipLayout.setVisibility(View.GONE);
                    adLoadTipHidden = true;
                    showInterstitialAd();
                }
            });
        }
    }

    /**
     * Same ready-or-load pattern as the video ad, keyed on "xxl"; a feed ad that is ready in
     * advance is shown without any load callback.
     */
    private void loadBannerAd() {
        if (AdLoader.isAdReady("xxl")) {
            showBannerAd();
        } else {
            AdLoader.loadFeedAd(this, LogAdType.OUT_CHARGE2, new ResultAdListener() {
                @Override
                public void onLoadFailed(AdError adError) {
                    loadTipLayout.setVisibility(View.GONE);
                    adLoadTipHidden = true;
                }

                @Override
                public void onLoaded() {
                    loadTipLayout.setVisibility(View.GONE);
                    adLoadTipHidden = true;
                    showBannerAd();
                }
            });
        }
    }

    private void showInterstitialAd() {
        // Only onAdClosed acts: it calls showResultView, which does nothing if the animation has
        // already ended and shown the result.
        AdLoader.showVideoAd(this, LogAdType.OUT_CHARGE1, new VideoAdListener() {
            @Override
            public void onAdClosed(AdInfo adInfo) {
                showResultView();
            }

            @Override
            public void onAdShown(AdInfo adInfo) {
            }

            @Override
            public void onAdClicked(AdInfo adInfo) {
            }
        });
    }

    private void showBannerAd() {
        // Renders the feed ad into adContainer below the result line; only onAdShown acts, hiding
        // the tip.
        AdLoader.showFeedAd(this, adContainer, LogAdType.OUT_CHARGE2, new ContainerAdListener() {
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key so super.onKeyDown adds no back handling of its
        // own; every other key goes to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ActivityHelper.handleBack(this);
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
