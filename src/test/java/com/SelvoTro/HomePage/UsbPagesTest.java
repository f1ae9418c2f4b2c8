package com.SelvoTro.HomePage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.hardware.Camera;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.SelvoTro.dialog.basedialog.CenterDialog;
import com.jni.AOADeviceHandle.AOADevicePlugHandle;
import com.jni.logmanage.LogManagerWD;
import com.smartdisk2.application.Host;
import com.smartdisk2.application.R;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import valsadex.BasicHandleRelated.application.FunctionSwitchFolder.FunctionSwitch;
import valsadex.BasicHandleRelated.common.utils.SpUtils;
import valsadex.BasicHandleRelated.filesourcemanage.filenodemanage.FileNode;
import valsadex.BasicHandleRelated.userrecord.RegistDeviceUserInfoInStance;

/**
 * The USB home page logged in (behind the licence check): the USB drive's and the SD card's
 * panels open the explorer on each card's files; the title tapped ten times turns debug logging
 * on and ten more off; the settings' About shows the device's firmware and the app's version and
 * visits the maker's site, Auto backup switches on; the
 * camera item without the camera permission leads to the app's settings; cards taken out of the
 * device leave the page, the last one takes it offline.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = UsbPagesTest.CameraService.class)
public class UsbPagesTest {

    /** Android's camera service: it refuses an app that lacks the camera permission. */
    @Implements(Camera.class)
    public static class CameraService extends ShadowCamera {
        @Implementation
        protected static Camera open() {
            if (RuntimeEnvironment.getApplication().checkSelfPermission(Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                throw new RuntimeException("Fail to connect to camera service");
            }
            return ShadowCamera.open(0);
        }
    }

    @BeforeClass
    public static void device() throws Exception {
        File root = Host.usbCards();
        new File(root, "card0/DCIM").mkdirs();
        new File(root, "card1/Docs").mkdirs();
        Files.write(new File(root, "card1/b.txt").toPath(), new byte[3]);
    }

    private static AbsListView shownList(View view) {
        if (view instanceof AbsListView && view.isShown()) {
            return (AbsListView) view;
        }
        for (int i = view instanceof ViewGroup ? ((ViewGroup) view).getChildCount() - 1 : -1; i >= 0; i--) {
            AbsListView list = shownList(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    /** The names of the files the explorer shows. */
    private static String names(View content) {
        List<String> names = new ArrayList<>();
        AbsListView list = shownList(content);
        for (int i = 0; list != null && i < list.getCount(); i++) {
            names.add(((FileNode) list.getItemAtPosition(i)).getFileName());
        }
        return names.toString();
    }

    @Test
    public void usbHomePageItsExplorerSettingsCameraAndCards() throws Exception {
        Host.joinWifi("HomeWifi");
        HomePageActivity home = (HomePageActivity) Host.attachUsbAccessory();
        Host.beginBehindLicenceCheck(home);
        assertTrue(Host.runUntil(() -> home.findViewById(R.id.rl_homeView_externalStorage_sd).isShown(), 15000));

        // a configuration change the page takes itself: the new layout's panels (tapped below) show again, the page listens once
        home.onConfigurationChanged(new Configuration(home.getResources().getConfiguration()));
        assertTrue(Host.runUntil(() -> home.findViewById(R.id.rl_homeView_externalStorage_sd).isShown(), 15000));
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("ustorageformathome")).size());

        // the USB drive's panel: the explorer on card0
        home.findViewById(R.id.rl_homeView_externalStorage).performClick();
        Activity drive = Host.startNext(home);
        View driveContent = drive.findViewById(R.id.explorer_content_layout);
        assertTrue(Host.runUntil(() -> names(driveContent).equals("[USBDISK0]"), 5000));
        Host.tapRow(driveContent, "USBDISK0");
        assertTrue(Host.runUntil(() -> names(driveContent).equals("[DCIM]"), 5000));
        drive.finish();

        // the SD card's panel: the explorer on card1
        home.findViewById(R.id.rl_homeView_externalStorage_sd).performClick();
        Activity explorer = Host.startNext(home);
        View content = explorer.findViewById(R.id.explorer_content_layout);
        assertTrue(Host.runUntil(() -> names(content).equals("[USBDISK1]"), 5000));
        Host.tapRow(content, "USBDISK1");
        assertTrue(Host.runUntil(() -> names(content).equals("[Docs, b.txt]"), 5000));
        explorer.finish();

        // debug logging, on and off
        TextView title = home.findViewById(R.id.tv_topBar_showTitle);
        for (int i = 1; i <= 20; i++) {
            title.performClick();
            assertEquals(i >= 10 && i < 20 ? 0xffffff : 0, LogManagerWD.LOG_SWITCH);
            if (i == 10) {
                assertEquals("日志已打开", ShadowToast.getTextOfLatestToast());
                assertEquals(Color.BLUE, title.getCurrentTextColor());
            }
        }
        assertEquals("日志已关闭", ShadowToast.getTextOfLatestToast());

        // settings: About, then Auto backup switched on
        home.findViewById(R.id.iv_topBar_otherFuncBtn).performClick();
        Activity settings = Host.startNext(home);
        View screen = settings.findViewById(R.id.showright);
        Host.tapRow(screen, settings.getString(R.string.Settings_Label_About));
        Host.runUntil(() -> false, 300);
        assertEquals(Arrays.asList("Smart Disk", "Company name", "Smart Disk Company",
                settings.getString(R.string.Settings_Label_FirmWare_Name), "2.000.030",
                settings.getString(R.string.Settings_Label_Version_Name), "1.0", "Visit"), Host.texts(screen));
        Host.viewWithText(screen, "Visit").performClick();
        Intent visit = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " " + FunctionSwitch.phone_about_link_url, visit.getAction() + " " + visit.getDataString());
        settings.findViewById(R.id.btn_back_right).performClick();
        Host.runUntil(() -> false, 300);
        Host.tapRow(screen, settings.getString(R.string.Settings_Label_Backup_AutoBackup));
        Host.runUntil(() -> false, 300);
        shownList(screen).getChildAt(0).findViewById(R.id.ws_list_item_onoffiv).performClick();
        assertTrue(Host.runUntil(() -> new SpUtils(settings).getBoolean("AUTO_BACKUP_IS_OPEN_OR_OFF", false), 2000));
        settings.finish();

        // the camera item without the camera permission: the second tap asks to open the app's settings
        for (int i = 0; i < 2; i++) {
            assertEquals(null, Host.shownDialog(CenterDialog.class));
            Host.tapHomeItem(home, home.getString(R.string.Backup_Label_Albums_Android));
            Host.runUntil(() -> Host.shownDialog(CenterDialog.class) != null, 1000);
        }
        CenterDialog dialog = Host.shownDialog(CenterDialog.class);
        assertEquals(Arrays.asList(home.getString(R.string.HomePage_Msg_NoCameraPermission), "Cancel", "OK"), Host.texts(dialog.getWindow().getDecorView()));
        dialog.findViewById(R.id.base_dialog_okbtn).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", next.getAction());
        assertEquals("package:" + home.getPackageName(), next.getDataString());

        // the cards taken out
        AOADevicePlugHandle.removeCard(1);
        assertTrue(Host.runUntil(() -> !home.findViewById(R.id.rl_homeView_externalStorage_sd).isShown(), 5000));
        assertTrue(home.findViewById(R.id.rl_homeView_externalStorage).isShown());
        assertEquals(1, RegistDeviceUserInfoInStance.getInstance().getDeviceStatus());
        AOADevicePlugHandle.removeCard(0);
        assertTrue(Host.runUntil(() -> RegistDeviceUserInfoInStance.getInstance().getDeviceStatus() == 2, 5000));
        assertFalse(home.findViewById(R.id.rl_homeView_externalStorage).isShown());
    }
}
