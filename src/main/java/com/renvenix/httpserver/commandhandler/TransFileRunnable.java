/*
 * Copies or moves one file or folder through IFileMangerProtol on whatever thread runs it, and
 * publishes progress as a percentage string that other threads poll through process(). A move
 * whose target lies under the same /card root is handed to moveFile in one call. Otherwise a
 * single file is copied in 256 KiB chunks; a folder is first sized by getTotalFile and then
 * recreated recursively by creatDir, with progress measured against that total. "-1" marks
 * failure, setCancel stops the copy loops, and the source is deleted only for a move that neither
 * failed nor was cancelled.
 */
package com.renvenix.httpserver.commandhandler;

import com.renvenix.bean.FileInfo;
import com.renvenix.filemanager.IFileMangerProtol;
import com.renvenix.logmanage.LogWD;
import com.renvenix.utils.Constants;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

public class TransFileRunnable implements Runnable {
    private String sourcefilePath = "";
    private String targetFilePath = "";
    /**
     * Holds "0" to "100", "-1" on failure, or "78" while a single moveFile call is in progress.
     */
    private String process = "0";
    private boolean isCancel = false;
    /**
     * Byte position where copying starts; set to the bytes already copied when a single-file copy
     * is cancelled.
     */
    private long offset = 0;
    private boolean isDelete = false;
    private long totalSize = 0, culSize;
    private int totalFile, culFile;
    private IFileMangerProtol fileMangerProtol;

    public TransFileRunnable(String sourcefilePath, String targetFilePath, boolean isDelete, IFileMangerProtol fileMangerProtol) {
        this.sourcefilePath = sourcefilePath;
        this.targetFilePath = targetFilePath;
        this.isDelete = isDelete;
        this.fileMangerProtol = fileMangerProtol;
    }

    @Override
    public void run() {
        LogWD.writeMsg(this, 8, "isDelete:  " + isDelete);

        //移动
        int indexOf = sourcefilePath.indexOf("/card");
        // Takes the six characters starting at "/card", e.g. "/card1" from "/card1/docs/a.txt", to
        // test whether the target is on the same root.
        String rootPath = sourcefilePath.substring(indexOf, indexOf + 6);
        // For target "/card1/x/a.txt" the path is cut to its parent "/card1/x", and moveFile
        // receives that directory.
        if (isDelete && targetFilePath.contains(rootPath)) {
            int lastIndexOf = targetFilePath.lastIndexOf("/");
            if (lastIndexOf > 0) {
                targetFilePath = targetFilePath.substring(0, lastIndexOf);
            }
            LogWD.writeMsg(this, 8, "sourcefilePath-----move:  " + sourcefilePath);
            LogWD.writeMsg(this, 8, "targetFilePath-----move:  " + targetFilePath);
            process = "78";
            int errCode = fileMangerProtol.moveFile(sourcefilePath, targetFilePath);
            if (errCode == 0) {
                process = "100";
            } else {
                process = "-1";
            }
            return;
        }


        FileInfo fileInfo = fileMangerProtol.getFileInfoForPath(sourcefilePath);
        if (!fileInfo.isFolder()) {//复制文件或移动
            fileMangerProtol.createFile(targetFilePath, false, fileInfo.getFileMotifyTime());
            Object secPf = fileMangerProtol.openFile(sourcefilePath, 1);
            Object desPf = fileMangerProtol.openFile(targetFilePath, 2);

            // Either handle failing ends the run as failed, skipping both the copy and the source
            // delete.
            if (secPf == null || desPf == null) {
                process = "-1";
                return;
            }
            long l = fileMangerProtol.seekFile(secPf, offset);
            LogWD.writeMsg(this, 8, "sourcefilePath-----seek:  " + l);
            long l1 = fileMangerProtol.seekFile(desPf, offset);
            LogWD.writeMsg(this, 8, "targetFilePath-----seek:  " + l1);
            int bufSize = 256 * 1024;
            byte[] buf = new byte[bufSize];
            int readLen;
            // Starting at the offset makes the percentage count bytes copied before a resume as
            // well.
            culSize = offset;
            while ((readLen = fileMangerProtol.readFile(secPf, buf, bufSize)) > 0) {
                LogWD.writeMsg(this, 8, "sourcefilePath-----read:  " + readLen);
                int len = fileMangerProtol.writeFile(desPf, buf, readLen);
                // A short write counts as failure, so the delete step below keeps the source.
                if (len != readLen) {
                    process = "-1";
                    break;
                }
                LogWD.writeMsg(this, 8, "targetFilePath-----write:  " + len);
                culSize = culSize + readLen;

                process = "" + getProcess(culSize, fileInfo.getFileSize());
                if (isCancel) {
                    // If run is invoked again on this object, both files are sought to this
                    // position and copying resumes there.
                    offset = culSize;
                    break;
                }
            }
            // An empty file never enters the loop, so getProcess is not reached and completion is
            // set directly.
            if (fileInfo.getFileSize() == 0) {
                process = "100";
            }
            // After run finishes, getCulSize reports 0.
            culSize = 0;
            LogWD.writeMsg(this, 8, "关闭:  ");
            fileMangerProtol.closeFile(secPf);
            fileMangerProtol.closeFile(desPf);
        } else {                    //复制路径或移动
            getTotalFile(sourcefilePath);
            creatDir(sourcefilePath, targetFilePath);
            if (totalSize == 0) {
                process = "100";
            }
            culSize = 0;
        }

        // Also skipped when creatDir marked a folder copy as failed partway.
        if (isDelete && !isCancel && !"-1".equals(process)) { //移动删除源文件（取消或失败时保留）
            LogWD.writeMsg(this, 8, "删除:  ");
            fileMangerProtol.deleteFile(sourcefilePath, fileInfo.isFolder());
        }
    }

