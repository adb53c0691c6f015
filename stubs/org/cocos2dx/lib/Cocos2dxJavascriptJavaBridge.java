package org.cocos2dx.lib;

import android.util.Log;

/**
 * Stand-in for the engine's JavaScript bridge: there is no script engine here, so the script that
 * would be evaluated is written to the log under tag JS.
 */
public class Cocos2dxJavascriptJavaBridge {

    public static int evalString(String script) {
        Log.i("JS", script);
        return 0;
    }
}
