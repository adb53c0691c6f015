/*
 * Reads a JSON object from the app's assets.
 */
package org.cocos2dx.javascript.sdk;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

    /**
     * 读取assets中的json配置, 读取或解析失败时返回空对象
     */
    public static JSONObject loadJson(Context ctx, String fileName) {
        // try-with-resources closes the asset stream on every path, parse failures included.
        try (InputStream in = ctx.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int length;
            // Copies 1024 bytes at a time until read returns -1, so a 2500-byte file takes three
            // reads.
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
            // The whole file must be one JSON object; a top-level array throws JSONException.
            return new JSONObject(out.toString("UTF-8"));
        } catch (IOException | JSONException e) {
            Log.e("SDK", "读取配置失败 " + fileName + ": " + e);
            // An empty object rather than null, so callers can use opt lookups; a missing file
            // gives length 0.
            return new JSONObject();
        }
    }
}
