/*
 * A Thread whose run calls doInBackground, so subclasses supply only the work and callers start it
 * with start().
 */
package com.SelvoTro.BImageLoad.thread;

/**
 * 无返回值的后台线程：start() 后在新线程中执行 doInBackground()
 */
public abstract class VoidThread extends Thread {

    @Override
    public void run() {
        doInBackground();
    }

    public abstract void doInBackground();
}
