/*
 * Runs a staged "privacy risk scan" screen whose timed steps move the user from a scanning view to
 * a result view and then to a finished view. A full-screen video ad plays alongside the steps, and
 * a feed ad follows on the finished view. A saved finish time picks the flow. On a first check,
 * timers reveal the scan rows and wait for a button tap; on later opens, the screen goes straight
 * to the result and then the finished view. Every posted step first checks the shared destroyed
 * flag, which closing the video sets as well, so the finished view is reached either by the timers
 * or by closing the video.
 */
package com.yr.wifiyx.ui.home.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import core.adsdk.base.api.AdInfo;
import core.adsdk.base.api.AdError;
import app.common.core.config.AppConfig;
import app.common.core.log.page.PageLogHelper;
import app.common.core.nav.helper.ActivityHelper;
import app.common.core.util.ClickListenerWrapper;
import app.common.core.util.PrefsUtil;
import app.common.core.service.ad.AdLoader;
import app.common.core.service.ad.AdListener;
import app.common.core.service.ad.VideoAdListener;
import app.common.core.service.ad.ResultAdListener;
import app.common.core.service.ad.ContainerAdListener;
import app.common.core.service.report.ActionReporter;

import com.speed.clear.app.R;
import com.yr.wifiyx.base.BaseActivity;
import com.yr.wifiyx.widget.logreport.LogAdType;
import com.yr.wifiyx.widget.logreport.LogInnerType;

/**
 * 隐私风险检测
 */

