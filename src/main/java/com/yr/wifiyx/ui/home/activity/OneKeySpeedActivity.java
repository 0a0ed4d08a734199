/*
 * Runs a one-tap network speed-up screen that plays a timed animation, shows a video ad and then a
 * feed ad, or shows an offline layout with a dialog that leads to WiFi settings. initView
 * registers for bus events, reads the launch extra into adType and picks one of the two layouts
 * from AppConfig.isNetworkConnected. The online path chains a 4-second countdown into delayed
 * steps that move through three stage layouts. loadFirstAd starts the video ad alongside that
 * timeline. Closing the video skips ahead to the final stage and loads the feed ad through
 * loadSecondAd. The destroyed flag is shared by onDestroy and the video close callback, and it
 * stops any timeline step that is still pending.
 */
package com.yr.wifiyx.ui.home.activity;

import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.speed.clear.app.R;

import core.adsdk.base.api.AdInfo;
import core.adsdk.base.api.AdError;
import core.wifi.app.event.EventMessage;
import app.common.core.config.AppConfig;
import app.common.core.log.page.PageLogHelper;
import app.common.core.nav.helper.ActivityHelper;
import app.common.core.util.WifiSettingsJumper;
import app.common.core.util.ClickListenerWrapper;
import app.common.core.util.DialogUtil;
import app.common.core.util.WifiInfoHelper;
import app.common.core.util.PrefsUtil;
import app.common.core.service.ad.AdLoader;
import app.common.core.service.ad.AdListener;
import app.common.core.service.ad.VideoAdListener;
import app.common.core.service.ad.ResultAdListener;
import app.common.core.service.ad.ContainerAdListener;
import app.common.core.service.report.ActionReporter;

import com.yr.wifiyx.base.BaseActivity;
import com.yr.wifiyx.widget.logreport.LogAdType;
import com.yr.wifiyx.widget.titlebar.CommonTitleBar;

import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import static com.yr.wifiyx.widget.logreport.LogAdType.MAIN_SPEED;
import static com.yr.wifiyx.widget.logreport.LogAdType.MAIN_SPEED_RESULT;
import static com.yr.wifiyx.widget.logreport.LogAdType.OUT_RANDOM_NET1;
import static com.yr.wifiyx.widget.logreport.LogAdType.OUT_RANDOM_NET2;
import static com.yr.wifiyx.widget.logreport.LogAdType.OUT_WIFIOFF1;
import static com.yr.wifiyx.widget.logreport.LogAdType.OUT_WIFIOFF2;
import static com.yr.wifiyx.widget.logreport.LogAdType.OUT_WIFION1;
import static com.yr.wifiyx.widget.logreport.LogAdType.OUT_WIFION2;
import static com.yr.wifiyx.widget.logreport.LogInnerType.BTN_WFJSWC_BACK;
import static com.yr.wifiyx.widget.logreport.LogInnerType.BTN_WFJS_BACK;
import static com.yr.wifiyx.widget.logreport.LogInnerType.BTN_WFJS_WW_BACK;
import static com.yr.wifiyx.widget.logreport.LogInnerType.GUID_YJJS_EXPOSE;
import static com.yr.wifiyx.widget.logreport.LogInnerType.PAGE_WFJSWC_LOAD;
import static com.yr.wifiyx.widget.logreport.LogInnerType.PAGE_WFJS_LOAD;
import static com.yr.wifiyx.widget.logreport.LogInnerType.POP_WFJS;
import static com.yr.wifiyx.widget.logreport.LogInnerType.POP_WFJS_CANCEL;
import static com.yr.wifiyx.widget.logreport.LogInnerType.POP_WFJS_WIFI;
import static com.yr.wifiyx.widget.logreport.LogInnerType.P_SPEED_RANDOM;
import static com.yr.wifiyx.widget.logreport.LogInnerType.P_SPEED_WIFIOFF;
import static com.yr.wifiyx.widget.logreport.LogInnerType.P_SPEED_WIFION;

/**
 * 一键加速
 * @packageName : com.yr.wifiyx.ui.home.activity
 */

public class OneKeySpeedActivity extends BaseActivity {

    private CommonTitleBar titleBar;

    private TextView tipText;

    /**
     * First of three stage containers, shown at the start; later steps hide it when they move to
     * dhLayoutB and then dhLayoutC.
     */
    private LinearLayout dhLayoutA;

    private ImageView oneKeyIconA;

    private ImageView oneKeyIconB;

    private RelativeLayout titleLayout;

    private LinearLayout dhLayoutB;

    private ImageView iconD;

    private TextView speedText;

