package cn.renrarel;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The program's Application: the app-wide context and the session state the screens share.
 */
public class BaseApplication extends Application {

    public static BaseApplication instance;
    public static Context appContext;

    /** Screen and click events, in the order they happened. */
    public static List<Map<String, String>> pageEvents = new ArrayList<>();

    /** Cached status bar height in pixels; 0 until known. */
    public int statusBarHeight;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = getApplicationContext();
    }

    /** After a login: reload what belongs to the logged-in user. */
    public void refreshSession() {
    }
}
