/*
 * Runs the contacts backup screen against a fake contacts provider kept in an in-memory SQLite
 * database, with a disk folder set in system properties. The test fills the provider through
 * PhoneContactsHandler and logs in over the disk's Wi-Fi. It then drives restore and backup
 * through confirm(), which taps a screen button and then the OK of the confirmation dialog.
 * Results are read from the screen's result text and from the files on the disk.
 * UsbContactBackupTest reuses the provider class and the contact(), phoneContacts() and confirm()
 * helpers.
 */
package com.SelvoTro.newContactBackup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.TextView;

import com.SelvoTro.newContactBackup.bean.ContactBean;
import com.SelvoTro.newContactBackup.contacthandler.PhoneContactsHandler;
import com.smartdisk2.application.Host;
import com.smartdisk2.application.R;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import valsadex.BasicHandleRelated.backup.contacts.ContactBackupDialog;
import valsadex.BasicHandleRelated.userrecord.RegistDeviceUserInfoInStance;

/**
 * Contacts backup: the phone's contacts go to the disk as vCard and CSV, and a restore adds them to
 * the phone again; a restore with no backup on the disk says so.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactBackupTest {

    /**
     * The temporary disk folder. The backup files are looked for under its HDD/Backup/Contacts
     * Backup.
     */
    private static File disk;

    /** The phone's contacts provider: raw contacts and their data rows, one contact a raw contact. */
    public static class Contacts extends ContentProvider {
        /**
         * Static, so the tests can empty the tables directly. Each onCreate replaces it with a new
         * in-memory database, so setting the provider up again starts with no contacts.
         */
        static SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE raw_contacts(_id INTEGER PRIMARY KEY, account_type TEXT, account_name TEXT)");
            db.execSQL("CREATE TABLE data(_id INTEGER PRIMARY KEY, raw_contact_id INTEGER, contact_id INTEGER,"
                    + " mimetype TEXT, data1 TEXT, data2 TEXT, data3 TEXT)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The first path segment names the table, so a URI for raw_contacts or data reads that
            // table. Any id in the URI is ignored, and no grouping is applied.
            return db.query(uri.getPathSegments().get(0), projection, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            String table = uri.getPathSegments().get(0);
            if (table.equals("data")) {
                // contact_id is copied from raw_contact_id, which keeps one contact per raw
                // contact: a data row for raw contact 3 gets contact_id 3.
                values.put("contact_id", values.getAsLong("raw_contact_id"));
            }
            // "_id" is the null-column hack, so an empty ContentValues still inserts a row. The
            // new row id is appended to the URI; a failed insert appends -1.
            return ContentUris.withAppendedId(uri, db.insert(table, "_id", values));
        }

        // @formatter:off
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public String getType(Uri uri) { return null; }
        /**
         * update, like delete, changes nothing and reports 0 rows, so the test empties the tables
         * through db itself.
         */
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
        // @formatter:on
    }

    @BeforeClass
    public static void disk() throws Exception {
        disk = Files.createTempDirectory("contacts-disk").toFile();
        System.setProperty("wd.disk.folder", disk.getPath());
        System.setProperty("wd.disk.address", "127.0.4.4");
    }

    /**
     * One mobile number per contact, which phoneContacts() relies on when it reads the first
     * phone.
     */
    static ContactBean contact(String name, String number) {
        ContactBean contact = new ContactBean();
        contact.setName(name);
        contact.addPhone(ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE, number);
        return contact;
    }

    /**
     * Each contact becomes "name number" using its first phone only, in the order readContacts
     * returns them. A contact with no phone would throw here.
     */
    static List<String> phoneContacts() {
        List<String> list = new ArrayList<>();
        for (ContactBean c : PhoneContactsHandler.readContacts(RuntimeEnvironment.getApplication())) {
            list.add(c.getName() + " " + c.getPhones().get(0).getValue());
        }
        return list;
    }

    /**
     * The click must bring up ContactBackupDialog, and its OK button starts the backup or restore.
     */
    static void confirm(Activity screen, int button) {
        screen.findViewById(button).performClick();
        Host.shownDialog(ContactBackupDialog.class).findViewById(R.id.base_dialog_okbtn).performClick();
    }

    @Test
    public void backsUpTheContactsToTheDiskAndRestoresThem() throws Exception {
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS);
        List<ContactBean> mine = new ArrayList<>();
        mine.add(contact("Ann Lee", "+44 20 7946 0018"));
        // The name holds a quote, a comma, a semicolon and non-ASCII letters, which the vCard and
        // CSV outputs each escape in their own way.
        mine.add(contact("Zoë \"Z\", Jr; 王", "555-0199"));
        PhoneContactsHandler.addContacts(RuntimeEnvironment.getApplication(), mine);
        Host.joinWifi(Host.diskSsid());
        Activity home = Host.startLauncher();
        assertTrue(Host.runUntil(() -> RegistDeviceUserInfoInStance.getInstance().getDeviceStatus() == 1, 30000));
        Host.tapHomeItem(home, "Contacts Backup");
        Activity screen = Host.startNext(home);
        TextView result = screen.findViewById(R.id.contact_backup_result_tv);

        // no backup on the disk yet: a restore says so
        confirm(screen, R.id.contact_backup_restore_tv);
        assertTrue(Host.runUntil(() -> result.getText().toString().contains("No backup"), 10000));

        // backup: backup.vcf and backup.csv in the phone's folder
        confirm(screen, R.id.contact_backup_backup_tv);
        File folder = new File(disk, "HDD/Backup/Contacts Backup");
        // Polls until one phone folder exists and holds both files, since the files are written
        // while the loop runs.
        assertTrue(Host.runUntil(() -> folder.list() != null && folder.list().length == 1 && folder.listFiles()[0].list().length == 2, 10000));
        File phone = folder.listFiles()[0];
        String vcf = new String(Files.readAllBytes(new File(phone, "backup.vcf").toPath()), "UTF-8");
        String csv = new String(Files.readAllBytes(new File(phone, "backup.csv").toPath()), "UTF-8");
        assertTrue(result.getText().toString().startsWith("2 contacts backed up"));
        // In the vCard the comma and semicolon are backslash-escaped while the quotes stay as they
        // are. Lines end in CRLF, so FN and TEL sit on consecutive lines.
        assertTrue(vcf.contains("FN:Zoë \"Z\"\\, Jr\\; 王\r\nTEL;TYPE=CELL:555-0199"));
        // In the CSV the whole name is quoted because it holds a comma, and each inner quote is
        // doubled: "Z" becomes ""Z"".
        assertTrue(csv.contains("\"Zoë \"\"Z\"\", Jr; 王\",555-0199"));

        // restore on a phone without them: the contacts come back as they were
        Contacts.db.delete("data", null, null);
        Contacts.db.delete("raw_contacts", null, null);
        confirm(screen, R.id.contact_backup_restore_tv);
        assertTrue(Host.runUntil(() -> result.getText().toString().startsWith("2 contacts restored"), 10000));
        // Both contacts come back in the order they were first added, with every special character
        // intact.
        assertEquals("[Ann Lee +44 20 7946 0018, Zoë \"Z\", Jr; 王 555-0199]", phoneContacts().toString());

        // the phone leaves the disk's Wi-Fi: the device goes offline and a backup says so, with no dialog
        Host.leaveWifi();
        assertTrue(Host.runUntil(() -> RegistDeviceUserInfoInStance.getInstance().getDeviceStatus() == 2, 10000));
        screen.findViewById(R.id.contact_backup_backup_tv).performClick();
        // Read right after the click with no waiting, so the message must already be set by the
        // click itself.
        assertEquals("Device disconnected", result.getText().toString());
        assertNull(Host.shownDialog(ContactBackupDialog.class));
    }
}
