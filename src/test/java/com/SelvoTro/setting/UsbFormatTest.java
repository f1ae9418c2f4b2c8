/*
 * Runs the USB format flow from the home page to an emptied card. The class setup gives each card
 * a folder of its own, and the test gets past the licence check, opens the settings, finds the
 * Format row, picks the second card, and confirms in the centre dialog. At the end card1 must be
 * empty and card0 must still hold its DCIM folder.
 */
package com.SelvoTro.setting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.SelvoTro.HomePage.HomePageActivity;
import com.SelvoTro.dialog.basedialog.CenterDialog;
import com.smartdisk2.application.Host;
import com.smartdisk2.application.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/**
 * Format: with the USB device logged in (behind the licence check), the settings' format page
 * lists the cards with their file system; the SD card chosen and confirmed is emptied, and only it.
 */
@RunWith(RobolectricTestRunner.class)
public class UsbFormatTest {

    private static File root;

    @BeforeClass
    public static void device() throws Exception {
        root = Host.usbCards();
        // 64L << 30 is 68,719,476,736 bytes (64 GiB). The shift is done on a long because as an
        // int, 64 << 30 would overflow.
        System.setProperty("ustorage.capacity", "" + (64L << 30));
        new File(root, "card0/DCIM").mkdirs();
        new File(root, "card1/Music").mkdirs();
        // A 10-byte file on card1 makes its emptying observable.
        Files.write(new File(root, "card1/Music/a.mp3").toPath(), new byte[10]);
    }

    /**
     * Searches depth first for a shown ListView. Children are tried from last to first, so of
     * sibling lists the one later in drawing order is found. Returns null when no list is shown.
     */
    private static ListView shownList(View view) {
        if (view instanceof ListView && view.isShown()) {
            return (ListView) view;
        }
        // A view that is not a ViewGroup starts i at -1, so the loop is skipped.
        for (int i = view instanceof ViewGroup ? ((ViewGroup) view).getChildCount() - 1 : -1; i >= 0; i--) {
            ListView list = shownList(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    @Test
    public void formatEmptiesTheChosenCard() throws Exception {
        Host.joinWifi("HomeWifi");
        HomePageActivity home = (HomePageActivity) Host.attachUsbAccessory();
        Host.beginBehindLicenceCheck(home);
        assertTrue(Host.runUntil(() -> home.findViewById(R.id.rl_homeView_externalStorage_sd).isShown(), 15000));

        home.findViewById(R.id.iv_topBar_otherFuncBtn).performClick();
        Activity settings = Host.startNext(home);
        View screen = settings.getWindow().getDecorView();
        ListView root0 = shownList(screen);
        // Scans rows until one contains the Format label. If none does, getChildAt returns null
        // and Host.texts throws.
        int row = 0;
        while (!Host.texts(root0.getChildAt(row)).contains(settings.getString(R.string.Settings_Label_Format))) {
            row++;
        }
        root0.performItemClick(root0.getChildAt(row), row, 0);
        // The format page counts as open once the shown list is no longer the first page and holds
        // two rows, one per card.
        assertTrue(Host.runUntil(() -> shownList(screen) != root0 && shownList(screen).getChildCount() == 2, 5000));
        View sdCard = shownList(screen).getChildAt(1);
        assertEquals(settings.getString(R.string.Explorer_Local_SDcard) + " (FAT32)", Host.texts(sdCard).get(0));
        sdCard.findViewById(R.id.storage_format_card_type_select_rl).performClick();
        // The outcome is not asserted; a still-disabled button fails later through the card check
        // instead.
        Host.runUntil(() -> settings.findViewById(R.id.ws_storage_format_btn).isEnabled(), 2000);
        settings.findViewById(R.id.ws_storage_format_btn).performClick();
        Host.shownDialog(CenterDialog.class).findViewById(R.id.base_dialog_okbtn).performClick();
        // Only the card's contents go; the card1 folder itself must still exist, or list() returns
        // null and the check throws.
        assertTrue(Host.runUntil(() -> new File(root, "card1").list().length == 0, 5000));
        assertTrue(settings.isFinishing());
        assertArrayEquals(new String[]{"DCIM"}, new File(root, "card0").list());
    }
}
