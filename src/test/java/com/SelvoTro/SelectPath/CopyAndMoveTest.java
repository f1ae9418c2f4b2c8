package com.SelvoTro.SelectPath;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.SelvoTro.Explorer.FileOperation.Popview.RenameFileDialog;
import com.SelvoTro.Explorer.newfilerwapi.ApplyPermiTipsDialog;
import com.SelvoTro.Explorer.newfilerwapi.ApplySdcardPermission;
import com.SelvoTro.basicframe.TabBarView;
import com.SelvoTro.dialog.basedialog.CenterDialog;
import com.SelvoTro.transfer.TransferFileHandleInStance;
import com.smartdisk2.application.Host;
import com.smartdisk2.application.R;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDialog;

import valsadex.BasicHandleRelated.dbmanage.table.CopyTaskInfoBean;
import valsadex.BasicHandleRelated.userrecord.RegistDeviceUserInfoInStance;

/**
 * Copy and move through the explorer's select mode and the destination picker: phone to disk
 * (the phone's files open before the disk joins), disk to phone, and on the disk; a name conflict
 * answered once for the whole paste; a failed move that lets the next task run; a file too large
 * for the disk; a folder gone before its tap in the picker. The phone has an external SD card, which the code asks the user to grant.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CopyAndMoveTest.PhoneWithSdCard.class)
public class CopyAndMoveTest {

    private static File disk;
    private static File sdCard;

    /**
     * Android's storage of a phone with an SD card: the app's files folder on the phone's storage
     * and on the card (Robolectric's own answers the first only).
     */
    @Implements(className = "android.app.ContextImpl")
    public static class PhoneWithSdCard extends ShadowContextImpl {
        @Implementation
        protected File[] getExternalFilesDirs(String type) {
            File onCard = new File(sdCard, "Android/data/com.smartdisk2.application/files");
            onCard.mkdirs();
            return new File[] {super.getExternalFilesDirs(type)[0], onCard};
        }
    }

    @BeforeClass
    public static void disk() throws Exception {
        disk = Files.createTempDirectory("wd-disk").toFile();
        new File(disk, "HDD/Dest").mkdirs();
        new File(disk, "SDCard").mkdirs();
        for (String name : new String[] {"d", "e", "f", "g", "h", "i"}) {
            write(new File(disk, "HDD/Src/" + name + ".txt"), "disk " + name);
        }
        System.setProperty("wd.disk.folder", disk.getPath());
        System.setProperty("wd.disk.address", "127.0.0.42");
        sdCard = Files.createTempDirectory("sdcard").toFile();
    }

    @Test
    public void copyAndMoveBetweenThePhoneAndTheDisk() throws Exception {
        File phone = Environment.getExternalStorageDirectory();
        write(new File(phone, "Docs/u.txt"), "phone u");

        // phone to disk: the phone's files are open when the phone joins the disk's Wi-Fi
        Activity home = Host.startLauncher();
        home.findViewById(R.id.ll_homeView_ShowContent).performClick();
        Activity explorer = Host.startNext(home);
        View content = explorer.findViewById(R.id.explorer_content_layout);
        // the SD card opened: the code asks for the card's grant; OK starts the system folder picker, left unanswered
        open(content, explorer.getString(R.string.Explorer_Local_SDcard));
        ApplyPermiTipsDialog tips = askedForTheCard();
        tips.findViewById(R.id.layouttop_rigthbtn).performClick();
        Host.runUntil(() -> false, 200);
        assertFalse(tips.isShowing());
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, shadowOf(explorer).getNextStartedActivity().getAction());
        explorer.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        open(content, explorer.getString(R.string.Explorer_Label_mydevice));
        open(content, "Docs");
        Host.joinWifi(Host.diskSsid());
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(Host.runUntil(() -> RegistDeviceUserInfoInStance.getInstance().getDeviceStatus() == 1, 30000));
        select(explorer, "u.txt");
        Activity picker = startPicker(explorer, TabBarView.ACTION_COPY);
        View folders = picker.findViewById(R.id.show_view_layout);
        open(folders, "HDD");
        open(folders, "Dest");
        // the picker makes a folder, opens it, goes back and opens it again
        picker.findViewById(R.id.create).performClick();
        RenameFileDialog name = Host.shownDialog(RenameFileDialog.class);
        ((EditText) name.findViewById(R.id.renamefile_dialog_text)).setText("Up");
        name.findViewById(R.id.base_dialog_okbtn).performClick();
        assertTrue(Host.runUntil(() -> Host.viewWithText(folders, "Up") != null, 5000));
        open(folders, "Up");
        picker.findViewById(R.id.change_back).performClick();
        open(folders, "Up");
        paste(explorer, picker);
        assertTrue(Host.runUntil(() -> read(new File(disk, "HDD/Dest/Up/u.txt")).equals("phone u"), 5000));
        assertEquals("phone u", read(new File(phone, "Docs/u.txt")));

        // the disk's files, from the home page now online
        explorer.finish();
        home.findViewById(R.id.ll_homeView_ShowContent).performClick();
        explorer = Host.startNext(home);
        content = explorer.findViewById(R.id.explorer_content_layout);
        open(content, "HDD");
        open(content, "Src");

        // disk to phone: the picker shows the phone first
        select(explorer, "d.txt");
        picker = startPicker(explorer, TabBarView.ACTION_COPY);
        open(picker.findViewById(R.id.show_view_layout), picker.getString(R.string.Explorer_Label_mydevice));
        open(picker.findViewById(R.id.show_view_layout), "Docs");
        paste(explorer, picker);
        assertTrue(Host.runUntil(() -> read(new File(phone, "Docs/d.txt")).equals("disk d"), 5000));

        // disk to the phone's SD card: asked again, the card's tree granted in the system picker is kept, the copy lands
        select(explorer, "d.txt");
        picker = startPicker(explorer, TabBarView.ACTION_COPY);
        open(picker.findViewById(R.id.show_view_layout), picker.getString(R.string.Explorer_Local_SDcard));
        askedForTheCard().findViewById(R.id.layouttop_rigthbtn).performClick();
        Host.runUntil(() -> false, 200);
        Intent tree = shadowOf(picker).getNextStartedActivity();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, tree.getAction());
        Uri card = Uri.parse("content://com.android.externalstorage.documents/tree/1234-ABCD%3A");
        shadowOf(picker).receiveResult(tree, Activity.RESULT_OK, new Intent().setData(card)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
        assertEquals(card, ApplySdcardPermission.getInstance().getSaveUriPreference());
        assertEquals(card, picker.getContentResolver().getPersistedUriPermissions().get(0).getUri());
        paste(explorer, picker);
        assertTrue(Host.runUntil(() -> read(new File(sdCard, "d.txt")).equals("disk d"), 5000));

        // on the disk: a copy keeps the source, a move removes it
        select(explorer, "e.txt");
        paste(explorer, pickOnDisk(startPicker(explorer, TabBarView.ACTION_COPY)));
        assertTrue(Host.runUntil(() -> read(new File(disk, "HDD/Dest/e.txt")).equals("disk e"), 5000));
        assertEquals("disk e", read(new File(disk, "HDD/Src/e.txt")));
        select(explorer, "f.txt");
        paste(explorer, pickOnDisk(startPicker(explorer, TabBarView.ACTION_MOVE)));
        assertTrue(Host.runUntil(() -> read(new File(disk, "HDD/Dest/f.txt")).equals("disk f"), 5000));
        assertFalse(new File(disk, "HDD/Src/f.txt").exists());

        // a conflict is asked once for the paste: skip keeps both files, replace overwrites both
        write(new File(disk, "HDD/Dest/e.txt"), "old e");
        write(new File(disk, "HDD/Dest/g.txt"), "old g");
        for (int button : new int[] {R.id.base_dialog_cancelbtn, R.id.base_dialog_okbtn}) {
            select(explorer, "e.txt", "g.txt");
            int dialogs = ShadowDialog.getShownDialogs().size();
            paste(explorer, pickOnDisk(startPicker(explorer, TabBarView.ACTION_COPY)));
            assertTrue(Host.runUntil(() -> ShadowDialog.getShownDialogs().size() > dialogs, 5000));
            Dialog replace = ShadowDialog.getLatestDialog();
            assertEquals(CenterDialog.class, replace.getClass());
            replace.findViewById(button).performClick();
            assertTrue(Host.runUntil(() -> !TransferFileHandleInStance.getInstance().getTransferFileParserHandle().isTransferring(), 5000));
            assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
        }
        assertEquals("disk e disk g", read(new File(disk, "HDD/Dest/e.txt")) + " " + read(new File(disk, "HDD/Dest/g.txt")));

        // a move that fails (its file gone meanwhile) ends with result 1 and the next paste still runs
        List<Integer> results = new ArrayList<>();
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getIntExtra("BroadcastDefaultIntKey2", 2) != 2) {
                    results.add(intent.getIntExtra("BroadcastDefaultIntKey2", 2));
                }
            }
        }, new IntentFilter("CopyTaskHandleStatusNotification"));
        select(explorer, "h.txt");
        picker = pickOnDisk(startPicker(explorer, TabBarView.ACTION_MOVE));
        new File(disk, "HDD/Src/h.txt").delete();
        paste(explorer, picker);
        select(explorer, "i.txt");
        paste(explorer, pickOnDisk(startPicker(explorer, TabBarView.ACTION_COPY)));
        assertTrue(Host.runUntil(() -> results.size() == 2, 15000));
        assertEquals("disk i", read(new File(disk, "HDD/Dest/i.txt")));
        assertFalse(new File(disk, "HDD/Dest/h.txt").exists());
        assertEquals("[1, 0]", results.toString());

        // a file larger than the disk's free space is refused before it is sent
        CopyTaskInfoBean huge = new CopyTaskInfoBean();
        huge.setTaskType(5);
        huge.setFileFolder("/HDD/Src");
        huge.setFileName("d.txt");
        huge.setSaveFolder("/HDD/Dest");
        huge.setSaveName("d.txt");
        huge.setFileSize(String.valueOf(Long.MAX_VALUE / 2));
        TransferFileHandleInStance.getInstance().getTransferFileParserHandle().addCopyTaskArray(Collections.singletonList(huge));
        assertTrue(Host.runUntil(() -> results.size() == 3, 5000));
        assertEquals("[1, 0, 1]", results.toString());
        assertFalse(new File(disk, "HDD/Dest/d.txt").exists());

        // a folder gone before its tap: its listing fails and the picker ends its loading
        new File(disk, "HDD/Dest/Gone").mkdirs();
        select(explorer, "i.txt");
        picker = pickOnDisk(startPicker(explorer, TabBarView.ACTION_COPY));
        new File(disk, "HDD/Dest/Gone").delete();
        open(picker.findViewById(R.id.show_view_layout), "Gone");
        assertEquals(View.GONE, picker.findViewById(R.id.show_view_loading).getVisibility());
    }

    /**
     * The code's tips dialog, asking for the grant of the SD card that it names.
     */
    private static ApplyPermiTipsDialog askedForTheCard() throws Exception {
        assertTrue(Host.runUntil(() -> Host.shownDialog(ApplyPermiTipsDialog.class) != null, 5000));
        ApplyPermiTipsDialog tips = Host.shownDialog(ApplyPermiTipsDialog.class);
        assertTrue(((TextView) tips.findViewById(R.id.applypertip_titletv)).getText().toString().endsWith(RuntimeEnvironment.getApplication().getString(R.string.Explorer_Local_SDcard) + " " + sdCard.getPath()));
        return tips;
    }

    private static void write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes());
    }

    private static String read(File file) throws Exception {
        return file.exists() ? new String(Files.readAllBytes(file.toPath())) : "";
    }

    /**
     * Taps the folder's row once it is listed; its files are listed next.
     */
    private static void open(View list, String folder) throws Exception {
        assertTrue(folder, Host.runUntil(() -> Host.viewWithText(list, folder) != null, 5000));
        Host.tapRow(list, folder);
        Host.runUntil(() -> false, 1000);
    }

    /**
     * The select mode with the files selected, once the last transfer has ended: its end reloads
     * the list, which drops a selection made before.
     */
    private static void select(Activity explorer, String... names) throws Exception {
        assertTrue(Host.runUntil(() -> !TransferFileHandleInStance.getInstance().getTransferFileParserHandle().isTransferring(), 15000));
        View content = explorer.findViewById(R.id.explorer_content_layout);
        assertTrue(Host.runUntil(() -> Host.viewWithText(content, names[0]) != null, 5000));
        Host.viewWithText(explorer.getWindow().getDecorView(), explorer.getString(R.string.Explorer_Button_File_Operate_Select)).performClick();
        for (String name : names) {
            Host.tapRow(content, name);
        }
        Host.runUntil(() -> false, 200);
    }

    private static Activity startPicker(Activity explorer, int action) throws Exception {
        explorer.findViewById(action).performClick();
        Host.runUntil(() -> shadowOf(explorer).peekNextStartedActivity() != null, 2000);
        return Host.startNext(explorer);
    }

    /**
     * The picker switched to the disk, in HDD/Dest.
     */
    private static Activity pickOnDisk(Activity picker) throws Exception {
        picker.findViewById(R.id.change_show).performClick();
        PopupWindow disks = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        shadowOf((ListView) disks.getContentView().findViewById(R.id.dialog_listview)).performItemClick(CopyAndMoveActivity.SourceIndexDevice);
        View folders = picker.findViewById(R.id.show_view_layout);
        open(folders, "HDD");
        open(folders, "Dest");
        return picker;
    }

    /**
     * Paste: the picker closes with its result to the explorer, which queues the transfer.
     */
    private static void paste(Activity explorer, Activity picker) throws Exception {
        picker.findViewById(R.id.paste).performClick();
        assertTrue(Host.runUntil(picker::isFinishing, 2000));
        shadowOf(explorer).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), null);
        Host.runUntil(() -> false, 300);
    }
}
