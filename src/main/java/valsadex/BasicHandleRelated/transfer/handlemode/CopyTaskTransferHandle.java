/*
 * Runs one copy task through a chain of destination checks before the transfer starts, and records
 * its progress. beginThreadToTransferFile stores the task and delegate, then on a new thread asks
 * the check object whether the save folder may be written. Results are taken in through
 * finishJudgeHandle: on status 10 it starts the next check (file exists, then capacity) and
 * finally startCopyTaskCommand, and on any other status it reports to the delegate. The task bean
 * and delegate are shared state, so they must be set before any judge, finish or progress method
 * runs. The task type decides whether each end of the copy is on the device or local.
 */
package valsadex.BasicHandleRelated.transfer.handlemode;

import com.SelvoTro.transfer.TransferFileHandleInStance;

import valsadex.BasicHandleRelated.common.utils.NotifyCode;
import valsadex.BasicHandleRelated.dbmanage.SqliteObjInStance;
import valsadex.BasicHandleRelated.dbmanage.table.CopyTaskInfoBean;
import valsadex.BasicHandleRelated.logmanage.LogWD;
import valsadex.BasicHandleRelated.sendcommandrelated.devicecommand.WifiDiskWebDavJNIDaoImpl;
import valsadex.BasicHandleRelated.transfer.iface.ICopyTaskTransferDelegate;
import valsadex.BasicHandleRelated.transfer.iface.IFinishJudge;
import valsadex.BasicHandleRelated.transfer.judgeenum.JudgeType;

import java.util.ArrayList;

public class CopyTaskTransferHandle implements IFinishJudge {
    public static final int HANDLER_REPLACE_OVERRIDE = 1;
    public static final int HANDLER_REPLACE_OVERRIDE_ALL = 2;
    public static final int HANDLER_REPLACE_SKIP = 3;
    public static final int HANDLER_REPLACE_SKIP_ALL = 4;

    /**
     * Values returned by the handle-type helpers; converJudgeTypeToHandleType returns 0, which
     * matches neither, for a judge type it does not list.
     */
    public static final int JUDGE_HANDLE_TYPE_DEVICE = 1;
    public static final int JUDGE_HANDLE_TYPE_LOCAL = 2;

    protected ICopyTaskTransferDelegate delegate;
    protected CopyTaskInfoBean mCurTransferFile;
    /**
     * Set true only by pauseCurrentTask, so together with mIsCancelTask it tells a pause (both
     * true) from a delete (cancel only).
     */
    protected boolean mIsPauseTask = false;
    protected boolean mIsCancelTask = false;
    /**
     * Despite its name, holds the last progress value passed to setTaskProgress.
     */
    protected int mCopyTaskTransferSpeed = 0;
    protected WifiDiskWebDavJNIDaoImpl wifiDJniDaoImpl = new WifiDiskWebDavJNIDaoImpl();
    /**
     * Built with this instance as its IFinishJudge, so check results can come back to
     * finishJudgeHandle. It is created once per handler, not once per task.
     */
    protected CopyTaskTransferCheck mTaskTransferCheck = new CopyTaskTransferCheck(this);

    /**
     * The fields are assigned before start(), so the new thread sees this task and delegate. The
     * method returns at once, and the checks run on the new thread.
     */
    public void beginThreadToTransferFile(CopyTaskInfoBean copyFile, ICopyTaskTransferDelegate iDelegate) {
        LogWD.writeMsg(this, 4, "beginThreadToTransferFile() 开始传输");
        delegate = iDelegate;
        mCurTransferFile = copyFile;
        Thread transferThread = new Thread(new Runnable() {
            public void run() {
                beginTransferFileHandleProcess();
            }
        });
        transferThread.start();
    }

    /**
     * Empty here. sendGetProgressCommand calls it after setting the task and delegate, so code
     * placed here can read both.
     */
    public void acceptCopySpeedForTimer() {
    }

    public void beginTransferFileHandleProcess() {
        LogWD.writeMsg(this, 4, "beginTransferFileHandleProcess() 开始传输_传输线程开始");
        startCopyTaskCheck();
    }

    /**
     * Sets the same cancel flag as deleteCurrentTask; only mIsPauseTask differs. Both flags are
     * set before the cancel command is sent.
     */
    public void pauseCurrentTask() {
        LogWD.writeMsg(this, 4, "pauseCurrentTask()");
        mIsPauseTask = true;
        mIsCancelTask = true;
        sendCancelTaskCommand();
    }

