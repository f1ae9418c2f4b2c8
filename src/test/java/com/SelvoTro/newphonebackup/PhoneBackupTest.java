/*
 * Runs Photo Backup over the disk's Wi-Fi against a fake media store whose pictures are real files
 * under the phone's external storage. The first test opens the scan screen and hands its next
 * intent to a transfer screen built here. It backs everything up from the detail screen as opened,
 * then rescans and releases space. The second test replays the USB home page's handling of the
 * scan's messages to see the auto-backup count-down upload each category. Both tests read their
 * results from DataSourceManager, BackupTransferManager, PhoneBackupSqlManager and the disk folder
 * under the temporary directory.
 */
package com.SelvoTro.newphonebackup;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.GridView;

import com.SelvoTro.AutoBackup.Dialog.AutoBackupPointDialog;
import com.SelvoTro.AutoBackup.Util.InitBackupDataInstance;
import com.SelvoTro.newphonebackup.activity.InitPhoneBackupActivity;
import com.SelvoTro.newphonebackup.activity.PhoneBackupDetailActivity;
import com.SelvoTro.newphonebackup.activity.TransferPhoneActivity;
import com.SelvoTro.newphonebackup.database.PhoneBackupSqlManager;
import com.SelvoTro.newphonebackup.datasourcehandler.DataSourceManager;
import com.SelvoTro.newphonebackup.dialog.ReleaseLocalFileDialog;
import com.SelvoTro.newphonebackup.dialog.ResultPointDialog;
import com.SelvoTro.newphonebackup.transfer.BackupTransferManager;
import com.smartdisk2.application.Host;
import com.smartdisk2.application.R;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import valsadex.BasicHandleRelated.userrecord.RegistDeviceUserInfoInStance;
import valsadex.UILogicHandleRelated.VideoPlayer.util.Constant;

