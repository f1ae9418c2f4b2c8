/*
 * Carries one file command from its creator to another thread: the constructor only stores the
 * handle, the command code and the argument, and run hands them on unchanged.
 */
package valsadex.BasicHandleRelated.explorer.datasource.thread;

import valsadex.BasicHandleRelated.explorer.datasource.webdavcmd.FileListWebDavCommandHandle;

/**
 * 在新线程中执行一个文件命令（新建文件夹、重命名、删除）
 */
public class FileListWebDavCommandRunnable implements Runnable {
    private FileListWebDavCommandHandle mCommandHandle;
    private int mCommand;
    private String mArg;

    /**
     * @param command FileListWebDavCommandHandle.COMMAND_CREATE_FOLDER, COMMAND_RENAME_FILE or
     *                COMMAND_DELETE_FILE
     * @param arg     the name the command needs, or null
     */
    public FileListWebDavCommandRunnable(FileListWebDavCommandHandle commandHandle, int command, String arg) {
        mCommandHandle = commandHandle;
        mCommand = command;
        mArg = arg;
    }

    @Override
    public void run() {
        // executeCommand runs until the command ends and posts its own failure toast, so this
        // thread needs no result handling.
        mCommandHandle.executeCommand(mCommand, mArg);
    }
}
