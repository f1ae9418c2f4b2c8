/*
 * Logs in to the disk, opens the admin password page under the device settings and feeds it
 * refused and then valid password pairs through save(), reading each outcome from the latest
 * toast. It then logs out, checks that the remote-tip flags were reset and the stored login
 * deleted, and logs in again through the home page's connection strip. That login must ask for the
 * password and accept the new one. The home page is held by a controller so that it can be paused,
 * resumed and given the login intent by hand.
 */
package com.SelvoTro.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.SelvoTro.HomePage.HomePageSmartHDDActivity;
import com.SelvoTro.dialog.devicecheck.InputAdminPWDDialog;
import com.smartdisk2.application.Host;
import com.smartdisk2.application.R;

import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import valsadex.BasicHandleRelated.application.WDApplication;
import valsadex.BasicHandleRelated.dbmanage.SqliteObjInStance;
import valsadex.BasicHandleRelated.userrecord.RegistDeviceUserInfoInStance;

/**
 * The disk's admin password (Device settings, then its page) and the logout: passwords the page
 * refuses are not sent; a valid one changes the disk's; the logout takes the app offline and
 * forgets the login; logging in again asks the password, and the new one lets the app in.
 */
@RunWith(RobolectricTestRunner.class)
public class AdminPasswordTest {

    @BeforeClass
    public static void disk() throws Exception {
        System.setProperty("wd.disk.folder", Files.createTempDirectory("wd-disk").toString());
    }

    /**
     * The test treats 1 as logged in, and waits for 2 together with the "Device disconnected" text
     * after the logout.
     */
    private static int status() {
        return RegistDeviceUserInfoInStance.getInstance().getDeviceStatus();
    }

    /**
     * Waits up to 1 s for the page to finish, which only a valid change does; when the timeout
     * passes, the toast of a refusal is still returned.
     */
    private static String save(Activity page, String pwd, String again) throws Exception {
        ((EditText) page.findViewById(R.id.et_useSetView_firstInput)).setText(pwd);
        ((EditText) page.findViewById(R.id.et_useSetView_secondInput)).setText(again);
        page.findViewById(R.id.ctv_useSetView_saveBtn).performClick();
        Host.runUntil(page::isFinishing, 1000);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void refusedThenChangedThenLogoutAndLoginWithIt() throws Exception {
        Host.joinWifi(Host.diskSsid());
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<HomePageSmartHDDActivity> home = Robolectric.buildActivity(HomePageSmartHDDActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        // Nothing in the settings is tried until the login has finished, which can take up to 30
        // s.
        assertTrue(Host.runUntil(() -> status() == 1, 30000));
        home.get().findViewById(R.id.iv_topBar_otherFuncBtn).performClick();
        Activity settings = Host.startNext(home.get());
        SettingsPagesTest.tap(settings, settings.getString(R.string.Settings_Label_WiFi_Disk_Confi));
        SettingsPagesTest.tap(settings, settings.getString(R.string.Setting_Label_UseSetting));
        Activity page = Host.startNext(settings);

        // Three cases share this message: "abcd" is 4 characters, the alphabet plus "0123456" is
        // 33, and "pässwort" is refused with it although it has 8 characters.
        String length = page.getString(R.string.Settings_MSG_WiFi_Security_Length);
        assertEquals(page.getString(R.string.Settings_MSG_Password_Error_Space), save(page, "ab cde", "ab cde"));
        assertEquals(length, save(page, "abcd", "abcd"));
        assertEquals(length, save(page, "abcdefghijklmnopqrstuvwxyz0123456", "abcdefghijklmnopqrstuvwxyz0123456"));
        assertEquals(length, save(page, "pässwort", "pässwort"));
        assertEquals("The passwords do not match", save(page, "abcdef", "abcdeg"));
        // After the four refused inputs and the mismatch, the page is still open, so none of them
        // ended it.
        assertFalse(page.isFinishing());
        // "abc123", 6 characters, is accepted and closes the page.
        assertEquals("Password changed", save(page, "abc123", "abc123"));
        assertTrue(page.isFinishing());

        // logout, after the remote tips were shown
        WDApplication.getInstance().setIsTipOpenRemoteRecord(false);
        WDApplication.getInstance().setIsTipResumeRemoteRecord(false);
        // Leaves the device-settings rows of the same settings activity, so the Logout row can be
        // tapped next.
        settings.onBackPressed();
        SettingsPagesTest.tap(settings, "Logout");
        assertTrue(Host.runUntil(settings::isFinishing, 2000));
        // Both flags were set to false just before the logout, so true here shows that the logout
        // reset them.
        assertTrue(WDApplication.getInstance().getIsTipOpenRemote() && WDApplication.getInstance().getIsTipResumeRemote());
        // The saved login for the disk's serial must be gone from the database.
        assertNull(SqliteObjInStance.getInstance().acceptLastDeviceRegisterUserInfoForDevice("S2A000000001"));
        assertTrue(Host.runUntil(() -> status() == 2 && Host.viewWithText(home.get().getWindow().getDecorView(),
                "Device disconnected") != null, 5000));

        // log in again: the status strip opens the Wi-Fi check, which finds the disk and sends the home page to log in
        home.get().findViewById(R.id.tv_homeView_top_connectStatus_tip).performClick();
        // Pausing the home page matches it being covered by the check screen, so the later
        // resume() follows the usual lifecycle.
        home.pause();
        Activity check = Host.startNext(home.get());
        // A lambda can only capture effectively final locals, so a one-element array carries the
        // consumed intent out of the polling condition.
        Intent[] login = new Intent[1];
        assertTrue(Host.runUntil(() -> (login[0] = shadowOf(check).getNextStartedActivity()) != null, 15000));
        // the home page comes back to the front with it
        home.resume().newIntent(login[0]);
        // the disk refuses the default password: the app asks it
        assertTrue(Host.runUntil(() -> Host.shownDialog(InputAdminPWDDialog.class) != null, 10000));
        // The dialog is fetched once and reused for both the input and the OK button.
        InputAdminPWDDialog ask = Host.shownDialog(InputAdminPWDDialog.class);
        ((EditText) ask.findViewById(R.id.input_admin_pwd_edit)).setText("abc123");
        ask.findViewById(R.id.base_dialog_okbtn).performClick();
        assertTrue(Host.runUntil(() -> status() == 1, 10000));
        // The stored user info now holds the new password, which shows that the dialog's input was
        // used for the login.
        assertEquals("abc123", RegistDeviceUserInfoInStance.getInstance().getRegestDeviceUserInfo().getUserInfoBean().getUPassword());
    }
}
