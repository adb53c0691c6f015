/*
 * Passes activity resume and pause on to OceanStat, which times a session between them.
 */
package org.cocos2dx.javascript.sdk;

import android.content.Context;

import ocean.stat.OceanStat;

/**
 * 巨量引擎统计
 */
public class OceaSDK {

    public static void onResume(Context ctx) {
        OceanStat.onResume(ctx);
    }

    public static void onPause(Context ctx) {
        OceanStat.onPause(ctx);
    }
}
