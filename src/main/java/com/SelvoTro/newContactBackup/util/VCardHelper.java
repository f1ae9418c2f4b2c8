/*
 * Turns ContactBean lists into vCard 3.0 text and parses such text back. exportContacts writes one
 * BEGIN…END block per contact with N, FN, TEL and EMAIL lines. Provider type constants become TYPE
 * parameters, and values are escaped. importContacts unfolds continuation lines and splits each
 * line at its first colon into a property, its parameters and a value. It builds a ContactBean
 * from each BEGIN to END. escape/unescape and the type maps are paired, so exported data reads
 * back the same, except that types exported without a parameter return as TYPE_OTHER.
 */
package com.SelvoTro.newContactBackup.util;

import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.SelvoTro.newContactBackup.bean.ContactBean;
import com.SelvoTro.newContactBackup.common.BackupConstants;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Contacts as vCard 3.0 (UTF-8): the backup is written to V_CARD_FILE_PATH and uploaded as backup.vcf;
 * a restore downloads backup.vcf to V_CARD_FILE_DW_PATH and reads it back.
 */
public class VCardHelper {

    /**
     * Backups are written here, while a restore reads the separate downloaded file below, so the
     * two never overwrite each other.
     */
    public static final String V_CARD_FILE_PATH = BackupConstants.BACK_UP_CACHE_DATA + "backup.vcf";
    public static final String V_CARD_FILE_DW_PATH = BackupConstants.BACK_UP_CACHE_DATA + "restore.vcf";

    /**
     * vCard lines are terminated by CRLF.
     */
    private static final String CRLF = "\r\n";

    /**
     * Writes the contacts to V_CARD_FILE_PATH, replacing an older file.
     */
    public static void exportContacts(List<ContactBean> contacts) throws IOException {
        File file = new File(V_CARD_FILE_PATH);
        // Creates the cache directory if needed; FileOutputStream truncates an existing backup.
        file.getParentFile().mkdirs();
        Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
        try {
            for (ContactBean contact : contacts) {
                writer.write("BEGIN:VCARD" + CRLF);
                writer.write("VERSION:3.0" + CRLF);
                // N has five components (family;given;middle;prefix;suffix); only the first two
                // are filled, and escaping keeps a ';' inside a name from shifting the components.
                writer.write("N:" + escape(contact.getFamilyName()) + ";" + escape(contact.getGivenName()) + ";;;" + CRLF);
                writer.write("FN:" + escape(contact.getName()) + CRLF);
                for (ContactBean.DataItem phone : contact.getPhones()) {
                    // A mobile number becomes "TEL;TYPE=CELL:<number>"; a type with no mapping
                    // gives a bare "TEL:<number>".
                    writer.write("TEL" + getPhoneTypeParam(phone.getType()) + ":" + escape(phone.getValue()) + CRLF);
                }
                for (ContactBean.DataItem email : contact.getEmails()) {
                    writer.write("EMAIL" + getEmailTypeParam(email.getType()) + ":" + escape(email.getValue()) + CRLF);
                }
                writer.write("END:VCARD" + CRLF);
            }
        } finally {
            // Closing in finally flushes the buffered UTF-8 text and releases the file even if a
            // write throws.
            writer.close();
        }
    }

    /**
     * Reads the contacts of the downloaded V_CARD_FILE_DW_PATH.
     */
    public static List<ContactBean> importContacts() throws IOException {
        List<ContactBean> contacts = new ArrayList<ContactBean>();
        ContactBean contact = null;
        // Unfolding first means a property split across physical lines is parsed as one line.
        for (String line : readUnfoldedLines(V_CARD_FILE_DW_PATH)) {
            // Only the first colon splits, so colons inside the value stay in it; lines without
            // any colon are ignored.
            int colon = line.indexOf(':');
            if (colon < 0) {
                continue;
            }
            // "TEL;TYPE=CELL" gives the property TEL and its parameters
            String[] params = line.substring(0, colon).split(";");
            // The property is upper-cased so "tel" and "TEL" match; getTypes upper-cases the
            // parameters itself.
            String property = params[0].toUpperCase();
            String value = line.substring(colon + 1);
            // A second BEGIN before an END replaces the unfinished contact, which is then dropped.
            if (property.equals("BEGIN")) {
                contact = new ContactBean();
            } else if (contact == null) {
                // Lines outside a BEGIN…END block are ignored.
                continue;
            } else if (property.equals("END")) {
                contacts.add(contact);
                contact = null;
            } else if (property.equals("FN")) {
                // FN and N may come in either order; each only sets its own fields.
                contact.setName(unescape(value));
            } else if (property.equals("N")) {
                String[] parts = splitName(value);
                contact.setFamilyName(parts[0]);
                contact.setGivenName(parts[1]);
            } else if (property.equals("TEL")) {
                // "TEL;TYPE=HOME,FAX:x" gives params ["TEL","TYPE=HOME,FAX"], types [HOME, FAX],
                // and so Phone.TYPE_FAX_HOME.
                contact.addPhone(getPhoneType(getTypes(params)), unescape(value));
            } else if (property.equals("EMAIL")) {
                contact.addEmail(getEmailType(getTypes(params)), unescape(value));
            }
        }
        // A block still open at the end of the file has no END and is not returned.
        return contacts;
    }

