package ad.tt;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * Plain stand-in for the 穿山甲 ad network's SDK (ad services are not rebuilt): it keeps its ids and,
 * asked to show a rewarded video, plays nothing and reports at once that the reward was earned
 * and the ad closed.
 */
public class TTAd {

    public interface RewardListener {
        void onRewardVerify();

        void onAdClose();
    }

    private static String appId;

    public static void init(Context ctx, String appId) {
        TTAd.appId = appId;
    }

    public static void showRewardVideo(Activity activity, String slotId, RewardListener listener) {
        Log.i("TTAd", "rewarded video " + appId + "/" + slotId);
        listener.onRewardVerify();
        listener.onAdClose();
    }
}