    public void deleteCurrentTask() {
        LogWD.writeMsg(this, 4, "deleteCurrentTask()");
        mIsPauseTask = false;
        mIsCancelTask = true;
        sendCancelTaskCommand();
    }

    /**
     * Unlike beginThreadToTransferFile, it starts no thread and no checks; it only rebinds the
     * task and delegate.
     */
    public void sendGetProgressCommand(CopyTaskInfoBean copyFile, ICopyTaskTransferDelegate iDelegate) {
        LogWD.writeMsg(this, 4, "sendGetProgressCommand()");
        delegate = iDelegate;
        mCurTransferFile = copyFile;
        acceptCopySpeedForTimer();
    }

    /**
     * Read together with getOriginHandleType: type 5 or 6 is device on both ends, 1 or 2 is local
     * to device, and 3 or 4 is device to local. Any other value, such as 0, is local on both ends.
     */
    private int getDestHandleType() {
        LogWD.writeMsg(this, 4, "getDestHandleType()");
        int handleType;
        // Task types 1, 2, 5 and 6 have their destination on the device
        if ((mCurTransferFile.getTaskType() == 5) ||
                (mCurTransferFile.getTaskType() == 6) ||
                (mCurTransferFile.getTaskType() == 1) ||
                (mCurTransferFile.getTaskType() == 2)) {
            handleType = JUDGE_HANDLE_TYPE_DEVICE;
        } else {
            handleType = JUDGE_HANDLE_TYPE_LOCAL;
        }
        return handleType;
    }

    private int getOriginHandleType() {
        LogWD.writeMsg(this, 4, "getOriginHandleType()");
        int handleType;
        // Task types 3, 4, 5 and 6 have their origin on the device
        if ((mCurTransferFile.getTaskType() == 5) ||
                (mCurTransferFile.getTaskType() == 6) ||
                (mCurTransferFile.getTaskType() == 3) ||
                (mCurTransferFile.getTaskType() == 4)) {
            handleType = JUDGE_HANDLE_TYPE_DEVICE;
        } else {
            handleType = JUDGE_HANDLE_TYPE_LOCAL;
        }
        return handleType;
    }

    /**
     * Origin judge types map to the origin end and dest types to the destination. A null or
     * unlisted judge type leaves the result at 0.
     */
    public int converJudgeTypeToHandleType(JudgeType judgeType) {
        LogWD.writeMsg(this, 4, "converJudgeTypeToHandleType()");
        int handleType = 0;
        if (judgeType == JudgeType.JUDGE_TYPE_ORIGIN_Copy_File_Operate_Is_Permit) {
            handleType = getOriginHandleType();
        } else if (judgeType == JudgeType.JUDGE_TYPE_DEST_Copy_File_Operate_Is_Permit) {
            handleType = getDestHandleType();
        } else if (judgeType == JudgeType.JUDGE_TYPE_ORIGIN_COPY_FILE_IS_EXIST) {
            handleType = getOriginHandleType();
        } else if (judgeType == JudgeType.JUDGE_TYPE_DEST_COPY_FILE_IS_EXIST) {
            handleType = getDestHandleType();
        } else if (judgeType == JudgeType.JUDGE_TYPE_ORIGIN_Capacity_Is_Enough) {
            handleType = getOriginHandleType();
        } else if (judgeType == JudgeType.JUDGE_TYPE_DEST_Capacity_Is_Enough) {
            handleType = getDestHandleType();
        }
        return handleType;
    }

    /**
     * First link of the chain. The dest permit judge type is passed so that the result is routed
     * to finishDestCopyFileOperateIsPermitJudgeHandle.
     */
    public void judgeDestCopyFileOperateIsPermit() {
        LogWD.writeMsg(this, 4, "judgeDestCopyFileOperateIsPermit() Judge dest copy File operate is permit");
        int handleType = converJudgeTypeToHandleType(JudgeType.JUDGE_TYPE_DEST_Copy_File_Operate_Is_Permit);
        mTaskTransferCheck.judgeCopyFileOperateIsPermit(JudgeType.JUDGE_TYPE_DEST_Copy_File_Operate_Is_Permit, handleType, mCurTransferFile.getSaveFolder());
    }

