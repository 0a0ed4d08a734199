/*
 * Builds an about screen that shows the app version, a privacy link, and either a version tip or
 * an update entry depending on a stored preference flag. Taps on the update and privacy views both
 * come back to onClick, which tells them apart by view id and reports the action before acting.
 * initPresenter hands this view and the model to the presenter, and onCreate calls setupPage after
 * the superclass has run.
 */
package com.yr.wifiyx.ui.home.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import core.shared.app.ui.home.contract.AboutContract;
import core.shared.app.ui.home.model.AboutModel;
import core.shared.app.ui.home.presenter.AboutPresenter;
import app.common.core.util.ClickListenerWrapper;
import app.common.core.util.PrefsUtil;
import core.shared.app.util.AppInfoUtil;
import app.common.core.log.page.PageLogHelper;
import app.common.core.service.report.ActionReporter;
import core.shared.app.service.update.UpdateHelper;

import com.speed.clear.app.R;
import com.yr.wifiyx.base.BaseActivity;
import com.yr.wifiyx.ui.splash.activity.XYActivity;
import com.yr.wifiyx.widget.logreport.LogInnerType;
import com.yr.wifiyx.widget.titlebar.CommonTitleBar;

public class AboutActivity extends BaseActivity<AboutPresenter, AboutModel> implements AboutContract.View, View.OnClickListener {

    private CommonTitleBar titleBar;
    private TextView versionView;
    private TextView privacyView;
    private TextView updateView;
    private TextView versionTipView;
    private TextView companyNameView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    public void initData() {
        // Relies on companyNameView having been found in initView; if this ran first the field
        // would still be null.
        companyNameView.setText("Example Co.");
    }

    @Override
    public void initPresenter() {
        presenter.attach(this, model);
    }

    @Override
    public void initView() {
        titleBar = findViewById(R.id.title_bar);
        titleBar.setBackgroundResource(R.drawable.title_background_blue);
        // A back tap is recorded twice, once in the page log with the view's context and once
        // through the action reporter.
        titleBar.setBackListener(new CommonTitleBar.BackListener() {
            @Override
            public void onBackClick(View view) {
                Context context = view.getContext();
                PageLogHelper.logEvent(context, LogInnerType.BTN_BACK);
                ActionReporter.report(LogInnerType.BTN_BACK);
            }
        });
        companyNameView = findViewById(R.id.tv_name_company);
        versionTipView = findViewById(R.id.tv_version_tip);
        updateView = findViewById(R.id.tv_update);
        // Both clickable views are wrapped around this activity as the listener, so onClick must
        // check the id to know which was tapped.
        updateView.setOnClickListener(new ClickListenerWrapper(this));
        versionView = findViewById(R.id.tv_version);
        // The label is a fixed prefix followed by the version name, so a version name of 1.2.0
        // shows as the prefix plus V1.2.0.
        versionView.setText("\u7248\u672c\u53f7\uff1aV" + AppInfoUtil.getVersionName(this));
        privacyView = findViewById(R.id.tv_ys);
        privacyView.setOnClickListener(new ClickListenerWrapper(this));

        // The update entry is shown only when an update has been flagged
        boolean updateState = PrefsUtil.getBoolean(this, "app_update", false);
        // The preference defaults to false, so with no stored value the tip is shown and the
        // update entry is hidden.
        if (updateState) {
            versionTipView.setVisibility(View.GONE);
            updateView.setVisibility(View.VISIBLE);
        } else {
            versionTipView.setVisibility(View.VISIBLE);
            updateView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks from any other view id fall through both branches and do nothing.
        if (v.getId() == R.id.tv_update) {
            ActionReporter.report(LogInnerType.BTN_REFRESH);
            UpdateHelper.checkUpdate(this, true);
        } else if (v.getId() == R.id.tv_ys) {
            PageLogHelper.logEvent(v.getContext(), LogInnerType.BTN_PRIVATE);
            ActionReporter.report(LogInnerType.BTN_PRIVATE);
            Bundle bundle = new Bundle();
            // The value 2 under key xy is the only extra that XYActivity receives from this
            // screen.
            bundle.putInt("xy", 2);
            startActivity(XYActivity.class, bundle);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupPage();
    }
}
