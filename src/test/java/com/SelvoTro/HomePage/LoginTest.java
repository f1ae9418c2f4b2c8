package com.SelvoTro.HomePage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.SelvoTro.DLNA.DlnaFileManageActivity;
import com.smartdisk2.application.Host;
import com.smartdisk2.application.R;

import java.io.File;
import java.nio.file.FileStore;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import valsadex.BasicHandleRelated.dbmanage.SqliteObjInStance;
import valsadex.BasicHandleRelated.userrecord.RegistDeviceUserInfo;
import valsadex.BasicHandleRelated.userrecord.RegistDeviceUserInfoInStance;

/**
 * The start: the launcher (the Wi-Fi disk home page) logs in to the one stand-in disk by itself and
 * shows it; the phone leaving the disk's Wi-Fi takes the page offline, and on its return the
 * remembered login brings it back; the grid's rules for admin and guest, online and offline.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private static File folder;

    @BeforeClass
    public static void disk() throws Exception {
        folder = Files.createTempDirectory("wd-disk").toFile();
        System.setProperty("wd.disk.folder", folder.getPath());
    }

    @Test
    public void startLogsInAndFollowsTheWifi() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Host.joinWifi(Host.diskSsid());
        Activity home = Host.startLauncher();
        View strip = home.findViewById(R.id.tv_homeView_top_connectStatus_tip);
        String localConnect = app.getString(R.string.DLNA_Label_Mini_Box_Connect);
        assertTrue(Host.runUntil(() -> Host.viewWithText(strip, localConnect) != null && usedKb(home, 1) > 0, 30000));

        // logged in: the record in the database, status 1 and its broadcast
        RegistDeviceUserInfo record = SqliteObjInStance.getInstance().acceptLastDeviceRegisterUserInfo();
        assertEquals("S2A000000001 127.0.0.1 S2-0001 admin 1", record.getDeviceInfoBean().getDeviceSN() + " "
                + record.getDeviceInfoBean().getDeviceIP() + " " + record.getDeviceInfoBean().getDeviceSSID() + " "
                + record.getUserInfoBean().getUname() + " " + record.getUserInfoBean().getURemPw());
        assertEquals(1, RegistDeviceUserInfoInStance.getInstance().getDeviceStatus());
        assertEquals("[1]", statusBroadcasts(app).toString());

        // the page: the SSID, a storage page for the hard disk and one for the SD card with the used size
        assertEquals("S2-0001", ((TextView) home.findViewById(R.id.tv_topBar_showTitle)).getText().toString());
        FileStore store = Files.getFileStore(folder.toPath());
        double used = (store.getTotalSpace() - store.getUsableSpace()) / 1024d;
        assertEquals(used, usedKb(home, 0), used / 100);
        assertEquals(used, usedKb(home, 1), used / 100);
        ViewPager pager = (ViewPager) home.findViewById(R.id.vp_homeView_showStorage_component);
        assertEquals(2, pager.getAdapter().getCount());
        page(home, 0).findViewById(R.id.iv_homeView_top_next_rightArrow).performClick();
        assertEquals(1, pager.getCurrentItem());
        page(home, 1).findViewById(R.id.iv_homeView_top_next_leftArrow).performClick();
        assertEquals(0, pager.getCurrentItem());
        assertEquals("Video+ Photo+ Music+ Photo Backup+ Baidu Cloud+ Contacts Backup+", grid(home, 6));
        Host.tapHomeItem(home, "Video");
        assertEquals(DlnaFileManageActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // the phone leaves the Wi-Fi: the page goes offline
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(Host.runUntil(() -> statusBroadcasts(app).size() == 2, 10000));
        assertEquals(2, RegistDeviceUserInfoInStance.getInstance().getDeviceStatus());
        assertNotNull(Host.viewWithText(strip, app.getString(R.string.Princeton_Homepage_DeviceDisConnected)));
        assertEquals("--/--", ((TextView) page(home, 0).findViewById(R.id.tv_homeview_top_center_storage_content)).getText().toString());
        assertEquals("Video+ Photo+ Music+ Photo Backup- Baidu Cloud- Contacts Backup-", grid(home, 6));

        // back on the Wi-Fi: the remembered login brings the page back (the vendor server has shown KuKe since the first)
        Host.joinWifi(Host.diskSsid());
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(Host.runUntil(() -> Host.viewWithText(strip, localConnect) != null, 20000));
        assertEquals("[1, 2, 1]", statusBroadcasts(app).toString());
        assertEquals("Video+ Photo+ Music+ Photo Backup+ Baidu Cloud+ Contacts Backup+ KuKe Cinema+ +", grid(home, 8));

        // a configuration change the page takes itself: the new layout's pager shows both disks and the grid its items, the page listens once
        home.onConfigurationChanged(new Configuration(home.getResources().getConfiguration()));
        ViewPager newPager = (ViewPager) home.findViewById(R.id.vp_homeView_showStorage_component);
        assertTrue(Host.runUntil(() -> newPager.getAdapter() != null && page(home, 1) != null
                && page(home, 1).getParent() == newPager && usedKb(home, 1) > 0, 10000));
        assertEquals(1, shadowOf(app).getReceiversForIntent(new Intent("DiskPlugAction")).size());
        assertEquals("Video+ Photo+ Music+ Photo Backup+ Baidu Cloud+ Contacts Backup+ KuKe Cinema+ +", grid(home, 8));

        // no screen logs in as guest: the guest's grid from the same names
        int[] names = {R.string.Main_Label_Vedio, R.string.Main_Label_Photo, R.string.Main_Label_Music,
                R.string.Main_Label_Photo_backup, R.string.Settings_Label_baidu, R.string.ContactsBackupVC_title};
        IGetAdapterItemDatas guest = new AcceptGuestItemDatasImpl();
        assertEquals("Video+ Photo+ Music+ KuKe Cinema+ +", describe(guest.getOnlineItemDatas(names, new int[6])));
        assertEquals("Video+ Photo+ Music+", describe(guest.getOfflineItemDatas(names, new int[6])));
    }

    /**
     * The statuses of the DeviceStatusChangeNotifyReflash broadcasts sent so far.
     */
    private static List<Integer> statusBroadcasts(Application app) {
        List<Integer> statuses = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if ("DeviceStatusChangeNotifyReflash".equals(intent.getAction())) {
                statuses.add(intent.getIntExtra("DeviceStatus", 0));
            }
        }
        return statuses;
    }

    private static View page(Activity home, int i) {
        ViewPager pager = (ViewPager) home.findViewById(R.id.vp_homeView_showStorage_component);
        return i < pager.getAdapter().getCount() ? ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(i).getView() : null;
    }

    /**
     * The used size a storage page shows ("173.81GB"), in kB; 0 while it shows none.
     */
    private static double usedKb(Activity home, int i) {
        View page = page(home, i);
        String shown = page == null ? "--" : ((TextView) page.findViewById(R.id.tv_homeview_top_center_storage_content)).getText().toString();
        int unit = "KMGT".indexOf(shown.charAt(Math.max(0, shown.length() - 2)));
        return unit < 0 ? 0 : Double.parseDouble(shown.substring(0, shown.length() - 2)) * Math.pow(1024, unit);
    }

    /**
     * The first n cells of the grid as the user sees them: label, and + enabled or - disabled.
     */
    private static String grid(Activity home, int n) {
        RecyclerView grid = (RecyclerView) home.findViewById(R.id.rv_home_honrizontalgrid);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            RecyclerView.ViewHolder cell = grid.getAdapter().createViewHolder(grid, 0);
            grid.getAdapter().bindViewHolder(cell, i);
            sb.append(i == 0 ? "" : " ").append(((TextView) cell.itemView.findViewById(R.id.recycler_item_tv)).getText())
                    .append(cell.itemView.isEnabled() ? "+" : "-");
        }
        return sb.toString();
    }

    private static String describe(List<HomeItemBean> items) {
        StringBuilder sb = new StringBuilder();
        for (HomeItemBean item : items) {
            sb.append(sb.length() == 0 ? "" : " ").append(item.getNameID() == 0 ? "" : RuntimeEnvironment.getApplication().getString(item.getNameID()))
                    .append(item.isEnable() ? "+" : "-");
        }
        return sb.toString();
    }
}
