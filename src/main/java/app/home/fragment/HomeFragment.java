/*
 * Drives a home screen of tool entries whose looks come from integer view states kept in
 * preferences, not from device readings. onResume turns each tool's finish flag into a view state,
 * clears the flag, forces start-of-day states when the saved date is not today, then redraws each
 * entry. A Timer fires every three seconds and hands off to a main-thread Handler that runs
 * checkScheduledTasks, which moves states when configured clock points are crossed or timed states
 * run out. The one-key speed countdown keeps remaining milliseconds and a timestamp in
 * preferences, so a rebuilt page can resume it.
 */
package app.home.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.common.main.base.BaseMvpFragment;
import core.wifi.app.event.EventMessage;
import app.common.core.config.AppConfig;
import app.common.core.log.page.PageLogHelper;
import app.common.core.service.report.ActionReporter;
import app.common.main.ui.home.contract.HomeContract;
import app.common.main.ui.home.model.HomeModel;
import app.common.main.ui.home.presenter.HomePresenter;
import app.common.core.util.ClickListenerWrapper;
import app.common.core.util.PrefsUtil;
import app.common.main.util.TimeUtil;

import com.speed.clear.app.R;
import com.yr.wifiyx.ui.home.activity.AboutActivity;
import com.yr.wifiyx.ui.home.activity.CCleanerActivity;
import com.yr.wifiyx.ui.home.activity.NetworkSpeedActivity;
import com.yr.wifiyx.ui.home.activity.OneKeySpeedActivity;
import com.yr.wifiyx.ui.home.activity.PhoneCoolingActivity;
import com.yr.wifiyx.ui.home.activity.PhoneSpeedActivity;
import com.yr.wifiyx.ui.home.activity.PrivacyRisksActivity;
import com.yr.wifiyx.ui.home.activity.SafeCheckActivity;
import com.yr.wifiyx.ui.home.activity.SuperPowerActivity;
import com.yr.wifiyx.ui.home.activity.VirusScanActivity;
import com.yr.wifiyx.ui.outapp.bean.ToolConfigNewBean;
import com.yr.wifiyx.widget.logreport.LogInnerType;
import com.yr.wifiyx.widget.titlebar.CommonTitleBar;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页
 */
public class HomeFragment extends BaseMvpFragment<HomePresenter, HomeModel> implements HomeContract.HomeView, View.OnClickListener {

    /**
     * 标题栏
     */
    private CommonTitleBar titleBar;
    /**
     * 一键加速
     */
    private TextView tvOneKeySpeed;
    /**
     * 网络速度提示
     */
    private TextView tvNetTip;
    /**
     * 头部背景
     */
    private LinearLayout llHeadBg;
    /**
     * 手机降温布局点击事件
     */
    private RelativeLayout rlPhoneCooling;
    /**
     * 手机降温布局 图标
     */
    private ImageView ivPhoneCoolingIcon;
    /**
     * 手机降温布局 内容
     */
    private TextView tvPhoneCoolingContent;
    /**
     * 手机降温布局 降温中
     */
    private LinearLayout llPhoneCoolingStatus;
    /**
     * 手机降温布局 Enter
     */
    private ImageView ivPhoneCoolingEnter;
    /**
     * 超级省电布局点击事件
     */
    private RelativeLayout rlSuperPower;
    /**
     * 超级省电布局 图标
     */
    private ImageView ivSuperPowerIcon;
    /**
     * 超级省电布局 内容
     */
    private TextView tvSuperPowerContent;
    /**
     * 超级省电布局 省电中
     */
    private LinearLayout llSuperPowerStatus;
    /**
     * 超级省电布局 Enter
     */
    private ImageView ivSuperPowerEnter;
    /**
     * 垃圾清理布局点击事件
     */
    private RelativeLayout rlCCleaner;
    /**
     * 垃圾清理布局 图标
     */
    private ImageView ivCCleanerIcon;
    /**
     * 垃圾清理布局 内容
     */
    private TextView tvCCleanerContent;
    /**
     * 垃圾清理布局 清理中
     */
    private LinearLayout llCCleanerStatus;
    /**
     * 垃圾清理布局 Enter
     */
    private ImageView ivCCleanerEnter;
    /**
     * 网络测速点击事件
     */
    private LinearLayout llNetworkSpeed;
    /**
     * 安全检测点击事件
     */
    private LinearLayout llSafeCheck;
    /**
     * 病毒查杀布局点击事件
     */
    private RelativeLayout rlVirusScan;
    /**
     * 病毒查杀布局 图标
     */
    private ImageView ivVirusScanIcon;
    /**
     * 病毒查杀布局 内容
     */
    private TextView tvVirusScanContent;
    /**
     * 病毒查杀布局 查杀中
     */
    private LinearLayout llVirusScanStatus;
    /**
     * 病毒查杀布局 Enter
     */
    private ImageView ivVirusScanEnter;
    /**
     * 隐私风险检测点击事件
     */
    private RelativeLayout rlPrivacyRisks;
    /**
     * 隐私风险检测布局 检测中
     */
    private LinearLayout llPrivacyRisksStatus;
    /**
     * 隐私风险检测布局 Enter
     */
    private ImageView ivPrivacyRisksEnter;
    /**
     * 手机加速点击事件
     */
    private RelativeLayout rlPhoneSpeed;
    /**
     * 手机加速布局 图标
     */
    private ImageView ivPhoneSpeedIcon;
    /**
     * 手机加速布局 内容
     */
    private TextView tvPhoneSpeedContent;
    /**
     * 手机加速布局 加速中
     */
    private LinearLayout llPhoneSpeedStatus;
    /**
     * 手机加速布局 Enter
     */
    private ImageView ivPhoneSpeedEnter;
    /**
     * 关于点击事件
     */
    private LinearLayout llAbout;
    /**
     * 扫描垃圾文件的大小M
     */
    private int trashMb;
    /**
     * 随机内存占用大小
     */
    private int ramUsagePercent;
    /**
     * 随机省电百分比
     */
    private int batterySavePercent;
    /**
     * 随机省电时间
     */
    private int superPowerMinutes;

    /**
     * 状态变化计时器
     */
    private Timer statusTimer;
    /**
     * 轮询任务
     */
    private TimerTask statusTimerTask;
    /**
     * 本次与上次轮询的时间点（HH:mm:ss）
     */
    private String pollTime;
    /**
     * Both poll times stay null until the first poll. Each poll moves pollTime here before reading
     * the clock, so during the first poll this is still null and during later polls it holds the
     * previous poll's time. isTimeReached uses the pair as a window. A restarted poller keeps the
     * old value, so its first poll counts every point passed since the last poll.
     */
    private String lastPollTime;
    /**
     * 正在运行的一键加速倒计时
     */
    private CountDownTimer oneKeyCountdown;

    @Override
    public int getLayoutId() {
        // This layout must contain every id looked up in initViews; a missing id leaves its field
        // null, and the first listener call or refresh on it throws.
        return R.layout.framents_home;
    }

    @Override
    public void attachPresenter() {
        // Gives the presenter this fragment as its view, along with the model held by the base
        // class; nothing else in this class calls the presenter.
        mPresenter.attachView(this, mModel);
    }

