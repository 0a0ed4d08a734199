/*
 * Shows a timed junk-scan and clean animation, then a finished page, with a video ad over the run
 * and a feed ad on the finished page. If a clean finished within the configured interval, or the
 * stored view state is 5, the animation is skipped and the finished page shows at once. initData
 * picks the path and chains two countdown timers with posted delays. Either the last delay or
 * closing the video ad shows the finished page, stores the finish time and loads the feed ad. The
 * shared destroyed flag stops any pending timer tick or posted runnable after onDestroy or after
 * the video ad closes.
 */
package com.yr.wifiyx.ui.home.activity;

import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.common.core.config.AppConfig;
import app.common.core.log.page.PageLogHelper;
import app.common.core.nav.helper.ActivityHelper;
import app.common.core.service.ad.AdLoader;
import app.common.core.service.ad.AdListener;
import app.common.core.service.ad.VideoAdListener;
import app.common.core.service.ad.ResultAdListener;
import app.common.core.service.ad.ContainerAdListener;
import app.common.core.service.report.ActionReporter;
import app.common.core.util.PrefsUtil;
import app.common.core.util.WifiSettingsJumper;

import core.adsdk.base.api.AdInfo;
import core.adsdk.base.api.AdError;

import com.speed.clear.app.R;
import com.yr.wifiyx.base.BaseActivity;
import com.yr.wifiyx.widget.lineprogress.LineProgress;
import com.yr.wifiyx.widget.logreport.LogAdType;
import com.yr.wifiyx.widget.logreport.LogInnerType;
import com.yr.wifiyx.widget.titlebar.CommonTitleBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class CCleanerActivity extends BaseActivity {

    private FrameLayout scanLayout;
    private ImageView scanBgImage;
    private TextView trashText;
    private TextView appNameText;
    private TextView tipText;
    private TextView kbText;
    private TextView titleTrashText;
    private LineProgress progressLine;

    private FrameLayout clearLayout;
    private ImageView fanImage;
    private TextView clearCountText;

    private RelativeLayout clearFinishLayout;

    private CountDownTimer progressTimer;

    private CountDownTimer finishTimer;

    /**
     * Trash figure shown on screen. It counts up during the scan and back down to zero during the
     * clear.
     */
    private int trashCount;

    /**
     * Target figure for the scan count: the "trash" intent extra when nonzero, otherwise a random
     * value from 600 to 799.
     */
    private int totalTrash;

    /**
     * Progress-bar percentage, raised each scan tick and clamped at 100.
     */
    private double progressValue;

    /**
     * Value of the "trash" intent extra; 0 when the extra is absent, which leaves totalTrash
     * random.
     */
    private int trashSize;

    /**
     * Set by onDestroy or by closing the video ad. Every timer callback and posted runnable checks
     * it first and returns, so the UI stops advancing.
     */
    private boolean destroyed = false;
    private LinearLayout adLoadTipLayout;
    private TextView adLoadTitleText;
    private TextView adLoadContentText;
    private FrameLayout adContainer;

    private CommonTitleBar titleBar;

    /**
     * True while the scan-and-clear path is used, false once initData skips to the finished page.
     * It chooses the default ad slots and which back events are reported.
     */
    private boolean junkMode = true;

    /**
     * Value of the "ad_type_show" extra. It selects the ad slots and the page-load event, and
     * unknown or null values fall through to the default branches.
     */
    private String adType;
    /**
     * Set once any ad outcome hides the loading tip, so the 2 s delayed runnable in initData does
     * not show it again.
     */
    private boolean adLoadTipHidden;

    @Override
    public int getLayoutId() {
        return R.layout.activity_ccleaner;
    }

    @Override
    public void initView() {
        adType = getIntent().getStringExtra("ad_type_show");
        titleBar = findViewById(R.id.title_bar);
        titleBar.setBackgroundResource(R.drawable.title_background_blue);
        titleBar.setBackListener(new CommonTitleBar.BackListener() {
            @Override
            public void onBackClick(View v) {
                // Back-event choice: junkMode picks the event family, and finished-page visibility
                // picks the finished or in-progress event. onKeyDown repeats the same choice for
                // the hardware back key.
                if (junkMode) {
                    if (clearFinishLayout.getVisibility() == View.VISIBLE) {
                        ActionReporter.report(LogInnerType.BTN_LJQLWC_BACK);
                    } else {
                        ActionReporter.report(LogInnerType.BTN_LJQL_BACK);
                    }
                } else {
                    if (clearFinishLayout.getVisibility() == View.VISIBLE) {
                        ActionReporter.report(LogInnerType.BTN_WXQLWC_BACK);
                    } else {
                        ActionReporter.report(LogInnerType.BTN_WXQL_BACK);
                    }
                }
                ActivityHelper.handleBack(CCleanerActivity.this);
                finish();
            }
        });
        scanLayout = findViewById(R.id.fl_sm);
        scanBgImage = findViewById(R.id.iv_sb_sm_bg);
        trashText = findViewById(R.id.tv_trash);
        trashText.getPaint().setFakeBoldText(true);
        appNameText = findViewById(R.id.tv_sm_app_name);
        appNameText.getPaint().setFakeBoldText(true);
        tipText = findViewById(R.id.tv_sm_tip);
        tipText.getPaint().setFakeBoldText(true);
        kbText = findViewById(R.id.tv_kb);
        kbText.getPaint().setFakeBoldText(true);

        titleTrashText = findViewById(R.id.tv_title_trash);
        titleTrashText.getPaint().setFakeBoldText(true);

        progressLine = findViewById(R.id.progress_line);
        progressLine.setBgColor(Color.parseColor("#3F86FF"));
        progressLine.setProgressColor(Color.parseColor("#669AFF"));

        clearLayout = findViewById(R.id.fl_clear);
        fanImage = findViewById(R.id.iv_fs);
        clearCountText = findViewById(R.id.tv_trash_clear);
        clearCountText.getPaint().setFakeBoldText(true);

        clearFinishLayout = findViewById(R.id.rl_clear_finish);

        adContainer = findViewById(R.id.ad_container);
        adLoadTipLayout = findViewById(R.id.ll_ad_load_tip);
        adLoadTitleText = findViewById(R.id.tv_title_ad_load_tip);
        adLoadContentText = findViewById(R.id.tv_content_ad_load_tip);

        adLoadTitleText.setText("清理中");
        adLoadContentText.setText("正在清理垃圾，观看视频等待一下...");

        // Stores 2 under "c_cleaner_finish" on every open; each path that reaches the finished
        // page later overwrites it with 1.
        PrefsUtil.putInt(this, "c_cleaner_finish", 2);
    }

    @Override
    public void initData() {
        try {
            // getIntExtra returns the default 0 when the extra is missing, so trashSize == 0 means
            // "use a random total".
            trashSize = getIntent().getIntExtra("trash", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Shows the loading tip after 2 s, unless an ad outcome has already hidden it. The ad
        // callbacks hide it again.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!adLoadTipHidden) {
                    adLoadTipLayout.setVisibility(View.VISIBLE);
                }
            }
        }, 2000);
        // Read before the branch because view state 5 forces the finished page even when the last
        // clean is older than the configured interval.
        int viewState = PrefsUtil.getInt(this, "c_cleaner_view_state", 0);
        // Both paths need a positive configured time. Without one, neither branch runs, no timer
        // starts, and only the interstitial load below happens.
        if (AppConfig.config != null && AppConfig.config.TOOL_GARBAGE_CLEAN_TIME != null && AppConfig.config.TOOL_GARBAGE_CLEAN_TIME.time > 0) {
            long finishTime = PrefsUtil.getLong(CCleanerActivity.this, "c_cleaner_finish_time", 0L);
            long currentTime = System.currentTimeMillis();
            // Cleaned recently, or view state 5: show the finished page without scanning
            if (currentTime - finishTime < AppConfig.config.TOOL_GARBAGE_CLEAN_TIME.time * 1000 || viewState == 5) {
                // Clearing junkMode here makes loadInterstitialAd and loadResultAd pick the
                // MAIN_CLEAN_OK slots when no adType matches.
                junkMode = false;
                PageLogHelper.logEvent(this, LogInnerType.PAGE_WXQL_LOAD);
                ActionReporter.report(LogInnerType.PAGE_WXQL_LOAD);
                scanLayout.setVisibility(View.GONE);
                clearLayout.setVisibility(View.GONE);
                clearFinishLayout.setVisibility(View.VISIBLE);
                PrefsUtil.putInt(this, "c_cleaner_finish", 1);
                loadResultAd();
                PageLogHelper.logEvent(this, LogInnerType.PAGE_WXQLWC_LOAD);
                ActionReporter.report(LogInnerType.PAGE_WXQLWC_LOAD);
            } else {
                scanLayout.setVisibility(View.VISIBLE);
                Animation scanAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_sf_line);
                scanBgImage.startAnimation(scanAnimation);
                // step ranges from 5 to 9 and sets the pace of both countdowns. For example, step
                // 5 gives an 8 s scan, 2.0 percent and totalTrash/50 per tick.
                int step = new Random().nextInt(5) + 5;
                totalTrash = new Random().nextInt(200) + 600;
                if (trashSize != 0) {
                    totalTrash = trashSize;
                }
                // Package names of the listed apps feed the "scanning" label shown on each tick.
                List<PackageInfo> runningAppList = WifiSettingsJumper.getInstance().getAppList(this);
                for (int i = 0; i < runningAppList.size(); i++) {
                    packageNames.add(runningAppList.get(i).packageName);
                }
                int size = packageNames.size();
                // With 10 ticks per second, progress reaches 100 after 10*step ticks, which is
                // step seconds. Step 5 gives 100/50 = 2.0 per tick.
                double progressStep = 100.0 / (10 * step);

                // Runs (step + 3) seconds at 100 ms per tick. The 3 extra seconds let progress and
                // count sit at their clamped maximums before onFinish switches to the clear view.
                progressTimer = new CountDownTimer((step + 3) * 1000, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (destroyed) return;
                        progressValue = progressValue + progressStep;
                        if (progressValue >= 100) progressValue = 100;
                        progressLine.setProgress((float) progressValue);
                        // Integer division, so the increment is truncated. Example: 650/50 = 13
                        // reaches 650 exactly after 50 ticks, while 637/50 = 12 falls short and
                        // relies on the clamp below to land on 637.
                        trashCount = trashCount + totalTrash / (step * 10);
                        if (trashCount >= totalTrash) trashCount = totalTrash;
                        trashText.setText(trashCount + "");
                        // Changes the app label only while counting, so it freezes on the last
                        // name once the total is reached.
                        if (trashCount < totalTrash) {
                            int random = new Random().nextInt(size);
                            if (random < packageNames.size()) {
                                appNameText.setText("正在扫描：" + packageNames.get(random));
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Ends the scan: stops the line animation, swaps to the clear layout with
                        // the final count, then waits 700 ms before starting the clear countdown.
                        if (destroyed) return;
                        scanBgImage.clearAnimation();
                        scanLayout.setVisibility(View.GONE);
                        clearLayout.setVisibility(View.VISIBLE);
                        titleBar.setBackgroundResource(R.drawable.bg_radius_0dp_1eba82_07a36a);
                        clearCountText.setText(trashCount + "");
                        clearLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (destroyed) return;
                                // Second timer of the same length as the scan timer. It counts the
                                // figure back down while the fan spins.
                                finishTimer = new CountDownTimer((step + 3) * 1000, 100) {
                                    @Override
                                    public void onTick(long millisUntilFinished) {
                                        if (destroyed) return;
                                        // Subtracts the same truncated step used while scanning.
                                        // Example: 650 with step 5 drops 13 per tick and hits 0
                                        // after 50 ticks, and the clamp keeps it from going
                                        // negative for the rest of the run.
                                        trashCount = trashCount - totalTrash / (step * 10);
                                        if (trashCount <= 0) {
                                            trashCount = 0;
                                        }
                                        clearCountText.setText(trashCount + "");
                                    }

                                    @Override
                                    public void onFinish() {
                                        if (destroyed) return;
                                        // Waits 3 s after the countdown before showing the
                                        // finished page. The stored finish time is what the
                                        // recent-clean check in initData compares against on the
                                        // next open.
                                        clearFinishLayout.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (destroyed) return;
                                                PageLogHelper.logEvent(CCleanerActivity.this, LogInnerType.PAGE_LJQLWC_LOAD);
                                                ActionReporter.report(LogInnerType.PAGE_LJQLWC_LOAD);
                                                clearLayout.setVisibility(View.GONE);
                                                clearFinishLayout.setVisibility(View.VISIBLE);
                                                titleBar.setBackgroundResource(R.drawable.title_background_blue);
                                                PrefsUtil.putInt(CCleanerActivity.this, "c_cleaner_finish", 1);
                                                PrefsUtil.putLong(CCleanerActivity.this, "c_cleaner_finish_time", System.currentTimeMillis());
                                                loadResultAd();
                                            }
                                        }, 3000);
                                    }
                                };
                                finishTimer.start();
                                // Turns (step + 3) full circles in (step + 3) seconds, one
                                // revolution per second, matching the clear timer's length.
                                // setFillAfter keeps the final angle.
                                Animation rotateAnimation = new RotateAnimation(0f, (step + 3) * 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                                rotateAnimation.setDuration((step + 3) * 1000);
                                rotateAnimation.setRepeatCount(0);
                                rotateAnimation.setFillAfter(true);
                                fanImage.startAnimation(rotateAnimation);
                            }
                        }, 700);
                    }
                };
                // Starting the scan timer is the only entry into the timer chain; everything after
                // it is triggered from its onFinish.
                progressTimer.start();
            }
        }
        // Runs after the recent-clean check, so the non-extra slot is MAIN_CLEAN_OK when scanning
        // was skipped and MAIN_CLEAN otherwise.
        loadInterstitialAd();

        // Logs the page load with AppConfig.pageFrom. The report event below follows the same four
        // adType values as the ad-slot choice, with a default otherwise.
        PageLogHelper.logEvent(this, LogInnerType.PAGE_LJQL_LOAD, AppConfig.pageFrom);
        if ("userPresentRandom".equals(adType)) {
            ActionReporter.report(LogInnerType.P_CLEAN_UNLOCK);
        } else if ("install".equals(adType)) {
            ActionReporter.report(LogInnerType.P_CLEAN_INSTALL);
        } else if ("uninstall".equals(adType)) {
            ActionReporter.report(LogInnerType.P_CLEAN_UNINSTALL);
        } else if ("random".equals(adType)) {
            ActionReporter.report(LogInnerType.P_CLEAN_RANDOM);
        } else {
            ActionReporter.report(LogInnerType.PAGE_LJQL_LOAD);
        }
    }

    /**
     * Filled once in initData from the app list and only read afterwards by the scan ticks.
     */
    private List<String> packageNames = new ArrayList<>();

    @Override
    public void initListener() {

    }

    /**
     * Maps adType to the first-slot log type, with junkMode choosing between MAIN_CLEAN and
     * MAIN_CLEAN_OK. It shows the "cp_video" ad at once if it is ready, otherwise loads it. Both
     * load outcomes hide the loading tip, but only success shows the ad.
     */
    private void loadInterstitialAd() {
        LogAdType logAdType;
        if ("userPresentRandom".equals(adType)) {
            logAdType = LogAdType.OUT_SCREEN_UNLOCK_RANDOM_CLEAN_AD1;
        } else if ("install".equals(adType)) {
            logAdType = LogAdType.OUT_INSTALL1;
        } else if ("uninstall".equals(adType)) {
            logAdType = LogAdType.OUT_UNINSTALL1;
        } else if ("random".equals(adType)) {
            logAdType = LogAdType.OUT_RANDOM_CACHE1;
        } else {
            if (junkMode) {
                logAdType = LogAdType.MAIN_CLEAN;
            } else {
                logAdType = LogAdType.MAIN_CLEAN_OK;
            }
        }
        if (AdLoader.isAdReady("cp_video")) {
            showVideoAd(logAdType);
        } else {
            AdLoader.loadVideoAd(this, logAdType, new AdListener() {
                @Override
                public void onLoadFailed(AdError adError) {
                    adLoadTipLayout.setVisibility(View.GONE);
                    adLoadTipHidden = true;
                }

                @Override
                public void onLoaded() {
                    adLoadTipLayout.setVisibility(View.GONE);
                    adLoadTipHidden = true;
                    showVideoAd(logAdType);
                }
            });
        }
    }

    /**
     * Builds the finished-page slot the same way, using the second-slot types. It shows the "xxl"
     * feed ad into adContainer if it is ready, otherwise loads it. As with the video ad, a failed
     * load only hides the tip.
     */
    private void loadResultAd() {
        LogAdType logAdType;
        if ("userPresentRandom".equals(adType)) {
            logAdType = LogAdType.OUT_SCREEN_UNLOCK_RANDOM_CLEAN_AD2;
        } else if ("random".equals(adType)) {
            logAdType = LogAdType.OUT_RANDOM_CACHE2;
        } else if ("install".equals(adType)) {
            logAdType = LogAdType.OUT_INSTALL2;
        } else if ("uninstall".equals(adType)) {
            logAdType = LogAdType.OUT_UNINSTALL2;
        } else {
            if (junkMode) {
                logAdType = LogAdType.MAIN_CLEAN_RESULT;
            } else {
                logAdType = LogAdType.MAIN_CLEAN_OK_RESULT;
            }
        }
        if (AdLoader.isAdReady("xxl")) {
            showBannerAd(logAdType);
        } else {
            AdLoader.loadFeedAd(CCleanerActivity.this, logAdType, new ResultAdListener() {
                @Override
                public void onLoadFailed(AdError adError) {
                    adLoadTipLayout.setVisibility(View.GONE);
                    adLoadTipHidden = true;
                }

                @Override
                public void onLoaded() {
                    adLoadTipLayout.setVisibility(View.GONE);
                    adLoadTipHidden = true;
                    showBannerAd(logAdType);
                }
            });
        }
    }

    /**
     * Shown and clicked callbacks do nothing; only closing the ad changes the page.
     */
    private void showVideoAd(LogAdType logAdType) {
        AdLoader.showVideoAd(this, logAdType, new VideoAdListener() {
            @Override
            public void onAdShown(AdInfo adInfo) {

            }

            @Override
            public void onAdClicked(AdInfo adInfo) {

            }

            @Override
            public void onAdClosed(AdInfo adInfo) {
                // Stops the remaining scan and clear callbacks, then jumps straight to the
                // finished page. Like the normal path, it records the finish time and loads the
                // result ad. If the finished page is already showing, it only hides the tip.
                destroyed = true;
                adLoadTipLayout.setVisibility(View.GONE);
                adLoadTipHidden = true;
                if (clearFinishLayout.getVisibility() == View.VISIBLE) {
                    return;
                }
                clearLayout.setVisibility(View.GONE);
                scanLayout.setVisibility(View.GONE);
                clearFinishLayout.setVisibility(View.VISIBLE);
                titleBar.setBackgroundResource(R.drawable.title_background_blue);
                PrefsUtil.putInt(CCleanerActivity.this, "c_cleaner_finish", 1);
                PrefsUtil.putLong(CCleanerActivity.this, "c_cleaner_finish_time", System.currentTimeMillis());
                PageLogHelper.logEvent(CCleanerActivity.this, LogInnerType.PAGE_LJQLWC_LOAD);
                ActionReporter.report(LogInnerType.PAGE_LJQLWC_LOAD);
                loadResultAd();
            }
        });
    }

    /**
     * Renders the feed ad inside adContainer. Only onAdShown acts, hiding the loading tip and
     * marking it hidden.
     */
    private void showBannerAd(LogAdType logAdType) {
        AdLoader.showFeedAd(this, adContainer, logAdType, new ContainerAdListener() {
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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupPage();
    }

    @Override
    public void onDestroy() {
        // Cancelling stops further ticks, but runnables already posted with postDelayed are not
        // removed, so they depend on the destroyed flag to return early.
        super.onDestroy();
        destroyed = true;
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        if (finishTimer != null) {
            finishTimer.cancel();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key after reporting the same events as the title-bar back button, so
        // the default back handling is skipped.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (junkMode) {
                if (clearFinishLayout.getVisibility() == View.VISIBLE) {
                    ActionReporter.report(LogInnerType.BTN_LJQLWC_BACK);
                } else {
                    ActionReporter.report(LogInnerType.BTN_LJQL_BACK);
                }
            } else {
                if (clearFinishLayout.getVisibility() == View.VISIBLE) {
                    ActionReporter.report(LogInnerType.BTN_WXQLWC_BACK);
                } else {
                    ActionReporter.report(LogInnerType.BTN_WXQL_BACK);
                }
            }
            ActivityHelper.handleBack(CCleanerActivity.this);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
