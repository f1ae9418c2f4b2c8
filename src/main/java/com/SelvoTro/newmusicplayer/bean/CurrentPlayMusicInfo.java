/*
 * Holds the id, UUID and name of the current, or last played, song, with plain getters and setters
 * and no logic.
 */
package com.SelvoTro.newmusicplayer.bean;

/**
 * 当前（最后）播放的歌曲记录
 */
public class CurrentPlayMusicInfo {
    private int songId;
    private String uuid;
    private String songName;

    public int getSongId() {
        return songId;
    }

    public void setSongId(int songId) {
        this.songId = songId;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getSongName() {
        return songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }
}
