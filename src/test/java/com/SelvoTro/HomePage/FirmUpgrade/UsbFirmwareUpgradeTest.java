/*
 * Checks that a USB storage device reporting firmware 2.000.030 is offered an upgrade once Host
 * has put the page behind the licence check. The phone is on an ordinary Wi-Fi and no Wi-Fi disk
 * exists (wd.disk.count 0). OK must write the shipped image to firmware.bin under the device root.
 */
package com.SelvoTro.HomePage.FirmUpgrade;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import com.SelvoTro.HomePage.HomePageActivity;
import com.SelvoTro.dialog.StorageUpdataDialog;
import com.smartdisk2.application.Host;
import com.smartdisk2.application.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/**
 * Firmware: a USB device older than the firmware the app ships is offered the upgrade once logged
 * in (behind the licence check); OK streams the image to the device and the dialog closes.
 */
@RunWith(RobolectricTestRunner.class)
public class UsbFirmwareUpgradeTest {

    private static File root;

    @BeforeClass
    public static void olderDevice() throws Exception {
        root = Files.createTempDirectory("ustorage").toFile();
        System.setProperty("ustorage.root", root.getPath());
        System.setProperty("ustorage.fwVersion", "2.000.030");
        // No Wi-Fi disk answers, so only the USB device can produce the offer.
        System.setProperty("wd.disk.count", "0");
    }

    @Test
    public void upgradeStreamsTheShippedImageToTheDevice() throws Exception {
        Host.joinWifi("HomeWifi");
        HomePageActivity home = (HomePageActivity) Host.attachUsbAccessory();
        // The offer appears only after this step, since the licence check refuses the device
        // without it.
        Host.beginBehindLicenceCheck(home);
        assertTrue(Host.runUntil(() -> Host.shownDialog(StorageUpdataDialog.class) != null, 15000));

        StorageUpdataDialog offer = Host.shownDialog(StorageUpdataDialog.class);
        offer.findViewById(R.id.base_dialog_okbtn).performClick();
        assertTrue(Host.runUntil(() -> !offer.isShowing(), 5000));
        // HomeAutoUpgradeLogic.firewareName names the asset the app ships; the device must have
        // received exactly that content.
        byte[] image = home.getAssets().open(HomeAutoUpgradeLogic.firewareName).readAllBytes();
        assertArrayEquals(image, Files.readAllBytes(new File(root, "firmware.bin").toPath()));
    }
}
