/*
 * Drives the music feature end to end through the app's activities, dialogs, notification and
 * telephony shadows. It checks a disk song played from the home page's music list, then a phone
 * song played from the explorer under each play mode. Both tests watch playback through the player
 * object held in MusicPlayerInstance's private mMediaPlayer field, so state() and mp() read
 * whatever player the singleton holds at that moment. The decoder stub set before each test
 * decides which sources Robolectric's MediaPlayer can play. Helpers find and tap list rows, lay
 * out queue rows and press buttons inflated from the notification's view.
 */
package com.SelvoTro.AudioPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.SelvoTro.AudioPlayer.widget.MusicVoiceDialog;
import com.SelvoTro.Explorer.ExplorerActivity;
import com.SelvoTro.HomePage.HomePageSmartHDDActivity;
import com.SelvoTro.newmusicplayer.bean.SongsInfo;
import com.SelvoTro.newmusicplayer.dialog.CreatMusicGroupDialog;
import com.SelvoTro.newmusicplayer.musichandler.MusicSQLManager;
import com.SelvoTro.newmusicplayer.utils.MusicConstants;
import com.smartdisk2.application.Host;
import com.smartdisk2.application.R;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import valsadex.BasicHandleRelated.mainframe.MainFrameHandleInstance;
import valsadex.BasicHandleRelated.userrecord.RegistDeviceUserInfoInStance;
import valsadex.UILogicHandleRelated.AudioPlayer.handler.MusicPlayerInstance;

