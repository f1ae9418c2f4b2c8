// Stand-in for the Wi-Fi disk SDK's login request (com.wd, the maker's): device, address, user and password.
package com.wd.jnibean.registerinfo;

/**
 * A login to one device: its serial number (ID), address and port, the user and password, and the level of user
 * it needs (0 any, 1 admin). The times are the caller's timeout and keep-alive; the stand-in answers at once.
 */
public class RegisterInfo {

    private final String id;
    private final String ip;
    private final String user;
    private final String pwd;
    private final ConnectMode connectMode;
    private final int level;
    private final long timeout;
    private final long keepAlive;
    private final int port;

    public RegisterInfo(String id, String ip, String user, String pwd, ConnectMode connectMode, int level,
                        long timeout, long keepAlive, int port) {
        this.id = id;
        this.ip = ip;
        this.user = user;
        this.pwd = pwd;
        this.connectMode = connectMode;
        this.level = level;
        this.timeout = timeout;
        this.keepAlive = keepAlive;
        this.port = port;
    }

    /**
     * Without a port: the device's web port 80.
     */
    public RegisterInfo(String id, String ip, String user, String pwd, ConnectMode connectMode, int level,
                        long timeout, long keepAlive) {
        this(id, ip, user, pwd, connectMode, level, timeout, keepAlive, 80);
    }

    public String getID() {
        return id;
    }

    public String getIP() {
        return ip;
    }

    public String getUser() {
        return user;
    }

    public String getPwd() {
        return pwd;
    }

    public int getPort() {
        return port;
    }

    /**
     * @return 1 when the login needs an admin user, 0 for any user
     */
    public int getLevel() {
        return level;
    }
}
