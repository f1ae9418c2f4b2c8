/*
 * Sends each of the three copy checks to one of two judges, both built once in the constructor
 * around the same transfer handle. The handle type chooses the device judge or the phone judge.
 * Nothing is returned: the chosen judge reports its result to that transfer handle, tagged with
 * the JudgeType passed in.
 */
package valsadex.BasicHandleRelated.transfer.handlemode;

import valsadex.BasicHandleRelated.transfer.handlemode.judge.CopyTaskJudgeDeviceHandle;
import valsadex.BasicHandleRelated.transfer.handlemode.judge.CopyTaskJudgeHandle;
import valsadex.BasicHandleRelated.transfer.handlemode.judge.CopyTaskJudgeLocalHandle;
import valsadex.BasicHandleRelated.transfer.judgeenum.JudgeType;

/**
 * 拷贝任务的检查：按位置交给设备（JUDGE_HANDLE_TYPE_DEVICE）或手机（JUDGE_HANDLE_TYPE_LOCAL）的检查
 */
public class CopyTaskTransferCheck {
    private CopyTaskJudgeHandle mDeviceJudge;
    private CopyTaskJudgeHandle mLocalJudge;

    public CopyTaskTransferCheck(CopyTaskTransferHandle copyTaskTransferHandle) {
        mDeviceJudge = new CopyTaskJudgeDeviceHandle(copyTaskTransferHandle);
        mLocalJudge = new CopyTaskJudgeLocalHandle(copyTaskTransferHandle);
    }

    /**
     * Only JUDGE_HANDLE_TYPE_DEVICE selects the device judge; any other value, unknown ones
     * included, falls to the phone judge.
     */
    private CopyTaskJudgeHandle getJudgeHandle(int handleType) {
        return handleType == CopyTaskTransferHandle.JUDGE_HANDLE_TYPE_DEVICE ? mDeviceJudge : mLocalJudge;
    }

    public void judgeCopyFileOperateIsPermit(JudgeType judgeType, int handleType, String desPath) {
        getJudgeHandle(handleType).judgeCopyFileOperateIsPermit(judgeType, desPath);
    }

    public void judgeCopyFileIsExistHandle(JudgeType judgeType, int handleType, String desPath, String name) {
        getJudgeHandle(handleType).judgeCopyFileIsExistHandle(judgeType, desPath, name);
    }

    /**
     * desFileSize is passed before desPath here, which is the judge's own parameter order, not the
     * order of this method's name.
     */
    public void judgeCapacityIsEnough(JudgeType judgeType, int handleType, long desFileSize, String desPath, String name) {
        getJudgeHandle(handleType).judgeCapacityIsEnough(judgeType, desFileSize, desPath, name);
    }
}
