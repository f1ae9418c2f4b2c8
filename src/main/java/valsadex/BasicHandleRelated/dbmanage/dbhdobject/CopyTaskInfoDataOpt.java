/*
 * Maps a CopyTaskInfoBean to a row of the copy task table and inserts, updates or deletes that row
 * through the shared database held by SqliteObjInStance. Update and delete match the row by the
 * bean's task id, so a bean must have passed through addCopyTaskInfoRecord, which stores the new
 * id in it, before either can find its row.
 */
package valsadex.BasicHandleRelated.dbmanage.dbhdobject;

import android.content.ContentValues;

import valsadex.BasicHandleRelated.dbmanage.SqliteObjInStance;
import valsadex.BasicHandleRelated.dbmanage.table.CopyTaskInfoBean;

/**
 * The copy_task_info table: the copy and move tasks waiting or running, by task id.
 */
public class CopyTaskInfoDataOpt {

	/**
	 * Saves a new task; the bean gets its task id.
	 */
	public boolean addCopyTaskInfoRecord(CopyTaskInfoBean copyTaskInfoBean) {
		// insert returns the new row id, or -1 when the row could not be written.
		long taskID = SqliteObjInStance.getInstance().getDatabase().insert(SqliteObjInStance.TABLE_COPY_TASK_INFO, null,
				getContentValues(copyTaskInfoBean));
		// The id is written back even on failure, so a failed insert leaves the bean with task id
		// -1; the cast to int narrows the long row id.
		copyTaskInfoBean.setTaskID((int) taskID);
		return taskID != -1;
	}

	public boolean updateCopyTaskInfoRecord(CopyTaskInfoBean copyTaskInfoBean) {
		// Every mapped column is rewritten, so the bean must carry all current values, not only
		// the changed one such as progress; true when at least one row had this task id.
		return SqliteObjInStance.getInstance().getDatabase().update(SqliteObjInStance.TABLE_COPY_TASK_INFO,
				getContentValues(copyTaskInfoBean), "task_id = ?", new String[] {String.valueOf(copyTaskInfoBean.getTaskID())}) > 0;
	}

	public boolean deleteCopyTaskInfoRecord(CopyTaskInfoBean copyTaskInfoBean) {
		return SqliteObjInStance.getInstance().getDatabase().delete(SqliteObjInStance.TABLE_COPY_TASK_INFO,
				"task_id = ?", new String[] {String.valueOf(copyTaskInfoBean.getTaskID())}) > 0;
	}

	/**
	 * task_id is not put, so an insert leaves it to the database and an update never changes it.
	 */
	private ContentValues getContentValues(CopyTaskInfoBean copyTaskInfoBean) {
		ContentValues values = new ContentValues();
		values.put("task_type", copyTaskInfoBean.getTaskType());
		values.put("file_folder", copyTaskInfoBean.getFileFolder());
		values.put("file_name", copyTaskInfoBean.getFileName());
		values.put("save_folder", copyTaskInfoBean.getSaveFolder());
		values.put("save_name", copyTaskInfoBean.getSaveName());
		values.put("file_size", copyTaskInfoBean.getFileSize());
		values.put("batch", copyTaskInfoBean.getBatch());
		values.put("replace_type", copyTaskInfoBean.getReplaceType());
		values.put("progress", copyTaskInfoBean.getProgerss());
		return values;
	}
}
