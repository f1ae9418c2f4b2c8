/*
 * Keeps one process-wide AOADevicePlugHandle for the USB storage device and decides when it is
 * opened, closed and dropped. tryAttcheDeviceHandle stores the callback, builds the handle under
 * the instance lock the first time, and then calls tryAttachDevice outside the lock. The broadcast
 * receiver reuses the stored callback to attach again on a new thread when a USB device arrives,
 * and detaches the current handle when a device or accessory leaves. dectoryDeviceModule clears
 * the handle and releases it, so the next attach builds a fresh one.
 */
package com.SelvoTro.initframe;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbManager;

import com.jni.AOADeviceHandle.AOADevicePlugHandle;

import valsadex.BasicHandleRelated.logmanage.LogWD;

/**
 * 单例 USB存储设备（AOA/OTG）的接入：通过SDK打开设备，设备和卡的插拔与文件系统初始化由
 * IFileSystemInitSucc回调报告。
 */
public class UstorageDeviceInstance {

    /**
     * The rec the SDK reports (type 1) when the device could not be opened.
     */
    public static int DEVICE_REQUEST_ERROR = -1;

    private static UstorageDeviceInstance instance = null;

    /**
     * Volatile because onReceive reads it without the lock, so it must see the latest handle or
     * null set by another thread.
     */
    private volatile AOADevicePlugHandle mPlugHandle = null;
    /**
     * The callback of the last attach, for a device that arrives later (OTG attach broadcast).
     */
    private AOADevicePlugHandle.IFileSystemInitSucc mFileSystemInitSucc = null;
    private BroadcastReceiver mUsbReceiver = null;

    private UstorageDeviceInstance() {
    }

    /**
     * Synchronized so that two threads calling at once cannot each create an instance.
     */
    public static synchronized UstorageDeviceInstance getInstance() {
        if (instance == null) {
            instance = new UstorageDeviceInstance();
        }
        return instance;
    }

    /**
     * 打开已插入的设备（没有设备时等设备插入），事件报给initSucc。Runs on a worker thread.
     */
    public void tryAttcheDeviceHandle(Context context, AOADevicePlugHandle.IFileSystemInitSucc initSucc) {
        AOADevicePlugHandle plugHandle;
        synchronized (this) {
            mFileSystemInitSucc = initSucc;
            // An existing handle is reused, and it keeps the callback it was built with even when
            // a later call passes a different initSucc.
            if (mPlugHandle == null) {
                mPlugHandle = new AOADevicePlugHandle(initSucc);
            }
            // Copied to a local so the attach below works on this handle even if
            // dectoryDeviceModule clears the field meanwhile.
            plugHandle = mPlugHandle;
        }
        // the events are reported during this call, outside the lock
        int ret = plugHandle.tryAttachDevice();
        LogWD.writeMsg(this, 2, "tryAttcheDeviceHandle() ret = " + ret);
    }

    /**
     * 注册USB设备插拔广播：OTG设备插入时打开它，USB设备或配件拔出时关闭设备
     */
    public void registerReceiver(Context context) {
        mUsbReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, Intent intent) {
                LogWD.writeMsg(this, 2, "onReceive() " + intent.getAction());
                if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(intent.getAction())) {
                    // An attach broadcast does nothing until a first tryAttcheDeviceHandle has
                    // stored a callback.
                    if (mFileSystemInitSucc != null) {
                        // onReceive runs on the main thread, and the attach is meant for a worker
                        // thread.
                        new Thread() {
                            @Override
                            public void run() {
                                tryAttcheDeviceHandle(context, mFileSystemInitSucc);
                            }
                        }.start();
                    }
                } else {
                    // Given the filter, this branch handles both DEVICE_DETACHED and
                    // ACCESSORY_DETACHED; the volatile field is read once so the null check and
                    // the call use the same handle.
                    AOADevicePlugHandle plugHandle = mPlugHandle;
                    if (plugHandle != null) {
                        plugHandle.detachDevice();
                    }
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        intentFilter.addAction(UsbManager.ACTION_USB_ACCESSORY_DETACHED);
        context.registerReceiver(mUsbReceiver, intentFilter);
    }

    public void unRegisterReceiver(Context context) {
        if (mUsbReceiver != null) {
            context.unregisterReceiver(mUsbReceiver);
            // Nulled so a second call skips unregisterReceiver, which throws for a receiver that
            // is not registered.
            mUsbReceiver = null;
        }
    }

    /**
     * 释放设备模块：关闭设备，不再接收设备事件，下次接入重新打开
     */
    public void dectoryDeviceModule() {
        AOADevicePlugHandle plugHandle;
        synchronized (this) {
            plugHandle = mPlugHandle;
            // Cleared under the lock so a concurrent attach either got the old handle or builds a
            // new one; the release itself runs outside the lock. The stored callback is kept, so a
            // later attach broadcast still opens a new handle.
            mPlugHandle = null;
        }
        if (plugHandle != null) {
            plugHandle.release();
        }
    }
}
