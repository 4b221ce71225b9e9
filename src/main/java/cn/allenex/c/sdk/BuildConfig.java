package cn.allenex.c.sdk;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
