package ad.gdt;

import android.app.Activity;
import android.util.Log;

/**
 * Plain stand-in for the 广点通 ad network's SDK (ad services are not rebuilt): an ad keeps its ids
 * and, when shown, plays nothing and reports at once that the reward was earned and the ad closed.
 */
public class GDTAd {

    public interface Listener {
        void onReward();

        void onClose();
    }

    private final String appId;
    private final String posId;

    public GDTAd(String appId, String posId) {
        this.appId = appId;
        this.posId = posId;
    }

    public void show(Activity activity, Listener listener) {
        Log.i("GDTAd", "rewarded video " + appId + "/" + posId);
        listener.onReward();
        listener.onClose();
    }
}
