package com.SelvoTro.setting.model;

import android.os.Handler;

import com.wd.jnibean.recallhandle.RecallProgressInfo;
import com.wd.jnibean.receivestruct.receivesecuritystruct.AclDirList;
import com.wd.jnibean.taskreceive.TaskReceive;
import com.wd.jnibean.tasksend.TaskSend;

import valsadex.BasicHandleRelated.common.utils.AppPathInfo;
import valsadex.BasicHandleRelated.logmanage.LogWD;
import valsadex.BasicHandleRelated.sendcommandrelated.devicecommand.WifiDiskWebDavJNIDaoImpl;
import valsadex.LibRelated.communicatemodule.IRecallHandle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

/**
 * 网速测试: the speed of a real transfer to the disk. A test file of random bytes is uploaded (2112)
 * into the first folder of the user's roots (410); the bytes sent and the time taken give the
 * speed. The file is then deleted from the disk (2114) and from the phone.
 * The owner's handler hears MSG_SPEED_PROGRESS (arg1 bytes per second, arg2 percent) while it
 * runs, then MSG_SPEED_END (arg1 bytes per second of the whole file) or MSG_SPEED_FAIL.
 */
public class NetSpeedTestHandler implements IRecallHandle {

    public static final int MSG_SPEED_PROGRESS = 1;
    public static final int MSG_SPEED_END = 2;
    public static final int MSG_SPEED_FAIL = 3;

    private static final int TEST_FILE_SIZE = 8 * 1024 * 1024;
    private static final String TEST_FILE_NAME = ".speedtest";

    private Handler mHandler;
    private WifiDiskWebDavJNIDaoImpl wifiDJniDaoImpl = new WifiDiskWebDavJNIDaoImpl();
    private File localFile;
    private String deviceDir;
    private long startTime;
    private boolean isTesting = false;

    public NetSpeedTestHandler(Handler handler) {
        mHandler = handler;
    }

    public boolean isTesting() {
        return isTesting;
    }

    /**
     * 开始测试: the test file is written on a thread, then the user's roots are asked for.
     */
    public void startTest() {
        isTesting = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                localFile = new File(AppPathInfo.getCachePath(), TEST_FILE_NAME);
                try {
                    localFile.getParentFile().mkdirs();
                    byte[] data = new byte[TEST_FILE_SIZE];
                    new Random().nextBytes(data);
                    FileOutputStream out = new FileOutputStream(localFile);
                    try {
                        out.write(data);
                    } finally {
                        out.close();
                    }
                } catch (IOException e) {
                    LogWD.writeMsg(e);
                    testFail();
                    return;
                }
                wifiDJniDaoImpl.getUdirList(NetSpeedTestHandler.this);
            }
        }).start();
    }

    private void testFail() {
        localFile.delete();
        isTesting = false;
        mHandler.sendEmptyMessage(MSG_SPEED_FAIL);
    }

    /**
     * @return bytes per second for the bytes sent since the upload started
     */
    private int getSpeed(long bytes) {
        long elapsed = Math.max(1, System.nanoTime() - startTime);
        return (int) Math.min(Integer.MAX_VALUE, bytes * 1000000000L / elapsed);
    }

    @Override
    public void recallHandleSuccess(TaskSend tasksend, TaskReceive taskreceive) {
        int successTypeID = tasksend.getTaskSendInfo().getTaskTypeID();
        LogWD.writeMsg(this, 8192, "recallHandleSuccess() successTypeID = " + successTypeID);
        switch (successTypeID) {
            case 410:
                AclDirList adlist = (AclDirList) taskreceive.getReceiveData();
                if (adlist.getListAclInfo().isEmpty()) {
                    testFail();
                    break;
                }
                deviceDir = adlist.getListAclInfo().get(0).getPath();
                startTime = System.nanoTime();
                wifiDJniDaoImpl.sendUploadCommand(this, localFile.getPath(), TEST_FILE_NAME, deviceDir);
                break;
            case 2112:
                int speed = getSpeed(TEST_FILE_SIZE);
                LogWD.writeMsg(this, 8192, "recallHandleSuccess() speed = " + speed);
                localFile.delete();
                isTesting = false;
                mHandler.sendMessage(mHandler.obtainMessage(MSG_SPEED_END, speed, 100));
                // 删除设备上的测试文件
                wifiDJniDaoImpl.deleteFile(deviceDir + "/" + TEST_FILE_NAME, this);
                break;
            default:
                break;
        }
    }

    @Override
    public void recallHandleError(TaskSend tasksend, TaskReceive taskreceive) {
        int errorTypeID = tasksend.getTaskSendInfo().getTaskTypeID();
        LogWD.writeMsg(this, 8192, "recallHandleError() errorTypeID = " + errorTypeID
                + " ErrorCode = " + taskreceive.getErrorinfo().getErrCode());
        if (errorTypeID != 2114) {
            testFail();
        }
    }

    @Override
    public void recallHandleException(TaskSend tasksend, TaskReceive taskreceive) {
        // 设备无应答, as an error
        recallHandleError(tasksend, taskreceive);
    }

    @Override
    public void recallHandleProcess(TaskSend tasksend, TaskReceive taskreceive) {
        int progress = ((RecallProgressInfo) taskreceive.getReceiveData()).getPorgress();
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SPEED_PROGRESS,
                getSpeed((long) TEST_FILE_SIZE * progress / 100), progress));
    }
}
