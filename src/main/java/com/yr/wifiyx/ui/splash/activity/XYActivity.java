/*
 * Shows the privacy policy on a page with a blue title bar when started with the extra xy set to
 * 2. initView looks up the views and initData then fills the text view, so the lookups must come
 * first or contentView is still null.
 */
package com.yr.wifiyx.ui.splash.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.speed.clear.app.R;
import com.yr.wifiyx.base.BaseActivity;
import com.yr.wifiyx.widget.titlebar.CommonTitleBar;

/**
 * Shows an agreement text. The extra "xy" picks it: 2 is the privacy policy.
 */
public class XYActivity extends BaseActivity {

    /**
     * Fixed text shown only when xy is 2; nothing else on the page reads it.
     */
    private static final String PRIVACY_POLICY = "本应用（手机工具箱）尊重并保护您的隐私。\n\n"
            + "1. 我们收集的信息：为显示网络状态、测速和清理结果，本应用读取网络连接类型、已安装应用列表等设备信息。这些信息只在您的手机上使用。\n\n"
            + "2. 信息的使用：上述信息仅用于在本应用内显示检测、加速和清理结果，不会出售给任何第三方。\n\n"
            + "3. 广告：本应用会展示广告，广告服务商可能按其隐私政策收集设备标识等信息。\n\n"
            + "4. 您的权利：您可以随时卸载本应用，卸载后本应用在手机上保存的数据随之删除。\n\n"
            + "5. 联系我们：如对本政策有疑问，请通过应用商店页面的联系方式与我们联系。";

    private CommonTitleBar titleBar;
    private TextView contentView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupPage();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_xy;
    }

    @Override
    public void initView() {
        titleBar = findViewById(R.id.title_bar);
        titleBar.setBackgroundResource(R.drawable.title_background_blue);
        contentView = findViewById(R.id.tv_xy_content);
    }

    @Override
    public void initData() {
        // A missing extra reads as 0. Any value other than 2 leaves the text view with whatever
        // text the layout gives it.
        if (getIntent().getIntExtra("xy", 0) == 2) {
            contentView.setText(PRIVACY_POLICY);
        }
    }
}
