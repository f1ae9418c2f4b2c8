// Stand-in for the Wi-Fi disk SDK's communication library (com.wd, the maker's JNI): login, logout and tasks, answered in-process by the disks of WifiDisk.
package com.wd.jni;

import com.wd.jnibean.recallhandle.RecallHandle;
import com.wd.jnibean.recallhandle.RecallProgressInfo;
import com.wd.jnibean.receivestruct.receivesecuritystruct.AclDirList;
import com.wd.jnibean.receivestruct.receivesecuritystruct.AclPathInfo;
import com.wd.jnibean.receivestruct.receivesecuritystruct.UserLock;
import com.wd.jnibean.receivestruct.receivestoragestruct.DiskInfo;
import com.wd.jnibean.receivestruct.receivestoragestruct.DiskInfoList;
import com.wd.jnibean.receivestruct.receivestoragestruct.DiskPartInfo;
import com.wd.jnibean.receivestruct.receivestoragestruct.DiskPartInfoList;
import com.wd.jnibean.receivestruct.receivesystemstruct.AutoUpdate;
import com.wd.jnibean.receivestruct.receivesystemstruct.DevInfo;
import com.wd.jnibean.receivestruct.receivewifinetstruct.LedStatus;
import com.wd.jnibean.receivestruct.receivewifinetstruct.WifiInfo;
import com.wd.jnibean.receivestruct.receivewifinetstruct.WifiSetting;
import com.wd.jnibean.registerinfo.RegisterInfo;
import com.wd.jnibean.sendstruct.SendStruct;
import com.wd.jnibean.sendstruct.sendsecuritystruct.GetUserDirList;
import com.wd.jnibean.sendstruct.sendsecuritystruct.GetUserLock;
import com.wd.jnibean.sendstruct.sendsecuritystruct.SetAlterPwd;
import com.wd.jnibean.sendstruct.sendsecuritystruct.SetUserLock;
import com.wd.jnibean.sendstruct.sendstoragestruct.GetDiskPartInfo;
import com.wd.jnibean.sendstruct.sendsystemstruct.ServerFwUpgrade;
import com.wd.jnibean.sendstruct.sendwifinetstruct.SetWifiSetting;
import com.wd.jnibean.taskreceive.TaskReceive;
import com.wd.jnibean.tasksend.TaskSend;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * The phone side of the device protocol. A login (RegisterDevice) opens a session for an address and port;
 * every task sent to that address and port is then answered by the session's disk as its user. An address where
 * no disk of WifiDisk stands gets the login and the tasks over HTTP (HttpDevice). Answers:
 * recallType 1 success, 2 progress (to the RecallHandle), 3 error, 4 exception (no device answers).
 */
public class DeviceCommunicate {

    public static final int RECALL_SUCCESS = 1;
    public static final int RECALL_PROCESS = 2;
    public static final int RECALL_ERROR = 3;
    public static final int RECALL_EXCEPTION = 4;

    /** No device answers at the address. */
    static final long ERR_NO_DEVICE = 20100001L;
    /** The address has no session (never logged in, logged out, or the device restarted). */
    static final long ERR_NOT_LOGIN = 20100002L;
    /** The task or its struct is not one the device knows. */
    static final long ERR_BAD_TASK = 20100003L;
    static final long ERR_PASSWORD = 20104030L;
    static final long ERR_NO_PERMISSION = 20104035L;
    /** The disk cannot be written and read back. */
    static final long ERR_DISK_RW = 20106602L;
    // WebDAV answers keep their HTTP status as the error code.
    static final long ERR_BAD_REQUEST = 400L;
    static final long ERR_FORBIDDEN = 403L;
    static final long ERR_NOT_FOUND = 404L;
    static final long ERR_EXISTS = 405L;
    static final long ERR_CONFLICT = 409L;
    static final long ERR_IO = 500L;
    static final long ERR_NO_SPACE = 507L;

    private static final class Session {
        final WifiDisk disk;
        final String user;

        Session(WifiDisk disk, String user) {
            this.disk = disk;
            this.user = user;
        }
    }

    /** Sessions by "address:port" the login went to. */
    private static final Map<String, Session> sSessions = new HashMap<String, Session>();

