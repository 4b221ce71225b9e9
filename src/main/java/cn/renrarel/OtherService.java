/*
 * Mirrors MyService with the roles swapped. A handler and runnable pair broadcasts the
 * daemon-timeout action to this package every 177000 ms. The runnable posts message 1, and
 * handleMessage broadcasts and re-posts the runnable, keeping the loop alive. onStartCommand
 * resets the countdown. onDestroy stops the loop and then starts MyService, which in turn starts
 * this service when it is destroyed.
 */
package cn.renrarel;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import p.Logger;

public class OtherService extends Service {
    @SuppressLint("HandlerLeak")
    private Handler timeoutHandler;
    private Runnable timeoutRunnable;

    public OtherService() {
        super();

        // Broadcasts the daemon timeout to this app (Android 8+ gives manifest receivers no implicit broadcast) and schedules the next one
        this.timeoutHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                Logger.info("OtherService", "handleMessage");
                OtherService.this.sendBroadcast(new Intent("xianlianai.action.DAEMON_TIMEOUT").setPackage(getPackageName()));
                OtherService.this.timeoutHandler.postDelayed(OtherService.this.timeoutRunnable, 177000);
            }
        };
        this.timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                OtherService.this.timeoutHandler.sendEmptyMessage(1);
            }
        };
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        Logger.info("OtherService", "onCreate");
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.info("OtherService", "onStartCommand");
        // Cancelling before posting means any number of start commands leave exactly one pending
        // runnable.
        this.timeoutHandler.removeCallbacks(this.timeoutRunnable);
        this.timeoutHandler.postDelayed(this.timeoutRunnable, 177000);
        return 1;
    }

    @Override
    public void onDestroy() {
        Logger.info("OtherService", "onDestroy");
        // Clears every pending runnable and message before the restart request, so this instance
        // sends nothing further.
        this.timeoutHandler.removeCallbacksAndMessages(null);
        // Restart the companion service so one of the two keeps running
        this.getApplicationContext().startService(new Intent(this.getApplicationContext(), MyService.class));
        super.onDestroy();
    }
}
