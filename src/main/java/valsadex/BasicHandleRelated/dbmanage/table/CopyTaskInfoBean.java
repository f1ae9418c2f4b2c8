package valsadex.BasicHandleRelated.dbmanage.table;

/**
 * A copy or move task (the copy_task_info table): one file or folder, its source and its
 * destination. Device paths are URL-encoded, phone paths plain.
 */
public class CopyTaskInfoBean {
	/** 1 upload copy, 2 upload move, 3 download copy, 4 download move, 5 device copy, 6 device move, 7 phone copy, 8 phone move */
	private int taskType;
	private int taskID;
	private String fileFolder;
	private String fileName;
	private String saveFolder;
	private String saveName;
	/** size in bytes, as a decimal string */
	private String fileSize = "0";
	/** the tasks made by one paste share their batch */
	private long batch;
	/** 0 ask when the destination exists, 1 overwrite, 2 skip */
	private int replaceType = 0;
	private int progerss = 0;

	public int getTaskType() {
		return taskType;
	}
	public void setTaskType(int taskType) {
		this.taskType = taskType;
	}
	public int getTaskID() {
		return taskID;
	}
	public void setTaskID(int taskID) {
		this.taskID = taskID;
	}
	public String getFileFolder() {
		return fileFolder;
	}
	public void setFileFolder(String fileFolder) {
		this.fileFolder = fileFolder;
	}
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public String getSaveFolder() {
		return saveFolder;
	}
	public void setSaveFolder(String saveFolder) {
		this.saveFolder = saveFolder;
	}
	public String getSaveName() {
		return saveName;
	}
	public void setSaveName(String saveName) {
		this.saveName = saveName;
	}
	public String getFileSize() {
		return fileSize;
	}
	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}
	public long getBatch() {
		return batch;
	}
	public void setBatch(long batch) {
		this.batch = batch;
	}
	public int getReplaceType() {
		return replaceType;
	}
	public void setReplaceType(int replaceType) {
		this.replaceType = replaceType;
	}
	public int getProgerss() {
		return progerss;
	}
	public void setProgerss(int progerss) {
		this.progerss = progerss;
	}
}