    /**
     * Logs in, synchronously. The device is found by serial number, or else by its address and port; a login
     * through another address (a tunnel) needs that address to accept a connection. The RegisterInfo level 1
     * asks for an admin user; 0 takes any user.
     *
     * @return the recallType written to taskReceive
     */
    public int RegisterDevice(RegisterInfo info, TaskReceive taskReceive) {
        WifiDisk disk = null;
        for (WifiDisk d : WifiDisk.getDisks()) {
            if (d.sn.equals(info.getID()) || (d.address.equals(info.getIP()) && d.port == info.getPort())) {
                disk = d;
                break;
            }
        }
        if (disk == null) {
            return HttpDevice.login(info, taskReceive);
        }
        if (!isReachable(disk, info.getIP(), info.getPort())) {
            return fail(taskReceive, RECALL_EXCEPTION, ERR_NO_DEVICE,
                    "no device " + info.getID() + " at " + info.getIP() + ":" + info.getPort());
        }
        long err = disk.checkLogin(info.getUser(), info.getPwd(), info.getLevel() == 1);
        if (err != 0) {
            return fail(taskReceive, RECALL_ERROR, err, err == ERR_PASSWORD ? "wrong user or password" : "no permission");
        }
        synchronized (sSessions) {
            sSessions.put(info.getIP() + ":" + info.getPort(), new Session(disk, info.getUser()));
        }
        taskReceive.setRecallType(RECALL_SUCCESS);
        return RECALL_SUCCESS;
    }

