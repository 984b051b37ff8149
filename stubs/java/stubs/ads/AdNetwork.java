package stubs.ads;

import android.app.Activity;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the TopOn and Pangle (穿山甲) ad SDKs, outside ad services this build does not
 * carry. An ad is loaded for a placement id and can then be shown once; nothing is drawn.
 */
public class AdNetwork {

    private static final String TAG = "AdNetwork";

    private final String appId;
    private final boolean debug;
    private final Set<String> loaded = new HashSet<>();

    public AdNetwork(String appId, boolean debug) {
        this.appId = appId;
        this.debug = debug;
    }

    public void load(String placementId) {
        loaded.add(placementId);
        if (debug) {
            Log.d(TAG, appId + " loaded " + placementId);
        }
    }

    /**
     * False when no ad was loaded for the placement.
     */
    public boolean show(Activity activity, String placementId) {
        if (!loaded.remove(placementId)) {
            return false;
        }
        if (debug) {
            Log.d(TAG, appId + " shown " + placementId + " on " + activity.getLocalClassName());
        }
        return true;
    }
}
