/*
 * Exercises the like, fan, visitor, nearby, choice and photo lists. Each test registers users
 * through Old, builds server-side state with Old.request, and then either runs the background
 * services or writes the device's stores directly before asserting on a list's adapter. The
 * services run in order: MsgCombineSvc first, then MailSvc or MyVisitorSvc, started by hand from
 * the intents that the combine queues. The helpers unwrap a PullToRefreshListView to its ListView,
 * strip header and footer adapters, and force a layout so that a row can be found by its uid tag.
 * SpUtils "userId" selects the signed-in user for every screen and service.
 */
package cn.renrarel.old;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.core.SpUtils;

import cn.renrarel.MailSvc;
import cn.renrarel.MsgCombineSvc;
import cn.renrarel.MyVisitorSvc;
import cn.renrarel.R;
import cn.renrarel.db.FavorDao;
import cn.renrarel.db.FollowInfo;
import cn.renrarel.db.VisitorInfo;
import cn.renrarel.ds.BriefInfo;
import cn.renrarel.ds.PhotoInfo;
import cn.renrarel.db.PhotoDbHelper;
import cn.renrarel.ui.FavorAct;
import cn.renrarel.ui.FavorMeAct;
import cn.renrarel.ui.MyChoiceAct;
import cn.renrarel.ui.MyChoiceMainAct;
import cn.renrarel.ui.MyVisitorsAct;
import cn.renrarel.ui.NearPersonAct;
import cn.renrarel.ui.OtherInfoAct;
import cn.renrarel.ui.YueShadowAct;
import cn.renrarel.ui.pulltorefresh.PullToRefreshListView;