public class PrivacyRisksActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Clicks go through ClickListenerWrapper to onClick, which reports one of four back events
     * depending on isFirstCheck and whether the finished view is showing.
     */
    private ImageView backIcon;
    private TextView titleText;
    /**
     * Holds the first stage. It becomes visible 3 s after a first open and is hidden once the
     * result stage or the video-close path takes over.
     */
    private RelativeLayout scanningLayout;
    private ImageView headBgImage;
    private LinearLayout numLayout;
    private LinearLayout stateLayout;
    /**
     * Five rows share one pattern. Each has a layout that slides in during startScanAnimation, a
     * loading icon that spins during the first-check wait, and a text that replaces the icon when
     * the wait ends.
     */
    private RelativeLayout ysLayout;
    private ImageView ysLoadingIcon;
    private TextView ysText;
    private RelativeLayout ccLayout;
    private ImageView ccLoadingIcon;
    private TextView ccText;
    private RelativeLayout smLayout;
    private ImageView smLoadingIcon;
    private TextView smText;
    private RelativeLayout tkLayout;
    private ImageView tkLoadingIcon;
    private TextView tkText;
    private RelativeLayout jkLayout;
    private ImageView jkLoadingIcon;
    private TextView jkText;
    /**
     * Hidden until the first-check wait ends. Tapping it is the only way to call
     * startScanAnimation.
     */
    private TextView btnText;
    /**
     * The middle stage, shown for 3 s between the scan and the finished view.
     */
    private LinearLayout resultLayout;
    private ImageView oneKeyIcon;
    /**
     * Its visibility serves as the test for "finished" in onAdClosed and in the back-button
     * branch.
     */
    private LinearLayout finishLayout;
    /**
     * Stays true unless initData finds a saved finish time. It picks which video and result-ad
     * types and which back-button events are used.
     */
    private boolean isFirstCheck = true;
    /**
     * Set by onDestroy and by the video close. Every delayed runnable in this class returns early
     * once it is true, so no further timed stage runs after either event.
     */
    private boolean destroyed = false;
    /**
     * The feed ad is rendered into this container by showFeedAd.
     */
    private FrameLayout adContainer;


    private LinearLayout adLoadTipLayout;
    private TextView adLoadTitleText;
    private TextView adLoadContentText;
    /**
     * Set by the ad callbacks so that the 2 s timer in initData leaves the tip hidden if an ad
     * callback already came back.
     */
    private boolean adLoadTipHidden;


    @Override
    public int getLayoutId() {
        return R.layout.activity_privacy_risks;
    }


    @Override
    public void initListener() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupPage();
    }

    @Override
    public void initView() {
        backIcon = findViewById(R.id.iv_back);
        backIcon.setOnClickListener(new ClickListenerWrapper(this));
        titleText = findViewById(R.id.tv_title);
        titleText.setText("隐私风险检测");

        scanningLayout = findViewById(R.id.rl_dh_a);
        headBgImage = findViewById(R.id.iv_head_bg);
        numLayout = findViewById(R.id.ll_num);
        stateLayout = findViewById(R.id.ll_state);
        ysLayout = findViewById(R.id.rl_ys);
        ysLoadingIcon = findViewById(R.id.iv_ys_loading);
        ysText = findViewById(R.id.tv_ys);
        ccLayout = findViewById(R.id.rl_cc);
        ccLoadingIcon = findViewById(R.id.iv_cc_loading);
        ccText = findViewById(R.id.tv_cc);
        smLayout = findViewById(R.id.rl_sm);
        smLoadingIcon = findViewById(R.id.iv_sm_loading);
        smText = findViewById(R.id.tv_sm);
        tkLayout = findViewById(R.id.rl_tk);
        tkLoadingIcon = findViewById(R.id.iv_tk_loading);
        tkText = findViewById(R.id.tv_tk);
        jkLayout = findViewById(R.id.rl_jk);
        jkLoadingIcon = findViewById(R.id.iv_jk_loading);
        jkText = findViewById(R.id.tv_jk);
        btnText = findViewById(R.id.tv_btn);
        btnText.setOnClickListener(new ClickListenerWrapper(this));

        resultLayout = findViewById(R.id.ll_dh_b);
        oneKeyIcon = findViewById(R.id.iv_one_key_js_d);
        finishLayout = findViewById(R.id.ll_dh_c);

        adContainer = findViewById(R.id.ad_container);

        adLoadTipLayout = findViewById(R.id.ll_ad_load_tip);
        adLoadTitleText = findViewById(R.id.tv_title_ad_load_tip);
        adLoadContentText = findViewById(R.id.tv_content_ad_load_tip);
        adLoadTitleText.setText("检测中");
        adLoadContentText.setText("正在检测隐私风险，观看视频等待一下...");

        // Written as 2 on every open and overwritten with 1 when the result stage appears. This
        // class only writes the key and never reads it.
        PrefsUtil.putInt(this, "privacy_risks_finish", 2);
    }


    @Override
    public void initData() {

        // The ad-loading tip appears 2 s after opening unless the load, failure, feed-shown or
        // video-closed callbacks have already hidden it; they hide it again after it appears.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!adLoadTipHidden) {
                    adLoadTipLayout.setVisibility(View.VISIBLE);
                }
            }
        }, 2000);

        // The default of 0 means no finish time has been saved yet. After a first check,
        // startScanAnimation stores the current milliseconds, so any later open takes the else
        // branch.
        long finishTime = PrefsUtil.getLong(this, "privacy_risks_finish_time", 0L);
        if (finishTime == 0) {
            // First-check timeline: at 3000 ms the scanning view appears and the spinners start;
            // 5000 ms after that, 8 s after opening, the rows show their texts and the button.
            scanningLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (destroyed) {
                        return;
                    }
                    scanningLayout.setVisibility(View.VISIBLE);

                    // Each icon loads its own Animation instance, so the five rotations run and
                    // are cleared independently.
                    Animation ysLoadingAnim = AnimationUtils.loadAnimation(PrivacyRisksActivity.this, R.anim.anim_xz_privacy_riske);
                    ysLoadingIcon.startAnimation(ysLoadingAnim);
                    Animation ccLoadingAnim = AnimationUtils.loadAnimation(PrivacyRisksActivity.this, R.anim.anim_xz_privacy_riske);
                    ccLoadingIcon.startAnimation(ccLoadingAnim);
                    Animation smLoadingAnim = AnimationUtils.loadAnimation(PrivacyRisksActivity.this, R.anim.anim_xz_privacy_riske);
                    smLoadingIcon.startAnimation(smLoadingAnim);
                    Animation tkLoadingAnim = AnimationUtils.loadAnimation(PrivacyRisksActivity.this, R.anim.anim_xz_privacy_riske);
                    tkLoadingIcon.startAnimation(tkLoadingAnim);
                    Animation jkLoadingAnim = AnimationUtils.loadAnimation(PrivacyRisksActivity.this, R.anim.anim_xz_privacy_riske);
                    jkLoadingIcon.startAnimation(jkLoadingAnim);

                    titleText.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (destroyed) {
                                return;
                            }
                            // clearAnimation stops each rotation before the icon is set to GONE,
                            // so no running animation is left on a hidden view.
                            ysLoadingIcon.clearAnimation();
                            ysLoadingIcon.setVisibility(View.GONE);
                            ccLoadingIcon.clearAnimation();
                            ccLoadingIcon.setVisibility(View.GONE);
                            smLoadingIcon.clearAnimation();
                            smLoadingIcon.setVisibility(View.GONE);
                            tkLoadingIcon.clearAnimation();
                            tkLoadingIcon.setVisibility(View.GONE);
                            jkLoadingIcon.clearAnimation();
                            jkLoadingIcon.setVisibility(View.GONE);
                            ysText.setVisibility(View.VISIBLE);
                            ccText.setVisibility(View.VISIBLE);
                            smText.setVisibility(View.VISIBLE);
                            tkText.setVisibility(View.VISIBLE);
                            jkText.setVisibility(View.VISIBLE);
                            // Swaps the count area for the state area and shows the button, which
                            // leaves the screen waiting for the user's tap.
                            numLayout.setVisibility(View.GONE);
                            stateLayout.setVisibility(View.VISIBLE);
                            btnText.setVisibility(View.VISIBLE);
                        }
                    }, 5000);
                }
            }, 3000);
        } else {
            // On repeat opens the video and result ads use the *_OK types and the back button
            // reports the WYSFX events.
            isFirstCheck = false;
            PageLogHelper.logEvent(this, LogInnerType.PAGE_WYSFX_LOAD);
            ActionReporter.report(LogInnerType.PAGE_WYSFX_LOAD);
            // The repeat flow skips the scan stage and shows the result view with its pulsing icon
            // right away.
            scanningLayout.setVisibility(View.GONE);
            resultLayout.setVisibility(View.VISIBLE);
            Animation oneKeyIconAnim = AnimationUtils.loadAnimation(this, R.anim.anim_sf_alpha);
            oneKeyIcon.startAnimation(oneKeyIconAnim);
            PrefsUtil.putInt(this, "privacy_risks_finish", 1);
            // Three seconds after the result appears, the finished view and the feed ad follow,
            // unless the video was closed first and set destroyed.
            finishLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (destroyed) {
                        return;
                    }
                    PageLogHelper.logEvent(PrivacyRisksActivity.this, LogInnerType.PAGE_WYSFXWC_LOAD);
                    ActionReporter.report(LogInnerType.PAGE_WYSFXWC_LOAD);
                    resultLayout.setVisibility(View.GONE);
                    finishLayout.setVisibility(View.VISIBLE);

                    showResultAd();

                }
            }, 3000);
        }
        // Must stay after the if/else, because showMainAd reads isFirstCheck, which the else
        // branch has just cleared. Moving it above would send the first-check ad type on repeat
        // opens.
        showMainAd();
        // Logs the page load with AppConfig.pageFrom for both flows.
        PageLogHelper.logEvent(this, LogInnerType.PAGE_FXJC_LOAD, AppConfig.pageFrom);
        ActionReporter.report(LogInnerType.PAGE_FXJC_LOAD);
    }

    /**
     * Picks MAIN_PRIVACY or MAIN_PRIVACY_OK from isFirstCheck. If the video ad is already ready it
     * is shown at once; otherwise it is loaded and shown on success. A failed load only hides the
     * tip, and the timed stages carry on without the ad.
     */
    private void showMainAd() {
        LogAdType adType;
        if (isFirstCheck) {
            adType = LogAdType.MAIN_PRIVACY;
        } else {
            adType = LogAdType.MAIN_PRIVACY_OK;
        }
        if (AdLoader.isAdReady("cp_video")) {
            showVideoAd(adType);
        } else {
            AdLoader.loadVideoAd(this, adType, new AdListener() {
                @Override
                public void onLoadFailed(AdError adError) {
                    adLoadTipLayout.setVisibility(View.GONE);
                    adLoadTipHidden = true;
                }

                @Override
                public void onLoaded() {
                    adLoadTipLayout.setVisibility(View.GONE);
                    adLoadTipHidden = true;
                    showVideoAd(adType);
                }
            });
        }
    }

    /**
     * Same ready-or-load pattern as showMainAd, for the feed ad. Its callers are the two timed
     * finish steps and the video-close path. The destroyed check in the timers and the
     * finishLayout check in onAdClosed decide which of them reaches it.
     */
    private void showResultAd() {
        LogAdType adType;
        if (isFirstCheck) {
            adType = LogAdType.MAIN_PRIVACY_RESULT;
        } else {
            adType = LogAdType.MAIN_PRIVACY_OK_RESULT;
        }
        // The readiness check is keyed by this string alone, while the loaded ad is requested with
        // the chosen LogAdType.
        if (AdLoader.isAdReady("xxl")) {
            showFeedAd(adType);
        } else {
            AdLoader.loadFeedAd(this, adType, new ResultAdListener() {
                @Override
                public void onLoadFailed(AdError adError) {
                    adLoadTipLayout.setVisibility(View.GONE);
                    adLoadTipHidden = true;
                }

                @Override
                public void onLoaded() {
                    adLoadTipLayout.setVisibility(View.GONE);
                    adLoadTipHidden = true;
                    showFeedAd(adType);
                }
            });
        }

    }

    /**
     * Renders the feed ad into adContainer. Only the shown callback acts: it hides the tip and
     * marks it hidden. Clicks and closes change nothing here.
     */
    private void showFeedAd(LogAdType adType) {

        AdLoader.showFeedAd(this, adContainer, adType, new ContainerAdListener() {

            @Override
            public void onAdClicked(AdInfo adInfo) {

            }

            @Override
            public void onAdShown(AdInfo adInfo) {
                adLoadTipLayout.setVisibility(View.GONE);
                adLoadTipHidden = true;
            }

            @Override
            public void onAdClosed(AdInfo adInfo) {

            }
        });

    }

    /**
     * Shows the full-screen video ad. Closing it ends the scan timers and jumps to the finished
     * page with the feed ad, unless that page is already showing.
     */
    private void showVideoAd(LogAdType adType) {
        AdLoader.showVideoAd(this, adType, new VideoAdListener() {

            @Override
            public void onAdShown(AdInfo adInfo) {

            }

            @Override
            public void onAdClicked(AdInfo adInfo) {

            }

            @Override
            public void onAdClosed(AdInfo adInfo) {
                // stops the pending scan steps, the finished page is shown right away unless a
                // timed step already showed it
                destroyed = true;
                adLoadTipLayout.setVisibility(View.GONE);
                adLoadTipHidden = true;
                // If a timed step already reached the finished view, it has also requested the
                // feed ad, so returning here skips the repeated logging and the extra request.
                if (finishLayout.getVisibility() == View.VISIBLE) {
                    return;
                }

                PageLogHelper.logEvent(PrivacyRisksActivity.this, LogInnerType.PAGE_WYSFXWC_LOAD);
                ActionReporter.report(LogInnerType.PAGE_WYSFXWC_LOAD);
                scanningLayout.setVisibility(View.GONE);
                resultLayout.setVisibility(View.GONE);
                finishLayout.setVisibility(View.VISIBLE);

                showResultAd();

            }
        });
    }

    @Override
    public void onClick(View view) {

        // Two ids are handled: the back icon and the rescan button.
        switch (view.getId()) {
            case R.id.iv_back:
                // The back event comes from two checks. For example, a first check with the
                // finished view showing reports BTN_FXJCWC_BACK, while a repeat open still on the
                // result view reports BTN_WYSFX_BACK.
                if (isFirstCheck) {
                    if (finishLayout.getVisibility() == View.VISIBLE) {
                        ActionReporter.report(LogInnerType.BTN_FXJCWC_BACK);
                    } else {
                        ActionReporter.report(LogInnerType.BTN_FXJC_BACK);
                    }
                } else {
                    if (finishLayout.getVisibility() == View.VISIBLE) {
                        ActionReporter.report(LogInnerType.BTN_WYSFXWC_BACK);
                    } else {
                        ActionReporter.report(LogInnerType.BTN_WYSFX_BACK);
                    }
                }
                // Hands off to the shared back helper, then closes this screen in every back case.
                ActivityHelper.handleBack(this);
                finish();
                break;
            case R.id.tv_btn:
                PageLogHelper.logEvent(view.getContext(),LogInnerType.BTN_RENOVATE, AppConfig.pageFrom);
                ActionReporter.report(LogInnerType.BTN_RENOVATE);
                startScanAnimation();
                break;
        }
    }

    /**
     * Timeline from the tap: the rows slide at 0, 200, 400, 600 and 800 ms; the result view
     * appears at 3000 ms; the finished view and the feed ad appear at 6000 ms. Each step is
     * skipped once destroyed is true.
     */
    private void startScanAnimation() {
        Animation ysSlideAnim = AnimationUtils.loadAnimation(this, R.anim.anim_py_privacy_risks);
        // Fill-after keeps each row at its end position when the slide finishes, instead of
        // snapping back to where it started.
        ysSlideAnim.setFillEnabled(true);
        ysSlideAnim.setFillAfter(true);
        ysLayout.startAnimation(ysSlideAnim);
        ccLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                Animation ccSlideAnim = AnimationUtils.loadAnimation(PrivacyRisksActivity.this, R.anim.anim_py_privacy_risks);
                ccSlideAnim.setFillEnabled(true);
                ccSlideAnim.setFillAfter(true);
                ccLayout.startAnimation(ccSlideAnim);
            }
        }, 200);
        smLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                Animation smSlideAnim = AnimationUtils.loadAnimation(PrivacyRisksActivity.this, R.anim.anim_py_privacy_risks);
                smSlideAnim.setFillEnabled(true);
                smSlideAnim.setFillAfter(true);
                smLayout.startAnimation(smSlideAnim);
            }
        }, 400);
        tkLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                Animation tkSlideAnim = AnimationUtils.loadAnimation(PrivacyRisksActivity.this, R.anim.anim_py_privacy_risks);
                tkSlideAnim.setFillEnabled(true);
                tkSlideAnim.setFillAfter(true);
                tkLayout.startAnimation(tkSlideAnim);
            }
        }, 600);
        jkLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                Animation jkSlideAnim = AnimationUtils.loadAnimation(PrivacyRisksActivity.this, R.anim.anim_py_privacy_risks);
                jkSlideAnim.setFillEnabled(true);
                jkSlideAnim.setFillAfter(true);
                jkLayout.startAnimation(jkSlideAnim);
            }
        }, 800);
        // The back icon serves only as a posting target; the step changes other views.
        backIcon.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                scanningLayout.setVisibility(View.GONE);
                resultLayout.setVisibility(View.VISIBLE);
                Animation oneKeyIconAnim = AnimationUtils.loadAnimation(PrivacyRisksActivity.this, R.anim.anim_sf_alpha);
                oneKeyIcon.startAnimation(oneKeyIconAnim);
                // Marks the stage as 1 and saves the finish time. A later open then reads a
                // non-zero time and takes the repeat flow.
                PrefsUtil.putInt(PrivacyRisksActivity.this, "privacy_risks_finish", 1);
                PrefsUtil.putLong(PrivacyRisksActivity.this, "privacy_risks_finish_time", System.currentTimeMillis());
                finishLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (destroyed) {
                            return;
                        }
                        PageLogHelper.logEvent(PrivacyRisksActivity.this, LogInnerType.PAGE_FXJCWC_LOAD);
                        ActionReporter.report(LogInnerType.PAGE_FXJCWC_LOAD);
                        resultLayout.setVisibility(View.GONE);
                        finishLayout.setVisibility(View.VISIBLE);

                        showResultAd();
                    }
                }, 3000);
            }
        }, 3000);
    }

    @Override
    public void onDestroy() {
        // Posted runnables are not removed. They still fire, but they return at once because this
        // flag is set.
        super.onDestroy();
        destroyed = true;
    }
}
