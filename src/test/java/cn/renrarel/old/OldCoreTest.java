package cn.renrarel.old;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import app.core.SpUtils;

import cn.renrarel.ApiServer;
import cn.renrarel.AppConfig;
import cn.renrarel.AppConfig2;
import cn.renrarel.BaseApplication;
import cn.renrarel.Def;
import cn.renrarel.HeartbeatSvc;
import cn.renrarel.MsgSvc;
import cn.renrarel.MyGiftSvc;
import cn.renrarel.MyService;
import cn.renrarel.MyVisitorSvc;
import cn.renrarel.OtherService;
import cn.renrarel.RingService;
import cn.renrarel.ReportVisitorSvc;
import cn.renrarel.TickerSvc;
import cn.renrarel.db.DbHelper;
import cn.renrarel.db.GiftDao;
import cn.renrarel.db.Msg;
import cn.renrarel.db.Ticker;
import cn.renrarel.db.VisitorDb;
import cn.renrarel.db.VisitorInfo;
import cn.renrarel.fzcmlib.SlientDSvc;
import cn.renrarel.net.NetworkMgr;
import cn.renrarel.R;
import cn.renrarel.ui.BrowserAct;
import cn.renrarel.ui.PickPhotoFormGalleryAct;

/**
 * The older version's core on the program's user and the API stand-in: users register through
 * the program's requests; a device is the signed-in user stored as the program stores it; other
 * users act through plain requests under their uid.
 */
@RunWith(RobolectricTestRunner.class)
public class OldCoreTest {

    @Test
    public void oldScreenRunsForTheProgramsUserAndCountsItsPage() {
        int me = Old.register("female");
        SpUtils.put("userId", me);
        assertEquals(me, AppConfig.userId);
        assertEquals(me, Def.appId);
        BaseApplication.logList.clear();
        Robolectric.buildActivity(BrowserAct.class, new Intent().putExtra("url", "about:blank")).setup().pause();
        assertEquals(Collections.singletonMap("pageStart", "BrowserAct"), BaseApplication.logList.get(0));
        assertEquals(Collections.singletonMap("pageEnd", "BrowserAct"), BaseApplication.logList.get(1));
        SpUtils.remove("userId");
        assertEquals(AppConfig.NO_USER, AppConfig.uid);
    }

