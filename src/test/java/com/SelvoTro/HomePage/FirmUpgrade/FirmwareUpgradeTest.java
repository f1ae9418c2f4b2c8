package com.SelvoTro.HomePage.FirmUpgrade;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import android.widget.TextView;

import com.SelvoTro.dialog.UpdataDialog;
import com.smartdisk2.application.Host;
import com.smartdisk2.application.R;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import valsadex.BasicHandleRelated.userrecord.RegistDeviceUserInfoInStance;

/**
 * The firmware upgrade of an S2 older than the firmware the app ships (the vendor server offers
 * the same version): on login the home page puts the image on the disk and offers it; OK upgrades.
 */
@RunWith(RobolectricTestRunner.class)
public class FirmwareUpgradeTest {

    private static File disk;

    @BeforeClass
    public static void olderDisk() throws Exception {
        disk = Files.createTempDirectory("wd-disk").toFile();
        System.setProperty("wd.disk.folder", disk.getPath());
        System.setProperty("wd.disk.version", "2.000.300");
    }

    @Test
    public void olderDiskIsUpgradedFromTheDialog() throws Exception {
        Host.joinWifi(Host.diskSsid());
        Activity home = Host.startLauncher();
        assertTrue(Host.runUntil(() -> Host.shownDialog(UpdataDialog.class) != null, 30000));
        UpdataDialog dialog = Host.shownDialog(UpdataDialog.class);
        assertTrue(((TextView) dialog.findViewById(R.id.updata_dialog_info)).getText().toString().contains("2.000.316"));
        File image = new File(disk, "HDD/.vst/upgrade/fw-valsadex-S2-713-2.000.316");
        try (InputStream asset = home.getAssets().open("fw-valsadex-S2-713-2.000.316")) {
            assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(image.toPath()));
        }

        dialog.findViewById(R.id.base_dialog_okbtn).performClick();
        // the disk installs the image and restarts; the page waits, upgrading
        assertTrue(Host.runUntil(() -> !image.exists(), 10000));
        assertTrue(dialog.isShowing());
        // the user waits: the page's next disk poll finds the login gone, it logs in again and closes the dialog
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(Host.runUntil(() -> !dialog.isShowing(), 20000));
        assertEquals("2.000.316", RegistDeviceUserInfoInStance.getInstance().getRegestDeviceUserInfo()
                .getDeviceInfoBean().getDeviceVersion());
        // now up to date: not offered again
        Host.runUntil(() -> Host.shownDialog(UpdataDialog.class) != null, 3000);
        assertNull(Host.shownDialog(UpdataDialog.class));
    }
}
