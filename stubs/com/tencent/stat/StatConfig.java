package com.tencent.stat;

import android.content.Context;

/**
 * Stand-in for the MTA SDK's settings: the install channel that a start reports.
 */
public class StatConfig {

    static String installChannel;

    /** The stand-in writes to the log either way. */
    public static void setDebugEnable(boolean debug) {
    }

    public static void setInstallChannel(Context ctx, String channel) {
        installChannel = channel;
    }
}
