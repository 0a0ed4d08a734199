/*
 * Pairs each tab's string key with its drawable selector resource, and turns a key string back
 * into its constant by scanning all constants in declaration order.
 */
package com.yr.wifiyx.widget.tab;

import com.speed.clear.app.R;

public enum TabType {

    TAB_HOME_TYPE("home", R.drawable.tab_home_selector),
    TAB_MINE_TYPE("news", R.drawable.tab_news_selector);

    public String type;
    public int    resId;

    TabType(String type, int resId) {
        this.type = type;
        this.resId = resId;
    }

    // Unknown types fall back to the home tab.
    public static TabType getEnum(String type) {
        for (TabType value : values()) {
            // A null argument matches no constant here, so it also ends at the home fallback.
            if (value.type.equals(type)) {
                return value;
            }

        }
        return TAB_HOME_TYPE;
    }
}
