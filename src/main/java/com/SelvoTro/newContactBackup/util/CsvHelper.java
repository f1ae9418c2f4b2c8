package com.SelvoTro.newContactBackup.util;

import com.SelvoTro.newContactBackup.bean.ContactBean;
import com.SelvoTro.newContactBackup.common.BackupConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.List;

/**
 * Contacts as a table to read on a computer: one row per contact with its name, phone numbers and
 * e-mail addresses, written to CSV_FILE_PATH and uploaded as backup.csv next to backup.vcf.
 */
public class CsvHelper {

    public static final String CSV_FILE_PATH = BackupConstants.BACK_UP_CACHE_DATA + "backup.csv";

    private static final String CRLF = "\r\n";

    /**
     * Writes the contacts to CSV_FILE_PATH, replacing an older file. Several numbers or addresses of
     * one contact share their cell, separated by "; ".
     */
    public static void exportContacts(List<ContactBean> contacts) throws IOException {
        File file = new File(CSV_FILE_PATH);
        file.getParentFile().mkdirs();
        Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
        try {
            // The byte order mark makes spreadsheets read the file as UTF-8.
            writer.write('\uFEFF');
            writer.write("Name,Phone,E-mail" + CRLF);
            for (ContactBean contact : contacts) {
                writer.write(quote(contact.getName()) + "," + quote(join(contact.getPhones())) + ","
                        + quote(join(contact.getEmails())) + CRLF);
            }
        } finally {
            writer.close();
        }
    }

    private static String join(List<ContactBean.DataItem> items) {
        StringBuilder text = new StringBuilder();
        for (ContactBean.DataItem item : items) {
            if (text.length() > 0) {
                text.append("; ");
            }
            text.append(item.getValue());
        }
        return text.toString();
    }

    /**
     * A cell holding a comma, a quote or a line break goes in quotes, its quotes doubled.
     */
    private static String quote(String cell) {
        if (cell.contains(",") || cell.contains("\"") || cell.contains("\n") || cell.contains("\r")) {
            return "\"" + cell.replace("\"", "\"\"") + "\"";
        }
        return cell;
    }
}
