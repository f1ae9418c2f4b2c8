/*
 * Turns auto backup on in the shared preferences, puts one camera picture on the phone and starts
 * the USB home page. It then waits for the count-down dialog to appear and close by itself, and
 * checks that the picture arrives byte for byte under the backup folder's first entry.
 */
package com.SelvoTro.newphonebackup;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import com.SelvoTro.AutoBackup.Dialog.AutoBackupPointDialog;
import com.smartdisk2.application.Host;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import valsadex.BasicHandleRelated.common.utils.SpUtils;

/**
 * Auto backup switched on in the USB settings: the device coming online brings the count-down, then
 * the phone's new pictures go into the first card's backup folder.
 */
@RunWith(RobolectricTestRunner.class)
public class UsbAutoBackupTest {

    @Test
    public void autoBackupCountsDownWhenTheDeviceComesOnline() throws Exception {
        File cards = Host.usbCards();
        Robolectric.setupContentProvider(PhoneBackupTest.Media.class, "media");
        // The picture list is static and shared with other test classes, so it is emptied to leave
        // only this test's picture.
        PhoneBackupTest.Media.pictures.clear();
        File photo = PhoneBackupTest.phoneFile("DCIM/Camera/IMG_2.jpg", true);
        // Stored before the USB home starts, so the switch is already on when the device comes
        // online.
        new SpUtils(RuntimeEnvironment.getApplication()).putBoolean("AUTO_BACKUP_IS_OPEN_OR_OFF", true);
        Host.startUsbHome();

        assertTrue(Host.runUntil(() -> Host.shownDialog(AutoBackupPointDialog.class) != null, 20000));
        // No button is tapped: the dialog has to close on its own within 15 s.
        assertTrue(Host.runUntil(() -> Host.shownDialog(AutoBackupPointDialog.class) == null, 15000));
        File backup = new File(cards, "card0/Backup/Phone Backup");
        // list() stays null until the folder exists, which guards the listFiles()[0] lookup; the
        // first entry is taken as the phone's folder.
        assertTrue(Host.runUntil(() -> backup.list() != null && new File(backup.listFiles()[0], "Albums/IMG_2.jpg").isFile(), 15000));
        assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(new File(backup.listFiles()[0], "Albums/IMG_2.jpg").toPath()));
    }
}
