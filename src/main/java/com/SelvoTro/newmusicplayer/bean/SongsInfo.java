/*
 * Holds one queued song's database id, UUID, name and file, plus three row-state flags the
 * current-play list reads. CurrentPlayFragment.changeEditStatus sets showCb for every queued song
 * and clears isChecked and isOpenMore. Its tap handler toggles isChecked, and the remove button
 * collects every song with isChecked set.
 */
package com.SelvoTro.newmusicplayer.bean;

import valsadex.BasicHandleRelated.filesourcemanage.filenodemanage.FileNode;

/**
 * 播放队列中的一首歌：数据库中的歌曲ID和UUID、歌名、文件，以及列表行的编辑与展开状态
 */
public class SongsInfo {
    /**
     * 歌曲表(song_info)中的ID
     */
    private int songId;
    /**
     * 歌曲加入歌曲表时生成的UUID
     */
    private String uuid;
    /**
     * 歌名（解码后的文件名）
     */
    private String songName;
    private FileNode fileNode;
    /**
     * 编辑模式下显示复选框
     */
    private boolean showCb;
    /**
     * Checked state of the row in edit mode.
     */
    private boolean isChecked;
    /**
     * 展开了操作栏（喜欢、添加到、移除、分享）
     */
    private boolean isOpenMore;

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

    public FileNode getFileNode() {
        return fileNode;
    }

    public void setFileNode(FileNode fileNode) {
        this.fileNode = fileNode;
    }

    public boolean getShowCb() {
        return showCb;
    }

    public void setShowCb(boolean showCb) {
        this.showCb = showCb;
    }

    public boolean getIsChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public boolean isOpenMore() {
        return isOpenMore;
    }

    public void setIsOpenMore(boolean isOpenMore) {
        this.isOpenMore = isOpenMore;
    }
}
