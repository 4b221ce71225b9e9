// Stand-in for the GeTui push SDK's core service (com.igexin.sdk.PushService), which no registry serves.
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service the app subclasses and declares so the SDK has a service of its own to run in;
 * PushManager.initialize starts it. The stand-in's connection (PushManager's poll thread) runs in
 * the app's process, so the service itself only stays started.
 */
public class PushService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
