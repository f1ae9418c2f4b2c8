package valsadex.BasicHandleRelated.application.FunctionSwitchFolder;

/**
 * Feature switches of this build of the app (Wi-Fi disk and USB storage).
 */
public class FunctionSwitch {

    /**
     * The licence of the device is checked before the automatic login.
     */
    public static final boolean lincese_check_switch = true;

    /**
     * Remote access to the disk: in the flow that tries only the last recorded disk
     * (login_customDevice_switch on), a disk that is not on the phone's LAN is logged in to
     * through the remote flow instead of showing "no device". The app's traffic is then not bound
     * to Wi-Fi.
     */
    public static final boolean new_remote_switch = true;

    /**
     * On: the automatic login tries only the last recorded disk. Off: it searches the LAN and
     * logs in to the disk it finds. Off in this build: with it on, a device never logged in to
     * (the USB storage device always, as its page has no Wi-Fi check) finds no record and the
     * login stops at "no device".
     */
    public static final boolean login_customDevice_switch = false;

    /**
     * The disk's guest user can be turned on and off in the settings.
     */
    public static final boolean support_guest_user = true;

    /**
     * How files move to and from the disk: 1 through WebDAV (Wi-Fi disk), 2 through the local
     * http server of a USB storage device. The login sets it for the disk in use.
     */
    public static int TRANSFER_CURRENT_WAY = 1;

    /**
     * Product line that the logged-in disk reports.
     */
    public static String phone_prodouct_line_info = "";

    /**
     * Page opened from the "About" settings.
     */
    public static final String phone_about_link_url = "https://www.vendorsite.example/";
}
