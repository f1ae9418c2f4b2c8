// Stand-in for the Wi-Fi disk itself (the maker's device): one disk whose storage is a folder on this machine.
package com.wd.jni;

import com.wd.vendor.DeviceVendor;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileStore;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One Wi-Fi disk. Its folder holds a top folder per disk: "HDD" (the hard disk "sda") and, when the disk has
 * one, "SDCard" (the SD card "mmcblk0"); the device path "/HDD/a.txt" is the file HDD/a.txt in the folder.
 * Settings are system properties "wd.disk.KEY" for the first disk and "wd.disk2.KEY" for the second;
 * "wd.disk.count" (default 1) says how many disks answer (0: none).
 */
final class WifiDisk {

    static final String HDD = "HDD";
    static final String SDCARD = "SDCard";

    /**
     * Where uploaded firmware packages wait, under the hard disk.
     */
    static final String UPGRADE_FOLDER = ".vst/upgrade";

    static final int WIFI_OPEN = 0;
    static final int WIFI_WPA2_PSK = 1;

    /**
     * A Wi-Fi the disk runs: its name, its security (WIFI_OPEN or WIFI_WPA2_PSK) and the WPA2-PSK password.
     */
    static final class WifiConfig {
        final String ssid;
        final int security;
        final String password;

        WifiConfig(String ssid, int security, String password) {
            this.ssid = ssid;
            this.security = security;
            this.password = security == WIFI_OPEN ? "" : password;
        }
    }

    private static final Pattern VERSION_PATTERN = Pattern.compile(".*-(\\d+\\.\\d+\\.\\d+)$");

    private static List<WifiDisk> sDisks;

    final String sn;
    final String name;
    final String vendor;
    final String address;
    final int port;
    final File folder;
    final boolean sdcard;
    final boolean internet;
    final String mac0;
    final String mac1;
    final String xlsn;
    final String modules;
    final String typeLine;
    final String compatibility;

    private String version;
    // The Wi-Fi the disk runs, and the one saved for its next start (task 2205 saves, a restart runs it).
    private WifiConfig wifi;
    private WifiConfig savedWifi;
    private final Map<String, String> passwords = new LinkedHashMap<String, String>();
    private final Set<String> lockedUsers = new HashSet<String>();

    /**
     * The disks that answer, made (and their folders and web servers started) on first use.
     */
    static synchronized List<WifiDisk> getDisks() {
        if (sDisks == null) {
            sDisks = new ArrayList<WifiDisk>();
            int count = Integer.getInteger("wd.disk.count", 1);
            for (int i = 1; i <= count; i++) {
                WifiDisk disk = new WifiDisk(i);
                disk.makeFolders();
                WifiDiskHttpServer.start(disk);
                sDisks.add(disk);
            }
        }
        return sDisks;
    }

    private WifiDisk(int index) {
        String prefix = index == 1 ? "wd.disk." : "wd.disk" + index + ".";
        String tmp = System.getProperty("java.io.tmpdir");
        folder = new File(System.getProperty(prefix + "folder",
                new File(tmp, index == 1 ? "wd-disk" : "wd-disk" + index).getPath()));
        sn = System.getProperty(prefix + "sn", String.format("S2A%09d", index));
        name = System.getProperty(prefix + "name", "S2");
        vendor = System.getProperty(prefix + "vendor", DeviceVendor.DEVICEVENDOR);
        version = System.getProperty(prefix + "version", "2.000.316");
        // An empty password is an open Wi-Fi; a password makes it WPA2-PSK.
        String wifiPassword = System.getProperty(prefix + "wifiPassword", "");
        wifi = new WifiConfig(System.getProperty(prefix + "ssid", name + "-" + sn.substring(Math.max(0, sn.length() - 4))),
                wifiPassword.isEmpty() ? WIFI_OPEN : WIFI_WPA2_PSK, wifiPassword);
        savedWifi = wifi;
        address = System.getProperty(prefix + "address", "127.0.0." + index);
        port = Integer.parseInt(System.getProperty(prefix + "port", "80"));
        sdcard = Boolean.parseBoolean(System.getProperty(prefix + "sdcard", "true"));
        internet = Boolean.parseBoolean(System.getProperty(prefix + "internet", "true"));
        mac0 = System.getProperty(prefix + "mac0", macFromSN(0));
        mac1 = System.getProperty(prefix + "mac1", macFromSN(1));
        xlsn = System.getProperty(prefix + "xlsn", "");
        modules = System.getProperty(prefix + "modules", "");
        typeLine = System.getProperty(prefix + "typeLine", "");
        compatibility = System.getProperty(prefix + "compatibility", "");
        // "user:password" pairs, for example "admin:secret,guest:"
        for (String pair : System.getProperty(prefix + "users", "admin:,guest:").split(",")) {
            int colon = pair.indexOf(':');
            if (colon > 0) {
                passwords.put(pair.substring(0, colon).trim(), pair.substring(colon + 1));
            }
        }
        for (String user : System.getProperty(prefix + "lockedUsers", "").split(",")) {
            if (!user.trim().isEmpty()) {
                lockedUsers.add(user.trim());
            }
        }
    }

