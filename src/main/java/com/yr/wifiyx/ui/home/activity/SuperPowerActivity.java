/*
 * Runs a power-saving screen that either plays a timed animation with a progress bar or, while a
 * cooldown stored in preferences is still running, jumps straight to a result view, and shows a
 * video ad and a feed ad along the way. initView binds the views and reads the ad type, then
 * initData picks the path by comparing the stored finish time with the configured cooldown,
 * schedules the animation steps and the progress timer, and requests the video ad. On the full
 * path the result is reached either from the timer's onFinish or from the video's close callback,
 * and both stamp the finish time and request the feed ad into adContainer. The destroyed flag,
 * checked by the delayed animation steps and the timer, stops them after onDestroy or once the
 * video closes. The mainFlow flag picks which log types the ads and back presses report.
 */
package com.yr.wifiyx.ui.home.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.common.core.service.ad.AdLoader;
import app.common.core.service.ad.ResultAdListener;
import app.common.core.service.ad.ContainerAdListener;
import app.common.core.service.ad.AdListener;
import app.common.core.service.ad.VideoAdListener;
import app.common.core.service.report.ActionReporter;
import app.common.core.config.AppConfig;
import app.common.core.log.page.PageLogHelper;
import app.common.core.nav.helper.ActivityHelper;
import app.common.core.util.PrefsUtil;
import core.adsdk.base.api.AdInfo;
import core.adsdk.base.api.AdError;

import com.speed.clear.app.R;
import com.yr.wifiyx.base.BaseActivity;
import com.yr.wifiyx.widget.lineprogress.LineProgress;
import com.yr.wifiyx.widget.logreport.LogAdType;
import com.yr.wifiyx.widget.logreport.LogInnerType;
import com.yr.wifiyx.widget.titlebar.CommonTitleBar;

/**
 * Writes super_power_finish as 2 when the views are bound and as 1 once the result view is shown,
 * and writes super_power_finish_time only when the result comes from the full path or the video
 * close.
 */
public class SuperPowerActivity extends BaseActivity {
    /**
     * Minutes shown in the result text, taken from the power_time extra; stays 0 if the extra is
     * missing or reading it throws.
     */
    private int powerTime;
    private CommonTitleBar titleBar;
    private ImageView iconA;
    private ImageView iconB;
    private ImageView iconC;
    private ImageView iconD;
    private ImageView iconE;
    private ImageView iconF;
    private ImageView iconG;
    private ImageView iconSm;
    private FrameLayout fxLayout;
    private TextView numText;
    private TextView tipText;
    private LineProgress lineProgress;
    /**
     * Percent shown by lineProgress and numText, raised on each timer tick and capped at 100.
     */
    private double progress;
    private RelativeLayout superPowerLayout;
    private TextView contentText;
    private FrameLayout adContainer;
    /**
     * Checked first by every delayed animation step and timer callback; set by onDestroy and by
     * the video's onAdClosed, after which those steps do nothing.
     */
    private boolean destroyed = false;
    /**
     * True for the full animated path, false once initData finds the cooldown still running;
     * chooses the ad log types and the back-press events.
     */
    private boolean mainFlow = true;
    private LinearLayout adLoadTipLayout;
    private TextView adLoadTitleText;
    private TextView adLoadContentText;
    /**
     * Created only on the full path, so it stays null otherwise; onDestroy cancels it when set.
     */
    private CountDownTimer progressTimer;
    /**
     * The ad_type_show extra; the value lowPower swaps in the OUT_LOWPOWER ad types and the
     * P_POWER_LOW page report.
     */
    private String adType;
    /**
     * Set once an ad load result or a shown feed ad has hidden the tip, so the 2 s delayed
     * runnable will not show it again.
     */
    private boolean adLoadTipHidden;

    @Override
    public int getLayoutId() {
        return R.layout.activity_super_power;
    }

