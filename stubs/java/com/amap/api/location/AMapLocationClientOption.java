package com.amap.api.location;

/** Stand-in (see AMapLocationClient): the options the app sets; the stand-in has no use for them. */
public class AMapLocationClientOption {
    public enum AMapLocationMode { Battery_Saving, Device_Sensors, Hight_Accuracy }

    public enum AMapLocationProtocol { HTTP, HTTPS }

    private static AMapLocationProtocol protocol = AMapLocationProtocol.HTTP;
    private AMapLocationMode mode = AMapLocationMode.Hight_Accuracy;
    private boolean gpsFirst, needAddress, onceLocation, onceLocationLatest, sensorEnable, wifiScan, cacheEnable;
    private long httpTimeOut, interval;

    public static void setLocationProtocol(AMapLocationProtocol p) {
        protocol = p;
    }

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        this.mode = mode;
        return this;
    }

    public AMapLocationClientOption setGpsFirst(boolean v) {
        gpsFirst = v;
        return this;
    }

    public AMapLocationClientOption setHttpTimeOut(long v) {
        httpTimeOut = v;
        return this;
    }

    public AMapLocationClientOption setInterval(long v) {
        interval = v;
        return this;
    }

    public AMapLocationClientOption setNeedAddress(boolean v) {
        needAddress = v;
        return this;
    }

    /**
     * The SDK stops after its first result when this is set; here every start reports just one
     * failed result, whatever this flag says.
     */
    public AMapLocationClientOption setOnceLocation(boolean v) {
        onceLocation = v;
        return this;
    }

    public AMapLocationClientOption setOnceLocationLatest(boolean v) {
        onceLocationLatest = v;
        return this;
    }

    public AMapLocationClientOption setSensorEnable(boolean v) {
        sensorEnable = v;
        return this;
    }

    public AMapLocationClientOption setWifiScan(boolean v) {
        wifiScan = v;
        return this;
    }

    public AMapLocationClientOption setLocationCacheEnable(boolean v) {
        cacheEnable = v;
        return this;
    }
}
