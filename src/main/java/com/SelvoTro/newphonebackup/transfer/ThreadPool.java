/*
 * Keeps one process-wide fixed-size ExecutorService behind a synchronized lazy singleton; callers
 * hand Runnables to addTask, and the pool's threads run them.
 */
package com.SelvoTro.newphonebackup.transfer;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 共享线程池：第一次调用时按给定的线程数创建，之后一直使用同一个池
 */
public class ThreadPool {
    private static ThreadPool threadPool;
    private ExecutorService mExecutorService;

    private ThreadPool(int size) {
        // In a fixed pool the threads stay alive for reuse, and tasks beyond the pool size wait in
        // an unbounded queue.
        mExecutorService = Executors.newFixedThreadPool(size);
    }

    public static synchronized ThreadPool getThreadPool(int size) {
        if (threadPool == null) {
            threadPool = new ThreadPool(size);
        }
        return threadPool;
    }

    /**
     * 任务排队，池中有空闲线程时执行
     */
    public void addTask(Runnable task) {
        mExecutorService.execute(task);
    }
}
