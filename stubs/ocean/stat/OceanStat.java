package ocean.stat;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

/**
 * Plain stand-in for the Ocean Engine statistics SDK: a resume starts the session, a pause ends it
 * and writes the session's length to the log under tag OceanStat.
 */
public class OceanStat {

    private static long sessionStart;

    public static void onResume(Context ctx) {
        sessionStart = SystemClock.elapsedRealtime();
        Log.i("OceanStat", "session start");
    }

    public static void onPause(Context ctx) {
        Log.i("OceanStat", "session end " + (SystemClock.elapsedRealtime() - sessionStart) + " ms");
    }
}
