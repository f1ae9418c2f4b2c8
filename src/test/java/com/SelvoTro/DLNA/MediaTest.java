/*
 * Runs the disk's Photo, Video and Music home items against a temporary disk folder made once for
 * the class. It checks the day grouping and the three picture views, then the photo player's swipe
 * and delete. It checks the default and name sort of the videos and the intent that hands a
 * video's URL to a player. It checks that a song goes to the music player and that a video folder
 * with no files shows the empty message. The static open, started, thumbs and picture helpers are
 * package-visible so UsbMediaTest reuses them against the USB cards.
 */
package com.SelvoTro.DLNA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.SelvoTro.AudioPlayer.MusicPlayerActivity;
import com.SelvoTro.PhotoPlayer.showview.TopToolbarLayout;
import com.SelvoTro.basicframe.pulldownload.refresh.PullToRefreshGridView;
import com.SelvoTro.dialog.SortDialog;
import com.SelvoTro.dialog.basedialog.CenterDialog;
import com.SelvoTro.photoPreview.adapter.PictureViewPagerAdapter;
import com.SelvoTro.stickygridheaders.StickyGridHeadersGridView;
import com.smartdisk2.application.Host;
import com.smartdisk2.application.R;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Locale;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import valsadex.BasicHandleRelated.userrecord.RegistDeviceUserInfoInStance;

