/*
 * Runs the explorer over the phone's own storage with no disk joined. It writes an Empty folder,
 * and a Docs folder holding b.txt and a red a.png, into Robolectric's external storage. It then
 * opens the explorer from the home page and checks the listing, an empty folder, sorting, a new
 * folder, rename, delete and delete from the photo player against both the list and the files. It
 * reuses names, shown and tap from ExplorerDiskTest, and each step relies on the state the one
 * before leaves.
 */
package com.SelvoTro.Explorer;

import static com.SelvoTro.Explorer.ExplorerDiskTest.names;
import static com.SelvoTro.Explorer.ExplorerDiskTest.shown;
import static com.SelvoTro.Explorer.ExplorerDiskTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.SelvoTro.Explorer.FileOperation.Popview.RenameFileDialog;
import com.SelvoTro.PhotoPlayer.showview.TopToolbarLayout;
import com.SelvoTro.basicframe.TabBarView;
import com.SelvoTro.dialog.SortDialog;
import com.SelvoTro.dialog.basedialog.CenterDialog;
import com.SelvoTro.photoPreview.adapter.PictureViewPagerAdapter;
import com.smartdisk2.application.Host;
import com.smartdisk2.application.R;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The file explorer on the phone's storage, opened from the home page with no disk: the storage,
 * a folder, an empty folder, sort, a new folder (a used name refused), rename, delete, and a
 * picture shown and deleted in the photo player.
 */
@RunWith(RobolectricTestRunner.class)
public class ExplorerPhoneTest {

    @Test
    public void browseAndEditThePhone() throws Exception {
        File phone = Environment.getExternalStorageDirectory();
        new File(phone, "Empty").mkdirs();
        new File(phone, "Docs").mkdirs();
        Files.write(new File(phone, "Docs/b.txt").toPath(), "note".getBytes());
        Bitmap red = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(new File(phone, "Docs/a.png"))) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        Activity home = Host.startLauncher();
        home.findViewById(R.id.ll_homeView_ShowContent).performClick();
        Activity explorer = Host.startNext(home);
        View content = explorer.findViewById(R.id.explorer_content_layout);
        // With no disk, the root holds one entry, labelled with Explorer_Label_mydevice; tapping
        // it opens the phone's storage.
        assertTrue(Host.runUntil(() -> names(content).toString().equals("[" + explorer.getString(R.string.Explorer_Label_mydevice) + "]"), 5000));
        tap(content, explorer.getString(R.string.Explorer_Label_mydevice));
        assertTrue(Host.runUntil(() -> names(content).contains("Docs"), 5000));
        tap(content, "Empty");
        assertTrue(Host.runUntil(() -> Host.viewWithText(content, explorer.getString(R.string.Explorer_MSG_Folder_Empty)) != null, 5000));
        // Back must return from Empty to the storage level, where Docs is listed again.
        explorer.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        assertTrue(Host.runUntil(() -> names(content).contains("Docs"), 5000));
        tap(content, "Docs");

        // sort by name, both ways
        assertTrue(Host.runUntil(() -> names(content).size() == 2, 5000));
        explorer.findViewById(R.id.action_sortlist).performClick();
        shown(SortDialog.class).findViewById(R.id.sort_dialog_name_desc).performClick();
        // Descending puts b.txt before a.png.
        assertTrue(Host.runUntil(() -> names(content).toString().equals("[b.txt, a.png]"), 5000));
        explorer.findViewById(R.id.action_sortlist).performClick();
        shown(SortDialog.class).findViewById(R.id.sort_dialog_name_asc).performClick();
        assertTrue(Host.runUntil(() -> names(content).toString().equals("[a.png, b.txt]"), 5000));

        // a new folder; the same name again is refused
        for (int i = 0; i < 2; i++) {
            explorer.findViewById(R.id.action_cretefolder).performClick();
            RenameFileDialog name = shown(RenameFileDialog.class);
            ((EditText) name.findViewById(R.id.renamefile_dialog_text)).setText("Made");
            name.findViewById(R.id.base_dialog_okbtn).performClick();
            // Made comes before the files even in ascending order, so folders stay first.
            assertTrue(Host.runUntil(() -> names(content).toString().equals("[Made, a.png, b.txt]"), 5000));
        }
        // The refusal in the second pass shows the Explorer_MSG_File_Exist toast.
        assertEquals(explorer.getString(R.string.Explorer_MSG_File_Exist), ShadowToast.getTextOfLatestToast());
        // The refused dialog stays open, so the test closes it by hand before the next step.
        shown(RenameFileDialog.class).dismiss();

        // rename, then delete the folder
        View select = Host.viewWithText(explorer.getWindow().getDecorView(), explorer.getString(R.string.Explorer_Button_File_Operate_Select));
        select.performClick();
        tap(content, "b.txt");
        explorer.findViewById(TabBarView.ACTION_RENAME).performClick();
        RenameFileDialog rename = shown(RenameFileDialog.class);
        ((EditText) rename.findViewById(R.id.renamefile_dialog_text)).setText("c.txt");
        rename.findViewById(R.id.base_dialog_okbtn).performClick();
        assertTrue(Host.runUntil(() -> names(content).toString().equals("[Made, a.png, c.txt]"), 5000));
        // "note" proves b.txt itself was renamed to c.txt.
        assertEquals("note", new String(Files.readAllBytes(new File(phone, "Docs/c.txt").toPath())));
        // Select is clicked again before the next selection, as in ExplorerDiskTest.
        select.performClick();
        tap(content, "Made");
        explorer.findViewById(TabBarView.ACTION_DELETE).performClick();
        shown(CenterDialog.class).findViewById(R.id.base_dialog_okbtn).performClick();
        assertTrue(Host.runUntil(() -> names(content).toString().equals("[a.png, c.txt]"), 5000));
        assertFalse(new File(phone, "Docs/Made").exists());

        // the picture in the photo player, and deleted there
        tap(content, "a.png");
        // A picture opens an activity of its own; peek waits for it without taking it, and
        // startNext then starts it.
        assertTrue(Host.runUntil(() -> shadowOf(explorer).peekNextStartedActivity() != null, 2000));
        Activity player = Host.startNext(explorer);
        ViewPager pager = (ViewPager) player.findViewById(R.id.photo_player_viewpager);
        // Docs now holds a single picture, so the player's pager has one page.
        assertEquals(1, pager.getAdapter().getCount());
        // Waits until the current page has loaded the original picture, not only a preview.
        assertTrue(Host.runUntil(() -> ((PictureViewPagerAdapter) pager.getAdapter()).isCurrentViewLoadOriginalPic(), 5000));
        assertTrue(Host.viewWithText(player.findViewById(R.id.photo_player_toolbar_layout), "a.png") != null);
        player.findViewById(TopToolbarLayout.ID_TOP_TOOLBAR_DELETE_BUTTON).performClick();
        shown(CenterDialog.class).findViewById(R.id.base_dialog_okbtn).performClick();
        // Once the confirmed delete removes its only picture, the player must finish within 5 s.
        assertTrue(Host.runUntil(player::isFinishing, 5000));
        assertFalse(new File(phone, "Docs/a.png").exists());
    }
}
