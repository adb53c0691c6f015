/*
 * Sets up one ThinkingAnalyticsSDK instance and forwards game events and user properties to it.
 * init creates the instance and reads game, version and model from SDKManager.cfgData. It then
 * registers fixed dynamic super properties, sets user properties, enables auto tracking and sends
 * app_start. Every other method returns at once until init has run. Both track methods also pass
 * events to MTASDK, so MTASDK.init must have run before them.
 */
package org.cocos2dx.javascript.sdk;

import android.content.Context;
import android.util.Log;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import com.b.a.a.g;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TDSDK {

    private static ThinkingAnalyticsSDK _tdInstance;
    private static String appid = "YOUR_TA_APP_ID";
    private static String serviceUrl = "https://receiver.ta.thinkingdata.cn";

    private static boolean isLog = false;

    /**
     * 初始化统计模块
     */
    public static void init(Context ctx) {

        // A second call does nothing, so later changes to cfgData never reach the user properties.
        if (_tdInstance != null) {
            return;
        }

        _tdInstance = ThinkingAnalyticsSDK.sharedInstance(ctx, appid, serviceUrl);

        String imei = g.a(ctx);
        String gameName = "";
        String version = "";
        String model = "";
        // 任一项读取失败时, 后面的项不再读取
        try {
            // cfgData must be non-null; a null config throws NullPointerException, which this
            // catch does not handle.
            gameName = SDKManager.cfgData.getString("game");
            version = SDKManager.cfgData.getString("version");
            model = SDKManager.cfgData.getString("model");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // updateDynamicCommonProperty replaces this tracker as a whole, so these starting values
        // last only until its first call.
        _tdInstance.setDynamicSuperPropertiesTracker(new ThinkingAnalyticsSDK.DynamicSuperPropertiesTracker() {
            @Override
            public JSONObject getDynamicSuperProperties() {
                JSONObject dynamicSuperProperties = new JSONObject();
                try {
                    dynamicSuperProperties.put("level",1);
                    dynamicSuperProperties.put("rank","青铜");
                    dynamicSuperProperties.put("energy",0);
                    dynamicSuperProperties.put("item0",0);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return dynamicSuperProperties;
            }
        });

        // 统计用户的信息
        try {
            JSONObject props = new JSONObject();
            props.put("channel", "安卓");
            props.put("game", gameName);
            props.put("version", version);
            props.put("model", model);
            // group is left out when the lookup returns null, while empty config strings are still
            // sent.
            if (imei != null) {
                props.put("group", imei);
            }
            _tdInstance.user_set(props);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 自动采集事件
        List<ThinkingAnalyticsSDK.AutoTrackEventType> eventTypeList = new ArrayList<>();
        eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_INSTALL);
        eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_START);
        eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_END);
        eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_VIEW_SCREEN);
        eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_CLICK);
        eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_CRASH);
        _tdInstance.enableAutoTrack(eventTypeList);

        // app_start
        track("app_start");

        if (isLog) {
            Log.i("TDSDK", "init success");
        }
    }

    /**
     * Controls the Log.i calls in init, track(event) and the user methods; track(event, params)
     * logs regardless.
     */
    public static void setDebugEnable(boolean debug) {
        isLog = debug;
    }

    /**
     * 设置用户的id
     *
     * @param unionid
     */
    public static void setUserId(String unionid) {
        if (_tdInstance == null) {
            return;
        }
        _tdInstance.identify(unionid);
    }

    /**
     * 统计事件
     */
    public static void track(String event) {
        if (_tdInstance == null) {
            return;
        }
        _tdInstance.track(event);

        // 统计事件
        MTASDK.track(event);

        if (isLog) {
            Log.i("TDSDK", "(事件)" + event);
        }
    }

    public static void track(String event, String params) {
        if (_tdInstance == null) {
            return;
        }
        Log.i("TDSDK", "(事件)" + event + "    (数据)" + params);

        // MTA gets the event before the JSON is parsed here, so malformed params still reach MTA
        // with any keys read, while the ThinkingAnalyticsSDK track is skipped.
        MTASDK.trackWithData(event, params);

        try {
            JSONObject obj = new JSONObject(params);
            _tdInstance.track(event, obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置用户可以修改的数据
     */
    public static void trackUser(String event, String params) {
        if (_tdInstance == null) {
            return;
        }
        if (isLog) {
            Log.i("TDSDK", "(事件)" + event + "    (数据)" + params);
        }
        try {
            JSONObject obj = new JSONObject(params);
            // The event name is used only in the log line; user_set overwrites existing values for
            // the same keys.
            _tdInstance.user_set(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 用户只需要设置一次的数据
     */
    public static void trackUserOnce(String event, String params) {
        if (_tdInstance == null) {
            return;
        }
        if (isLog) {
            Log.i("TDSDK", "(事件)" + event + "    (数据)" + params);
        }
        try {
            JSONObject json = new JSONObject(params);
            // user_setOnce keeps the first value stored for each key, unlike user_set in
            // trackUser.
            _tdInstance.user_setOnce(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void updateDynamicCommonProperty(String json) {
        if (_tdInstance == null) {
            return;
        }
        // Replaces any earlier tracker; the string is parsed on each request for properties, and
        // malformed JSON makes every request return null.
        _tdInstance.setDynamicSuperPropertiesTracker(new ThinkingAnalyticsSDK.DynamicSuperPropertiesTracker() {
            @Override
            public JSONObject getDynamicSuperProperties() {
                JSONObject dynamicSuperProperties = null;
                try {
                    dynamicSuperProperties = new JSONObject(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return dynamicSuperProperties;
            }
        });
    }

}
