/*
 * Holds a song group's id, name and integer group type, with plain getters and setters and no
 * logic.
 */
package com.SelvoTro.newmusicplayer.bean;

/**
 * 歌曲分组：分组名与分组类型（见MusicConstants.GroupType）
 */
public class MusicGroupInfo {
    private int groupId;
    private String groupName;
    private int groupType;

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getGroupType() {
        return groupType;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }
}