    private FrameLayout adContainer;

    private TextView speedNumText;

    private TextView titleNetText;

    private TextView wifiNameText;

    /**
     * Final result stage; both back handlers and onAdClosed read its visibility to tell whether
     * the screen has already reached the result.
     */
    private LinearLayout dhLayoutC;

    /**
     * Value of the "ad_type_show" extra; "wifiOn", "random" and "wifiOff" pick matching log and ad
     * types, and null or any other value falls to the main-page types.
     */
    private String adType;

    /**
     * Set by onDestroy and also when the video ad closes, so it means "stop the timeline" rather
     * than strictly that the activity is destroyed.
     */
    private boolean destroyed = false;

    /**
     * Drives the tip text for four seconds; its onFinish starts the delayed stage changes.
     * onDestroy cancels it.
     */
    private CountDownTimer countDownTimer;

    private LinearLayout adLoadTipLayout;

    private TextView adLoadTitleText;

    private TextView adLoadContentText;

    /**
     * Set once an ad outcome has hidden the loading tip, so the delayed show leaves it hidden.
     */
    private boolean adLoadTipHidden;

    /**
     * Only created on the offline path, so it stays null when the device was connected at
     * creation; onDestroy checks for that.
     */
    private Dialog networkSpeedDialog;

    private ImageView networkSpeedA;

    private ImageView networkSpeedB;

    private AnimationDrawable networkSpeedAnim;

    private FrameLayout noNetLayout;

    private LinearLayout cancelLayout;

