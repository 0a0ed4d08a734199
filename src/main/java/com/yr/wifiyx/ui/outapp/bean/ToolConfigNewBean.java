package com.yr.wifiyx.ui.outapp.bean;

/**
 * The tool settings (assets/tool_config.json). Times are in seconds.
 */
public class ToolConfigNewBean {

    public Tool TOOL_ONE_KEY_ACCELERATION;
    public Tool TOOL_MOBILE_ACCELERATION;
    public Tool TOOL_SUPER_POWER_SAVING;
    public Tool TOOL_MOBILE_PHONE_COOLING;
    public Tool TOOL_GARBAGE_CLEAN_TIME;

    public static class Tool {
        /**
         * How long a finished run counts, in seconds.
         */
        public int time;
        /**
         * The range of the number a tool shows.
         */
        public int min;
        public int max;
        /**
         * Power saving: the battery percentage range, and the gained use time range in seconds.
         */
        public int electricityMin;
        public int electricityMax;
        public int useTimeMin;
        public int useTimeMax;
    }
}
