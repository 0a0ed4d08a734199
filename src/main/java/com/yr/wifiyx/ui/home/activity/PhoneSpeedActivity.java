/*
 * Runs a timed phone speed-up screen: a chain of view animations and countdown timers counts a
 * figure up to the "ram" intent value, then switches to a result panel (dhC) and loads a feed ad
 * into adContainer. A full-screen video ad is requested at the start. A cooldown stored in
 * preferences decides between the full animated run and a short path that goes straight to the
 * result panels. The chain, the ad callbacks and the back handlers share the destroyed,
 * initialState and adLoadTipHidden flags plus the "phone_speed_finish" and
 * "phone_speed_finish_time" preference keys. initData uses views found in initView, so initView
 * has to run first.
 */
package com.yr.wifiyx.ui.home.activity;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import app.common.core.config.AppConfig;
import app.common.core.log.page.PageLogHelper;
import app.common.core.nav.helper.ActivityHelper;
import app.common.core.service.ad.AdListener;
import app.common.core.service.ad.AdLoader;
import app.common.core.service.ad.ContainerAdListener;
import app.common.core.service.ad.ResultAdListener;
import app.common.core.service.ad.VideoAdListener;
import app.common.core.service.report.ActionReporter;
import app.common.core.util.ClickListenerWrapper;
import app.common.core.util.NumberUtil;
import app.common.core.util.PrefsUtil;
import core.adsdk.base.api.AdInfo;
import core.adsdk.base.api.AdError;

import com.speed.clear.app.R;
import com.yr.wifiyx.base.BaseActivity;
import com.yr.wifiyx.widget.circleimage.CircleImageView;
import com.yr.wifiyx.widget.logreport.LogAdType;
import com.yr.wifiyx.widget.logreport.LogInnerType;

/**
 * Most fields are views found once in initView. The rest is state shared by the posted runnables,
 * the countdown timers and the ad callbacks, all of which run on the main thread.
 */