    private void makeFolders() {
        new File(new File(folder, HDD), UPGRADE_FOLDER).mkdirs();
        if (sdcard) {
            new File(folder, SDCARD).mkdirs();
        }
    }

    /**
     * A locally administered MAC address made from the serial number, so each disk keeps its own.
     */
    private String macFromSN(int nic) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(sn.getBytes("UTF-8"));
            return String.format("02:%02X:%02X:%02X:%02X:%02X", md5[0], md5[1], md5[2], md5[3], (md5[4] + nic) & 0xFF);
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- users ----

    /**
     * @return 0 when the user may log in; 20104030 for an unknown user or a wrong password, 20104035 for a
     * locked user or a non-admin user where admin is needed
     */
    synchronized long checkLogin(String user, String pwd, boolean adminNeeded) {
        String known = passwords.get(user);
        if (known == null || !known.equals(pwd == null ? "" : pwd)) {
            return DeviceCommunicate.ERR_PASSWORD;
        }
        if (lockedUsers.contains(user) || (adminNeeded && !isAdmin(user))) {
            return DeviceCommunicate.ERR_NO_PERMISSION;
        }
        return 0;
    }

    static boolean isAdmin(String user) {
        return "admin".equals(user);
    }

    synchronized boolean isUser(String user) {
        return passwords.containsKey(user);
    }

    synchronized boolean isLocked(String user) {
        return lockedUsers.contains(user);
    }

    synchronized void setLocked(String user, boolean lock) {
        if (lock) {
            lockedUsers.add(user);
        } else {
            lockedUsers.remove(user);
        }
    }

    synchronized void setPassword(String user, String pwd) {
        passwords.put(user, pwd);
    }

    // ---- firmware ----

    synchronized String getVersion() {
        return version;
    }

    synchronized void setVersion(String version) {
        this.version = version;
    }

    /**
     * @return the newest version among the firmware packages in the upgrade folder, or the running version
     * when none is newer
     */
    synchronized String getNewestVersion() {
        String newest = version;
        File[] packages = new File(new File(folder, HDD), UPGRADE_FOLDER).listFiles();
        if (packages != null) {
            for (File fw : packages) {
                String v = versionOf(fw.getName());
                if (v != null && compareVersion(v, newest) > 0) {
                    newest = v;
                }
            }
        }
        return newest;
    }

    /**
     * @return the "x.yyy.zzz" at the end of a firmware file name, such as "fw-valsadex-S2-713-2.000.316"
     */
    static String versionOf(String fwName) {
        Matcher m = VERSION_PATTERN.matcher(fwName);
        return m.matches() ? m.group(1) : null;
    }

