/*
 * One Robolectric test opens the home page's Wi-Fi check three times with a different scan each
 * time, after saving three disk Wi-Fis in the app's Wi-Fi store. The check helper sets the scan,
 * closes the previous check screen and reopens it from the home status strip, waits for the home
 * page to start the next activity, then waits so the check can search and scan. assertJoined takes
 * the shadow WifiManager's last enabled network and matches it by network id against the
 * configured networks. progressShown reads the shared centre progress window of the main frame
 * singleton.
 */
package com.SelvoTro.dialog.devicecheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.widget.EditText;

import com.SelvoTro.dialog.MultiWiFiSelectDialog;
import com.smartdisk2.application.Host;
import com.smartdisk2.application.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowScanResult;

import java.util.Arrays;

import valsadex.BasicHandleRelated.dbmanage.dbhdobject.WifiConnectInfoDataOpt;
import valsadex.BasicHandleRelated.mainframe.MainFrameHandleInstance;
import valsadex.BasicHandleRelated.wifimanage.SmartWiFiConnectBean;

/**
 * The Wi-Fi check where no disk answers (wd.disk.count 0), on the disk Wi-Fis the phone remembers: none in the
 * scan; several, a secured one with a wrong password; one secured with its saved password.
 */
@RunWith(RobolectricTestRunner.class)
public class WiFiCheckBranchesTest {

    /**
     * Set inside the test once the launcher is up; check and assertJoined both read it, so they
     * cannot run before that.
     */
    private WifiManager wifi;

    @BeforeClass
    public static void noDisk() {
        // Set once for the class, before any launcher starts.
        System.setProperty("wd.disk.count", "0");
    }

    @Test
    public void noneThenSeveralWithAWrongPasswordThenASavedOne() throws Exception {
        Host.joinWifi("Home");
        // Each row is SSID, BSSID and saved password; only S2-0003 has one, and the last round
        // expects it to be used without a prompt.
        for (String[] w : new String[][] {{"S2-0001", "0a:01", ""}, {"S2-0002", "0a:02", ""}, {"S2-0003", "0a:03", "saved-pw"}}) {
            SmartWiFiConnectBean bean = new SmartWiFiConnectBean();
            bean.setSSID(w[0]);
            bean.setBSSID(w[1]);
            bean.setPassWord(w[2]);
            new WifiConnectInfoDataOpt().saveData(bean);
        }
        Activity home = Host.startLauncher();
        wifi = home.getSystemService(WifiManager.class);
        // First round: only the open non-disk network "Cafe" is scanned, so no picker is shown and
        // nothing is enabled; the settings button must then fire the system Wi-Fi picker action.
        Activity check = check(home, null, ap("Cafe", "cc:01", "[ESS]"));
        assertNull(Host.shownDialog(MultiWiFiSelectDialog.class));
        assertNull(shadowOf(wifi).getLastEnabledNetwork());
        check.findViewById(R.id.tv_wifiCheck_gotosettingview_btn).performClick();
        assertEquals("android.net.wifi.PICK_WIFI_NETWORK", shadowOf(check).getNextStartedActivity().getAction());

        // Second round: two saved disk Wi-Fis, one open ("[ESS]") and one WPA2; the picker lists
        // both in scan order.
        check = check(home, check, ap("S2-0001", "0a:01", "[ESS]"), ap("S2-0002", "0a:02", "[WPA2-PSK-CCMP][ESS]"));
        MultiWiFiSelectDialog picker = Host.shownDialog(MultiWiFiSelectDialog.class);
        assertEquals(Arrays.asList("S2-0001", "S2-0002"), Host.texts(picker.findViewById(R.id.lv_multi_wifi)));
        Host.tapRow(picker.getWindow().getDecorView(), "S2-0002");
        SmartHDDInputPWDDialog askPwd = Host.shownDialog(SmartHDDInputPWDDialog.class);
        // OK starts disabled while the password field is still empty.
        assertFalse(askPwd.findViewById(R.id.base_dialog_okbtn).isEnabled());
        ((EditText) askPwd.findViewById(R.id.et_inputWiFiPwd_pwd)).setText("wrong-pw");
        askPwd.findViewById(R.id.base_dialog_okbtn).performClick();
        // Wait up to 2000 ms for the progress window; the enabled network must then carry the
        // typed password, quoted, and not the empty saved one.
        assertTrue(Host.runUntil(WiFiCheckBranchesTest::progressShown, 2000));
        assertJoined("S2-0002", "\"wrong-pw\"");
        // Android: the supplicant fails to authenticate; the check stops waiting and opens nothing
        check.sendBroadcast(new Intent(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, WifiManager.ERROR_AUTHENTICATING));
        // A condition that never holds makes this a plain 100 ms wait so the broadcast is handled.
        Host.runUntil(() -> false, 100);
        assertFalse(progressShown());
        assertNull(shadowOf(check).getNextStartedActivity());

        // Third round: one saved disk Wi-Fi is in the scan, so it is joined directly with its
        // saved password and no picker is shown.
        check(home, check, ap("S2-0003", "0a:03", "[WPA2-PSK-CCMP][ESS]"));
        assertNull(Host.shownDialog(MultiWiFiSelectDialog.class));
        assertJoined("S2-0003", "\"saved-pw\"");
    }

    /** The check the home page opens (by itself the first time, then from its status strip), once it has searched and scanned. */
    private Activity check(Activity home, Activity last, ScanResult... scan) throws Exception {
        // Set before reopening so the new check screen sees this round's scan.
        shadowOf(wifi).setScanResults(Arrays.asList(scan));
        // On the first round last is null and the home page opens the check by itself.
        if (last != null) {
            last.findViewById(R.id.iv_wifiCheck_closeBtn).performClick();
            home.findViewById(R.id.tv_homeView_top_connectStatus_tip).performClick();
        }
        assertTrue(Host.runUntil(() -> shadowOf(home).peekNextStartedActivity() != null, 15000));
        Activity check = Host.startNext(home);
        assertTrue(check instanceof WiFiCheckDialogActivity);
        // A 3500 ms wait gives the check time to search and scan before the caller asserts.
        Host.runUntil(() -> false, 3500);
        return check;
    }

    private static ScanResult ap(String ssid, String bssid, String caps) {
        // Signal and frequency stay fixed at -50 dBm and 2412 MHz; "[ESS]" alone marks an open
        // network, "[WPA2-PSK-CCMP][ESS]" a secured one.
        return ShadowScanResult.newInstance(ssid, bssid, caps, -50, 2412);
    }

    private void assertJoined(String ssid, String psk) {
        // The pair's first value is the network id of the last enabled network.
        int id = shadowOf(wifi).getLastEnabledNetwork().first;
        for (WifiConfiguration c : wifi.getConfiguredNetworks()) {
            if (c.networkId == id) {
                // Configured SSIDs are stored in quotes, so "S2-0003" is compared as
                // "\"S2-0003\"".
                assertEquals("\"" + ssid + "\"", c.SSID);
                assertEquals(psk, c.preSharedKey);
            }
        }
    }

    private static boolean progressShown() {
        // Static so it can be passed as a method reference to runUntil.
        return MainFrameHandleInstance.getInstance().getmCenterProgressWin().isShowing();
    }
}
