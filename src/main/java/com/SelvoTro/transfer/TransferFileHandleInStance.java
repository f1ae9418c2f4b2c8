/*
 * Lazily makes, on the first getInstance, the one object holding the copy and move task queue;
 * getInstance is synchronized so threads calling it at once share that single instance.
 */
package com.SelvoTro.transfer;

/**
 * 传输管理：应用内唯一的拷贝/移动任务队列
 */
public class TransferFileHandleInStance {
    private static TransferFileHandleInStance instance;
    private TransferFileParserHandle mTransferFileParserHandle = new TransferFileParserHandle();

    public static synchronized TransferFileHandleInStance getInstance() {
        if (instance == null) {
            instance = new TransferFileHandleInStance();
        }
        return instance;
    }

    public TransferFileParserHandle getTransferFileParserHandle() {
        return mTransferFileParserHandle;
    }
}