/** The older version's likes, fans, visitors, nearby, choice and photo lists on the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FavorAndVisitorsTest {

    /**
     * Shared by the stores, service shadows and location shadow that the tests and helpers use.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aFollowFromAProfileShowsInMyLikesAndItsRowUnfollows() throws Exception {
        int a = Old.register("male");
        int b = Old.register("female");
        SpUtils.put("userId", a);
        BriefInfo her = new BriefInfo();
        her.uid = b;
        // OtherInfoAct takes its user from the "user_info" extra. Only the uid is set, which is
        // enough for the follow button.
        OtherInfoAct profile = Robolectric.buildActivity(OtherInfoAct.class, new Intent().putExtra("user_info", her)).setup().get();
        profile.findViewById(R.id.other_btn_follow).performClick();
        // The follow is waited on in the device's FollowInfo store, keyed by follower a and
        // followed b.
        Old.await(() -> FollowInfo.getVisitor(app, a, b) != null);

        FavorAct likes = Robolectric.buildActivity(FavorAct.class).setup().windowFocusChanged(true).get();
        ListView list = list(likes, R.id.favor_listview);
        assertEquals(1, rows(list).getCount());
        assertEquals(b, ((FollowInfo.Item) rows(list).getItem(0)).uid);

        // The follow button on a likes row unfollows. The wait covers both the local removal and
        // the row leaving the list.
        row(list, b).findViewById(R.id.follow_btn).performClick();
        Old.await(() -> FollowInfo.getVisitor(app, a, b) == null && rows(list).getCount() == 0);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("已经取消对"));
        // The unfollow also reaches the server: a's love list comes back empty.
        assertEquals(0, data(Old.request("GET", a, "love/myLove?index=0")).getJSONArray("myLove").length());
    }

    @Test
    public void twoAccountsOnOneDeviceKeepTheirOwnLikeOfTheSameUserWhenOneIsUpdated() {
        int a = Old.register("male");
        int c = Old.register("male");
        int b = Old.register("female");
        // both like b, then a's like is saved again with b's new nickname (as a profile's follow saves it)
        like(c, b, "小红");
        like(a, b, "小红");
        like(a, b, "小红改名");
        assertEquals("小红改名", FollowInfo.getVisitor(app, a, b).nickname);
        FollowInfo.Item kept = FollowInfo.getVisitor(app, c, b);
        assertNotNull("c's like of b is gone", kept);
        assertEquals("小红", kept.nickname);
        assertEquals(1, FollowInfo.getFollowCount(app, a));
    }

    @Test
    public void aNewFollowerShowsInWhoLikesMeAndIsGreetedOnce() throws Exception {
        int a = Old.register("female");
        int b = Old.register("male");
        // b likes a on the server only. The device learns of it through the services below.
        Old.request("POST", b, "love/myLove/" + a);
        SpUtils.put("userId", a);
        // The combine queues a MailSvc intent. next picks it out, and running it fills FavorDao
        // with a's fans.
        combine();
        Intent mail = next(MailSvc.class);
        Robolectric.buildService(MailSvc.class, mail).create().startCommand(0, 1);
        Old.await(() -> FavorDao.getFavorList(app, a).size() == 1);

        FavorMeAct fans = Robolectric.buildActivity(FavorMeAct.class).setup().windowFocusChanged(true).get();
        ListView list = list(fans, R.id.favor_listview);
        // A fan row's contact is the follower's uid.
        assertEquals(b, ((cn.renrarel.ds.FavorMailItem) rows(list).getItem(0)).contact);
        View greet = row(list, b).findViewById(R.id.follow_btn);
        greet.performClick();
        Old.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith("打了个招呼,请耐心等待回复!"));
        // a second greeting before an answer is refused by the stand-in (1): the once-a-day notice
        greet.performClick();
        Old.await(() -> "对不起，每天只能给对方打一次招呼。".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aProfileViewShowsInMyVisitorsAndAPullReloadsTheList() throws Exception {
        int a = Old.register("female");
        int b = Old.register("male");
        int c = Old.register("male");
        // b views a's profile on the server, which is what the visitor sync will fetch.
        Old.request("POST", b, "old/visitor/" + a);
        SpUtils.put("userId", a);
        // Runs the combine and then MyVisitorSvc, which stores the visitors on the device.
        visitorsSync();
        Old.await(() -> VisitorInfo.getVisitor(app, a, b) != null);

        MyVisitorsAct visitors = Robolectric.buildActivity(MyVisitorsAct.class).setup().get();
        ListView list = list(visitors, R.id.favor_listview);
        Old.await(() -> rows(list) != null && rows(list).getCount() == 1);
        assertEquals(b, ((VisitorInfo.Item) rows(list).getItem(0)).visitorUid);

        // c views the profile too; pulling the list down shows both
        Old.request("POST", c, "old/visitor/" + a);
        visitorsSync();
        Old.await(() -> VisitorInfo.getVisitor(app, a, c) != null);
        // The drag makes the list reload from the device's store, which now holds both b and c.
        pull((PullToRefreshListView) visitors.findViewById(R.id.favor_listview));
        Old.await(() -> rows(list).getCount() == 2);

        // a row opens the visitor's profile
        list.performItemClick(row(list, c), positionOf(list, c), 0);
        Intent opened = shadowOf(visitors).getNextStartedActivity();
        assertEquals(OtherInfoAct.class.getName(), opened.getComponent().getClassName());
        assertEquals(c, ((BriefInfo) opened.getParcelableExtra("user_info")).uid);
    }

    @Test
    public void twoVisitsBetweenSyncsGiveTwoRowsInMyVisitors() throws Exception {
        int a = Old.register("female");
        int b = Old.register("male");
        int c = Old.register("male");
        Old.request("POST", b, "old/visitor/" + a);
        // Both visits happen before a single sync, and each must still become its own row.
        Old.request("POST", c, "old/visitor/" + a);
        SpUtils.put("userId", a);
        visitorsSync();
        Old.await(() -> VisitorInfo.getVisitor(app, a, b) != null && VisitorInfo.getVisitor(app, a, c) != null);
        ListView list = list(Robolectric.buildActivity(MyVisitorsAct.class).setup().get(), R.id.favor_listview);
        Old.await(() -> rows(list) != null && rows(list).getCount() == 2);
    }

    @Test
    public void thirtyFiveVisitorsAllShowOnceTheListLoadsMore() throws Exception {
        int a = Old.register("female");
        SpUtils.put("userId", a);
        // 35 visitors in the device's store, as the visitor sync keeps them
        ArrayList<VisitorInfo.Item> stored = new ArrayList<>();
        // Thirty-five distinct uids, 900000 to 900034, each stamped a minute apart so that their
        // order is fixed.
        for (int i = 0; i < 35; i++) {
            VisitorInfo.Item v = new VisitorInfo.Item();
            v.myId = a;
            v.visitorUid = 900000 + i;
            v.nickname = "访客" + i;
            v.time = String.format("2024-01-01 10:%02d:00", i);
            stored.add(v);
        }
        // Writes straight to the device's visitor store, skipping the sync and the server.
        VisitorInfo.appendVisitors(app, stored);
        MyVisitorsAct visitors = Robolectric.buildActivity(MyVisitorsAct.class).setup().get();
        ListView list = list(visitors, R.id.favor_listview);
        // The first load shows thirty rows.
        Old.await(() -> rows(list) != null && rows(list).getCount() == 30);
        // scrolled to the last row, the list asks for the next rows
        list.setSelection(29);
        row(list, ((VisitorInfo.Item) rows(list).getItem(29)).visitorUid);
        Old.await(() -> rows(list).getCount() == 35);
        java.util.Set<Integer> shown = new java.util.HashSet<>();
        for (int i = 0; i < 35; i++) shown.add(((VisitorInfo.Item) rows(list).getItem(i)).visitorUid);
        assertEquals(35, shown.size());
    }

    @Test
    public void nearbyListsTheOtherSexByDistance() throws Exception {
        int me = Old.register("male");
        int far = Old.register("female");
        int near = Old.register("female");
        int man = Old.register("male");
        // Each user reports a position through old/near. One degree of latitude is about 111 km,
        // so near (0.01° north of the device) is about 1.1 km away and far (0.09° north) is about
        // 10 km away.
        Old.request("GET", far, "old/near?lat=39.99&lng=116.40");
        Old.request("GET", near, "old/near?lat=39.91&lng=116.40");
        Old.request("GET", man, "old/near?lat=39.90&lng=116.40");
        SpUtils.put("userId", me);
        ListView list = list(nearby(), R.id.pull_lv_near_list);
        Old.await(() -> rows(list) != null && rows(list).getCount() >= 2);
        // users of other tests that stand nearby may be listed too
        List<Integer> uids = new ArrayList<>();
        for (int i = 0; i < rows(list).getCount(); i++) uids.add(((BriefInfo) rows(list).getItem(i)).uid);
        assertTrue(uids.toString(), uids.indexOf(near) >= 0 && uids.indexOf(near) < uids.indexOf(far));
        // The other man is excluded as the same sex, and the signed-in man never lists himself.
        assertTrue(!uids.contains(man) && !uids.contains(me));
        assertEquals("1.1公里", ((TextView) row(list, near).findViewById(R.id.tv_near_distance)).getText().toString());
    }

    @Test
    public void aNearbyPersonIsGreetedOnceADay() throws Exception {
        int me = Old.register("male");
        int her = Old.register("female");
        Old.request("GET", her, "old/near?lat=39.91&lng=116.40");
        SpUtils.put("userId", me);
        NearPersonAct act = nearby();
        ListView list = list(act, R.id.pull_lv_near_list);
        Old.await(() -> rows(list) != null && rows(list).getCount() > 0);
        row(list, her).findViewById(R.id.btn_near_hello).performClick();
        Old.await(() -> "打招呼成功".equals(ShadowToast.getTextOfLatestToast()));
        // The second click shows its notice after idling alone, with no await, so it sends no
        // request.
        row(list, her).findViewById(R.id.btn_near_hello).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("今天已经打过招呼了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myChoiceTabsListMyLikesWithTheirDetailsAndTheMatchmakersPicks() throws Exception {
        int me = Old.register("male");
        int liked = Old.register("female");
        int other = Old.register("female");
        Old.request("PUT", liked, "usr/" + liked + "?age=26&height=165");
        Old.request("POST", me, "love/myLove/" + liked);
        SpUtils.put("userId", me);

        MyChoiceMainAct main = Robolectric.buildActivity(MyChoiceMainAct.class).setup().get();
        // Each tab's content intent is used to build that tab's MyChoiceAct directly, because the
        // test runs each screen on its own.
        Intent mine = shadowOf(shadowOf(main.getTabHost()).getSpecByTag("tab_mychoice")).getContentAsIntent();
        Intent picks = shadowOf(shadowOf(main.getTabHost()).getSpecByTag("tab_matchrecommend")).getContentAsIntent();

        MyChoiceAct choice = Robolectric.buildActivity(MyChoiceAct.class, mine).setup().get();
        ListView list = choice.findViewById(R.id.listview);
        // The age is awaited as well as the count because the row's details arrive after the row
        // itself.
        Old.await(() -> list.getAdapter().getCount() == 1 && ((BriefInfo) list.getAdapter().getItem(0)).age == 26);
        assertEquals(liked, ((BriefInfo) list.getAdapter().getItem(0)).uid);
        assertEquals("我的选择", ((TextView) choice.findViewById(R.id.main_title_tv)).getText().toString());

        MyChoiceAct recommended = Robolectric.buildActivity(MyChoiceAct.class, picks).setup().get();
        ListView picked = recommended.findViewById(R.id.listview);
        Old.await(() -> picked.getAdapter().getCount() >= 2);
        List<Integer> uids = new ArrayList<>();
        for (int i = 0; i < picked.getAdapter().getCount(); i++) uids.add(((BriefInfo) picked.getAdapter().getItem(i)).uid);
        // The matchmaker's picks include both women and never the signed-in man.
        assertTrue(uids.contains(liked) && uids.contains(other) && !uids.contains(me));
    }

    @Test
    public void photoListShowsMyAlbumAndStopsUploadsAtTheCap() {
        int me = Old.register("female");
        SpUtils.put("userId", me);
        ArrayList<PhotoInfo> album = new ArrayList<>();
        for (int i = 1; i <= 8; i++) {
            PhotoInfo p = new PhotoInfo();
            p.id = i;
            p.photo = "http://127.0.0.1:1/none" + i + ".jpg";
            p.status = 2;
            album.add(p);
        }
        // Eight approved photos saved on the device fill the album up to the cap.
        PhotoDbHelper.savePhotos(app, album);

        YueShadowAct act = Robolectric.buildActivity(YueShadowAct.class).setup().windowFocusChanged(true).get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = list(act, R.id.pull_refresh_list);
        // Headers and footers are subtracted because the photo list's adapter may wrap its rows.
        assertEquals(8, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        act.findViewById(R.id.action_go).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // At eight photos, the upload action toasts the cap instead of offering a source.
        assertEquals("最多上传8张照片，开通会员可以上传更多", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void picturesPickedForThePhotoListReachMyAlbumAndShowInTheList() throws Exception {
        int me = Old.register("male");
        SpUtils.put("userId", me);
        YueShadowAct act = Robolectric.buildActivity(YueShadowAct.class).setup().windowFocusChanged(true).get();
        act.findViewById(R.id.action_go).performClick();
        // On the source dialog, the negative button is the one that starts the picker for a
        // result.
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent picker = shadowOf(act).getNextStartedActivityForResult().intent;
        ArrayList<String> picked = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            // Real 40×40 JPEG files are written so that the upload can read and decode them.
            java.io.File f = java.io.File.createTempFile("pic", ".jpg", app.getCacheDir());
            try (java.io.FileOutputStream out = new java.io.FileOutputStream(f)) {
                android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
            }
            picked.add(f.getPath());
        }
        // Hands the picked paths back under "dataList", as the picker's result would carry them.
        shadowOf(act).receiveResult(picker, android.app.Activity.RESULT_OK, new Intent().putExtra("dataList", picked));
        ListView list = list(act, R.id.pull_refresh_list);
        Old.await(() -> rows(list).getCount() == 2);
        // The server's album for the user holds both uploads.
        assertEquals(2, data(Old.request("GET", me, "old/album/" + me)).getJSONArray("photos").length());
    }

    // ---- helpers

    /** The device's row for me liking uid, saved as a profile's follow button saves it. */
    private void like(int me, int uid, String nickname) {
        FollowInfo.Item item = new FollowInfo.Item();
        item.myId = me;
        item.uid = uid;
        item.nickname = nickname;
        // Goes through the same add-or-update call that the follow button uses, so this helper
        // tests the real path.
        FollowInfo.addOrUpdateFollow(app, item);
    }

    /** The nearby screen on a device that stands at 39.90, 116.40. */
    private NearPersonAct nearby() {
        // Grants coarse location and sets the network provider's last known fix, so the screen
        // finds the device at 39.90, 116.40 without waiting for an update.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(39.90);
        here.setLongitude(116.40);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        return Robolectric.buildActivity(NearPersonAct.class).setup().windowFocusChanged(true).get();
    }

    private static JSONObject data(String answer) throws Exception {
        return new JSONObject(answer).getJSONObject("data");
    }

    private static ListView list(android.app.Activity act, int id) {
        return ((PullToRefreshListView) act.findViewById(id)).getRefreshableView();
    }

    /** The list's own rows, without header and footer. */
    private static ListAdapter rows(ListView list) {
        ListAdapter a = list.getAdapter();
        // Unwraps a HeaderViewListAdapter so that counts and indexes cover only the real rows.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    private static int positionOf(ListView list, int uid) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View v = list.getAdapter().getView(i, null, list);
            // Rows carry their uid as an Integer tag. boxing the uid makes equals compare values
            // instead of identity.
            if (v != null && Integer.valueOf(uid).equals(v.getTag())) return i;
        }
        throw new AssertionError("no row of " + uid);
    }

    /** The laid-out row tagged with the uid. */
    private static View row(ListView list, int uid) {
        // Idles first so that pending adapter updates land, then measures and lays out at 480×1600
        // so the rows exist as children that findViewWithTag can reach.
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        View row = list.findViewWithTag(uid);
        assertNotNull("no row of " + uid, row);
        return row;
    }

    private static void pull(PullToRefreshListView ptr) {
        long t = SystemClock.uptimeMillis();
        // A press at y 10 moved to y 600 and released is a 590-pixel downward drag, far enough to
        // set off the pull to refresh.
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 600, 0));
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 600, 0));
    }

    /** The device's combined fetch (mails, visitors) as MsgCombineSvc does it. */
    private void combine() {
        // Clears the queue of started services so that next sees only the ones this combine
        // starts.
        shadowOf(app).clearStartedServices();
        Robolectric.buildService(MsgCombineSvc.class).create().startCommand(0, 1);
    }

    private Intent next(Class<?> service) {
        Intent[] found = new Intent[1];
        // Drains the queue of started services until an intent for the wanted class appears.
        // Intents for other services are dropped along the way.
        Old.await(() -> {
            Intent i;
            while ((i = shadowOf(app).getNextStartedService()) != null)
                if (i.getComponent().getClassName().equals(service.getName())) {
                    found[0] = i;
                    return true;
                }
            return false;
        });
        return found[0];
    }

    private void visitorsSync() {
        combine();
        // The combine must run first, because only it queues the MyVisitorSvc intent that this
        // line starts.
        Robolectric.buildService(MyVisitorSvc.class, next(MyVisitorSvc.class)).create().startCommand(0, 1);
    }
}
