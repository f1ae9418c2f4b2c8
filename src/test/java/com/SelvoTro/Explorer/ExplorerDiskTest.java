/*
 * Drives the disk explorer end to end under Robolectric. A class-level setup fills a temporary
 * folder with two top folders and 205 text files. One long test then joins the disk's Wi-Fi, waits
 * for the logged-in status and opens the explorer from the home page. It walks through browsing,
 * paging, sorting, a new folder, rename, delete, opening, sharing and disconnection, and checks
 * both the list and the folder after each step. The static helpers find the visible list, read its
 * FileNode names, tap rows, pick the newest showing dialog of a class and fake a pull-up;
 * ExplorerPhoneTest reuses names, shown and tap.
 */
package com.SelvoTro.Explorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.SelvoTro.Explorer.FileOperation.Popview.RenameFileDialog;
import com.SelvoTro.basicframe.TabBarView;
import com.SelvoTro.dialog.NoConnectDeviceDialog;
import com.SelvoTro.dialog.SortDialog;
import com.SelvoTro.dialog.basedialog.CenterDialog;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.smartdisk2.application.Host;
import com.smartdisk2.application.R;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import valsadex.BasicHandleRelated.common.utils.AppPathInfo;
import valsadex.BasicHandleRelated.filesourcemanage.filenodemanage.FileNode;
import valsadex.BasicHandleRelated.userrecord.RegistDeviceUserInfoInStance;

/**
 * The file explorer on the Wi-Fi disk, opened from the home page's storage page: the user's
 * folders, an empty folder, paging, sort and view, a new folder, rename (a bad name refused),
 * delete, a document opened after its download, pictures' thumbnails, a picture shared after its
 * download, select all with the tab bar's actions for several files, and the notice when the
 * device goes away.
 */
@RunWith(RobolectricTestRunner.class)
public class ExplorerDiskTest {

    /**
     * The temporary folder the test reads back to check what each operation changed on the disk;
     * every step shares it, so each step sees what the earlier ones left.
     */
    private static File disk;

    @BeforeClass
    public static void disk() throws Exception {
        disk = Files.createTempDirectory("wd-disk").toFile();
        new File(disk, "HDD/Docs").mkdirs();
        new File(disk, "SDCard").mkdirs();
        // Names run f000.txt to f204.txt, zero-padded so that name order matches number order;
        // each file holds "text " plus its number, which the rename and download checks read back.
        // With Docs that makes 206 entries, 6 more than the first page of 200.
        for (int i = 0; i < 205; i++) {
            Files.write(new File(disk, String.format("HDD/f%03d.txt", i)).toPath(), ("text " + i).getBytes());
        }
        // Set before the test starts, so the code that reads these properties sees this folder and
        // address.
        System.setProperty("wd.disk.folder", disk.getPath());
        System.setProperty("wd.disk.address", "127.0.0.41");
    }

