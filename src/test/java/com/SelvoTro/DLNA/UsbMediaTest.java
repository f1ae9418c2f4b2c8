/*
 * Puts a picture and a video on one card and a song on another, then opens the USB home page's
 * Photo, Video and Music items. The picture has to open in the photo player, the video has to be
 * listed, and the song has to reach the music player and play from a URL. It reuses MediaTest's
 * open, started, thumbs and picture helpers, so these have to stay package-visible there.
 */
package com.SelvoTro.DLNA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.SelvoTro.AudioPlayer.MusicPlayerActivity;
import com.SelvoTro.photoPreview.adapter.PictureViewPagerAdapter;
import com.SelvoTro.stickygridheaders.StickyGridHeadersGridView;
import com.smartdisk2.application.Host;
import com.smartdisk2.application.R;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.util.ReflectionHelpers;

import valsadex.UILogicHandleRelated.AudioPlayer.handler.MusicPlayerInstance;

/**
 * The USB home page's Photo, Video and Music items list the cards' files through the app's local
 * HTTP server: a picture opens in the photo player, a song plays from its URL there.
 */
@RunWith(RobolectricTestRunner.class)
public class UsbMediaTest {

    @Test
    public void cardsPicturesVideosAndSongs() throws Exception {
        // card0 gets the picture under DCIM and the video at its root, and card1 gets the song
        // under Music, so the lists draw from both cards.
        File cards = Host.usbCards();
        MediaTest.picture(new File(cards, "card0/DCIM/a.png"), Color.RED, System.currentTimeMillis());
        Files.write(new File(cards, "card0/v.mp4").toPath(), "video".getBytes());
        new File(cards, "card1/Music").mkdirs();
        Files.write(new File(cards, "card1/Music/s.mp3").toPath(), "song".getBytes());
        // Android's decoder plays a URL that the server answers
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            try {
                // A data source that is not a URL throws here and gets null, so a song can only
                // play from the server.
                URL url = new URL(ReflectionHelpers.getField(source, "dataSource"));
                return ((HttpURLConnection) url.openConnection()).getResponseCode() / 100 == 2
                        ? new ShadowMediaPlayer.MediaInfo(60000, 0) : null;
            } catch (Exception e) {
                return null;
            }
        });
        Activity home = Host.startUsbHome();

        Activity photos = MediaTest.open(home, R.string.Main_Label_Photo);
        StickyGridHeadersGridView grid = photos.findViewById(R.id.list_header);
        // The single picture is expected as the only thumbnail.
        assertTrue(Host.runUntil(() -> MediaTest.thumbs(grid).length == 1, 5000));
        View first = MediaTest.thumbs(grid)[0];
        grid.performItemClick(first, grid.getPositionForView(first), 0);
        MediaTest.started(photos);
        Activity player = Host.startNext(photos);
        ViewPager pager = player.findViewById(R.id.photo_player_viewpager);
        assertTrue(Host.runUntil(() -> ((PictureViewPagerAdapter) pager.getAdapter()).isCurrentViewLoadOriginalPic(), 5000));
        // The toolbar's first text is the picture's file name once the full picture has loaded.
        assertEquals("a.png", Host.texts(player.findViewById(R.id.photo_player_toolbar_layout)).get(0));

        Activity videos = MediaTest.open(home, R.string.Main_Label_Vedio);
        assertTrue(Host.runUntil(() -> Host.viewWithText(videos.findViewById(R.id.dlna_content_layout), "v.mp4") != null, 5000));

        Activity songs = MediaTest.open(home, R.string.Main_Label_Music);
        View songList = songs.findViewById(R.id.dlna_content_layout);
        assertTrue(Host.runUntil(() -> Host.viewWithText(songList, "s.mp3") != null, 5000));
        Host.tapRow(songList, "s.mp3");
        assertEquals(MusicPlayerActivity.class.getName(), MediaTest.started(songs).getComponent().getClassName());
        // Unlike MediaTest, the music player activity is created here, so playback can be checked.
        Host.startNext(songs);
        // played (the server's clock thread hurries Android's clock on, so a song may have ended already)
        assertTrue(Host.runUntil(() -> {
            // The field is read on each poll because the player may not exist yet when polling
            // begins.
            MediaPlayer mp = ReflectionHelpers.getField(MusicPlayerInstance.getInstance(), "mMediaPlayer");
            return mp != null && (shadowOf(mp).getState() == State.STARTED || shadowOf(mp).getState() == State.PLAYBACK_COMPLETED);
        }, 5000));
        // Whichever state is reached, the current song has to be the one tapped.
        assertEquals("s.mp3", MusicPlayerInstance.getInstance().getCurSong().getSongName());
    }
}
