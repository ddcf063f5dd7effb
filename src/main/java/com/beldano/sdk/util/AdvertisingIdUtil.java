/*
 * Binds to the Play services advertising id service, waits for its binder on a one-slot queue, and
 * reads the id with a raw binder transaction. The connection callback hands the binder over to the
 * waiting caller's thread. The outer finally unbinds on every return, including the early ones.
 */
package com.beldano.sdk.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Reads the Google advertising id straight from the Play services id service.
 */
public class AdvertisingIdUtil {

    /**
     * Blocks up to 5 s; call it off the main thread (the service connects on the main thread).
     * Gives "" when Play services is missing or does not answer.
     */
    public static String getGoogleAdId(Context context) {
        // Returning at once on the main thread avoids waiting for a callback that could only be
        // delivered on that same blocked thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return "";
        }
        // Capacity is one, so only the first binder is kept. offer drops any later one instead of
        // blocking the callback.
        LinkedBlockingQueue<IBinder> binders = new LinkedBlockingQueue<>(1);
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                if (service != null) binders.offer(service);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
        intent.setPackage("com.google.android.gms");
        try {
            if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
                return "";
            }
            // poll returns null after 5 s if the service never connects.
            IBinder binder = binders.poll(5, TimeUnit.SECONDS);
            if (binder == null) {
                return "";
            }
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                // The reply is read as an exception header followed by a string. A remote
                // exception is rethrown by readException and ends in the catch that returns "".
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                binder.transact(1, data, reply, 0);
                reply.readException();
                String id = reply.readString();
                return id == null ? "" : id;
            } finally {
                reply.recycle();
                data.recycle();
            }
        } catch (Exception e) {
            LogTool.e(e);
            return "";
        } finally {
            try {
                context.unbindService(connection);
            } catch (Exception ignored) {
                // was not bound
            }
        }
    }
}