    @Override
    public void initViews() {
        // Registering here lets onEvent receive the one-key start message. EventBus hands an
        // already posted sticky event to a subscriber as it registers, so onEvent can run during
        // this call, before the views below are found. That path only writes preferences and
        // starts a countdown whose finish touches the header views later. onDestroy holds the
        // matching unregister.
        EventBus.getDefault().register(this);

        // The header views are redrawn by onResume and by each one-key countdown finish, so they
        // must be bound before initData can start a countdown.
        titleBar = (CommonTitleBar) rootView.findViewById(R.id.title_bar);
        tvNetTip = (TextView) rootView.findViewById(R.id.tv_net_tip);
        llHeadBg = (LinearLayout) rootView.findViewById(R.id.ll_head_bg);
        tvOneKeySpeed = (TextView) rootView.findViewById(R.id.tv_one_key_speed);
        // Every clickable entry gets its own ClickListenerWrapper around this fragment, so all
        // clicks end in onClick, which tells them apart by view id. An entry added here needs a
        // matching case there, or its click only stores the out-of-app flag.
        tvOneKeySpeed.setOnClickListener(new ClickListenerWrapper(this));
        rlPhoneCooling = (RelativeLayout) rootView.findViewById(R.id.rl_phone_cooling);
        rlPhoneCooling.setOnClickListener(new ClickListenerWrapper(this));
        rlSuperPower = (RelativeLayout) rootView.findViewById(R.id.rl_super_power);
        rlSuperPower.setOnClickListener(new ClickListenerWrapper(this));
        rlCCleaner = (RelativeLayout) rootView.findViewById(R.id.rl_c_cleaner);
        rlCCleaner.setOnClickListener(new ClickListenerWrapper(this));
        llNetworkSpeed = (LinearLayout) rootView.findViewById(R.id.ll_network_speed);
        llNetworkSpeed.setOnClickListener(new ClickListenerWrapper(this));
        llSafeCheck = (LinearLayout) rootView.findViewById(R.id.ll_safe_check);
        llSafeCheck.setOnClickListener(new ClickListenerWrapper(this));
        rlVirusScan = (RelativeLayout) rootView.findViewById(R.id.rl_virus_scan);
        rlVirusScan.setOnClickListener(new ClickListenerWrapper(this));
        rlPrivacyRisks = (RelativeLayout) rootView.findViewById(R.id.rl_privacy_risks);
        rlPrivacyRisks.setOnClickListener(new ClickListenerWrapper(this));
        rlPhoneSpeed = (RelativeLayout) rootView.findViewById(R.id.rl_phone_speed);
        rlPhoneSpeed.setOnClickListener(new ClickListenerWrapper(this));
        llAbout = (LinearLayout) rootView.findViewById(R.id.ll_about);
        llAbout.setOnClickListener(new ClickListenerWrapper(this));

        // Each tool entry has an icon, a content line, a status layout and an enter arrow. In
        // every handled state the refresh methods show exactly one of status layout or arrow, and
        // they swap icon and text by state.
        ivPhoneCoolingIcon = (ImageView) rootView.findViewById(R.id.iv_sj_jw);
        tvPhoneCoolingContent = (TextView) rootView.findViewById(R.id.tv_content_sj_jw);
        llPhoneCoolingStatus = (LinearLayout) rootView.findViewById(R.id.ll_sj_jw);
        ivPhoneCoolingEnter = (ImageView) rootView.findViewById(R.id.iv_enter_sj_jw);

        ivCCleanerIcon = (ImageView) rootView.findViewById(R.id.iv_lj_ql);
        tvCCleanerContent = (TextView) rootView.findViewById(R.id.tv_content_c_cleaner);
        llCCleanerStatus = (LinearLayout) rootView.findViewById(R.id.ll_c_cleaner);
        ivCCleanerEnter = (ImageView) rootView.findViewById(R.id.iv_enter_c_cleaner);

        // The privacy entry binds only a status layout and an arrow, so refreshPrivacyRisksView
        // toggles visibility and never changes an icon or text.
        llPrivacyRisksStatus = (LinearLayout) rootView.findViewById(R.id.ll_privacy_risks);
        ivPrivacyRisksEnter = (ImageView) rootView.findViewById(R.id.iv_enter_privacy_risks);

        ivPhoneSpeedIcon = (ImageView) rootView.findViewById(R.id.iv_sj_js);
        tvPhoneSpeedContent = (TextView) rootView.findViewById(R.id.tv_content_sj_js);
        llPhoneSpeedStatus = (LinearLayout) rootView.findViewById(R.id.ll_sj_js);
        ivPhoneSpeedEnter = (ImageView) rootView.findViewById(R.id.iv_enter_sj_js);

        ivVirusScanIcon = (ImageView) rootView.findViewById(R.id.iv_bd_cs);
        tvVirusScanContent = (TextView) rootView.findViewById(R.id.tv_bd_cs);
        llVirusScanStatus = (LinearLayout) rootView.findViewById(R.id.ll_bd_cs);
        ivVirusScanEnter = (ImageView) rootView.findViewById(R.id.iv_enter_bd_cs);

        ivSuperPowerIcon = (ImageView) rootView.findViewById(R.id.iv_sd);
        tvSuperPowerContent = (TextView) rootView.findViewById(R.id.tv_content_sd);
        llSuperPowerStatus = (LinearLayout) rootView.findViewById(R.id.ll_sd);
        ivSuperPowerEnter = (ImageView) rootView.findViewById(R.id.iv_enter_sd);
    }

    @Override
    public void initData() {
        // The flag is read with false as its default, so an absent key skips this. When it is
        // true, startOneKeyCountdown(false) rebuilds the countdown from the saved remaining time
        // and starts nothing if that time is already used up.
        if (PrefsUtil.getBoolean(getActivity(), "use_one_key_speed", false)) {
            startOneKeyCountdown(false);
        }
        //重置
        resetPhoneCoolingFinish();
        // Along with the cooling reset above, these calls set the cleaner, privacy and speed
        // finish flags to 0, so onResume reads them as neither 1 nor 2 and leaves those view
        // states as they are. The virus scan and super power flags are not touched here.
        resetCCleanerFinish();
        resetPrivacyRisksFinish();
        resetPhoneSpeedFinish();
        // nextInt(200) gives 0 to 199, so the amount is 600 to 799 MB, drawn once per initData
        // call. refreshCCleanerView prints it, and onClick passes the same value to the cleaner
        // screen under "trash".
        trashMb = new Random().nextInt(200) + 600;
        // The defaults give 40 to 69 percent. A config max above 0 replaces both bounds, with min
        // taken as configured. nextInt needs a positive bound, so max must exceed min or Random
        // throws IllegalArgumentException. With max 80 and min 50, nextInt(30) gives 0 to 29, and
        // the result is 50 to 79.
        int maxRamUsage = 70;
        int minRamUsage = 40;
        if (AppConfig.config != null && AppConfig.config.TOOL_MOBILE_ACCELERATION != null) {
            if (AppConfig.config.TOOL_MOBILE_ACCELERATION.max > 0) {
                maxRamUsage = AppConfig.config.TOOL_MOBILE_ACCELERATION.max;
                minRamUsage = AppConfig.config.TOOL_MOBILE_ACCELERATION.min;
            }
        }
        ramUsagePercent = new Random().nextInt(maxRamUsage - minRamUsage) + minRamUsage;
        // Same pattern as the memory range: the defaults give 20 to 29 percent, and a positive
        // electricityMax replaces both bounds, which again must keep max above min. The value is
        // only printed in the super power entry.
        int maxBatterySavePercent = 30;
        int minBatterySavePercent = 20;
        if (AppConfig.config != null && AppConfig.config.TOOL_SUPER_POWER_SAVING != null) {
            if (AppConfig.config.TOOL_SUPER_POWER_SAVING.electricityMax > 0) {
                maxBatterySavePercent = AppConfig.config.TOOL_SUPER_POWER_SAVING.electricityMax;
                minBatterySavePercent = AppConfig.config.TOOL_SUPER_POWER_SAVING.electricityMin;
            }
        }
        batterySavePercent = new Random().nextInt(maxBatterySavePercent - minBatterySavePercent) + minBatterySavePercent;
        int maxSuperPowerMinutes = 30;
        int minSuperPowerMinutes = 1;
        if (AppConfig.config != null && AppConfig.config.TOOL_SUPER_POWER_SAVING != null) {
            // Both values are seconds, cut to whole minutes by integer division, e.g. 1800 becomes
            // 30 and 90 becomes 1. They are used only when max is at least a minute above min.
            if (AppConfig.config.TOOL_SUPER_POWER_SAVING.useTimeMin > 0 && AppConfig.config.TOOL_SUPER_POWER_SAVING.useTimeMax / 60 > AppConfig.config.TOOL_SUPER_POWER_SAVING.useTimeMin / 60) {
                // With useTimeMax 1800 and useTimeMin 300 the bounds become 30 and 5. Since
                // nextInt excludes its bound, the drawn time is 5 to 29 minutes, and onClick
                // passes it as "power_time".
                maxSuperPowerMinutes = AppConfig.config.TOOL_SUPER_POWER_SAVING.useTimeMax / 60;
                minSuperPowerMinutes = AppConfig.config.TOOL_SUPER_POWER_SAVING.useTimeMin / 60;
            }
        }
        // The default range is 1..29 minutes.
        superPowerMinutes = new Random().nextInt(maxSuperPowerMinutes - minSuperPowerMinutes) + minSuperPowerMinutes;

        //开启状态监听
        startStatusTimer();

        //上报成功打开首页
        PageLogHelper.logEvent(getActivity(), LogInnerType.HOME_SUCCESS);
        // Besides the page log above, the action reporter gets the same event tagged with the
        // stored user id; if no id is stored, the default null is what gets passed.
        ActionReporter.reportWithUserId(LogInnerType.HOME_SUCCESS, PrefsUtil.getString(getActivity(), "user_uuid", null));
    }

