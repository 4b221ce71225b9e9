package cn.renrarel;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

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
import cn.renrarel.net.schedulers.BadgeScheduler;
import cn.renrarel.ui.service.GeTuiIntentService;
import cn.renrarel.ui.service.GeTuiPushService;

import com.igexin.sdk.PushManager;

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

    /** Cleared when the main screen opens. */
    public static boolean exitFlag;

    /** Cached status bar height in pixels; 0 until known. */
    public int statusBarHeight;

    /** Seconds between two badge syncs (BadgeScheduler). */
    public static long badgeInterval = 5;

    /** Counts the badge syncs sent; each sync carries the count before it. */
    public static long badgeTimer;

    /** Set, the badge syncs stop. */
    public static boolean noTimer;

    /** True while none of the app's screens is started (the syncs then notify in the system bar). */
    public static boolean inBackground = true;

    /** The push registration id (the older version's JPush receiver sets it). */
    public static String channelId;

    private int startedScreens;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        context = getApplicationContext();
        inBackground = true;
        registerActivityLifecycleCallbacks(new ScreenCounter());
        if (!StringUtil.isEmpty(SpUtils.get("userId"))) {
            userInfo = (PersonInfo) SpUtils.get("myInfo");
            refreshSession();
        }
        AppConfig.load();
    }

    /** After a login or at start with a stored user: reload the profile, the older profile and today's sign. */
    public void refreshSession() {
        AppConfig.load();
        String userId = SpUtils.getString("userId");
        new UserInfoPresenter().loadUserInfo(userId);
        new d.MyInfoRequest(this).execute();
        new MatchPresenter(new MatchSignCallback()).loadTodayMatchSignData(userId);
    }

    /** Reloads the signed-in user's profile (after it was edited or paid for). */
    public void refreshUserInfo() {
        new UserInfoPresenter().loadUserInfo(SpUtils.getString("userId"));
    }

    /** The older screens' name for refreshUserInfo; it loads the older profile's fields too. */
    public void refreshMyInfo() {
        refreshUserInfo();
        new d.MyInfoRequest(this).execute();
    }

    /** The older start: the old hub for a stored user, its sign-up screen for a new one. */
    public void launch() {
        refreshMyInfoIfNeed();
        Class<?> next = AppConfig.userId != AppConfig.NO_USER ? cn.renrarel.ui.MainAct.class : cn.renrarel.ui.InitZdxActivity.class;
        startActivity(new android.content.Intent(this, next).addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** The older version's sign-in of the stored user (MemberAct): the session loads again. */
    public void login() {
        refreshSession();
    }

    /** An older screen opens: the globals follow the stored user, whose profile loads if missing. */
    public void refreshMyInfoIfNeed() {
        AppConfig.load();
        if (userInfo == null && AppConfig.userId != AppConfig.NO_USER) refreshMyInfo();
    }

    /**
     * New mail came while the app is in front (MailSvc): the user hears the notification sound and
     * feels a vibration, as the older version's settings allow, instead of a system notification.
     */
    public void notifyUser() {
        AppSettings settings = AppSettings.getInstance();
        if (settings.soundOn) {
            android.media.Ringtone ring = android.media.RingtoneManager.getRingtone(this,
                    android.media.RingtoneManager.getDefaultUri(android.media.RingtoneManager.TYPE_NOTIFICATION));
            if (ring != null) ring.play();
        }
        if (settings.vibrateOn) {
            android.os.Vibrator vibrator = (android.os.Vibrator) getSystemService(VIBRATOR_SERVICE);
            if (vibrator != null) vibrator.vibrate(300);
        }
    }

    /** After the server sent notices (a paid order is one): reload the profile they may change. */
    public void setNotice() {
        refreshUserInfo();
    }

    /**
     * The user allowed coarse location, which the push service asks for (the main screen's
     * consent dialog); the answer is kept so that the question is not asked again.
     */
    public void startLocation() {
        SpUtils.put("isAllowLocation", "true");
    }

    /**
     * The main screen is up: the badge loop starts (a sync every badgeInterval seconds), and the
     * push SDK, which hands GeTuiIntentService its client id to report for the signed-in user.
     */
    public void onMainReady() {
        BadgeScheduler.getBadgeNum(this);
        PushManager.getInstance().initialize(this, GeTuiPushService.class);
        PushManager.getInstance().registerPushIntentService(this, GeTuiIntentService.class);
    }

    /** Keeps inBackground: true once no screen is started any more. */
    private class ScreenCounter implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityStarted(Activity activity) {
            startedScreens++;
            inBackground = false;
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (--startedScreens <= 0) {
                startedScreens = 0;
                inBackground = true;
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }

    /** The cached "mySign" changed: the match tab shows it again (as after today's sign). */
    public void onSignChanged() {
        BroadcastHelper.sendLocalBroadcast(this, "upTodayMatchSign", "");
    }

    /** Asks for today's sign on the application's behalf. */
    public static class MatchSignCallback implements TodayMatchView {
    }
}
