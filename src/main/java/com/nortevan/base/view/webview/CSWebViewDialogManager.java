/*
 * Opens web pages in two reusable full-screen dialogs: one for the support page, one for arbitrary
 * links. openCs first requires a saved login token and a loaded config, then builds the support
 * address from the config's base URL plus a query string of language, SDK version and target. Both
 * dialogs are created lazily on first use and kept until destroy clears them. Activity results are
 * forwarded to whichever dialogs exist.
 */
package com.nortevan.base.view.webview;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Patterns;
import android.widget.Toast;

import com.nortevan.base.phone.Device;
import com.nortevan.base.utils.MetaData;
import com.nortevan.bean.GoatRole;
import com.nortevan.network.storage.AccessUserStorage;
import com.nortevan.network.storage.ConfigStorage;

import java.util.HashMap;
import java.util.Map;

/**
 * 通过另外创建一个Dialog实现
 */
public class CSWebViewDialogManager {

    /**
     * Created on the first openCs call with that call's activity and dispatcher; later calls reuse
     * it, so a different activity or dispatcher passed afterwards is ignored.
     */
    private CSWebViewDialog csDialog;
    private CSWebViewDialog urlDialog;

    private static CSWebViewDialogManager INSTANCE;

    private CSWebViewDialogManager() {
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating a manager.
     */
    public static CSWebViewDialogManager getInstance() {
        if (INSTANCE == null) {
            synchronized (CSWebViewDialogManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new CSWebViewDialogManager();
                }
            }
        }
        return INSTANCE;
    }

    // 打开客服
    public void openCs(Activity activity, GoatRole goatRole, WebDispatcher dispatcher) {
        // Without a stored token the support page is not opened; the user only sees a toast.
        if (TextUtils.isEmpty(AccessUserStorage.getAuthUser(activity).getToken())) {
            Toast.makeText(activity, "请先登录!", Toast.LENGTH_LONG).show();
            return;
        }
        if (ConfigStorage.getCfg() == null) {
            Toast.makeText(activity, "Url is invalid, Please restart your game", Toast.LENGTH_LONG).show();
            return;
        }
        if (csDialog == null) {
            csDialog = new CSWebViewDialog(activity, dispatcher);
        }
        if (goatRole != null) {
            csDialog.setGoatRole(goatRole);
        }
        // With entries language=L, sdkVersion=3.2.69, target=T the URL becomes base + "?" + those
        // pairs joined by "&"; HashMap order is not fixed, so the pair order can vary.
        HashMap<String, String> param = new HashMap<>(8);
        param.put("language", Device.get(2));
        param.put("sdkVersion", "3.2.69");
        param.put("target", MetaData.getInstance(activity).getValue("GOAT_TARGET"));

        String url = ConfigStorage.getCfg().getCsUrl() + "?" + mapToString(param);
        csDialog.openUrl(url);
    }

    // 打开链接
    public void openUrl(Activity activity, String url) {
        // Strings that do not match Android's web URL pattern are dropped silently, with no dialog
        // and no message.
        if (!Patterns.WEB_URL.matcher(url).matches()) {
            return;
        }
        if (urlDialog == null) {
            urlDialog = new CSWebViewDialog(activity, null);
        }
        urlDialog.openUrl(url);
    }

    /**
     * Both dialogs receive every result; each is left to decide whether the request code is its
     * own.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (csDialog != null) {
            csDialog.onActivityResult(requestCode, resultCode, data);
        }
        if (urlDialog != null) {
            urlDialog.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Only drops the references; the next open call builds a new dialog.
     */
    public void destroy() {
        csDialog = null;
        urlDialog = null;
    }

    /**
     * Each pair is written with a leading "&" and substring(1) removes the first one, e.g.
     * {a=1,b=2} gives "&a=1&b=2" then "a=1&b=2"; the map must be non-empty, since substring(1) on
     * an empty builder throws.
     */
    private String mapToString(HashMap<String, String> map) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : map.entrySet()) {
            sb.append("&");
            sb.append(e.getKey());
            sb.append("=");
            sb.append(e.getValue());
        }
        return sb.substring(1);
    }

}