    @Test
    public void browseSortAndEditOnTheDisk() throws Exception {
        Host.joinWifi(Host.diskSsid());
        Activity home = Host.startLauncher();
        // Waits up to 30 s for device status 1, the value LoginTest checks after a login, before
        // the disk is used.
        assertTrue(Host.runUntil(() -> RegistDeviceUserInfoInStance.getInstance().getDeviceStatus() == 1, 30000));
        Host.waitForDisk(home);
        home.findViewById(R.id.ll_homeView_ShowContent).performClick();
        Activity explorer = Host.startNext(home);
        View content = explorer.findViewById(R.id.explorer_content_layout);

        // the root: the user's folders, which cannot be selected; an empty folder; back
        Host.runUntil(() -> names(content).toString().equals("[HDD, SD Card]"), 15000);
        // The runUntil above is not asserted; this line fails with the expected and actual names
        // side by side. The SDCard folder is listed as "SD Card".
        assertEquals("[HDD, SD Card]", names(content).toString());
        // No Select button at the root is how the test checks that the user's folders cannot be
        // selected.
        assertTrue(Host.viewWithText(explorer.getWindow().getDecorView(), explorer.getString(R.string.Explorer_Button_File_Operate_Select)) == null);
        Host.tapRow(content, "SD Card");
        assertTrue(Host.runUntil(() -> Host.viewWithText(content, explorer.getString(R.string.Explorer_MSG_Folder_Empty)) != null, 5000));
        // Back goes straight to the activity's onKeyDown with a null event, and must return to the
        // root's two entries.
        explorer.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        assertTrue(Host.runUntil(() -> names(content).size() == 2, 5000));

        // a page of 200, the next page when the user pulls up at the end
        Host.tapRow(content, "HDD");
        assertTrue(Host.runUntil(() -> names(content).size() == 200, 5000));
        // Docs comes ahead of the files, and the files run from f204.txt down, so before any sort
        // the list shows folders first and files by name descending.
        assertTrue(names(content).toString().startsWith("[Docs, f204.txt, f203.txt,"));
        // Looked up while the Select button is shown and kept; the rename, delete and share steps
        // click this same view.
        View select = Host.viewWithText(explorer.getWindow().getDecorView(), explorer.getString(R.string.Explorer_Button_File_Operate_Select));
        // 206 is Docs plus all 205 files, so the pull-up must load the remaining 6 as a second
        // page.
        pullUp(shownList(content));
        assertTrue(Host.runUntil(() -> names(content).size() == 206, 5000));

        // sort by name ascending, then the grid
        explorer.findViewById(R.id.action_sortlist).performClick();
        shown(SortDialog.class).findViewById(R.id.sort_dialog_name_asc).performClick();
        // Ascending order still puts Docs ahead of f000.txt, so folders stay first in either
        // direction.
        assertTrue(Host.runUntil(() -> names(content).toString().startsWith("[Docs, f000.txt, f001.txt,"), 5000));
        explorer.findViewById(R.id.action_sortlist).performClick();
        shown(SortDialog.class).findViewById(R.id.sort_dialog_show_grid).performClick();
        assertTrue(Host.runUntil(() -> shownList(content) instanceof GridView, 5000));
        explorer.findViewById(R.id.action_sortlist).performClick();
        // Back to the list view for the rest of the test.
        shown(SortDialog.class).findViewById(R.id.sort_dialog_show_list).performClick();

        // a new folder
        explorer.findViewById(R.id.action_cretefolder).performClick();
        // The create-folder action shows a RenameFileDialog too, so enterName fills it the same
        // way.
        enterName("New Dir");
        assertTrue(Host.runUntil(() -> names(content).contains("New Dir"), 5000));
        assertTrue(new File(disk, "HDD/New Dir").isDirectory());

        // rename: a name with ':' is refused, then a good one
        select.performClick();
        tap(content, "f001.txt");
        explorer.findViewById(TabBarView.ACTION_RENAME).performClick();
        // The name with ':' must be refused: the dialog stays open and a toast starting with the
        // Explorer_Label_limit_length text appears.
        RenameFileDialog rename = enterName("a:b.txt");
        // The condition never holds, so this lets the app handle the click for the full 200 ms
        // before the dialog is checked.
        Host.runUntil(() -> false, 200);
        assertTrue(rename.isShowing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(explorer.getString(R.string.Explorer_Label_limit_length)));
        // The refused dialog is still showing, so enterName finds it again and submits a good
        // name.
        enterName("abc.txt");
        assertTrue(Host.runUntil(() -> names(content).contains("abc.txt"), 5000));
        // "text 1" proves f001.txt itself was renamed rather than a new file made.
        assertEquals("text 1", new String(Files.readAllBytes(new File(disk, "HDD/abc.txt").toPath())));
        assertFalse(new File(disk, "HDD/f001.txt").exists());

        // delete after the confirmation
        select.performClick();
        tap(content, "New Dir");
        // Delete is clicked only once it has become enabled for the selected folder.
        assertTrue(Host.runUntil(() -> explorer.findViewById(TabBarView.ACTION_DELETE).isEnabled(), 2000));
        explorer.findViewById(TabBarView.ACTION_DELETE).performClick();
        // Delete asks first; only the OK of the confirmation dialog removes the folder.
        shown(CenterDialog.class).findViewById(R.id.base_dialog_okbtn).performClick();
        assertTrue(Host.runUntil(() -> names(content).contains("abc.txt") && !names(content).contains("New Dir"), 5000));
        assertFalse(new File(disk, "HDD/New Dir").exists());

        // a document is downloaded, then opened in the app the phone picks
        tap(content, "f002.txt");
        // Outside select mode, a tapped file is downloaded and then a viewing activity is started;
        // peek waits without taking it, get then takes it.
        assertTrue(Host.runUntil(() -> shadowOf(explorer).peekNextStartedActivity() != null, 5000));
        Intent view = shadowOf(explorer).getNextStartedActivity();
        // Action and type are joined into one string so a failure shows both.
        assertEquals(Intent.ACTION_VIEW + " text/plain", view.getAction() + " " + view.getType());
        // The download lands under the app's cache path with the disk file's content, "text 2".
        assertEquals("text 2", new String(Files.readAllBytes(new File(AppPathInfo.getCachePath(), "f002.txt").toPath())));
        // No popup window may be left showing once the file has been opened.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());

        // pictures: their thumbnails load from the disk; one is shared after its download
        for (String name : new String[] {"a.jpg", "b.png"}) {
            // A 40 by 30 all-red bitmap saved into HDD/Docs, as JPEG for a.jpg and PNG for b.png;
            // PNG ignores the quality of 90.
            Bitmap red = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            red.eraseColor(Color.RED);
            try (FileOutputStream out = new FileOutputStream(new File(disk, "HDD/Docs/" + name))) {
                red.compress(name.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        tap(content, "Docs");
        // Both rows' thumbnails must reach a Glide bitmap within 15 s; thumb sees through the fade
        // into them.
        assertTrue(Host.runUntil(() -> thumb(content, "a.jpg") instanceof GlideBitmapDrawable
                && thumb(content, "b.png") instanceof GlideBitmapDrawable, 15000));
        select.performClick();
        tap(content, "a.jpg");
        View share = explorer.findViewById(TabBarView.ACTION_SHARE);
        assertTrue(Host.runUntil(share::isEnabled, 2000));
        share.performClick();
        assertTrue(Host.runUntil(() -> shadowOf(explorer).peekNextStartedActivity() != null, 5000));
        // The started intent carries the send intent in its EXTRA_INTENT extra, as a chooser does;
        // the checks run on that inner intent.
        Intent send = shadowOf(explorer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND + " image/jpeg", send.getAction() + " " + send.getType());
        assertEquals("a.jpg", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment());
        // The shared file must be a byte-for-byte copy of the disk's picture, downloaded into the
        // cache path first.
        assertTrue(Arrays.equals(Files.readAllBytes(new File(disk, "HDD/Docs/a.jpg").toPath()),
                Files.readAllBytes(new File(AppPathInfo.getCachePath(), "a.jpg").toPath())));

        // select all: no share, rename asks for one file, delete takes both
        Host.viewWithText(explorer.getWindow().getDecorView(), explorer.getString(R.string.Explorer_Button_File_Operate_Select_All)).performClick();
        // With both pictures selected, Share turns disabled.
        assertTrue(Host.runUntil(() -> !share.isEnabled(), 2000));
        explorer.findViewById(TabBarView.ACTION_RENAME).performClick();
        // Rename with two files selected only shows the Explorer_MSG_Select_One_File toast.
        assertTrue(Host.runUntil(() -> explorer.getString(R.string.Explorer_MSG_Select_One_File).equals(ShadowToast.getTextOfLatestToast()), 2000));
        explorer.findViewById(TabBarView.ACTION_DELETE).performClick();
        shown(CenterDialog.class).findViewById(R.id.base_dialog_okbtn).performClick();
        assertTrue(Host.runUntil(() -> Host.viewWithText(content, explorer.getString(R.string.Explorer_MSG_Folder_Empty)) != null, 5000));
        // Both pictures are gone from the disk, not only from the list.
        assertEquals(0, new File(disk, "HDD/Docs").list().length);

        // the phone leaves the disk's Wi-Fi: the explorer says the device is gone
        Host.leaveWifi();
        // Within 10 s of leaving the Wi-Fi, the newest dialog must be a NoConnectDeviceDialog that
        // is still showing.
        assertTrue(Host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof NoConnectDeviceDialog
                && ShadowDialog.getLatestDialog().isShowing(), 10000));
    }

    /**
     * The picture the file's row shows (once Glide's fade into it has begun).
     */
    private static Drawable thumb(View content, String name) {
        // Null when no view shows the name; the loop then stops at once and thumb returns null.
        View row = Host.viewWithText(content, name);
        // Climbs from the label to the nearest ancestor that holds the thumbnail view, which is
        // the file's row.
        while (row != null && row.findViewById(R.id.explore_filelist_list_thumb) == null) {
            row = (View) row.getParent();
        }
        Drawable shown = row == null ? null : ((ImageView) row.findViewById(R.id.explore_filelist_list_thumb)).getDrawable();
        // During Glide's fade the image is a TransitionDrawable whose layer 1 is the loaded
        // picture and layer 0 the earlier placeholder.
        if (shown instanceof TransitionDrawable) {
            shown = ((TransitionDrawable) shown).getDrawable(1);
        }
        // getCurrent unwraps a state-based drawable to the one it is showing now.
        return shown == null ? null : shown.getCurrent();
    }

    /**
     * The last shown dialog of just that class, once the app's messages have shown it.
     */
    static <T extends android.app.Dialog> T shown(Class<T> type) throws Exception {
        // Runs the app's messages for the full 200 ms so a dialog posted by the last click has
        // been shown.
        Host.runUntil(() -> false, 200);
        List<android.app.Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Walks from the newest dialog back, so the latest one of the class wins. The class must
        // match exactly, so a subclass does not count, and a dismissed dialog is skipped.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).getClass() == type && dialogs.get(i).isShowing()) {
                return type.cast(dialogs.get(i));
            }
        }
        // Callers use the result at once, so no match fails the test with a NullPointerException.
        return null;
    }

