package stubs.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

/**
 * Stand-in for the JPush (极光推送) push service, an outside service this build does not carry.
 * Registering gives this install a registration ID, made once and kept; no pushes ever arrive.
 */
public class PushClient {

    private static final String PREFS = "push_stand_in";

    public static void register(Context context, String appKey, boolean debug) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String rid = sp.getString("rid", "");
        if (rid.isEmpty()) {
            rid = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("rid", rid).apply();
        }
        if (debug) {
            Log.d("PushClient", appKey + " registered: " + rid);
        }
    }

    /**
     * The registration ID of this install, "" before the first registration.
     */
    public static String getRegistrationId(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("rid", "");
    }
}