    /**
     * A login to another address than the disk's own (a tunnel's local port, for example) needs something
     * listening there.
     */
    private static boolean isReachable(WifiDisk disk, String ip, int port) {
        if (disk.address.equals(ip) && disk.port == port) {
            return true;
        }
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(ip, port), 2000);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
                // nothing left to close
            }
        }
    }

    /**
     * Logs out: ends the sessions of that device (by serial number) at the login's address and port.
     */
    public int UnRegisterDevice(RegisterInfo info) {
        synchronized (sSessions) {
            Session s = sSessions.get(info.getIP() + ":" + info.getPort());
            if (s != null && s.disk.sn.equals(info.getID())) {
                sSessions.remove(info.getIP() + ":" + info.getPort());
            }
        }
        return 0;
    }

    /**
     * Ends every session of a disk, as its restart does.
     */
    static void endSessions(WifiDisk disk) {
        synchronized (sSessions) {
            Iterator<Session> it = sSessions.values().iterator();
            while (it.hasNext()) {
                if (it.next().disk == disk) {
                    it.remove();
                }
            }
        }
    }

    /**
     * Runs one task synchronously. Progress of uploads and downloads goes to recall as it happens.
     *
     * @return the final recallType written to taskReceive (1, 3 or 4)
     */
    public int SendTaskMessage(TaskSend taskSend, TaskReceive taskReceive, RecallHandle recall) {
        if (!(taskSend.getSendStruct() instanceof SendStruct)) {
            return fail(taskReceive, RECALL_ERROR, ERR_BAD_TASK, "no send struct");
        }
        SendStruct struct = (SendStruct) taskSend.getSendStruct();
        Session session;
        synchronized (sSessions) {
            session = sSessions.get(struct.getIp() + ":" + struct.getPort());
        }
        if (session == null) {
            for (WifiDisk d : WifiDisk.getDisks()) {
                if (d.address.equals(struct.getIp()) && d.port == struct.getPort()) {
                    return fail(taskReceive, RECALL_ERROR, ERR_NOT_LOGIN, "not logged in");
                }
            }
            return HttpDevice.task(taskSend, struct, taskReceive, recall);
        }
        try {
            return answer(session, taskSend, struct, taskReceive, recall);
        } catch (ClassCastException e) {
            return fail(taskReceive, RECALL_ERROR, ERR_BAD_TASK, "wrong struct for task "
                    + taskSend.getTaskSendInfo().getTaskTypeID());
        } catch (IOException e) {
            return fail(taskReceive, RECALL_ERROR, ERR_IO, String.valueOf(e.getMessage()));
        }
    }

    private int answer(Session session, TaskSend taskSend, SendStruct struct, TaskReceive rec, RecallHandle recall)
            throws IOException {
        WifiDisk disk = session.disk;
        int taskTypeID = taskSend.getTaskSendInfo().getTaskTypeID();
        switch (taskTypeID) {
            case 144:
                return ok(rec, new DevInfo(disk.sn, disk.name, disk.getVersion(), disk.vendor, disk.mac0, disk.mac1,
                        disk.xlsn, disk.modules, disk.typeLine, disk.compatibility));
            case 146:
                return ok(rec, new AutoUpdate(disk.getVersion(), disk.getNewestVersion()));
            case 196:
                return upgradeFirmware(session, (ServerFwUpgrade) struct, rec);
            case 197:
                return restart(session, rec);
            case 2203:
                return ok(rec, new WifiInfo(disk.getEscapedSSID()));
            case 2204: {
                WifiDisk.WifiConfig wifi = disk.getSavedWifi();
                return ok(rec, new WifiSetting(WifiDisk.escape(wifi.ssid), wifi.security, wifi.password));
            }
            case 2205:
                return setWifi(session, (SetWifiSetting) struct, rec);
            case 2232:
                return ok(rec, new LedStatus(disk.internet ? 0 : 1));
            case 402:
                return alterPassword(session, (SetAlterPwd) struct, rec);
            case 410:
                return userDirList(disk, (GetUserDirList) struct, rec);
            case 416:
                return ok(rec, new UserLock(disk.isLocked(((GetUserLock) struct).getUserName())));
            case 417:
                return setUserLock(session, (SetUserLock) struct, rec);
            case 605:
                return diskPartInfo(disk, (GetDiskPartInfo) struct, rec);
            case 606: {
                List<DiskInfo> disks = new ArrayList<DiskInfo>();
                for (String root : disk.getRoots()) {
                    disks.add(new DiskInfo(WifiDisk.diskNameOf(root), WifiDisk.HDD.equals(root) ? "hdd" : "sdcard"));
                }
                return ok(rec, new DiskInfoList(disks));
            }
            case 631:
                return checkDiskReadWrite(disk, rec);
            default:
                return WifiDiskFiles.answer(disk, session.user, taskSend, struct, rec, recall);
        }
    }

    private int userDirList(WifiDisk disk, GetUserDirList struct, TaskReceive rec) {
        if (!disk.isUser(struct.getUserName())) {
            return fail(rec, RECALL_ERROR, ERR_NOT_FOUND, "no user " + struct.getUserName());
        }
        List<AclPathInfo> all = new ArrayList<AclPathInfo>();
        List<AclPathInfo> write = new ArrayList<AclPathInfo>();
        for (String root : disk.getRoots()) {
            AclPathInfo info = new AclPathInfo(WifiDisk.HDD.equals(root) ? "HDD" : "SD Card", "/" + root);
            all.add(info);
            if (WifiDisk.isAdmin(struct.getUserName())) {
                write.add(info);
            }
        }
        return ok(rec, new AclDirList(all, write));
    }

    private int diskPartInfo(WifiDisk disk, GetDiskPartInfo struct, TaskReceive rec) throws IOException {
        String root = WifiDisk.rootOfDiskName(struct.getDiskName());
        if (root == null || !disk.getRoots().contains(root)) {
            return fail(rec, RECALL_ERROR, ERR_NOT_FOUND, "no disk " + struct.getDiskName());
        }
        long[] space = disk.getSpace(root);
        List<DiskPartInfo> parts = new ArrayList<DiskPartInfo>();
        parts.add(new DiskPartInfo(true, space[0] / 1024, (space[0] - space[1]) / 1024));
        return ok(rec, new DiskPartInfoList(parts));
    }

    /**
     * Writes a block to the hard disk, reads it back and compares.
     */
    private int checkDiskReadWrite(WifiDisk disk, TaskReceive rec) {
        File probe = new File(new File(disk.folder, WifiDisk.HDD), ".vst/rwcheck");
        byte[] data = new byte[4096];
        new Random().nextBytes(data);
        byte[] back = new byte[data.length];
        try {
            OutputStream out = new FileOutputStream(probe);
            try {
                out.write(data);
            } finally {
                out.close();
            }
            InputStream in = new FileInputStream(probe);
            try {
                int n = 0;
                while (n < back.length) {
                    int r = in.read(back, n, back.length - n);
                    if (r < 0) {
                        break;
                    }
                    n += r;
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return fail(rec, RECALL_ERROR, ERR_DISK_RW, String.valueOf(e.getMessage()));
        } finally {
            probe.delete();
        }
        if (!java.util.Arrays.equals(data, back)) {
            return fail(rec, RECALL_ERROR, ERR_DISK_RW, "read back differs");
        }
        return ok(rec, null);
    }

    private int setUserLock(Session session, SetUserLock struct, TaskReceive rec) {
        if (!WifiDisk.isAdmin(session.user)) {
            return fail(rec, RECALL_ERROR, ERR_NO_PERMISSION, "admin only");
        }
        if (!session.disk.isUser(struct.getUserName()) || WifiDisk.isAdmin(struct.getUserName())) {
            return fail(rec, RECALL_ERROR, ERR_BAD_REQUEST, "cannot lock " + struct.getUserName());
        }
        session.disk.setLocked(struct.getUserName(), struct.isLock());
        return ok(rec, new UserLock(session.disk.isLocked(struct.getUserName())));
    }

    private int alterPassword(Session session, SetAlterPwd struct, TaskReceive rec) {
        if (!WifiDisk.isAdmin(session.user)) {
            return fail(rec, RECALL_ERROR, ERR_NO_PERMISSION, "admin only");
        }
        if (!session.disk.isUser(struct.getUserName()) || !struct.getPwd().equals(struct.getConfirmPwd())) {
            return fail(rec, RECALL_ERROR, ERR_BAD_REQUEST, "user unknown or passwords differ");
        }
        session.disk.setPassword(struct.getUserName(), struct.getPwd());
        return ok(rec, null);
    }

    /**
     * Installs an uploaded firmware package: the device then runs the package's version, drops the package
     * and restarts, which ends every session.
     */
    private int upgradeFirmware(Session session, ServerFwUpgrade struct, TaskReceive rec) {
        if (!WifiDisk.isAdmin(session.user)) {
            return fail(rec, RECALL_ERROR, ERR_NO_PERMISSION, "admin only");
        }
        File fw = session.disk.toFile(struct.getFwPath());
        if (fw == null || !fw.isFile() || fw.length() == 0) {
            return fail(rec, RECALL_ERROR, ERR_NOT_FOUND, "no firmware at " + struct.getFwPath());
        }
        String version = WifiDisk.versionOf(fw.getName());
        if (version == null) {
            return fail(rec, RECALL_ERROR, ERR_BAD_REQUEST, "not a firmware package: " + fw.getName());
        }
        session.disk.setVersion(version);
        fw.delete();
        endSessions(session.disk);
        return ok(rec, null);
    }

    /**
     * Saves the Wi-Fi the device runs from its next start.
     */
    private int setWifi(Session session, SetWifiSetting struct, TaskReceive rec) {
        if (!WifiDisk.isAdmin(session.user)) {
            return fail(rec, RECALL_ERROR, ERR_NO_PERMISSION, "admin only");
        }
        String why = session.disk.saveWifi(struct.getSSID(), struct.getSecurity(), struct.getPassword());
        if (why != null) {
            return fail(rec, RECALL_ERROR, ERR_BAD_REQUEST, why);
        }
        return ok(rec, null);
    }

    /**
     * Restarts the device: it runs the saved Wi-Fi (a new SSID is what search and task 2203 then report), and
     * every session ends, as after a firmware upgrade.
     */
    private int restart(Session session, TaskReceive rec) {
        if (!WifiDisk.isAdmin(session.user)) {
            return fail(rec, RECALL_ERROR, ERR_NO_PERMISSION, "admin only");
        }
        session.disk.restart();
        endSessions(session.disk);
        return ok(rec, null);
    }

    /**
     * Tells recall the percent done of an upload or download.
     */
    static void progress(RecallHandle recall, TaskSend taskSend, int percent) {
        TaskReceive progress = new TaskReceive();
        progress.setRecallType(RECALL_PROCESS);
        progress.setReceiveData(new RecallProgressInfo(percent));
        recall.recallProcess(taskSend, progress);
    }

    static int ok(TaskReceive rec, Object data) {
        rec.setReceiveData(data);
        rec.setRecallType(RECALL_SUCCESS);
        return RECALL_SUCCESS;
    }

    static int fail(TaskReceive rec, int recallType, long code, String text) {
        rec.getErrorinfo().setErrCode(code);
        rec.getErrorinfo().setErrString(text);
        rec.setRecallType(recallType);
        return recallType;
    }
}
