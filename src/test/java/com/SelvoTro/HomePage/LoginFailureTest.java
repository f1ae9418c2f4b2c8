package com.SelvoTro.HomePage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.SelvoTro.Language.Strings;
import com.SelvoTro.dialog.MultiDeviceSelectDialog;
import com.SelvoTro.dialog.devicecheck.InputAdminPWDDialog;
import com.smartdisk2.application.Host;
import com.smartdisk2.application.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import valsadex.BasicHandleRelated.dbmanage.SqliteObjInStance;
import valsadex.BasicHandleRelated.userrecord.RegistDeviceUserInfo;
import valsadex.BasicHandleRelated.userrecord.RegistDeviceUserInfoInStance;

/**
 * Two disks answer the search: the page asks which one; the chosen one has an admin password, so
 * the default login fails with 20104030 and the page asks for the password until the right one
 * logs in. That disk's hard disk is damaged: the disk check (631) shows its tip, which leads to the
 * fix-disk help (113).
 */
@RunWith(RobolectricTestRunner.class)
public class LoginFailureTest {

    @BeforeClass
    public static void disks() throws Exception {
        File folder = Files.createTempDirectory("wd-disk").toFile();
        // a block the disk cannot write: its read-write check fails
        new File(folder, "HDD/.vst/rwcheck/bad").mkdirs();
        System.setProperty("wd.disk.folder", folder.getPath());
        System.setProperty("wd.disk.users", "admin:secret,guest:");
        System.setProperty("wd.disk.count", "2");
        System.setProperty("wd.disk2.folder", Files.createTempDirectory("wd-disk2").toString());
    }

    @Test
    public void severalDisksThenAdminPassword() throws Exception {
        Host.joinWifi(Host.diskSsid());
        HomePageSmartHDDActivity home = (HomePageSmartHDDActivity) Host.startLauncher();

        // 8: choose the first disk
        assertTrue(Host.runUntil(() -> Host.shownDialog(MultiDeviceSelectDialog.class) != null, 20000));
        ListView devices = (ListView) Host.shownDialog(MultiDeviceSelectDialog.class).findViewById(R.id.multi_device_select_list);
        assertEquals(2, devices.getCount());
        int first = devices.getItemAtPosition(0).toString().contains("127.0.0.1") ? 0 : 1;
        devices.performItemClick(null, first, first);

        // 20104030: the password dialog, asked again after a wrong password
        assertTrue(Host.runUntil(() -> Host.shownDialog(InputAdminPWDDialog.class) != null, 20000));
        Dialog pwd = Host.shownDialog(InputAdminPWDDialog.class);
        assertEquals(Strings.getString(R.string.SmartHDD_Login_Msg_InputAdminPwd, home), tip(pwd));
        enter(pwd, "wrong");
        assertTrue(Host.runUntil(() -> pwd.isShowing(), 20000));
        assertEquals(Strings.getString(R.string.SmartHDD_Login_Msg_AdminPwdError, home), tip(pwd));
        enter(pwd, "secret");
        assertTrue(Host.runUntil(() -> RegistDeviceUserInfoInStance.getInstance().getDeviceStatus() == 1, 20000));
        RegistDeviceUserInfo record = SqliteObjInStance.getInstance().acceptLastDeviceRegisterUserInfo();
        assertEquals("S2A000000001 admin secret", record.getDeviceInfoBean().getDeviceSN() + " "
                + record.getUserInfoBean().getUname() + " " + record.getUserInfoBean().getUPassword());

        // 631 failed: the disk tip; a tap opens the fix-disk help
        View strip = home.findViewById(R.id.tv_homeView_top_connectStatus_tip);
        String damaged = Strings.getString(R.string.SmartHDD_Home_Msg_DiskDamageTip, home);
        assertTrue(Host.runUntil(() -> Host.viewWithText(strip, damaged) != null, 10000));
        strip.performClick();
        assertEquals(FixDiskHelpActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    private static String tip(Dialog pwd) {
        return ((TextView) pwd.findViewById(R.id.input_admin_pwd_tip)).getText().toString();
    }

    private static void enter(Dialog pwd, String password) {
        ((EditText) pwd.findViewById(R.id.input_admin_pwd_edit)).setText(password);
        pwd.findViewById(R.id.base_dialog_okbtn).performClick();
        assertTrue(!pwd.isShowing());
    }
}
