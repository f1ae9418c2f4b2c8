/*
 * Works out the phone's Wi-Fi MAC by trying three sources in turn: WifiInfo, then the wlan0
 * NetworkInterface, then the sysfs address file. WifiInfo's answer is used unless it is null or
 * the placeholder, and each later source is used whenever it gives a non-null value. Each fallback
 * turns its own failure into null, so a failing source only moves the lookup on to the next one.
 */
package com.SelvoTro.newphonebackup.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.net.NetworkInterface;

/**
 * 获取手机的WiFi MAC地址: it names the phone's own backup folder on the disk, "<model>(<MAC without ':'>)".
 * Android 6 and later answer 02:00:00:00:00:00 through WifiInfo, so the address is then read from the
 * wlan0 interface, or else from /sys/class/net/wlan0/address.
 */
public class GetPhoneMac {

    /**
     * Doubles as the sign that WifiInfo withheld the address and as the answer when no source
     * gives one.
     */
    private static final String marshmallowMacAddress = "02:00:00:00:00:00";

    /**
     * @return the MAC as "aa:bb:cc:dd:ee:ff"; 02:00:00:00:00:00 when none can be read
     */
    public static String recupAdresseMAC(Context context) {
        WifiManager wifiMan = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInf = wifiMan.getConnectionInfo();
        // No connection info gives null here, which sends the lookup on to the interface and then
        // the file.
        String mac = wifiInf == null ? null : wifiInf.getMacAddress();
        if (mac != null && !mac.equals(marshmallowMacAddress)) {
            return mac;
        }
        mac = getAdressMacByInterface();
        if (mac == null) {
            mac = getAddressMacByFile();
        }
        return mac == null ? marshmallowMacAddress : mac;
    }

    private static String getAdressMacByInterface() {
        try {
            NetworkInterface networkInterface = NetworkInterface.getByName("wlan0");
            if (networkInterface == null || networkInterface.getHardwareAddress() == null) {
                return null;
            }
            StringBuilder res = new StringBuilder();
            // Each byte becomes a lower-case hex pair, joined by ':'; a Byte formats with %02x as
            // its unsigned value, so -1 gives "ff".
            for (byte b : networkInterface.getHardwareAddress()) {
                if (res.length() > 0) {
                    res.append(':');
                }
                res.append(String.format("%02x", b));
            }
            return res.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static String getAddressMacByFile() {
        try {
            BufferedReader reader = new BufferedReader(new FileReader("/sys/class/net/wlan0/address"));
            try {
                String line = reader.readLine();
                // Only the first line counts, trimmed; a missing file, a read error or a blank
                // line all give null, and the finally block closes the reader when the line is
                // read and when readLine throws.
                return line == null || line.trim().isEmpty() ? null : line.trim();
            } finally {
                reader.close();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
