/*
 * Runs the contacts backup screen from the USB home page, with no Wi-Fi, reusing
 * ContactBackupTest's fake provider and helpers. The backup lands on the first card from
 * Host.usbCards(). The restore is checked after the provider's tables have been emptied.
 */
package com.SelvoTro.newContactBackup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.provider.ContactsContract;
import android.widget.TextView;

import com.SelvoTro.newContactBackup.bean.ContactBean;
import com.SelvoTro.newContactBackup.contacthandler.PhoneContactsHandler;
import com.smartdisk2.application.Host;
import com.smartdisk2.application.R;

import java.io.File;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Contacts backup from the USB home page: the phone's contacts go to the first card's backup folder
 * through the app's local HTTP server, and come back from there.
 */
@RunWith(RobolectricTestRunner.class)
public class UsbContactBackupTest {

    @Test
    public void backsUpTheContactsToTheCardAndRestoresThem() throws Exception {
        File cards = Host.usbCards();
        // Setting up the provider runs onCreate, which gives ContactBackupTest.Contacts a new
        // empty database for this test.
        Robolectric.setupContentProvider(ContactBackupTest.Contacts.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS);
        PhoneContactsHandler.addContacts(RuntimeEnvironment.getApplication(),
                Collections.<ContactBean>singletonList(ContactBackupTest.contact("Ann Lee", "555-0100")));
        Activity home = Host.startUsbHome();
        // There is no Wi-Fi join and no wait for a login: the USB home page is opened directly,
        // and its contacts item is found by its title string.
        Host.tapHomeItem(home, home.getString(R.string.ContactsBackupVC_title));
        Activity screen = Host.startNext(home);
        TextView result = screen.findViewById(R.id.contact_backup_result_tv);

        ContactBackupTest.confirm(screen, R.id.contact_backup_backup_tv);
        // "1 contacts" is matched exactly as the screen writes it for a single contact.
        assertTrue(Host.runUntil(() -> result.getText().toString().startsWith("1 contacts backed up"), 10000));
        File folder = new File(cards, "card0/Backup/Contacts Backup");
        // The first entry of the backup folder is the phone's own folder. Only the presence of the
        // vCard is checked here.
        assertTrue(new File(folder.listFiles()[0], "backup.vcf").isFile());

        // Both tables are emptied, so the restore has to write the one contact back.
        ContactBackupTest.Contacts.db.delete("data", null, null);
        ContactBackupTest.Contacts.db.delete("raw_contacts", null, null);
        ContactBackupTest.confirm(screen, R.id.contact_backup_restore_tv);
        assertTrue(Host.runUntil(() -> result.getText().toString().startsWith("1 contacts restored"), 10000));
        assertEquals("[Ann Lee 555-0100]", ContactBackupTest.phoneContacts().toString());
    }
}
