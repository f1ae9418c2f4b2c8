/*
 * Holds the play-mode codes and the song-group types whose numbers are stored in the group table.
 */
package com.SelvoTro.newmusicplayer.utils;

/**
 * 音乐播放的常量
 */
public class MusicConstants {

    /**
     * 播放模式（MusicPlayerActivity.controlplaystatus）
     */
    public static final int PLAY_MODE_SINGLE_LOOP = 1;// 单曲循环
    public static final int PLAY_MODE_ORDER = 2;// 顺序播放
    public static final int PLAY_MODE_LOOP = 3;// 列表循环
    public static final int PLAY_MODE_RANDOM = 4;// 随机播放

    /**
     * 歌曲分组类型
     */
    public enum GroupType {
        /**
         * These numbers are written to the group_type column, so changing them would break the
         * link to groups already saved.
         */
        LoveGroupType(1),// 我喜欢的
        OtherGroupType(2);// 自建分组
        private int groupType;

        GroupType(int groupType) {
            this.groupType = groupType;
        }

        public int getGroupType() {
            return this.groupType;
        }
    }
}
