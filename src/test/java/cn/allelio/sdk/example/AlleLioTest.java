/*
 * Runs the SDK end to end under Robolectric. Tests click through OffersExampleAct and the SDK's
 * own screens against SdkServer, which is started once for the class. Before each test, the SDK's
 * static singletons are nulled by reflection. Background work such as network calls, downloads and
 * services is awaited with waitFor, which advances the main looper and also lets real time pass.
 * Robolectric records started activities and services rather than running them. So nextActivity
 * reads the recorded start, and the test builds the activity from that intent, while runService
 * takes the recorded request and runs the service itself.
 */
package cn.allelio.sdk.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.allelio.sdk.Const;
import cn.allelio.sdk.Settings;
import cn.allelio.sdk.db.AppManagerInfos;
import cn.allelio.sdk.db.DbHelper;
import cn.allelio.sdk.factory.AlleLio;
import cn.allelio.sdk.receiver.AppInstallReceiver;
import cn.allelio.sdk.service.AppPushSvc;
import cn.allelio.sdk.service.InstallService;
import cn.allelio.sdk.util.AssetsManagerUtils;
import cn.allelio.sdk.util.DevDevice;
import cn.renrarel.R;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelsaro.allelio.download.DownloadManager;
import com.pelsaro.allelio.net.http.HttpRequestApiImpl;
import com.pelsaro.allelio.net.http.bean.AppBean;
import com.pelsaro.allelio.ui.activity.AppDetailActivity;
import com.pelsaro.allelio.ui.activity.AppDetailImageActivity;
import com.pelsaro.allelio.ui.activity.OffersActivity;
import com.pelsaro.allelio.util.DeviceUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipFile;

/**
 * The SDK as a new user meets it through the example caller (OffersExampleAct) against the SDK
 * stand-in: the init gate, the offer wall, a row's download and install, the banner with its
 * download and the install broadcast, points, and the push alarm.
 */
@RunWith(RobolectricTestRunner.class)
public class AlleLioTest {

    /**
     * The server runs for the whole class, not once per test. Tests that need their own points or
     * pushes give the device its own id.
     */
    @BeforeClass
    public static void server() {
        SdkServer.start();
    }

    /** Each test is a fresh install: the SDK's singletons (and the contexts they hold) start empty. */
    @Before
    public void freshInstall() throws Exception {
        // Nulling these static fields means no object or context created under an earlier test's
        // Application is reused by this test.
        clear(AlleLio.class, "INSTANCE");
        clear(Settings.class, "mInstance");
        clear(DbHelper.class, "sInstance", "mContext");
        clear(AssetsManagerUtils.class, "instance", "mContext");
        clear(DeviceUtils.class, "sInstance");
        clear(DevDevice.class, "sInstance");
        // ImageLoader is destroyed so the SDK's init in this test takes effect, instead of keeping
        // the previous test's configuration.
        if (ImageLoader.getInstance().isInited()) ImageLoader.getInstance().destroy();
        // one external storage, as on a device: the SDK's download folder (read once) lies in it
        ShadowEnvironment.setExternalStorageDirectory(new File(Const.DOWNLOAD_PATH).getParentFile().getParentFile().toPath());
    }

