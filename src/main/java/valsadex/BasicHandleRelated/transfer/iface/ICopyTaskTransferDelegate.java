package valsadex.BasicHandleRelated.transfer.iface;

import valsadex.BasicHandleRelated.transfer.judgeenum.JudgeType;

/**
 * 拷贝任务的结果，由传输线程回调
 */
public interface ICopyTaskTransferDelegate {

    /**
     * @param result 0 done (or skipped), 1 failed, 3 paused, 4 cancelled
     */
    void finishCopyTaskCommandHandle(int result);

    /**
     * A check of the task did not pass: status 11 not permitted or too little space, 12 the
     * destination file exists (JUDGE_TYPE_DEST_COPY_FILE_IS_EXIST, the task waits for a replace
     * decision) or the free space could not be read.
     */
    void checkCopyTaskCommandHandle(JudgeType judgeType, int status);
}
