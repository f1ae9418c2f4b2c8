/*
 * Names each check, for the origin or the destination; the judges hand it back unchanged with
 * their result.
 */
package valsadex.BasicHandleRelated.transfer.judgeenum;

/**
 * 拷贝任务的检查项：源或目标位置的操作许可、文件是否存在、容量是否足够
 */
public enum JudgeType {
    JUDGE_TYPE_ORIGIN_Copy_File_Operate_Is_Permit,
    JUDGE_TYPE_DEST_Copy_File_Operate_Is_Permit,
    JUDGE_TYPE_ORIGIN_COPY_FILE_IS_EXIST,
    JUDGE_TYPE_DEST_COPY_FILE_IS_EXIST,
    JUDGE_TYPE_ORIGIN_Capacity_Is_Enough,
    JUDGE_TYPE_DEST_Capacity_Is_Enough
}
