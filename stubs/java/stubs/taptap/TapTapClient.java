package stubs.taptap;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/**
 * Stand-in for the TapTap sign-in service, an outside sign-in this build does not carry. The
 * TapTap account on this install is an id made once and kept; signing in hands back a token for
 * that account under the game's client id (answered on the main looper), which the caller
 * exchanges with its own backend.
 */
public class TapTapClient {

    private static String clientId;
    private static String token;

    public interface LoginListener {
        void onToken(String token);

        void onFailure(int code, String msg);
    }

    public static void init(String id) {
        clientId = id;
    }

    public static void login(Activity activity, final LoginListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        if (clientId == null) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onFailure(-1, "TapTap未初始化");
                }
            });
            return;
        }
        if (token == null) {
            SharedPreferences sp = activity.getSharedPreferences("taptap_stand_in", Context.MODE_PRIVATE);
            String account = sp.getString("account", null);
            if (account == null) {
                account = UUID.randomUUID().toString();
                sp.edit().putString("account", account).apply();
            }
            token = clientId + "." + account;
        }
        final String signedIn = token;
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onToken(signedIn);
            }
        });
    }

    public static void logout() {
        token = null;
    }
}
