/*
 * Drives Photo Backup's detail and transfer screens over the disk's Wi-Fi. PhoneBackupTest.Media
 * serves as the phone's media store, holding four 8×8 PNG pictures in two phone folders. The
 * transfer screen is kept in a static controller so the helpers can reach it. tab() opens the
 * detail screen from the transfer screen's "+" and returns one tab's grid. transferred() hands the
 * intent that a screen starts back to that same transfer screen and closes the result dialog.
 * tapFile() and folderButton() act on grid cells as a user would. Results are checked in the disk
 * folder and in PhoneBackupSqlManager's records.
 */
package com.SelvoTro.newphonebackup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.SelvoTro.newphonebackup.activity.PhoneBackupDetailActivity;
import com.SelvoTro.newphonebackup.activity.TransferPhoneActivity;
import com.SelvoTro.newphonebackup.bean.PhoneBackupInfo;
import com.SelvoTro.newphonebackup.database.PhoneBackupSqlManager;
import com.SelvoTro.newphonebackup.datasourcehandler.DataSourceManager;
import com.SelvoTro.newphonebackup.dialog.ResultPointDialog;
import com.SelvoTro.newphonebackup.view.PagerSlidingTabStrip;
import com.SelvoTro.sortFile.SortFile;
import com.smartdisk2.application.Host;
import com.smartdisk2.application.R;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import valsadex.BasicHandleRelated.filesourcemanage.filenodemanage.FileNode;
import valsadex.BasicHandleRelated.userrecord.RegistDeviceUserInfoInStance;

/** Backup's detail screen (tabs; a selection backed up) and transfer screen (folders: open, move, rename, delete). */
@RunWith(RobolectricTestRunner.class)
public class BackupScreensTest {

    private static File disk;
    /**
     * Built once the scan screen has started it. tab() and transferred() both use it, so neither
     * may run before then.
     */
    private static ActivityController<TransferPhoneActivity> transfer;

    @BeforeClass
    public static void disk() throws Exception {
        disk = Files.createTempDirectory("backup-screens").toFile();
        // Set once for the class: the disk gets a new temporary folder and its own loopback
        // address.
        System.setProperty("wd.disk.folder", disk.getPath());
        System.setProperty("wd.disk.address", "127.0.4.12");
    }

    /** The user taps the cell of the file in a grid grouped by day. */
    private static void tapFile(GridView grid, String name) {
        // Only visible positions have child views, so a file scrolled out of view is not tapped
        // and nothing fails. Items that are not SortFile are skipped.
        for (int p = grid.getFirstVisiblePosition(); p <= grid.getLastVisiblePosition(); p++) {
            if (grid.getItemAtPosition(p) instanceof SortFile
                    && name.equals(((SortFile) grid.getItemAtPosition(p)).getFileNode().getFileName())) {
                // The child index is relative to the first visible position: with position 3 first
                // visible and the file at 5, child 2 is tapped. The loop keeps going after a
                // match, so every visible cell with that name is tapped.
                grid.performItemClick(grid.getChildAt(p - grid.getFirstVisiblePosition()), p, p);
            }
        }
    }

    /** The user long-presses the folder's cell and taps its rename or delete button. */
    private static void folderButton(GridView grid, String folder, int button) {
        // The label's third parent is taken to be the grid cell, so this depends on how deeply the
        // folder name sits in the cell layout.
        View cell = (View) Host.viewWithText(grid, folder).getParent().getParent().getParent();
        int p = grid.getPositionForView(cell);
        // The grid's long-click listener is called directly with the cell and its position. The
        // button is then looked up inside that same cell.
        grid.getOnItemLongClickListener().onItemLongClick(grid, cell, p, p);
        cell.findViewById(button).performClick();
    }