    private void creatDir(String sourcefilePath, String targetFilePath) {
        // Once cancelled or failed, the remaining entries in the tree are neither created nor
        // copied.
        if (isCancel || "-1".equals(process)) {
            return;
        } else {
            FileInfo fileInfo = fileMangerProtol.getFileInfoForPath(sourcefilePath);
            if (!fileInfo.isFolder()) {
                fileMangerProtol.createFile(targetFilePath, false, fileInfo.getFileMotifyTime());
                Object secPf = fileMangerProtol.openFile(sourcefilePath, 1);
                Object desPf = fileMangerProtol.openFile(targetFilePath, 2);
                fileMangerProtol.seekFile(secPf, offset);
                fileMangerProtol.seekFile(desPf, offset);
                int bufSize = 256 * 1024;
                byte[] buf = new byte[bufSize];
                int readLen;
                while ((readLen = fileMangerProtol.readFile(secPf, buf, bufSize)) > 0) {
                    if (fileMangerProtol.writeFile(desPf, buf, readLen) != readLen) {
                        process = "-1";
                        break;
                    }
                    // culSize accumulates across every file in the tree, so the percentage
                    // reflects the whole folder rather than the current file.
                    culSize = culSize + readLen;
                    process = "" + getProcess(culSize, totalSize);
                    if (isCancel) {
                        break;
                    }
                }
                fileMangerProtol.closeFile(secPf);
                fileMangerProtol.closeFile(desPf);
            } else {
                // The target folder is created before its children, each of which is placed at the
                // target path plus "/" plus its name.
                fileMangerProtol.createFile(targetFilePath, true, fileInfo.getFileMotifyTime());
                List<FileInfo> fileInfos = fileMangerProtol.getFileListForPath(sourcefilePath, 0, Constants.FILE_LIST_PAGE_ACCEPT_ALL_COUNT, 0, true);
                for (FileInfo file : fileInfos) {
                    creatDir(file.getFilePath(), targetFilePath + "/" + file.getFileName());
                }
            }
        }
    }

    /**
     * 获取总文件大小
     */
    private void getTotalFile(String sourcefilePath) {
        // Files add their sizes to totalSize, and subfolders are descended into, so totalSize ends
        // as the byte count of every file below the path.
        List<FileInfo> fileInfos = fileMangerProtol.getFileListForPath(sourcefilePath, 0, Constants.FILE_LIST_PAGE_ACCEPT_ALL_COUNT, 0, true);
        for (FileInfo file : fileInfos) {
            if (file.isFolder()) {
                getTotalFile(file.getFilePath());
            } else {
                totalSize = totalSize + file.getFileSize();
            }
        }
    }

    /**
     * Rounds the ratio to two decimals and then scales it; 1,048,576 of 3,145,728 bytes gives
     * 0.3333, which becomes "0.33" and then 33. The US locale keeps the decimal point parseable by
     * parseDouble.
     */
    private int getProcess(long culSize, long totalSize) {
        float num = (float) culSize / totalSize;
        DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
        String s = df.format(num);
        double pro = Double.parseDouble(s);
        int processResult = (int) Math.round(pro * 100);
        return processResult;

    }

    private void getProcess() {
        float num = (float) culFile / totalFile;
        DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
        String s = df.format(num);
        double pro = Double.parseDouble(s);
        process = "" + (int) Math.round(pro * 100);
    }

    /**
     * Read by other threads while run is still copying.
     */
    public String process() {
        return process;
    }

    public long getCulSize() {
        return culSize;
    }

    /**
     * Checked after each chunk, so up to one more 256 KiB chunk may be written before the loop
     * stops.
     */
    public void setCancel(boolean cancel) {
        isCancel = cancel;
    }
}
