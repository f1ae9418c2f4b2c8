package com.SelvoTro.HomePage.FirmUpgrade;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import android.widget.TextView;

import com.SelvoTro.apkUpdata.ApkUpdataDialog;
import com.SelvoTro.dialog.UpdataDialog;
import com.smartdisk2.application.Host;
import com.smartdisk2.application.R;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import valsadex.BasicHandleRelated.application.WDApplication;
import valsadex.BasicHandleRelated.mainframe.MainFrameHandleInstance;

/**
 * The vendor server offers a firmware newer than the one the app ships (another size) and no newer
 * app: the firmware is downloaded, put on the older S2 and offered; "do not remind me" turns that
 * version down.
 */
@RunWith(RobolectricTestRunner.class)
public class FirmwareServerUpgradeTest {

    private static final String SERVER_FW = "fw-valsadex-S2-713-2.000.320";
    private static File disk;
    private static byte[] serverImage = new byte[3000];

    @BeforeClass
    public static void newerFirmwareOnTheServer() throws Exception {
        disk = Files.createTempDirectory("wd-disk").toFile();
        System.setProperty("wd.disk.folder", disk.getPath());
        System.setProperty("wd.disk.version", "2.000.300");
        Path data = Host.ownVendorServer();
        Files.write(data.resolve("app_update.properties"), "filename=SmartDisk-2.0.1.apk\nversioncode=1\nversionname=1.0\n".getBytes());
        Files.write(data.resolve("fw_update.properties"), ("filename=" + SERVER_FW + "\nfwver=2.000.320\n").getBytes());
        Arrays.fill(serverImage, (byte) 7);
        Files.write(data.resolve("media/fw/" + SERVER_FW), serverImage);
    }

    @Test
    public void serverFirmwareIsOfferedAndCanBeTurnedDown() throws Exception {
        Host.joinWifi(Host.diskSsid());
        Host.startLauncher();
        assertTrue(Host.runUntil(() -> Host.shownDialog(UpdataDialog.class) != null, 30000));
        UpdataDialog dialog = Host.shownDialog(UpdataDialog.class);
        String offer = ((TextView) dialog.findViewById(R.id.updata_dialog_info)).getText().toString();
        assertTrue(offer, offer.contains("2.000.320"));
        File upgrade = new File(disk, "HDD/.vst/upgrade");
        assertEquals("[" + SERVER_FW + "]", Arrays.toString(upgrade.list()));
        assertArrayEquals(serverImage, Files.readAllBytes(new File(upgrade, SERVER_FW).toPath()));
        // the app itself is up to date
        assertNull(Host.shownDialog(ApkUpdataDialog.class));

        // "do not remind me of this version", Cancel
        ((CheckBox) dialog.findViewById(R.id.updata_dialog_noremind)).setChecked(true);
        dialog.findViewById(R.id.base_dialog_cancelbtn).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(WDApplication.getInstance().getPormit("2.000.320"));
        // the disk comes online again: the page checks again, finds the image on the disk, and keeps quiet
        MainFrameHandleInstance.getInstance().registSuccessHandler();
        Host.runUntil(() -> Host.shownDialog(UpdataDialog.class) != null, 8000);
        assertNull(Host.shownDialog(UpdataDialog.class));
    }
}