    /**
     * Delivered on the main thread, so the countdown and its UI writes start there. Only
     * "start_one_key_down_time" is handled; other actions are ignored. It is sticky, so a post made
     * while no home screen runs is taken when one comes up, and removed once handled.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(EventMessage msg) {
        // Matching is by exact type string. EventBus keeps one sticky event per class, so a later
        // sticky EventMessage of another type replaces a pending start message before it is
        // handled.
        switch (msg.getType()) {
            case "start_one_key_down_time":
                // The event is removed before the countdown starts, so registering again, for
                // example from a rebuilt fragment, does not redeliver it and restart the countdown
                // at full length.
                EventBus.getDefault().removeStickyEvent(msg);
                // true takes the restart path: the full configured length, a fresh saved pair, and
                // any running countdown cancelled.
                startOneKeyCountdown(true);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // False is stored on every click, matched or not, before the switch, so any screen opened
        // below finds false under that key.
        PrefsUtil.putBoolean(v.getContext(), "enter_activity_from_out_app", false);
        // A new bundle is made for each click. Only the super power, cleaner and speed cases fill
        // it, each with a value drawn in initData, so repeated clicks pass the same number until
        // initData runs again.
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.tv_one_key_speed:
                //用户上报，btn/yjjs
                PageLogHelper.logEvent(v.getContext(), LogInnerType.BTN_YJJS, AppConfig.pageFrom);
                // Each case logs the page event with AppConfig.pageFrom as its source, sends the
                // same key through ActionReporter, and only then launches its screen.
                ActionReporter.report(LogInnerType.BTN_YJJS);
                // The countdown starts before the screen is launched, so the full remaining time
                // is already saved. When this page resumes with the one-key flag set, onResume
                // finds a positive rest and draws the green header. Without a positive configured
                // one-key time, nothing is saved.
                startOneKeyCountdown(true);
                startActivity(OneKeySpeedActivity.class);
                break;
            case R.id.rl_phone_cooling:
                //用户上报，btn/sjjw
                PageLogHelper.logEvent(v.getContext(), LogInnerType.BTN_SJJW, AppConfig.pageFrom);
                ActionReporter.report(LogInnerType.BTN_SJJW);
                startActivity(PhoneCoolingActivity.class);
                break;
            case R.id.rl_super_power:
                //用户上报，btn/cqsd
                PageLogHelper.logEvent(v.getContext(), LogInnerType.BTN_CQSD, AppConfig.pageFrom);
                ActionReporter.report(LogInnerType.BTN_CQSD);
                bundle.putInt("power_time", superPowerMinutes);
                // power_time is the minute count drawn in initData.
                startActivity(SuperPowerActivity.class, bundle);
                break;
            case R.id.rl_c_cleaner:
                //用户上报，btn/ljql
                PageLogHelper.logEvent(v.getContext(), LogInnerType.BTN_LJQL, AppConfig.pageFrom);
                ActionReporter.report(LogInnerType.BTN_LJQL);
                bundle.putInt("trash", trashMb);
                startActivity(CCleanerActivity.class, bundle);
                break;
            case R.id.ll_network_speed:
                //用户上报，btn/wlcs
                PageLogHelper.logEvent(v.getContext(), LogInnerType.BTN_WLCS, AppConfig.pageFrom);
                ActionReporter.report(LogInnerType.BTN_WLCS);
                startActivity(NetworkSpeedActivity.class);
                break;
            case R.id.ll_safe_check:
                //用户上报，btn/aqjc
                PageLogHelper.logEvent(v.getContext(), LogInnerType.BTN_AQJC, AppConfig.pageFrom);
                ActionReporter.report(LogInnerType.BTN_AQJC);
                startActivity(SafeCheckActivity.class);
                break;
            case R.id.rl_virus_scan:
                //用户上报，btn/bdcs
                PageLogHelper.logEvent(v.getContext(), LogInnerType.BTN_BDCS, AppConfig.pageFrom);
                ActionReporter.report(LogInnerType.BTN_BDCS);
                startActivity(VirusScanActivity.class);
                break;
            case R.id.rl_privacy_risks:
                //用户上报，btn/fxjc
                PageLogHelper.logEvent(v.getContext(), LogInnerType.BTN_FXJC, AppConfig.pageFrom);
                ActionReporter.report(LogInnerType.BTN_FXJC);
                startActivity(PrivacyRisksActivity.class);
                break;
            case R.id.rl_phone_speed:
                //用户上报，btn/sjjs
                PageLogHelper.logEvent(v.getContext(), LogInnerType.BTN_SJJS, AppConfig.pageFrom);
                ActionReporter.report(LogInnerType.BTN_SJJS);
                bundle.putInt("ram", ramUsagePercent);
                // ram is the same percent printed in the speed entry.
                startActivity(PhoneSpeedActivity.class, bundle);
                break;
            case R.id.ll_about:
                //用户上报，btn/about
                PageLogHelper.logEvent(v.getContext(), LogInnerType.BTN_ABOUT, AppConfig.pageFrom);
                ActionReporter.report(LogInnerType.BTN_ABOUT);
                startActivity(AboutActivity.class);
                break;
        }
    }

    /**
     * Pairs with the register call in initViews. EventBus refuses a second register of the same
     * subscriber while it is still registered. The status poller stops with the page.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Cancelling the Timer stops further posts to the poll Handler. A poll message already
        // queued returns early once getActivity() is null. Countdowns already started, the one-key
        // one included, keep running, and each callback checks getActivity() before touching
        // preferences or views.
        if (statusTimer != null) statusTimer.cancel();
    }

    @Override
    public void onResume() {
        super.onResume();
        //一键加速判断
        if (!PrefsUtil.getBoolean(getActivity(),"use_one_key_speed",false)) {
            // The orange look here matches the expired branch below and the countdown's onFinish.
            // The header depends on two things: the one-key flag, and whether the saved countdown
            // still has time left.
            titleBar.setBackgroundResource(R.drawable.title_background_orange);
            tvNetTip.setText("当前网络速度待提升");
            tvOneKeySpeed.setTextColor(getActivity().getResources().getColor(R.color.color_F07C38));
            llHeadBg.setBackground(getActivity().getResources().getDrawable(R.drawable.bg_radius_0dp_f07c38_ff955e));
        } else {
            // The rest is the last saved remaining time minus the time since it was saved. Saved
            // 60000 ms at T and read at T plus 20000 gives 40000, so the header is green; read at
            // T plus 70000 gives -10000 and orange. Absent keys read 0 and always give orange. No
            // countdown is started here.
            long times = PrefsUtil.getLong(getActivity(), "time_one_key_speed", 0L);
            long now = System.currentTimeMillis();
            long downTime = PrefsUtil.getLong(getActivity(), "time_rest_one_key_speed", 0L) - (now - times);
            if (downTime > 0) {
                titleBar.setBackgroundResource(R.drawable.title_background_green);
                tvNetTip.setText("网络速度已提升");
                tvOneKeySpeed.setTextColor(getActivity().getResources().getColor(R.color.color_0BAC79));
                llHeadBg.setBackground(getActivity().getResources().getDrawable(R.drawable.bg_radius_0dp_oba473_obaf7c));
            } else {
                titleBar.setBackgroundResource(R.drawable.title_background_orange);
                tvNetTip.setText("当前网络速度待提升");
                tvOneKeySpeed.setTextColor(getActivity().getResources().getColor(R.color.color_F07C38));
                llHeadBg.setBackground(getActivity().getResources().getDrawable(R.drawable.bg_radius_0dp_f07c38_ff955e));
            }
        }
        //手机降温，判断是否为完成状态
        int phoneCoolingState = PrefsUtil.getInt(getActivity(), "phone_cool_finish", 0);
        // A finish value of 1 moves the entry to state 5 and records when, so checkScheduledTasks
        // can drop it to state 4 after the configured cooling time. A value of 2 moves it to state
        // 2; any other value keeps the stored state.
        if (phoneCoolingState == 1) {
            //栏目降温中
            PrefsUtil.putInt(getActivity(), "phone_cool_view_state", 5);
            PrefsUtil.putLong(getActivity(), "phone_cool_view_state_five_time", System.currentTimeMillis());
        } else if (phoneCoolingState == 2) {
            //栏目状态置为可操作未降温状态
            PrefsUtil.putInt(getActivity(), "phone_cool_view_state", 2);
        }
        //重置降温完成状态
        resetPhoneCoolingFinish();
        // Every day check compares the same saved date, because the date is written only after the
        // last tool block. Writing it earlier would make the later tools see today's date and skip
        // their start-of-day state. An empty or different date sets state 1 here, overriding
        // whatever the finish flag set above.
        String savedDate = PrefsUtil.getString(getActivity(), "time_start_app", "");
        if (TextUtils.isEmpty(savedDate) || !savedDate.equals(TimeUtil.getTodayDate())) {
            PrefsUtil.putInt(getActivity(), "phone_cool_view_state", 1);
        }
        refreshPhoneCoolingView();
        //垃圾清理，判断是否为完成状态
        int cCleanerState = PrefsUtil.getInt(getActivity(), "c_cleaner_finish", 0);
        // For the cleaner, 1 gives state 5 with a timestamp, and 2 keeps a red state as 2 and
        // turns any other state into 4. refreshCCleanerView draws 4 and 5 alike.
        // checkScheduledTasks never reads the cleaner five-time; only the two cleaner clock points
        // change this key there.
        if (cCleanerState == 1) {
            PrefsUtil.putInt(getActivity(), "c_cleaner_view_state", 5);
            PrefsUtil.putLong(getActivity(), "c_cleaner_view_state_five_time", System.currentTimeMillis());
        } else if (cCleanerState == 2) {
            int cCleanerViewState = PrefsUtil.getInt(getActivity(), "c_cleaner_view_state", 0);
            if (cCleanerViewState == 1 || cCleanerViewState == 2) {
                PrefsUtil.putInt(getActivity(), "c_cleaner_view_state", 2);
            } else {
                PrefsUtil.putInt(getActivity(), "c_cleaner_view_state", 4);
            }
        }
        //重置垃圾清理完成状态
        resetCCleanerFinish();
        savedDate = PrefsUtil.getString(getActivity(), "time_start_app", "");
        if (TextUtils.isEmpty(savedDate) || !savedDate.equals(TimeUtil.getTodayDate())) {
            // On a new day the cleaner starts at state 3, the normal-look state with the status
            // layout, while cooling starts in the red state 1.
            PrefsUtil.putInt(getActivity(), "c_cleaner_view_state", 3);
        }
        refreshCCleanerView();
        // Privacy has only two states, and both finish values give state 2, the arrow-only look.
        int privacyRisksState = PrefsUtil.getInt(getActivity(), "privacy_risks_finish", 0);
        if (privacyRisksState == 1 || privacyRisksState == 2) {
            PrefsUtil.putInt(getActivity(), "privacy_risks_view_state", 2);
        }
        //重置隐私安全完成状态
        resetPrivacyRisksFinish();
        savedDate = PrefsUtil.getString(getActivity(), "time_start_app", "");
        if (TextUtils.isEmpty(savedDate) || !savedDate.equals(TimeUtil.getTodayDate())) {
            // A new day resets privacy to 1 and removes its finish time. The next privacy clock
            // point then reads the default 0, sees an elapsed time far above the duration, and
            // applies state 1 at once.
            PrefsUtil.putInt(getActivity(), "privacy_risks_view_state", 1);
            PrefsUtil.remove(getActivity(), "privacy_risks_finish_time");
        }
        refreshPrivacyRisksView();
        //手机加速，判断是否为完成状态
        int phoneSpeedState = PrefsUtil.getInt(getActivity(), "phone_speed_finish", 0);
        // As with cooling, 1 gives state 5 plus a timestamp, which the poller later drops to 4
        // after the configured acceleration time, and 2 gives state 2.
        if (phoneSpeedState == 1) {
            //手机加速中
            PrefsUtil.putInt(getActivity(), "phone_speed_view_state", 5);
            PrefsUtil.putLong(getActivity(), "phone_speed_view_state_five_time", System.currentTimeMillis());
        } else if (phoneSpeedState == 2) {
            //手机加速栏目状态置为可操作未加速状态
            PrefsUtil.putInt(getActivity(), "phone_speed_view_state", 2);
        }
        //重置手机加速完成状态
        resetPhoneSpeedFinish();
        savedDate = PrefsUtil.getString(getActivity(), "time_start_app", "");
        if (TextUtils.isEmpty(savedDate) || !savedDate.equals(TimeUtil.getTodayDate())) {
            PrefsUtil.putInt(getActivity(), "phone_speed_view_state", 1);
        }
        refreshPhoneSpeedView();
        int virusScanState = PrefsUtil.getInt(getActivity(), "virus_scan_finish", 0);
        if (virusScanState == 1) {
            // For virus scan, finish 1 goes straight to state 4 with no timestamp, because virus
            // scan has no timed state 5. Finish 2 keeps a red state as 2 and turns any other state
            // into 4.
            PrefsUtil.putInt(getActivity(), "virus_scan_view_state", 4);
        } else if (virusScanState == 2) {
            int virusScanViewState = PrefsUtil.getInt(getActivity(), "virus_scan_view_state", 0);
            if (virusScanViewState == 1 || virusScanViewState == 2) {
                PrefsUtil.putInt(getActivity(), "virus_scan_view_state", 2);
            } else {
                PrefsUtil.putInt(getActivity(), "virus_scan_view_state", 4);
            }
        }
        //重置病毒查杀完成状态
        resetVirusScanFinish();
        savedDate = PrefsUtil.getString(getActivity(), "time_start_app", "");
        if (TextUtils.isEmpty(savedDate) || !savedDate.equals(TimeUtil.getTodayDate())) {
            // On a new day the state becomes 3 and the finish time is removed, which lets the
            // second virus clock point apply state 3 without waiting.
            PrefsUtil.putInt(getActivity(), "virus_scan_view_state", 3);
            PrefsUtil.remove(getActivity(), "virus_scan_finish_time");
        }
        refreshVirusScanView();
        int superPowerState = PrefsUtil.getInt(getActivity(), "super_power_finish", 0);
        // For super power, 1 gives state 5 plus a timestamp, and the poller moves it to 3, not 4,
        // after the configured time. 2 keeps state 1 or 2 as 2 and turns any other state into 4.
        if (superPowerState == 1) {
            //超级省电中
            PrefsUtil.putInt(getActivity(), "super_power_view_state", 5);
            PrefsUtil.putLong(getActivity(), "super_power_view_state_five_time", System.currentTimeMillis());
        } else if (superPowerState == 2) {
            int superPowerViewState = PrefsUtil.getInt(getActivity(), "super_power_view_state", 0);
            if (superPowerViewState == 1 || superPowerViewState == 2) {
                PrefsUtil.putInt(getActivity(), "super_power_view_state", 2);
            } else {
                PrefsUtil.putInt(getActivity(), "super_power_view_state", 4);
            }
        }
        //重置超级省电完成状态
        resetSuperPowerFinish();
        savedDate = PrefsUtil.getString(getActivity(), "time_start_app", "");
        if (TextUtils.isEmpty(savedDate) || !savedDate.equals(TimeUtil.getTodayDate())) {
            PrefsUtil.putInt(getActivity(), "super_power_view_state", 3);
        }
        // The date is saved only now, after every tool has compared against the old date. From
        // here on, the same calendar day skips all start-of-day resets until
        // TimeUtil.getTodayDate() returns a different string.
        PrefsUtil.putString(getActivity(),"time_start_app",TimeUtil.getTodayDate());
        refreshSuperPowerView();
    }

    /**
     * 开启状态监听
     */
    private void startStatusTimer() {
        // A second call replaces the running poller instead of adding one. statusTimerTask is
        // always set together with statusTimer, so it is non-null here. Cancelling a Timer that
        // onDestroy already cancelled has no further effect.
        if (statusTimer != null) {
            statusTimer.cancel();
            statusTimer = null;
            statusTimerTask.cancel();
            statusTimerTask = null;
        }
        // Timer runs its task on its own background thread, where views must not be touched. The
        // task therefore only posts a message, and the main-looper Handler runs
        // checkScheduledTasks on the UI thread.
        statusTimer = new Timer();

        // The Handler ignores the message's what and obj; every message triggers one full poll.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                checkScheduledTasks();
            }
        };
        statusTimerTask = new TimerTask() {
            public void run() {
                Message message = handler.obtainMessage();
                message.what = 1;
                message.obj = "";
                message.sendToTarget();
            }
        };
        // The first run happens without delay, then runs repeat every 3000 ms with fixed delay, so
        // a late run shifts the later ones. A poll can therefore skip clock seconds, which
        // isTimeReached allows for by checking a window rather than an exact match.
        statusTimer.schedule(statusTimerTask, 0, 3000);
    }

    /**
     * 检测周期任务
     */
    private void checkScheduledTasks() {
        // A message can still arrive after the fragment has left its activity. Without an activity
        // there is no context for preferences, so the poll is skipped and both poll times stay
        // unchanged.
        if (getActivity() == null) {
            return;
        }
        // The times are shifted before any isTimeReached call, so every check in this poll uses
        // the same window, from the previous poll's time up to now.
        lastPollTime = pollTime;
        pollTime = TimeUtil.formatTime("HH:mm:ss");
        // Cooling changes only when the config gives a positive time. The config time is in
        // seconds and is multiplied by 1000 for comparisons with millisecond clocks.
        if (AppConfig.config != null && AppConfig.config.TOOL_MOBILE_PHONE_COOLING != null && AppConfig.config.TOOL_MOBILE_PHONE_COOLING.time > 0) {
            int phoneCoolingViewState = PrefsUtil.getInt(getActivity(), "phone_cool_view_state", 0);
            if (phoneCoolingViewState == 5) {
                long times = PrefsUtil.getLong(getActivity(), "phone_cool_view_state_five_time", 0L);
                // With a configured time of 600, a state 5 set at 12:00:00 turns into 4 on the
                // first poll after 12:10:00. The check runs on every poll, so it also catches a
                // state 5 that onResume set.
                if (System.currentTimeMillis() - times > AppConfig.config.TOOL_MOBILE_PHONE_COOLING.time * 1000) {
                    //状态5超过配置时长，切为状态4
                    PrefsUtil.putInt(getActivity(), "phone_cool_view_state", 4);
                    refreshPhoneCoolingView();
                }
            }
            // A clock point counts once, in the first poll at or after it (see isTimeReached).
            if (isTimeReached(AppConfig.coolingTimeFirst)) {
                //到达第一个时间点，切为状态3
                long finishTime = PrefsUtil.getLong(getActivity(), "phone_cool_finish_time", 0L);
                // Elapsed time counts from the saved cooling finish time. An absent key reads 0,
                // so elapsed is the whole epoch time and the state changes at once. With time 600
                // and a finish 200 s ago, remaining is 400000 ms, and a one-off countdown applies
                // state 3 when it ends.
                long now = System.currentTimeMillis();
                long elapsed = now - finishTime;
                long remaining = AppConfig.config.TOOL_MOBILE_PHONE_COOLING.time * 1000 - elapsed;
                if (elapsed >= AppConfig.config.TOOL_MOBILE_PHONE_COOLING.time * 1000) {
                    PrefsUtil.putInt(getActivity(), "phone_cool_view_state", 3);
                    refreshPhoneCoolingView();
                } else {
                    // The countdown exists only for its end: onTick is empty, and the 3000 ms
                    // interval just sets how often it would tick. It is not stored, so nothing
                    // cancels it, and its end checks getActivity() first because the page may be
                    // gone by then.
                    new CountDownTimer(remaining, 3000) {
                        @Override
                        public void onTick(long l) {
                        }

                        @Override
                        public void onFinish() {
                            if (getActivity() != null) {
                                PrefsUtil.putInt(getActivity(), "phone_cool_view_state", 3);
                                refreshPhoneCoolingView();
                            }
                        }
                    }.start();
                }

            }
            // The same rule as the first point applies, but it ends in state 2. If both points
            // fall in one poll window, both blocks run and the second write wins, leaving state 2
            // when no wait is needed.
            if (isTimeReached(AppConfig.coolingTimeSecond)) {
                //到达第二个时间点，切为状态2
                long finishTime = PrefsUtil.getLong(getActivity(), "phone_cool_finish_time", 0L);
                long now = System.currentTimeMillis();
                long elapsed = now - finishTime;
                long remaining = AppConfig.config.TOOL_MOBILE_PHONE_COOLING.time * 1000 - elapsed;
                if (elapsed >= AppConfig.config.TOOL_MOBILE_PHONE_COOLING.time * 1000) {
                    PrefsUtil.putInt(getActivity(), "phone_cool_view_state", 2);
                    refreshPhoneCoolingView();
                } else {
                    new CountDownTimer(remaining, 3000) {
                        @Override
                        public void onTick(long l) {
                        }

                        @Override
                        public void onFinish() {
                            if (getActivity() != null) {
                                PrefsUtil.putInt(getActivity(), "phone_cool_view_state", 2);
                                refreshPhoneCoolingView();
                            }
                        }
                    }.start();
                }
            }
        }
        if (AppConfig.config != null && AppConfig.config.TOOL_GARBAGE_CLEAN_TIME != null && AppConfig.config.TOOL_GARBAGE_CLEAN_TIME.time > 0) {
            // The first cleaner point sets state 1 at once, without the finish-time check that the
            // second point uses.
            if (isTimeReached(AppConfig.cleanerTimeFirst)) {
                //到达第一个时间点，切为状态1
                PrefsUtil.putInt(getActivity(), "c_cleaner_view_state", 1);
                refreshCCleanerView();
            }
            if (isTimeReached(AppConfig.cleanerTimeSecond)) {
                //到达第二个时间点，切为状态3
                long finishTime = PrefsUtil.getLong(getActivity(), "c_cleaner_finish_time", 0L);
                // Elapsed time since the cleaner finish time is measured against
                // TOOL_GARBAGE_CLEAN_TIME seconds. As with cooling, a missing key means no wait.
                long now = System.currentTimeMillis();
                long elapsed = now - finishTime;
                long remaining = AppConfig.config.TOOL_GARBAGE_CLEAN_TIME.time * 1000 - elapsed;
                if (elapsed >= AppConfig.config.TOOL_GARBAGE_CLEAN_TIME.time * 1000) {
                    PrefsUtil.putInt(getActivity(), "c_cleaner_view_state", 3);
                    refreshCCleanerView();
                } else {
                    new CountDownTimer(remaining, 3000) {
                        @Override
                        public void onTick(long l) {
                        }

                        @Override
                        public void onFinish() {
                            if (getActivity() != null) {
                                PrefsUtil.putInt(getActivity(), "c_cleaner_view_state", 3);
                                refreshCCleanerView();
                            }
                        }
                    }.start();
                }
            }
        }
        // Privacy runs without a config check and uses privacyRisksDuration directly as
        // milliseconds, with no multiplication. Both the immediate path and the delayed one remove
        // the finish time, so a later privacy point on the same day also applies state 1 without
        // waiting.
        if (isTimeReached(AppConfig.privacyRisksTime)) {
            //到达检测时间点，切为状态1
            long finishTime = PrefsUtil.getLong(getActivity(), "privacy_risks_finish_time", 0L);
            long now = System.currentTimeMillis();
            long elapsed = now - finishTime;
            long remaining = AppConfig.privacyRisksDuration - elapsed;
            if (elapsed >= AppConfig.privacyRisksDuration) {
                PrefsUtil.putInt(getActivity(), "privacy_risks_view_state", 1);
                PrefsUtil.remove(getActivity(), "privacy_risks_finish_time");
                refreshPrivacyRisksView();
            } else {
                new CountDownTimer(remaining, 3000) {
                    @Override
                    public void onTick(long l) {
                    }

                    @Override
                    public void onFinish() {
                        if (getActivity() != null) {
                            PrefsUtil.putInt(getActivity(), "privacy_risks_view_state", 1);
                            PrefsUtil.remove(getActivity(), "privacy_risks_finish_time");
                            refreshPrivacyRisksView();
                        }
                    }
                }.start();
            }
        }
        // Speed follows the cooling pattern with TOOL_MOBILE_ACCELERATION.time. State 5 drops to 4
        // after that time, and the single speed clock point sets state 3, waiting out the rest of
        // that time after a recent finish.
        if (AppConfig.config != null && AppConfig.config.TOOL_MOBILE_ACCELERATION != null && AppConfig.config.TOOL_MOBILE_ACCELERATION.time > 0) {
            int phoneSpeedViewState = PrefsUtil.getInt(getActivity(), "phone_speed_view_state", 0);
            if (phoneSpeedViewState == 5) {
                long times = PrefsUtil.getLong(getActivity(), "phone_speed_view_state_five_time", 0L);
                if (System.currentTimeMillis() - times > AppConfig.config.TOOL_MOBILE_ACCELERATION.time * 1000) {
                    //状态5超过配置时长，切为状态4
                    PrefsUtil.putInt(getActivity(), "phone_speed_view_state", 4);
                    refreshPhoneSpeedView();
                }
            }
            if (isTimeReached(AppConfig.speedTimeFirst)) {
                //到达时间点，切为状态3
                long finishTime = PrefsUtil.getLong(getActivity(), "phone_speed_finish_time", 0L);
                long now = System.currentTimeMillis();
                long elapsed = now - finishTime;
                long remaining = AppConfig.config.TOOL_MOBILE_ACCELERATION.time * 1000 - elapsed;
                if (elapsed >= AppConfig.config.TOOL_MOBILE_ACCELERATION.time * 1000) {
                    PrefsUtil.putInt(getActivity(), "phone_speed_view_state", 3);
                    refreshPhoneSpeedView();
                } else {
                    new CountDownTimer(remaining, 3000) {
                        @Override
                        public void onTick(long l) {
                        }

                        @Override
                        public void onFinish() {
                            if (getActivity() != null) {
                                PrefsUtil.putInt(getActivity(), "phone_speed_view_state", 3);
                                refreshPhoneSpeedView();
                            }
                        }
                    }.start();
                }
            }
        }
        // The first virus point sets state 1 at once and removes the finish time, so if the second
        // point comes later that day, it applies state 3 without waiting.
        if (isTimeReached(AppConfig.virusScanTimeFirst)) {
            PrefsUtil.putInt(getActivity(), "virus_scan_view_state", 1);
            PrefsUtil.remove(getActivity(), "virus_scan_finish_time");
            refreshVirusScanView();
        }
        // virusScanDuration is used as milliseconds. A finish shortly before the second point
        // delays state 3 by the rest of that duration; for example, a 300000 ms duration and a
        // finish 100000 ms ago wait 200000 ms.
        if (isTimeReached(AppConfig.virusScanTimeSecond)) {
            long finishTime = PrefsUtil.getLong(getActivity(), "virus_scan_finish_time", 0L);
            long now = System.currentTimeMillis();
            long elapsed = now - finishTime;
            long remaining = AppConfig.virusScanDuration - elapsed;
            if (elapsed >= AppConfig.virusScanDuration) {
                PrefsUtil.putInt(getActivity(), "virus_scan_view_state", 3);
                PrefsUtil.remove(getActivity(), "virus_scan_finish_time");
                refreshVirusScanView();
            } else {
                new CountDownTimer(remaining, 3000) {
                    @Override
                    public void onTick(long l) {
                    }

                    @Override
                    public void onFinish() {
                        if (getActivity() != null) {
                            PrefsUtil.putInt(getActivity(), "virus_scan_view_state", 3);
                            PrefsUtil.remove(getActivity(), "virus_scan_finish_time");
                            refreshVirusScanView();
                        }
                    }
                }.start();
            }
        }
        // Super power state 5 ends in state 3 after TOOL_SUPER_POWER_SAVING.time seconds. The
        // super power clock point sets the red state 1, again waiting out the rest of that time
        // after a recent finish.
        if (AppConfig.config != null && AppConfig.config.TOOL_SUPER_POWER_SAVING != null && AppConfig.config.TOOL_SUPER_POWER_SAVING.time > 0) {
            int superPowerViewState = PrefsUtil.getInt(getActivity(), "super_power_view_state", 0);
            if (superPowerViewState == 5) {
                long times = PrefsUtil.getLong(getActivity(), "super_power_view_state_five_time", 0L);
                if (System.currentTimeMillis() - times > AppConfig.config.TOOL_SUPER_POWER_SAVING.time * 1000) {
                    //状态5超过配置时长，切为状态3
                    PrefsUtil.putInt(getActivity(), "super_power_view_state", 3);
                    refreshSuperPowerView();
                }
            }
            if (isTimeReached(AppConfig.superPowerTime)) {
                //到达时间点，切为状态1
                long finishTime = PrefsUtil.getLong(getActivity(), "super_power_finish_time", 0L);
                long now = System.currentTimeMillis();
                long elapsed = now - finishTime;
                long remaining = AppConfig.config.TOOL_SUPER_POWER_SAVING.time * 1000 - elapsed;
                if (elapsed >= AppConfig.config.TOOL_SUPER_POWER_SAVING.time * 1000) {
                    PrefsUtil.putInt(getActivity(), "super_power_view_state", 1);
                    refreshSuperPowerView();
                } else {
                    new CountDownTimer(remaining, 3000) {
                        @Override
                        public void onTick(long l) {
                        }

                        @Override
                        public void onFinish() {
                            if (getActivity() != null) {
                                PrefsUtil.putInt(getActivity(), "super_power_view_state", 1);
                                refreshSuperPowerView();
                            }
                        }
                    }.start();
                }
            }
        }
    }

    /**
     * A point is reached when it lies after the previous poll's time and not after this poll's; the
     * first poll counts only a point equal to its own time. "HH:mm:ss" strings compare in order.
     */
    private boolean isTimeReached(String point) {
        // With lastPollTime 08:59:57 and pollTime 09:00:00, points 08:59:58 through 09:00:00
        // count; 08:59:57 was counted by the previous poll, and 09:00:01 waits for the next.
        // Points must be non-null and zero-padded like the poll time, or string order stops
        // matching clock order. Across midnight the window is empty: after 23:59:58, a poll at
        // 00:00:01 counts no point, 00:00:00 included.
        return point.compareTo(pollTime) <= 0 && (lastPollTime == null ? point.equals(pollTime) : point.compareTo(lastPollTime) > 0);
    }

    /**
     * 开始一键加速计时
     */
    private void startOneKeyCountdown(boolean isRestart) {
        // Only the restart path needs the config. Without a positive one-key time, a restart saves
        // nothing and leaves any running countdown alone.
        if (isRestart) {
            if (AppConfig.config != null && AppConfig.config.TOOL_ONE_KEY_ACCELERATION != null && AppConfig.config.TOOL_ONE_KEY_ACCELERATION.time > 0) {
                // Config time is seconds. Each tick stores the remaining ms together with the
                // current clock. onResume and the resume branch use that pair to work out what is
                // left. The full time is stored at once, so a page resumed before the first tick
                // already sees it. A countdown still running is cancelled, so only the newest ends.
                PrefsUtil.putLong(getActivity(), "time_rest_one_key_speed", AppConfig.config.TOOL_ONE_KEY_ACCELERATION.time * 1000L);
                PrefsUtil.putLong(getActivity(), "time_one_key_speed", System.currentTimeMillis());
                if (oneKeyCountdown != null) {
                    oneKeyCountdown.cancel();
                }
                oneKeyCountdown = new CountDownTimer(AppConfig.config.TOOL_ONE_KEY_ACCELERATION.time * 1000, 1000) {
                    @Override
                    public void onTick(long l) {
                        // When getActivity() is null, the tick saves nothing. Preferences then
                        // keep the last pair written while the page was attached, and the next
                        // page works out the rest from that pair.
                        if (getActivity() != null) {
                            PrefsUtil.putLong(getActivity(), "time_rest_one_key_speed", l);
                            PrefsUtil.putLong(getActivity(), "time_one_key_speed", System.currentTimeMillis());
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (getActivity() != null) {
                            // The end look repeats onResume's orange branch. That branch, this
                            // finish and the resume branch's finish must change together for the
                            // header to stay consistent.
                            titleBar.setBackgroundResource(R.drawable.title_background_orange);
                            tvNetTip.setText("当前网络速度待提升");
                            tvOneKeySpeed.setTextColor(getActivity().getResources().getColor(R.color.color_F07C38));
                            llHeadBg.setBackground(getActivity().getResources().getDrawable(R.drawable.bg_radius_0dp_f07c38_ff955e));
                        }
                    }
                }.start();
            }
        } else {
            // This is the same rest formula as in onResume. Saved 45000 ms at T and read at T plus
            // 15000 starts a 30000 ms countdown; a rest of zero or less starts nothing and leaves
            // oneKeyCountdown as it was.
            long times = PrefsUtil.getLong(getActivity(), "time_one_key_speed", 0L);
            long now = System.currentTimeMillis();
            long downTime = PrefsUtil.getLong(getActivity(), "time_rest_one_key_speed", 0L) - (now - times);
            if (downTime > 0) {
                //继续未走完的倒计时
                if (oneKeyCountdown != null) {
                    // The old countdown is cancelled first, so only one countdown keeps writing
                    // the saved pair.
                    oneKeyCountdown.cancel();
                }
                oneKeyCountdown = new CountDownTimer(downTime, 1000) {
                    @Override
                    public void onTick(long l) {
                        if (getActivity() != null) {
                            PrefsUtil.putLong(getActivity(), "time_rest_one_key_speed", l);
                            PrefsUtil.putLong(getActivity(), "time_one_key_speed", System.currentTimeMillis());
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (getActivity() != null) {
                            titleBar.setBackgroundResource(R.drawable.title_background_orange);
                            tvNetTip.setText("当前网络速度待提升");
                            tvOneKeySpeed.setTextColor(getActivity().getResources().getColor(R.color.color_F07C38));
                            llHeadBg.setBackground(getActivity().getResources().getDrawable(R.drawable.bg_radius_0dp_f07c38_ff955e));
                        }
                    }
                }.start();
            }
        }
    }

    /**
     * 刷新手机降温栏目
     */
    private void refreshPhoneCoolingView() {
        if (getActivity() == null) {
            return;
        }
        int viewCoolState = PrefsUtil.getInt(getActivity(), "phone_cool_view_state", 0);
        // In cooling states 1 and 2, the red icon and overheating text show; in 3 and 4, the
        // normal icon and daily tip; in 5, the normal icon with the ongoing-cooling text. States 1
        // and 3 show the status layout, the others the arrow. Any other stored value, including
        // the default 0, leaves every view as it was.
        switch (viewCoolState) {
            case 1:
                ivPhoneCoolingIcon.setImageResource(R.drawable.ic_sj_jw_red);
                tvPhoneCoolingContent.setText("手机温度过高，建议立即降温");
                tvPhoneCoolingContent.setTextColor(getActivity().getResources().getColor(R.color.color_EA2F2F));
                llPhoneCoolingStatus.setVisibility(View.VISIBLE);
                ivPhoneCoolingEnter.setVisibility(View.GONE);
                break;
            case 2:
                ivPhoneCoolingIcon.setImageResource(R.drawable.ic_sj_jw_red);
                tvPhoneCoolingContent.setText("手机温度过高，建议立即降温");
                tvPhoneCoolingContent.setTextColor(getActivity().getResources().getColor(R.color.color_EA2F2F));
                llPhoneCoolingStatus.setVisibility(View.GONE);
                ivPhoneCoolingEnter.setVisibility(View.VISIBLE);
                break;
            case 3:
                ivPhoneCoolingIcon.setImageResource(R.drawable.ic_sj_jw);
                tvPhoneCoolingContent.setText("每天清理降温，手机寿命加倍");
                tvPhoneCoolingContent.setTextColor(getActivity().getResources().getColor(R.color.color_333333));
                llPhoneCoolingStatus.setVisibility(View.VISIBLE);
                ivPhoneCoolingEnter.setVisibility(View.GONE);
                break;
            case 4:
                ivPhoneCoolingIcon.setImageResource(R.drawable.ic_sj_jw);
                tvPhoneCoolingContent.setText("每天清理降温，手机寿命加倍");
                tvPhoneCoolingContent.setTextColor(getActivity().getResources().getColor(R.color.color_333333));
                llPhoneCoolingStatus.setVisibility(View.GONE);
                ivPhoneCoolingEnter.setVisibility(View.VISIBLE);
                break;
            case 5:
                //持续降温中
                ivPhoneCoolingIcon.setImageResource(R.drawable.ic_sj_jw);
                tvPhoneCoolingContent.setText("正在为您的手机持续降温中");
                tvPhoneCoolingContent.setTextColor(getActivity().getResources().getColor(R.color.color_333333));
                llPhoneCoolingStatus.setVisibility(View.GONE);
                ivPhoneCoolingEnter.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 刷新手机加速栏目
     */
    private void refreshPhoneSpeedView() {
        if (getActivity() == null) {
            return;
        }
        // Speed states 1 and 2 print ramUsagePercent in red, which is 0 until initData has drawn
        // it. States 3, 4 and 5 share the normal text, and 5 draws exactly like 4. The status
        // layout shows for 1 and 3, the arrow otherwise; any other value changes nothing.
        int viewState = PrefsUtil.getInt(getActivity(), "phone_speed_view_state", 0);
        switch (viewState) {
            case 1:
                ivPhoneSpeedIcon.setImageResource(R.drawable.ic_sj_js_red);
                tvPhoneSpeedContent.setText("当前手机内存已占用" + ramUsagePercent + "%");
                tvPhoneSpeedContent.setTextColor(getActivity().getResources().getColor(R.color.color_EA2F2F));
                llPhoneSpeedStatus.setVisibility(View.VISIBLE);
                ivPhoneSpeedEnter.setVisibility(View.GONE);
                break;
            case 2:
                ivPhoneSpeedIcon.setImageResource(R.drawable.ic_sj_js_red);
                tvPhoneSpeedContent.setText("当前手机内存已占用" + ramUsagePercent + "%");
                tvPhoneSpeedContent.setTextColor(getActivity().getResources().getColor(R.color.color_EA2F2F));
                llPhoneSpeedStatus.setVisibility(View.GONE);
                ivPhoneSpeedEnter.setVisibility(View.VISIBLE);
                break;
            case 3:
                ivPhoneSpeedIcon.setImageResource(R.drawable.ic_sj_js);
                tvPhoneSpeedContent.setText("手机运行速度已提升");
                tvPhoneSpeedContent.setTextColor(getActivity().getResources().getColor(R.color.color_333333));
                llPhoneSpeedStatus.setVisibility(View.VISIBLE);
                ivPhoneSpeedEnter.setVisibility(View.GONE);
                break;
            case 4:
                ivPhoneSpeedIcon.setImageResource(R.drawable.ic_sj_js);
                tvPhoneSpeedContent.setText("手机运行速度已提升");
                tvPhoneSpeedContent.setTextColor(getActivity().getResources().getColor(R.color.color_333333));
                llPhoneSpeedStatus.setVisibility(View.GONE);
                ivPhoneSpeedEnter.setVisibility(View.VISIBLE);
                break;
            case 5:
                ivPhoneSpeedIcon.setImageResource(R.drawable.ic_sj_js);
                tvPhoneSpeedContent.setText("手机运行速度已提升");
                tvPhoneSpeedContent.setTextColor(getActivity().getResources().getColor(R.color.color_333333));
                llPhoneSpeedStatus.setVisibility(View.GONE);
                ivPhoneSpeedEnter.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 刷新病毒查杀栏目
     */
    private void refreshVirusScanView() {
        if (getActivity() == null) {
            return;
        }
        // Virus states run from 1 to 4 only: 1 and 2 show the red warning, 3 and 4 the normal
        // text. Nothing in this class stores 5 for virus scan, and an unlisted value leaves the
        // views unchanged.
        int viewState = PrefsUtil.getInt(getActivity(), "virus_scan_view_state", 0);
        switch (viewState) {
            case 1:
                ivVirusScanIcon.setImageResource(R.drawable.ic_bd_cs_red);
                tvVirusScanContent.setText("未扫描过病毒，存在安全风险");
                tvVirusScanContent.setTextColor(getActivity().getResources().getColor(R.color.color_EA2F2F));
                llVirusScanStatus.setVisibility(View.VISIBLE);
                ivVirusScanEnter.setVisibility(View.GONE);
                break;
            case 2:
                ivVirusScanIcon.setImageResource(R.drawable.ic_bd_cs_red);
                tvVirusScanContent.setText("未扫描过病毒，存在安全风险");
                tvVirusScanContent.setTextColor(getActivity().getResources().getColor(R.color.color_EA2F2F));
                llVirusScanStatus.setVisibility(View.GONE);
                ivVirusScanEnter.setVisibility(View.VISIBLE);
                break;
            case 3:
                ivVirusScanIcon.setImageResource(R.drawable.ic_bd_cs);
                tvVirusScanContent.setText("智能查杀病毒，时刻安全防护");
                tvVirusScanContent.setTextColor(getActivity().getResources().getColor(R.color.color_333333));
                llVirusScanStatus.setVisibility(View.VISIBLE);
                ivVirusScanEnter.setVisibility(View.GONE);
                break;
            case 4:
                ivVirusScanIcon.setImageResource(R.drawable.ic_bd_cs);
                tvVirusScanContent.setText("智能查杀病毒，时刻安全防护");
                tvVirusScanContent.setTextColor(getActivity().getResources().getColor(R.color.color_333333));
                llVirusScanStatus.setVisibility(View.GONE);
                ivVirusScanEnter.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 刷新垃圾清理栏目
     */
    private void refreshCCleanerView() {
        if (getActivity() == null) {
            return;
        }
        // Cleaner states 1 and 2 print trashMb in red. State 3 shows the normal tip with the
        // status layout, and 4 and 5 fall through to one branch with the arrow.
        int viewState = PrefsUtil.getInt(getActivity(), "c_cleaner_view_state", 0);
        switch (viewState) {
            case 1:
                ivCCleanerIcon.setImageResource(R.drawable.ic_lj_ql_red);
                tvCCleanerContent.setText("发现" + trashMb + "MB垃圾，建议立即清理");
                tvCCleanerContent.setTextColor(getActivity().getResources().getColor(R.color.color_EA2F2F));
                llCCleanerStatus.setVisibility(View.VISIBLE);
                ivCCleanerEnter.setVisibility(View.GONE);
                break;
            case 2:
                ivCCleanerIcon.setImageResource(R.drawable.ic_lj_ql_red);
                tvCCleanerContent.setText("发现" + trashMb + "MB垃圾，建议立即清理");
                tvCCleanerContent.setTextColor(getActivity().getResources().getColor(R.color.color_EA2F2F));
                llCCleanerStatus.setVisibility(View.GONE);
                ivCCleanerEnter.setVisibility(View.VISIBLE);
                break;
            case 3:
                ivCCleanerIcon.setImageResource(R.drawable.ic_lj_ql);
                tvCCleanerContent.setText("每天戳一戳，空间会更多");
                tvCCleanerContent.setTextColor(getActivity().getResources().getColor(R.color.color_333333));
                llCCleanerStatus.setVisibility(View.VISIBLE);
                ivCCleanerEnter.setVisibility(View.GONE);
                break;
            case 4:
            case 5:
                ivCCleanerIcon.setImageResource(R.drawable.ic_lj_ql);
                tvCCleanerContent.setText("每天戳一戳，空间会更多");
                tvCCleanerContent.setTextColor(getActivity().getResources().getColor(R.color.color_333333));
                llCCleanerStatus.setVisibility(View.GONE);
                ivCCleanerEnter.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 刷新超级省电栏目
     */
    private void refreshSuperPowerView() {
        if (getActivity() == null) {
            return;
        }
        // Every super power state prints the same extension percent. The states differ only in
        // icon, text color and which of status layout or arrow shows, and 5 draws like 4.
        int viewState = PrefsUtil.getInt(getActivity(), "super_power_view_state", 0);
        switch (viewState) {
            case 1:
                ivSuperPowerIcon.setImageResource(R.drawable.ic_sd_red);
                tvSuperPowerContent.setText("电池使用时间可延长" + batterySavePercent + "%");
                tvSuperPowerContent.setTextColor(getActivity().getResources().getColor(R.color.color_EA2F2F));
                llSuperPowerStatus.setVisibility(View.VISIBLE);
                ivSuperPowerEnter.setVisibility(View.GONE);
                break;
            case 2:
                ivSuperPowerIcon.setImageResource(R.drawable.ic_sd_red);
                tvSuperPowerContent.setText("电池使用时间可延长" + batterySavePercent + "%");
                tvSuperPowerContent.setTextColor(getActivity().getResources().getColor(R.color.color_EA2F2F));
                llSuperPowerStatus.setVisibility(View.GONE);
                ivSuperPowerEnter.setVisibility(View.VISIBLE);
                break;
            case 3:
                ivSuperPowerIcon.setImageResource(R.drawable.ic_sd);
                tvSuperPowerContent.setText("电池使用时间可延长" + batterySavePercent + "%");
                tvSuperPowerContent.setTextColor(getActivity().getResources().getColor(R.color.color_333333));
                llSuperPowerStatus.setVisibility(View.VISIBLE);
                ivSuperPowerEnter.setVisibility(View.GONE);
                break;
            case 4:
                ivSuperPowerIcon.setImageResource(R.drawable.ic_sd);
                tvSuperPowerContent.setText("电池使用时间可延长" + batterySavePercent + "%");
                tvSuperPowerContent.setTextColor(getActivity().getResources().getColor(R.color.color_333333));
                llSuperPowerStatus.setVisibility(View.GONE);
                ivSuperPowerEnter.setVisibility(View.VISIBLE);
                break;
            case 5:
                ivSuperPowerIcon.setImageResource(R.drawable.ic_sd);
                tvSuperPowerContent.setText("电池使用时间可延长" + batterySavePercent + "%");
                tvSuperPowerContent.setTextColor(getActivity().getResources().getColor(R.color.color_333333));
                llSuperPowerStatus.setVisibility(View.GONE);
                ivSuperPowerEnter.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 刷新隐私风险栏目
     */
    private void refreshPrivacyRisksView() {
        // Only states 1 and 2 are handled: 1 shows the status layout and 2 the arrow. Any other
        // value leaves both views as they were.
        int viewState = PrefsUtil.getInt(getActivity(), "privacy_risks_view_state", 0);
        switch (viewState) {
            case 1:
                llPrivacyRisksStatus.setVisibility(View.VISIBLE);
                ivPrivacyRisksEnter.setVisibility(View.GONE);
                break;
            case 2:
                llPrivacyRisksStatus.setVisibility(View.GONE);
                ivPrivacyRisksEnter.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 重置手机降温完成标记
     */
    private void resetPhoneCoolingFinish() {
        // 0 marks no new result. onResume acts only on 1 and 2, so after this reset the next
        // onResume keeps the stored view state unless the key is set again.
        PrefsUtil.putInt(getActivity(), "phone_cool_finish", 0);
    }

    /**
     * 重置垃圾清理完成标记
     */
    private void resetCCleanerFinish() {
        // This is the same reset for the cleaner, called both in initData and right after onResume
        // has read the flag.
        PrefsUtil.putInt(getActivity(), "c_cleaner_finish", 0);
    }

    /**
     * 重置隐私风险完成标记
     */
    private void resetPrivacyRisksFinish() {
        // Privacy is reset in initData and again after onResume has read it, so each finish value
        // is acted on once.
        PrefsUtil.putInt(getActivity(), "privacy_risks_finish", 0);
    }

    /**
     * 重置手机加速完成标记
     */
    private void resetPhoneSpeedFinish() {
        // Speed is reset in initData and again after onResume turns its finish value into a view
        // state.
        PrefsUtil.putInt(getActivity(), "phone_speed_finish", 0);
    }

    /**
     * 重置病毒查杀完成标记
     */
    private void resetVirusScanFinish() {
        // This is called only from onResume, after the virus flag has been read; initData leaves
        // this flag alone.
        PrefsUtil.putInt(getActivity(), "virus_scan_finish", 0);
    }

    /**
     * 重置超级省电完成标记
     */
    private void resetSuperPowerFinish() {
        // This is called only from onResume, right after the super power flag is read; initData
        // leaves this flag alone.
        PrefsUtil.putInt(getActivity(), "super_power_finish", 0);
    }
}
