/*
 * Shows a GDT rewarded video: init keeps the activity and builds the ad with its app and placement
 * ids, and showRewardAd, which needs init first, grants the reward through SDKManager.sendAward.
 */
package org.cocos2dx.javascript.sdk;

import android.app.Activity;
import android.content.Context;

import ad.gdt.GDTAd;

/**
 * 广点通激励视频
 */
public class GDTSDK {

    private static Activity activity;
    private static GDTAd rewardAd;

    public static void init(Context ctx) {
        // The context must be an Activity, else this cast throws ClassCastException.
        activity = (Activity) ctx;
        rewardAd = new GDTAd("YOUR_GDT_APP_ID", "YOUR_GDT_REWARD_POS_ID");
    }

    public static void showRewardAd() {
        rewardAd.show(activity, new GDTAd.Listener() {
            @Override
            public void onReward() {
                SDKManager.sendAward();
            }

            @Override
            public void onClose() {
            }
        });
    }
}
