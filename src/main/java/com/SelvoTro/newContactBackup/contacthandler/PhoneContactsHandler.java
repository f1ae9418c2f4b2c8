/*
 * Reads name, phone and e-mail rows from the contacts provider's Data table into one ContactBean
 * per aggregated contact, and writes restored contacts back as new raw contacts. addContacts first
 * calls readContacts to collect the getKey values already on the phone. It then skips every
 * incoming contact whose key is already known, whether it came from the phone or from earlier in
 * the same list. Each contact it keeps becomes one batch: a raw-contact insert, then name, phone
 * and e-mail rows that point at it through back reference 0.
 */
package com.SelvoTro.newContactBackup.contacthandler;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import com.SelvoTro.newContactBackup.bean.ContactBean;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The phone's contacts (the contacts provider): read them for a backup, add those of a restore.
 */
public class PhoneContactsHandler {

    /**
     * @return the phone's contacts in the provider's order, each with its numbers and addresses in
     * the order they were added
     */
    public static List<ContactBean> readContacts(Context context) {
        // Keyed by contact id and kept in insertion order, so the result follows the query's sort,
        // ascending CONTACT_ID, and each contact's rows are met in ascending _ID.
        Map<Long, ContactBean> contacts = new LinkedHashMap<Long, ContactBean>();
        // Column indexes used below: 0 contact id, 1 mimetype, 2 DATA1 (display name, number or
        // address), 3 DATA2 (given name, or the phone or e-mail type), 4 DATA3 (family name).
        Cursor cursor = context.getContentResolver().query(Data.CONTENT_URI,
                new String[]{Data.CONTACT_ID, Data.MIMETYPE, Data.DATA1, Data.DATA2, Data.DATA3},
                Data.MIMETYPE + " IN (?,?,?)",
                new String[]{StructuredName.CONTENT_ITEM_TYPE, Phone.CONTENT_ITEM_TYPE, Email.CONTENT_ITEM_TYPE},
                Data.CONTACT_ID + "," + Data._ID);
        // The resolver may return null instead of a cursor; the caller then gets an empty list.
        if (cursor == null) {
            return new ArrayList<ContactBean>();
        }
        try {
            while (cursor.moveToNext()) {
                // The contact is registered before the empty-value check, so a contact whose rows
                // all have an empty DATA1 still appears, with only what a new ContactBean starts
                // with.
                long contactId = cursor.getLong(0);
                ContactBean contact = contacts.get(contactId);
                if (contact == null) {
                    contact = new ContactBean();
                    contacts.put(contactId, contact);
                }
                String mimeType = cursor.getString(1);
                String data1 = cursor.getString(2);
                // A row without a value adds nothing, so a blank name row does not block a later
                // name row of the same contact.
                if (data1 == null || data1.length() == 0) {
                    continue;
                }
                if (StructuredName.CONTENT_ITEM_TYPE.equals(mimeType)) {
                    // An aggregated contact has a name per raw contact: the first one is kept.
                    if (contact.getName().length() == 0) {
                        contact.setName(data1);
                        // getString on a null column returns null; substituting "" keeps the
                        // bean's name parts non-null, which VCardHelper.escape relies on when it
                        // calls replace on them.
                        contact.setGivenName(cursor.isNull(3) ? "" : cursor.getString(3));
                        contact.setFamilyName(cursor.isNull(4) ? "" : cursor.getString(4));
                    }
                } else if (Phone.CONTENT_ITEM_TYPE.equals(mimeType)) {
                    // Column 3 is Phone.TYPE here, stored as the provider's integer type, e.g.
                    // Phone.TYPE_MOBILE.
                    contact.addPhone(cursor.getInt(3), data1);
                } else {
                    // The selection admits only three mimetypes, so anything reaching this branch
                    // is an Email row, and column 3 is Email.TYPE.
                    contact.addEmail(cursor.getInt(3), data1);
                }
            }
        } finally {
            // Closed in finally so the cursor is released even when a row read throws.
            cursor.close();
        }
        return new ArrayList<ContactBean>(contacts.values());
    }

    /**
     * Adds the contacts that the phone does not have yet (same name and numbers), each as a new raw
     * contact of the phone itself.
     *
     * @return how many were added
     */
    public static int addContacts(Context context, List<ContactBean> contacts)
            throws RemoteException, OperationApplicationException {
        // Keys of every contact currently on the phone; reading them costs a full readContacts
        // pass before anything is inserted.
        Set<String> keys = new HashSet<String>();
        for (ContactBean contact : readContacts(context)) {
            keys.add(contact.getKey());
        }
        int added = 0;
        for (ContactBean contact : contacts) {
            // Set.add returns false for a key already present, which skips both contacts already
            // on the phone and later duplicates inside the list itself, because each accepted key
            // is recorded here.
            if (!keys.add(contact.getKey())) {
                continue;
            }
            ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
            // This insert is operation index 0 of the batch; each data row below gets its
            // RAW_CONTACT_ID from the id this insert produces.
            ops.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
                    .withValue(RawContacts.ACCOUNT_TYPE, null)
                    .withValue(RawContacts.ACCOUNT_NAME, null)
                    .build());
            // Name parts are written as the bean holds them; readContacts fills them as non-null
            // strings.
            ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
                    .withValueBackReference(Data.RAW_CONTACT_ID, 0)
                    .withValue(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
                    .withValue(StructuredName.DISPLAY_NAME, contact.getName())
                    .withValue(StructuredName.GIVEN_NAME, contact.getGivenName())
                    .withValue(StructuredName.FAMILY_NAME, contact.getFamilyName())
                    .build());
            for (ContactBean.DataItem phone : contact.getPhones()) {
                ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
                        .withValueBackReference(Data.RAW_CONTACT_ID, 0)
                        .withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
                        .withValue(Phone.NUMBER, phone.getValue())
                        .withValue(Phone.TYPE, phone.getType())
                        .build());
            }
            for (ContactBean.DataItem email : contact.getEmails()) {
                ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
                        .withValueBackReference(Data.RAW_CONTACT_ID, 0)
                        .withValue(Data.MIMETYPE, Email.CONTENT_ITEM_TYPE)
                        .withValue(Email.ADDRESS, email.getValue())
                        .withValue(Email.TYPE, email.getType())
                        .build());
            }
            // One batch per contact keeps each far below the provider's limit of operations.
            context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
            // If applyBatch throws, the exception leaves the method and this count is lost, while
            // contacts from earlier batches stay in the provider.
            added++;
        }
        return added;
    }
}
