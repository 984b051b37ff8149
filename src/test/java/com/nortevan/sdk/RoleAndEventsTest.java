/*
 * One test turns on a media plugin and heartbeat logs through metadata, then sends a role update
 * and reports. It checks the role record, the float icon, the logs that are kept or dropped, the
 * heartbeats, and that a second initActivity sends no second install log. count filters the
 * backend's logs by key and, optionally, by event name.
 */
package com.nortevan.sdk;

import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.jalnonex.proxy.Manager;
import com.nortevan.base.utils.MetaData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.Host;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RoleAndEventsTest {

    /** Logs under this key, and with this event_name in their value unless it is null. */
    private static long count(List<JsonObject> logs, String key, String eventName) {
        // Comparing a JsonPrimitive with the value's event_name makes a missing field a non-match
        // instead of throwing. When eventName is given, value must be a JSON object.
        return logs.stream().filter(log -> log.get("key").getAsString().equals(key) && (eventName == null
                || new JsonPrimitive(eventName).equals(log.getAsJsonObject("value").get("event_name")))).count();
    }

    @Test
    public void roleReportsReachTheBackendAndThePluginOtherKeysAndHeartbeatsGoToTheLogs() {
        Host host = new Host();
        MetaData.getInstance(host.app).setValue("TT_APP_ID", "tt-1");
        MetaData.getInstance(host.app).setValue("TT_CHANNEL", "test");
        MetaData.getInstance(host.app).setValue("HB_LOGS_ENABLE", "true");
        // This report comes before start, and the later count of 0 shows it was not sent.
        Manager.report("before_init");
        host.start().loginAsVisitor();
        // The role id r1, role name Hero and server s1 are the values the role record is checked
        // for below.
        host.run(() -> Manager.updateExtraData("1", "r1", "0", "Hero", "5", "s1", "Server One", "nil", "2", "nil", "0", "x", "clan"));
        host.run(() -> Manager.report("create_role"));
        host.run(() -> Manager.report("tutorial_done"));

        JsonObject role = host.backend.roles().get(0);
        assertEquals("r1", role.get("role_id").getAsString());
        assertEquals("Hero", role.get("role_name").getAsString());
        assertEquals("s1", role.get("server_id").getAsString());
        ImageView icon = host.view("goat_float_icon");
        // The float icon must show the red-dot drawable, checked by the resource id its drawable
        // was created from.
        assertEquals(host.app.getResources().getIdentifier("goat_float_icon_red_dot", "drawable", host.app.getPackageName()),
                shadowOf(icon.getDrawable()).getCreatedFromResId());
        List<JsonObject> logs = host.backend.logs();
        assertEquals(1, count(logs, "media_sdk_log", "toutiao_create_role"));
        assertEquals(1, count(logs, "tutorial_done", null));
        assertEquals(0, count(logs, "before_init", null));

        // The clock moves 61 s forward and settles again. After that there are two heartbeats, and
        // the second carries the role id.
        host.settle(61_000).settle();
        List<JsonObject> beats = host.backend.heartbeats();
        assertEquals(2, beats.size());
        assertEquals("r1", beats.get(1).get("roleId").getAsString());

        // A second initActivity must not send the install log again.
        host.run(() -> GoatSDK.getInstance().initActivity(host.top(), null));
        assertEquals(1, count(host.backend.logs(), "goat_install_log", null));
    }
}
