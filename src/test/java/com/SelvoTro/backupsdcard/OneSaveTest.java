/*
 * Sets up a temporary folder as the box's disk, with an SD card folder holding a small photo and a
 * random video. The system properties are set in the class setup, before the test starts the
 * launcher. The test joins the disk's Wi-Fi, checks that the Baidu item only shows a toast, then
 * runs OneSave while recording every status text. It checks that one OneSave_ folder holds
 * identical copies and that the sources remain. Finally it deletes the card and waits for the item
 * to vanish with the unmount toast.
 */
package com.SelvoTro.backupsdcard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.SelvoTro.Language.Strings;
import com.smartdisk2.application.Host;
import com.smartdisk2.application.R;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * OneSave on a Mobile Bao box with an SD card (and no internet): the item copies the card to the
 * box's disk with progress and result; it goes when the card is taken out; the Baidu item wants
 * the internet.
 */
@RunWith(RobolectricTestRunner.class)
public class OneSaveTest {

    private static File disk;
    /**
     * 300000 bytes, filled from Random(1) so the content is the same on every run; the copy is
     * compared with it byte for byte.
     */
    private static byte[] video = new byte[300000];

    @BeforeClass
    public static void mobileBaoWithSdCard() throws Exception {
        disk = Files.createTempDirectory("wd-disk").toFile();
        System.setProperty("wd.disk.folder", disk.getPath());
        System.setProperty("wd.disk.name", "Mobile Bao");
        System.setProperty("wd.disk.internet", "false");
        new File(disk, "SDCard/DCIM").mkdirs();
        Files.write(new File(disk, "SDCard/DCIM/a.jpg").toPath(), "jpeg".getBytes());
        new Random(1).nextBytes(video);
        Files.write(new File(disk, "SDCard/b.mp4").toPath(), video);
    }

    @Test
    public void oneSaveCopiesTheSdCardToTheDisk() throws Exception {
        Host.joinWifi(Host.diskSsid());
        Activity home = Host.startLauncher();
        String oneSave = Strings.getString(R.string.OneSaveActivity_OneSave, home);
        String noInternet = Strings.getString(R.string.WiFiConfigView_Msg_DeviceNoConnectNetWork, home);
        // Waits up to 30000 ms for both the OneSave item and the no-internet text, so the page has
        // fully loaded before any tap.
        assertTrue(Host.runUntil(() -> Host.homeItem(home, oneSave) != null
                && Host.viewWithText(home.getWindow().getDecorView(), noInternet) != null, 30000));

        // Baidu cloud without the disk's internet: a toast, no screen
        Host.tapHomeItem(home, Strings.getString(R.string.Settings_Label_baidu, home));
        String checkInternet = Strings.getString(R.string.baidu_check_internet_connect, home);
        assertTrue(Host.runUntil(() -> checkInternet.equals(ShadowToast.getTextOfLatestToast()), 5000));
        // A null next activity proves that the Baidu tap opened no screen.
        assertNull(shadowOf(home).getNextStartedActivity());

        Host.tapHomeItem(home, oneSave);
        Activity screen = Host.startNext(home);
        TextView status = screen.findViewById(R.id.onesave_status_tv);
        List<String> shown = new ArrayList<>();
        // Progress texts are replaced by the result, so a watcher keeps each text the status
        // shows, in order.
        status.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                shown.add(s.toString());
            }
        });
        screen.findViewById(R.id.onesave_start_tv).performClick();
        String done = Strings.getString(R.string.OneSaveActivity_Success, home);
        // The copy folder's name is unknown here, so only the text before %1$s is matched; a
        // template "Saved to %1$s" gives the prefix "Saved to ".
        assertTrue(Host.runUntil(() -> status.getText().toString().startsWith(done.substring(0, done.indexOf("%1$s"))), 20000));
        File[] copies = new File(disk, "HDD").listFiles((folder, name) -> name.startsWith("OneSave_"));
        assertEquals(1, copies.length);
        File copy = copies[0];
        assertEquals(String.format(done, "/HDD/" + copy.getName()), status.getText().toString());
        // The exact progress text formatted with 2, 2 and 50 must have been shown; on failure, the
        // message lists every recorded text.
        assertTrue(shown.toString(), shown.contains(String.format(Strings.getString(R.string.OneSaveActivity_Progress, home), 2, 2, 50)));
        assertArrayEquals("jpeg".getBytes(), Files.readAllBytes(new File(copy, "DCIM/a.jpg").toPath()));
        assertArrayEquals(video, Files.readAllBytes(new File(copy, "b.mp4").toPath()));
        // The source still exists, so OneSave copied the card rather than moving it.
        assertTrue(new File(disk, "SDCard/b.mp4").exists());

        // the card is taken out of the box: the item goes
        for (String name : new String[] {"SDCard/DCIM/a.jpg", "SDCard/DCIM", "SDCard/b.mp4", "SDCard"}) {
            // Files go before their folders because File.delete fails on a non-empty directory;
            // assertTrue stops the test on any failed delete.
            assertTrue(new File(disk, name).delete());
        }
        assertTrue(Host.runUntil(() -> Host.homeItem(home, oneSave) == null, 15000));
        assertEquals(Strings.getString(R.string.DiskMountMonitir_Msg_Unmount, home), ShadowToast.getTextOfLatestToast());
    }
}
