/*
 * Splits a list of local files into those already backed up and those not, by looking each one up
 * in the stored records under the device serial number, file name, parsed size and parsed creation
 * time. The loop runs on the calling thread with one database opened for the whole pass. Meanwhile
 * a Timer sends progress percentages to the handler once a second as what 5, and after the lists
 * are filled a last message with what 5 and obj 99 is sent.
 */
package com.SelvoTro.newphonebackup.datasourcehandler;

import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;

import com.SelvoTro.newphonebackup.database.PhoneBackupSqlManager;
import com.renvenix.UStorageDeviceCommandAPI;
import com.renvenix.utils.UtilTools;

import valsadex.BasicHandleRelated.filesourcemanage.filenodemanage.FileNode;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 根据传入的所有可以备份的列表(allBackupData),对比数据库记录,就区分列表中的数据
 * 分别为 已备份列表(hasBackupData)和未备份列表(noBackupData)
 *
 */
public class ContrastDataIsBackup {
    /**
     * Files checked so far; written by the comparison loop and read by the timer thread.
     */
    private int num = 0;
    private int allNum = 0;
    private int process = 0;
    private Handler handler;
    private Timer timer;

    /**
     *
     * @param allBackupData
     * @param hasBackupData
     * @param noBackupData
     */
    public void contrastDataIsBackup(List<FileNode> allBackupData, List<FileNode> hasBackupData, List<FileNode> noBackupData,
                                     Handler handler) {
        num = 0;
        allNum = allBackupData.size();
        process =0;
        this.handler = handler;
        timer = new Timer();
        // First tick right away, then every 1000 ms. timerTask is one instance per object, and a
        // TimerTask can be scheduled only once, so each ContrastDataIsBackup can run one
        // comparison.
        timer.schedule(timerTask, 0, 1000);
        String sn = UStorageDeviceCommandAPI.getInstance().getDeviceSN();
        // One open database serves every lookup in the loop and is released after it.
        SQLiteDatabase db = PhoneBackupSqlManager.getInstance().getDataBase();
        for (FileNode fileNode:allBackupData){
            String name = fileNode.getFileName();
            // The file size string must parse as a long, or NumberFormatException ends the pass.
            long size = Long.parseLong(fileNode.getFileSize());
            long time = UtilTools.getPaserTime(fileNode.getFileCreateTime());
            boolean isHasBackup = PhoneBackupSqlManager.getInstance().isHasBackup(sn, name, size, time, db);
            if (isHasBackup){
                // 如果已经备份过了
                hasBackupData.add(fileNode);
            }else {
                noBackupData.add(fileNode);
            }
            num++;
        }
        PhoneBackupSqlManager.getInstance().closeDataBase();
        // Cancelling stops further ticks before the last message is sent.
        timer.cancel();
        Message msg = Message.obtain();
        msg.obj = 99;
        msg.what = 5;
        handler.sendMessage(msg);
    }

    TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            Message msg = Message.obtain();
            // getProcess guards the zero case, so an empty input list reports 0.
            msg.obj = getProcess(num,allNum);
            msg.what = 5;
            handler.sendMessage(msg);
        }
    };

    /**
     * Percentage rounded to two decimals (with a dot, whatever the phone's language) and then to a
     * whole number. For example, 2 of 3 gives 0.67, which becomes 67. An empty list gives 0.
     */
    private int getProcess(int culNum,int allNum){
        int temp = 0;
        // 列表为空时没有进度可算
        if (allNum == 0) {
            return temp;
        }
        float num = (float)culNum/allNum;
        DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
        String s = df.format(num);
        double pro = Double.parseDouble(s);
        // DecimalFormat rounds half-even, so 1 of 8 (0.125) formats as 0.12 and gives 12, not 13.
        temp = (int)Math.round(pro*100);
        return temp;
    }

    public Handler getHandler() {
        return handler;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }
}