    public void judgeDestCopyFileIsExistHandle() {
        LogWD.writeMsg(this, 4, "judgeDestCopyFileIsExistHandle() Judge dest copy File is exist");
        int handleType = converJudgeTypeToHandleType(JudgeType.JUDGE_TYPE_DEST_COPY_FILE_IS_EXIST);
        // Checks the full target, made of the save folder and the save name, rather than the
        // folder alone.
        mTaskTransferCheck.judgeCopyFileIsExistHandle(JudgeType.JUDGE_TYPE_DEST_COPY_FILE_IS_EXIST, handleType, mCurTransferFile.getSaveFolder(), mCurTransferFile.getSaveName());
    }

    public void judgeDestCapacityIsEnough() {
        LogWD.writeMsg(this, 4, "judgeDestCapacityIsEnough() Judge dest capacity is enough");
        int handleType = converJudgeTypeToHandleType(JudgeType.JUDGE_TYPE_DEST_Capacity_Is_Enough);
        String fileSizeStr = mCurTransferFile.getFileSize();
        // A missing size is checked as 0 bytes. Otherwise the string must be a plain decimal long:
        // "1048576" becomes 1048576, while "1.5MB" makes Long.parseLong throw
        // NumberFormatException on this thread, and the capacity check is never asked.
        if ((fileSizeStr == null) || fileSizeStr.isEmpty()) {
            mTaskTransferCheck.judgeCapacityIsEnough(JudgeType.JUDGE_TYPE_DEST_Capacity_Is_Enough, handleType, 0, mCurTransferFile.getSaveFolder(), mCurTransferFile.getSaveName());
        } else {
            mTaskTransferCheck.judgeCapacityIsEnough(JudgeType.JUDGE_TYPE_DEST_Capacity_Is_Enough, handleType, Long.parseLong(fileSizeStr), mCurTransferFile.getSaveFolder(), mCurTransferFile.getSaveName());
        }
    }

    /**
     * Applies one replace type to every task in the copying list whose batch equals the current
     * task's batch. Later tasks of that batch then take the same replace-type branch in the permit
     * and exists handlers. The list is then passed back to the setter.
     */
    public void checkBachReplace(int replaceType) {
        LogWD.writeMsg(this, 4, "checkBachReplace()");
        ArrayList<CopyTaskInfoBean> copylist = TransferFileHandleInStance.getInstance().getTransferFileParserHandle().getM_CoppingTaskArray();
        for (int i = 0; i < copylist.size(); i++) {
            if (copylist.get(i).getBatch() == mCurTransferFile.getBatch()) {
                copylist.get(i).setReplaceType(replaceType);
            }
        }
        TransferFileHandleInStance.getInstance().getTransferFileParserHandle().setM_CoppingTaskArray(copylist);
    }

    /**
     * Dispatches on judge type only. Origin results go to handlers that just log, since this class
     * starts only dest checks.
     */
    public void finishJudgeHandle(JudgeType judgeType, int status) {
        LogWD.writeMsg(this, 4, "finishJudgeHandle() status = " + status);
        if (judgeType == JudgeType.JUDGE_TYPE_DEST_Copy_File_Operate_Is_Permit) {
            finishDestCopyFileOperateIsPermitJudgeHandle(judgeType, status);
        } else if (judgeType == JudgeType.JUDGE_TYPE_ORIGIN_Copy_File_Operate_Is_Permit) {
            finishOriginCopyFileOperateIsPermitJudgeHandle(status);
        } else if (judgeType == JudgeType.JUDGE_TYPE_DEST_COPY_FILE_IS_EXIST) {
            finishDestCopyFileIsExistJudgeHandle(judgeType, status);
        } else if (judgeType == JudgeType.JUDGE_TYPE_ORIGIN_COPY_FILE_IS_EXIST) {
            finishOriginCopyFileIsExistJudgeHandle(status);
        } else if (judgeType == JudgeType.JUDGE_TYPE_DEST_Capacity_Is_Enough) {
            finishDestCapacityIsEnoughJudgeHandle(judgeType, status);
        } else if (judgeType == JudgeType.JUDGE_TYPE_ORIGIN_Capacity_Is_Enough) {
            finishOriginCapacityIsEnoughJudgeHandle(status);
        }
    }

    public void finishDestCopyFileOperateIsPermitJudgeHandle(JudgeType judgeType, int status) {
        LogWD.writeMsg(this, 4, "finishDestCopyFileOperateIsPermitJudgeHandle() status = " + status);
        // 10 is the pass status. Replace type 0 goes on to the exists check, 1 skips it and checks
        // capacity, and 2 finishes with code 0 without transferring. Any other replace type ends
        // the chain with no delegate call.
        if (status == 10) {
            if (mCurTransferFile.getReplaceType() == 0) {
                judgeDestCopyFileIsExistHandle();
            } else if (mCurTransferFile.getReplaceType() == 1) {
                judgeDestCapacityIsEnough();
            } else if (mCurTransferFile.getReplaceType() == 2) {
                delegate.finishCopyTaskCommandHandle(0);
            }
        } else {
            // On failure, finish code 1 is sent before the failing status is reported.
            delegate.finishCopyTaskCommandHandle(1);
            delegate.checkCopyTaskCommandHandle(judgeType, status);
        }
    }

