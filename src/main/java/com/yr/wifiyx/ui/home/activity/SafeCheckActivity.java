/*
 * Runs a network safety-check screen with two modes, picked once in initView from
 * AppConfig.isNetworkConnected. Offline, it plays a looping speed animation and builds a dialog
 * whose buttons either dismiss it or open the Wi-Fi settings. Online, initViews plays a timed
 * chain of slide animations and delayed steps that ends by showing the finish layout and loading a
 * feed ad into adContainer. A video ad is requested alongside the scan, and closing it can jump
 * straight to the finish layout. Two flags are shared: finished stops the pending steps once set,
 * and adLoadTipHidden keeps the delayed wait tip from appearing after any ad outcome.
 */
package com.yr.wifiyx.ui.home.activity;

import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import core.adsdk.base.api.AdInfo;
import core.adsdk.base.api.AdError;
import app.common.core.config.AppConfig;
import app.common.core.log.page.PageLogHelper;
import app.common.core.util.WifiSettingsJumper;
import app.common.core.util.ClickListenerWrapper;
import app.common.core.util.DialogUtil;
import app.common.core.util.WifiInfoHelper;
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
import com.yr.wifiyx.widget.titlebar.CommonTitleBar;

public class SafeCheckActivity extends BaseActivity {

    /**
     * Set by onDestroy and by the video ad's onAdClosed, and never cleared. Every delayed step
     * posted from initViews checks it first and returns, so steps do not run on a closed page or
     * replay after the ad has already moved the page to its finish state.
     */
    private boolean finished = false;
    private CommonTitleBar titleBar;
    private TextView titleText;
    private TextView netTypeTitleText;
    private FrameLayout noNetContainer;
    private ImageView networkSpeedIconA;
    private ImageView networkSpeedIconB;
    /**
     * Frame animation taken from networkSpeedIconA in the offline view. Started in initNoNetView
     * and not stopped anywhere here.
     */
    private AnimationDrawable speedAnimation;
    private LinearLayout cancelLayout;
    private LinearLayout confirmLayout;
    /**
     * Created only in the offline branch, so it stays null online; onDestroy and the cancel
     * handler both check for null before dismissing.
     */
    private Dialog dialog;
    private FrameLayout dhContainer;
    private TextView netTypeText;
    private FrameLayout safeCheckContainer;
    private ImageView safeCheckIconC;
    private ImageView safeCheckIconB;
    private LinearLayout pyLayoutA;
    private LinearLayout pyLayoutB;
    private LinearLayout pyLayoutC;
    private LinearLayout pyLayoutD;
    private LinearLayout safeCheckLayoutB;
    private ImageView safeCheckIconDd;
    private LinearLayout pyLayoutE;
    private LinearLayout pyLayoutF;
    private LinearLayout pyLayoutG;
    private LinearLayout pyLayoutH;
    private TextView lhText;
    private LinearLayout dhLayoutB;
    private ImageView oneKeyIconD;
    /**
     * Bound only on the online path. Its visibility is how onAdClosed tells whether the timed
     * steps have already finished the scan.
     */
    private LinearLayout safeCheckFinishLayout;
    private FrameLayout adContainer;
    private LinearLayout adLoadTipLayout;
    private TextView adTitleText;
    private TextView adContentText;
    /**
     * Set true by every ad load outcome and by the feed ad being shown. Its only reader is the 2 s
     * delayed step, which shows the wait tip only while this is still false.
     */
    private boolean adLoadTipHidden = false;

