package com.filemanager.httpserver;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Binder interface of the local HTTP server's service (com.renvenix.httpserver.WebService), as the
 * aidl tool writes it: the service hands out a Stub, a client gets the interface with
 * Stub.asInterface.
 */
public interface LocalHttpServerCallback extends IInterface {

    abstract class Stub extends Binder implements LocalHttpServerCallback {

        private static final String DESCRIPTOR = "com.filemanager.httpserver.LocalHttpServerCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The local object in the same process, a proxy to a remote one, null for null.
         */
        public static LocalHttpServerCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof LocalHttpServerCallback) {
                return (LocalHttpServerCallback) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements LocalHttpServerCallback {

            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }
        }
    }
}
