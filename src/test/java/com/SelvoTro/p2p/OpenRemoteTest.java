package com.SelvoTro.p2p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.smartdisk2.application.Host;
import com.smartdisk2.application.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.nio.file.Files;

import valsadex.BasicHandleRelated.userrecord.RegistDeviceUserInfoInStance;

/**
 * The remote screen from the settings' remote-manager row shows the status and expiry the device cloud
 * stand-in reports for the disk's SN (S2A000000014: opened until 1 January 2039, stubs/server/data).
 */
@RunWith(RobolectricTestRunner.class)
public class OpenRemoteTest {

    @BeforeClass
    public static void disk() throws Exception {
        System.setProperty("wd.disk.sn", "S2A000000014");
        System.setProperty("wd.disk.folder", Files.createTempDirectory("wd-disk").toString());
        try (ServerSocket free = new ServerSocket(0)) {
            System.setProperty("vendor.server.url", "http://127.0.0.1:" + free.getLocalPort());
        }
    }

    @Test
    public void theRemoteManagerRowShowsTheOpenedStatusAndItsExpiry() throws Exception {
        Host.joinWifi(Host.diskSsid());
        Activity home = Host.startLauncher();
        assertTrue(Host.runUntil(() -> RegistDeviceUserInfoInStance.getInstance().getDeviceStatus() == 1, 20000));
        home.findViewById(R.id.iv_topBar_otherFuncBtn).performClick();
        Activity settings = Host.startNext(home);
        Host.tapRow(settings.getWindow().getDecorView(), "Remote manager");
        assertTrue(Host.runUntil(() -> shadowOf(settings).peekNextStartedActivity() != null, 5000));
        Activity remote = Host.startNext(settings);
        assertTrue(remote instanceof OpenRemoteActivity);

        TextView status = remote.findViewById(R.id.tv_openRemoteView_remotestatus);
        assertTrue(Host.runUntil(() -> status.getText().toString().equals("Has open remote"), 10000));
        assertEquals("Validity: 2039-01-01", ((TextView) remote.findViewById(R.id.tv_openRemoteView_statustip)).getText().toString());
        android.widget.ListView prices = remote.findViewById(R.id.lv_openRemoteView_payList);
        assertTrue(Host.runUntil(() -> prices.getAdapter() != null && prices.getAdapter().getCount() == 3, 10000));
    }
}
