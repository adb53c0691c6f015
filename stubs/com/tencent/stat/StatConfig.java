package com.tencent.stat;

import android.content.Context;

/**
 * Stand-in for the MTA SDK's settings: the install channel and the debug switch.
 */
public class StatConfig {

    static String installChannel;
    static boolean debug;

    public static void setDebugEnable(boolean debug) {
        StatConfig.debug = debug;
    }

    public static void setInstallChannel(Context ctx, String channel) {
        installChannel = channel;
    }
}
