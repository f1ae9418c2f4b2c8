/*
 * Checks the app-update path end to end. With a temporary disk folder and the test's own vendor
 * server, it joins the disk's Wi-Fi and starts the launcher. It waits for the update dialog naming
 * 2.0.1 and confirms it. The downloaded package is then compared byte for byte with the served
 * file, and the dialog must be closed.
 */
package com.SelvoTro.apkUpdata;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.smartdisk2.application.Host;
import com.smartdisk2.application.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import valsadex.BasicHandleRelated.common.utils.AppPathInfo;

/**
 * The update server offers a newer app (2.0.1, the app is versionCode 1): the home page offers it;
 * OK downloads it and hands it to the system installer.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {

    @BeforeClass
    public static void disk() throws Exception {
        System.setProperty("wd.disk.folder", Files.createTempDirectory("wd-disk").toString());
        // Set up once before the test, so the launcher's update check reaches this server.
        Host.ownVendorServer();
    }

    @Test
    public void newerAppIsDownloadedAndHandedToTheInstaller() throws Exception {
        Host.joinWifi(Host.diskSsid());
        Activity home = Host.startLauncher();
        assertTrue(Host.runUntil(() -> Host.shownDialog(ApkUpdataDialog.class) != null, 20000));
        ApkUpdataDialog dialog = Host.shownDialog(ApkUpdataDialog.class);
        assertTrue(((TextView) dialog.findViewById(R.id.apk_updata_dialog_info)).getText().toString().contains("2.0.1"));

        dialog.findViewById(R.id.base_dialog_okbtn).performClick();
        Intent[] install = new Intent[1];
        // Started activities are taken one per poll and only a VIEW intent is kept. The
        // one-element array lets the lambda store it, since a lambda may capture only effectively
        // final locals.
        assertTrue(Host.runUntil(() -> {
            Intent started = shadowOf(home).getNextStartedActivity();
            if (started != null && Intent.ACTION_VIEW.equals(started.getAction())) {
                install[0] = started;
            }
            return install[0] != null;
        }, 20000));
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The downloaded file is looked up in the cache folder by the last segment of the install
        // intent's URI.
        File apk = new File(AppPathInfo.getCachePath(), install[0].getData().getLastPathSegment());
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/data/media/apk/SmartDisk-2.0.1.apk").toPath()),
                Files.readAllBytes(apk.toPath()));
        assertTrue(!dialog.isShowing());
    }
}