    /**
     * Only logs; no origin check is started by this class.
     */
    public void finishOriginCopyFileOperateIsPermitJudgeHandle(int status) {
        LogWD.writeMsg(this, 4, "finishOriginCopyFileOperateIsPermitJudgeHandle() status = " + status);
    }

    public void finishDestCopyFileIsExistJudgeHandle(JudgeType judgeType, int status) {
        LogWD.writeMsg(this, 4, "finishDestCopyFileIsExistJudgeHandle() status = " + status);
        // A pass goes straight to the capacity check. On any other status, replace type 0 reports
        // status 12 to the delegate with no finish call, 1 goes on to capacity, and 2 finishes
        // with code 0.
        if (status == 10) {
            judgeDestCapacityIsEnough();
        } else {
            if (mCurTransferFile.getReplaceType() == 0) {
                delegate.checkCopyTaskCommandHandle(judgeType, 12);
            } else if (mCurTransferFile.getReplaceType() == 1) {
                judgeDestCapacityIsEnough();
            } else if (mCurTransferFile.getReplaceType() == 2) {
                delegate.finishCopyTaskCommandHandle(0);
            }
        }
    }

    public void finishOriginCopyFileIsExistJudgeHandle(int status) {
        LogWD.writeMsg(this, 4, "finishOriginCopyFileIsExistJudgeHandle() status = " + status);
    }

    public void finishDestCapacityIsEnoughJudgeHandle(JudgeType judgeType, int status) {
        LogWD.writeMsg(this, 4, "finishDestCapacityIsEnoughJudgeHandle() status = " + status);
        // Only here does the chain reach startCopyTaskCommand. On failure the order is the reverse
        // of the permit handler: the status is reported first, then finish code 1.
        if (status == 10) {
            startCopyTaskCommand();
        } else {
            delegate.checkCopyTaskCommandHandle(judgeType, status);
            delegate.finishCopyTaskCommandHandle(1);
        }
    }

    /**
     * Only logs, like the other origin handlers.
     */
    public void finishOriginCapacityIsEnoughJudgeHandle(int status) {
        LogWD.writeMsg(this, 4, "finishOriginCapacityIsEnoughJudgeHandle() status = " + status);
    }

    public void startCopyTaskCheck() {
        LogWD.writeMsg(this, 4, "startCopyTaskCheck() 开始传输_任务判断");
        judgeDestCopyFileOperateIsPermit();
    }

    /**
     * Final step, reached after all three dest checks pass; in this class it only logs.
     */
    public void startCopyTaskCommand() {
        LogWD.writeMsg(this, 4, "startCopyTaskCommand() Begin transfer task");
    }

    /**
     * Called by pause and delete after their flags are set; in this class it only logs.
     */
    public void sendCancelTaskCommand() {
        LogWD.writeMsg(this, 4, "sendCancelTaskCommand()");
    }

    /**
     * Needs a task already set by beginThreadToTransferFile or sendGetProgressCommand, or
     * mCurTransferFile is null.
     */
    public void setTaskProgress(int progress) {
        LogWD.writeMsg(this, 4, "setTaskProgress() progress = " + progress);
        mCopyTaskTransferSpeed = progress;
        // The bean is updated before it is written to the database, so the stored record holds the
        // new progress, and both notifications go out only after that write.
        mCurTransferFile.setProgerss(mCopyTaskTransferSpeed);
        SqliteObjInStance.getInstance().getCopyTaskInfoDataOpt().updateCopyTaskInfoRecord(mCurTransferFile);
        NotifyCode.sendBoradcastNotify("CopyTaskHandleStatusNotification", mCurTransferFile.getTaskID(), 2, -1);
        // The path sent is folder + "/" + name, so folder "/a" with name "b.txt" gives "/a/b.txt".
        NotifyCode.sendBoradcastNotify("CopyTaskFolderSpeedNotification", mCurTransferFile.getTaskID(), mCurTransferFile.getFileFolder() + "/" + mCurTransferFile.getFileName());
    }
}
