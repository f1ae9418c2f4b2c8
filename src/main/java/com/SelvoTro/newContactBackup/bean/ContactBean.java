package com.SelvoTro.newContactBackup.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人: one contact as it is backed up, its name with its phone numbers and e-mail addresses.
 */
public class ContactBean {

    /**
     * A phone number or an e-mail address with its ContactsContract type (Phone.TYPE_*, Email.TYPE_*).
     */
    public static class DataItem {
        private int type;
        private String value;

        public DataItem(int type, String value) {
            this.type = type;
            this.value = value;
        }

        public int getType() {
            return type;
        }

        public String getValue() {
            return value;
        }
    }

    private String name = "";
    private String givenName = "";
    private String familyName = "";
    private List<DataItem> phones = new ArrayList<DataItem>();
    private List<DataItem> emails = new ArrayList<DataItem>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGivenName() {
        return givenName;
    }

    public void setGivenName(String givenName) {
        this.givenName = givenName;
    }

    public String getFamilyName() {
        return familyName;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    public List<DataItem> getPhones() {
        return phones;
    }

    public void addPhone(int type, String number) {
        phones.add(new DataItem(type, number));
    }

    public List<DataItem> getEmails() {
        return emails;
    }

    public void addEmail(int type, String address) {
        emails.add(new DataItem(type, address));
    }

    /**
     * Name and numbers: a contact of the backup with the same key is already on the phone.
     */
    public String getKey() {
        StringBuilder key = new StringBuilder(name);
        for (DataItem phone : phones) {
            key.append('|').append(phone.getValue());
        }
        return key.toString();
    }
}
