package valsadex.BasicHandleRelated.transfer.iface;

import valsadex.BasicHandleRelated.transfer.judgeenum.JudgeType;

/**
 * 检查结束的回调
 */
public interface IFinishJudge {

    /**
     * @param status 10 the check passed; 11 it failed (no permission, the file exists, too little
     *               space); 12 it could not be made
     */
    void finishJudgeHandle(JudgeType judgeType, int status);
}