    /**
     * Returns the dialog so the caller can check afterwards whether it closed.
     */
    private static RenameFileDialog enterName(String name) throws Exception {
        RenameFileDialog dialog = shown(RenameFileDialog.class);
        ((EditText) dialog.findViewById(R.id.renamefile_dialog_text)).setText(name);
        dialog.findViewById(R.id.base_dialog_okbtn).performClick();
        return dialog;
    }

    /**
     * The user scrolls to the file's row and taps it.
     */
    static void tap(View content, String name) throws Exception {
        // Scrolls the row into view first so it has a view to tap; the index comes from the same
        // list the names were read from.
        shownList(content).setSelection(names(content).indexOf(name));
        // Lets the list lay out the rows it scrolled to before the tap.
        Host.runUntil(() -> false, 200);
        Host.tapRow(content, name);
    }

    private static void pullUp(AbsListView list) throws Exception {
        // Scrolls to the last row so the gesture starts at the end of the list.
        list.setSelection(list.getCount() - 1);
        Host.runUntil(() -> false, 300);
        // The gesture goes to the list's parent, the view that takes the pull. It drags from y 300
        // to y 200, 100 px upward, with all three events stamped at the same time.
        View pull = (View) list.getParent();
        long t = SystemClock.uptimeMillis();
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 200, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 200, 0));
    }

    static AbsListView shownList(View view) {
        // isShown skips a list or grid that is hidden, so the one the user sees is returned.
        if (view instanceof AbsListView && view.isShown()) {
            return (AbsListView) view;
        }
        // The condition stops the loop at once for a view that is not a ViewGroup; the search is
        // depth-first and returns the first match.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            AbsListView list = shownList(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    /**
     * The names of the files the shown list or grid holds.
     */
    static List<String> names(View content) {
        List<String> names = new ArrayList<>();
        AbsListView list = shownList(content);
        // No shown list gives an empty result; every item is read as a FileNode.
        for (int i = 0; list != null && i < list.getCount(); i++) {
            names.add(((FileNode) list.getItemAtPosition(i)).getFileName());
        }
        return names;
    }
}