/**
 * Music: a song of the disk from the home page's music list, with the queue's groups, remove and share,
 * play/pause, seek and volume in the player and the full-screen view, the mini player, a phone call and
 * the current song kept over a restart; songs of the phone from the explorer under
 * each play mode.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicPlayTest {

    @BeforeClass
    public static void disk() throws Exception {
        // The class's one disk folder gets three songs, each written with its own name as its
        // bytes; the share step reads a file back and expects its name as content.
        File folder = Files.createTempDirectory("music-disk").toFile();
        new File(folder, "HDD/Music").mkdirs();
        String[] names = {"a.mp3", "b.mp3", "c.mp3"};
        for (int i = 0; i < names.length; i++) {
            File song = new File(folder, "HDD/Music/" + names[i]);
            Files.write(song.toPath(), names[i].getBytes());
            // newest first, so the list (by time by default) is a, b, c
            song.setLastModified(System.currentTimeMillis() - i * 60000L);
        }
        // The folder and the address are published as system properties before any test runs.
        System.setProperty("wd.disk.folder", folder.getPath());
        System.setProperty("wd.disk.address", "127.0.4.1");
    }

    /** Android's decoder: a source plays when it can be read, a phone file or a URL the disk serves. */
    @Before
    public void decoder() {
        // The provider is replaced before each test, so each test starts with the same rule for
        // which sources play.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            String path = ReflectionHelpers.getField(source, "dataSource");
            try {
                // A URL counts only on an exact 200 reply, and a path counts only if it names an
                // existing file; every other case, including an exception, gives null and no media
                // info.
                boolean readable = path.startsWith("http")
                        ? ((HttpURLConnection) new URL(path).openConnection()).getResponseCode() == 200
                        : new File(path).isFile();
                // Each playable source is given a length of 60000 ms; the seek check below depends
                // on that length.
                return readable ? new ShadowMediaPlayer.MediaInfo(60000, 0) : null;
            } catch (Exception e) {
                return null;
            }
        });
    }

    @After
    public void endProcess() throws Exception {
        // Runs after each test so that one test's process state does not carry into the next.
        Host.endProcess();
    }

    @Test
    public void diskSongPlaysWithItsQueueGroupsAndMiniPlayer() throws Exception {
        Host.joinWifi(Host.diskSsid());
        // setup() takes the activity through create, start and resume; the controller is kept so
        // the home page can be paused and resumed later.
        ActivityController<HomePageSmartHDDActivity> launcher = Robolectric.buildActivity(HomePageSmartHDDActivity.class).setup();
        Activity home = launcher.get();
        Host.tapHomeItem(home, "Music");
        Activity list = Host.startNext(home);
        tapRow(list, "b.mp3");
        Activity player = Host.startNext(list);
        assertTrue(Host.runUntil(() -> state() == State.STARTED, 5000));
        ListView queue = player.findViewById(R.id.lv_current_play);
        // With the newest-first order a, b, c, the tapped song b sits at queue position 1, the
        // index the row actions below use.
        assertEquals(3, queue.getCount());
        assertEquals("b.mp3", text(player, R.id.tv_music_bar_songname));

        // the playing song's row: into a group made on the spot, loved, removed (the next one plays)
        row(queue, 1, R.id.iv_currentplay_more).performClick();
        row(queue, 1, R.id.bottom_addto_rl).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        picker.findViewById(R.id.tv_creat_group).performClick();
        CreatMusicGroupDialog create = Host.shownDialog(CreatMusicGroupDialog.class);
        ((EditText) create.findViewById(R.id.et_creat_group_name)).setText("Road");
        create.findViewById(R.id.base_dialog_okbtn).performClick();
        ListView groups = picker.findViewById(R.id.tv_add_other_group_list);
        // The group list fills only after the new group exists, so the test polls for one entry
        // instead of reading it at once.
        assertTrue(Host.runUntil(() -> groups.getCount() == 1, 2000));
        // Choosing the group with a null view and position 0 adds the song and is expected to
        // close the picker.
        groups.performItemClick(null, 0, 0);
        assertFalse(picker.isShowing());
        row(queue, 1, R.id.bottom_love_rl).performClick();
        SongsInfo b = MusicPlayerInstance.getInstance().getCurSong();
        MusicSQLManager db = MusicSQLManager.getInstance();
        // Each database call is checked against the return code its message names, so a change in
        // these codes fails here.
        assertEquals("in Road", 0, db.addSong2Group(b.getSongId(), 2, b.getUuid(), "Road"));
        assertEquals("no group Night", 2, db.addSong2Group(b.getSongId(), 2, b.getUuid(), "Night"));
        assertEquals("the one love group", 0, db.addSong2Group(b.getSongId(), 1, b.getUuid(), "other"));
        assertEquals("one group of a name", 0, db.creatMusicGroup("Road"));
        row(queue, 1, R.id.bottom_remove_rl).performClick();
        // After b is removed the queue is a, c and playback moves to c, the song that followed b.
        assertTrue(Host.runUntil(() -> queue.getCount() == 2 && "c.mp3".equals(text(player, R.id.tv_music_bar_songname)), 2000));

        // share a.mp3 from its row: fetched from the disk, then offered to the apps that take audio
        row(queue, 0, R.id.bottom_share_rl).performClick();
        // The share goes through the disk before any activity starts, so the test polls for up to
        // 5000 ms.
        assertTrue(Host.runUntil(() -> shadowOf(player).peekNextStartedActivity() != null, 5000));
        // The started intent is a chooser, and the SEND intent it offers travels in its
        // EXTRA_INTENT extra.
        Intent send = shadowOf(player).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri song = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared file's bytes equal its name, the content disk() wrote, which shows the file
        // came from the disk folder.
        assertEquals("a.mp3", new String(Files.readAllBytes(new File(song.getPath()).toPath())));

        // the play bar pauses; the full-screen view plays again, seeks and sets the volume
        player.findViewById(R.id.iv_music_bar_playorpause).performClick();
        assertTrue(Host.runUntil(() -> state() == State.PAUSED, 2000));
        player.findViewById(R.id.ll_music_player_bar).performClick();
        Activity detail = Host.startNext(player);
        detail.findViewById(R.id.stop_or_start_bt).performClick();
        assertTrue(Host.runUntil(() -> state() == State.STARTED, 2000));
        SeekBar seek = detail.findViewById(R.id.seekbar);
        // Setting the progress alone does not seek; the listener's onStopTrackingTouch call stands
        // for the finger lifting.
        seek.setProgress(50);
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        // Progress 50 is expected to place the position at 30 s of the 60 s song, checked in whole
        // seconds.
        assertTrue(Host.runUntil(() -> mp().getCurrentPosition() / 1000 == 30, 2000));
        AudioManager audio = (AudioManager) detail.getSystemService(Context.AUDIO_SERVICE);
        int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        detail.findViewById(R.id.tv_topBar_image).performClick();
        SeekBar voice = Host.shownDialog(MusicVoiceDialog.class).findViewById(R.id.sb_music_voice);
        // One right-arrow press on the dialog's bar is expected to raise the music stream by
        // exactly one step.
        voice.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals(volume + 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // The hardware volume-down key on the activity takes away the step just added, back to the
        // starting volume.
        detail.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(volume, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // home: the music icon plays; the notification's buttons and a phone call drive the player
        detail.finish();
        player.finish();
        // Pausing and resuming the home page makes it refresh its views while the song is still
        // playing.
        launcher.pause().resume();
        // The music icon holds an AnimationDrawable only while music plays.
        assertTrue(((ImageView) home.findViewById(R.id.iv_music_icon)).getDrawable() instanceof AnimationDrawable);
        // The queue is a, c with c current, so last goes to a and next returns to c.
        miniPlayer(R.id.iv_miniplayer_last);
        assertEquals("a.mp3", MusicPlayerInstance.getInstance().getCurSong().getSongName());
        miniPlayer(R.id.iv_miniplayer_next);
        assertEquals("c.mp3", MusicPlayerInstance.getInstance().getCurSong().getSongName());
        assertTrue(Host.runUntil(() -> state() == State.STARTED, 2000));
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) home.getSystemService(Context.TELEPHONY_SERVICE));
        // A ringing call pauses playback and the idle state resumes it, each checked right after
        // the state change.
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertEquals(State.PAUSED, state());
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertEquals(State.STARTED, state());
        miniPlayer(R.id.iv_miniplayer_playorpause);
        assertEquals(State.PAUSED, state());
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING);
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
        // Music paused by hand before a call stays paused after the call ends.
        assertEquals("a call leaves paused music paused", State.PAUSED, state());
        miniPlayer(R.id.iv_miniplayer_close);
        // Closing from the notification releases the player and removes the notification the mini
        // player lives in.
        assertFalse(MusicPlayerInstance.getInstance().isInitPlayer());
        assertNull(shadowOf(notifications()).getNotification(7));

        // a restart of the app: the player reads the queue and the current song from the music database
        ReflectionHelpers.setStaticField(MusicPlayerInstance.class, "instance", null);
        MainFrameHandleInstance.getInstance().showMusicPlayerActivity(home);
        Activity again = Host.startNext(home);
        // The restored queue keeps the removal made earlier, two songs with c current.
        assertEquals(2, ((ListView) again.findViewById(R.id.lv_current_play)).getCount());
        assertEquals("c.mp3", text(again, R.id.tv_music_bar_songname));
    }

    @Test
    public void phoneSongsPlayFromTheExplorerUnderEachPlayMode() throws Exception {
        // Phone songs are plain files under external storage, which the decoder stub accepts
        // because they exist.
        File music = new File(Environment.getExternalStorageDirectory(), "Music");
        music.mkdirs();
        for (int i = 0; i < 3; i++) {
            File song = new File(music, "s" + i + ".mp3");
            Files.write(song.toPath(), new byte[]{1});
            // newest first, so the explorer's list (by time by default) and the queue are s0, s1, s2
            song.setLastModified(System.currentTimeMillis() - i * 60000L);
        }
        Application app = RuntimeEnvironment.getApplication();
        // The music database is given the application context before the explorer opens.
        MusicSQLManager.getInstance().initDao(app);
        // the USB home page's phone storage opens the explorer of the phone
        RegistDeviceUserInfoInStance.getInstance().setCurShowStatus(RegistDeviceUserInfoInStance.CURRENT_SHOW_STATUS_OFFLINE);
        Activity explorer = Robolectric.buildActivity(ExplorerActivity.class).setup().get();
        tapRow(explorer, explorer.getString(R.string.Explorer_Label_mydevice));
        tapRow(explorer, "Music");
        tapRow(explorer, "s1.mp3");
        Host.startNext(explorer);
        assertTrue(Host.runUntil(() -> state() == State.STARTED, 5000));
        // The data source is the phone file's own path, not a URL, which shows the song plays from
        // the phone.
        assertEquals(DataSource.toDataSource(new File(music, "s1.mp3").getPath()), shadowOf(mp()).getDataSource());

        MusicPlayerInstance player = MusicPlayerInstance.getInstance();
        // The mode is set on the activity's static field directly, so the steps below start from
        // order mode whatever state came before.
        MusicPlayerActivity.controlplaystatus = MusicConstants.PLAY_MODE_ORDER;
        // Next from s1 at index 1 goes to index 2, the last song.
        player.playNext();
        assertEquals(2, player.getCurIndex());
        // In order mode a song ending at the last index neither wraps nor advances, and playback
        // stops.
        shadowOf(mp()).invokeCompletionListener();
        assertEquals("order stops at the end", 2, player.getCurIndex());
        assertFalse(player.getMusicStatus());
        // changePlayMode steps through order, loop, random, single loop and back to order, as the
        // four checks below assert.
        player.changePlayMode();
        assertEquals(MusicConstants.PLAY_MODE_LOOP, MusicPlayerActivity.controlplaystatus);
        // In loop mode next from index 2 wraps to 0, previous from 0 wraps to 2, and a song ending
        // at 2 goes on to 0.
        player.playNext();
        assertEquals("loop goes round", 0, player.getCurIndex());
        player.playPre();
        assertEquals(2, player.getCurIndex());
        shadowOf(mp()).invokeCompletionListener();
        assertEquals(0, player.getCurIndex());
        player.changePlayMode();
        assertEquals(MusicConstants.PLAY_MODE_RANDOM, MusicPlayerActivity.controlplaystatus);
        // Five random steps in a row each have to land on an index other than the one just played.
        for (int i = 0; i < 5; i++) {
            int before = player.getCurIndex();
            player.playNext();
            assertNotEquals("random never repeats the song", before, player.getCurIndex());
        }
        player.changePlayMode();
        assertEquals(MusicConstants.PLAY_MODE_SINGLE_LOOP, MusicPlayerActivity.controlplaystatus);
        int current = player.getCurIndex();
        // In single-loop mode the end of a song replays the same index and keeps the music
        // playing.
        shadowOf(mp()).invokeCompletionListener();
        assertEquals(current, player.getCurIndex());
        assertTrue(player.getMusicStatus());
        player.changePlayMode();
        assertEquals(MusicConstants.PLAY_MODE_ORDER, MusicPlayerActivity.controlplaystatus);
    }

    /** A finger on the list row that shows the name, once the list shows it. */
    private static void tapRow(Activity activity, String name) throws Exception {
        assertTrue(name, Host.runUntil(() -> tapRow(activity.getWindow().getDecorView(), name), 10000));
        // The condition never holds, so this call cannot return early on it; the pause lets the
        // tap's work run before the caller goes on.
        Host.runUntil(() -> false, 100);
    }

    /**
     * Searches the view tree depth first and returns true once a row was tapped, so the polling
     * caller stops retrying.
     */
    private static boolean tapRow(View view, String name) {
        if (view instanceof AdapterView && view.isShown()) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; i < list.getChildCount(); i++) {
                if (Host.viewWithText(list.getChildAt(i), name) != null) {
                    // Children are only the laid-out rows, so the adapter position is the first
                    // visible position plus the child index.
                    int position = list.getFirstVisiblePosition() + i;
                    // The or-true makes a found row count as tapped even when no item-click
                    // listener handled it.
                    return list.performItemClick(list.getChildAt(i), position, list.getItemIdAtPosition(position)) || true;
                }
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (tapRow(((ViewGroup) view).getChildAt(i), name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Measures and lays out the list at a fixed 720 by 2000 size so its row views exist; without
     * layout getChildAt can return null.
     */
    private static View row(ListView list, int position, int id) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 2000);
        // The position is made relative to the first visible row, because child indexes count only
        // the rows on screen.
        return list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(id);
    }

    /** A tap on the notification's mini player. */
    private static void miniPlayer(int button) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // apply builds real views from the notification's content layout inside a throwaway
        // parent, so the button clicked is the one the notification defines.
        shadowOf(notifications()).getNotification(7).contentView.apply(app, new FrameLayout(app))
                .findViewById(button).performClick();
        // A fixed pause after the click lets the player act before the caller checks the result.
        Host.runUntil(() -> false, 200);
    }

    private static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Gives null when the singleton holds no player, for example before playback starts or after
     * the player is closed.
     */
    private static State state() {
        MediaPlayer mp = mp();
        return mp == null ? null : shadowOf(mp).getState();
    }

    private static MediaPlayer mp() {
        // The player is read by reflection on every call, since the singleton can swap or release
        // it between steps.
        return ReflectionHelpers.getField(MusicPlayerInstance.getInstance(), "mMediaPlayer");
    }
}
