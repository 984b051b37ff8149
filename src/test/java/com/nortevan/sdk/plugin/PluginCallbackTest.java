/*
 * Checks that each plugin row, once it alone has its meta-data keys filled, records its event
 * through the backend's log upload. switchOn rewrites every key of every row before each round.
 * lastMediaEvent scans the uploaded logs from newest to oldest for the latest media_sdk_log entry
 * and returns its event name.
 */
package com.nortevan.sdk.plugin;

import com.google.gson.JsonObject;
import com.jalnonex.proxy.Manager;
import com.nortevan.base.utils.MetaData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.Host;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PluginCallbackTest {

    /**
     * Each row holds the event name the test expects, followed by the meta-data keys that switch
     * that plugin on.
     */
    private static final String[][] PLUGINS = {
            {"toutiao_create_role", "TT_APP_ID", "TT_CHANNEL"},
            {"gdt_create_role", "GDT_CHANNEL_ID", "GDT_SECRET_KEY", "GDT_SET_ID"},
            {"baidu_create_role", "BAIDU_ACTION_SET_ID", "BAIDU_SECRET_KEY"},
            {"kuaishou_create_role", "KS_APP_ID", "KS_APP_NAME", "KS_APP_CHANNEL"},
            {"gism_create_role", "GISM_APP_ID", "GISM_APP_NAME", "GISM_APP_CHANNEL"},
            {"tracking_login", "TRACKING_APP_KEY"}};

    /** Switches on only this plugin, through its meta-data. */
    private static void switchOn(Host host, String[] plugin) {
        for (String[] other : PLUGINS) {
            for (int i = 1; i < other.length; i++) {
                // The row is matched by identity. The chosen row's keys get "v1", "v2" and so on
                // by index, and every other key is set to "", so no plugin from an earlier round
                // stays filled.
                MetaData.getInstance(host.app).setValue(other[i], other == plugin ? "v" + i : "");
            }
        }
    }

    private static String lastMediaEvent(Host host) {
        List<JsonObject> logs = host.backend.logs();
        // Walking backwards makes the first match the newest entry; the method returns null when
        // no entry matches.
        for (int i = logs.size() - 1; i >= 0; i--) {
            if (logs.get(i).get("key").getAsString().equals("media_sdk_log")) {
                return logs.get(i).getAsJsonObject("value").get("event_name").getAsString();
            }
        }
        return null;
    }

    @Test
    public void eachPluginSwitchedOnRecordsItsEventsThroughTheLogUpload() {
        Host host = new Host().start().loginAsVisitor();
        host.run(() -> Manager.updateExtraData("1", "r-7", "0", "Hero", "12", "s-3", "Server 3", "0", "1", "0", "0", "", "clan"));
        for (String[] plugin : PLUGINS) {
            switchOn(host, plugin);
            // The tracking row fires on login; every other row fires on a create_role report,
            // using the role data set above.
            host.run(plugin[0].equals("tracking_login") ? Manager::login : () -> Manager.report("create_role"));
            assertEquals(plugin[0], lastMediaEvent(host));
        }
    }
}
