/*
 * Shows the TT network's rewarded video: init keeps the activity and registers the app id, and
 * showRewardAd, which needs init first, grants the reward via SDKManager.sendAward once the reward
 * is verified.
 */
package org.cocos2dx.javascript.sdk;

import android.app.Activity;
import android.content.Context;

import ad.tt.TTAd;

/**
 * 穿山甲激励视频
 */
public class TTSDK {

    private static Activity activity;
    private static String appId = "YOUR_TT_APP_ID";
    private static String slotId = "YOUR_TT_REWARD_SLOT_ID";

    public static void init(Context ctx) {
        // The context must be an Activity, else this cast throws ClassCastException.
        activity = (Activity) ctx;
        TTAd.init(ctx, appId);
    }

    public static void showRewardAd() {
        TTAd.showRewardVideo(activity, slotId, new TTAd.RewardListener() {
            @Override
            public void onRewardVerify() {
                SDKManager.sendAward();
            }

            @Override
            public void onAdClose() {
            }
        });
    }
}
