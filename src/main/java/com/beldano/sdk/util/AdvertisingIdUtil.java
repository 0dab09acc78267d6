/*
 * Reads the advertising id by binding a Google Play services component and calling it through a
 * raw Binder transaction. getGoogleAdId first checks that the com.android.vending package is
 * installed and binds. It then blocks until AdvertisingConnection hands over the binder, writes
 * the interface token and reads the reply string. Once the bind has succeeded, the finally block
 * unbinds and recycles both parcels on every exit path.
 */
package com.beldano.sdk.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.Parcel;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Google 广告ID（GAID）：绑定 Google Play 服务的广告ID服务读取。会阻塞，须在子线程调用；
 * 没有 Google Play 服务或读取失败时返回 ""
 */
public class AdvertisingIdUtil {

    private static final String SERVICE_ACTION = "com.google.android.gms.ads.identifier.service.START";
    private static final String SERVICE_PACKAGE = "com.google.android.gms";
    private static final String SERVICE_DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";

    public static String getGoogleAdId(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.android.vending", 0);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
        AdvertisingConnection connection = new AdvertisingConnection();
        Intent intent = new Intent(SERVICE_ACTION);
        intent.setPackage(SERVICE_PACKAGE);
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            return "";
        }
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            // Waits up to 10 seconds; connection callbacks arrive on the main thread, so calling
            // this from the main thread would wait out the timeout and return ''.
            IBinder binder = connection.queue.poll(10, TimeUnit.SECONDS);
            if (binder == null) {
                return "";
            }
            data.writeInterfaceToken(SERVICE_DESCRIPTOR);
            // 1 = getId
            binder.transact(1, data, reply, 0);
            // Rethrows an exception the service reported in the reply, which the catch below turns
            // into ''.
            reply.readException();
            String id = reply.readString();
            return id == null ? "" : id;
        } catch (Exception e) {
            LogTool.e(e);
            return "";
        } finally {
            reply.recycle();
            data.recycle();
            context.unbindService(connection);
        }
    }

    private static final class AdvertisingConnection implements ServiceConnection {
        /**
         * Capacity 1: the first binder is kept, and offer drops any later one.
         */
        final LinkedBlockingQueue<IBinder> queue = new LinkedBlockingQueue<>(1);

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            if (service != null) {
                queue.offer(service);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    }
}
