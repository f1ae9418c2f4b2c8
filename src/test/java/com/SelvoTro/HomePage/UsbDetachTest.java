/*
 * Drives a USB accessory session under Robolectric and checks what happens when it is detached.
 * The test joins a Wi-Fi network, attaches the accessory, passes the licence check and waits for
 * the SD-card panel. It then plugs the accessory out and sends the detach intent. Finally it
 * checks the device status, the shown status and both storage panels.
 */
package com.SelvoTro.HomePage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.hardware.usb.UsbManager;

import com.jni.AOADeviceHandle.AOADevicePlugHandle;
import com.smartdisk2.application.Host;
import com.smartdisk2.application.R;

import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import valsadex.BasicHandleRelated.userrecord.RegistDeviceUserInfoInStance;

/**
 * Detach: the logged-in USB device (behind the licence check) is unplugged; the home page goes
 * offline and hides the cards.
 */
@RunWith(RobolectricTestRunner.class)
public class UsbDetachTest {

    /**
     * Runs once before the test, so both properties are set before the accessory is attached.
     */
    @BeforeClass
    public static void device() throws Exception {
        System.setProperty("ustorage.root", Files.createTempDirectory("ustorage").toString());
        System.setProperty("wd.disk.count", "0");
    }

    @Test
    public void detachTakesTheHomePageOffline() throws Exception {
        Host.joinWifi("HomeWifi");
        HomePageActivity home = (HomePageActivity) Host.attachUsbAccessory();
        Host.beginBehindLicenceCheck(home);
        // The SD panel being shown marks the logged-in page; up to 15000 ms are allowed.
        assertTrue(Host.runUntil(() -> home.findViewById(R.id.rl_homeView_externalStorage_sd).isShown(), 15000));

        // The accessory is plugged out first and the system's detach intent sent after it.
        AOADevicePlugHandle.plugOut();
        home.sendBroadcast(new Intent(UsbManager.ACTION_USB_ACCESSORY_DETACHED));
        // Waits up to 5000 ms for the device status to reach 2; the shown status must then be 2
        // too, and neither storage panel may stay visible.
        assertTrue(Host.runUntil(() -> RegistDeviceUserInfoInStance.getInstance().getDeviceStatus() == 2, 5000));
        assertEquals(2, RegistDeviceUserInfoInStance.getInstance().getCurShowStatus());
        assertFalse(home.findViewById(R.id.rl_homeView_externalStorage).isShown());
        assertFalse(home.findViewById(R.id.rl_homeView_externalStorage_sd).isShown());
    }
}
