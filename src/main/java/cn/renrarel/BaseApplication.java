package cn.renrarel;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.contract.TodayMatchView;
import app.core.SpUtils;
import app.core.StringUtil;
import app.presenter.MatchPresenter;
import app.presenter.UserInfoPresenter;

import cn.renrarel.bean.PersonInfo;

/**
 * The program's Application: the app-wide context and the session state the screens share.
 */
public class BaseApplication extends Application {

    public static BaseApplication instance;
    public static Context context;

    /** The signed-in user's profile, as the server last sent it. */
    public static PersonInfo userInfo;

    /** Set while a sign-up or sign choice is under way. */
    public static boolean isRegistering;

    /** Today's lucky sign. */
    public static String todayMatchSign;

    /** Screen and click events, in the order they happened. */
    public static List<Map<String, String>> logList = new ArrayList<>();

    /** Cached status bar height in pixels; 0 until known. */
    public int statusBarHeight;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        context = getApplicationContext();
        if (!StringUtil.isEmpty(SpUtils.get("userId"))) {
            userInfo = (PersonInfo) SpUtils.get("myInfo");
            refreshSession();
        }
    }

    /** After a login or at start with a stored user: reload the profile and today's sign. */
    public void refreshSession() {
        String userId = SpUtils.getString("userId");
        new UserInfoPresenter().loadUserInfo(userId);
        new MatchPresenter(new MatchSignCallback()).loadTodayMatchSignData(userId);
    }

    /** Reloads the signed-in user's profile (after it was edited or paid for). */
    public void refreshUserInfo() {
        new UserInfoPresenter().loadUserInfo(SpUtils.getString("userId"));
    }

    /** Asks for today's sign on the application's behalf. */
    public static class MatchSignCallback implements TodayMatchView {
    }
}
