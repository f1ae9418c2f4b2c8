package com.SelvoTro.HomePage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.SelvoTro.HomePage.LicenseCheck.LicenseCheckInstance;
import com.SelvoTro.dialog.InitFileSystemDialog;
import com.SelvoTro.dialog.MultiDeviceSelectDialog;
import com.renvenix.UStorageDeviceCommandAPI;
import com.smartdisk2.application.Host;
import com.smartdisk2.application.R;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import valsadex.BasicHandleRelated.userrecord.RegistDeviceUserInfoInStance;

/**
 * Attach: the accessory intent opens the USB home page, the device's file system is initialised
 * (the "initialising" page shows and hides) and the licence check refuses the device (without a
 * licence, and with one the maker did not sign), so the cards stay hidden. Behind the check (the
 * page's state once it has passed, then the login it starts) the panels show the cards' sizes, and
 * the disk choice opens.
 */
@RunWith(RobolectricTestRunner.class)
public class UsbAttachTest {

    private static File root;

    @BeforeClass
    public static void device() throws Exception {
        root = Files.createTempDirectory("ustorage").toFile();
        System.setProperty("ustorage.root", root.getPath());
        System.setProperty("ustorage.capacity", "" + (8L << 30));
        System.setProperty("wd.disk.count", "0");
        new File(root, "card1").mkdirs();
        Files.write(new File(root, "card1/a.txt").toPath(), new byte[10]);
    }

    /** Bytes of a panel text such as "Used:1.50GB". */
    private static double bytes(View panel, int id) {
        String text = ((TextView) panel.findViewById(id)).getText().toString().replaceAll("^[^:]*: *", "");
        return Double.parseDouble(text.replaceAll("[A-Z]", "")) * Math.pow(1024, "KMGT".indexOf(text.charAt(text.length() - 2)) + 1);
    }

    private static void assertSizes(View panel, String used, String available) {
        Context c = panel.getContext();
        assertEquals(Arrays.asList(c.getString(R.string.Home_externalStorage_title), c.getString(R.string.baidu_used_capacity)
                + used, c.getString(R.string.baidu_available_capacity) + available), Host.texts(panel));
    }

    @Test
    public void attachShowsTheCardsSizesBehindTheLicenceCheck() throws Exception {
        Host.joinWifi("HomeWifi");
        HomePageActivity home = (HomePageActivity) Host.attachUsbAccessory();
        assertTrue(Host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof InitFileSystemDialog
                && !ShadowDialog.getLatestDialog().isShowing(), 5000));
        View phone = home.findViewById(R.id.rl_homeView_internalStorage);
        File storage = Environment.getExternalStorageDirectory();
        assertEquals(storage.getTotalSpace() - storage.getUsableSpace(), bytes(phone, R.id.tv_homeView_Storage_used_content), 1 << 30);
        assertEquals(storage.getUsableSpace(), bytes(phone, R.id.tv_homeView_Storage_available_content), 1 << 30);
        assertEquals(View.GONE, home.findViewById(R.id.rl_homeView_externalStorage).getVisibility());
        assertNotEquals(1, RegistDeviceUserInfoInStance.getInstance().getDeviceStatus());
        byte[] forged = new byte[256];
        Arrays.fill(forged, (byte) 7);
        UStorageDeviceCommandAPI.getInstance().setAoaLicense(UStorageDeviceCommandAPI.getInstance().getDeviceSN(), forged, 256);
        assertFalse(LicenseCheckInstance.getInstance().startLicenseCheck());

        Host.beginBehindLicenceCheck(home);
        assertTrue(Host.runUntil(() -> home.findViewById(R.id.rl_homeView_externalStorage_sd).isShown(), 15000));
        assertEquals(1, RegistDeviceUserInfoInStance.getInstance().getDeviceStatus());
        assertSizes(home.findViewById(R.id.rl_homeView_externalStorage), "0B", "8.00GB");
        assertSizes(home.findViewById(R.id.rl_homeView_externalStorage_sd), "10B", "8.00GB");

        // the disk choice lists the search without a USB manager, so no accessory is found
        MultiDeviceSelectDialog choice = new MultiDeviceSelectDialog(home, () -> { });
        choice.show();
        assertTrue(choice.isShowing());
    }
}