/**
 * The home page's Photo, Video and Music items on the disk: the pictures grouped by day (list, wall and
 * day views), the videos sorted and shown as a grid, the
 * photo player (swipe, delete), a video handed to a player by its URL, a song to the music player,
 * and a class with no files.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaTest {

    /**
     * Kept so the test can check that a deleted picture is gone and can remove the videos for the
     * empty case.
     */
    private static File disk;

    @BeforeClass
    public static void disk() throws Exception {
        disk = Files.createTempDirectory("wd-disk").toFile();
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        // a and b share one day an hour apart and c is on a later day, so the photo view shows two
        // day groups.
        picture(new File(disk, "HDD/Pics/a.png"), Color.RED, day.parse("2024-03-01 10:00").getTime());
        picture(new File(disk, "HDD/Pics/b.png"), Color.GREEN, day.parse("2024-03-01 11:00").getTime());
        picture(new File(disk, "SDCard/c.png"), Color.BLUE, day.parse("2024-03-05 09:00").getTime());
        new File(disk, "HDD/Video").mkdirs();
        Files.write(new File(disk, "HDD/Video/v.mp4").toPath(), "video".getBytes());
        Files.write(new File(disk, "HDD/Video/u.mp4").toPath(), "older".getBytes());
        // u is given an older time than v, so by default v comes first and sorting by name puts u
        // first.
        new File(disk, "HDD/Video/u.mp4").setLastModified(day.parse("2024-01-01 10:00").getTime());
        Files.write(new File(disk, "HDD/s.mp3").toPath(), "song".getBytes());
        // Publishes the folder and the address as system properties before the test opens the home
        // page.
        System.setProperty("wd.disk.folder", disk.getPath());
        System.setProperty("wd.disk.address", "127.0.0.43");
    }

    /**
     * Writes a solid 40 by 30 PNG of the given colour and then sets its time; the time is set
     * after the write because writing the file sets it to now.
     */
    static void picture(File file, int color, long time) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        file.setLastModified(time);
    }

    @Test
    public void photosVideosAndMusic() throws Exception {
        Host.joinWifi(Host.diskSsid());
        Activity home = Host.startLauncher();
        // Waits, up to 30000 ms, until the user record reports device status 1 before any home
        // item is opened.
        assertTrue(Host.runUntil(() -> RegistDeviceUserInfoInStance.getInstance().getDeviceStatus() == 1, 30000));

        // the pictures by day, newest first
        Activity photos = open(home, R.string.Main_Label_Photo);
        StickyGridHeadersGridView grid = photos.findViewById(R.id.list_header);
        // The headers are the two days, newest first, and the grid holds all three thumbnails.
        assertTrue(Host.runUntil(() -> Host.texts(grid).equals(Arrays.asList("2024-03-05", "2024-03-01")), 5000));
        assertEquals(3, thumbs(grid).length);

        // the view button: the list with names, the grid without names, the day groups again
        View mode = photos.findViewById(R.id.action_sortlist);
        View content = photos.findViewById(R.id.dlna_content_layout);
        mode.performClick();
        assertTrue(Host.runUntil(() -> Host.viewWithText(content, "b.png") != null && !grid.isShown(), 2000));
        mode.performClick();
        AbsListView wall = ((PullToRefreshGridView) photos.findViewById(R.id.pull_refresh_grid)).getRefreshableView();
        assertTrue(Host.runUntil(() -> thumbs(wall).length == 3 && Host.viewWithText(content, "b.png") == null, 2000));
        mode.performClick();
        assertTrue(Host.runUntil(() -> grid.isShown() && !wall.isShown(), 2000));

        // the first picture in the player; a swipe to the next; delete it after the confirmation
        View first = thumbs(grid)[0];
        grid.performItemClick(first, grid.getPositionForView(first), 0);
        // started waits for the activity intent before Host.startNext creates the player from it.
        started(photos);
        Activity player = Host.startNext(photos);
        ViewPager pager = player.findViewById(R.id.photo_player_viewpager);
        View toolbar = player.findViewById(R.id.photo_player_toolbar_layout);
        // The toolbar is read only after the current page has loaded the full picture.
        assertTrue(Host.runUntil(() -> ((PictureViewPagerAdapter) pager.getAdapter()).isCurrentViewLoadOriginalPic(), 5000));
        assertEquals("c.png", Host.texts(toolbar).get(0));
        // Within a day the newer b comes before a, so the pages run c, b, a and page 1 is b.
        pager.setCurrentItem(1);
        assertTrue(Host.runUntil(() -> Host.texts(toolbar).get(0).equals("b.png"), 5000));
        player.findViewById(TopToolbarLayout.ID_TOP_TOOLBAR_DELETE_BUTTON).performClick();
        // The short wait lets the confirmation dialog appear before the latest dialog is read.
        Host.runUntil(() -> false, 200);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(CenterDialog.class, confirm.getClass());
        confirm.findViewById(R.id.base_dialog_okbtn).performClick();
        // Deleting b leaves two pages, removes the file from the disk and moves the player to a.
        assertTrue(Host.runUntil(() -> pager.getAdapter().getCount() == 2, 5000));
        assertFalse(new File(disk, "HDD/Pics/b.png").exists());
        assertEquals("a.png", Host.texts(toolbar).get(0));
        player.findViewById(TopToolbarLayout.ID_TOP_TOOLBAR_BACK_BUTTON).performClick();
        assertTrue(Host.runUntil(player::isFinishing, 2000));
        // The player's result is handed back to the photo list by hand, so the list reloads and
        // shows two thumbnails.
        shadowOf(photos).receiveResult(player.getIntent(), shadowOf(player).getResultCode(), null);
        assertTrue(Host.runUntil(() -> thumbs(grid).length == 2, 5000));

        // a video goes to a player by its URL on the disk
        Activity videos = open(home, R.string.Main_Label_Vedio);
        View videoList = videos.findViewById(R.id.dlna_content_layout);
        assertTrue(Host.runUntil(() -> Host.viewWithText(videoList, "v.mp4") != null, 5000));
        // newest first, then by name through the sort dialog
        assertTrue(Host.texts(videoList).indexOf("v.mp4") < Host.texts(videoList).indexOf("u.mp4"));
        videos.findViewById(R.id.action_sortlist).performClick();
        Host.shownDialog(SortDialog.class).findViewById(R.id.sort_dialog_name_asc).performClick();
        // The name ascending order puts u before v, the reverse of the default.
        assertTrue(Host.runUntil(() -> Host.texts(videoList).indexOf("u.mp4") < Host.texts(videoList).indexOf("v.mp4"), 5000));
        // the grid through the same dialog: the names stay
        videos.findViewById(R.id.action_sortlist).performClick();
        Host.shownDialog(SortDialog.class).findViewById(R.id.sort_dialog_show_grid).performClick();
        View videoGrid = ((PullToRefreshGridView) videos.findViewById(R.id.pull_refresh_grid)).getRefreshableView();
        assertTrue(Host.runUntil(() -> Host.viewWithText(videoGrid, "v.mp4") != null, 2000));
        Host.tapRow(videoList, "v.mp4");
        Intent play = started(videos);
        // The intent is a VIEW action with the video/mp4 type and the file's HTTP URL under the
        // disk's HDD/Video folder.
        assertEquals(Intent.ACTION_VIEW + " video/mp4 http://127.0.0.43:80/HDD/Video/v.mp4",
                play.getAction() + " " + play.getType() + " " + play.getData());

        // a song goes to the music player
        Activity songs = open(home, R.string.Main_Label_Music);
        View songList = songs.findViewById(R.id.dlna_content_layout);
        assertTrue(Host.runUntil(() -> Host.viewWithText(songList, "s.mp3") != null, 5000));
        Host.tapRow(songList, "s.mp3");
        // Only the intent is checked here; the music player is not started.
        assertEquals(MusicPlayerActivity.class.getName(), started(songs).getComponent().getClassName());

        // no videos left: the empty view
        new File(disk, "HDD/Video/v.mp4").delete();
        new File(disk, "HDD/Video/u.mp4").delete();
        Activity none = open(home, R.string.Main_Label_Vedio);
        // With both videos deleted, reopening the item shows the folder-empty message in the
        // content area.
        assertTrue(Host.runUntil(() -> Host.viewWithText(none.findViewById(R.id.dlna_content_layout),
                none.getString(R.string.Explorer_MSG_Folder_Empty)) != null, 5000));
    }

    /**
     * Taps the home item by its label text and returns the activity that the tap starts.
     */
    static Activity open(Activity home, int label) throws Exception {
        Host.tapHomeItem(home, home.getString(label));
        return Host.startNext(home);
    }

    /**
     * What the activity started, once its messages have run.
     */
    static Intent started(Activity from) throws Exception {
        // peek rather than get leaves the intent queued for callers that go on to Host.startNext.
        assertTrue(Host.runUntil(() -> shadowOf(from).peekNextStartedActivity() != null, 2000));
        return shadowOf(from).peekNextStartedActivity();
    }

    /**
     * The grid's picture cells, in order.
     */
    static View[] thumbs(AbsListView grid) {
        // Only laid-out children are visited, so the result holds the cells now on screen; headers
        // and other rows without a shown thumbnail are skipped.
        java.util.List<View> cells = new java.util.ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            View thumb = grid.getChildAt(i).findViewById(R.id.explore_filelist_grid_thumb);
            if (thumb != null && thumb.isShown()) {
                cells.add(grid.getChildAt(i));
            }
        }
        return cells.toArray(new View[0]);
    }
}