    @Test
    public void receivedGiftsSyncIntoTheStoreOnce() throws Exception {
        int a = Old.register("male");
        int b = Old.register("female");
        post(a, "love/myLove/" + b);
        post(b, "love/myLove/" + a);
        int coupleGift = new org.json.JSONObject(Old.request("GET", a, "couple")).getJSONObject("data").getInt("giftId");
        post(a, "usr/" + b + "/gift?giftId=" + coupleGift + "&cnt=1&chargeType=free");
        SpUtils.put("userId", b);

        Robolectric.buildService(MyGiftSvc.class).create().startCommand(0, 1);
        Old.await(() -> GiftDao.getLastId(RuntimeEnvironment.getApplication(), b) > 0);
        assertEquals(1, count("select count(*) from tb_gift where myid = " + b + " and fromuid = " + a));

        // a second sync asks only for newer gifts: nothing is stored twice
        Robolectric.buildService(MyGiftSvc.class).create().startCommand(0, 1);
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, count("select count(*) from tb_gift where myid = " + b));
    }

    @Test
    public void viewedProfileIsReportedAfterTheDelayAndStored() throws Exception {
        int a = Old.register("male");
        int b = Old.register("female");
        SpUtils.put("userId", a);
        ReportVisitorSvc svc = Robolectric.buildService(ReportVisitorSvc.class,
                new Intent().putExtra("uid", b)).create().startCommand(0, 1).get();
        assertEquals(Collections.singletonList(b), svc.pendingUids);
        assertTrue(VisitorDb.getVisitorUids(svc, a).isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        Old.await(() -> VisitorDb.getVisitorUids(svc, a).contains(b));
    }

    @Test
    public void visitorGetsTheNameFromTheServerAndIsStored() {
        int a = Old.register("male");
        int b = Old.register("female");
        SpUtils.put("userId", b);
        VisitorInfo.Item visitor = new VisitorInfo.Item();
        visitor.visitorUid = a;
        visitor.myId = b;
        visitor.time = "2026-01-01 10:00:00";
        Robolectric.buildService(MyVisitorSvc.class,
                new Intent().putParcelableArrayListExtra("visitors", new ArrayList<>(Collections.singletonList(visitor))).putExtra("servertime", "2026-01-01 10:00:01")).create().startCommand(0, 1);
        Old.await(() -> VisitorInfo.getVisitor(RuntimeEnvironment.getApplication(), b, a) != null);
        assertEquals("用户" + a, VisitorInfo.getVisitor(RuntimeEnvironment.getApplication(), b, a).nickname);
    }

    @Test
    public void onlyANewerTickerReplacesTheStoredOne() {
        int me = Old.register("male");
        SpUtils.put("userId", me);
        startTicker(me, 2, "second");
        startTicker(me, 1, "first");
        assertEquals(2, Ticker.getMaxTickerId(RuntimeEnvironment.getApplication(), me));
        startTicker(me, 3, "third");
        assertEquals(3, Ticker.getMaxTickerId(RuntimeEnvironment.getApplication(), me));
        assertEquals(1, count("select count(*) from tb_ticker where myid = " + me));
    }

    @Test
    public void heartbeatIsRecordedOnlyWhenTheServerTookIt() {
        String host = ApiServer.start();
        int me = Old.register("male");
        SpUtils.put("userId", me);
        System.setProperty("ezdx.host", "http://127.0.0.1:1/ezdx.cn/");
        try {
            Robolectric.buildService(HeartbeatSvc.class).create().startCommand(0, 1);
            sleepIdle(1500);
            assertEquals(0, AppConfig2.getInstance().getLastHeartbeatTime());
        } finally {
            System.setProperty("ezdx.host", host);
        }
        Robolectric.buildService(HeartbeatSvc.class).create().startCommand(0, 2);
        Old.await(() -> AppConfig2.getInstance().getLastHeartbeatTime() > 0);
    }

    @Test
    public void readStateOfSentMessagesReplacesTheStoredRow() {
        int me = Old.register("male");
        SpUtils.put("userId", me);
        startMsgs(msg(me, 7, 0));
        startMsgs(msg(me, 7, 3));
        assertEquals(1, count("select count(*) from tb_msg where myid = " + me + " and msgid = 7 and st = 3"));
        assertEquals(1, count("select count(*) from tb_msg where myid = " + me));
    }

    @Test
    public void offeredPackageIsDownloadedSilently() {
        String url = ApiServer.start() + "fs/gift/1.png";
        SlientDSvc svc = Robolectric.buildService(SlientDSvc.class,
                new Intent().putExtra("url", url).putExtra("pkgname", "cn.example.app").putExtra("version", "2"))
                .create().startCommand(0, 1).get();
        java.io.File apk = new java.io.File(svc.getFilesDir(), "download/cn.example.app_2.apk");
        Old.await(() -> shadowOf(svc).isStoppedBySelf());
        assertTrue(apk.length() > 0);
    }

    @Test
    public void keepAliveServicesTickEvery177sAndRestartEachOther() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        org.robolectric.android.controller.ServiceController<MyService> mine = Robolectric.buildService(MyService.class).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(176));
        assertTrue(shadowOf(app).getBroadcastIntents().stream().noneMatch(i -> "xianlianai.action.DAEMON_TIMEOUT".equals(i.getAction())));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2 * 177));
        assertEquals(2, shadowOf(app).getBroadcastIntents().stream().filter(i -> "xianlianai.action.DAEMON_TIMEOUT".equals(i.getAction()) && app.getPackageName().equals(i.getPackage())).count());
        mine.destroy();
        assertEquals(OtherService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void ringPlaysWithVibrationForFiveMinutes() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        org.robolectric.shadows.ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setMediaInfoProvider(
                source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(600, 0)));
        RingService ring = Robolectric.buildService(RingService.class).create().startCommand(0, 1).get();
        android.os.Vibrator vibrator = (android.os.Vibrator) app.getSystemService(android.content.Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
        assertTrue(!shadowOf(ring).isStoppedBySelf());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertTrue(shadowOf(ring).isStoppedBySelf());
    }

    @Test
    public void galleryTapSelectsTheItemScrollsItIntoViewAndTellsTheScreen() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        cn.renrarel.MyGallery gallery = new cn.renrarel.MyGallery(app);
        List<Integer> clicked = new ArrayList<>();
        gallery.setItemClickListener((v, position) -> clicked.add(position));
        gallery.setAdapter(new android.widget.ArrayAdapter<String>(app, 0, new String[] { "a", "b", "c" }) {
            @Override public android.view.View getView(int position, android.view.View convert, android.view.ViewGroup parent) {
                android.view.View v = new android.view.View(app);
                v.setLayoutParams(new android.widget.LinearLayout.LayoutParams(200, 100));
                v.setTag(position);
                return v;
            }
        });
        gallery.measure(android.view.View.MeasureSpec.makeMeasureSpec(300, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(100, android.view.View.MeasureSpec.EXACTLY));
        gallery.layout(0, 0, 300, 100);
        ((android.view.ViewGroup) gallery.getChildAt(0)).getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList(2), clicked);
        assertEquals(300, gallery.getScrollX());
    }

    @Test
    public void foodDownloadIsFetchedFromTheSdkStandInAndHandedToInstall() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        String base = cn.allelio.sdk.example.SdkServer.start();
        HttpURLConnection c = (HttpURLConnection) new URL(base + "lc/app").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write("{\"uid\": \"1\", \"imei\": \"food\"}".getBytes("UTF-8"));
        org.json.JSONObject offer = new org.json.JSONObject(new String(c.getInputStream().readAllBytes(), "UTF-8")).getJSONArray("items").getJSONObject(0);
        cn.allelio.sdk.db.AppManagerInfos.Item item = new cn.allelio.sdk.db.AppManagerInfos.Item();
        item.appid = offer.getInt("aiId");
        item.pkgName = offer.getString("package");
        item.name = offer.getString("name");
        item.downurl = offer.getString("url");
        item.localPath = item.pkgName + ".apk";
        cn.allelio.sdk.db.AppManagerInfos.addItem(app, item, 1);
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);

        Robolectric.buildService(cn.renrarel.food.DDService.class, new Intent("cn.food.food.start").putExtra("foodid", item.appid)).create().startCommand(0, 1);
        for (int i = 0; i < 100 && cn.allelio.sdk.db.AppManagerInfos.getAppInfoByAppid(app, item.appid).status != 5; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        java.io.File apk = new java.io.File(cn.allelio.sdk.Const.DOWNLOAD_PATH + item.localPath);
        assertEquals(offer.getLong("bytes"), apk.length());
        Intent install;
        do {
            install = shadowOf(app).getNextStartedService();
        } while (!cn.allelio.sdk.service.InstallService.class.getName().equals(install.getComponent().getClassName()));
        assertEquals(item.appid, install.getIntExtra("appid", 0));
    }

    @Test
    public void runningFoodDownloadPausesOnItsPauseIntent() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // the download's reports go to the SDK's stand-in
        cn.allelio.sdk.example.SdkServer.start();
        // a stalled download: its bytes come 2 s after they were asked for
        byte[] apk = new byte[4096];
        com.sun.net.httpserver.HttpServer slow = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        slow.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        slow.createContext("/", x -> {
            String range = x.getRequestHeaders().getFirst("Range");
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1"));
            if (range != null) {
                try { Thread.sleep(2000); } catch (InterruptedException e) { }
                x.getResponseHeaders().add("Content-Range", "bytes " + from + "-4095/4096");
            }
            x.sendResponseHeaders(range == null ? 200 : 206, apk.length - from);
            x.getResponseBody().write(apk, from, apk.length - from);
            x.close();
        });
        slow.start();
        cn.allelio.sdk.db.AppManagerInfos.Item item = new cn.allelio.sdk.db.AppManagerInfos.Item();
        item.appid = 4;
        item.pkgName = "org.example.chess";
        item.name = "象棋";
        item.downurl = "http://127.0.0.1:" + slow.getAddress().getPort() + "/chess.apk";
        item.localPath = item.pkgName + ".apk";
        cn.allelio.sdk.db.AppManagerInfos.addItem(app, item, 1);
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);

        org.robolectric.android.controller.ServiceController<cn.renrarel.food.DDService> svc = Robolectric.buildService(cn.renrarel.food.DDService.class, new Intent("cn.food.food.start").putExtra("foodid", item.appid)).create().startCommand(0, 1)
                .withIntent(new Intent("cn.food.food.pause").putExtra("foodid", item.appid)).startCommand(0, 2);
        assertEquals(4, cn.allelio.sdk.db.AppManagerInfos.getAppInfoByAppid(app, item.appid).status);
        android.app.NotificationManager nm = (android.app.NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        assertEquals("象棋 已暂停", shadowOf(nm).getNotification(item.appid).tickerText);
        // the progress timer reports the stop, then the worker once its bytes came: the paused notification stays
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(200);
        }
        assertEquals("象棋 已暂停", shadowOf(nm).getNotification(item.appid).tickerText);
        svc.withIntent(new Intent("cn.food.food.start").putExtra("foodid", item.appid)).startCommand(0, 3);
        for (int i = 0; i < 100 && cn.allelio.sdk.db.AppManagerInfos.getAppInfoByAppid(app, item.appid).status != 5; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertEquals(5, cn.allelio.sdk.db.AppManagerInfos.getAppInfoByAppid(app, item.appid).status);
        slow.stop(0);
    }

    @Test
    public void aFourthFoodDownloadWaitsForAFreeSlotAndThenFinishes() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        String base = cn.allelio.sdk.example.SdkServer.start();
        org.json.JSONArray offers = new org.json.JSONArray();
        for (String list : new String[]{"lc/app", "lc/game"}) {
            HttpURLConnection c = (HttpURLConnection) new URL(base + list).openConnection();
            c.setDoOutput(true);
            c.getOutputStream().write("{\"uid\": \"1\", \"imei\": \"four\"}".getBytes("UTF-8"));
            org.json.JSONArray items = new org.json.JSONObject(new String(c.getInputStream().readAllBytes(), "UTF-8")).getJSONArray("items");
            for (int i = 0; i < items.length(); i++) offers.put(items.get(i));
        }
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        org.robolectric.android.controller.ServiceController<cn.renrarel.food.DDService> svc = Robolectric.buildService(cn.renrarel.food.DDService.class).create();
        int[] ids = new int[4];
        for (int i = 0; i < 4; i++) {
            cn.allelio.sdk.db.AppManagerInfos.Item item = new cn.allelio.sdk.db.AppManagerInfos.Item();
            item.appid = ids[i] = offers.getJSONObject(i).getInt("aiId");
            item.pkgName = offers.getJSONObject(i).getString("package");
            item.name = offers.getJSONObject(i).getString("name");
            item.downurl = offers.getJSONObject(i).getString("url");
            item.localPath = item.pkgName + ".apk";
            cn.allelio.sdk.db.AppManagerInfos.addItem(app, item, 1);
            svc.withIntent(new Intent("cn.food.food.start").putExtra("foodid", item.appid)).startCommand(0, i + 1);
        }
        assertEquals(3, cn.allelio.sdk.db.AppManagerInfos.getAppInfoByAppid(app, ids[3]).status);
        // a freed slot sends the queued one's start to the running service
        for (int i = 0; i < 200 && cn.allelio.sdk.db.AppManagerInfos.getAppInfoByAppid(app, ids[3]).status != 5; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
                if (cn.renrarel.food.DDService.class.getName().equals(next.getComponent().getClassName())) svc.withIntent(next).startCommand(0, 9);
            }
        }
        for (int id : ids) assertEquals(5, cn.allelio.sdk.db.AppManagerInfos.getAppInfoByAppid(app, id).status);
    }

    @Test
    public void aDownloadStartedAgainBeforeItsPausedReadEndsFinishesWithItsInstallNotification() throws Exception {
        StallingFileServer files = new StallingFileServer();
        cn.allelio.sdk.db.AppManagerInfos.Item item = food(5, files);
        org.robolectric.android.controller.ServiceController<cn.renrarel.food.DDService> svc = pausedDuringARead(item, files);
        svc.withIntent(new Intent("cn.food.food.start").putExtra("foodid", item.appid)).startCommand(0, 3);
        files.stall(1);
        // the paused read ends while the download runs again: its stop report comes for the new run
        files.stall(0).complete(false);
        sleepIdle(500);
        android.app.NotificationManager nm = finish(svc, files, item);
        assertTrue(shadowOf(nm).getNotification(item.appid).tickerText.toString().endsWith(" 下载完成"));
    }

    @Test
    public void aDownloadPausedWhenItsReadFailsStaysPausedUntilStartedAgain() throws Exception {
        StallingFileServer files = new StallingFileServer();
        cn.allelio.sdk.db.AppManagerInfos.Item item = food(6, files);
        org.robolectric.android.controller.ServiceController<cn.renrarel.food.DDService> svc = pausedDuringARead(item, files);
        // the file server drops the stalled read, as a read timeout would end it
        files.stall(0).complete(true);
        sleepIdle(500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        sleepIdle(500);
        assertEquals(1, files.stalls.size());
        assertEquals(4, cn.allelio.sdk.db.AppManagerInfos.getAppInfoByAppid(RuntimeEnvironment.getApplication(), item.appid).status);
        android.app.NotificationManager nm = (android.app.NotificationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        assertEquals("游戏6 已暂停", shadowOf(nm).getNotification(item.appid).tickerText);
        svc.withIntent(new Intent("cn.food.food.start").putExtra("foodid", item.appid)).startCommand(0, 3);
        finish(svc, files, item);
    }

    @Test
    public void aDownloadPausedTwiceStartsAgain() throws Exception {
        StallingFileServer files = new StallingFileServer();
        cn.allelio.sdk.db.AppManagerInfos.Item item = food(7, files);
        org.robolectric.android.controller.ServiceController<cn.renrarel.food.DDService> svc = pausedDuringARead(item, files);
        files.stall(0).complete(false);
        sleepIdle(500);
        svc.withIntent(new Intent("cn.food.food.pause").putExtra("foodid", item.appid)).startCommand(0, 3)
                .withIntent(new Intent("cn.food.food.start").putExtra("foodid", item.appid)).startCommand(0, 4);
        files.stall(1);
        finish(svc, files, item);
    }

    @Test
    public void aQueuedDownloadPausedAndStartedAgainWaitsForAFreeSlotAndFinishes() throws Exception {
        StallingFileServer files = new StallingFileServer();
        cn.allelio.sdk.db.AppManagerInfos.Item[] items = new cn.allelio.sdk.db.AppManagerInfos.Item[4];
        org.robolectric.android.controller.ServiceController<cn.renrarel.food.DDService> svc = Robolectric.buildService(cn.renrarel.food.DDService.class).create();
        for (int i = 0; i < 4; i++) {
            items[i] = food(10 + i, files);
            svc.withIntent(new Intent("cn.food.food.start").putExtra("foodid", items[i].appid)).startCommand(0, i + 1);
        }
        svc.withIntent(new Intent("cn.food.food.pause").putExtra("foodid", items[3].appid)).startCommand(0, 5);
        assertEquals(4, cn.allelio.sdk.db.AppManagerInfos.getAppInfoByAppid(RuntimeEnvironment.getApplication(), items[3].appid).status);
        svc.withIntent(new Intent("cn.food.food.start").putExtra("foodid", items[3].appid)).startCommand(0, 6);
        assertEquals(3, cn.allelio.sdk.db.AppManagerInfos.getAppInfoByAppid(RuntimeEnvironment.getApplication(), items[3].appid).status);
        finish(svc, files, items);
    }

    @Test
    public void pagePushShowsTheFirstPushedPageOfTheSdkStandInWithItsBannerAndStops() throws Exception {
        cn.allelio.sdk.example.SdkServer.start();
        cn.renrarel.fzcmlib.PagePushSvc svc = Robolectric.buildService(cn.renrarel.fzcmlib.PagePushSvc.class).create().startCommand(0, 1).get();
        for (int i = 0; i < 100 && !shadowOf(svc).isStoppedBySelf(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(shadowOf(svc).isStoppedBySelf());
        android.app.NotificationManager nm = (android.app.NotificationManager) svc.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        List<android.app.Notification> shown = shadowOf(nm).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("网页推荐", shown.get(0).extras.getString(android.app.Notification.EXTRA_TITLE));
        assertTrue(shown.get(0).extras.getCharSequence(android.app.Notification.EXTRA_TEXT).toString().startsWith("随手记"));
        assertNotNull(shown.get(0).getLargeIcon());
    }

    @Test
    public void pictureGalleryTellsACentreTapOnly() throws Exception {
        Class<?> cls = Class.forName("cn.renrarel.ui.MyGallery");
        java.lang.reflect.Constructor<?> make = cls.getDeclaredConstructor(android.content.Context.class, android.util.AttributeSet.class);
        make.setAccessible(true);
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        android.view.View gallery = (android.view.View) make.newInstance(host, null);
        host.setContentView(gallery);
        shadowOf(Looper.getMainLooper()).idle();
        AtomicInteger taps = new AtomicInteger();
        Class<?> tap = Class.forName("cn.renrarel.ui.MyGallery$TapListener");
        java.lang.reflect.Field listener = cls.getDeclaredField("tapListener");
        listener.setAccessible(true);
        listener.set(gallery, java.lang.reflect.Proxy.newProxyInstance(tap.getClassLoader(), new Class<?>[] { tap }, (proxy, m, args) -> taps.incrementAndGet()));
        int width = AppConfig2.getInstance().getScreenInfo().width;
        for (float x : new float[] { width / 2f, width - 1f }) {
            gallery.onTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, x, 10, 0));
            gallery.onTouchEvent(android.view.MotionEvent.obtain(0, 50, android.view.MotionEvent.ACTION_UP, x, 10, 0));
        }
        assertEquals(1, taps.get());
    }

    private static Msg.Item msg(int me, int id, int state) {
        Msg.Item m = new Msg.Item();
        m.myId = me;
        m.msgId = id;
        m.contact = 1;
        m.content = "hi";
        m.state = state;
        return m;
    }

    private static void startMsgs(Msg.Item m) {
        ArrayList<Msg.Item> list = new ArrayList<>(Collections.singletonList(m));
        Robolectric.buildService(MsgSvc.class, new Intent().putParcelableArrayListExtra("msgs", list)).create().startCommand(0, 1);
    }

    private static void startTicker(int me, long id, String text) {
        Ticker.Item t = new Ticker.Item();
        t.myId = me;
        t.tickerId = id;
        t.content = text;
        Robolectric.buildService(TickerSvc.class, new Intent().putExtra("ticker", t)).create().startCommand(0, 1).destroy();
    }

    private static int count(String sql) {
        Cursor c = DbHelper.getInstance(RuntimeEnvironment.getApplication()).getReadableDatabase().rawQuery(sql, null);
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        return n;
    }

    /** A POST from another user's phone: the stand-in takes the caller from the "uid" header. */
    private static void post(int uid, String path) throws Exception {
        String body = Old.request("POST", uid, path);
        assertTrue(body, body.startsWith("{\"code\": 0"));
    }

    /** An app of the download service's list, served by files; its reports go to the SDK's stand-in. */
    private static cn.allelio.sdk.db.AppManagerInfos.Item food(int id, StallingFileServer files) {
        cn.allelio.sdk.example.SdkServer.start();
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        cn.allelio.sdk.db.AppManagerInfos.Item item = new cn.allelio.sdk.db.AppManagerInfos.Item();
        item.appid = id;
        item.pkgName = "org.example.game" + id;
        item.name = "游戏" + id;
        item.downurl = files.url();
        item.localPath = item.pkgName + ".apk";
        cn.allelio.sdk.db.AppManagerInfos.addItem(RuntimeEnvironment.getApplication(), item, 1);
        return item;
    }

    /** The download service with item started, paused while its first read stalls, and the pause reported. */
    private static org.robolectric.android.controller.ServiceController<cn.renrarel.food.DDService> pausedDuringARead(cn.allelio.sdk.db.AppManagerInfos.Item item, StallingFileServer files) {
        org.robolectric.android.controller.ServiceController<cn.renrarel.food.DDService> svc = Robolectric.buildService(cn.renrarel.food.DDService.class, new Intent("cn.food.food.start").putExtra("foodid", item.appid)).create().startCommand(0, 1);
        files.stall(0);
        sleepIdle(200);
        svc.withIntent(new Intent("cn.food.food.pause").putExtra("foodid", item.appid)).startCommand(0, 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return svc;
    }

    /** Ends every stall with the rest of the file and hands the service the starts it sends itself, until items are downloaded whole. */
    private static android.app.NotificationManager finish(org.robolectric.android.controller.ServiceController<cn.renrarel.food.DDService> svc, StallingFileServer files, cn.allelio.sdk.db.AppManagerInfos.Item... items) throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < 200 && java.util.Arrays.stream(items).anyMatch(it -> cn.allelio.sdk.db.AppManagerInfos.getAppInfoByAppid(app, it.appid).status != 5); i++) {
            for (java.util.concurrent.CompletableFuture<Boolean> stall : files.stalls.toArray(new java.util.concurrent.CompletableFuture[0])) stall.complete(false);
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
                if (cn.renrarel.food.DDService.class.getName().equals(next.getComponent().getClassName())) svc.withIntent(next).startCommand(0, 9);
            }
        }
        for (cn.allelio.sdk.db.AppManagerInfos.Item item : items) {
            assertEquals(5, cn.allelio.sdk.db.AppManagerInfos.getAppInfoByAppid(app, item.appid).status);
            org.junit.Assert.assertArrayEquals(files.apk, java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(cn.allelio.sdk.Const.DOWNLOAD_PATH + item.localPath)));
        }
        return (android.app.NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
    }

    /**
     * A file server on loopback: a range request gets its headers and first 1 KB, then its read
     * stalls until the test completes its stall: false sends the rest, true resets the connection.
     */
    private static final class StallingFileServer extends Thread {
        final byte[] apk = new byte[4096];
        final List<java.util.concurrent.CompletableFuture<Boolean>> stalls = Collections.synchronizedList(new ArrayList<>());
        private final java.net.ServerSocket socket;

        StallingFileServer() throws java.io.IOException {
            for (int i = 0; i < apk.length; i++) apk[i] = (byte) (i * 7);
            socket = new java.net.ServerSocket(0, 50, java.net.InetAddress.getLoopbackAddress());
            setDaemon(true);
            start();
        }

        String url() {
            return "http://127.0.0.1:" + socket.getLocalPort() + "/app.apk";
        }

        /** The n-th range request's stall, once that request came. */
        java.util.concurrent.CompletableFuture<Boolean> stall(int n) {
            for (int i = 0; i < 200 && stalls.size() <= n; i++) sleepIdle(50);
            assertTrue("range request " + n + " came", stalls.size() > n);
            return stalls.get(n);
        }

        @Override
        public void run() {
            try {
                while (true) {
                    java.net.Socket s = socket.accept();
                    new Thread(() -> answer(s)).start();
                }
            } catch (java.io.IOException closed) {
            }
        }

        private void answer(java.net.Socket s) {
            try {
                java.io.BufferedReader in = new java.io.BufferedReader(new java.io.InputStreamReader(s.getInputStream(), "ISO-8859-1"));
                int from = -1;
                for (String line; !(line = in.readLine()).isEmpty(); ) {
                    if (line.toLowerCase().startsWith("range:")) from = Integer.parseInt(line.replaceAll("(?i)range: *bytes=(\\d+)-.*", "$1"));
                }
                java.io.OutputStream out = s.getOutputStream();
                if (from < 0) {
                    out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + apk.length + "\r\nConnection: close\r\n\r\n").getBytes("ISO-8859-1"));
                    out.write(apk);
                    s.close();
                    return;
                }
                java.util.concurrent.CompletableFuture<Boolean> stall = new java.util.concurrent.CompletableFuture<>();
                out.write(("HTTP/1.1 206 Partial Content\r\nContent-Range: bytes " + from + "-" + (apk.length - 1) + "/" + apk.length
                        + "\r\nContent-Length: " + (apk.length - from) + "\r\nConnection: close\r\n\r\n").getBytes("ISO-8859-1"));
                int first = Math.min(1024, apk.length - from);
                out.write(apk, from, first);
                out.flush();
                stalls.add(stall);
                if (stall.get()) {
                    s.setSoLinger(true, 0);
                } else {
                    out.write(apk, from + first, apk.length - from - first);
                }
                s.close();
            } catch (Exception clientGone) {
            }
        }
    }

    private static void sleepIdle(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

}
