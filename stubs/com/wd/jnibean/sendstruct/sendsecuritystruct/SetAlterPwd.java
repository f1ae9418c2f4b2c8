// Stand-in for the Wi-Fi disk SDK's send struct (com.wd, the maker's): change password request (task 402).
package com.wd.jnibean.sendstruct.sendsecuritystruct;

import com.wd.jnibean.sendstruct.SendStruct;

/**
 * Sets a user's password; the device checks that both entries agree. Only admin may send it.
 */
public class SetAlterPwd extends SendStruct {

    private final String userName;
    private final String pwd;
    private final String confirmPwd;

    public SetAlterPwd(String ip, int port, String userName, String pwd, String confirmPwd) {
        super(ip, port);
        this.userName = userName;
        this.pwd = pwd;
        this.confirmPwd = confirmPwd;
    }

    public String getUserName() {
        return userName;
    }

    public String getPwd() {
        return pwd;
    }

    public String getConfirmPwd() {
        return confirmPwd;
    }
}
