/*
 * A dialog whose seek bar is tied to the STREAM_MUSIC volume. The bar's maximum is the stream
 * maximum, set once in the constructor, and its position is read again on each show. User drags,
 * volume keys pressed while the dialog has focus, and addVoice/subVoice all write the stream
 * volume with flag 0. The key and method paths go through setVoice, which clamps the value and
 * also moves the bar.
 */
package com.SelvoTro.AudioPlayer.widget;

import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.widget.SeekBar;

import com.smartdisk2.application.R;

/**
 * 音量调节对话框：拖动或音量键调节媒体音量
 */
public class MusicVoiceDialog extends Dialog implements SeekBar.OnSeekBarChangeListener {
    private AudioManager mAudioManager;
    private SeekBar mVoiceSeekBar;

    public MusicVoiceDialog(Context context) {
        super(context, R.style.wdDialog);
        setContentView(R.layout.music_voice_dialog);
        // A tap outside the dialog dismisses it.
        setCanceledOnTouchOutside(true);
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        mVoiceSeekBar = (SeekBar) findViewById(R.id.sb_music_voice);
        mVoiceSeekBar.setMax(mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        mVoiceSeekBar.setOnSeekBarChangeListener(this);
    }

    @Override
    public void show() {
        // The volume may have changed elsewhere since the last show, so it is read again before
        // showing.
        mVoiceSeekBar.setProgress(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        super.show();
    }

    /**
     * 升高一级音量
     */
    public void addVoice() {
        setVoice(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) + 1);
    }

    /**
     * 降低一级音量
     */
    public void subVoice() {
        setVoice(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) - 1);
    }

    private void setVoice(int voice) {
        // Clamped to 0..max: with a maximum of 15, addVoice at 15 asks for 16 and sets 15;
        // subVoice at 0 asks for -1 and sets 0.
        int value = Math.max(0, Math.min(voice, mVoiceSeekBar.getMax()));
        // With flag 0, the system shows no volume panel and plays no sound.
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, value, 0);
        // This change does not come from the user, so onProgressChanged skips it and the volume is
        // not written twice.
        mVoiceSeekBar.setProgress(value);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 对话框显示时音量键也在这里调节
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                addVoice();
                // Returning true consumes the key, so the system does not also handle it.
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                subVoice();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only drags write the volume; the setProgress calls made by show and setVoice already
        // match it.
        if (fromUser) {
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
