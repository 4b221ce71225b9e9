/*
 * Runs a repeating timer that, every 177000 ms (177 seconds), broadcasts a daemon-timeout action
 * limited to this app's package, and starts OtherService when it is destroyed. onStartCommand arms
 * the cycle. The runnable only sends message 1 to the handler, and the handler sends the broadcast
 * and re-posts the runnable, so the chain sustains itself until onDestroy clears every pending
 * callback and message.
 */
package cn.renrarel;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

public class MyService extends Service {
    private Handler timeoutHandler;
    private Runnable timeoutRunnable;

    public MyService() {
        super();

        // Broadcasts the daemon timeout to this app (Android 8+ gives manifest receivers no implicit broadcast) and schedules the next one
        this.timeoutHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                Log.i("MyService", "handleMessage");
                MyService.this.sendBroadcast(new Intent("xianlianai.action.DAEMON_TIMEOUT").setPackage(getPackageName()));
                MyService.this.timeoutHandler.postDelayed(MyService.this.timeoutRunnable, 177000);
            }
        };
        this.timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                MyService.this.timeoutHandler.sendEmptyMessage(1);
            }
        };
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        Log.i("MyService", "onCreate");
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("MyService", "onStartCommand");
        // Removing the pending runnable first keeps repeated start commands from stacking several
        // timers; each start restarts the full 177000 ms countdown.
        this.timeoutHandler.removeCallbacks(this.timeoutRunnable);
        this.timeoutHandler.postDelayed(this.timeoutRunnable, 177000);
        return 1;
    }

    @Override
    public void onDestroy() {
        Log.i("MyService", "onDestroy");
        // Passing null removes both the posted runnable and any queued message, so no broadcast
        // fires after the service is gone.
        this.timeoutHandler.removeCallbacksAndMessages(null);
        // Restart the companion service so one of the two keeps running
        this.getApplicationContext().startService(new Intent(this.getApplicationContext(), OtherService.class));
        super.onDestroy();
    }
}
