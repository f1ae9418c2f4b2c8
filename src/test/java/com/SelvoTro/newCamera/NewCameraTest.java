/*
 * One test logs in to a disk whose files sit in a temporary folder, opens the in-app camera
 * through the main frame singleton, and follows each result through one result text view. It takes
 * a picture and compares it byte for byte with the cached local copy, then records a video.
 * Because the recorder writes nothing under Robolectric, the test writes the video bytes between
 * the two record taps. It then turns the Photo folder into a file and finally leaves the Wi-Fi to
 * check the failure messages. The steps share the disk folder and the screen, so they must run in
 * this order.
 */
package com.SelvoTro.newCamera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.media.MediaRecorder;
import android.widget.TextView;

import com.SelvoTro.newCamera.activity.NewCameraActivity;
import com.SelvoTro.newCamera.utils.FileUtil;
import com.smartdisk2.application.Host;
import com.smartdisk2.application.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import valsadex.BasicHandleRelated.mainframe.MainFrameHandleInstance;
import valsadex.BasicHandleRelated.userrecord.RegistDeviceUserInfoInStance;

/**
 * The in-app camera: a picture taken and a video recorded go to the disk's Photo and Video folders.
 */
@RunWith(RobolectricTestRunner.class)
public class NewCameraTest {

    /**
     * The disk's temporary root; the Photo and Video folders sit under HDD.
     */
    private static File disk;

    @BeforeClass
    public static void disk() throws Exception {
        disk = Files.createTempDirectory("camera-disk").toFile();
        System.setProperty("wd.disk.folder", disk.getPath());
        System.setProperty("wd.disk.address", "127.0.4.3");
    }

    @Test
    public void takesAPictureAndAVideoIntoTheDisksFolders() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Both permissions must be granted before the camera opens; RECORD_AUDIO is needed for the
        // video step.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Host.joinWifi(Host.diskSsid());
        Activity home = Host.startLauncher();
        // Wait up to 30 s for status 1, online, before opening the camera.
        assertTrue(Host.runUntil(() -> RegistDeviceUserInfoInStance.getInstance().getDeviceStatus() == 1, 30000));
        MainFrameHandleInstance.getInstance().showCameraAndTakePictureActivity(home);
        Activity camera = Host.startNext(home);
        assertTrue(camera instanceof NewCameraActivity);
        TextView result = camera.findViewById(R.id.new_camera_result_tv);
        File photos = new File(disk, "HDD/Photo");
        File videos = new File(disk, "HDD/Video");

        // a picture: the Photo folder is made, the picture goes in and the screen says where
        camera.findViewById(R.id.new_camera_take_picture_iv).performClick();
        assertTrue(Host.runUntil(() -> result.getText().toString().contains("/HDD/Photo/IMG_"), 10000));
        // The only file in the camera cache at this point is the picture just taken.
        File local = new File(FileUtil.getCameraCachePath(app)).listFiles()[0];
        assertArrayEquals(Files.readAllBytes(local.toPath()), Files.readAllBytes(photos.listFiles()[0].toPath()));

        // a video: what the recorder wrote goes into the Video folder
        camera.findViewById(R.id.new_camera_record_iv).performClick();
        // The recorder is read from the activity's private mRecorder field to reach its shadow and
        // output path.
        MediaRecorder recorder = ReflectionHelpers.getField(camera, "mRecorder");
        // The second tap stops the recording and uploads what is at this path, here the seven
        // bytes "a video".
        Files.write(new File(shadowOf(recorder).getOutputPath()).toPath(), "a video".getBytes());
        camera.findViewById(R.id.new_camera_record_iv).performClick();
        assertTrue(Host.runUntil(() -> result.getText().toString().contains("/HDD/Video/VID_"), 10000));
        assertEquals("a video", new String(Files.readAllBytes(videos.listFiles()[0].toPath())));

        // the disk cannot take it (its Photo is a file): the screen says so and nothing is added
        for (File f : photos.listFiles()) {
            f.delete();
        }
        photos.delete();
        // An empty file takes the Photo folder's place, so the folder cannot be made.
        Files.write(photos.toPath(), new byte[0]);
        camera.findViewById(R.id.new_camera_take_picture_iv).performClick();
        assertTrue(Host.runUntil(() -> result.getText().toString().contains("could not be uploaded"), 10000));
        // Still a file: the upload put nothing in its place.
        assertTrue(photos.isFile());

        // the phone leaves the disk's Wi-Fi: the device is offline and the picture is not uploaded
        photos.delete();
        Host.leaveWifi();
        assertTrue(Host.runUntil(() -> RegistDeviceUserInfoInStance.getInstance().getDeviceStatus() == 2, 10000));
        camera.findViewById(R.id.new_camera_take_picture_iv).performClick();
        // This text is shown right after the tap, before the upload fails.
        assertEquals("Uploading to the disk…", result.getText().toString());
        assertTrue(Host.runUntil(() -> result.getText().toString().contains("could not be uploaded"), 10000));
        assertFalse(photos.exists());
    }
}
