package cn.thinkingdata.android;

import android.content.Context;
import android.util.Log;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the ThinkingData analytics SDK (no server here): it keeps the user's profile and
 * writes each event or profile change to the log under tag ThinkingData, as it would send it.
 */
public class ThinkingAnalyticsSDK {

    public enum AutoTrackEventType { APP_INSTALL, APP_START, APP_END, APP_VIEW_SCREEN, APP_CLICK, APP_CRASH }

    public interface DynamicSuperPropertiesTracker {
        JSONObject getDynamicSuperProperties();
    }

    private final String appId;
    private final JSONObject profile = new JSONObject();
    private DynamicSuperPropertiesTracker tracker;
    private String accountId;

    private ThinkingAnalyticsSDK(String appId) {
        this.appId = appId;
    }

    public static ThinkingAnalyticsSDK sharedInstance(Context ctx, String appId, String serverUrl) {
        Log.i("ThinkingData", "init " + appId + " " + serverUrl);
        return new ThinkingAnalyticsSDK(appId);
    }

    public void setDynamicSuperPropertiesTracker(DynamicSuperPropertiesTracker tracker) {
        this.tracker = tracker;
    }

    public void enableAutoTrack(List<AutoTrackEventType> types) {
        Log.i("ThinkingData", "auto track " + types);
    }

    public void identify(String id) {
        accountId = id;
    }

    public void track(String event) {
        track(event, null);
    }

    /** The tracker is asked on every event; the event's own properties are put over its. */
    public void track(String event, JSONObject properties) {
        JSONObject data = new JSONObject();
        try {
            JSONObject props = new JSONObject();
            put(props, tracker == null ? null : tracker.getDynamicSuperProperties(), true);
            put(props, properties, true);
            data.put("#app_id", appId).put("#event_name", event).put("#account_id", accountId).put("properties", props);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("ThinkingData", "track " + data);
    }

    /** Overwrites the profile's values of the same names. */
    public void user_set(JSONObject properties) {
        put(profile, properties, true);
        Log.i("ThinkingData", "user_set " + properties + " profile " + profile);
    }

    /** Keeps the values that the profile already has. */
    public void user_setOnce(JSONObject properties) {
        put(profile, properties, false);
        Log.i("ThinkingData", "user_setOnce " + properties + " profile " + profile);
    }

    private static void put(JSONObject to, JSONObject from, boolean overwrite) {
        if (from == null) {
            return;
        }
        for (Iterator<String> keys = from.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (overwrite || !to.has(key)) {
                try {
                    to.put(key, from.get(key));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