    static int compareVersion(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int va = i < pa.length ? Integer.parseInt(pa[i]) : 0;
            int vb = i < pb.length ? Integer.parseInt(pb[i]) : 0;
            if (va != vb) {
                return va < vb ? -1 : 1;
            }
        }
        return 0;
    }

    // ---- Wi-Fi ----

    synchronized String getSSID() {
        return wifi.ssid;
    }

    /**
     * @return the Wi-Fi saved for the next start: the one running unless a new one waits for a restart
     */
    synchronized WifiConfig getSavedWifi() {
        return savedWifi;
    }

    /**
     * Saves the Wi-Fi for the next start.
     *
     * @return null, or why the setting cannot be run: a name of 1 to 32 UTF-8 bytes, and for WPA2-PSK a password
     * of 8 to 63 printable ASCII characters
     */
    synchronized String saveWifi(String ssid, int security, String password) {
        int ssidBytes = ssid == null ? 0 : ssid.getBytes(StandardCharsets.UTF_8).length;
        if (ssidBytes < 1 || ssidBytes > 32) {
            return "the Wi-Fi name must be 1 to 32 bytes";
        }
        if (security != WIFI_OPEN && security != WIFI_WPA2_PSK) {
            return "unknown security " + security;
        }
        if (security == WIFI_WPA2_PSK && (password == null || !password.matches("[\\x20-\\x7E]{8,63}"))) {
            return "a WPA2-PSK password is 8 to 63 printable ASCII characters";
        }
        savedWifi = new WifiConfig(ssid, security, password);
        return null;
    }

    /**
     * A restart: the disk runs the saved Wi-Fi. Its logins end with it (DeviceCommunicate.endSessions).
     */
    synchronized void restart() {
        wifi = savedWifi;
    }

    // ---- disks and paths ----

    /**
     * @return the top folders (disks) the device has: "HDD", and "SDCard" when its folder exists
     */
    List<String> getRoots() {
        List<String> roots = new ArrayList<String>();
        roots.add(HDD);
        if (new File(folder, SDCARD).isDirectory()) {
            roots.add(SDCARD);
        }
        return roots;
    }

    static String diskNameOf(String root) {
        return HDD.equals(root) ? "sda" : "mmcblk0";
    }

    static String rootOfDiskName(String diskName) {
        return "sda".equals(diskName) ? HDD : "mmcblk0".equals(diskName) ? SDCARD : null;
    }

    /**
     * @return total and free bytes of the file system the disk's folder lies on
     */
    long[] getSpace(String root) throws IOException {
        FileStore store = Files.getFileStore(new File(folder, root).toPath());
        return new long[]{store.getTotalSpace(), store.getUsableSpace()};
    }

    /**
     * @param devicePath a device path, URL-encoded or plain, such as "/HDD/My%20Photos"
     * @return its file in the folder; the folder itself for "/"; null for a path outside the disks
     */
    File toFile(String devicePath) {
        String path = decode(devicePath);
        List<String> segments = new ArrayList<String>();
        for (String s : path.split("/")) {
            if (s.isEmpty() || s.equals(".")) {
                continue;
            }
            if (s.equals("..")) {
                return null;
            }
            segments.add(s);
        }
        if (segments.isEmpty()) {
            return folder;
        }
        if (!getRoots().contains(segments.get(0))) {
            return null;
        }
        File f = folder;
        for (String s : segments) {
            f = new File(f, s);
        }
        return f;
    }

    /**
     * @return the URL-encoded device path of a file in the folder, such as "/HDD/My%20Photos"
     */
    String toDevicePath(File file) {
        String rel = folder.toURI().relativize(file.toURI()).getPath();
        if (rel.endsWith("/")) {
            rel = rel.substring(0, rel.length() - 1);
        }
        return encode("/" + rel);
    }

    /**
     * @return the top folder ("HDD" or "SDCard") a file lies in, or null for the folder itself
     */
    String rootOf(File file) {
        String rel = folder.toURI().relativize(file.toURI()).getPath();
        return rel.isEmpty() ? null : rel.split("/")[0];
    }

    /**
     * Device paths are URL-encoded per segment; '+' is a plain character, as the app writes it.
     */
    static String decode(String path) {
        try {
            return URLDecoder.decode(path.replace("+", "%2B"), "UTF-8");
        } catch (Exception e) {
            return path;
        }
    }

    static String encode(String path) {
        StringBuilder sb = new StringBuilder();
        try {
            String[] segments = path.split("/", -1);
            for (int i = 0; i < segments.length; i++) {
                if (i > 0) {
                    sb.append('/');
                }
                sb.append(URLEncoder.encode(segments[i], "UTF-8").replace("+", "%20"));
            }
        } catch (UnsupportedEncodingException e) {
            return path;
        }
        return sb.toString();
    }

    /**
     * The SSID as the device reports it.
     */
    String getEscapedSSID() {
        return escape(getSSID());
    }

    /**
     * A Wi-Fi name as the device writes it: each byte outside printable ASCII as "\xHH".
     */
    static String escape(String ssid) {
        StringBuilder sb = new StringBuilder();
        try {
            for (byte b : ssid.getBytes("UTF-8")) {
                if (b >= 0x20 && b < 0x7F) {
                    sb.append((char) b);
                } else {
                    sb.append(String.format("\\x%02X", b & 0xFF));
                }
            }
        } catch (UnsupportedEncodingException e) {
            return ssid;
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return name + " " + sn + " at " + address + ":" + port + " (" + folder + ", users "
                + Arrays.toString(passwords.keySet().toArray()) + ")";
    }
}
