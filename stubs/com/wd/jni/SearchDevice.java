// Stand-in for the Wi-Fi disk SDK's search library (com.wd, the maker's JNI): finds the disks of WifiDisk at their configured addresses.
package com.wd.jni;

import com.wd.jnibean.DeviceInfo;
import com.wd.jnibean.DeviceInfoList;

import java.util.ArrayList;
import java.util.List;

/**
 * A search message goes out; each disk that is set up (wd.disk.count) answers it, and RecallDeviceInfo hands
 * the answers received since its last call to the caller's list, skipping devices already in it.
 */
public class SearchDevice {

    private static final List<DeviceInfo> sAnswers = new ArrayList<DeviceInfo>();
    private static boolean sInit = false;

    public int InitSearchDeviceDll(boolean isLog, String logPath) {
        synchronized (sAnswers) {
            sInit = true;
        }
        return 0;
    }

    /**
     * @param phoneIp the phone's address the search goes out from: a disk hears it on the same /24 network, or
     *                every disk when the phone has no address ("0")
     * @return the number of answers, or -1 before InitSearchDeviceDll
     */
    public int SendSearchMessage(boolean isBroadcast, boolean isWait, String phoneIp) {
        synchronized (sAnswers) {
            if (!sInit) {
                return -1;
            }
            int heard = 0;
            for (WifiDisk disk : WifiDisk.getDisks()) {
                if (!"0".equals(phoneIp) && !network(disk.address).equals(network(phoneIp))) {
                    continue;
                }
                heard++;
                DeviceInfo info = new DeviceInfo();
                info.setmIp(disk.address);
                info.setmId(disk.sn);
                info.setmName(disk.name);
                info.setmFactory(disk.vendor);
                info.setVersion(disk.getVersion());
                info.setSSID(disk.getSSID());
                sAnswers.add(info);
            }
            return heard;
        }
    }

    private static String network(String ip) {
        return ip.substring(0, ip.lastIndexOf('.') + 1);
    }

    /**
     * @return the number of devices added to list
     */
    public int RecallDeviceInfo(DeviceInfoList list) {
        int added = 0;
        synchronized (sAnswers) {
            for (DeviceInfo answer : sAnswers) {
                boolean known = false;
                for (DeviceInfo d : list.getmListDeviceInfo()) {
                    known |= d.getmId().equals(answer.getmId());
                }
                if (!known) {
                    list.addListDeviceInfo(answer);
                    added++;
                }
            }
            sAnswers.clear();
        }
        return added;
    }

    public int ExitSearchDeviceDll() {
        synchronized (sAnswers) {
            sInit = false;
            sAnswers.clear();
        }
        return 0;
    }
}
