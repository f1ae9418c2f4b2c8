package com.smartdisk2.application;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import valsadex.BasicHandleRelated.userrecord.RegistDeviceUserInfoInStance;

/**
 * The start (README): Android's part only. The phone is on the stand-in disk's Wi-Fi; the
 * launcher activity of the manifest is started with the application, as the launcher does; the
 * main looper turns while the app logs in by itself; the screen goes to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        Host.joinWifi(Host.diskSsid());
        Activity home = Host.startLauncher();
        Host.runUntil(() -> RegistDeviceUserInfoInStance.getInstance().getDeviceStatus() == 1, 20000);
        Host.runUntil(() -> false, Long.getLong("start.seconds", 5) * 1000);
        Host.saveScreen(home, "target/start.png");
    }
}
