package com.SelvoTro.transfer;

import android.os.Handler;

import valsadex.BasicHandleRelated.common.utils.NotifyCode;
import valsadex.BasicHandleRelated.dbmanage.SqliteObjInStance;
import valsadex.BasicHandleRelated.dbmanage.table.CopyTaskInfoBean;
import valsadex.BasicHandleRelated.logmanage.LogWD;
import valsadex.BasicHandleRelated.transfer.handlemode.CopyTaskTransferHandle;
import valsadex.BasicHandleRelated.transfer.handlemode.filetransferhandle.DeviceCopyTaskTransferHandle;
import valsadex.BasicHandleRelated.transfer.handlemode.filetransferhandle.FileCopyTaskTransferHandle;
import valsadex.BasicHandleRelated.transfer.iface.ICopyTaskTransferDelegate;
import valsadex.BasicHandleRelated.transfer.judgeenum.JudgeType;

import java.util.ArrayList;
import java.util.List;

/**
 * The queue of copy and move tasks: they run one at a time, in order, each through the handle of
 * its task type (5 and 6 on the device, the others between the phone and the device or on the
 * phone). Each finished task is removed and broadcast as "CopyTaskHandleStatusNotification"
 * (task id, its result 0 done / 1 failed / 3 paused / 4 cancelled, -1); progress is broadcast
 * with status 2. When a destination file exists, the check handler is asked
 * (HANDLER_MESSAGE_COPY_TASK_CHECK, obj the task) and the task waits for replaceCurrentTask.
 */
public class TransferFileParserHandle implements ICopyTaskTransferDelegate {
    public static final int HANDLER_MESSAGE_COPY_TASK_CHECK = 81;
    /** replace types as the copy task handle reads them */
    public static final int REPLACE_TYPE_OVERRIDE = 1;
    public static final int REPLACE_TYPE_SKIP = 2;

    private ArrayList<CopyTaskInfoBean> m_CoppingTaskArray = new ArrayList<CopyTaskInfoBean>();
    private CopyTaskTransferHandle mCurTransferHandle;
    private Handler mCheckHandler;

    public synchronized ArrayList<CopyTaskInfoBean> getM_CoppingTaskArray() {
        return m_CoppingTaskArray;
    }

    public synchronized void setM_CoppingTaskArray(ArrayList<CopyTaskInfoBean> coppingTaskArray) {
        m_CoppingTaskArray = coppingTaskArray;
    }

    /**
     * Saves the tasks and queues them; the queue starts when it was idle.
     */
    public synchronized void addCopyTaskArray(List<CopyTaskInfoBean> copyTasks) {
        for (CopyTaskInfoBean copyTask : copyTasks) {
            SqliteObjInStance.getInstance().getCopyTaskInfoDataOpt().addCopyTaskInfoRecord(copyTask);
            m_CoppingTaskArray.add(copyTask);
        }
        if (mCurTransferHandle == null) {
            startNextTask();
        }
    }

    private void startNextTask() {
        if (m_CoppingTaskArray.isEmpty()) {
            mCurTransferHandle = null;
            return;
        }
        CopyTaskInfoBean copyTask = m_CoppingTaskArray.get(0);
        LogWD.writeMsg(this, 4, "startNextTask() taskID = " + copyTask.getTaskID() + " taskType = " + copyTask.getTaskType());
        if (copyTask.getTaskType() == 5 || copyTask.getTaskType() == 6) {
            mCurTransferHandle = new DeviceCopyTaskTransferHandle();
        } else {
            mCurTransferHandle = new FileCopyTaskTransferHandle();
        }
        mCurTransferHandle.beginThreadToTransferFile(copyTask, this);
    }

    /**
     * The answer to a name conflict: REPLACE_TYPE_OVERRIDE or REPLACE_TYPE_SKIP, for every task of
     * the waiting task's batch; the waiting task then runs again.
     */
    public synchronized void replaceCurrentTask(int replaceType) {
        mCurTransferHandle.checkBachReplace(replaceType);
        mCurTransferHandle.beginThreadToTransferFile(m_CoppingTaskArray.get(0), this);
    }

    public synchronized boolean isTransferring() {
        return mCurTransferHandle != null;
    }

    public synchronized void setCheckHandler(Handler checkHandler) {
        mCheckHandler = checkHandler;
    }

    @Override
    public synchronized void finishCopyTaskCommandHandle(int result) {
        CopyTaskInfoBean copyTask = m_CoppingTaskArray.remove(0);
        LogWD.writeMsg(this, 4, "finishCopyTaskCommandHandle() taskID = " + copyTask.getTaskID() + " result = " + result);
        SqliteObjInStance.getInstance().getCopyTaskInfoDataOpt().deleteCopyTaskInfoRecord(copyTask);
        startNextTask();
        NotifyCode.sendBoradcastNotify("CopyTaskHandleStatusNotification", copyTask.getTaskID(), result, -1);
    }

    @Override
    public synchronized void checkCopyTaskCommandHandle(JudgeType judgeType, int status) {
        LogWD.writeMsg(this, 4, "checkCopyTaskCommandHandle() judgeType = " + judgeType + " status = " + status);
        // The other failed checks also end their task (finishCopyTaskCommandHandle follows).
        if (judgeType == JudgeType.JUDGE_TYPE_DEST_COPY_FILE_IS_EXIST && status == 12) {
            if (mCheckHandler != null) {
                mCheckHandler.obtainMessage(HANDLER_MESSAGE_COPY_TASK_CHECK, m_CoppingTaskArray.get(0)).sendToTarget();
            } else {
                // Nobody to ask: the existing file stays.
                replaceCurrentTask(REPLACE_TYPE_SKIP);
            }
        }
    }
}
