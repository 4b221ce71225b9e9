package com.amap.api.location;

/** Stand-in (see AMapLocationClient): a result with its error code (0 = a position) and area code. */
public class AMapLocation {
    public static final int ERROR_CODE_FAILURE_LOCATION = 12;

    private final int errorCode;

    public AMapLocation(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /** The area code of the position; none without one. */
    public String getAdCode() {
        return "";
    }
}
