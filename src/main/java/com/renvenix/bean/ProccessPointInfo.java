/*
 * One copy's percentage, 0 at first; copy loops write it, and pollers read it through volatile
 * without locks.
 */
package com.renvenix.bean;

/**
 * 整个文件读写时的进度（百分比），由读写的一方更新，由调用方轮询读取
 */
public class ProccessPointInfo {
    /**
     * 读写线程写入，其它线程轮询读取
     */
    private volatile int process = 0;

    public int getProcess() {
        return process;
    }

    public void setProcess(int process) {
        this.process = process;
    }
}
