/*
 * Tests start-up with the privacy agreement turned on in the backend config. withAgreement must
 * run before the Host is built. granted checks READ_PHONE_STATE. The tests check that the
 * permission, OnInit and an early login wait for the user's choice, and what a choice stored from
 * an earlier run does.
 */
package com.nortevan.sdk;

import android.Manifest;
import android.content.pm.PackageManager;

import com.jalnonex.proxy.Manager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.experimental.LazyApplication;

import standin.Host;
import standin.PointSdkAtStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Start-up and init: the privacy agreement, permissions, OnInit and the update check. */
@RunWith(Host.NewProcessEachTest.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class GoatSDKTest {

    /** The config turns the agreement on before the app starts and asks for it. */
    private static Host withAgreement() {
        // The flag goes into the backend config before the Host exists, so the first config fetch
        // already carries it.
        PointSdkAtStandIn.backend().config().addProperty("is_show_privacy", 1);
        return new Host();
    }

    private static boolean granted(Host host) {
        return host.app.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }

    @Test
    public void acceptedAgreementIsStoredThenPermissionsInitAndTheEarlyLoginFollow() {
        Host host = withAgreement().start();
        assertEquals("MainActivity + AgreementWebViewDialog", host.screen());
        // This login is called before acceptance. No OnInit and no permission follow until the
        // button is pressed, and then the login screen appears.
        host.run(Manager::login);
        assertNull(host.game.last("OnInit"));
        assertFalse(granted(host));

        host.click("btn_positive");

        // Acceptance is stored in prefs whose name and key are both "userAgreementResult". The
        // third test writes this same entry.
        assertTrue(host.app.getSharedPreferences("userAgreementResult", 0).getBoolean("userAgreementResult", false));
        assertTrue(granted(host));
        assertEquals("OnInit(true)", host.game.last("OnInit"));
        assertEquals("GoatActivity/LoginFgt", host.screen());
    }

    @Test
    public void declinedAgreementExitsTheGameAndEndsTheProcess() {
        Host host = withAgreement().start();

        host.click("btn_negative");

        assertTrue(host.ended());
        // Declining finishes the top activity and never calls OnInit.
        assertTrue(host.top().isFinishing());
        assertNull(host.game.last("OnInit"));
    }

    @Test
    public void agreementAcceptedEarlierIsNotShownAgainAndTheUpdateTheStandInOffersOpens() {
        Host host = withAgreement();
        // The stored acceptance skips the dialog. The update the backend offers then makes
        // UpdateAppFgt the screen after init.
        host.app.getSharedPreferences("userAgreementResult", 0).edit().putBoolean("userAgreementResult", true).commit();
        host.backend.setUpdate(2, 0);
        host.start();

        assertTrue(granted(host));
        assertEquals("OnInit(true)", host.game.last("OnInit"));
        assertEquals("GoatActivity/UpdateAppFgt", host.screen());
    }
}
