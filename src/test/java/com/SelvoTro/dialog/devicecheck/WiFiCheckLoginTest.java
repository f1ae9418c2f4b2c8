/*
 * Drives the home page's Wi-Fi check end to end under Robolectric. The test fakes the phone's
 * Wi-Fi state through the WifiManager and ConnectivityManager shadows, stores a remembered disk
 * network and then waits on the app's singletons for the login result. Host supplies the Wi-Fi
 * joins, the polling loop and the hand-over from one started activity to the next. Each step that
 * changes the active network first switches it through Host, then reports it through
 * connectivity().
 */
package com.SelvoTro.dialog.devicecheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.view.View;

import com.SelvoTro.HomePage.HomePageSmartHDDActivity;
import com.smartdisk2.application.Host;
import com.smartdisk2.application.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;

import java.net.InetAddress;
import java.nio.file.Files;
import java.util.Arrays;

import valsadex.BasicHandleRelated.dbmanage.dbhdobject.WifiConnectInfoDataOpt;
import valsadex.BasicHandleRelated.mainframe.MainFrameHandleInstance;
import valsadex.BasicHandleRelated.userrecord.RegistDeviceUserInfoInStance;
import valsadex.BasicHandleRelated.wifimanage.SmartWiFiConnectBean;

/**
 * The phone is on its home Wi-Fi (192.168.1.x), where the disk does not answer, and remembers the disk's Wi-Fi
 * from an earlier login: the home page's Wi-Fi check finds it in the scan, joins it, and the home page logs in.
 * Then Wi-Fi changes reach DeviceRegisterHandler.wifiChangeHandle: lost → offline, back → logged in again.
 */
@RunWith(RobolectricTestRunner.class)
public class WiFiCheckLoginTest {

    @BeforeClass
    public static void disk() throws Exception {
        // Set once for the class, before any activity is built, to a newly created empty temporary
        // folder.
        System.setProperty("wd.disk.folder", Files.createTempDirectory("wd-disk").toString());
    }

    @Test
    public void theRememberedDiskWifiIsJoinedAndWifiChangesAreFollowed() throws Exception {
        Host.joinWifi("Home");
        WifiManager wifi = org.robolectric.RuntimeEnvironment.getApplication().getSystemService(WifiManager.class);
        // The BSSID matches the "Home" scan entry below. The address lies in 192.168.1.x, the home
        // range where the disk does not answer.
        shadowOf(wifi.getConnectionInfo()).setBSSID("aa:01");
        shadowOf(wifi.getConnectionInfo()).setInetAddress(InetAddress.getByName("192.168.1.20"));
        // The saved record's SSID and BSSID equal those of the second scan entry, so the
        // remembered network is present in the scan.
        SmartWiFiConnectBean remembered = new SmartWiFiConnectBean();
        remembered.setSSID(Host.diskSsid());
        remembered.setBSSID("02:00:00:00:00:01");
        new WifiConnectInfoDataOpt().saveData(remembered);
        shadowOf(wifi).setScanResults(Arrays.asList(ShadowScanResult.newInstance("Home", "aa:01", "[ESS]", -40, 2412),
                ShadowScanResult.newInstance(Host.diskSsid(), "02:00:00:00:00:01", "[ESS]", -60, 2437)));
        // setup() takes the home page through create, start and resume. The Wi-Fi check is
        // expected to be the first activity it starts.
        ActivityController<HomePageSmartHDDActivity> home = Robolectric.buildActivity(HomePageSmartHDDActivity.class).setup();
        assertTrue(Host.runUntil(() -> shadowOf(home.get()).peekNextStartedActivity() != null, 15000));
        // startNext's result is cast, so any other first activity fails here with a
        // ClassCastException.
        WiFiCheckDialogActivity check = (WiFiCheckDialogActivity) Host.startNext(home.get());

        // Waits up to 10 s for the check to enable a network. The configured SSID is then compared
        // in quotes, the form in which WifiConfiguration stores SSIDs.
        assertTrue(Host.runUntil(() -> shadowOf(wifi).getLastEnabledNetwork() != null, 10000));
        assertEquals("\"" + Host.diskSsid() + "\"", wifi.getConfiguredNetworks().get(0).SSID);
        // Host only switches the network. Two broadcasts follow, both carrying the now active
        // network info: one with NETWORK_STATE_CHANGED_ACTION, the other with CONNECTIVITY_ACTION
        // through connectivity().
        Host.joinWifi(Host.diskSsid());
        check.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO,
                check.getSystemService(ConnectivityManager.class).getActiveNetworkInfo()));
        connectivity(check, check.getSystemService(ConnectivityManager.class).getActiveNetworkInfo());
        // After the join, the check is expected to reopen the home page with isStartLogin set and
        // to finish itself.
        assertTrue(Host.runUntil(() -> shadowOf(check).peekNextStartedActivity() != null, 15000));
        Intent back = shadowOf(check).getNextStartedActivity();
        assertEquals(HomePageSmartHDDActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(back.getBooleanExtra("isStartLogin", false) && check.isFinishing());
        // newIntent hands the intent to the home page that is already running, rather than
        // building a second one.
        home.newIntent(back);
        // the login the home page starts (after the one of the Wi-Fi change) has ended online
        Host.runUntil(() -> false, 1000);
        // Waits for status 1 and also for registration to no longer be in progress, so a login
        // still running cannot pass this check.
        assertTrue(Host.runUntil(() -> RegistDeviceUserInfoInStance.getInstance().getDeviceStatus() == 1
                && !MainFrameHandleInstance.getInstance().getDeviceRegHandle().ismIsRegisterDevice(), 20000));

        View strip = home.get().findViewById(R.id.tv_homeView_top_connectStatus_tip);
        // A disconnected Wi-Fi info. isConnected() is false, so connectivity() leaves the phone
        // with no active network.
        NetworkInfo none = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                false, NetworkInfo.State.DISCONNECTED);
        connectivity(home.get(), none);
        assertTrue(Host.runUntil(() -> "Device disconnected".equals(Host.texts(strip).get(0)), 10000));
        // Status 2 is the value the test pairs with the "Device disconnected" strip.
        assertEquals(2, RegistDeviceUserInfoInStance.getInstance().getDeviceStatus());
        Host.joinWifi(Host.diskSsid());
        connectivity(home.get(), home.get().getSystemService(ConnectivityManager.class).getActiveNetworkInfo());
        // Rejoining must bring status back to 1 within 20 s. The strip then has 2 s more to switch
        // to the connected label.
        assertTrue(Host.runUntil(() -> RegistDeviceUserInfoInStance.getInstance().getDeviceStatus() == 1, 20000));
        assertTrue(Host.runUntil(() -> home.get().getString(R.string.DLNA_Label_Mini_Box_Connect).equals(Host.texts(strip).get(0)), 2000));
    }

    /** Android: the phone's network is now this one (null: none), and the change is broadcast. */
    private static void connectivity(android.content.Context context, NetworkInfo info) {
        ConnectivityManager cm = context.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info);
        // The info is stored as the Wi-Fi network in every case, but becomes the active one only
        // when it is connected. A disconnected info therefore leaves no active network, and the
        // broadcast still carries it.
        shadowOf(cm).setActiveNetworkInfo(info.isConnected() ? info : null);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, info));
    }
}
