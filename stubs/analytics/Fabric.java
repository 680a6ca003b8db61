// Stand-in for Fabric analytics, which no registry here serves: each event goes to the log.
package analytics;

import android.util.Log;

public class Fabric {
    public static void logEvent(String event, boolean value) {
        Log.i("Fabric", event + ": " + value);
    }
}
