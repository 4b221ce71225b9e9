/*
 * Holds permission name strings as constants in a nested class, referenced as
 * Manifest.permission.NAME so callers share one spelling of each permission.
 */
package cn.allenex.c.sdk;

public final class Manifest {
    public static final class permission {
        public static final String ACCESS_DOWNLOAD_MANAGER
                = "com.pelsaro.allelio.permission.ACCESS_DOWNLOAD_MANAGER";

        public static final String ACCESS_DOWNLOAD_MANAGER_ADVANCED
                = "com.pelsaro.allelio.permission.ACCESS_DOWNLOAD_MANAGER_ADVANCED";

        public static final String SEND_DOWNLOAD_COMPLETED_INTENTS
                = "com.pelsaro.allelio.permission.SEND_DOWNLOAD_COMPLETED_INTENTS";
    }
}