/**
 * Phone backup: the home page's Photo Backup scans the phone's pictures and videos, classes them by
 * folder, backs the selection up into the phone's folder on the disk and records it; a second scan
 * finds nothing new but a changed file; release space deletes the phone's copies.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneBackupTest {

    private static File disk;

    /** The phone's media store: the pictures of the phone. */
    public static class Media extends ContentProvider {
        /**
         * Static and shared with BackupScreensTest. Each test clears it, phoneFile() adds to it,
         * and delete() removes from it.
         */
        static List<File> pictures = new CopyOnWriteArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every row has these five columns, and description stays null.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "_display_name", "_data", "title", "description"});
            // Only URIs whose path contains "images" get rows, so every other query sees an empty
            // cursor. _id is the list index plus 1.
            for (int i = 0; uri.getPath().contains("images") && i < pictures.size(); i++) {
                File f = pictures.get(i);
                cursor.addRow(new Object[]{i + 1, f.getName(), f.getPath(), f.getName(), null});
            }
            return cursor;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // args[0] is taken as the file path and the selection text is ignored. The result is 1
            // if the file was listed and removed, 0 if not.
            return pictures.remove(new File(args[0])) ? 1 : 0;
        }

        // @formatter:off
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
        // @formatter:on
    }

    @BeforeClass
    public static void disk() throws Exception {
        disk = Files.createTempDirectory("backup-disk").toFile();
        System.setProperty("wd.disk.folder", disk.getPath());
        // Set before any test. The folder is the disk both tests read, and the address differs
        // from the ones the other backup test classes set.
        System.setProperty("wd.disk.address", "127.0.4.2");
    }

    @After
    public void endProcess() throws Exception {
        Host.endProcess();
    }

    static File phoneFile(String path, boolean picture) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), path);
        f.getParentFile().mkdirs();
        // Each file's content is its own path, so no two files match by bytes and a copy on the
        // disk can be traced to its source.
        Files.write(f.toPath(), path.getBytes());
        // Only pictures go into the media store. Other files exist on storage but are not listed
        // there.
        if (picture) {
            Media.pictures.add(f);
        }
        return f;
    }

    @Test
    public void backsUpThePhonesPicturesAndVideosToTheDisk() throws Exception {
        // Registered under "media", the authority MediaStore URIs use.
        Robolectric.setupContentProvider(Media.class, "media");
        Media.pictures.clear();
        File camera = phoneFile("DCIM/Camera/IMG_1.jpg", true);
        // The video is not in the media store, yet the scan below still counts it among the seven
        // files.
        phoneFile("DCIM/Camera/VID_1.mp4", false);
        phoneFile("Pictures/Screenshots/Shot_1.png", true);
        phoneFile("tencent/MicroMsg/WeiXin/wx_1.jpg", true);
        phoneFile("tencent/QQ_Images/qq_1.jpg", true);
        phoneFile("sina/weibo/wb_1.jpg", true);
        File other = phoneFile("Download/other_1.jpg", true);
        Host.joinWifi(Host.diskSsid());
        Activity home = Host.startLauncher();
        assertTrue(Host.runUntil(() -> RegistDeviceUserInfoInStance.getInstance().getDeviceStatus() == 1, 30000));

        // open backup: the phone's folder on the disk, the scan classed by folder, then the transfer screen
        int records = PhoneBackupSqlManager.getInstance().getAllHasBackupList().size();
        Host.tapHomeItem(home, "Photo Backup");
        Activity init = Host.startNext(home);
        assertTrue(Host.runUntil(() -> shadowOf(init).peekNextStartedActivity() != null, 20000));
        File phoneDir = new File(disk, "HDD/Backup/Phone Backup").listFiles()[0];
        // The phone folder's name must end in ")". Only that ending is checked.
        assertTrue(phoneDir.getName().endsWith(")"));
        assertEquals(7, DataSourceManager.getInstance().getNoBackupData().size());
        // Each of the seven category keys must hold exactly one of the seven files.
        for (String category : new String[]{"相册", "视频", "截图", "QQ", "微信", "微博", "其它"}) {
            assertEquals(category, 1, DataSourceManager.getInstance().getClassifyData(category).size());
        }
        assertTrue(((GridView) init.findViewById(R.id.init_backup_show_gridview)).getCount() > 0);
        ActivityController<TransferPhoneActivity> transfer = Robolectric.buildActivity(TransferPhoneActivity.class,
                shadowOf(init).getNextStartedActivity()).setup();
        // Gives the scan screen up to 2 s to finish. The result is not asserted.
        Host.runUntil(() -> init.isFinishing(), 2000);

        // start: "+", the All tab's Backup(7)
        transfer.get().findViewById(R.id.iv_phone_backup_usb).performClick();
        Activity detail = Host.startNext(transfer.get());
        assertTrue(detail instanceof PhoneBackupDetailActivity);
        // No tab is chosen, so Backup is pressed on the detail screen as opened, and it takes all
        // seven files.
        detail.findViewById(R.id.start_back_phone_data).performClick();
        assertTrue(Host.runUntil(() -> shadowOf(detail).peekNextStartedActivity() != null, 10000));
        // newIntent delivers the detail screen's intent to the transfer screen built above instead
        // of starting another.
        transfer.newIntent(shadowOf(detail).getNextStartedActivity());
        assertTrue(Host.runUntil(() -> Host.shownDialog(ResultPointDialog.class) != null, 20000));
        // By the time the result dialog shows, the transfer manager must no longer be uploading.
        assertFalse(BackupTransferManager.getInstance().isUploading());
        File backed = new File(phoneDir, "Camera/IMG_1.jpg");
        assertArrayEquals(Files.readAllBytes(camera.toPath()), Files.readAllBytes(backed.toPath()));
        // All seven files go into the one Camera folder, including the screenshot and the app
        // pictures, and each adds a record: records + 7.
        assertEquals(7, new File(phoneDir, "Camera").list().length);
        assertEquals(records + 7, PhoneBackupSqlManager.getInstance().getAllHasBackupList().size());

        // a second scan: nothing new, but the file changed since
        Files.write(other.toPath(), "changed".getBytes());
        Host.tapHomeItem(home, "Photo Backup");
        Activity again = Host.startNext(home);
        assertTrue(Host.runUntil(() -> shadowOf(again).peekNextStartedActivity() != null, 20000));
        // Of the seven files, only the changed one is listed as not backed up.
        assertEquals(1, DataSourceManager.getInstance().getNoBackupData().size());
        assertEquals("other_1.jpg", DataSourceManager.getInstance().getNoBackupData().get(0).getFileName());
        // The new scan's intent goes to the same transfer screen.
        transfer.newIntent(shadowOf(again).getNextStartedActivity());

        // release space: the phone's copies of the backed-up files go, the changed one stays
        transfer.get().findViewById(R.id.start_transfer_delete_memory).performClick();
        // The OK of the release dialog starts the deletion.
        Host.shownDialog(ReleaseLocalFileDialog.class).findViewById(R.id.base_dialog_okbtn).performClick();
        View release = transfer.get().findViewById(R.id.start_transfer_delete_memory);
        // Polls until the release button is visible again on the transfer screen.
        assertTrue(Host.runUntil(() -> release.getVisibility() == View.VISIBLE, 10000));
        assertFalse(camera.exists());
        assertTrue(other.exists());
        assertTrue(backed.exists());
        // Six pictures were listed at the start, and one entry remains. IMG_1 is gone from
        // storage, other_1.jpg is still there, and the disk copy is kept.
        assertEquals(1, Media.pictures.size());
    }

    /**
     * Auto backup: once the USB home page's scan (InitBackupDataInstance, then the folders of the disk)
     * finds new files it shows the count-down; at zero each category goes into its own folder.
     */
    @Test
    public void autoBackupCountDownUploadsEachCategoryToItsFolder() throws Exception {
        Robolectric.setupContentProvider(Media.class, "media");
        Media.pictures.clear();
        // Two pictures in two categories, a screenshot and a QQ picture, so the upload has to
        // route each one to its own folder.
        File shot = phoneFile("Pictures/Screenshots/auto_shot.png", true);
        File qq = phoneFile("tencent/QQ_Images/auto_qq.jpg", true);
        Host.joinWifi(Host.diskSsid());
        Activity home = Host.startLauncher();
        assertTrue(Host.runUntil(() -> RegistDeviceUserInfoInStance.getInstance().getDeviceStatus() == 1, 30000));
        Constant.isHomepageShow = true;
        // what the USB home page's handler does with the scan's messages (0 scanned, 4 folders read)
        Handler page = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    // The scan's phone folder is copied into InitPhoneBackupActivity's static
                    // field before the folder read starts.
                    InitPhoneBackupActivity.uploadDevicePhoneDir = InitBackupDataInstance.getInstance().uploadDevicePhoneDir;
                    DataSourceManager.getInstance().initCameraListData(this);
                } else if (msg.what == 4 && !DataSourceManager.getInstance().getNoBackupData().isEmpty()) {
                    new AutoBackupPointDialog(home, R.style.wdDialog).show();
                }
            }
        };
        InitBackupDataInstance.getInstance().initBackupData(home, page);
        // The dialog must appear within 20 s and then close on its own within 8 s. Nothing in the
        // test dismisses it.
        assertTrue(Host.runUntil(() -> Host.shownDialog(AutoBackupPointDialog.class) != null, 20000));
        assertTrue(Host.runUntil(() -> Host.shownDialog(AutoBackupPointDialog.class) == null, 8000));
        File phoneDir = new File(disk, "HDD/Backup/Phone Backup").listFiles()[0];
        // Waits for the QQ file to be on the disk and the upload flag to clear together, so the
        // screenshot check below reads a finished copy.
        assertTrue(Host.runUntil(() -> new File(phoneDir, "QQ/auto_qq.jpg").exists()
                && !BackupTransferManager.getInstance().isUploading(), 20000));
        // The screenshot goes under a lowercase "screenshots" folder, with bytes equal to the
        // phone's file.
        assertArrayEquals(Files.readAllBytes(shot.toPath()), Files.readAllBytes(new File(phoneDir, "screenshots/auto_shot.png").toPath()));
        // The auto backup leaves the phone's copy in place.
        assertTrue(qq.exists());
        // No file is left not backed up after the upload.
        assertEquals(0, DataSourceManager.getInstance().getNoBackupData().size());
    }
}