    /**
     * The lines of the file with folded lines (continued by a leading space or tab) joined.
     */
    private static List<String> readUnfoldedLines(String path) throws IOException {
        List<String> lines = new ArrayList<String>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                // A line starting with a space or tab continues the previous one; only that one
                // leading character is removed. Such a line at the very start of the file has
                // nothing to join and is kept as its own line.
                if ((line.startsWith(" ") || line.startsWith("\t")) && !lines.isEmpty()) {
                    lines.set(lines.size() - 1, lines.get(lines.size() - 1) + line.substring(1));
                } else {
                    lines.add(line);
                }
            }
        } finally {
            reader.close();
        }
        return lines;
    }

    /**
     * @return family name and given name of an N value "family;given;middle;prefix;suffix"
     */
    private static String[] splitName(String value) {
        // Defaults of "" mean a missing component yields an empty string, never null.
        String[] parts = {"", ""};
        int index = 0;
        StringBuilder part = new StringBuilder();
        // Escaped characters are copied with their backslash so "\;" does not split. The loop
        // stops after two components; e.g. "Doe\;Jr;John;;;" gives "Doe;Jr" and "John".
        for (int i = 0; i < value.length() && index < parts.length; i++) {
            char c = value.charAt(i);
            if (c == '\\' && i + 1 < value.length()) {
                part.append(c).append(value.charAt(++i));
            } else if (c == ';') {
                parts[index++] = unescape(part.toString());
                part.setLength(0);
            } else {
                part.append(c);
            }
        }
        // Stores the last part when the value had fewer than two ';' separators, e.g. "Doe" gives
        // family "Doe" and given "".
        if (index < parts.length) {
            parts[index] = unescape(part.toString());
        }
        return parts;
    }

    /**
     * The upper-case types of "TYPE=HOME,FAX", "TYPE=HOME;TYPE=FAX" or the bare "HOME;FAX" of vCard 2.1.
     */
    private static List<String> getTypes(String[] params) {
        List<String> types = new ArrayList<String>();
        // Index 0 is the property name and is skipped. "TYPE=HOME;TYPE=FAX" and "HOME;FAX" both
        // give [HOME, FAX]. Other parameters such as "PREF" are added whole and match no type
        // below.
        for (int i = 1; i < params.length; i++) {
            String param = params[i].toUpperCase();
            if (param.startsWith("TYPE=")) {
                param = param.substring(5);
            }
            types.addAll(Arrays.asList(param.split(",")));
        }
        return types;
    }

    /**
     * Only these six phone types get a parameter; every other type is written without one.
     */
    private static String getPhoneTypeParam(int type) {
        switch (type) {
            case Phone.TYPE_HOME:
                return ";TYPE=HOME";
            case Phone.TYPE_MOBILE:
                return ";TYPE=CELL";
            case Phone.TYPE_WORK:
                return ";TYPE=WORK";
            case Phone.TYPE_FAX_WORK:
                return ";TYPE=WORK,FAX";
            case Phone.TYPE_FAX_HOME:
                return ";TYPE=HOME,FAX";
            case Phone.TYPE_PAGER:
                return ";TYPE=PAGER";
            default:
                return "";
        }
    }

    private static int getPhoneType(List<String> types) {
        // FAX is checked first: with HOME it becomes TYPE_FAX_HOME, otherwise TYPE_FAX_WORK, so a
        // bare "FAX" reads as a work fax.
        if (types.contains("FAX")) {
            return types.contains("HOME") ? Phone.TYPE_FAX_HOME : Phone.TYPE_FAX_WORK;
        } else if (types.contains("CELL")) {
            return Phone.TYPE_MOBILE;
        } else if (types.contains("PAGER")) {
            return Phone.TYPE_PAGER;
        } else if (types.contains("WORK")) {
            return Phone.TYPE_WORK;
        } else if (types.contains("HOME")) {
            return Phone.TYPE_HOME;
        }
        // No recognised type, including no parameter at all, gives TYPE_OTHER.
        return Phone.TYPE_OTHER;
    }

    private static String getEmailTypeParam(int type) {
        switch (type) {
            case Email.TYPE_HOME:
                return ";TYPE=HOME";
            case Email.TYPE_WORK:
                return ";TYPE=WORK";
            case Email.TYPE_MOBILE:
                return ";TYPE=CELL";
            default:
                return "";
        }
    }

    private static int getEmailType(List<String> types) {
        // HOME wins over WORK and CELL when several are given.
        if (types.contains("HOME")) {
            return Email.TYPE_HOME;
        } else if (types.contains("WORK")) {
            return Email.TYPE_WORK;
        } else if (types.contains("CELL")) {
            return Email.TYPE_MOBILE;
        }
        return Email.TYPE_OTHER;
    }

    private static String escape(String value) {
        // Backslashes are doubled first so the ones added for ';' and ',' are not doubled again.
        // "\r\n" is replaced before "\n" so one line break gives one "\n". E.g. "a;b" becomes
        // "a\;b".
        return value.replace("\\", "\\\\").replace(";", "\\;").replace(",", "\\,")
                .replace("\r\n", "\\n").replace("\n", "\\n");
    }

    private static String unescape(String value) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // "\n" or "\N" becomes a line break and any other escaped character stands for itself,
            // so "a\;b" gives "a;b". A lone backslash at the end is kept as is.
            if (c == '\\' && i + 1 < value.length()) {
                char next = value.charAt(++i);
                text.append(next == 'n' || next == 'N' ? '\n' : next);
            } else {
                text.append(c);
            }
        }
        return text.toString();
    }
}
