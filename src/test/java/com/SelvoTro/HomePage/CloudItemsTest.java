/*
 * Checks two cloud entries on the disk's home page and the rule that decides whether the KuKe
 * entry shows. With the phone on the disk's Wi-Fi, each entry's tap must start a screen showing
 * that service's unreachable message, and the Baidu screen also its no-folder message. Then, for
 * both the admin and the guest item builders, it switches the application's KuKe flag and the
 * device's name, and checks that KuKe is listed only with the flag at 1 and the name S2.
 */
package com.SelvoTro.HomePage;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.SelvoTro.Language.Strings;
import com.smartdisk2.application.Host;
import com.smartdisk2.application.R;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import valsadex.BasicHandleRelated.application.WDApplication;
import valsadex.BasicHandleRelated.dbmanage.table.DeviceInfoBean;
import valsadex.BasicHandleRelated.userrecord.RegistDeviceUserInfoInStance;

/**
 * The S2 home page's KuKe and Baidu cloud items: each opens its screen, which shows what the
 * outside service (not reachable here) gives; KuKe shows only for the server's flag and an S2.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudItemsTest {

    @BeforeClass
    public static void disk() throws Exception {
        // The disk is backed by an empty temporary folder; no files are needed here.
        System.setProperty("wd.disk.folder", Files.createTempDirectory("wd-disk").toString());
    }

    @Test
    public void kukeAndBaiduItemsOpenTheirScreens() throws Exception {
        Host.joinWifi(Host.diskSsid());
        Activity home = Host.startLauncher();
        String kuke = Strings.getString(R.string.SmartHDD_Home_Label_KuKe, home);

        Host.tapHomeItem(home, kuke);
        Activity kukeScreen = Host.startNext(home);
        String unreachable = Strings.getString(R.string.KuKeVideo_Msg_Unreachable, home);
        // Up to 15 s for the KuKe screen to show its unreachable message.
        assertTrue(Host.runUntil(() -> Host.viewWithText(kukeScreen.getWindow().getDecorView(), unreachable) != null, 15000));

        Host.tapHomeItem(home, Strings.getString(R.string.Settings_Label_baidu, home));
        Activity baidu = Host.startNext(home);
        String signIn = Strings.getString(R.string.BaiduCloud_Msg_Unreachable, home);
        assertTrue(Host.runUntil(() -> Host.viewWithText(baidu.getWindow().getDecorView(), signIn) != null, 15000));
        assertNotNull(Host.viewWithText(baidu.getWindow().getDecorView(), Strings.getString(R.string.BaiduCloud_Msg_NoFolder, home)));

        // the KuKe item needs both the server's flag and an S2, for admin and guest alike
        DeviceInfoBean device = RegistDeviceUserInfoInStance.getInstance().getRegestDeviceUserInfo().getDeviceInfoBean();
        IGetAdapterItemDatas[] users = {new AcceptAdminItemDatasImpl(), new AcceptGuestItemDatasImpl()};
        for (IGetAdapterItemDatas user : users) {
            // True at the start, since the flag is 1 and the device is an S2 at this point.
            assertTrue(hasKuKe(user));
            WDApplication.getInstance().setIsShowKuKeVideo(0);
            assertFalse(hasKuKe(user));
            // Flag and name are put back before the next check and the next user, so each check
            // changes just one of them.
            WDApplication.getInstance().setIsShowKuKeVideo(1);
            device.setDeviceName("S1");
            assertFalse(hasKuKe(user));
            device.setDeviceName("S2");
        }
    }

    private static boolean hasKuKe(IGetAdapterItemDatas user) {
        int[] names = {R.string.Main_Label_Vedio, R.string.Main_Label_Photo, R.string.Main_Label_Music,
                R.string.Main_Label_Photo_backup, R.string.Settings_Label_baidu, R.string.ContactsBackupVC_title};
        List<Integer> shown = new ArrayList<>();
        // KuKe is not among the names passed in, so when it is listed it was added by the builder;
        // the second argument is an all-zero array of the same length.
        for (HomeItemBean item : user.getOnlineItemDatas(names, new int[names.length])) {
            shown.add(item.getNameID());
        }
        return shown.contains(R.string.SmartHDD_Home_Label_KuKe);
    }
}