public class PhoneSpeedActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backButton;
    private TextView titleText;

    private FrameLayout flDhA;
    private ImageView bgImageA;
    private ImageView bgImageB;
    private ImageView phoneSpeedA;
    private ImageView phoneSpeedB;
    private ImageView phoneSpeedC;
    private CircleImageView circleA;
    private CircleImageView circleB;
    private CircleImageView circleC;
    private CircleImageView circleD;
    private CircleImageView circleE;
    private CircleImageView circleF;
    private LinearLayout jsingLayout;
    private ImageView phoneSpeedD;
    private ImageView phoneSpeedE;
    private TextView speedNum;
    private CircleImageView yuanBg;
    private ImageView phoneSpeedG;
    private ImageView xyA;
    private ImageView xyB;
    private TextView speedIng;

    private TextView titleJs;
    private RelativeLayout jsNumLayout;
    private LinearLayout dhB;
    private ImageView oneKeyJsD;
    private ImageView phoneSpeedH;
    private ImageView oneKeyJsF;
    private TextView speedNumSecond;
    private LinearLayout dhC;
    private FrameLayout adContainer;
    private LinearLayout adLoadTipLayout;
    private TextView adLoadTitle;
    private TextView adLoadContent;

    /**
     * Counter for the first count-up (timer A) shown in speedNum. It starts at the field default 0
     * and is clamped to ramValue.
     */
    private double progressOne;
    /**
     * Counter for the second count-up (timer B) in speedNum. It is separate from progressOne, so
     * the second count starts again from 0 rather than from the first count's end value.
     */
    private double progressTwo;
    /**
     * Target figure read from the "ram" int extra. It stays 0 if the extra is missing or reading
     * it throws, and then every count shows 0.
     */
    private double ramValue;
    /**
     * Per-tick increment for timer A, equal to ramValue / 80. With 50 ms ticks the count reaches
     * ramValue after about 80 ticks, roughly 4 s of the 5 s timer.
     */
    private double stepOne;
    /**
     * Per-tick increment for timers B and C, equal to ramValue / 40. The count reaches ramValue
     * after about 40 ticks, roughly 2 s of each 3.7 s timer.
     */
    private double stepTwo;
    /**
     * Counter for the third count-up (timer C) shown in speedNumSecond on the dhB panel.
     */
    private double speedValue;
    /**
     * Value of the "ad_type_show" extra. When it is "random", both ad slots and the page-load
     * report use their random variants. It may be null, and the comparisons use
     * "random".equals(...) so null takes the else branches.
     */
    private String adTypeShow;
    // 是否已经挂了
    private boolean destroyed = false;
    // 首次状态
    private boolean initialState = true;
    // Set once an ad callback hides the loading tip, so the delayed 2 s step does not show it again.
    private boolean adLoadTipHidden = false;

    //实现View.OnClickListener接口
    @Override
    public void onClick(View view) {
        // Back icon handler, which mirrors onKeyDown. The reported event depends on which path ran
        // (initialState) and whether the result panel dhC is already visible, giving one of four
        // events.
        if(view.getId() == R.id.iv_back) {
            if(initialState){
                if(dhC.getVisibility() == View.VISIBLE){
                    ActionReporter.report(LogInnerType.BTN_SJJSWC_BACK);
                }else{
                    ActionReporter.report(LogInnerType.BTN_SJJS_BACK);
                }
            }else{
                if(dhC.getVisibility() == View.VISIBLE){
                    ActionReporter.report(LogInnerType.BTN_WXJSWC_BACK);
                }else{
                    ActionReporter.report(LogInnerType.BTN_WXJS_BACK);
                }
            }
            // The back action is reported before handleBack and finish, so the event is sent while
            // the views still hold the state it depends on.
            ActivityHelper.handleBack(PhoneSpeedActivity.this);
            finish();
        }
    }

    @Override
    public int getLayoutId(){
        return R.layout.activity_phone_speed;
    }

    @Override
    public void initView(){
        // Read before any view setup because loadFirstAd, loadSecondAd and initData all branch on
        // it.
        adTypeShow = getIntent().getStringExtra("ad_type_show");
        //实例化ImageView和TextView
        backButton = (ImageView) findViewById(R.id.iv_back);
        //为ImageView设置一个单击事件监听器
        backButton.setOnClickListener(new ClickListenerWrapper(this));

        //实例化ImageView和TextView
        titleText = (TextView) findViewById(R.id.tv_title);
        // The title is fixed here. Only the inner heading titleJs changes, and only on the short
        // path.
        titleText.setText("手机加速");

        flDhA = (FrameLayout) findViewById(R.id.fl_dh_a);
        bgImageA = (ImageView) findViewById(R.id.iv_bg_a);
        bgImageB = (ImageView) findViewById(R.id.iv_bg_b);
        phoneSpeedA = (ImageView) findViewById(R.id.iv_phone_speed_a);
        phoneSpeedB = (ImageView) findViewById(R.id.iv_phone_speed_b);
        phoneSpeedC = (ImageView) findViewById(R.id.iv_phone_speed_c);
        circleA = (CircleImageView) findViewById(R.id.cv_a);
        circleB = (CircleImageView) findViewById(R.id.cv_b);
        circleC = (CircleImageView) findViewById(R.id.cv_c);
        circleD = (CircleImageView) findViewById(R.id.cv_d);
        circleE = (CircleImageView) findViewById(R.id.cv_e);
        circleF = (CircleImageView) findViewById(R.id.cv_f);
        jsingLayout = (LinearLayout) findViewById(R.id.ll_js_ing);
        phoneSpeedD = (ImageView) findViewById(R.id.iv_phone_speed_d);
        phoneSpeedE = (ImageView) findViewById(R.id.iv_phone_speed_e);
        speedNum = (TextView) findViewById(R.id.tv_speed_num);
        yuanBg = (CircleImageView) findViewById(R.id.cv_yuan_bg);
        phoneSpeedG = (ImageView) findViewById(R.id.iv_phone_speed_g);
        xyA = (ImageView) findViewById(R.id.iv_xy_a);
        xyB = (ImageView) findViewById(R.id.iv_xy_b);
        speedIng = (TextView) findViewById(R.id.tv_speed_ing);

        titleJs = (TextView) findViewById(R.id.tv_title_js);
        jsNumLayout = (RelativeLayout) findViewById(R.id.rl_js_num);
        dhB = (LinearLayout) findViewById(R.id.ll_dh_b);
        oneKeyJsD = (ImageView) findViewById(R.id.iv_one_key_js_d);
        phoneSpeedH = (ImageView) findViewById(R.id.iv_phone_speed_h);
        oneKeyJsF = (ImageView) findViewById(R.id.iv_one_key_js_f);
        speedNumSecond = (TextView) findViewById(R.id.tv_speed_num_second);

        dhC = (LinearLayout) findViewById(R.id.ll_dh_c);

        adContainer = (FrameLayout) findViewById(R.id.ad_container);
        adLoadTipLayout = (LinearLayout) findViewById(R.id.ll_ad_load_tip);
        adLoadTitle = (TextView) findViewById(R.id.tv_title_ad_load_tip);
        adLoadContent = (TextView) findViewById(R.id.tv_content_ad_load_tip);

        // The tip texts are set now, but the layout only becomes visible after the delayed 2 s
        // step in initData.
        adLoadTitle.setText("加速中");
        adLoadContent.setText("正在手机加速，观看视频等待一下...");

        // 2 marks a run in progress. Every completion path (full, short, or cut short by the video
        // ad) later overwrites it with 1.
        PrefsUtil.putInt(PhoneSpeedActivity.this, "phone_speed_finish", 2);
    }

    @Override
    public void initListener(){

    }

    @Override
    public void initData(){
        // Reads the "ram" extra as an int with a default of 0. If the read throws, the exception
        // is printed and ramValue keeps its default of 0.
        try{
            ramValue = getIntent().getIntExtra("ram",0);
        }catch (Exception e){
            e.printStackTrace();
        }
        // ramValue is a double, so these are floating-point divisions with no truncation. Example:
        // ram 4 gives stepOne 0.05 and stepTwo 0.1. With ram 0 both steps are 0, so every counter
        // stays at 0.
        stepOne = ramValue / 80;
        stepTwo = ramValue / 40;

        // The "loading" tip appears only after 2 s, and only if no ad callback has hidden it by
        // then. The ad callbacks hide it on load or failure.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // A late ad callback may already have set the flag, which keeps the tip from
                // reappearing over a loaded or failed ad.
                if (!adLoadTipHidden) {
                    adLoadTipLayout.setVisibility(View.VISIBLE);
                }
            }
        }, 2 * 1000);

        // If the config or its TOOL_MOBILE_ACCELERATION entry is missing, or its time is 0 or
        // less, neither path runs. No animation starts, dhC is never shown and loadSecondAd is not
        // reached by the timed chain. Only the first ad and the page reports below still happen.
        if(AppConfig.config != null && AppConfig.config.TOOL_MOBILE_ACCELERATION != null && AppConfig.config.TOOL_MOBILE_ACCELERATION.time > 0){
            // The default of 0 makes the elapsed time huge on first use, so the full run is
            // chosen.
            long finishTime = PrefsUtil.getLong(PhoneSpeedActivity.this, "phone_speed_finish_time", 0L);    //上次加速的时间
            // time is in seconds and is scaled to milliseconds to compare with the elapsed
            // wall-clock time. Example: time 300 gives 300000 ms. If the last full run finished
            // 200 s ago the short path runs, and after 300 s or more the full run runs. Only the
            // full run stores a new finish time, so the cooldown always counts from the last full
            // run.
            if((System.currentTimeMillis() - finishTime) >= AppConfig.config.TOOL_MOBILE_ACCELERATION.time*1000){
                // Full run: the ripple and dot animations start together, and the end of ripple C
                // drives the rest of the sequence.
                flDhA.setVisibility(View.VISIBLE);
                //加载波纹动效一
                Animation animationA = AnimationUtils.loadAnimation(PhoneSpeedActivity.this,R.anim.anim_py_phone_speed_a);
                // setFillAfter together with setFillEnabled keeps each view at its animation's
                // final frame instead of snapping back. The same pair is used on most animations
                // below.
                animationA.setFillAfter(true);
                animationA.setFillEnabled(true);
                animationA.setInterpolator(new LinearInterpolator());//设置匀速
                phoneSpeedA.startAnimation(animationA);//使用ImageView的startAnimation方法执行动画

                //加载波纹动效二
                Animation animationB = AnimationUtils.loadAnimation(PhoneSpeedActivity.this,R.anim.anim_py_phone_speed_b);
                animationB.setFillAfter(true);
                animationB.setFillEnabled(true);
                animationB.setInterpolator(new LinearInterpolator());//设置匀速
                phoneSpeedB.startAnimation(animationB);//使用ImageView的startAnimation方法执行动画

                //加载波纹动效三
                Animation animationC = AnimationUtils.loadAnimation(PhoneSpeedActivity.this,R.anim.anim_py_phone_speed_c);
                animationC.setFillAfter(true);
                animationC.setFillEnabled(true);
                animationC.setInterpolator(new LinearInterpolator());//设置匀速
                phoneSpeedC.startAnimation(animationC);//使用ImageView的startAnimation方法执行动画

                //加载第一个圆点动效
                Animation animationCircleA = AnimationUtils.loadAnimation(PhoneSpeedActivity.this,R.anim.anim_py_phone_speed_d);
                animationCircleA.setFillAfter(true);
                animationCircleA.setFillEnabled(true);
                // The dots ease in and out while the ripples above use linear timing.
                animationCircleA.setInterpolator(new FastOutSlowInInterpolator());//设置加减速
                circleA.startAnimation(animationCircleA);//使用ImageView的startAnimation方法执行动画

                //加载第二个圆点动效
                Animation animationCircleB = AnimationUtils.loadAnimation(PhoneSpeedActivity.this,R.anim.anim_py_phone_speed_e);
                animationCircleB.setFillAfter(true);
                animationCircleB.setFillEnabled(true);
                animationCircleB.setInterpolator(new FastOutSlowInInterpolator());//设置加减速
                circleB.startAnimation(animationCircleB);//使用ImageView的startAnimation方法执行动画

                //加载第三个圆点动效
                Animation animationCircleC = AnimationUtils.loadAnimation(PhoneSpeedActivity.this,R.anim.anim_py_phone_speed_f);
                animationCircleC.setFillAfter(true);
                animationCircleC.setFillEnabled(true);
                animationCircleC.setInterpolator(new FastOutSlowInInterpolator());//设置加减速
                circleC.startAnimation(animationCircleC);//使用ImageView的startAnimation方法执行动画

                //加载第四个圆点动效
                Animation animationCircleD = AnimationUtils.loadAnimation(PhoneSpeedActivity.this,R.anim.anim_py_phone_speed_g);
                animationCircleD.setFillAfter(true);
                animationCircleD.setFillEnabled(true);
                animationCircleD.setInterpolator(new FastOutSlowInInterpolator());//设置加减速
                circleD.startAnimation(animationCircleD);//使用ImageView的startAnimation方法执行动画

                //加载第五个圆点动效
                Animation animationCircleE = AnimationUtils.loadAnimation(PhoneSpeedActivity.this,R.anim.anim_py_phone_speed_h);
                animationCircleE.setFillAfter(true);
                animationCircleE.setFillEnabled(true);
                animationCircleE.setInterpolator(new FastOutSlowInInterpolator());//设置加减速
                circleE.startAnimation(animationCircleE);//使用ImageView的startAnimation方法执行动画

                //加载第六个圆点动效
                Animation animationCircleF = AnimationUtils.loadAnimation(PhoneSpeedActivity.this,R.anim.anim_py_phone_speed_i);
                animationCircleF.setFillAfter(true);
                animationCircleF.setFillEnabled(true);
                animationCircleF.setInterpolator(new FastOutSlowInInterpolator());//设置加减速
                circleF.startAnimation(animationCircleF);//使用ImageView的startAnimation方法执行动画

                // Ripple C is the trigger for the whole remaining chain. The listener is attached
                // after startAnimation, but the animation begins on a later frame, so its end is
                // still reported here.
                animationC.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }
                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Each step of the chain checks destroyed first. This stops it after
                        // onDestroy, and also once a video ad has loaded in showAd.
                        if(destroyed){
                            return;
                        }
                        // From this point the chain has two branches. One runs phone-up, timer A,
                        // timer B, then dhB with timer C, then dhC. Branches at 1.5 s and 3 s run
                        // in parallel with it. Along the main branch the delays add up to about
                        // 100 + 300 + 5000 + 1000 + 3700 + 3700 + 3000 ms, roughly 16.8 s after
                        // ripple C ends.
                        jsingLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if(destroyed){
                                    return;
                                }
                                Animation animationBgB = AnimationUtils.loadAnimation(PhoneSpeedActivity.this,R.anim.anim_alpha_phone_speed_a);
                                animationBgB.setFillEnabled(true);
                                animationBgB.setFillAfter(true);
                                // The same view now runs an alpha animation, which replaces its
                                // finished ripple animation.
                                phoneSpeedC.startAnimation(animationBgB);

                                //加载手机闪现
                                phoneSpeedD.setVisibility(View.VISIBLE);
                                Animation animationAlphaD = AnimationUtils.loadAnimation(PhoneSpeedActivity.this,R.anim.anim_alpha_phone_speed_b);
                                phoneSpeedD.startAnimation(animationAlphaD);

                                //加载手机加速文字
                                jsingLayout.setVisibility(View.VISIBLE);
                                Animation animationJs = AnimationUtils.loadAnimation(PhoneSpeedActivity.this,R.anim.anim_alpha_phone_speed_b);
                                jsingLayout.startAnimation(animationJs);

                                // A 300 ms delay after the flash before the phone moves up and the
                                // first count begins.
                                phoneSpeedD.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(destroyed){
                                            return;
                                        }
                                        //加载手机向上移动
                                        Animation animationUp = AnimationUtils.loadAnimation(PhoneSpeedActivity.this,R.anim.anim_py_phone_speed_j);
                                        phoneSpeedD.startAnimation(animationUp);

                                        //加载进度值
                                        CountDownTimer countDownTimerA = new CountDownTimer(5000, 50) {
                                            @Override
                                            public void onTick(long millisUntilFinished) {
                                                progressOne += stepOne;
                                                if (progressOne >= ramValue) {
                                                    progressOne = ramValue;
                                                }
                                                // NumberUtil.format turns the double into the
                                                // displayed text on each tick.
                                                speedNum.setText(NumberUtil.format(progressOne));
                                            }

                                            @Override
                                            public void onFinish() {
                                                // Resets the display before the second count. The
                                                // count itself restarts from progressTwo, which is
                                                // still 0.
                                                speedNum.setText("0.0");
                                                // After 1 s the globe animation plays again and
                                                // timer B starts. The move-right step is queued 2 s
                                                // later still, so it runs while timer B is counting.
                                                speedNum.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if(destroyed){
                                                            return;
                                                        }
                                                        //加载小地球旋转效果
                                                        Animation animationBgA = AnimationUtils.loadAnimation(PhoneSpeedActivity.this,R.anim.anim_sf_alpha_phone_speed);
                                                        animationBgA.setFillAfter(true);
                                                        animationBgA.setFillEnabled(true);
                                                        yuanBg.startAnimation(animationBgA);
                                                        speedNum.postDelayed(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                if(destroyed){
                                                                    return;
                                                                }
                                                                //手机向右移动 以及非1+2部分向右移动
                                                                Animation animationMoveRight = AnimationUtils.loadAnimation(PhoneSpeedActivity.this,R.anim.anim_py_phone_speed_m);
                                                                animationMoveRight.setFillAfter(true);
                                                                animationMoveRight.setFillEnabled(true);
                                                                phoneSpeedG.startAnimation(animationMoveRight);
                                                                Animation animationN = AnimationUtils.loadAnimation(PhoneSpeedActivity.this,R.anim.anim_py_phone_speed_n);
                                                                animationN.setFillAfter(true);
                                                                animationN.setFillEnabled(true);
                                                                phoneSpeedA.startAnimation(animationN);
                                                                Animation animationM = AnimationUtils.loadAnimation(PhoneSpeedActivity.this,R.anim.anim_py_phone_speed_m);
                                                                animationM.setFillAfter(true);
                                                                animationM.setFillEnabled(true);
                                                                phoneSpeedD.startAnimation(animationM);
                                                            }
                                                        }, 2*1000);

                                                        // Second count-up: 3700 ms with 50 ms ticks of
                                                        // stepTwo, clamped at ramValue. Example: ram 4 and
                                                        // stepTwo 0.1 reach 4.0 after about 40 ticks.
                                                        CountDownTimer countDownTimerB = new CountDownTimer(3700, 50) {
                                                            @Override
                                                            public void onTick(long millisUntilFinished) {
                                                                progressTwo += stepTwo;
                                                                if (progressTwo >= ramValue) {
                                                                    progressTwo = ramValue;
                                                                }
                                                                speedNum.setText(NumberUtil.format(progressTwo));
                                                            }

                                                            @Override
                                                            public void onFinish() {
                                                                if(destroyed){
                                                                    return;
                                                                }
                                                                // Stops the stripe and phone animations before their
                                                                // container flA is hidden, then shows the
                                                                // intermediate panel dhB.
                                                                xyA.clearAnimation();
                                                                xyB.clearAnimation();
                                                                phoneSpeedD.clearAnimation();
                                                                flDhA.setVisibility(View.GONE);
                                                                dhB.setVisibility(View.VISIBLE);
                                                                // The full run is done at this point. It writes 1
                                                                // over the in-progress 2 from initView and stores
                                                                // the time that the cooldown check in initData
                                                                // compares against.
                                                                PrefsUtil.putInt(PhoneSpeedActivity.this, "phone_speed_finish", 1);
                                                                PrefsUtil.putLong(PhoneSpeedActivity.this, "phone_speed_finish_time", System.currentTimeMillis());
                                                                Animation animationSf = AnimationUtils.loadAnimation(PhoneSpeedActivity.this,R.anim.anim_sf_alpha);
                                                                oneKeyJsD.startAnimation(animationSf);

                                                                // The flip animator set runs on phoneSpeedH. When it
                                                                // ends, the icon oneKeyJsF is revealed.
                                                                AnimatorSet animationJe = (AnimatorSet) AnimatorInflater.loadAnimator(PhoneSpeedActivity.this, R.animator.anim_fz);
                                                                animationJe.setTarget(phoneSpeedH);
                                                                animationJe.start();
                                                                animationJe.addListener(new AnimatorListenerAdapter() {
                                                                    @Override
                                                                    public void onAnimationEnd(Animator animation, boolean isReverse) {
                                                                        oneKeyJsF.setVisibility(View.VISIBLE);
                                                                    }
                                                                });

                                                                // Third count-up on the dhB panel. It uses the same
                                                                // stepTwo, clamp and timing as timer B, but its own
                                                                // counter speedValue.
                                                                CountDownTimer countDownTimerC = new CountDownTimer(3700, 50) {
                                                                    @Override
                                                                    public void onTick(long millisUntilFinished) {
                                                                        speedValue += stepTwo;
                                                                        if (speedValue >= ramValue) {
                                                                            speedValue = ramValue;
                                                                        }
                                                                        speedNumSecond.setText(NumberUtil.format(speedValue));
                                                                    }

                                                                    @Override
                                                                    public void onFinish() {
                                                                        // dhB stays on screen for 3 s after the count before
                                                                        // the final result panel replaces it.
                                                                        dhC.postDelayed(new Runnable() {
                                                                            @Override
                                                                            public void run() {
                                                                                if(destroyed){
                                                                                    return;
                                                                                }
                                                                                // The result-page event is logged and reported only
                                                                                // when the timed chain itself reaches dhC. The
                                                                                // showAd callback reports the same event on its own
                                                                                // path.
                                                                                PageLogHelper.logEvent(PhoneSpeedActivity.this, LogInnerType.PAGE_SJJSWC_LOAD);
                                                                                ActionReporter.report(LogInnerType.PAGE_SJJSWC_LOAD);
                                                                                oneKeyJsD.clearAnimation();
                                                                                dhB.setVisibility(View.GONE);
                                                                                dhC.setVisibility(View.VISIBLE);
                                                                                // The timed chain reaches the second ad slot only
                                                                                // here. showAd and the short path reach it
                                                                                // separately.
                                                                                loadSecondAd();
                                                                            }
                                                                        },3*1000);
                                                                    }
                                                                }.start();
                                                            }
                                                        }.start();
                                                    }
                                                }, 1 * 1000);
                                            }
                                        }.start();
                                    }
                                },300);

                                // Runs 1.5 s after the flash step and in parallel with the
                                // phone-up branch. The globe appears, the block fades out and the
                                // first background fades in.
                                yuanBg.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(destroyed){
                                            return;
                                        }
                                        //加载小地球旋转效果
                                        yuanBg.setVisibility(View.VISIBLE);
                                        Animation animationBgA = AnimationUtils.loadAnimation(PhoneSpeedActivity.this,R.anim.anim_sf_alpha_phone_speed);
                                        animationBgA.setFillAfter(true);
                                        animationBgA.setFillEnabled(true);
                                        yuanBg.startAnimation(animationBgA);

                                        //方块渐隐
                                        Animation animationE = AnimationUtils.loadAnimation(PhoneSpeedActivity.this,R.anim.anim_alpha_phone_speed_d);
                                        animationE.setFillAfter(true);
                                        animationE.setFillEnabled(true);
                                        phoneSpeedE.startAnimation(animationE);

                                        //背景渐显
                                        bgImageA.setVisibility(View.VISIBLE);
                                        Animation animationC = AnimationUtils.loadAnimation(PhoneSpeedActivity.this,R.anim.anim_alpha_phone_speed_c);
                                        animationC.setFillAfter(true);
                                        animationC.setFillEnabled(true);
                                        bgImageA.startAnimation(animationC);
                                    }
                                }, 1500);

                                // Runs 3 s after the flash step. It reveals the phone columns, the
                                // second background and the in-progress text, then starts the
                                // stripe sweeps.
                                phoneSpeedG.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(destroyed){
                                            return;
                                        }
                                        //手机两列渐显
                                        phoneSpeedG.setVisibility(View.VISIBLE);

                                        bgImageB.setVisibility(View.VISIBLE);
                                        speedIng.setVisibility(View.VISIBLE);
                                        Animation animationBgB = AnimationUtils.loadAnimation(PhoneSpeedActivity.this,R.anim.anim_alpha_phone_speed_c);
                                        animationBgB.setFillAfter(true);
                                        animationBgB.setFillEnabled(true);
                                        bgImageB.startAnimation(animationBgB);

                                        // Stripe A starts 1 s after the columns appear and stripe
                                        // B 2.5 s after that. Both use linear timing and are
                                        // cleared when timer B finishes.
                                        xyA.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if(destroyed){
                                                    return;
                                                }
                                                //加载平移动画
                                                xyA.setVisibility(View.VISIBLE);
                                                Animation animationXyA = AnimationUtils.loadAnimation(PhoneSpeedActivity.this,R.anim.anim_py_phone_speed_k);
                                                animationXyA.setInterpolator(new LinearInterpolator());
                                                xyA.startAnimation(animationXyA);

                                                xyB.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if(destroyed){
                                                            return;
                                                        }
                                                        xyB.setVisibility(View.VISIBLE);
                                                        Animation animationXyB = AnimationUtils.loadAnimation(PhoneSpeedActivity.this,R.anim.anim_py_phone_speed_l);
                                                        animationXyB.setInterpolator(new LinearInterpolator());
                                                        xyB.startAnimation(animationXyB);
                                                    }
                                                }, 2500);
                                            }
                                        }, 1*1000);
                                    }
                                }, 3 * 1000);
                            }
                        }, 100);
                    }
                });
            }else{
                // Short path within the cooldown. Clearing initialState switches the ad slot types
                // in loadFirstAd and loadSecondAd, and the back-event names, to their
                // already-optimal variants.
                initialState = false;
                PageLogHelper.logEvent(PhoneSpeedActivity.this, LogInnerType.PAGE_WXJS_LOAD);
                ActionReporter.report(LogInnerType.PAGE_WXJS_LOAD);
                // The count area is hidden and the heading changes, so dhB shows only the
                // already-optimal message.
                titleJs.setText("手机速度已达最佳");
                jsNumLayout.setVisibility(View.GONE);
                flDhA.setVisibility(View.GONE);
                dhB.setVisibility(View.VISIBLE);
                // Marks the run complete but leaves "phone_speed_finish_time" untouched, so
                // repeated short runs do not extend the cooldown.
                PrefsUtil.putInt(PhoneSpeedActivity.this, "phone_speed_finish", 1);
                Animation animationSf = AnimationUtils.loadAnimation(PhoneSpeedActivity.this,R.anim.anim_sf_alpha);
                oneKeyJsD.startAnimation(animationSf);

                AnimatorSet animationJe = (AnimatorSet) AnimatorInflater.loadAnimator(PhoneSpeedActivity.this, R.animator.anim_fz);
                animationJe.setTarget(phoneSpeedH);
                animationJe.start();
                animationJe.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation, boolean isReverse) {
                        oneKeyJsF.setVisibility(View.VISIBLE);
                    }
                });
                // Same 3 s hold on dhB as the full run, then the result panel and second ad,
                // reported under the already-optimal event.
                dhB.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(destroyed){
                            return;
                        }
                        PageLogHelper.logEvent(PhoneSpeedActivity.this, LogInnerType.PAGE_WXJSWC_LOAD);
                        ActionReporter.report(LogInnerType.PAGE_WXJSWC_LOAD);
                        oneKeyJsD.clearAnimation();
                        dhB.setVisibility(View.GONE);
                        dhC.setVisibility(View.VISIBLE);
                        loadSecondAd();
                    }
                },3*1000);
            }
        }
        // Runs after the cooldown check above, so the first ad slot follows initialState as that
        // branch leaves it.
        loadFirstAd();
        // The page event is always logged. The report uses the random variant when adTypeShow is
        // "random" and the plain page event otherwise.
        PageLogHelper.logEvent(PhoneSpeedActivity.this, LogInnerType.PAGE_SJJS_LOAD);
        if("random".equals(adTypeShow)){
            ActionReporter.report(LogInnerType.P_PHONE_RANDOM);
        }else{
            ActionReporter.report(LogInnerType.PAGE_SJJS_LOAD);
        }
    }

    /**
     * Picks the first slot's type from adTypeShow and initialState. A ready "cp_video" ad is shown
     * at once. Otherwise a video ad is loaded and shown on success. Either load outcome hides the
     * tip and sets adLoadTipHidden.
     */
    private void loadFirstAd() {
        LogAdType showType;
        if("random".equals(adTypeShow)){
            showType = LogAdType.OUT_RANDOM_MEMORY1;
        }else{
            if (initialState) {
                showType = LogAdType.MAIN_PHONE;
            } else {
                showType = LogAdType.MAIN_PHONE_OK;
            }
        }
        if (AdLoader.isAdReady("cp_video")) {
            showAd(showType);
        } else {
            AdLoader.loadVideoAd(PhoneSpeedActivity.this, showType, new AdListener() {
                @Override
                public void onLoaded() {
                    adLoadTipLayout.setVisibility(View.GONE);
                    adLoadTipHidden = true;
                    // showType is a final local captured by the listener, so the type chosen at
                    // call time is used even if initialState changes before the load ends.
                    showAd(showType);
                }

                @Override
                public void onLoadFailed(AdError adError) {
                    adLoadTipLayout.setVisibility(View.GONE);
                    adLoadTipHidden = true;
                }
            });
        }
    }

    /**
     * Chooses the result slot's type from adTypeShow and initialState, then shows or loads a feed
     * ad into adContainer. It can be called from the full chain, the short path or showAd, and in
     * each case dhC is made visible first.
     */
    private void loadSecondAd() {
        LogAdType showType;
        if("random".equals(adTypeShow)){
            showType = LogAdType.OUT_RANDOM_MEMORY2;
        }else{
            if (initialState) {
                showType = LogAdType.MAIN_PHONE_RESULT;
            } else {
                showType = LogAdType.MAIN_PHONE_OK_RESULT;
            }
        }
        // When "xxl" is enabled, the container ad is shown directly. Otherwise it is shown only
        // after loadFeedAd reports success.
        if (AdLoader.isAdReady("xxl")) {
            showContainerAd(showType);
        } else {
            AdLoader.loadFeedAd(PhoneSpeedActivity.this, showType, new ResultAdListener() {
                @Override
                public void onLoaded() {
                    // Both load outcomes hide the tip, so a failed feed load does not leave it on
                    // screen.
                    adLoadTipLayout.setVisibility(View.GONE);
                    adLoadTipHidden = true;
                    showContainerAd(showType);
                }

                @Override
                public void onLoadFailed(AdError adError) {
                    adLoadTipLayout.setVisibility(View.GONE);
                    adLoadTipHidden = true;
                }
            });
        }
    }

    /**
     * Shows the video ad for the first slot. Its onAdLoaded callback can cut the animated run
     * short and jump straight to the result panel. The shown and closed callbacks do nothing.
     */
    private void showAd(final LogAdType logAdType) {
        AdLoader.showVideoAd(this, logAdType, new VideoAdListener() {
            @Override
            public void onAdLoaded(AdInfo adInfo) {
                // Setting destroyed makes every pending animation step and timer follow-up return
                // early. Because of that, the timed path can no longer reach dhC or call
                // loadSecondAd after this callback. If a timed path got there first, dhC is
                // already showing with its result ad, and the final step is not repeated.
                destroyed = true;
                adLoadTipLayout.setVisibility(View.GONE);
                adLoadTipHidden = true;
                if (dhC.getVisibility() == View.VISIBLE) {
                    return;
                }
                // The full run stops here, so it is marked complete and starts the cooldown as
                // its timed path would. The short path has already marked itself.
                if (initialState) {
                    // The same two writes the timed path makes after timer B, which keeps the
                    // cooldown working when the run is cut short.
                    PrefsUtil.putInt(PhoneSpeedActivity.this, "phone_speed_finish", 1);
                    PrefsUtil.putLong(PhoneSpeedActivity.this, "phone_speed_finish_time", System.currentTimeMillis());
                }
                PageLogHelper.logEvent(PhoneSpeedActivity.this, LogInnerType.PAGE_SJJSWC_LOAD);
                ActionReporter.report(LogInnerType.PAGE_SJJSWC_LOAD);
                // The same switch from dhB to dhC that the timed paths make, followed by the
                // second ad slot.
                oneKeyJsD.clearAnimation();
                dhB.setVisibility(View.GONE);
                dhC.setVisibility(View.VISIBLE);
                loadSecondAd();
            }

            @Override
            public void onAdShown(AdInfo adInfo) {
            }

            @Override
            public void onAdClosed(AdInfo adInfo) {
            }
        });
    }

    /**
     * Shows the feed ad inside adContainer. Its loaded callback hides the tip and sets
     * adLoadTipHidden, like the load callbacks. The shown and closed callbacks do nothing.
     */
    private void showContainerAd(final LogAdType logAdType) {
        AdLoader.showFeedAd(PhoneSpeedActivity.this, adContainer, logAdType, new ContainerAdListener() {
            @Override
            public void onAdLoaded(AdInfo adInfo) {
                adLoadTipLayout.setVisibility(View.GONE);
                adLoadTipHidden = true;
            }

            @Override
            public void onAdShown(AdInfo adInfo) {
            }

            @Override
            public void onAdClosed(AdInfo adInfo) {
            }
        });
    }

    //实现onKeyDown方法，监听Back按键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is handled here. Other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The same four-way choice of event as the back icon in onClick, so both exits report
            // alike.
            if(initialState){
                if(dhC.getVisibility() == View.VISIBLE){
                    ActionReporter.report(LogInnerType.BTN_SJJSWC_BACK);
                }else{
                    ActionReporter.report(LogInnerType.BTN_SJJS_BACK);
                }
            }else{
                if(dhC.getVisibility() == View.VISIBLE){
                    ActionReporter.report(LogInnerType.BTN_WXJSWC_BACK);
                }else{
                    ActionReporter.report(LogInnerType.BTN_WXJS_BACK);
                }
            }
            ActivityHelper.handleBack(this);
            this.finish();
            // Returning true consumes the key, since the activity has already finished itself.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setupPage is the only step after the framework's onCreate.
        setupPage();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Set after the superclass teardown. Pending runnables and timer follow-ups that check it
        // return early when they fire later.
        destroyed = true;
    }
}
