/*
 * Checks that a box named Mobile Bao at version 2.000.200 is offered version 2.000.236. The image
 * written under HDD/.vst/upgrade must equal, byte for byte, the asset of the same name shipped
 * with the app. Deleting that image before OK makes the box refuse the upgrade, which closes the
 * dialog and toasts the failure. olderMobileBao() sets the properties before the launcher starts.
 */
package com.SelvoTro.HomePage.FirmUpgrade;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.SelvoTro.Language.Strings;
import com.SelvoTro.dialog.UpdataDialog;
import com.smartdisk2.application.Host;
import com.smartdisk2.application.R;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * A Mobile Bao box gets the Mobile Bao firmware the app ships; an upgrade the box refuses closes
 * the dialog with the failure toast.
 */
@RunWith(RobolectricTestRunner.class)
public class FirmwareMobileTest {

    /**
     * The same string serves as the asset name and as the image's file name on the disk.
     */
    private static final String MOBILE_FW = "fw-7620-WiFiDGRJ-valsadex-Mobile-2.000.236";
    /**
     * Kept static so the test can locate the image that the app puts under the folder set up in
     * olderMobileBao().
     */
    private static File disk;

    @BeforeClass
    public static void olderMobileBao() throws Exception {
        disk = Files.createTempDirectory("wd-disk").toFile();
        System.setProperty("wd.disk.folder", disk.getPath());
        System.setProperty("wd.disk.name", "Mobile Bao");
        System.setProperty("wd.disk.version", "2.000.200");
    }

    @Test
    public void mobileBaoIsOfferedItsFirmwareAndAFailedUpgradeIsShown() throws Exception {
        Host.joinWifi(Host.diskSsid());
        Activity home = Host.startLauncher();
        assertTrue(Host.runUntil(() -> Host.shownDialog(UpdataDialog.class) != null, 30000));
        UpdataDialog dialog = Host.shownDialog(UpdataDialog.class);
        assertTrue(((TextView) dialog.findViewById(R.id.updata_dialog_info)).getText().toString().contains("2.000.236"));
        // The image path is relative to the disk folder, so it is the app's copy and not the asset
        // itself.
        File image = new File(disk, "HDD/.vst/upgrade/" + MOBILE_FW);
        try (InputStream asset = home.getAssets().open(MOBILE_FW)) {
            // readAllBytes on both sides, so the check covers the whole content and its length.
            assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(image.toPath()));
        }

        // the image is gone from the box when the user says OK: the box refuses the upgrade
        assertTrue(image.delete());
        dialog.findViewById(R.id.base_dialog_okbtn).performClick();
        // Waits up to 10000 ms for the refusal to close the dialog; only then does the latest
        // toast carry the failure text.
        assertTrue(Host.runUntil(() -> !dialog.isShowing(), 10000));
        assertEquals(Strings.getString(R.string.Settings_MSG_Updata_Fail, home), ShadowToast.getTextOfLatestToast());
    }
}
