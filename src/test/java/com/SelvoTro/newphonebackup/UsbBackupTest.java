/*
 * Puts one photo and one video on the phone, opens the backup entry of the USB home page and walks
 * each screen by hand, passing every started intent on itself. The chain runs from the scan screen
 * to the transfer screen, the detail screen and back to the transfer screen, and ends when the
 * result dialog shows. It then checks the copied files under the first entry of the card's backup
 * folder.
 */
package com.SelvoTro.newphonebackup;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.SelvoTro.newphonebackup.activity.TransferPhoneActivity;
import com.SelvoTro.newphonebackup.datasourcehandler.DataSourceManager;
import com.SelvoTro.newphonebackup.dialog.ResultPointDialog;
import com.smartdisk2.application.Host;
import com.smartdisk2.application.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
/**
 * Backup from the USB home page: the phone's photos and videos go into the phone's folder of the
 * first card's backup folder, through the app's local HTTP server.
 */
@RunWith(RobolectricTestRunner.class)
public class UsbBackupTest {

    @Test
    public void backsUpThePhonesPhotosAndVideosToTheCard() throws Exception {
        File cards = Host.usbCards();
        Robolectric.setupContentProvider(PhoneBackupTest.Media.class, "media");
        // The static picture list is shared with other test classes, so it is cleared before this
        // test's files are added.
        PhoneBackupTest.Media.pictures.clear();
        File photo = PhoneBackupTest.phoneFile("DCIM/Camera/IMG_1.jpg", true);
        // Only the photo's File is kept, because the video is later checked for existence and not
        // for content.
        PhoneBackupTest.phoneFile("DCIM/Camera/VID_1.mp4", false);
        Activity home = Host.startUsbHome();

        Host.tapHomeItem(home, home.getString(R.string.Settings_Main_Label_Backup));
        Activity init = Host.startNext(home);
        // The scan screen starts the next screen only after it has gathered the phone's data, so
        // the test polls up to 20 s for that intent.
        assertTrue(Host.runUntil(() -> shadowOf(init).peekNextStartedActivity() != null, 20000));
        // Both files created above, the photo and the video, must be counted as not yet backed up.
        assertEquals(2, DataSourceManager.getInstance().getNoBackupData().size());
        // Robolectric records started activities without launching them, so the transfer screen is
        // built from the intent the scan screen started; getNextStartedActivity also consumes it.
        ActivityController<TransferPhoneActivity> transfer = Robolectric.buildActivity(TransferPhoneActivity.class,
                shadowOf(init).getNextStartedActivity()).setup();
        transfer.get().findViewById(R.id.iv_phone_backup_usb).performClick();
        Activity detail = Host.startNext(transfer.get());
        detail.findViewById(R.id.start_back_phone_data).performClick();
        assertTrue(Host.runUntil(() -> shadowOf(detail).peekNextStartedActivity() != null, 10000));
        // The detail screen's started intent is delivered to the existing transfer screen as a new
        // intent rather than opening a second one.
        transfer.newIntent(shadowOf(detail).getNextStartedActivity());
        // The result dialog is the signal that the transfer has finished, so the files are read
        // only after it shows.
        assertTrue(Host.runUntil(() -> Host.shownDialog(ResultPointDialog.class) != null, 20000));
        File phoneDir = new File(cards, "card0/Backup/Phone Backup").listFiles()[0];
        // Unlike the auto backup, which writes under Albums, this path keeps the photo under a
        // Camera folder; the bytes must match the source.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(new File(phoneDir, "Camera/IMG_1.jpg").toPath()));
        assertTrue(new File(phoneDir, "Camera/VID_1.mp4").isFile());
    }
}
