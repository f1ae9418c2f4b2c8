/*
 * Checks that the USB home page's camera stores a picture on the first card. Host provides the
 * card folder and the USB home page, and the test compares the phone's cached copy with the card's
 * copy byte for byte.
 */
package com.SelvoTro.newCamera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.widget.TextView;

import com.SelvoTro.newCamera.activity.NewCameraActivity;
import com.SelvoTro.newCamera.utils.FileUtil;
import com.smartdisk2.application.Host;
import com.smartdisk2.application.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The USB home page's Camera: a picture taken goes into the first card's Photo folder through the
 * app's local HTTP server.
 */
@RunWith(RobolectricTestRunner.class)
public class UsbCameraTest {

    @Test
    public void takesAPictureIntoTheCard() throws Exception {
        File cards = Host.usbCards();
        Application app = RuntimeEnvironment.getApplication();
        // Camera and audio are granted up front, so the test never has to answer a permission
        // prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Activity home = Host.startUsbHome();
        Host.tapHomeItem(home, home.getString(R.string.Backup_Label_Albums_Android));
        // The item labelled by this string must start an activity within 5 s, and that activity
        // must be the camera screen.
        assertTrue(Host.runUntil(() -> shadowOf(home).peekNextStartedActivity() != null, 5000));
        Activity camera = Host.startNext(home);
        assertTrue(camera instanceof NewCameraActivity);
        TextView result = camera.findViewById(R.id.new_camera_result_tv);

        camera.findViewById(R.id.new_camera_take_picture_iv).performClick();
        // The result text shows the stored path. A path in card0's Photo folder with an IMG_ name
        // shows the picture reached the first card.
        assertTrue(Host.runUntil(() -> result.getText().toString().contains("/card0/Photo/IMG_"), 10000));
        // listFiles()[0] on both sides assumes one file in the cache and one in the Photo folder,
        // so the comparison pairs the same picture.
        File local = new File(FileUtil.getCameraCachePath(app)).listFiles()[0];
        assertArrayEquals(Files.readAllBytes(local.toPath()), Files.readAllBytes(new File(cards, "card0/Photo").listFiles()[0].toPath()));
    }
}
