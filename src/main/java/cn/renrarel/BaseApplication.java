package cn.renrarel;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.contract.TodayMatchView;
import app.core.BroadcastHelper;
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

    /** What the pay SDK answered, e.g. {"aliPay": "aliPayCancel"}, in the order it came. */
    public static List<Map<String, String>> payResults = new ArrayList<>();

    /** Set once the purchase history has been opened. */
    public static boolean buyHistoryOpened;

    /** The signs the match screen shows enlarged (ScaleListener); nothing fills it yet. */
    public static String vipSigns;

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

    /** After the server sent notices (a paid order is one): reload the profile they may change. */
    public void setNotice() {
        refreshUserInfo();
    }

    /** The cached "mySign" changed: the match tab shows it again (as after today's sign). */
    public void onSignChanged() {
        BroadcastHelper.sendLocalBroadcast(this, "upTodayMatchSign", "");
    }

    /** Asks for today's sign on the application's behalf. */
    public static class MatchSignCallback implements TodayMatchView {
    }
}
