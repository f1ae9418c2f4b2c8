/*
 * Logs in, opens the disk's Wi-Fi page through openWiFiPage and checks the SSID and hidden
 * password row read from the disk. save() is then fed invalid and valid name and password pairs,
 * and each result is read from the latest toast. Backing out of the settings brings the restart
 * dialog; confirming it takes the app offline. Joining the new network and sending a connectivity
 * broadcast brings the login back, and reopening the page must show the saved name and password.
 */
package com.SelvoTro.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.smartdisk2.application.Host;
import com.smartdisk2.application.R;

import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import valsadex.BasicHandleRelated.userrecord.RegistDeviceUserInfoInStance;

/**
 * The Wi-Fi the disk sends out (Device settings, Wi-Fi settings): read from the disk, names and
 * passwords the disk cannot run refused, a valid change kept until the settings are left, then
 * sent with the restart the user agrees to; the phone joins the new Wi-Fi and the app logs in again.
 */
@RunWith(RobolectricTestRunner.class)
public class DiskWiFiRestartTest {

    @BeforeClass
    public static void disk() throws Exception {
        System.setProperty("wd.disk.folder", Files.createTempDirectory("wd-disk").toString());
    }

    private static int status() {
        return RegistDeviceUserInfoInStance.getInstance().getDeviceStatus();
    }

    /**
     * Every field the test reads is an EditText, so the cast holds for each id passed in.
     */
    private static String field(Activity settings, int id) {
        return ((EditText) settings.findViewById(id)).getText().toString();
    }

    private static String save(Activity settings, String ssid, String pwd) throws Exception {
        ((EditText) settings.findViewById(R.id.et_wsWiFiSetting_ssid)).setText(ssid);
        ((EditText) settings.findViewById(R.id.et_wsWiFiSetting_password)).setText(pwd);
        settings.findViewById(R.id.ctv_wsWiFiSetting_saveBtn).performClick();
        // A fixed 200 ms pause gives the save click time to produce its toast; the page stays
        // open, so nothing else is waited for.
        Host.runUntil(() -> false, 200);
        return ShadowToast.getTextOfLatestToast();
    }

    private static Activity openWiFiPage(Activity home) throws Exception {
        home.findViewById(R.id.iv_topBar_otherFuncBtn).performClick();
        Activity settings = Host.startNext(home);
        SettingsPagesTest.tap(settings, settings.getString(R.string.Settings_Label_WiFi_Disk_Confi));
        SettingsPagesTest.tap(settings, "Wi-Fi settings");
        // The SSID field is empty until the disk's values arrive, so the page is returned only
        // after it is filled or after 5 s.
        Host.runUntil(() -> !field(settings, R.id.et_wsWiFiSetting_ssid).isEmpty(), 5000);
        return settings;
    }

    @Test
    public void changedWiFiRunsAfterTheRestart() throws Exception {
        Host.joinWifi(Host.diskSsid());
        Activity home = Host.startLauncher();
        assertTrue(Host.runUntil(() -> status() == 1, 30000));
        Activity settings = openWiFiPage(home);
        View passwordRow = settings.findViewById(R.id.ll_wsWiFiSetting_password);
        // the disk's: an open Wi-Fi
        assertEquals("S2-0001", field(settings, R.id.et_wsWiFiSetting_ssid));
        // A GONE password row marks the network as open.
        assertEquals(View.GONE, passwordRow.getVisibility());

        String nameLength = "The Wi-Fi name must be 1 to 32 bytes long";
        // A single space is refused with the same length message as the too-long name.
        assertEquals(nameLength, save(settings, " ", ""));
        // In UTF-8 each Ä takes two bytes, so a name of this many Ä letters goes over 32 bytes
        // with far fewer characters; "Disk Ä" is 7 bytes.
        assertEquals(nameLength, save(settings, "ÄÄÄÄÄÄÄÄÄÄÄÄÄÄÄÄÄ", ""));
        // The security button turns the password on, and the password row becomes visible.
        settings.findViewById(R.id.iv_wsWiFiSetting_securityBtn).performClick();
        assertEquals(View.VISIBLE, passwordRow.getVisibility());
        // "pass123" has 7 characters and is refused; "pass1234" has 8 and is accepted, with only
        // the start of its message checked.
        assertEquals("The Wi-Fi password must be 8 to 63 letters, digits or symbols", save(settings, "Disk Ä", "pass123"));
        assertTrue(save(settings, "Disk Ä", "pass1234").startsWith("Saved."));

        // leaving the settings asks for the restart; OK sends the Wi-Fi and restarts the disk
        settings.onBackPressed();
        settings.onBackPressed();
        settings.onBackPressed();
        // The restart dialog is expected only once all three back presses have left the settings.
        assertTrue(Host.runUntil(() -> Host.shownDialog(WifiRestartDialog.class) != null, 2000));
        WifiRestartDialog restart = Host.shownDialog(WifiRestartDialog.class);
        assertTrue(Host.texts(restart.getWindow().getDecorView()).contains(
                "The new Wi-Fi settings take effect after the device restarts. Restart it now?"));
        restart.findViewById(R.id.base_dialog_okbtn).performClick();
        // OK closes the settings and sends the new Wi-Fi to the disk.
        assertTrue(Host.runUntil(settings::isFinishing, 5000));
        assertTrue(Host.runUntil(() -> status() == 2
                && Host.viewWithText(home.getWindow().getDecorView(), "Device disconnected") != null, 5000));

        // the phone joins the disk's new Wi-Fi: logged in again, on it
        Host.joinWifi("Disk Ä");
        // The connectivity broadcast is sent by hand so that the app's receivers see the new
        // network.
        home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(Host.runUntil(() -> status() == 1, 20000));
        // The top bar's title shows the name of the disk's new Wi-Fi.
        assertEquals("Disk Ä", ((TextView) home.findViewById(R.id.tv_topBar_showTitle)).getText().toString());
        Activity again = openWiFiPage(home);
        assertEquals("Disk Ä", field(again, R.id.et_wsWiFiSetting_ssid));
        // Reading both values back after the restart shows that the disk kept the name and the
        // password.
        assertEquals("pass1234", field(again, R.id.et_wsWiFiSetting_password));
        assertEquals(View.VISIBLE, again.findViewById(R.id.ll_wsWiFiSetting_password).getVisibility());
    }
}