    /** The transfer screen's "+": the detail screen, on the tab; the tab's grid. */
    private static GridView tab(int tab) throws Exception {
        transfer.get().findViewById(R.id.iv_phone_backup_usb).performClick();
        // Each call starts a new detail screen. The cast fails if "+" starts any other screen.
        PhoneBackupDetailActivity detail = (PhoneBackupDetailActivity) Host.startNext(transfer.get());
        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) detail.findViewById(R.id.tabs_pagerSlidingTabStrip);
        tabs.getTabsContainer().getChildAt(tab).performClick();
        // Idling the main looper lets the pager settle on the tapped tab before its fragment is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", so this
        // tag finds the page for this tab.
        String page = "android:switcher:" + R.id.vp_backup_photo + ":" + tab;
        return (GridView) detail.getSupportFragmentManager().findFragmentByTag(page).getView()
                .findViewById(R.id.backup_classify_gridview);
    }

    /** After Backup or Move: the transfer screen comes to the front and shows the result. */
    private static void transferred(Activity from) throws Exception {
        // The screen that finished starts the transfer screen again. newIntent delivers that
        // intent to the existing controller instead of building a new one.
        assertTrue(Host.runUntil(() -> shadowOf(from).peekNextStartedActivity() != null, 10000));
        transfer.newIntent(shadowOf(from).getNextStartedActivity());
        assertTrue(Host.runUntil(() -> Host.shownDialog(ResultPointDialog.class) != null, 20000));
        // Dismissed so that the next transferred() call waits for a new result dialog instead of
        // finding this one.
        Host.shownDialog(ResultPointDialog.class).dismiss();
    }

    private static String names(File folder) {
        // TreeSet sorts the names, so the expected strings do not depend on File.list's order. A
        // missing folder makes list() return null, which fails here.
        return new TreeSet<>(Arrays.asList(folder.list())).toString();
    }

    @Test
    public void backsUpASelectionThenMovesRenamesAndDeletesFolders() throws Exception {
        // The media provider is shared with PhoneBackupTest. Its static picture list is cleared so
        // it holds only the four pictures below.
        Robolectric.setupContentProvider(PhoneBackupTest.Media.class, "media");
        PhoneBackupTest.Media.pictures.clear();
        for (String path : new String[]{"DCIM/Camera/IMG_1.jpg", "DCIM/Camera/IMG_2.jpg",
                "tencent/QQ_Images/qq_1.jpg", "tencent/QQ_Images/qq_2.jpg"}) {
            File f = new File(Environment.getExternalStorageDirectory(), path);
            f.getParentFile().mkdirs();
            // Each path gets an 8×8 image written as PNG data, and the file is then listed in the
            // fake media store.
            javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, 1), "png", f);
            PhoneBackupTest.Media.pictures.add(f);
        }
        Host.joinWifi(Host.diskSsid());
        Activity home = Host.startLauncher();
        assertTrue(Host.runUntil(() -> RegistDeviceUserInfoInStance.getInstance().getDeviceStatus() == 1, 30000));
        Host.tapHomeItem(home, "Photo Backup");
        Activity init = Host.startNext(home);
        assertTrue(Host.runUntil(() -> shadowOf(init).peekNextStartedActivity() != null, 20000));
        // The transfer screen is built from the scan screen's next intent, so the static
        // controller exists before tab() or transferred() run.
        transfer = Robolectric.buildActivity(TransferPhoneActivity.class, shadowOf(init).getNextStartedActivity()).setup();
        // The first entry under Phone Backup is taken as the phone's own folder.
        File phoneDir = new File(disk, "HDD/Backup/Phone Backup").listFiles()[0];

        // a tab per category; on QQ's, clear all and pick qq_1: only it lands in the QQ folder
        GridView qq = tab(4);
        Activity detail = (Activity) qq.getContext();
        // The counts follow the four pictures: 4 in all, the two DCIM/Camera ones under Albums,
        // the two QQ_Images ones under QQ, and 0 everywhere else.
        assertEquals(Arrays.asList(detail.getString(R.string.PhotoBackup_classify_backup_all) + "(4)", "Albums(2)", "Video(0)",
                detail.getString(R.string.PhotoBackup_classify_backup_screenshots) + "(0)",
                detail.getString(R.string.PhotoBackup_classify_backup_qq) + "(2)",
                detail.getString(R.string.PhotoBackup_classify_backup_wechat) + "(0)",
                detail.getString(R.string.PhotoBackup_classify_backup_weibo) + "(0)",
                detail.getString(R.string.PhotoBackup_classify_backup_others) + "(0)"), Host.texts(detail.findViewById(R.id.tabs_pagerSlidingTabStrip)));
        detail.findViewById(R.id.tv_topBar_multi_select).performClick();
        tapFile(qq, "qq_1.jpg");
        // The Backup button shows the selection size, which is 1 after picking qq_1 alone.
        assertEquals("Backup(1)", ((TextView) detail.findViewById(R.id.start_back_phone_data)).getText().toString());
        detail.findViewById(R.id.start_back_phone_data).performClick();
        transferred(detail);
        assertEquals("[qq_1.jpg]", names(new File(phoneDir, "QQ")));
        // Albums does not exist yet, which shows the first backup touched only QQ.
        assertFalse(new File(phoneDir, "Albums").exists());
        // Albums' tab, all of it
        Activity albums = (Activity) tab(1).getContext();
        // There is no multi-select tap here, so Backup takes the tab as opened, and both Albums
        // pictures land in Albums.
        albums.findViewById(R.id.start_back_phone_data).performClick();
        transferred(albums);
        assertEquals("[IMG_1.jpg, IMG_2.jpg]", names(new File(phoneDir, "Albums")));

        // the folders, each with its count and its cover (the thumbnail of its first file, from the disk)
        GridView folders = transfer.get().findViewById(R.id.pic_camera_gridview);
        List<String> shown = Host.texts(folders);
        // Four texts in all: a name and a count for each folder, with each count right after its
        // folder's name.
        assertEquals(4, shown.size());
        assertEquals("(1)", shown.get(shown.indexOf("QQ") + 1));
        assertEquals("(2)", shown.get(shown.indexOf("Albums") + 1));
        // The first file of each folder must get a thumbnail at its local save path within 5 s.
        for (List<FileNode> files : DataSourceManager.getInstance().getCameraListDatas().values()) {
            assertTrue(Host.runUntil(() -> new File(files.get(0).acceptFileThumbLocalSavePath()).exists(), 5000));
        }

        // open Albums, select IMG_1, move it to QQ (the only other folder offered)
        Host.tapRow(folders, "Albums");
        Activity folder = Host.startNext(transfer.get());
        // Multi-select is switched on before the tap, as on the detail screen.
        folder.findViewById(R.id.tv_topBar_multi_select).performClick();
        tapFile(folder.findViewById(R.id.camera_list_gridview), "IMG_1.jpg");
        folder.findViewById(R.id.camera_list_move).performClick();
        AbsListView targets = ShadowDialog.getLatestDialog().findViewById(R.id.camera_move_list);
        // Polls the move list for up to 3 s until it holds QQ alone. The folder being moved from
        // is not offered.
        assertTrue(Host.runUntil(() -> Host.texts(targets).equals(Arrays.asList("QQ")), 3000));
        Host.tapRow(targets, "QQ");
        transferred(folder);
        // After the move, QQ holds IMG_1 and qq_1, and Albums is left with IMG_2.
        assertEquals("[IMG_1.jpg, qq_1.jpg]", names(new File(phoneDir, "QQ")));
        assertEquals("[IMG_2.jpg]", names(new File(phoneDir, "Albums")));

        // rename QQ to Friends, delete Albums
        folderButton(folders, "QQ", R.id.camera_rename);
        // The rename dialog's text field gets the new name, and OK applies it.
        EditText name = ShadowDialog.getLatestDialog().findViewById(R.id.renamefile_dialog_text);
        name.setText("Friends");
        ShadowDialog.getLatestDialog().findViewById(R.id.base_dialog_okbtn).performClick();
        // Polls the grid until a cell shows Friends, since the rename completes after the tap.
        assertTrue(Host.runUntil(() -> Host.viewWithText(folders, "Friends") != null, 10000));
        folderButton(folders, "Albums", R.id.camera_delete);
        // OK on the delete confirmation. The grid is then polled until no cell reads Albums.
        ShadowDialog.getLatestDialog().findViewById(R.id.base_dialog_okbtn).performClick();
        assertTrue(Host.runUntil(() -> Host.viewWithText(folders, "Albums") == null, 10000));
        // Only Friends is left in the phone folder: QQ was renamed, and Albums was deleted along
        // with IMG_2.
        assertEquals("[Friends]", names(phoneDir));
        assertEquals("[IMG_1.jpg, qq_1.jpg]", names(new File(phoneDir, "Friends")));
        // the records of the files still on the disk stay (the moved one too), so a new scan skips them
        TreeSet<String> records = new TreeSet<>();
        for (PhoneBackupInfo info : PhoneBackupSqlManager.getInstance().getAllHasBackupList()) {
            records.add(info.getName() + " in " + info.getCameraList());
        }
        // IMG_2's record went with Albums. The two remaining records both name Friends; IMG_1's
        // does so after both its move and the rename.
        assertEquals("[IMG_1.jpg in Friends, qq_1.jpg in Friends]", records.toString());
    }
}