    /**
     * Sets each named static field of c to null. A wrong name throws NoSuchFieldException, which
     * fails the setup instead of skipping the field.
     */
    private static void clear(Class<?> c, String... names) throws Exception {
        for (String name : names) {
            Field f = c.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    /**
     * Polls up to 300 rounds. Each round advances the main looper's clock by 100 ms, which runs
     * messages due by then, and sleeps 30 ms of real time for worker threads. That allows about 30
     * s of looper time and at least 9 s of real time before the test fails naming what.
     */
    private static void waitFor(String what, BooleanSupplier done) {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (done.getAsBoolean()) return;
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                // The checked exception is wrapped because waitFor declares no checked exceptions.
                throw new IllegalStateException(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * setup() takes the screen through create, start, resume and visible, so its views exist and
     * take clicks.
     */
    private static OffersExampleAct example() {
        return Robolectric.buildActivity(OffersExampleAct.class).setup().get();
    }

    /**
     * Checks the activity's own record of started activities first. It then falls back to the
     * application's record, because a start can be recorded on either, depending on which context
     * made it.
     */
    private static Intent nextActivity(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        return next != null ? next : shadowOf(app()).getNextStartedActivity();
    }

    /** Runs the service as Android would for the next request to start it; returns that request. */
    private static Intent runService(Class<? extends Service> cls) {
        Intent started = shadowOf(app()).getNextStartedService();
        // Requests for other services are taken off the queue and dropped here. A later call will
        // not see them.
        while (started != null && !cls.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(app()).getNextStartedService();
        }
        assertNotNull(cls.getSimpleName() + " started", started);
        // Robolectric does not run started services on its own. This creates the service and calls
        // onStartCommand with flags 0 and startId 1, as for a first start.
        Robolectric.buildService(cls, started).create().startCommand(0, 1);
        return started;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static OffersActivity offerWall() {
        OffersExampleAct example = example();
        // Init must be clicked before offers, otherwise the example only shows the init toast and
        // starts nothing.
        example.findViewById(R.id.example_init).performClick();
        example.findViewById(R.id.example_offers).performClick();
        Intent next = nextActivity(example);
        assertEquals(OffersActivity.class.getName(), next.getComponent().getClassName());
        // The wall is built with the intent the example started, so the wall receives its extras.
        return Robolectric.buildActivity(OffersActivity.class, next).setup().get();
    }

    private static ListView list(Activity a, int id, int rows) {
        final ListView list = (ListView) a.findViewById(id);
        // The rows arrive from the server asynchronously. Any count other than rows, higher or
        // lower, ends in a timeout.
        waitFor(rows + " rows", () -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
        return list;
    }

    @Test
    public void notificationTestScreenOpensWithItsSendButton() {
        Activity test = Robolectric.buildActivity(com.pelsaro.allelio.NotiTestActi.class).setup().get();
        ViewGroup content = (ViewGroup) test.findViewById(android.R.id.content);
        // This screen's layout is built in code, and the send button is the content view's first
        // child.
        assertEquals("发送", ((Button) content.getChildAt(0)).getText().toString());
    }

    @Test
    public void offersBeforeInitOnlyToastsThatTheSdkNeedsInit() {
        OffersExampleAct example = example();
        // There is no init click before offers here.
        example.findViewById(R.id.example_offers).performClick();
        assertEquals("SDK需要初始化", ShadowToast.getTextOfLatestToast());
        assertNull(nextActivity(example));
    }

    @Test
    public void offerWallTabsListTheStandInsAppsAndGames() {
        OffersActivity wall = offerWall();
        // Each expected count is the number of entries SdkServer serves for that tab.
        ListView recommend = list(wall, com.pelsaro.allelio.R.id.recommendList, 5);
        ListView apps = list(wall, com.pelsaro.allelio.R.id.appList, 3);
        ListView games = list(wall, com.pelsaro.allelio.R.id.gameList, 2);
        assertEquals("随手记", ((AppBean) apps.getAdapter().getItem(0)).name);
        assertEquals("象棋", ((AppBean) games.getAdapter().getItem(0)).name);
        // Calling getView with no recycled view builds row 4 directly, so its widgets can be read
        // without laying out the ListView.
        View row = recommend.getAdapter().getView(4, null, recommend);
        assertEquals("拼图", ((TextView) row.findViewById(com.pelsaro.allelio.R.id.app_name_tv)).getText().toString());
        assertEquals("下载", ((Button) row.findViewById(com.pelsaro.allelio.R.id.allelio_app_dl_btn)).getText().toString());
    }

    @Test
    public void rowDownloadFinishesInTheStoreAndInstallHandsAndroidTheApk() {
        OffersActivity wall = offerWall();
        final ListView games = list(wall, com.pelsaro.allelio.R.id.gameList, 2);
        final AppBean chess = (AppBean) games.getAdapter().getItem(0);
        games.getAdapter().getView(0, null, games).findViewById(com.pelsaro.allelio.R.id.allelio_app_dl_btn).performClick();
        // The wait reads downloadStatus from the bean the list holds, so the status has to be
        // written to that same object.
        waitFor("the download to finish", () -> chess.downloadStatus == DownloadManager.STATUS_SUCCESSFUL);

        // The SDK's DownloadManager is queried by the id stored on the bean, and the file path is
        // read from the local_uri column.
        Cursor c = AlleLio.getInstance(wall).getDownloadManager().query(new DownloadManager.Query().setFilterById(chess.downloadId));
        assertTrue(c.moveToFirst());
        File apk = new File(Uri.parse(c.getString(c.getColumnIndexOrThrow("local_uri"))).getPath());
        // A file length equal to the bean's byte count shows the download is complete.
        assertEquals(chess.bytes, apk.length());
        // The string must match the report's exact JSON spacing. Here it expects type 2 at
        // position 5 for the chess package.
        assertTrue(SdkServer.reports().contains("\"package\": \"org.example.chess\", \"type\": 2, \"position\": 5"));

        // A newly built row reflects the finished download, so its button now carries the install
        // label.
        Button install = (Button) games.getAdapter().getView(0, null, games).findViewById(com.pelsaro.allelio.R.id.allelio_app_dl_btn);
        assertEquals("安装", install.getText().toString());
        install.performClick();
        final Intent[] started = new Intent[1];
        // The one-element array carries the found intent out of the lambda, because a lambda can
        // only capture effectively final variables.
        waitFor("the install intent", () -> (started[0] = nextActivity(wall)) != null);
        assertEquals(Intent.ACTION_VIEW, started[0].getAction());
        assertEquals("application/vnd.android.package-archive", started[0].getType());
        // The install intent points at the file path that the download query returned.
        assertEquals(apk.getPath(), started[0].getData().getPath());
    }

    @Test
    public void rowOpensTheAppsDetailWhoseScreenshotsOpenFullSize() {
        OffersActivity wall = offerWall();
        ListView apps = list(wall, com.pelsaro.allelio.R.id.appList, 3);
        // The item button of row 2 opens that app's detail screen.
        apps.getAdapter().getView(2, null, apps).findViewById(com.pelsaro.allelio.R.id.allelio_app_item_btn).performClick();
        Intent next = nextActivity(wall);
        assertEquals(AppDetailActivity.class.getName(), next.getComponent().getClassName());
        final AppDetailActivity detail = Robolectric.buildActivity(AppDetailActivity.class, next).setup().get();
        assertEquals("读书", text(detail, com.pelsaro.allelio.R.id.app_name_tv));
        final ViewGroup pics = (ViewGroup) detail.findViewById(com.pelsaro.allelio.R.id.app_pics);
        // The name is already shown, but the screenshots are added later, so the test waits for
        // all three.
        waitFor("the screenshots", () -> pics.getChildCount() == 3);
        assertTrue(text(detail, com.pelsaro.allelio.R.id.app_introduce_tv).startsWith("随时随地读好书。"));

        // Tapping the second screenshot, at index 1, must pass position 1, and the full-size pager
        // must open on that page.
        pics.getChildAt(1).performClick();
        Intent full = nextActivity(detail);
        assertEquals(AppDetailImageActivity.class.getName(), full.getComponent().getClassName());
        assertEquals(1, full.getIntExtra("app_detail_image_position", -1));
        AppDetailImageActivity images = Robolectric.buildActivity(AppDetailImageActivity.class, full).setup().get();
        ViewPager pager = (ViewPager) images.findViewById(com.pelsaro.allelio.R.id.abup);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }

    private static ViewPager banner(Activity example) {
        final ViewGroup container = (ViewGroup) example.findViewById(R.id.example_banner);
        final ViewPager[] pager = new ViewPager[1];
        // The banner is added to the container asynchronously. Its first child is a group whose
        // first child is the ViewPager. The wait also requires an adapter so that the pages exist.
        // The array carries the pager out of the lambda.
        waitFor("the banner", () -> container.getChildCount() > 0
                && (pager[0] = (ViewPager) ((ViewGroup) container.getChildAt(0)).getChildAt(0)).getAdapter() != null);
        return pager[0];
    }

    @Test
    public void bannerShowsTheStandInsBannersAndStopsTurningThemWhenItsScreenCloses() {
        // Threads already running banner code, such as those from earlier tests' screens, are
        // recorded first, so only this screen's new thread is tracked.
        java.util.Set<Thread> before = bannerThreads();
        org.robolectric.android.controller.ActivityController<OffersExampleAct> screen =
                Robolectric.buildActivity(OffersExampleAct.class).setup();
        ViewPager pager = banner(screen.get());
        assertEquals(3, pager.getAdapter().getCount());
        java.util.Set<Thread> turning = new java.util.HashSet<>();
        // Threads found stay in the set even if they later leave BannerView code. Two new threads
        // would never give a size of 1, and the wait would time out.
        waitFor("the banner's thread", () -> {
            turning.addAll(bannerThreads());
            turning.removeAll(before);
            return turning.size() == 1;
        });
        // Destroying the screen has to end its banner thread. If the thread is still alive after
        // the wait, the test fails.
        screen.pause().stop().destroy();
        waitFor("the banner's thread to end", () -> !turning.iterator().next().isAlive());
    }

    /** The threads that run the banners' page turns. */
    private static java.util.Set<Thread> bannerThreads() {
        java.util.Set<Thread> found = new java.util.HashSet<>();
        // A thread counts when any frame in its current stack belongs to BannerView or one of its
        // nested classes. Those class names start with BannerView's name, for example
        // BannerView$1.
        for (java.util.Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement frame : t.getValue()) {
                if (frame.getClassName().startsWith(cn.allelio.sdk.ui.widget.BannerView.class.getName())) found.add(t.getKey());
            }
        }
        return found;
    }

    @Test
    public void bannerTapDownloadsAndTheInstallBroadcastMarksItInstalledAndReportsIt() throws Exception {
        OffersExampleAct example = example();
        final ViewPager pager = banner(example);
        waitFor("a banner page", () -> pager.getChildCount() > 0);
        pager.getChildAt(0).performClick();
        assertEquals("this item is clicked", ShadowToast.getTextOfLatestToast());

        // External storage is reported as mounted before the download service runs.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The start request's appid extra names the app being downloaded. It is -1 if the extra is
        // missing, and then the record lookups below fail.
        final int appid = runService(cn.allelio.sdk.service.DownService.class).getIntExtra("appid", -1);
        final Context ctx = app();
        // The download counts as finished when the SDK's stored record for that appid reaches
        // STATUS_NEED_INSTALL.
        waitFor("the download to finish", () -> AppManagerInfos.getAppInfoByAppid(ctx, appid).status == AppManagerInfos.Item.STATUS_NEED_INSTALL);
        final AppManagerInfos.Item item = AppManagerInfos.getAppInfoByAppid(ctx, appid);
        // Opening the file as a zip with a manifest entry shows that an apk was saved at
        // DOWNLOAD_PATH plus localPath. Try-with-resources closes the zip.
        try (ZipFile apk = new ZipFile(Const.DOWNLOAD_PATH + item.localPath)) {
            assertNotNull(apk.getEntry("AndroidManifest.xml"));
        }

        // the finished download hands Android the apk, as a content URI that the installer may read
        runService(InstallService.class);
        // The service starts the installer from the application context, so the start is read from
        // the application's record.
        Intent install = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("content", install.getData().getScheme());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The byte count the content URI reports is compared with the file's length.
        try (java.io.InputStream in = ctx.getContentResolver().openInputStream(install.getData())) {
            assertEquals(new File(Const.DOWNLOAD_PATH + item.localPath).length(), in.available());
        }

        // The receiver is called directly with the broadcast Android sends after an install, whose
        // data is a package: URI.
        new AppInstallReceiver().onReceive(ctx, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + item.pkgName)));
        assertEquals(AppManagerInfos.Item.STATUS_INSTALLED, AppManagerInfos.getAppInfoByAppid(ctx, appid).status);
        // Running the report service sends the install report. The wait then looks for a type 5
        // report naming the package.
        runService(cn.allelio.sdk.service.AppReportInfosService.class);
        waitFor("the install report", () -> SdkServer.reports().contains("\"package\": \"" + item.pkgName + "\", \"type\": 5"));
    }

    @Test
    public void pointsAreQueriedConsumedWithinWhatIsHeldAndShown() throws Exception {
        final OffersExampleAct example = example();
        example.findViewById(R.id.example_init).performClick();
        example.findViewById(R.id.example_query).performClick();
        // A fresh device holds 0 points.
        waitFor("the points", () -> text(example, R.id.example_points).equals("积分：0"));
        example.findViewById(R.id.example_consume).performClick();
        // Consuming with 0 points is refused rather than going negative.
        waitFor("the refusal", () -> text(example, R.id.example_points).equals("积分不足"));

        // Points come from trying an app (the SDK's own call for it).
        assertEquals(1, new HttpRequestApiImpl().addPoints(AlleLio.getInstance(example).getMobileData(), 25, "org.example.puzzle").status);
        // The 25 points just added minus 10 consumed leaves 15. Each consume spends 10, and the
        // last points test checks score minus 10 as well.
        example.findViewById(R.id.example_consume).performClick();
        waitFor("the points left", () -> text(example, R.id.example_points).equals("积分：15"));
    }

    @Test
    public void wallAppInstalledAndRunForItsTimeEarnsItsScoreOnceToSpend() throws Exception {
        // A device of its own: the stand-in keeps each device's points for the whole run.
        android.provider.Settings.Secure.putString(app().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "tried");
        OffersActivity wall = offerWall();
        final ListView games = list(wall, com.pelsaro.allelio.R.id.gameList, 2);
        final AppBean chess = (AppBean) games.getAdapter().getItem(0);
        games.getAdapter().getView(0, null, games).findViewById(com.pelsaro.allelio.R.id.allelio_app_dl_btn).performClick();
        waitFor("the download to finish", () -> chess.downloadStatus == DownloadManager.STATUS_SUCCESSFUL);

        // Installed (and installed again), then in the foreground for the observer's 20 one-second looks.
        shadowOf((android.app.usage.UsageStatsManager) app().getSystemService(Context.USAGE_STATS_SERVICE)).addEvent(
                org.robolectric.shadows.ShadowUsageStatsManager.EventBuilder.buildEvent().setPackage(chess.packageName)
                        .setTimeStamp(System.currentTimeMillis()).setEventType(android.app.usage.UsageEvents.Event.MOVE_TO_FOREGROUND).build());
        // The same install broadcast is delivered twice, so the second delivery must not award the
        // score again.
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + chess.packageName));
        new com.pelsaro.allelio.receiver.AppInstallReceiver().onReceive(app(), added);
        new com.pelsaro.allelio.receiver.AppInstallReceiver().onReceive(app(), added);
        // A real 19 s sleep, plus waitFor's real-time rounds, covers the observer's 20 one-second
        // looks.
        Thread.sleep(19000);
        // Both toast texts must have appeared at some point, in either order.
        waitFor("both answers", () -> ShadowToast.showedToast("已获得积分") && ShadowToast.showedToast("已获得过积分"));

        // A new example screen is opened after the award, and it must query and show the earned
        // points.
        final OffersExampleAct example = example();
        example.findViewById(R.id.example_query).performClick();
        // The points held equal the app's score, which shows it was awarded exactly once.
        waitFor("the points", () -> text(example, R.id.example_points).equals("积分：" + chess.score));
        example.findViewById(R.id.example_consume).performClick();
        waitFor("the points left", () -> text(example, R.id.example_points).equals("积分：" + (chess.score - 10)));
    }

    @Test
    public void pushAlarmStartsTheServiceThatNotifiesARecommendedApp() {
        OffersExampleAct example = example();
        example.findViewById(R.id.example_init).performClick();
        // The push time of the schedule has come.
        Settings.getInstance().setPushScheduleTime(System.currentTimeMillis() - 60000);
        android.app.AlarmManager am = (android.app.AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
        // Robolectric's AlarmManager only records alarms, so the alarm's saved broadcast is sent
        // by hand.
        app().sendBroadcast(shadowOf(shadowOf(am).getNextScheduledAlarm().operation).getSavedIntent());
        // Idling the main looper delivers that broadcast. The start request it produces is then
        // taken by runService.
        shadowOf(Looper.getMainLooper()).idle();

        runService(AppPushSvc.class);
        final NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor("the push", () -> !shadowOf(nm).getAllNotifications().isEmpty());
        // The first notification is checked for its title and for text starting with the
        // recommended app's name.
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("应用推荐", n.extras.getString(Notification.EXTRA_TITLE));
        assertTrue(n.extras.getString(Notification.EXTRA_TEXT).startsWith("随手记"));
    }

    /** A tap on a push whose app a newer push replaced in the push list downloads it from the banners the SDK showed. */
    @Test
    public void tapOnAnOlderPushDownloadsItsApp() throws Exception {
        OffersExampleAct example = example();
        // The test waits for the banner first, so the banners the SDK showed exist before any push
        // is tapped.
        banner(example);
        example.findViewById(R.id.example_init).performClick();
        Settings.getInstance().saveImei("older-push"); // a device of its own: the stand-in pushes each app once a day
        final NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        android.app.AlarmManager am = (android.app.AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
        Notification older = null;
        // There are two push rounds, and each repeats the due time, alarm broadcast and service
        // run. The notification count goes to 1, then 2.
        for (int i = 1; i <= 2; i++) {
            final int pushes = i;
            Settings.getInstance().setPushScheduleTime(System.currentTimeMillis() - 60000);
            app().sendBroadcast(shadowOf(shadowOf(am).getNextScheduledAlarm().operation).getSavedIntent());
            shadowOf(Looper.getMainLooper()).idle();
            runService(AppPushSvc.class);
            waitFor(i + " pushes", () -> shadowOf(nm).getAllNotifications().size() == pushes);
            // The older push is the only notification after the first round, and it is kept for
            // the tap.
            if (older == null) older = shadowOf(nm).getAllNotifications().get(0);
        }
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Sending the older notification's PendingIntent has to lead to a DownService start
        // request.
        older.contentIntent.send();
        final int appid = runService(cn.allelio.sdk.service.DownService.class).getIntExtra("appid", -1);
        final Context ctx = app();
        waitFor("the download to finish", () -> AppManagerInfos.getAppInfoByAppid(ctx, appid).status == AppManagerInfos.Item.STATUS_NEED_INSTALL);
        // The downloaded record's name must begin the older push's text, which shows that the
        // older push's app was fetched and not the newer one.
        assertTrue(older.extras.getString(Notification.EXTRA_TEXT).startsWith(AppManagerInfos.getAppInfoByAppid(ctx, appid).name));
    }
}
