// Stand-in for the two ad networks, Facebook Audience Network and AdMob, which no registry here serves.
// They never fill: each request fails with NO_FILL, told to its listener, so no ad is ever shown.
package ads;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

public class AdNetwork {
    public static final String NO_FILL = "No fill";

    public interface Listener {
        void onAdLoaded(String key);

        void onAdFailed(String key, String error);

        void onAdClosed(String key);
    }

    /**
     * Asks for the ad of this key: a banner or native ad for the container, an interstitial without one.
     */
    public static void load(Context context, String key, ViewGroup container, Listener listener) {
        listener.onAdFailed(key, NO_FILL);
    }

    /**
     * Shows the interstitial loaded for this key; none ever loads here.
     */
    public static void show(String key) {
        Log.d("AdNetwork", "No interstitial loaded for " + key);
    }
}
