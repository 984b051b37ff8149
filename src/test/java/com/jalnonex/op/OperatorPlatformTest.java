/*
 * Robolectric test that logs in as a visitor and sets role data through Manager.updateExtraData.
 * It then checks that both the customer service dialog and the user centre screen receive that
 * role.
 */
package com.jalnonex.op;

import com.jalnonex.proxy.Manager;
import com.nortevan.base.view.webview.CSWebViewDialog;
import com.nortevan.bean.GoatRole;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import standin.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OperatorPlatformTest {
    /**
     * Joins server id, role id, name, level and VIP level so a single string comparison checks all
     * five.
     */
    private static String role(GoatRole role) {
        return role.getGoatServerId() + " " + role.getGoatRoleId() + " " + role.getGoatRoleName() + " "
                + role.getGoatRoleLevel() + " " + role.getGoatVipLevel();
    }

    // One test: the SDK keeps its login state in statics, so a second login in this JVM is not a fresh one.
    @Test
    public void visitorIsVistorAndGetsCustomerServiceAndUserCentreWithTheRole() {
        Host host = new Host().start().loginAsVisitor();
        assertTrue(host.game.last("OnLogin").startsWith("OnLogin(true"));
        assertTrue(Manager.isVistor());
        // The expected strings below show the mapping: argument 6 becomes the server id, 2 the
        // role id, 4 the name, 5 the level and 9 the VIP level.
        host.run(() -> Manager.updateExtraData("1", "r9", "0", "Hero", "12", "s1", "Server 1", "0", "3", "5", "0",
                "x", "clan"));

        host.run(Manager::showCustomerService);
        assertEquals("MainActivity + CSWebViewDialog", host.screen());
        CSWebViewDialog dialog = (CSWebViewDialog) ShadowDialog.getLatestDialog();
        // The dialog holds the role in a private field named goatRole, read here by reflection.
        assertEquals("s1 r9 Hero 12 3", role(ReflectionHelpers.getField(dialog, "goatRole")));
        dialog.dismiss();

        host.run(Manager::showUserCenter);
        assertEquals("GoatActivity/UserCenterFgt", host.screen());
        assertEquals("s1 r9 Hero 12 3", role((GoatRole) host.top().getIntent().getSerializableExtra("GoatRole")));
    }
}
