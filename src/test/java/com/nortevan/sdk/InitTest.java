/*
 * Checks that Host.start alone loads the config, sends the goat_install_log log, calls
 * OnInit(true) and leaves MainActivity showing.
 */
package com.nortevan.sdk;

import com.nortevan.network.storage.ConfigStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class InitTest {
    @Test
    public void startLoadsConfigLogsTheInstallAndReportsInitToTheGame() {
        Host host = new Host().start();

        assertNotNull(ConfigStorage.getCfg());
        // anyMatch is used because other logs may also be sent during start.
        assertTrue(host.backend.logs().stream().anyMatch(log -> log.get("key").getAsString().equals("goat_install_log")));
        assertEquals("OnInit(true)", host.game.last("OnInit"));
        assertEquals("MainActivity", host.screen());
    }
}
