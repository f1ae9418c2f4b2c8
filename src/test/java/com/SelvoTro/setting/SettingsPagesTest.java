package com.SelvoTro.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.smartdisk2.application.Host;
import com.smartdisk2.application.R;

import java.nio.file.Files;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import valsadex.BasicHandleRelated.userrecord.RegistDeviceUserInfoInStance;

/**
 * The Wi-Fi disk's settings as the home page's settings icon opens them, logged in as admin on the
 * stand-in disk: the Language row opens its page, a language chosen there relabels the pages
 * (languageChangeNotify), back returns to the first page and then leaves.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsPagesTest {

    @BeforeClass
    public static void disk() throws Exception {
        System.setProperty("wd.disk.folder", Files.createTempDirectory("wd-disk").toString());
    }

    /** Logs in as the app does at its start and opens the settings from the home page. */
    static Activity openSettings() throws Exception {
        Host.joinWifi(Host.diskSsid());
        Activity home = Host.startLauncher();
        assertTrue(Host.runUntil(() -> RegistDeviceUserInfoInStance.getInstance().getDeviceStatus() == 1, 30000));
        Host.waitForDisk(home);
        home.findViewById(R.id.iv_topBar_otherFuncBtn).performClick();
        return Host.startNext(home);
    }

    static String title(Activity settings) {
        return ((TextView) settings.findViewById(R.id.title_right)).getText().toString();
    }

    static void tap(Activity settings, String row) throws Exception {
        Host.tapRow(settings.findViewById(R.id.showright), row);
        Host.runUntil(() -> false, 300);
    }

    @Test
    public void languageRowOpensItsPageRelabelsAndBackLeaves() throws Exception {
        Activity settings = openSettings();
        assertEquals("Settings", title(settings));
        // admin on the LAN: every row
        assertEquals(Arrays.asList(settings.getString(R.string.SmartHDD_Setting_Label_RemoteManager),
                settings.getString(R.string.Settings_Label_WiFi_Disk_Confi), "Cache", "0.0B", "Language", "About", "Guest user",
                settings.getString(R.string.Settings_Button_OnOff), "Logout", "Upload log to device"),
                Host.texts(settings.findViewById(R.id.showright)));

        tap(settings, "Language");
        assertEquals("Language", title(settings));
        tap(settings, "简体中文");
        assertEquals("语言", title(settings));
        assertEquals(Arrays.asList("跟随系统", "English", "简体中文"), Host.texts(settings.findViewById(R.id.showright)));

        settings.findViewById(R.id.btn_back_right).performClick();
        assertTrue(Host.runUntil(() -> Host.texts(settings.findViewById(R.id.showright)).equals(Arrays.asList("远程管理",
                "设备设置", "缓存", "0.0B", "语言", "关于", "访客用户", settings.getString(R.string.Settings_Button_OnOff), "注销",
                "Upload log to device")), 2000));
        assertEquals("设置", title(settings));
        assertFalse(settings.isFinishing());
        // no Wi-Fi change waits for a restart: back on the first page closes the screen
        settings.onBackPressed();
        assertTrue(Host.runUntil(settings::isFinishing, 2000));
    }
}
