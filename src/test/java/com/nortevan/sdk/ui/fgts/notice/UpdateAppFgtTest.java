/*
 * Follows the update screen from start-up to the installer. The backend is told to offer an update
 * before start, then the download button is clicked and the Host settles. The last intent sent
 * outside the app is checked as an install view of the downloaded package through a FileProvider
 * uri that grants read access. The file is opened as a zip to confirm its first entry.
 */
package com.nortevan.sdk.ui.fgts.notice;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import androidx.core.content.FileProvider;

import com.nortevan.base.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.util.zip.ZipInputStream;

import standin.Host;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class UpdateAppFgtTest {

    private static String text(Host host, String id) {
        return ((TextView) host.view(id)).getText().toString();
    }

    @Test
    public void anUpdateDownloadsThenGoesToTheInstallerThroughTheFileProvider() throws Exception {
        Host host = new Host();
        // Set before start so that the start-up check finds the update.
        host.backend.setUpdate(2, 0);
        host.start();
        assertEquals("GoatActivity/UpdateAppFgt", host.screen());
        assertEquals("发现新版本，请更新后继续游戏。", text(host, "tv_goat_update_app"));

        // A longer settle, so the download can finish before the button text is read.
        host.click("btn_goat_update_app").settle(20_000);
        assertEquals("安装应用", text(host, "btn_goat_update_app"));
        Intent install = host.outside.get(host.outside.size() - 1);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Masking keeps only the read-grant bit, so other flags on the intent do not affect the
        // check.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The local file is rebuilt from the download folder and the uri's last path segment.
        File file = new File(Utils.getFilePath(host.app, "download"), install.getData().getLastPathSegment());
        // The intent's uri must be exactly the one FileProvider gives for that file under the
        // authority passed here.
        assertEquals(FileProvider.getUriForFile(host.app, "com.jalnonex.provider", file), install.getData());
        try (ZipInputStream apk = new ZipInputStream(new FileInputStream(file))) {
            assertEquals("update.txt", apk.getNextEntry().getName());
        }
    }
}
