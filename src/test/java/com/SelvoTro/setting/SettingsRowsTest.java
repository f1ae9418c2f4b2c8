package com.SelvoTro.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.SelvoTro.dialog.NetVelocityView;
import com.smartdisk2.application.Host;
import com.smartdisk2.application.R;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import valsadex.BasicHandleRelated.userrecord.RegistDeviceUserInfoInStance;

/**
 * From the Wi-Fi disk home page, logged in as admin on a stand-in disk whose read/write check
 * fails: the disk-damage tip opens the fix-disk help, which back closes; the settings' guest
 * switch unlocks the disk's locked guest (read back from the disk when the settings open again); About
 * shows the app's and the disk's versions and opens the web site; the network page's speed test
 * uploads to the disk and the gauge shows the speed.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsRowsTest {

    private static File disk;

    @BeforeClass
    public static void damagedDisk() throws Exception {
        disk = Files.createTempDirectory("wd-disk").toFile();
        System.setProperty("wd.disk.folder", disk.getPath());
        // the disk cannot write its read/write probe
        new File(disk, "HDD/.vst/rwcheck/x").mkdirs();
        System.setProperty("wd.disk.lockedUsers", "guest");
    }

    private static Activity openSettings(Activity home) throws Exception {
        home.findViewById(R.id.iv_topBar_otherFuncBtn).performClick();
        return Host.startNext(home);
    }

    /** The guest row's switch. */
    private static ImageView guestSwitch(Activity settings) {
        View row = Host.viewWithText(settings.findViewById(R.id.showright), "Guest user");
        while (row.findViewById(R.id.ws_list_item_onoffiv) == null) {
            row = (View) row.getParent();
        }
        return row.findViewById(R.id.ws_list_item_onoffiv);
    }

    /** The drawable the guest row's switch shows. */
    private static int guestShown(Activity settings) {
        return shadowOf(guestSwitch(settings).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void fixDiskGuestSwitchAboutAndSpeedGauge() throws Exception {
        Host.joinWifi(Host.diskSsid());
        Activity home = Host.startLauncher();
        assertTrue(Host.runUntil(() -> RegistDeviceUserInfoInStance.getInstance().getDeviceStatus() == 1, 30000));

        // the disk-damage tip leads to the fix-disk help; back closes it
        View screen = home.getWindow().getDecorView();
        assertTrue(Host.runUntil(() -> Host.viewWithText(screen, home.getString(R.string.SmartHDD_Home_Msg_DiskDamageTip)) != null, 10000));
        home.findViewById(R.id.tv_homeView_top_connectStatus_tip).performClick();
        Activity fix = Host.startNext(home);
        assertEquals("FixDiskHelpActivity", fix.getClass().getSimpleName());
        assertTrue(Host.texts(fix.getWindow().getDecorView()).contains("Fix disk"));
        fix.findViewById(R.id.top_tool_back_bt).performClick();
        assertTrue(fix.isFinishing());

        // guest switch: off (the disk's guest is locked) → tapped → on, and the disk keeps the guest unlocked
        Activity settings = openSettings(home);
        Host.runUntil(() -> false, 500);
        assertEquals(R.drawable.ic_settingview_statusbtn_off, guestShown(settings));
        guestSwitch(settings).performClick();
        assertTrue(Host.runUntil(() -> guestShown(settings) == R.drawable.ic_settingview_statusbtn_on, 5000));
        settings.onBackPressed();
        assertTrue(Host.runUntil(settings::isFinishing, 2000));
        Activity again = openSettings(home);
        // read from the disk (off until it answers)
        assertTrue(Host.runUntil(() -> guestShown(again) == R.drawable.ic_settingview_statusbtn_on, 5000));

        // About: the app's version (manifest), the disk's firmware, the web site
        SettingsPagesTest.tap(again, "About");
        assertEquals("About", SettingsPagesTest.title(again));
        List<String> about = Host.texts(again.findViewById(R.id.showright));
        assertTrue(about.toString(), about.contains("2.000.316") && about.contains("1.0"));
        again.findViewById(R.id.ws_about_accessll_accessbtn).performClick();
        Intent site = shadowOf(again).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("https://www.vendorsite.example/", site.getDataString());
        again.onBackPressed();

        // the network page (Device settings → Internet): the speed test's upload shown on the gauge
        Host.runUntil(() -> false, 300);
        SettingsPagesTest.tap(again, again.getString(R.string.Settings_Label_WiFi_Disk_Confi));
        SettingsPagesTest.tap(again, "Internet");
        Activity net = Host.startNext(again);
        assertTrue(Host.runUntil(() -> Host.viewWithText(net.getWindow().getDecorView(),
                "The device is connected to the internet") != null, 5000));
        NetVelocityView gauge = net.findViewById(R.id.nvv_wifiConfigView_speed);
        assertEquals(0, gauge.getSpeed());
        net.findViewById(R.id.ctv_wifiConfigView_speedTestBtn).performClick();
        assertTrue(Host.runUntil(() -> gauge.getProgress() == 100, 20000));
        assertTrue(gauge.getSpeed() > 0);
        // the test file is deleted from the disk
        assertTrue(Host.runUntil(() -> !new File(disk, "HDD/.speedtest").exists(), 5000));
    }
}
