/*
 * Checks that a disk reporting another vendor is refused after its login. The page ends with
 * Retest and the no-connect message in its status strip, device status 2 and no stored login
 * record. Task 144 is then sent straight through the communicate instance, and an IRecallHandle
 * writes the outcome into an AtomicLong, to show that the disk no longer answers. Finally a tap on
 * Retest must start the Wi-Fi check. The properties set in disk() must be in place before the
 * launcher starts in the test.
 */
package com.SelvoTro.HomePage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.SelvoTro.Language.Strings;
import com.SelvoTro.dialog.devicecheck.WiFiCheckDialogActivity;
import com.smartdisk2.application.Host;
import com.smartdisk2.application.R;
import com.wd.jnibean.sendstruct.sendsystemstruct.GetDevInfo;
import com.wd.jnibean.taskreceive.TaskReceive;
import com.wd.jnibean.tasksend.TaskSend;

import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicLong;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import valsadex.BasicHandleRelated.dbmanage.SqliteObjInStance;
import valsadex.BasicHandleRelated.userrecord.RegistDeviceUserInfoInStance;
import valsadex.LibRelated.communicatemodule.DeviceCommunicateJniLibInstance;
import valsadex.LibRelated.communicatemodule.IRecallHandle;

/**
 * A disk of another vendor: the login succeeds but the compare (144) refuses it, so the app logs
 * out of it and the page shows the failure (33); its Retest (111), with no login recorded, opens
 * the Wi-Fi check.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceMismatchTest {

    @BeforeClass
    public static void disk() throws Exception {
        // A fresh temporary folder for each run, so the disk starts with no files from earlier
        // runs.
        System.setProperty("wd.disk.folder", Files.createTempDirectory("wd-disk").toString());
        System.setProperty("wd.disk.vendor", "othervendor");
    }

    @Test
    public void otherVendorIsRefused() throws Exception {
        Host.joinWifi(Host.diskSsid());
        HomePageSmartHDDActivity home = (HomePageSmartHDDActivity) Host.startLauncher();
        View strip = home.findViewById(R.id.tv_homeView_top_connectStatus_tip);
        String retest = Strings.getString(R.string.SmartHDD_Login_Label_Retest, home);
        // Waits up to 20000 ms for Retest to appear; the message is then asserted at once, so both
        // must be shown by the time Retest is.
        assertTrue(Host.runUntil(() -> Host.viewWithText(strip, retest) != null, 20000));
        assertNotNull(Host.viewWithText(strip, Strings.getString(R.string.SmartHDD_Login_Msg_DeviceNoConnect, home)));
        assertEquals(2, RegistDeviceUserInfoInStance.getInstance().getDeviceStatus());
        // No record is stored, and with no login recorded the later Retest tap leads to the Wi-Fi
        // check rather than a new login.
        assertNull(SqliteObjInStance.getInstance().acceptLastDeviceRegisterUserInfo());

        // logged out: the disk no longer answers the app's tasks
        AtomicLong error = new AtomicLong();
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(new IRecallHandle() {
            public void recallHandleSuccess(TaskSend send, TaskReceive receive) {
                // Marks a success with -1, which is not the 0 that the wait treats as "no answer
                // yet", so the wait ends and the equality check below fails.
                error.set(-1);
            }

            public void recallHandleError(TaskSend send, TaskReceive receive) {
                error.set(receive.getErrorinfo().getErrCode());
            }

            public void recallHandleException(TaskSend send, TaskReceive receive) {
                // Exceptions are recorded exactly like errors, so either callback ends the wait
                // with the error code.
                recallHandleError(send, receive);
            }

            public void recallHandleProcess(TaskSend send, TaskReceive receive) {
            }
        }, 144, new GetDevInfo("127.0.0.1", 80), "S2A000000001");
        // 0 is the initial AtomicLong value, so any of the three reporting callbacks ends this
        // loop; recallHandleProcess does not.
        assertTrue(Host.runUntil(() -> error.get() != 0, 5000));
        assertEquals(20100002L, error.get());

        Host.viewWithText(strip, retest).performClick();
        // getNextStartedActivity consumes the recorded intent, so a second call would not return
        // this one.
        assertEquals(WiFiCheckDialogActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
