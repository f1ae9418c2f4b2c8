package com.SelvoTro.setting;

import android.content.Context;

/**
 * 关于页面 of the Wi-Fi disk settings: the same page as the USB storage's (app name, company,
 * the logged-in disk's firmware version, app version, the web site).
 */
public class WSAboutCV extends WSAboutOptCv {

    public WSAboutCV(Context context) {
        super(context);
    }
}
