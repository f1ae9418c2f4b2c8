/*
 * Base of the per-location checks. Each call stores its JudgeType and later hands it back through
 * mCopyTaskTransfer.finishJudgeHandle with a status, so the caller learns which check ended.
 */
package valsadex.BasicHandleRelated.transfer.handlemode.judge;

import valsadex.BasicHandleRelated.transfer.handlemode.CopyTaskTransferHandle;
import valsadex.BasicHandleRelated.transfer.judgeenum.JudgeType;

/**
 * 拷贝任务在一个位置（设备或手机）上的检查；结果通过mCopyTaskTransfer.finishJudgeHandle回报，
 * 10 通过，11 不通过，12 无法检查
 */
public abstract class CopyTaskJudgeHandle {
	/**
	 * Overwritten by every check call; a result is reported under the type of the most recent
	 * call.
	 */
	protected JudgeType mJudgeType;
	protected CopyTaskTransferHandle mCopyTaskTransfer;

	public CopyTaskJudgeHandle(CopyTaskTransferHandle copyTaskTransferHandle) {
		mCopyTaskTransfer = copyTaskTransferHandle;
	}

	/**
	 * 可以在文件夹中写入
	 */
	public abstract void judgeCopyFileOperateIsPermit(JudgeType judgeType, String desPath);

	/**
	 * 文件已存在时回报11
	 */
	public abstract void judgeCopyFileIsExistHandle(JudgeType judgeType, String desPath, String name);

	/**
	 * 剩余空间可以放下desFileSize字节
	 */
	public abstract void judgeCapacityIsEnough(JudgeType judgeType, long desFileSize, String desPath, String name);
}
