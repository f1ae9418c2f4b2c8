/*
 * Checks that when no disk answers the search and no login is recorded, the home page starts the
 * Wi-Fi check and sets device status 2. A Back key press then shows AppExitDialog with the exit
 * text, and OK in that dialog finishes the page.
 */
package com.SelvoTro.HomePage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.KeyEvent;

import com.SelvoTro.dialog.AppExitDialog;
import com.SelvoTro.dialog.devicecheck.WiFiCheckDialogActivity;
import com.smartdisk2.application.Host;
import com.smartdisk2.application.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import valsadex.BasicHandleRelated.userrecord.RegistDeviceUserInfoInStance;

/**
 * No disk answers the search (7) and no login is recorded: the page opens the Wi-Fi check. Back
 * asks whether to exit; OK closes the page.
 */
@RunWith(RobolectricTestRunner.class)
public class NoDeviceTest {

    @BeforeClass
    public static void noDisk() {
        // Zero disks, so the search on the disk's SSID finds nothing.
        System.setProperty("wd.disk.count", "0");
    }

    @Test
    public void noDiskOpensTheWifiCheckAndBackExits() throws Exception {
        Host.joinWifi(Host.diskSsid());
        HomePageSmartHDDActivity home = (HomePageSmartHDDActivity) Host.startLauncher();
        // peekNextStartedActivity leaves the intent in place, so getNextStartedActivity on the
        // next line can still read it.
        assertTrue(Host.runUntil(() -> shadowOf(home).peekNextStartedActivity() != null, 20000));
        assertEquals(WiFiCheckDialogActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals(2, RegistDeviceUserInfoInStance.getInstance().getDeviceStatus());

        // Only the key-down event is dispatched, and it alone must show the exit dialog.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Takes the most recently created dialog; the instanceof test below also fails if none was
        // shown.
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit instanceof AppExitDialog && exit.isShowing());
        assertNotNull(Host.viewWithText(exit.findViewById(R.id.center_dialog_info), home.getString(R.string.Login_MSG_Exit_Info)));
        exit.findViewById(R.id.base_dialog_okbtn).performClick();
        assertTrue(home.isFinishing());
    }
}
