/*
 * Checks TabType.getEnum: "home" gives the home tab, "news" gives TAB_MINE_TYPE, and "mine" or
 * null fall back to the home tab.
 */
package com.yr.wifiyx.widget.tab;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TabTypeTest {

    @Test
    public void getEnumMatchesKeyAndFallsBackToHome() {
        assertEquals(TabType.TAB_HOME_TYPE, TabType.getEnum("home"));
        assertEquals(TabType.TAB_MINE_TYPE, TabType.getEnum("news"));
        assertEquals(TabType.TAB_HOME_TYPE, TabType.getEnum("mine"));
        assertEquals(TabType.TAB_HOME_TYPE, TabType.getEnum(null));
    }
}
