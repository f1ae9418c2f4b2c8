// Stand-in for the storage SDK's plug handle (com.jni.AOADeviceHandle.AOADevicePlugHandle): opens the USB storage device for the app and reports its plug and file-system events; a run or a test plugs the device and its cards in and out with the static calls.
package com.jni.AOADeviceHandle;

import com.jni.StorageDeviceCommand;
import com.jni.UStorageDeviceModule;

import java.io.File;

public class AOADevicePlugHandle {

    public interface IFileSystemInitSucc {
        /**
         * @param type       0 device in, 1 device init end, 2 device out, 3 device out end, 4 card in,
         *                   5 card in end, 6 card out, 7 card out end
         * @param rec        type 1: the number of cards up (0 none, -1 the device could not be opened);
         *                   types 4 to 7: the card, 0 or 1
         * @param deviceType 0 OTG, 1 accessory mode (AOA), 2 virtual
         */
        void fileSystemInitType(int type, int rec, int deviceType);
    }

    /**
     * The plugged device's type, -1 while nothing is plugged in.
     */
    private static int sDeviceType = -1;
    private static final boolean[] sCardIn = new boolean[2];
    /**
     * The app's handle, which hears the device come and go.
     */
    private static AOADevicePlugHandle sHandle = null;

    private final IFileSystemInitSucc mRecall;
    /**
     * The device this handle has open, null while none.
     */
    private StorageDeviceCommand mCommand = null;

    public AOADevicePlugHandle(IFileSystemInitSucc recall) {
        mRecall = recall;
    }

    /**
     * Opens the plugged device, if there is one, and reports it; from now on this handle also hears
     * the device being plugged in and out.
     *
     * @return 0 when the device is open, -1 when nothing is plugged in
     */
    public int tryAttachDevice() {
        synchronized (AOADevicePlugHandle.class) {
            sHandle = this;
            if (sDeviceType < 0) {
                return -1;
            }
            if (mCommand == null) {
                open();
            }
            return 0;
        }
    }

    /**
     * The USB link is gone: the open device is closed and reported out.
     */
    public void detachDevice() {
        synchronized (AOADevicePlugHandle.class) {
            if (mCommand != null) {
                close();
            }
        }
    }

    /**
     * The app lets the device go: it is closed without events and this handle hears no more.
     */
    public void release() {
        synchronized (AOADevicePlugHandle.class) {
            if (mCommand != null) {
                mCommand.closeDevice();
                clearModuleHandle();
            }
            if (sHandle == this) {
                sHandle = null;
            }
        }
    }

    private void open() {
        int deviceType = sDeviceType;
        File rootDir = StorageDeviceCommand.getRootDir();
        rootDir.mkdirs();
        mCommand = new StorageDeviceCommand(rootDir, deviceType);
        UStorageDeviceModule.getInstance().gStorageCommandHandle = mCommand;
        UStorageDeviceModule.log("device in, type " + deviceType + ", root " + rootDir);
        mRecall.fileSystemInitType(0, 0, deviceType);
        if (!rootDir.isDirectory()) {
            mCommand = null;
            UStorageDeviceModule.getInstance().gStorageCommandHandle = null;
            mRecall.fileSystemInitType(1, -1, deviceType);
            return;
        }
        int count = 0;
        for (int card = 0; card < 2; card++) {
            if (sCardIn[card]) {
                cardIn(card);
                count++;
            }
        }
        mRecall.fileSystemInitType(1, count, deviceType);
    }

    private void close() {
        mRecall.fileSystemInitType(2, 0, sDeviceType);
        mCommand.closeDevice();
        clearModuleHandle();
        mRecall.fileSystemInitType(3, 0, sDeviceType);
    }

    private void clearModuleHandle() {
        if (UStorageDeviceModule.getInstance().gStorageCommandHandle == mCommand) {
            UStorageDeviceModule.getInstance().gStorageCommandHandle = null;
        }
        mCommand = null;
    }

    private void cardIn(int card) {
        mRecall.fileSystemInitType(4, card, sDeviceType);
        mCommand.setCardReady(card, true);
        mRecall.fileSystemInitType(5, card, sDeviceType);
    }

    public static boolean isCardIn(int card) {
        synchronized (AOADevicePlugHandle.class) {
            return sDeviceType >= 0 && sCardIn[card];
        }
    }

    /**
     * Plugs the device in. OTG (0) and virtual (2) devices are one drive, card0; the accessory-mode
     * device (1) holds the cards of the setting ustorage.cards (default "0,1").
     */
    public static void plugIn(int deviceType) {
        synchronized (AOADevicePlugHandle.class) {
            if (sDeviceType >= 0 || deviceType < 0 || deviceType > 2) {
                throw new IllegalStateException("device already plugged in, or unknown type " + deviceType);
            }
            sDeviceType = deviceType;
            sCardIn[0] = deviceType != 1 || System.getProperty("ustorage.cards", "0,1").contains("0");
            sCardIn[1] = deviceType == 1 && System.getProperty("ustorage.cards", "0,1").contains("1");
            if (sHandle != null && sHandle.mCommand == null) {
                sHandle.open();
            }
        }
    }

    /**
     * Unplugs the device (the app hears it while the type is still known).
     */
    public static void plugOut() {
        synchronized (AOADevicePlugHandle.class) {
            if (sHandle != null && sHandle.mCommand != null) {
                sHandle.close();
            }
            sDeviceType = -1;
            sCardIn[0] = false;
            sCardIn[1] = false;
        }
    }

    /**
     * Puts a card (0 or 1) into the accessory-mode device.
     */
    public static void insertCard(int card) {
        synchronized (AOADevicePlugHandle.class) {
            if (sDeviceType != 1 || sCardIn[card]) {
                throw new IllegalStateException("no accessory-mode device, or card" + card + " already in");
            }
            sCardIn[card] = true;
            if (sHandle != null && sHandle.mCommand != null) {
                sHandle.cardIn(card);
            }
        }
    }

    /**
     * Takes a card (0 or 1) out of the accessory-mode device.
     */
    public static void removeCard(int card) {
        synchronized (AOADevicePlugHandle.class) {
            if (sDeviceType != 1 || !sCardIn[card]) {
                throw new IllegalStateException("no accessory-mode device, or card" + card + " not in");
            }
            sCardIn[card] = false;
            if (sHandle != null && sHandle.mCommand != null) {
                sHandle.mRecall.fileSystemInitType(6, card, sDeviceType);
                sHandle.mCommand.setCardReady(card, false);
                sHandle.mRecall.fileSystemInitType(7, card, sDeviceType);
            }
        }
    }
}
