/*
 * Writes to the log under tag MTA what the real MTA SDK would send to its server; nothing is sent
 * here.
 */
package com.tencent.stat;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.util.Properties;

/**
 * Stand-in for the MTA statistics SDK (no server here): it writes what it would send to the log
 * under tag MTA.
 */
public class StatService {

    private static String appKey;
    private static long pageStart;

    public static void startStatService(Context ctx, String appKey, String version) throws MtaSDkException {
        if (appKey == null || appKey.isEmpty()) {
            throw new MtaSDkException("no app key");
        }
        StatService.appKey = appKey;
        Log.i("MTA", "start " + appKey + " channel " + StatConfig.installChannel + " sdk " + version);
    }

    public static void onResume(Context ctx) {
        pageStart = SystemClock.elapsedRealtime();
        Log.i("MTA", "page start " + ctx.getClass().getName());
    }

    public static void onPause(Context ctx) {
        Log.i("MTA", "page end " + ctx.getClass().getName() + " " + (SystemClock.elapsedRealtime() - pageStart) + " ms");
    }

    public static void trackCustomEvent(Context ctx, String event) {
        Log.i("MTA", "event " + appKey + " " + event);
    }

    public static void trackCustomKVEvent(Context ctx, String event, Properties properties) {
        Log.i("MTA", "event " + appKey + " " + event + " " + properties);
    }
}
