/*
 * Builds a horizontal bar from a layout and takes its title text from the hosting activity. On
 * back it calls the listener first and then finishes that activity.
 */
package com.yr.wifiyx.widget.titlebar;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.speed.clear.app.R;

import app.common.core.nav.helper.ActivityHelper;

/**
 * A title bar with a back arrow and the activity's title. Back tells the listener, then finishes
 * the activity.
 */
public class CommonTitleBar extends LinearLayout {

    public interface BackListener {
        void onBackClick(View view);
    }

    private BackListener backListener;

    public CommonTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // Inflates straight into this bar, so the title and back views become its children.
        LayoutInflater.from(context).inflate(R.layout.layout_common_title_bar, this, true);
        // When no activity is found, the title keeps the layout's text and back only calls the
        // listener.
        final Activity activity = ActivityHelper.findActivity(context);
        if (activity != null) {
            ((TextView) findViewById(R.id.tv_title)).setText(activity.getTitle());
        }
        findViewById(R.id.iv_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before finish, so it still sees a live activity. With no
                // listener set, back just finishes.
                if (backListener != null) {
                    backListener.onBackClick(v);
                }
                if (activity != null) {
                    activity.finish();
                }
            }
        });
    }

    /**
     * Replaces any earlier listener; passing null stops the callback.
     */
    public void setBackListener(BackListener backListener) {
        this.backListener = backListener;
    }
}
