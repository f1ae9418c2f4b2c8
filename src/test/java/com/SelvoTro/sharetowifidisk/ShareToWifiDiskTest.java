/*
 * Shares two files from other apps while the phone is off Wi-Fi, then follows them until they land
 * on the disk. Each share is delivered to the receiving activity, which records its path and hands
 * on an intent that is reused to start the home page. The home page first asks for Wi-Fi. Once a
 * connectivity broadcast reports the disk's network, it logs in and opens the share screen. There
 * the test enters HDD, creates a folder after trying names that must be refused, and uploads,
 * checking the bytes on disk and the status line.
 */
package com.SelvoTro.sharetowifidisk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.SelvoTro.HomePage.HomePageSmartHDDActivity;
import com.SelvoTro.dialog.devicecheck.WiFiCheckDialogActivity;
import com.SelvoTro.sharetowifidisk.dialog.ShareToWifiDiskCreateFolderDailog;
import com.smartdisk2.application.Host;
import com.smartdisk2.application.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import valsadex.BasicHandleRelated.application.WDApplication;

/**
 * Share to the Wi-Fi disk: other apps share files (ACTION_SEND, ACTION_SEND_MULTIPLE) while the phone is off
 * the disk's Wi-Fi → the app keeps their paths and waits; on the disk's Wi-Fi the home page logs in and opens
 * the share screen; the user opens HDD, creates a folder (bad names refused) and uploads into it.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareToWifiDiskTest {

    private static File disk;

    @BeforeClass
    public static void disk() throws Exception {
        disk = Files.createTempDirectory("wd-disk").toFile();
        // Points the disk's folder at a fresh temporary directory, so the uploaded files can be
        // read back from disk.
        System.setProperty("wd.disk.folder", disk.getPath());
    }

    @Test
    public void filesSharedOfflineGoIntoANewFolderOnceTheDiskIsOnline() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // Wi-Fi is marked disconnected and no network is active, so the home page starts out
        // offline.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
        shadowOf(cm).setActiveNetworkInfo(null);
        File phone = Files.createTempDirectory("phone").toFile();
        File notes = new File(phone, "notes.txt"), photo = new File(phone, "photo 1.jpg");
        Files.write(notes.toPath(), "hello disk".getBytes(StandardCharsets.UTF_8));
        Files.write(photo.toPath(), new byte[] {1, 2, 3, 4, 5});
        share(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(notes)));
        Intent toHome = share(new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/*")
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, new ArrayList<>(Arrays.asList(Uri.fromFile(photo)))));
        // The two shares accumulate in order: the single ACTION_SEND path first, then the path
        // from the multiple share.
        assertEquals(Arrays.asList(notes.getPath(), photo.getPath()), WDApplication.getInstance().getSharePaths());

        // offline: the home page asks for a Wi-Fi and keeps the share
        Activity home = Robolectric.buildActivity(HomePageSmartHDDActivity.class, toHome).setup().get();
        // Waits for the first activity the home page starts and takes it. The 1 s wait that
        // follows must see nothing more, so no login is attempted while offline.
        assertTrue(Host.runUntil(() -> shadowOf(home).peekNextStartedActivity() != null, 15000));
        assertEquals(WiFiCheckDialogActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertFalse(Host.runUntil(() -> shadowOf(home).peekNextStartedActivity() != null, 1000));

        // Android: the phone joins the disk's Wi-Fi; the home page logs in and opens the share screen
        Host.joinWifi(Host.diskSsid());
        // joinWifi only changes the network state without announcing it, so the test sends the
        // connectivity broadcast itself, carrying the now-connected network.
        home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, cm.getActiveNetworkInfo()));
        assertTrue(Host.runUntil(() -> shadowOf(home).peekNextStartedActivity() != null, 20000));
        Activity share = Host.startNext(home);
        View screen = share.getWindow().getDecorView();
        assertTrue(Host.runUntil(() -> Host.texts(share.findViewById(R.id.share_folder_lv)).equals(Arrays.asList("HDD", "SD Card")), 10000));
        // Create stays disabled until a folder on the disk has been opened.
        assertFalse(share.findViewById(R.id.share_create_tv).isEnabled());
        Host.tapRow(screen, "HDD");
        assertTrue(Host.runUntil(() -> share.findViewById(R.id.share_create_tv).isEnabled(), 10000));

        share.findViewById(R.id.share_create_tv).performClick();
        ShareToWifiDiskCreateFolderDailog create = Host.shownDialog(ShareToWifiDiskCreateFolderDailog.class);
        EditText name = (EditText) create.findViewById(R.id.renamefile_dialog_text);
        View ok = create.findViewById(R.id.base_dialog_okbtn);
        // Each of an empty name, a name of spaces only, and a 201-character name must leave OK
        // disabled.
        for (String blankOrLong : new String[] {"", "   ", new String(new char[201]).replace('\0', 'a')}) {
            name.setText(blankOrLong);
            assertFalse(ok.isEnabled());
        }
        // Names with a forbidden character or a leading or trailing space get a toast: the
        // length-limit text followed by the forbidden characters. A leading dot gets the file-name
        // format error instead.
        String chars = app.getString(R.string.Explorer_Label_limit_length) + " \\ / : * ? \"< > |";
        for (String[] bad : new String[][] {{".hidden", app.getString(R.string.Explorer_MSG_FileName_Format_Error)}, {"a:b", chars}, {"a|b", chars}, {" a", chars}, {"a ", chars}}) {
            name.setText(bad[0]);
            ok.performClick();
            // The condition is never true, so this just turns the looper for 100 ms so the toast
            // can post.
            Host.runUntil(() -> false, 100);
            assertTrue(bad[0], create.isShowing());
            assertEquals(bad[0], bad[1], ShadowToast.getTextOfLatestToast());
        }
        name.setText("Trip 2024");
        ok.performClick();
        // After creation the list shows the opened folder's contents, which is only the new
        // folder.
        assertTrue(Host.runUntil(() -> Host.texts(share.findViewById(R.id.share_folder_lv)).equals(Arrays.asList("Trip 2024")), 10000));
        Host.tapRow(screen, "Trip 2024");
        assertTrue(Host.runUntil(() -> "Trip 2024".equals(((TextView) share.findViewById(R.id.share_title_tv)).getText().toString()), 10000));

        share.findViewById(R.id.share_upload_tv).performClick();
        // The share list empties once the upload is done; only then are the files compared byte
        // for byte.
        assertTrue(Host.runUntil(() -> WDApplication.getInstance().getSharePaths().isEmpty(), 15000));
        File trip = new File(disk, "HDD/Trip 2024");
        assertEquals("hello disk", new String(Files.readAllBytes(new File(trip, "notes.txt").toPath()), StandardCharsets.UTF_8));
        assertArrayEquals(new byte[] {1, 2, 3, 4, 5}, Files.readAllBytes(new File(trip, "photo 1.jpg").toPath()));
        assertEquals("2 of 2 files uploaded to /HDD/Trip 2024", ((TextView) share.findViewById(R.id.share_status_tv)).getText().toString());
    }

    /** Another app shares: Android starts the app's entry the manifest gives for the intent. */
    private static Intent share(Intent send) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Gives the intent the component the manifest resolves for it, as Android's delivery
        // would.
        send.setClassName(app, app.getPackageManager().resolveActivity(send, 0).activityInfo.name);
        Activity receive = Robolectric.buildActivity(ShareReceiveActivity.class, send).setup().get();
        // Returns the intent the receiver starts next; the test passes the second share's intent
        // to the home page.
        assertTrue(Host.runUntil(() -> shadowOf(receive).peekNextStartedActivity() != null, 5000));
        return shadowOf(receive).getNextStartedActivity();
    }
}
