package com.yr.wifiyx.ui.main;

import android.app.Activity;
import android.os.Bundle;

import com.speed.clear.app.R;

import app.home.fragment.HomeFragment;
import core.shared.app.service.update.UpdateHelper;

/**
 * The launcher: shows the home page and checks for an update without telling the user.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(R.id.fl_main, new HomeFragment()).commit();
        }
        UpdateHelper.checkUpdate(this, false);
    }
}