    @Override
    public void initData() {
        // getIntExtra gives 0 when the extra is absent; the catch keeps a failing read from
        // stopping initData, leaving powerTime at 0.
        try {
            powerTime = getIntent().getIntExtra("power_time", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Shows the ad-loading tip after 2 s, unless an ad outcome has already hidden it. The ad
        // load callbacks and the feed's onAdShown hide it again.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!adLoadTipHidden) {
                    adLoadTipLayout.setVisibility(View.VISIBLE);
                }
            }
        }, 2000);

        // If the config, its entry or a positive time is missing, neither path runs. Nothing
        // animates, no result is shown and only the page log below is sent.
        if (AppConfig.config != null && AppConfig.config.TOOL_SUPER_POWER_SAVING != null && AppConfig.config.TOOL_SUPER_POWER_SAVING.time > 0) {
            // A missing key reads as 0, so on a first visit the elapsed time is the whole current
            // epoch time and the full path runs.
            long finishTime = PrefsUtil.getLong(this, "super_power_finish_time", 0L);
            // Cooldown check in ms: with time 300, a finish stamped 100 s ago gives 100000 <
            // 300000 and takes the short path; after 300 s or more the full path runs again.
            if (System.currentTimeMillis() - finishTime >= AppConfig.config.TOOL_SUPER_POWER_SAVING.time * 1000) {
                // Enter phase: A starts at once, B to F follow every 300 ms, G comes at 1800 ms
                // with its own line-alpha animation and Sm at 3800 ms with anim_xz. Each delayed
                // step also sets alpha to 1 so the icon stays visible after its animation; iconA
                // gets no such call here.
                Animation enterAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_dr);
                iconA.startAnimation(enterAnimation);
                iconB.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (destroyed) {
                            return;
                        }
                        Animation enterAnimation = AnimationUtils.loadAnimation(SuperPowerActivity.this, R.anim.anim_dr);
                        iconB.startAnimation(enterAnimation);
                        iconB.setAlpha(1f);
                    }
                }, 300);
                iconC.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (destroyed) {
                            return;
                        }
                        Animation enterAnimation = AnimationUtils.loadAnimation(SuperPowerActivity.this, R.anim.anim_dr);
                        iconC.startAnimation(enterAnimation);
                        iconC.setAlpha(1f);
                    }
                }, 600);
                iconD.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (destroyed) {
                            return;
                        }
                        Animation enterAnimation = AnimationUtils.loadAnimation(SuperPowerActivity.this, R.anim.anim_dr);
                        iconD.startAnimation(enterAnimation);
                        iconD.setAlpha(1f);
                    }
                }, 900);
                iconE.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (destroyed) {
                            return;
                        }
                        Animation enterAnimation = AnimationUtils.loadAnimation(SuperPowerActivity.this, R.anim.anim_dr);
                        iconE.startAnimation(enterAnimation);
                        iconE.setAlpha(1f);
                    }
                }, 1200);
                iconF.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (destroyed) {
                            return;
                        }
                        Animation enterAnimation = AnimationUtils.loadAnimation(SuperPowerActivity.this, R.anim.anim_dr);
                        iconF.startAnimation(enterAnimation);
                        iconF.setAlpha(1f);
                    }
                }, 1500);
                iconG.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (destroyed) {
                            return;
                        }
                        Animation enterAnimation = AnimationUtils.loadAnimation(SuperPowerActivity.this, R.anim.anim_sf_alpha_line);
                        iconG.startAnimation(enterAnimation);
                        iconG.setAlpha(1f);
                    }
                }, 1800);
                iconSm.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (destroyed) {
                            return;
                        }
                        Animation enterAnimation = AnimationUtils.loadAnimation(SuperPowerActivity.this, R.anim.anim_xz);
                        iconSm.startAnimation(enterAnimation);
                        iconSm.setAlpha(1f);
                    }
                }, 3800);


                // Exit phase from 11800 ms: each icon plays anim_dc 300 ms after the one before,
                // and each step zeroes the alpha of the previous icon so it stays hidden once its
                // exit ends. G and Sm exit together at 13600 ms and are hidden by the fxLayout
                // step at 13900 ms.
                iconA.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (destroyed) {
                            return;
                        }
                        Animation exitAnimation = AnimationUtils.loadAnimation(SuperPowerActivity.this, R.anim.anim_dc);
                        iconA.startAnimation(exitAnimation);
                    }
                }, 11800);
                iconB.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (destroyed) {
                            return;
                        }
                        Animation exitAnimation = AnimationUtils.loadAnimation(SuperPowerActivity.this, R.anim.anim_dc);
                        iconB.startAnimation(exitAnimation);
                        iconA.setAlpha(0f);
                    }
                }, 12100);
                iconC.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (destroyed) {
                            return;
                        }
                        Animation exitAnimation = AnimationUtils.loadAnimation(SuperPowerActivity.this, R.anim.anim_dc);
                        iconC.startAnimation(exitAnimation);
                        iconB.setAlpha(0f);
                    }
                }, 12400);
                iconD.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (destroyed) {
                            return;
                        }
                        Animation exitAnimation = AnimationUtils.loadAnimation(SuperPowerActivity.this, R.anim.anim_dc);
                        iconD.startAnimation(exitAnimation);
                        iconC.setAlpha(0f);
                    }
                }, 12700);
                iconE.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (destroyed) {
                            return;
                        }
                        Animation exitAnimation = AnimationUtils.loadAnimation(SuperPowerActivity.this, R.anim.anim_dc);
                        iconE.startAnimation(exitAnimation);
                        iconD.setAlpha(0f);
                    }
                }, 13000);
                iconF.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (destroyed) {
                            return;
                        }
                        Animation exitAnimation = AnimationUtils.loadAnimation(SuperPowerActivity.this, R.anim.anim_dc);
                        iconF.startAnimation(exitAnimation);
                        iconE.setAlpha(0f);
                    }
                }, 13300);
                iconG.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (destroyed) {
                            return;
                        }
                        Animation exitAnimation = AnimationUtils.loadAnimation(SuperPowerActivity.this, R.anim.anim_dc);
                        iconG.startAnimation(exitAnimation);
                        iconF.setAlpha(0f);
                    }
                }, 13600);
                iconSm.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (destroyed) {
                            return;
                        }
                        Animation exitAnimation = AnimationUtils.loadAnimation(SuperPowerActivity.this, R.anim.anim_dc);
                        iconSm.startAnimation(exitAnimation);
                    }
                }, 13600);
                // Last animation step, 100 ms before the 14000 ms timer ends; the fx area itself
                // is only hidden later, when the result view is shown.
                fxLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (destroyed) {
                            return;
                        }
                        iconG.setAlpha(0f);
                        iconSm.setAlpha(0f);
                    }
                }, 13900);

                // 14000 ms in 100 ms steps keeps the bar running through the exit phase; the
                // result follows 3 s after onFinish, so about 17 s after initData.
                progressTimer = new CountDownTimer(14000, 100) {
                    @Override
                    public void onTick(long l) {
                        if (destroyed) {
                            return;
                        }
                        // The bar is full after 120 of the 140 ticks
                        progress += 0.8333333333333334;
                        // The ticks keep adding after the bar fills, so the cap holds progress at
                        // 100 for the rest of the countdown.
                        if (progress >= 100) {
                            progress = 100;
                        }
                        lineProgress.setProgress((float) progress);
                        // The number is truncated, not rounded: after 3 ticks progress is about
                        // 2.5 and the text shows 2.
                        numText.setText(String.valueOf((int) progress));
                    }

                    @Override
                    public void onFinish() {
                        if (destroyed) {
                            return;
                        }
                        // The result waits 3 s after the timer ends; if the video was closed
                        // meanwhile, destroyed is already set and this step returns, because
                        // onAdClosed has shown the result itself.
                        superPowerLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (destroyed) {
                                    return;
                                }
                                // Mirrors the result steps in the video's onAdClosed, so the
                                // screen ends the same whichever of the two reaches it first.
                                LogInnerType log = LogInnerType.PAGE_CQSDWC_LOAD;
                                PageLogHelper.logEvent(SuperPowerActivity.this, log);
                                ActionReporter.report(log);
                                fxLayout.setVisibility(View.GONE);
                                superPowerLayout.setVisibility(View.VISIBLE);
                                contentText.setText("已延长使用时间" + powerTime + "分钟");
                                PrefsUtil.putInt(SuperPowerActivity.this, "super_power_finish", 1);
                                // This timestamp restarts the cooldown that the check at the top
                                // of initData compares against.
                                PrefsUtil.putLong(SuperPowerActivity.this, "super_power_finish_time", System.currentTimeMillis());
                                // The feed ad is requested only now, typed MAIN_POWER_RESULT
                                // unless adType is lowPower.
                                loadResultAd();
                            }
                        }, 3000);
                    }
                }.start();
            } else {
                // Short path, still inside the cooldown. mainFlow is cleared before loadResultAd
                // and loadFirstAd run, so both pick the MAIN_POWER_OK types.
                mainFlow = false;
                LogInnerType log = LogInnerType.PAGE_WXSD_LOAD;
                PageLogHelper.logEvent(SuperPowerActivity.this, log);
                ActionReporter.report(log);

                fxLayout.setVisibility(View.GONE);
                superPowerLayout.setVisibility(View.VISIBLE);
                contentText.setText("已延长使用时间" + powerTime + "分钟");
                // Unlike the full path, no finish time is written, so the cooldown still counts
                // from the last full run.
                PrefsUtil.putInt(this, "super_power_finish", 1);
                loadResultAd();

                // A second page event is sent at once, since the result is already on screen.
                log = LogInnerType.PAGE_WXSDWC_LOAD;
                PageLogHelper.logEvent(SuperPowerActivity.this, log);
                ActionReporter.report(log);

            }
        }
        // Runs after the cooldown branch has set mainFlow, so the short path's video ad uses
        // MAIN_POWER_OK. This method reads adType and views assigned in initView, so initView must
        // have run first.
        loadFirstAd();

        // PageLogHelper always gets PAGE_CQSD_LOAD, even on the short path and for lowPower; only
        // the ActionReporter event changes with adType.
        LogInnerType log = LogInnerType.PAGE_CQSD_LOAD;
        PageLogHelper.logEvent(SuperPowerActivity.this, log);
        if ("lowPower".equals(adType)) {
            ActionReporter.report(LogInnerType.P_POWER_LOW);
        } else {
            ActionReporter.report(log);
        }
    }

    @Override
    public void initView() {
        // Null when the extra is missing; every comparison calls equals on the literal, so null
        // simply counts as not lowPower.
        adType = getIntent().getStringExtra("ad_type_show");

        titleBar = (CommonTitleBar) findViewById(R.id.title_bar);
        titleBar.setBackgroundResource(R.drawable.title_background_blue);
        // Same reporting as onKeyDown: CQSD events for the full path and WXSD for the short one,
        // with the WC variant once the result view is visible.
        titleBar.setBackListener(new CommonTitleBar.BackListener() {
            @Override
            public void onBackClick(View view) {
                if (mainFlow) {
                    if (superPowerLayout.getVisibility() == View.VISIBLE) {
                        ActionReporter.report(LogInnerType.BTN_CQSDWC_BACK);
                    } else {
                        ActionReporter.report(LogInnerType.BTN_CQSD_BACK);
                    }
                } else {
                    if (superPowerLayout.getVisibility() == View.VISIBLE) {
                        ActionReporter.report(LogInnerType.BTN_WXSDWC_BACK);
                    } else {
                        ActionReporter.report(LogInnerType.BTN_WXSD_BACK);
                    }
                }
                // handleBack gets the activity before finish closes it.
                ActivityHelper.handleBack(SuperPowerActivity.this);
                finish();
            }
        });

        iconA = (ImageView) findViewById(R.id.iv_a);
        iconB = (ImageView) findViewById(R.id.iv_b);
        iconC = (ImageView) findViewById(R.id.iv_c);
        iconD = (ImageView) findViewById(R.id.iv_d);
        iconE = (ImageView) findViewById(R.id.iv_e);
        iconF = (ImageView) findViewById(R.id.iv_f);
        iconG = (ImageView) findViewById(R.id.iv_g);
        iconSm = (ImageView) findViewById(R.id.iv_sm);
        fxLayout = (FrameLayout) findViewById(R.id.fl_fx);

        numText = (TextView) findViewById(R.id.tv_num);
        numText.getPaint().setFakeBoldText(true);
        tipText = (TextView) findViewById(R.id.tv_tip);
        tipText.getPaint().setFakeBoldText(true);

        lineProgress = (LineProgress) findViewById(R.id.progress_line);
        lineProgress.setBgColor(Color.parseColor("#1869C8"));
        lineProgress.setProgressColor(Color.parseColor("#62D595"));

        superPowerLayout = (RelativeLayout) findViewById(R.id.rl_super_power);
        contentText = (TextView) findViewById(R.id.tv_content);

        // showContainerAd renders the feed ad into this container.
        adContainer = findViewById(R.id.ad_container);

        adLoadTipLayout = findViewById(R.id.ll_ad_load_tip);
        adLoadTitleText = findViewById(R.id.tv_title_ad_load_tip);
        adLoadContentText = findViewById(R.id.tv_content_ad_load_tip);
        // Tip text for the wait before the video ad; the layout is made visible by the 2 s
        // runnable in initData and hidden by the ad callbacks.
        adLoadTitleText.setText("省电中");
        adLoadContentText.setText("正在省电，观看视频等待一下...");

        // Marks the page as entered; the result steps later overwrite this with 1.
        PrefsUtil.putInt(SuperPowerActivity.this, "super_power_finish", 2);
    }

    /**
     * No listeners are added beyond the title bar back listener set in initView.
     */
    @Override
    public void initListener() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupPage();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyed = true;
        // Null on the short path or when the config check failed, since the timer exists only on
        // the full path.
        if (progressTimer != null) {
            progressTimer.cancel();
        }
    }

    /**
     * Handles the hardware back key like the title bar listener, and returns true so the default
     * back handling does not also run.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mainFlow) {
                if (superPowerLayout.getVisibility() == View.VISIBLE) {
                    ActionReporter.report(LogInnerType.BTN_CQSDWC_BACK);
                } else {
                    ActionReporter.report(LogInnerType.BTN_CQSD_BACK);
                }
            } else {
                if (superPowerLayout.getVisibility() == View.VISIBLE) {
                    ActionReporter.report(LogInnerType.BTN_WXSDWC_BACK);
                } else {
                    ActionReporter.report(LogInnerType.BTN_WXSD_BACK);
                }
            }
            ActivityHelper.handleBack(SuperPowerActivity.this);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Picks the video ad type: OUT_LOWPOWER1 for lowPower, else MAIN_POWER or MAIN_POWER_OK by
     * mainFlow, which initData has already settled.
     */
    private void loadFirstAd() {
        LogAdType logAdType;
        if ("lowPower".equals(adType)) {
            logAdType = LogAdType.OUT_LOWPOWER1;
        } else {
            if (mainFlow) {
                logAdType = LogAdType.MAIN_POWER;
            } else {
                logAdType = LogAdType.MAIN_POWER_OK;
            }
        }

        // A ready cp_video ad is shown right away without touching the tip; the tip is then hidden
        // by the video close or by the feed ad's callbacks.
        if (AdLoader.isAdReady("cp_video")) {
            showVideoAd(logAdType);
        } else {
            AdLoader.loadVideoAd(SuperPowerActivity.this, logAdType, new AdListener() {
                @Override
                public void onLoaded() {
                    // Hiding on both load outcomes keeps the 2 s runnable from showing a tip for a
                    // load that has already ended.
                    adLoadTipLayout.setVisibility(View.GONE);
                    adLoadTipHidden = true;
                    showVideoAd(logAdType);
                }

                @Override
                public void onLoadFailed(AdError adError) {
                    // On failure no video is shown, so this onAdClosed path is not reached and the
                    // result comes only from the timer or the short path.
                    adLoadTipLayout.setVisibility(View.GONE);
                    adLoadTipHidden = true;
                }
            });
        }
    }

    /**
     * Same type choice as loadFirstAd but with the result variants: OUT_LOWPOWER2,
     * MAIN_POWER_RESULT or MAIN_POWER_OK_RESULT.
     */
    private void loadResultAd() {
        LogAdType logAdType;
        if ("lowPower".equals(adType)) {
            logAdType = LogAdType.OUT_LOWPOWER2;
        } else {
            if (mainFlow) {
                logAdType = LogAdType.MAIN_POWER_RESULT;
            } else {
                logAdType = LogAdType.MAIN_POWER_OK_RESULT;
            }
        }
        // A ready xxl ad goes straight into adContainer; otherwise it is loaded first and shown
        // only if the load succeeds.
        if (AdLoader.isAdReady("xxl")) {
            showContainerAd(logAdType);
        } else {
            AdLoader.loadFeedAd(SuperPowerActivity.this, logAdType, new ResultAdListener() {
                @Override
                public void onLoaded() {
                    adLoadTipLayout.setVisibility(View.GONE);
                    adLoadTipHidden = true;
                    showContainerAd(logAdType);
                }

                @Override
                public void onLoadFailed(AdError adError) {
                    // On failure adContainer stays empty and only the tip is hidden.
                    adLoadTipLayout.setVisibility(View.GONE);
                    adLoadTipHidden = true;
                }
            });
        }
    }

    /**
     * Shows the video under the given log type; only the close callback acts, while shown and
     * clicked events are ignored.
     */
    private void showVideoAd(LogAdType type) {
        AdLoader.showVideoAd(SuperPowerActivity.this, type, new VideoAdListener() {
            @Override
            public void onAdShown(AdInfo adInfo) {

            }

            @Override
            public void onAdClicked(AdInfo adInfo) {
            }

            // Closing the video is a second way to reach the result, alongside the timer path. It
            // stamps the finish time and starts the cooldown the same way. Setting destroyed also
            // stops the timer's onTick and onFinish, so the result and its ad are not shown a
            // second time. If the result is already showing (short path, or the timer got there
            // first), the close only hides the tip.
            @Override
            public void onAdClosed(AdInfo adInfo) {
                // Stops the pending animation steps once the video is done
                destroyed = true;
                adLoadTipLayout.setVisibility(View.GONE);
                adLoadTipHidden = true;
                if (superPowerLayout.getVisibility() == View.VISIBLE) {
                    return;
                }
                LogInnerType log = LogInnerType.PAGE_CQSDWC_LOAD;
                PageLogHelper.logEvent(SuperPowerActivity.this, log);
                ActionReporter.report(log);
                fxLayout.setVisibility(View.GONE);
                superPowerLayout.setVisibility(View.VISIBLE);
                contentText.setText("已延长使用时间" + powerTime + "分钟");
                PrefsUtil.putInt(SuperPowerActivity.this, "super_power_finish", 1);
                PrefsUtil.putLong(SuperPowerActivity.this, "super_power_finish_time", System.currentTimeMillis());
                loadResultAd();
            }
        });
    }

    private void showContainerAd(LogAdType type) {
        // Renders the feed ad into adContainer; onAdShown is the only callback here that does
        // anything, hiding the tip.
        AdLoader.showFeedAd(SuperPowerActivity.this, adContainer, type, new ContainerAdListener() {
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
}