    @Override
    public int getLayoutId() {
        // The one layout holds both the offline container and the scan views; each branch finds
        // only its own views.
        return R.layout.activity_safe_check;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupPage();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Set after super.onDestroy so that any view step still queued returns at its finished
        // check instead of touching a destroyed page.
        finished = true;
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    @Override
    public void initView() {
        titleBar = (CommonTitleBar) findViewById(R.id.title_bar);
        titleBar.setBackgroundResource(R.drawable.title_background_blue);
        titleBar.setBackListener(new CommonTitleBar.BackListener() {
            @Override
            public void onBackClick(View view) {
                // The event logged depends on state: offline, scanning, or finished.
                // safeCheckFinishLayout is bound only in initViews, so it is null when the page
                // opened offline and the network came back.
                if (AppConfig.isNetworkConnected) {
                    if (safeCheckFinishLayout != null && safeCheckFinishLayout.getVisibility() == View.VISIBLE) {
                        ActionReporter.report(LogInnerType.BTN_AQJCWC_BACK);
                    } else {
                        ActionReporter.report(LogInnerType.BTN_AQJC_BACK);
                    }
                } else {
                    ActionReporter.report(LogInnerType.BTN_AQJC_WW_BACK);
                }
            }
        });

        // Only one branch runs, so the fields bound by the other branch stay null for the whole
        // life of the page.
        if (AppConfig.isNetworkConnected) {
            initViews();
        } else {
            initNoNetView();
        }
    }

    /**
     * 无网view初始化
     */
    private void initNoNetView() {
        // Offline branch: shows the no-network container and starts its two animations before
        // building the dialog.
        noNetContainer = (FrameLayout) findViewById(R.id.fl_no_net);
        noNetContainer.setVisibility(View.VISIBLE);
        networkSpeedIconA = findViewById(R.id.iv_network_speed_a);
        networkSpeedIconB = findViewById(R.id.iv_network_speed_b);
        networkSpeedIconA.setImageResource(R.drawable.zdh_network_speed);
        // The cast holds only if the drawable just set is an AnimationDrawable, which is what
        // start on the next line needs.
        speedAnimation = (AnimationDrawable) networkSpeedIconA.getDrawable();

        speedAnimation.start();
        Animation alphaAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_sf_alpha_network_speed);
        networkSpeedIconB.startAnimation(alphaAnimation);
        // Uses the dialog layout at 0.8 of the width scale passed to DialogUtil, centred. The
        // buttons below are looked up inside the dialog's views, not the activity's.
        dialog = DialogUtil.createDialog(this, R.layout.dialog_network_speed, 0.8f, 0, Gravity.CENTER);

        cancelLayout = (LinearLayout) dialog.findViewById(R.id.ll_cancel);
        confirmLayout = dialog.findViewById(R.id.ll_confirm);

        cancelLayout.setOnClickListener(new ClickListenerWrapper(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the dialog only if it is showing, then logs the cancel event to
                // both PageLogHelper and ActionReporter.
                if (dialog != null) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
                LogInnerType logType = LogInnerType.POP_AQJC_CANCEL;
                PageLogHelper.logEvent(SafeCheckActivity.this,logType);
                ActionReporter.report(logType);
            }
        }));
        confirmLayout.setOnClickListener(new ClickListenerWrapper(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm logs first, then opens the system Wi-Fi settings. The dialog is not
                // dismissed here, so it is still up when the user comes back.
                LogInnerType logType = LogInnerType.POP_AQJC_WIFI;
                PageLogHelper.logEvent(SafeCheckActivity.this,logType);
                ActionReporter.report(logType);

                WifiSettingsJumper.openWifiSettings(SafeCheckActivity.this);
            }
        }));
        // The popup event is logged once, when the offline view is built, and not on each button
        // press.
        LogInnerType logType = LogInnerType.POP_AQJC;
        PageLogHelper.logEvent(this,logType);
        ActionReporter.report(logType);
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        // Online branch: binds every view used by the timed scan steps, the finish layout and the
        // ad tip, before any step is posted.
        titleText = (TextView) findViewById(R.id.tv_title);
        netTypeText = (TextView) findViewById(R.id.tv_net_type);
        netTypeTitleText = (TextView) findViewById(R.id.tv_net_type_title);
        dhContainer = (FrameLayout) findViewById(R.id.fl_dh_a);
        dhContainer.setVisibility(View.VISIBLE);
        safeCheckContainer = (FrameLayout) findViewById(R.id.fl_safe_check_a);
        safeCheckIconC = (ImageView) findViewById(R.id.iv_safe_check_c);
        safeCheckIconB = (ImageView) findViewById(R.id.iv_safe_check_b);
        pyLayoutA = (LinearLayout) findViewById(R.id.ll_py_a);
        pyLayoutB = (LinearLayout) findViewById(R.id.ll_py_b);
        pyLayoutC = (LinearLayout) findViewById(R.id.ll_py_c);
        pyLayoutD = (LinearLayout) findViewById(R.id.ll_py_d);
        pyLayoutE = (LinearLayout) findViewById(R.id.ll_py_e);
        pyLayoutF = (LinearLayout) findViewById(R.id.ll_py_f);
        pyLayoutG = (LinearLayout) findViewById(R.id.ll_py_g);
        pyLayoutH = (LinearLayout) findViewById(R.id.ll_py_h);

        safeCheckLayoutB = (LinearLayout) findViewById(R.id.ll_safe_check_b);

        lhText = (TextView) findViewById(R.id.tv_lh);

        safeCheckIconDd = (ImageView) findViewById(R.id.iv_safe_check_dd);
        dhLayoutB = (LinearLayout) findViewById(R.id.ll_dh_b);
        oneKeyIconD = (ImageView) findViewById(R.id.iv_one_key_js_d);

        safeCheckFinishLayout = (LinearLayout) findViewById(R.id.ll_safe_check_finish);

        adContainer = (FrameLayout) findViewById(R.id.ad_container);
        adLoadTipLayout = (LinearLayout) findViewById(R.id.ll_ad_load_tip);
        adTitleText = (TextView) findViewById(R.id.tv_title_ad_load_tip);
        adContentText = (TextView) findViewById(R.id.tv_content_ad_load_tip);
        // The tip texts are set now, while the tip is still hidden, so they are already in place
        // if the 2 s step shows it.
        adTitleText.setText("检测中");
        adContentText.setText("正在安全检测，观看视频等待一下...");

        // The ad wait tip shows 2 s after the scan starts, unless an ad outcome already hid it.
        // Both ad-load callbacks and onAdClosed hide it again.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!adLoadTipHidden) {
                    adLoadTipLayout.setVisibility(View.VISIBLE);
                }
            }
        }, 2000);

        // The video ad request starts here, before the animations, so its load runs while the scan
        // plays. Its outcome feeds into onAdClosed in showVideoAd.
        loadInterstitialAd();

        // Fills the network name line first, then the title line, which is the network type string
        // with a fixed suffix appended.
        showNetworkName(AppConfig.networkType);
        netTypeTitleText.setText(AppConfig.networkType + "已经连上");
        //c层透明度变化
        Animation cAlphaAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_alpha);
        safeCheckIconC.startAnimation(cAlphaAnimation);
        //b层透明度变化
        Animation bAlphaAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_xz_alpha_safe_check);
        safeCheckIconB.startAnimation(bAlphaAnimation);
        Animation translateAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_py_safe_check_a);
        // Fill-after keeps each row at its end position once the slide stops instead of snapping
        // back, and the linear interpolator gives a constant speed. Every slide below repeats
        // these three settings, except row E.
        translateAnimation.setFillEnabled(true);
        translateAnimation.setFillAfter(true);
        translateAnimation.setInterpolator(new LinearInterpolator());
        pyLayoutA.startAnimation(translateAnimation);
        // The four rows start 700 ms apart: A at 0, B at 700, C at 1400, D at 2100 ms. Each row is
        // made opaque just as its own slide begins.
        pyLayoutB.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (finished) {
                    return;
                }
                pyLayoutB.setAlpha(1.0f);
                Animation translateAnimation = AnimationUtils.loadAnimation(SafeCheckActivity.this, R.anim.anim_py_safe_check_b);
                translateAnimation.setFillEnabled(true);
                translateAnimation.setFillAfter(true);
                translateAnimation.setInterpolator(new LinearInterpolator());
                pyLayoutB.startAnimation(translateAnimation);
            }
        }, 700);
        pyLayoutC.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (finished) {
                    return;
                }
                pyLayoutC.setAlpha(1.0f);
                Animation translateAnimation = AnimationUtils.loadAnimation(SafeCheckActivity.this, R.anim.anim_py_safe_check_c);
                translateAnimation.setFillEnabled(true);
                translateAnimation.setFillAfter(true);
                translateAnimation.setInterpolator(new LinearInterpolator());
                pyLayoutC.startAnimation(translateAnimation);
            }
        }, 1400);
        pyLayoutD.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (finished) {
                    return;
                }
                pyLayoutD.setAlpha(1.0f);
                Animation translateAnimation = AnimationUtils.loadAnimation(SafeCheckActivity.this, R.anim.anim_py_safe_check_d);
                translateAnimation.setFillEnabled(true);
                translateAnimation.setFillAfter(true);
                translateAnimation.setInterpolator(new LinearInterpolator());
                pyLayoutD.startAnimation(translateAnimation);
                // The listener is added after startAnimation on purpose; the animation only runs
                // on later frames, so onAnimationEnd still fires. Its end, called T here, drives
                // all of phase two.
                translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (finished) {
                            return;
                        }
                        // Phase two at T: hides the first scan container, stops its two looping
                        // alpha effects, shows the second layout with a new title and starts its
                        // frame animation.
                        safeCheckContainer.setVisibility(View.GONE);
                        safeCheckIconC.clearAnimation();
                        safeCheckIconB.clearAnimation();
                        safeCheckLayoutB.setVisibility(View.VISIBLE);
                        titleText.setText("信号分析中");
                        safeCheckIconDd.setImageResource(R.drawable.zdh_safe_check);
                        AnimationDrawable aniSafecheck = (AnimationDrawable) safeCheckIconDd.getDrawable();
                        aniSafecheck.start();
                        // Shows the lh text at T + 3000 ms.
                        safeCheckIconDd.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (finished) {
                                    return;
                                }
                                lhText.setVisibility(View.VISIBLE);
                            }
                        }, 3000);


                        // At T + 7000 ms, swaps the first dh container for the second one and
                        // pulses the one-key icon. Three seconds after that, at T + 10000 ms, the
                        // finish step below runs.
                        safeCheckLayoutB.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (finished) {
                                    return;
                                }
                                dhContainer.setVisibility(View.GONE);
                                dhLayoutB.setVisibility(View.VISIBLE);
                                Animation alphaAnimation = AnimationUtils.loadAnimation(SafeCheckActivity.this, R.anim.anim_sf_alpha);
                                oneKeyIconD.startAnimation(alphaAnimation);
                                dhLayoutB.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (finished) {
                                            return;
                                        }
                                        // This does the same as onAdClosed in showVideoAd. Keep
                                        // the two in step when either changes.
                                        LogInnerType logType = LogInnerType.PAGE_AQJCWC_LOAD;
                                        PageLogHelper.logEvent(SafeCheckActivity.this,logType,AppConfig.networkType);
                                        ActionReporter.report(logType);

                                        // Hides the second dh layout, shows the finish result and
                                        // requests the feed ad. The onAdClosed guard and the
                                        // finished flag keep a single ad close and this step from
                                        // both reaching loadResultAd.
                                        dhLayoutB.setVisibility(View.GONE);
                                        safeCheckFinishLayout.setVisibility(View.VISIBLE);
                                        loadResultAd();
                                    }
                                }, 3000);
                            }
                        }, 7000);

                        // Second wave at T + 1000 ms: rows A to D slide again using resources h,
                        // g, f and e, starting 100 ms apart at T + 1000, 1100, 1200 and 1300 ms.
                        pyLayoutD.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (finished) {
                                    return;
                                }
                                Animation translateAnimation = AnimationUtils.loadAnimation(SafeCheckActivity.this, R.anim.anim_py_safe_check_h);
                                translateAnimation.setFillEnabled(true);
                                translateAnimation.setFillAfter(true);
                                translateAnimation.setInterpolator(new LinearInterpolator());
                                pyLayoutA.startAnimation(translateAnimation);

                                pyLayoutB.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (finished) {
                                            return;
                                        }
                                        Animation translateAnimation = AnimationUtils.loadAnimation(SafeCheckActivity.this, R.anim.anim_py_safe_check_g);
                                        translateAnimation.setFillEnabled(true);
                                        translateAnimation.setFillAfter(true);
                                        translateAnimation.setInterpolator(new LinearInterpolator());
                                        pyLayoutB.startAnimation(translateAnimation);
                                    }
                                }, 100);
                                pyLayoutC.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (finished) {
                                            return;
                                        }
                                        Animation translateAnimation = AnimationUtils.loadAnimation(SafeCheckActivity.this, R.anim.anim_py_safe_check_f);
                                        translateAnimation.setFillEnabled(true);
                                        translateAnimation.setFillAfter(true);
                                        translateAnimation.setInterpolator(new LinearInterpolator());
                                        pyLayoutC.startAnimation(translateAnimation);
                                    }
                                }, 200);

                                pyLayoutD.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (finished) {
                                            return;
                                        }
                                        Animation translateAnimation = AnimationUtils.loadAnimation(SafeCheckActivity.this, R.anim.anim_py_safe_check_e);
                                        translateAnimation.setFillEnabled(true);
                                        translateAnimation.setFillAfter(true);
                                        translateAnimation.setInterpolator(new LinearInterpolator());
                                        pyLayoutD.startAnimation(translateAnimation);
                                    }
                                }, 300);


                                // Row E starts at once at T + 1000 ms without a delay or a
                                // finished check. Unlike the other slides it gets no linear
                                // interpolator, so it uses whatever the animation resource sets.
                                pyLayoutE.setAlpha(1.0f);
                                Animation translateAnimationE = AnimationUtils.loadAnimation(SafeCheckActivity.this, R.anim.anim_py_safe_check_i);
                                translateAnimationE.setFillEnabled(true);
                                translateAnimationE.setFillAfter(true);
                                pyLayoutE.startAnimation(translateAnimationE);

                                // Rows F, G and H reuse the first wave's b, c and d slides with
                                // the same 700 ms spacing, starting at T + 1700, T + 2400 and T +
                                // 3100 ms.
                                pyLayoutF.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (finished) {
                                            return;
                                        }
                                        pyLayoutF.setAlpha(1.0f);
                                        Animation translateAnimationF = AnimationUtils.loadAnimation(SafeCheckActivity.this, R.anim.anim_py_safe_check_b);
                                        translateAnimationF.setFillEnabled(true);
                                        translateAnimationF.setFillAfter(true);
                                        translateAnimationF.setInterpolator(new LinearInterpolator());
                                        pyLayoutF.startAnimation(translateAnimationF);
                                    }
                                }, 700);

                                pyLayoutG.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (finished) {
                                            return;
                                        }
                                        pyLayoutG.setAlpha(1.0f);
                                        Animation translateAnimationG = AnimationUtils.loadAnimation(SafeCheckActivity.this, R.anim.anim_py_safe_check_c);
                                        translateAnimationG.setFillEnabled(true);
                                        translateAnimationG.setFillAfter(true);
                                        translateAnimationG.setInterpolator(new LinearInterpolator());
                                        pyLayoutG.startAnimation(translateAnimationG);
                                    }
                                }, 1400);

                                pyLayoutH.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (finished) {
                                            return;
                                        }
                                        pyLayoutH.setAlpha(1.0f);
                                        Animation translateAnimationH = AnimationUtils.loadAnimation(SafeCheckActivity.this, R.anim.anim_py_safe_check_d);
                                        translateAnimationH.setFillEnabled(true);
                                        translateAnimationH.setFillAfter(true);
                                        translateAnimationH.setInterpolator(new LinearInterpolator());
                                        pyLayoutH.startAnimation(translateAnimationH);
                                    }
                                }, 2100);
                            }
                        }, 1000);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            }
        }, 2100);
    }

    /**
     * 加载插屏视频广告，已就绪时直接展示
     */
    private void loadInterstitialAd() {
        // If the loader reports the cp_video slot as ready, the ad is shown at once and the tip is
        // left as it is; onAdClosed hides it later. Otherwise the ad is shown only from onLoaded.
        if (AdLoader.isAdReady("cp_video")) {
            showVideoAd();
        } else {
            AdLoader.loadVideoAd(this,LogAdType.MAIN_SAFETY,new AdListener() {
                @Override
                public void onLoadFailed(AdError adError) {
                    // A failed load also sets the flag, so the 2 s step never shows the wait tip
                    // for an ad that will not come. The scan timeline carries on as normal.
                    adLoadTipLayout.setVisibility(View.GONE);
                    adLoadTipHidden = true;
                }

                @Override
                public void onLoaded() {
                    adLoadTipLayout.setVisibility(View.GONE);
                    adLoadTipHidden = true;
                    showVideoAd();
                }
            });
        }
    }

    /**
     * 加载结果页信息流广告，已就绪时直接展示
     */
    private void loadResultAd() {
        // Reached from one of two places: the last timed step or the video ad's onAdClosed. Here
        // the xxl slot is checked, and the result ad is shown at once or after it loads.
        if (AdLoader.isAdReady("xxl")) {
            loadResultAdView();
        } else {
            AdLoader.loadFeedAd(this,LogAdType.MAIN_SAFETY_RESULT,new ResultAdListener() {
                @Override
                public void onLoadFailed(AdError adError) {
                    // On failure only the tip is hidden; the finish layout stays without an ad,
                    // and nothing retries.
                    adLoadTipLayout.setVisibility(View.GONE);
                    adLoadTipHidden = true;
                }

                @Override
                public void onLoaded() {
                    adLoadTipLayout.setVisibility(View.GONE);
                    adLoadTipHidden = true;
                    loadResultAdView();
                }
            });
        }
    }

    private void showNetworkName(String name) {
        // The comparison is exact and case-sensitive, and name must not be null since equals is
        // called on it. For example, "WiFi" shows the SSID from WifiInfoHelper, while any other
        // type string is shown as it is.
        if (name.equals("WiFi")) {
            netTypeText.setText(WifiInfoHelper.getWifiInfo(this).getSSID());
        } else {
            netTypeText.setText(name);
        }
    }

    /**
     * Nothing to load here; the page reads the AppConfig network fields directly where it needs
     * them.
     */
    @Override
    public void initData() {

    }

    private void showVideoAd() {
        // Only onAdClosed does any work. Showing or clicking the ad leaves the scan timeline
        // running.
        AdLoader.showVideoAd(this,LogAdType.MAIN_SAFETY,new VideoAdListener() {
            @Override
            public void onAdShown(AdInfo adInfo) {
            }

            @Override
            public void onAdClicked(AdInfo adInfo) {
            }

            @Override
            public void onAdClosed(AdInfo adInfo) {
                // Setting the flag here cancels every pending timed step. Unless the timed steps
                // already showed the finish layout, closing the ad then takes over the last step
                // itself: it logs PAGE_AQJCWC_LOAD, swaps to the finish layout and loads the result ad.
                finished = true;
                adLoadTipLayout.setVisibility(View.GONE);
                adLoadTipHidden = true;
                // If the timed steps already reached the finish layout, the close only hides the
                // tip, and the flag set above stops nothing further.
                if (safeCheckFinishLayout.getVisibility() == View.VISIBLE) {
                    return;
                }
                LogInnerType logType = LogInnerType.PAGE_AQJCWC_LOAD;
                PageLogHelper.logEvent(SafeCheckActivity.this,logType,AppConfig.networkType);
                ActionReporter.report(logType);

                // Both dh views are hidden because the close can land at any stage: before T +
                // 7000 ms the first container is still visible, and after that the second layout
                // is.
                dhContainer.setVisibility(View.GONE);
                dhLayoutB.setVisibility(View.GONE);
                safeCheckFinishLayout.setVisibility(View.VISIBLE);
                loadResultAd();
            }
        });
    }

    /**
     * 在广告容器中展示结果页信息流广告
     */
    private void loadResultAdView() {
        // Puts the feed ad into adContainer on the finish layout under the result slot. Only
        // onAdShown does any work, and it hides the tip for good.
        AdLoader.showFeedAd(this, adContainer, LogAdType.MAIN_SAFETY_RESULT, new ContainerAdListener() {
            @Override
            public void onAdShown(AdInfo adInfo) {
                adLoadTipLayout.setVisibility(View.GONE);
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
    public void reportPageLoad() {
        // Logs the page-load event with the current network type, using the same two-channel
        // pattern as the other events on this page.
        LogInnerType logType = LogInnerType.PAGE_AQJC_LOAD;
        PageLogHelper.logEvent(this,logType,AppConfig.networkType);
        ActionReporter.report(logType);
    }
}
