/*
 * Checks that the settings' Cache row shows the combined size of the thumbnail and cache folders,
 * 1024 plus 2048 bytes displayed as "3.0KB". It then taps the row and checks that both folders are
 * emptied, nested folder included, shown as "0.0B" with the toast "Cache cleared".
 */
package com.SelvoTro.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.smartdisk2.application.Host;

import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import valsadex.BasicHandleRelated.common.utils.AppPathInfo;

/**
 * The settings' Cache row shows the size of the app's thumbnails and transfer cache, and a tap
 * deletes them (CleanCacheHandler), folders inside too.
 */
@RunWith(RobolectricTestRunner.class)
public class CacheCleanTest {

    @BeforeClass
    public static void disk() throws Exception {
        System.setProperty("wd.disk.folder", Files.createTempDirectory("wd-disk").toString());
    }

    @Test
    public void cacheRowShowsTheSizeAndCleans() throws Exception {
        File thumb = new File(AppPathInfo.getThumbPath(), "a.jpg");
        // The file sits in a nested dir folder, so the test also checks that cleaning reaches
        // subfolders.
        File cached = new File(AppPathInfo.getCachePath(), "dir/b.bin");
        cached.getParentFile().mkdirs();
        Files.write(thumb.toPath(), new byte[1024]);
        Files.write(cached.toPath(), new byte[2048]);
        Activity settings = SettingsPagesTest.openSettings();
        assertTrue(Host.runUntil(() -> Host.viewWithText(settings.getWindow().getDecorView(), "3.0KB") != null, 5000));

        SettingsPagesTest.tap(settings, "Cache");
        assertTrue(Host.runUntil(() -> Host.viewWithText(settings.getWindow().getDecorView(), "0.0B") != null, 5000));
        // Checks the parent folder rather than the file alone, so deleting only files would fail.
        assertFalse(thumb.exists() || cached.getParentFile().exists());
        assertEquals("Cache cleared", ShadowToast.getTextOfLatestToast());
    }
}
