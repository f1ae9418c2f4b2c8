package com.SelvoTro.newphonebackup.datasourcehandler;

import valsadex.BasicHandleRelated.filesourcemanage.filenodemanage.FileNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 未备份数据分类: splits noBackupData by where each file lies on the phone (QQ, WeChat, Weibo, screenshots,
 * camera photos, camera videos, the rest) and puts the seven lists into classifyMap under the keys the
 * backup screens read ("相册", "视频", "截图", "QQ", "微信", "微博", "其它").
 */
public class ClassifyBackupData {

    // 照片墙的格数
    private static final int SHOW_GROUP_NUM = 9;

    private HashMap<String, List<FileNode>> classifyMap;
    private List<FileNode> noBackupData;
    private List<FileNode> cameraPicBackupData;
    private List<FileNode> cameraVideoBackupData;
    private List<FileNode> screenShotsBackupData;
    private List<FileNode> qqBackupData;
    private List<FileNode> weChatBackupData;
    private List<FileNode> weiboBackupData;
    private List<FileNode> otherBackupData;

    public ClassifyBackupData(HashMap<String, List<FileNode>> classifyMap, List<FileNode> noBackupData,
                              List<FileNode> cameraPicBackupData, List<FileNode> cameraVideoBackupData,
                              List<FileNode> screenShotsBackupData, List<FileNode> qqBackupData,
                              List<FileNode> weChatBackupData, List<FileNode> weiboBackupData,
                              List<FileNode> otherBackupData) {
        this.classifyMap = classifyMap;
        this.noBackupData = noBackupData;
        this.cameraPicBackupData = cameraPicBackupData;
        this.cameraVideoBackupData = cameraVideoBackupData;
        this.screenShotsBackupData = screenShotsBackupData;
        this.qqBackupData = qqBackupData;
        this.weChatBackupData = weChatBackupData;
        this.weiboBackupData = weiboBackupData;
        this.otherBackupData = otherBackupData;
    }

    /**
     * Each file goes into one list. The app folders come first, so a picture that QQ saved under DCIM
     * counts as QQ; only what lies in the camera folder itself counts as camera photo or video.
     */
    public void classIfybackupData() {
        for (FileNode fileNode : noBackupData) {
            String path = fileNode.getFilePath();
            if (path.contains(GetAllDataSourceHandler.QQ_SAVE_PATH)) {
                qqBackupData.add(fileNode);
            } else if (path.contains(GetAllDataSourceHandler.WeChat_SAVE_PATH)) {
                weChatBackupData.add(fileNode);
            } else if (path.startsWith(GetAllDataSourceHandler.SINA_SAVE_PATH)) {
                weiboBackupData.add(fileNode);
            } else if (path.contains(GetAllDataSourceHandler.SCREENSHOTS_PATH)) {
                screenShotsBackupData.add(fileNode);
            } else if (path.startsWith(GetAllDataSourceHandler.CAMERA_PATHA + "/")) {
                // 视频的类型标记为6或7
                if (fileNode.getFileTypeMarked() == 6 || fileNode.getFileTypeMarked() == 7) {
                    cameraVideoBackupData.add(fileNode);
                } else {
                    cameraPicBackupData.add(fileNode);
                }
            } else {
                otherBackupData.add(fileNode);
            }
        }
        classifyMap.put("相册", cameraPicBackupData);
        classifyMap.put("视频", cameraVideoBackupData);
        classifyMap.put("截图", screenShotsBackupData);
        classifyMap.put("QQ", qqBackupData);
        classifyMap.put("微信", weChatBackupData);
        classifyMap.put("微博", weiboBackupData);
        classifyMap.put("其它", otherBackupData);
    }

    /**
     * 照片墙的数据: the pictures not yet backed up dealt out over the wall's cells (at most nine), so that
     * cell i shows in turn the pictures i, i + 9, i + 18 ... Videos are left out.
     */
    public void getGroupShowData(HashMap<Integer, List<FileNode>> groupShowData) {
        int index = 0;
        for (FileNode fileNode : noBackupData) {
            if (fileNode.getFileTypeMarked() == 6 || fileNode.getFileTypeMarked() == 7) {
                continue;
            }
            int group = index % SHOW_GROUP_NUM;
            List<FileNode> list = groupShowData.get(group);
            if (list == null) {
                list = new ArrayList<FileNode>();
                groupShowData.put(group, list);
            }
            list.add(fileNode);
            index++;
        }
    }
}