    private LinearLayout confirmLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupPage();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_one_key_speed;
    }

    @Override
    public void initData() {

    }

    @Override
    public void reportPageLoad() {
        // The guide exposure is reported once per install, because the preference is set true
        // right after the first report.
        if (!PrefsUtil.getBoolean(mContext, "use_one_key_speed", false)) {
            PageLogHelper.logEvent(mContext, GUID_YJJS_EXPOSE);
            ActionReporter.report(GUID_YJJS_EXPOSE);
            PrefsUtil.putBoolean(this, "use_one_key_speed", true);
        }
        PageLogHelper.logEvent(this, PAGE_WFJS_LOAD, AppConfig.networkType);
        // adType is assigned in initView, so this branch only reflects the launch extra if this
        // method runs after initView; otherwise it falls to the last branch.
        if ("wifiOn".equals(adType)) {
            ActionReporter.report(P_SPEED_WIFION);
        } else if ("random".equals(adType)) {
            ActionReporter.report(P_SPEED_RANDOM);
        } else if ("wifiOff".equals(adType)) {
            ActionReporter.report(P_SPEED_WIFIOFF);
        } else {
            ActionReporter.report(PAGE_WFJS_LOAD);
        }
    }

    @Override
    public void initView() {
        EventBus.getDefault().register(this);
        // A missing extra leaves adType null, which every string comparison below treats as the
        // default case.
        adType = getIntent().getStringExtra("ad_type_show");
        // A sticky post is also delivered to subscribers that register later; this activity's own
        // onEvent ignores this type through its default branch.
        if (adType != null) EventBus.getDefault().postSticky(new EventMessage("start_one_key_down_time", null));
        titleBar = findViewById(R.id.title_bar);
        titleBar.setBackgroundResource(R.drawable.title_background_blue);
        titleBar.setBackListener(new CommonTitleBar.BackListener() {
            @Override
            public void onBackClick(View view) {
                // The back event name depends on the current connectivity flag and on whether the
                // result stage is showing; onKeyDown uses the same rules for the hardware key.
                if (AppConfig.isNetworkConnected) {
                    if (dhLayoutC != null && dhLayoutC.getVisibility() == View.VISIBLE) {
                        ActionReporter.report(BTN_WFJSWC_BACK);
                    } else {
                        ActionReporter.report(BTN_WFJS_BACK);
                    }
                } else {
                    ActionReporter.report(BTN_WFJS_WW_BACK);
                }
                ActivityHelper.handleBack(OneKeySpeedActivity.this);
                finish();
            }
        });
        //判断联网状态
        if (AppConfig.isNetworkConnected) {
            // The layout is chosen once at creation; a later connectivity change only updates the
            // title through onEvent and never swaps between the offline and speed layouts.
            initSpeedView();
        } else {
            initNoNetView();
        }

    }

    /**
     * 无网络
     */
    private void initNoNetView() {
        noNetLayout = findViewById(R.id.fl_no_net);
        noNetLayout.setVisibility(View.VISIBLE);
        networkSpeedA = findViewById(R.id.iv_network_speed_a);
        networkSpeedB = findViewById(R.id.iv_network_speed_b);
        networkSpeedA.setImageResource(R.drawable.zdh_network_speed);
        // The cast works only if the zdh_network_speed resource is a frame animation, since that
        // is what the image view then holds.
        networkSpeedAnim = (AnimationDrawable) networkSpeedA.getDrawable();
        networkSpeedAnim.start();
        Animation sampleAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_sf_alpha_network_speed);
        networkSpeedB.startAnimation(sampleAnimation);
        // The dialog's buttons are wired below; cancel only dismisses it, and confirm leaves it
        // open.
        networkSpeedDialog = DialogUtil.createDialog(this, R.layout.dialog_network_speed, 0.8f, 0, Gravity.CENTER);
        cancelLayout = networkSpeedDialog.findViewById(R.id.ll_cancel);
        confirmLayout = networkSpeedDialog.findViewById(R.id.ll_confirm);
        cancelLayout.setOnClickListener(new ClickListenerWrapper(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The isShowing check makes a second tap, or a tap after the dialog is gone, do
                // nothing beyond logging.
                if (networkSpeedDialog != null && networkSpeedDialog.isShowing()) {
                    networkSpeedDialog.dismiss();
                }
                PageLogHelper.logEvent(view.getContext(), POP_WFJS_CANCEL);
                ActionReporter.report(POP_WFJS_CANCEL);
            }
        }));

        confirmLayout.setOnClickListener(new ClickListenerWrapper(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PageLogHelper.logEvent(view.getContext(), POP_WFJS_WIFI);
                ActionReporter.report(POP_WFJS_WIFI);
                // The dialog is not dismissed here, so it can still be showing when the user
                // returns from system settings.
                WifiSettingsJumper.openWifiSettings(view.getContext());
            }
        }));

        // POP_WFJS is logged as soon as the dialog is created, whether or not the user ever
        // interacts with it.
        PageLogHelper.logEvent(this, POP_WFJS);
        ActionReporter.report(POP_WFJS);
    }

    /**
     * 正常加载页面
     */
    private void initSpeedView() {
        // Defaults apply when no config is loaded or its min is not positive; in that case both
        // bounds come from the config together.
        int minSpeed = 5, maxSpeed = 20;
        if (AppConfig.config != null && AppConfig.config.TOOL_ONE_KEY_ACCELERATION != null && AppConfig.config.TOOL_ONE_KEY_ACCELERATION.min > 0) {
            minSpeed = AppConfig.config.TOOL_ONE_KEY_ACCELERATION.min;
            maxSpeed = AppConfig.config.TOOL_ONE_KEY_ACCELERATION.max;
        }
        // nextInt excludes its bound, so the result lies in [min, max); with the defaults it is 5
        // + 0..14, which gives 5 to 19.
        int speedNum =  minSpeed + new Random().nextInt(maxSpeed - minSpeed);


        tipText = findViewById(R.id.tv_tip);
        dhLayoutA = findViewById(R.id.ll_dh_a);
        dhLayoutA.setVisibility(View.VISIBLE);
        oneKeyIconA = findViewById(R.id.iv_one_key_js_a);
        oneKeyIconB = findViewById(R.id.iv_one_key_js_b);
        titleLayout = findViewById(R.id.rl_title_a);
        titleNetText = findViewById(R.id.tv_title_net);
        wifiNameText = findViewById(R.id.tv_wifi_name);
        dhLayoutB = findViewById(R.id.ll_dh_b);
        iconD = findViewById(R.id.iv_one_key_js_d);
        speedText = findViewById(R.id.tv_speed);

        // The same random percentage goes into both speed texts, so the intermediate and result
        // stages agree.
        speedText.setText("已加速" + speedNum + "%");
        dhLayoutC = findViewById(R.id.ll_dh_c);
        adContainer = findViewById(R.id.ad_container);

        speedNumText = findViewById(R.id.tv_speed_num);
        speedNumText.setText("已加速" + speedNum + "%");
        adLoadTipLayout = findViewById(R.id.ll_ad_load_tip);
        adLoadTitleText = findViewById(R.id.tv_title_ad_load_tip);
        adLoadContentText = findViewById(R.id.tv_content_ad_load_tip);
        adLoadTitleText.setText("加速中");
        adLoadContentText.setText("正在一键加速，观看视频等待一下...");

        //延迟两秒显示加载广告动画
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // If the first ad already loaded, failed or closed within two seconds, the tip
                // stays hidden instead of appearing after the outcome.
                if (!adLoadTipHidden) {
                    adLoadTipLayout.setVisibility(View.VISIBLE);
                }
            }
        }, 2000L);

        //加载第一广告
        loadFirstAd();

        updateNetworkTitle(AppConfig.networkType);

        Animation sampleAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_xz_b);
        oneKeyIconB.startAnimation(sampleAnimation);
        // The first tick, with about 4000 ms left, fails the <= 3000 check, so the tip text
        // changes three times during roughly the last three seconds.
        countDownTimer = new CountDownTimer(4000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // For example, a tick with 2500 ms left shows the signal-boost text, 1500 ms shows
                // the channel text, and 500 ms shows the accelerating text.
                if (millisUntilFinished <= 3000L) {
                    if (millisUntilFinished > 2000L) {
                        tipText.setText(AppConfig.networkType + "信号增强中...");
                    } else if (millisUntilFinished > 1000L) {
                        tipText.setText("准备进入网络加速通道...");
                    } else {
                        tipText.setText("正在加速" + AppConfig.networkType + "网络...");
                    }
                }
            }

            @Override
            public void onFinish() {
                // After 300 ms, the spinning icon gives way to the title and a frame animation on
                // oneKeyIconA.
                oneKeyIconB.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // This check is made when each delayed step runs, so a finished activity
                        // or a closed video stops the remaining steps.
                        if (destroyed) {
                            return;
                        }
                        oneKeyIconB.setVisibility(View.GONE);
                        titleLayout.setVisibility(View.VISIBLE);
                        oneKeyIconA.setImageResource(R.drawable.zdh_one_key);
                        AnimationDrawable anim = (AnimationDrawable) oneKeyIconA.getDrawable();
                        anim.start();
                    }
                }, 300L);
                // After 3000 ms the screen moves to stage B, and the stage C step is scheduled
                // from inside this one.
                titleLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (destroyed) {
                            return;
                        }
                        dhLayoutA.setVisibility(View.GONE);
                        dhLayoutB.setVisibility(View.VISIBLE);
                        Animation sampleAnimation = AnimationUtils.loadAnimation(OneKeySpeedActivity.this, R.anim.anim_sf_alpha);
                        iconD.startAnimation(sampleAnimation);

                        // Stage C arrives about 14 seconds after the countdown starts: 4 s
                        // countdown, then 3 s, then 7 s.
                        dhLayoutC.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (destroyed) {
                                    return;
                                }
                                PageLogHelper.logEvent(OneKeySpeedActivity.this, PAGE_WFJSWC_LOAD, AppConfig.networkType);
                                ActionReporter.report(PAGE_WFJSWC_LOAD);

                                dhLayoutA.setVisibility(View.GONE);
                                dhLayoutB.setVisibility(View.GONE);
                                dhLayoutC.setVisibility(View.VISIBLE);
                                iconD.clearAnimation();
                                //加载第二广告
                                loadSecondAd();
                            }
                        }, 7000L);
                    }
                }, 3000);
            }
        };
        countDownTimer.start();
    }

    /**
     * 加载第一广告
     */
    private void loadFirstAd() {
        final LogAdType logAdType;
        // The suffix 1 types mark the first ad for each launch source; MAIN_SPEED covers a normal
        // in-app start.
        if ("wifiOn".equals(adType)) {
            logAdType = OUT_WIFION1;
        } else if ("random".equals(adType)) {
            logAdType = OUT_RANDOM_NET1;
        } else if ("wifiOff".equals(adType)) {
            logAdType = OUT_WIFIOFF1;
        } else {
            logAdType = MAIN_SPEED;
        }

        // On the ready path the loading tip is only hidden when the video closes, so the
        // two-second delayed show can still display it while the video plays.
        if (AdLoader.isAdReady("cp_video")) {
            //直接显示广告
            showVideoAd(logAdType);
        } else {
            AdLoader.loadVideoAd(this, logAdType, new AdListener() {
                @Override
                public void onLoadFailed(AdError adError) {
                    //视频广告加载失败，隐藏加载动画
                    adLoadTipLayout.setVisibility(View.GONE);
                    // Marking it hidden here stops the pending delayed show from bringing the tip
                    // back after a fast failure.
                    adLoadTipHidden = true;
                }

                @Override
                public void onLoaded() {
                    //视频广告加载成功，隐藏加载动画
                    adLoadTipLayout.setVisibility(View.GONE);
                    adLoadTipHidden = true;

                    showVideoAd(logAdType);
                }
            });
        }

    }

    /**
     * 加载第二广告
     */
    private void loadSecondAd() {
        final LogAdType logAdType;
        // The checks run in a different order from loadFirstAd, but the same adType reaches the
        // matching suffix 2 type.
        if ("random".equals(adType)) {
            logAdType = OUT_RANDOM_NET2;
        } else if ("wifiOn".equals(adType)) {
            logAdType = OUT_WIFION2;
        } else if ("wifiOff".equals(adType)) {
            logAdType = OUT_WIFIOFF2;
        } else {
            logAdType = MAIN_SPEED_RESULT;
        }

        // The feed ad is drawn into adContainer, which sits inside stage C.
        if (AdLoader.isAdReady("xxl")) {
            //显示广告
            showNativeAd(logAdType);
        } else {
            AdLoader.loadFeedAd(this, logAdType, new ResultAdListener() {
                @Override
                public void onLoadFailed(AdError adError) {
                    //信息流加载完成，隐藏加载动画
                    adLoadTipLayout.setVisibility(View.GONE);
                    adLoadTipHidden = true;
                }

                @Override
                public void onLoaded() {
                    //信息流加载完成，隐藏加载动画
                    adLoadTipLayout.setVisibility(View.GONE);
                    adLoadTipHidden = true;
                    showNativeAd(logAdType);

                }
            });
        }

    }


    private void updateNetworkTitle(String type) {
        // The match is exact and case-sensitive, so only "WiFi" shows the network name; any other
        // type clears it.
        if (type.equals("WiFi")) {
            titleNetText.setText("WiFi  网速优化");
            wifiNameText.setText(WifiInfoHelper.getWifiInfo(this).getSSID());
        } else {
            titleNetText.setText(type + "  网速优化");
            wifiNameText.setText("");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Setting this flag stops any stage change still queued on the views from touching the
        // layout after destruction.
        destroyed = true;
        // Pairs with the register call in initView, so the bus holds no reference to a finished
        // activity.
        EventBus.getDefault().unregister(this);
        if (countDownTimer != null) countDownTimer.cancel();
        if (networkSpeedDialog != null && networkSpeedDialog.isShowing()) {
            networkSpeedDialog.dismiss();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage event) {
        // Only network state changes are handled; other messages, including this screen's own
        // sticky message, fall through to the default branch.
        switch (event.getType()) {
            case "network_state_info":
                //网络状态改变【网络连接】
                Object object = event.getData();
                // updateNetworkTitle writes to views that only the speed layout assigns, so not offline.
                if (titleNetText != null) updateNetworkTitle(object.toString());
                break;
            default:
                break;
        }
    }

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

                //停止倒计时后续的动画流程
                destroyed = true;
                //视频广告关闭，隐藏加载动画
                adLoadTipLayout.setVisibility(View.GONE);
                // Because destroyed is now true, the pending stage C step will not run; for a
                // single close, the second ad is therefore loaded only by this callback or by the
                // timeline, never by both.
                adLoadTipHidden = true;
                // A video that outlasts the timeline closes over layout C, which is already shown.
                if (dhLayoutC.getVisibility() == View.VISIBLE) {
                    return;
                }

                // This repeats the final timeline step: the same logs, switch to layout C and
                // second ad, run at once when the video closes before the timeline gets there.
                PageLogHelper.logEvent(OneKeySpeedActivity.this, PAGE_WFJSWC_LOAD, AppConfig.networkType);
                ActionReporter.report(PAGE_WFJSWC_LOAD);
                dhLayoutA.setVisibility(View.GONE);
                dhLayoutB.setVisibility(View.GONE);
                dhLayoutC.setVisibility(View.VISIBLE);
                iconD.clearAnimation();
                //加载第二广告
                loadSecondAd();
            }
        });
    }


    private void showNativeAd(LogAdType logAdType) {
        AdLoader.showFeedAd(this, adContainer, logAdType, new ContainerAdListener() {
            @Override
            public void onAdShown(AdInfo adInfo) {
                //信息流加载完成，隐藏加载动画
                adLoadTipLayout.setVisibility(View.GONE);
                // A shown feed ad hides the tip as well, which covers the ready path where no load
                // callback ran.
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
        // This mirrors the title bar back listener: the event name depends on the connectivity
        // flag and on stage C, then the same handleBack and finish sequence follows.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (AppConfig.isNetworkConnected) {
                if (dhLayoutC != null && dhLayoutC.getVisibility() == View.VISIBLE) {
                    ActionReporter.report(BTN_WFJSWC_BACK);
                } else {
                    ActionReporter.report(BTN_WFJS_BACK);
                }
            } else {
                ActionReporter.report(BTN_WFJS_WW_BACK);
            }
            ActivityHelper.handleBack(this);
            finish();
            // Returning true consumes the key, so the default back handling does not run a second
            // time after finish.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
