/*
 * Wraps StatService and StatConfig for event statistics. init stores the Application, turns off
 * debug logging and starts the service under a fixed channel name. Afterwards, count and key-value
 * events go to StatService through the stored application context. start, track and trackWithData
 * read that stored app, so init must run before them.
 */
package org.cocos2dx.javascript.sdk;

import android.app.Application;
import android.content.Context;

import com.tencent.stat.MtaSDkException;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatService;

import java.util.Iterator;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class MTASDK {

    private static Application app = null;
    private static String appKey = "YOUR_MTA_APP_KEY";

    /**
     * 监听获取app实例
     * @param app
     */
    public static void init(Application app) {
        MTASDK.app = app;
        StatConfig.setDebugEnable(false);
        start("应用宝");
    }

    /**
     * 取消时
     */
    public static void onPause(Context ctx) {
        StatService.onPause(ctx);
    }

    /**
     * 继续时
     */
    public static void onResume(Context ctx) {
        StatService.onResume(ctx);
    }

    /**
     * 初始化SDK
     */
    public static void start(String channel) {
        StatConfig.setInstallChannel(app.getApplicationContext(), channel);
        try {
            // A failure to start is only printed, so init still returns normally.
            StatService.startStatService(app.getApplicationContext(), appKey, "3.4.2");
        } catch (MtaSDkException e) {
            e.printStackTrace();
        }
    }

    public static void track(String event) {
        //统计MTA一个计数事件
        StatService.trackCustomEvent(app.getApplicationContext(), event);
    }

    /**
     * Copies each top-level key of params into Properties. On malformed JSON the keys read so far
     * are kept and the event is still sent.
     */
    public static void trackWithData(String event, String params) {
          //统计KV格式事件
          Properties p = new Properties();
          try {
              JSONObject json = new JSONObject(params);
              Iterator<String> keys = json.keys();
              while (keys.hasNext()) {
                  String k = keys.next();
                  Object v = json.get(k);
                  // Values keep their JSON types; a nested object or array is stored as the
                  // JSONObject or JSONArray instance itself.
                  p.put(k, v);
              }
          } catch (JSONException e) {
              e.printStackTrace();
          }
          StatService.trackCustomKVEvent(app.getApplicationContext(), event, p);
    }

}
