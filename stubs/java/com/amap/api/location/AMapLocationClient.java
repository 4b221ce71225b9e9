package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the AMap location SDK (a device service that no registry reached here serves).
 * Only what the app calls: this device gives no position, so every start reports a location
 * whose error code says so, on the main thread as the SDK reports.
 */
public class AMapLocationClient {
    private AMapLocationListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean started;

    public AMapLocationClient(Context context) {
    }

    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        started = true;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (started && listener != null) listener.onLocationChanged(new AMapLocation(AMapLocation.ERROR_CODE_FAILURE_LOCATION));
            }
        });
    }

    public void stopLocation() {
        started = false;
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }
}
