/*
 * Before the test runs, the disk's serial and folder are set and an entry with a uuid and an
 * expiry three days ahead is appended to the vendor server's properties. The test follows the home
 * page's expiring-tip dialog to the remote screen, then reaches the same screen through the
 * settings' remote-manager row. Each time the status must read open, and the validity line must
 * show the same expiry date.
 */
package com.SelvoTro.p2p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.SelvoTro.dialog.RemoteTipDialog;
import com.smartdisk2.application.Host;
import com.smartdisk2.application.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

/**
 * A disk whose remote access ends in three days (S2A000000031, added to a copy of stubs/server/data with
 * the date computed from today): the home page's tip 31 leads to the remote screen, which shows the status
 * and expiry the device cloud stand-in reports; the settings' remote-manager row leads there too.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenRemoteTest {

    private static final String SN = "S2A000000031";
    /**
     * Computed once when the class loads, so the server entry and the asserted validity text use
     * the same day, which always falls inside the tip's seven-day window.
     */
    private static final LocalDate EXPIRES = LocalDate.now().plusDays(3);

    @BeforeClass
    public static void disk() throws Exception {
        System.setProperty("wd.disk.sn", SN);
        System.setProperty("wd.disk.folder", Files.createTempDirectory("wd-disk").toString());
        Path data = Host.ownVendorServer();
        // Locale.ENGLISH keeps the day and month names independent of the machine's locale; the
        // time of day is fixed text inside the quoted part.
        String expires = EXPIRES.format(DateTimeFormatter.ofPattern("EEE, dd MMM yyyy '10:00:00 GMT'", Locale.ENGLISH));
        // The leading newline makes the two keys start on a line of their own even if the file's
        // last line has no line break; APPEND keeps the existing entries.
        Files.write(data.resolve("iotcs.properties"), ("\n" + SN + ".uuid=EXAMPLEUID000000031A\n" + SN + ".expires=" + expires + "\n")
                .getBytes(), StandardOpenOption.APPEND);
    }

    @Test
    public void theExpiringTipAndTheRemoteManagerRowShowTheStatusAndExpiry() throws Exception {
        Host.joinWifi(Host.diskSsid());
        Activity home = Host.startLauncher();
        assertTrue(Host.runUntil(() -> Host.shownDialog(RemoteTipDialog.class) != null, 30000));
        // Host.texts is used to look for the tip's sentence among the dialog's texts, so the
        // expiring variant of the tip is the one shown.
        assertTrue(Host.texts(Host.shownDialog(RemoteTipDialog.class).getWindow().getDecorView())
                .contains("Remote access of this disk ends within 7 days. Renew it now?"));
        Host.shownDialog(RemoteTipDialog.class).findViewById(R.id.base_dialog_okbtn).performClick();
        Activity fromTip = Host.startNext(home);
        assertTrue(fromTip instanceof OpenRemoteActivity);
        TextView tipStatus = fromTip.findViewById(R.id.tv_openRemoteView_remotestatus);
        // The status is filled in after the screen opens, so it is polled for up to 10 s.
        assertTrue(Host.runUntil(() -> tipStatus.getText().toString().equals(fromTip.getString(R.string.SmartHDD_Remote_Label_HasOpenRemote)), 10000));
        // LocalDate.toString gives the ISO year-month-day form, so the screen must reformat the
        // date that the server sent in the English day and month form.
        assertEquals("Validity: " + EXPIRES, ((TextView) fromTip.findViewById(R.id.tv_openRemoteView_statustip)).getText().toString());

        // The top bar's button opens the settings as the next activity of the home page.
        home.findViewById(R.id.iv_topBar_otherFuncBtn).performClick();
        Activity settings = Host.startNext(home);
        Host.tapRow(settings.getWindow().getDecorView(), settings.getString(R.string.SmartHDD_Setting_Label_RemoteManager));
        // Tapping the row only records the next start, which is waited for before the activity is
        // built.
        assertTrue(Host.runUntil(() -> shadowOf(settings).peekNextStartedActivity() != null, 5000));
        Activity remote = Host.startNext(settings);
        assertTrue(remote instanceof OpenRemoteActivity);
        TextView status = remote.findViewById(R.id.tv_openRemoteView_remotestatus);
        assertTrue(Host.runUntil(() -> status.getText().toString().equals(remote.getString(R.string.SmartHDD_Remote_Label_HasOpenRemote)), 10000));
        assertEquals("Validity: " + EXPIRES, ((TextView) remote.findViewById(R.id.tv_openRemoteView_statustip)).getText().toString());
        android.widget.ListView prices = remote.findViewById(R.id.lv_openRemoteView_payList);
        assertTrue(Host.runUntil(() -> prices.getAdapter() != null && prices.getAdapter().getCount() == 3, 10000));
    }
}
