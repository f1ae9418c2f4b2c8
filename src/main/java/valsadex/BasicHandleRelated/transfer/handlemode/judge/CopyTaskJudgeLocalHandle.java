/*
 * Checks phone storage with java.io.File. Each check reports through finishJudgeHandle before it
 * returns, on the caller's thread, and reports only 10 or 11, never 12.
 */
package valsadex.BasicHandleRelated.transfer.handlemode.judge;

import valsadex.BasicHandleRelated.logmanage.LogWD;
import valsadex.BasicHandleRelated.transfer.handlemode.CopyTaskTransferHandle;
import valsadex.BasicHandleRelated.transfer.judgeenum.JudgeType;

import java.io.File;

/**
 * 手机存储上的检查（路径不编码），立即回报结果
 */
public class CopyTaskJudgeLocalHandle extends CopyTaskJudgeHandle {

	public CopyTaskJudgeLocalHandle(CopyTaskTransferHandle copyTaskTransferHandle) {
		super(copyTaskTransferHandle);
	}

	@Override
	public void judgeCopyFileOperateIsPermit(JudgeType judgeType, String desPath) {
		LogWD.writeMsg(this, 0x04, "judgeCopyFileOperateIsPermit() desPath = " + desPath);
		mJudgeType = judgeType;
		File folder = new File(desPath);
		// A missing path or a plain file fails, just as a read-only folder does.
		mCopyTaskTransfer.finishJudgeHandle(mJudgeType, folder.isDirectory() && folder.canWrite() ? 10 : 11);
	}

	@Override
	public void judgeCopyFileIsExistHandle(JudgeType judgeType, String desPath, String name) {
		LogWD.writeMsg(this, 0x04, "judgeCopyFileIsExistHandle() desPath = " + desPath + " name = " + name);
		mJudgeType = judgeType;
		// Any entry with that name fails the check, whether it is a file or a folder.
		mCopyTaskTransfer.finishJudgeHandle(mJudgeType, new File(desPath, name).exists() ? 11 : 10);
	}

	@Override
	public void judgeCapacityIsEnough(JudgeType judgeType, long desFileSize, String desPath, String name) {
		LogWD.writeMsg(this, 0x04, "judgeCapacityIsEnough() desFileSize = " + desFileSize + " desPath = " + desPath);
		mJudgeType = judgeType;
		// getUsableSpace gives 0 for a missing path, so any positive size fails there. Example:
		// 5000000 bytes against 4000000 usable gives 11; a size of 0 always passes.
		mCopyTaskTransfer.finishJudgeHandle(mJudgeType, desFileSize <= new File(desPath).getUsableSpace() ? 10 : 11);
	}
}
