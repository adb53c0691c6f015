package com.b.a.a;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Stand-in for the device-id helper of an obfuscated library: the device's IMEI, or null when it
 * can't be read.
 */
public class g {

    public static String a(Context ctx) {
        try {
            TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            return tm.getDeviceId();
        } catch (Exception e) {
            return null;
        }
    }
}
