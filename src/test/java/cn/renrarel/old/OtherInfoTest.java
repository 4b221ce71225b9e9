/*
 * Robolectric tests for another user's profile screen and the screens it leads to, run against the
 * API server with data prepared by the test. Users are created through Old.register and signed in
 * by signIn, which stores the id in SpUtils and waits for BaseApplication.userInfo to load.
 * Server-side data is set up through Old.request, sendGift (a paid gold order followed by a gift)
 * and upload (a multipart POST). The profile is opened by open with a BriefInfo extra. Each test
 * then checks the screen and reads back the server's JSON through album, myLoves or "old/combine"
 * to confirm what changed.
 */
package cn.renrarel.old;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import app.core.SpUtils;

import cn.renrarel.ApiServer;
import cn.renrarel.AppConfig;
import cn.renrarel.BaseApplication;
import cn.renrarel.MyGallery;
import cn.renrarel.R;
import cn.renrarel.ReportVisitorSvc;
import cn.renrarel.db.FollowInfo;
import cn.renrarel.db.PhotoDbHelper;
import cn.renrarel.ds.BriefInfo;
import cn.renrarel.ds.LiveGiftInfo;
import cn.renrarel.ui.LiveGiftAct;
import cn.renrarel.ui.LoveDictionaryAct;
import cn.renrarel.ui.MyGiftAct;
import cn.renrarel.ui.MyPicAct;
import cn.renrarel.ui.OtherAlbumAct;
import cn.renrarel.ui.OtherInfoAct;
import cn.renrarel.ui.ReportAct;
import cn.renrarel.ui.contact.ChatAct;

/**
 * The older version's profile of another user (OtherInfoAct with its album, gifts, greeting,
 * follow, block and report) and the received-gift lists, on the program's user and the API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class OtherInfoTest {

    @Test
    public void profileShowsHerDetailsAlbumAndGiftsAndReportsTheVisit() throws Exception {
        int her = Old.register("female");
        // Sets her nickname (URL-encoded) and the education, job and interest codes. The asserts
        // below expect codes 3 and 3 and interests 1 to 4 to show as 本科, 公务员 and 旅行,美食,电影,音乐.
        Old.request("PUT", her, "usr/" + her + "?nick=" + java.net.URLEncoder.encode("小红", "UTF-8"));
        Old.request("PUT", her, "old/usr?education=3&job=3&interest=1,2,3,4");
        upload(her);
        int me = signIn("male");
        // One gift from me to her, so her gift gallery holds a single item.
        sendGift(me, her);

        OtherInfoAct act = open(her);
        TextView name = act.findViewById(R.id.other_tv_name);
        // Name, album and gifts load separately, so the test waits for all three together.
        Old.await(() -> "小红".equals(name.getText().toString()) && items(act, R.id.other_gallery) == 2
                && items(act, R.id.other_gift_gallery) == 1);
        assertEquals(View.VISIBLE, act.findViewById(R.id.other_gift_gallery).getVisibility());
        assertEquals("本科", text(act, R.id.other_tv_edu));
        assertEquals("公务员", text(act, R.id.other_tv_job));
        assertEquals("旅行,美食,电影,音乐", text(act, R.id.other_tv_hobby));

        // ten seconds on her profile: the visit goes to the report service, which reports it to the stand-in
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // The report service's intent is taken from the activity's shadow and then run by hand,
        // because Robolectric only records started services.
        Intent report = shadowOf(act).getNextStartedService();
        assertEquals(ReportVisitorSvc.class.getName(), report.getComponent().getClassName());
        assertEquals(her, report.getIntExtra("uid", 0));
        Robolectric.buildService(ReportVisitorSvc.class, report).create().startCommand(0, 1);
        // A minute of looper time lets the service's delayed report go out before the server is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        Old.await(() -> {
            // Her combined data should list exactly one visitor, and that visitor should be me.
            JSONArray visitors = new JSONObject(Old.request("GET", her, "old/combine")).getJSONObject("data").getJSONArray("visitors");
            return visitors.length() == 1 && visitors.getJSONObject(0).getInt("visitorUid") == me;
        });
    }

    @Test
    public void aGiftPaidInGoldShowsInHerGiftListsAndOpensTheSender() throws Exception {
        int her = Old.register("female");
        int me = signIn("male");
        sendGift(me, her);
        // The signed-in user switches to her, so the gift lists show gifts she received.
        signIn(her, "female");

        LiveGiftAct live = Robolectric.buildActivity(LiveGiftAct.class).setup().get();
        // The pull-to-refresh view wraps the real ListView that holds the adapter.
        ListView list = ((cn.renrarel.ui.pulltorefresh.PullToRefreshListView) live.findViewById(R.id.lv_mygift)).getRefreshableView();
        // The first item is checked to be a LiveGiftInfo, so the row assertions read a loaded gift
        // row.
        Old.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0 && list.getAdapter().getItem(0) instanceof LiveGiftInfo);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("玫瑰", ((TextView) row.findViewById(R.id.live_tv_name)).getText().toString());
        assertEquals("x1", ((TextView) row.findViewById(R.id.live_tv_num)).getText().toString());
        // A user with no nickname set shows as "用户" followed by the uid.
        assertEquals("用户" + me, ((TextView) row.findViewById(R.id.live_tv_nickname)).getText().toString());
        list.performItemClick(row, 0, 0);
        assertSender(shadowOf(live).getNextStartedActivity(), me);

        // the older list: stored gifts open with an animation first, then lead to the sender
        MyGiftAct mine = Robolectric.buildActivity(MyGiftAct.class).setup().get();
        ListView gifts = mine.findViewById(R.id.lv_mygift);
        Old.await(() -> gifts.getAdapter().getCount() == 1);
        View gift = gifts.getAdapter().getView(0, null, gifts);
        assertEquals("未拆开", ((TextView) gift.findViewById(R.id.tv_gift_state)).getText().toString());
        gifts.performItemClick(gift, 0, 0);
        // The first tap on an unopened gift plays an animation and starts nothing; a second later
        // the row reads as opened.
        assertNull(shadowOf(mine).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The row view is rebuilt so it shows the new state.
        gift = gifts.getAdapter().getView(0, null, gifts);
        assertEquals("已拆开", ((TextView) gift.findViewById(R.id.tv_gift_state)).getText().toString());
        gifts.performItemClick(gift, 0, 0);
        assertSender(shadowOf(mine).getNextStartedActivity(), me);
    }

    @Test
    public void followAndUnfollowReachTheStandInAndTheLocalList() throws Exception {
        int her = Old.register("female");
        int me = signIn("male");
        OtherInfoAct act = open(her);
        Button follow = act.findViewById(R.id.other_btn_follow);
        Old.await(() -> "喜欢".equals(follow.getText().toString()));
        follow.performClick();
        Old.await(() -> "取消喜欢".equals(follow.getText().toString()));
        // Following is recorded both on the server and in the local FollowInfo table.
        assertEquals(her, myLoves(me).getJSONObject(0).getInt("uid"));
        assertEquals(1, FollowInfo.getFollowCount(act, me));
        follow.performClick();
        Old.await(() -> "喜欢".equals(follow.getText().toString()));
        assertEquals(0, myLoves(me).length());
        assertEquals(0, FollowInfo.getFollowCount(act, me));
    }

    @Test
    public void nextShowsTheFollowingUserOfTheList() throws Exception {
        int first = Old.register("female");
        int second = Old.register("female");
        signIn("male");
        // The list entries carry only uids, which is all the screen needs to load each profile in
        // turn.
        java.util.ArrayList<BriefInfo> list = new java.util.ArrayList<BriefInfo>();
        for (int uid : new int[]{first, second}) {
            BriefInfo info = new BriefInfo();
            info.uid = uid;
            list.add(info);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OtherInfoAct.class)
                .putExtra("uid", first).putParcelableArrayListExtra("list", list).putExtra("realPosition", 0);
        OtherInfoAct act = Robolectric.buildActivity(OtherInfoAct.class, intent).setup().get();
        Button next = act.findViewById(R.id.other_btn_refresh);
        Old.await(() -> ("用户" + first).equals(text(act, R.id.other_tv_name)));
        // "next" waits a second after a profile shows, so that loads do not overlap
        assertFalse(next.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        next.performClick();
        Old.await(() -> ("用户" + second).equals(text(act, R.id.other_tv_name)));
    }

    @Test
    public void aListOpenedWithoutAPositionShowsItsUser() throws Exception {
        int her = Old.register("female");
        signIn("male");
        BriefInfo info = new BriefInfo();
        info.uid = her;
        // No "realPosition" extra is given; the screen must still show the list's single user.
        java.util.ArrayList<BriefInfo> list = new java.util.ArrayList<BriefInfo>(java.util.List.of(info));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OtherInfoAct.class)
                .putExtra("uid", her).putParcelableArrayListExtra("list", list);
        OtherInfoAct act = Robolectric.buildActivity(OtherInfoAct.class, intent).setup().get();
        Old.await(() -> ("用户" + her).equals(text(act, R.id.other_tv_name)));
    }

    @Test
    public void theHundredthFollowOfAUserWithoutVipOffersVipInsteadOfFollowing() throws Exception {
        int her = Old.register("female");
        int me = signIn("male");
        // Stores 100 local follows for me (uids 1 to 100), so the local count has reached the
        // limit before the tap.
        for (int i = 1; i <= 100; i++) {
            FollowInfo.Item item = new FollowInfo.Item();
            item.myId = me;
            item.uid = i;
            FollowInfo.addOrUpdateFollow(RuntimeEnvironment.getApplication(), item);
        }
        OtherInfoAct act = open(her);
        Button follow = act.findViewById(R.id.other_btn_follow);
        Old.await(() -> "喜欢".equals(follow.getText().toString()));
        follow.performClick();
        // The tap brings up the limit dialog instead of following; its open button leads to the
        // VIP page, and nothing reaches the server.
        android.app.AlertDialog limit = (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestDialog();
        limit.findViewById(R.id.limitdialog_open_btn).performClick();
        assertEquals(cn.renrarel.ui.MemberServiceVIPAct.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, myLoves(me).length());
    }

    @Test
    public void loveDictionaryKeepsTheAvatarScreenClosedWhileTheAvatarWaitsForReview() throws Exception {
        int me = Old.register("male");
        // An avatar upload (type 1) is left waiting for review.
        upload(me, 1);
        signIn(me, "male");
        LoveDictionaryAct act = Robolectric.buildActivity(LoveDictionaryAct.class).setup().windowFocusChanged(true).get();
        act.findViewById(R.id.lovedictiondary_up_avatar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The avatar tap starts no screen and shows the review notice instead, while the photo
        // entry still opens MyPicAct.
        assertNull(shadowOf(act).getNextStartedActivity());
        assertEquals("头像审核中，暂时不能编辑。审核完成后，会通知您审核结果。", shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        act.findViewById(R.id.lovedictiondary_up_photo).performClick();
        assertEquals(MyPicAct.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aWomanGreetsOnceADayBeforeWritingAndAManOpensTheChat() throws Exception {
        int him = Old.register("male");
        int me = signIn("female");
        OtherInfoAct act = open(him);
        Button mail = act.findViewById(R.id.other_btn_mail);
        View black = act.findViewById(R.id.other_tv_black);
        assertEquals("打招呼", mail.getText().toString());
        // The block link stays disabled until the greeting has gone through.
        assertFalse(black.isEnabled());
        mail.performClick();
        Old.await(() -> black.isEnabled());
        assertEquals("和用户" + him + "打了个招呼,请耐心等待回复!", ShadowToast.getTextOfLatestToast());
        JSONArray mails = new JSONObject(Old.request("GET", him, "old/combine")).getJSONObject("data").getJSONArray("mails");
        assertEquals(me, mails.getJSONObject(0).getInt("contact"));
        // The greeting arrives in his mail as an entry of type 2 with me as the contact.
        assertEquals(2, mails.getJSONObject(0).getInt("type"));
        mail.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A second greeting on the same day is refused, and his mail still holds only one entry.
        assertEquals("对不起，每天只能给对方打一次招呼。", ShadowToast.getTextOfLatestToast());
        assertEquals(1, new JSONObject(Old.request("GET", him, "old/combine")).getJSONObject("data").getJSONArray("mails").length());

        // a man writes at once: the program's chat opens with the extras it reads
        signIn(him, "male");
        OtherInfoAct his = open(me);
        Button hisMail = his.findViewById(R.id.other_btn_mail);
        assertEquals("发私信", hisMail.getText().toString());
        hisMail.performClick();
        Intent chat = shadowOf(his).getNextStartedActivity();
        assertEquals(ChatAct.class.getName(), chat.getComponent().getClassName());
        assertEquals(me, chat.getIntExtra("uid", 0));
    }

    @Test
    public void blockTogglesLocallyAndAReportDisablesTheReportLink() throws Exception {
        int her = Old.register("female");
        signIn("male");
        OtherInfoAct act = open(her);
        TextView black = act.findViewById(R.id.other_tv_black);
        // Blocking only flips the link's text; the test makes no server check for it.
        black.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("取消拉黑", black.getText().toString());
        black.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("拉 黑", black.getText().toString());

        TextView report = act.findViewById(R.id.other_tv_report);
        report.performClick();
        // The report screen is started for a result, and the target id travels as a string extra.
        Intent intent = shadowOf(act).getNextStartedActivityForResult().intent;
        assertEquals(ReportAct.class.getName(), intent.getComponent().getClassName());
        assertEquals(String.valueOf(her), intent.getStringExtra("touserid"));
        ReportAct reportAct = Robolectric.buildActivity(ReportAct.class, intent).setup().windowFocusChanged(true).get();
        reportAct.findViewById(R.id.btn_report_submit).performClick();
        // Submitting without a reason only shows a toast and keeps the screen open.
        assertEquals("请输入举报原因", ShadowToast.getTextOfLatestToast());
        ((EditText) reportAct.findViewById(R.id.et_report_reason)).setText("骗子");
        reportAct.findViewById(R.id.btn_report_submit).performClick();
        Old.await(reportAct::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(reportAct).getResultCode());
        // The result is handed to the profile by hand, since Robolectric does not pass it back
        // between the two activities.
        shadowOf(act).receiveResult(intent, Activity.RESULT_OK, null);
        assertFalse(report.isEnabled());
        // reported once: her profile opens with the link disabled
        OtherInfoAct again = open(her);
        assertFalse(again.findViewById(R.id.other_tv_report).isEnabled());
    }

    @Test
    public void herPhotosOpenOnlyWithAnAlbumOfOnesOwnAndTheOwnAlbumDeletes() throws Exception {
        int her = Old.register("female");
        upload(her);
        int me = signIn("male");
        OtherInfoAct act = open(her);
        Old.await(() -> items(act, R.id.other_gallery) == 2);
        // The gallery's first child is the row that holds the photo views.
        ViewGroup photos = (ViewGroup) ((ViewGroup) act.findViewById(R.id.other_gallery)).getChildAt(0);
        photos.getChildAt(0).performClick();
        // Without an album of my own, tapping her photo shows a toast and opens my photo screen a
        // second later.
        assertEquals("为了更公平您需要完善相册.", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(MyPicAct.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());

        // my own album, kept on the device once shown, lets her photo open in the album screen
        upload(me);
        // Showing MyPicAct stores my album on the device; the local copy lets her photo open.
        MyPicAct pics = Robolectric.buildActivity(MyPicAct.class).setup().get();
        Old.await(() -> PhotoDbHelper.getLocalPhotos(pics).size() == 1);
        photos.getChildAt(0).performClick();
        Intent album = shadowOf(act).getNextStartedActivity();
        assertEquals(OtherAlbumAct.class.getName(), album.getComponent().getClassName());
        // The album screen gets her one photo as its list.
        assertEquals(1, album.getParcelableArrayListExtra("list").size());

        // my photo in my album: deleting it empties the album at the stand-in and closes with is_refresh
        android.widget.GridView grid = pics.findViewById(R.id.gv_mypic);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Intent own = shadowOf(pics).getNextStartedActivityForResult().intent;
        // A photo from my own album opens the album screen with view_type 2, where the right
        // button deletes.
        assertEquals(2, own.getIntExtra("view_type", 0));
        OtherAlbumAct ownAlbum = Robolectric.buildActivity(OtherAlbumAct.class, own).setup().get();
        ownAlbum.findViewById(R.id.btn_right).performClick();
        Old.await(ownAlbum::isFinishing);
        assertTrue(shadowOf(ownAlbum).getResultIntent().getBooleanExtra("is_refresh", false));
        // My album on the server is empty after the delete.
        assertEquals(0, new JSONObject(Old.request("GET", me, "old/album/" + me)).getJSONObject("data").getJSONArray("photos").length());
    }

    @Test
    public void deletingTheFourthOfFiveOwnPhotosShowsTheThirdAndTheNextDeleteRemovesIt() throws Exception {
        int me = signIn("male");
        for (int i = 0; i < 5; i++) upload(me);
        // The album before any delete, kept so the survivors' ids can be compared in order.
        JSONArray before = album(me);
        MyPicAct pics = Robolectric.buildActivity(MyPicAct.class).setup().get();
        Old.await(() -> PhotoDbHelper.getLocalPhotos(pics).size() == 5);
        android.widget.GridView grid = pics.findViewById(R.id.gv_mypic);
        // Opens the fourth photo (index 3) of five.
        grid.performItemClick(grid.getAdapter().getView(3, null, grid), 3, 0);
        OtherAlbumAct own = Robolectric.buildActivity(OtherAlbumAct.class, shadowOf(pics).getNextStartedActivityForResult().intent).setup().get();
        androidx.viewpager.widget.ViewPager pager = own.findViewById(R.id.viewPager_OtherAlbum);
        // The adapter is kept so the test can tell when the screen swaps in a new one, which marks
        // the album reloaded after the delete.
        Object shown = pager.getAdapter();
        own.findViewById(R.id.btn_right).performClick();
        // the album is shown anew once the stand-in took the delete: the photo before it is on screen
        Old.await(() -> pager.getAdapter() != shown);
        // After deleting index 3 of indexes 0 to 4, the pager moves to index 2, the photo before
        // it.
        assertEquals(2, pager.getCurrentItem());
        // The second delete removes that third photo. What is left is the first, the second and
        // the fifth: before[0], before[1] and before[4].
        own.findViewById(R.id.btn_right).performClick();
        Old.await(() -> album(me).length() == 3);
        JSONArray left = album(me);
        for (int i : new int[]{0, 1}) assertEquals(before.getJSONObject(i).getInt("id"), left.getJSONObject(i).getInt("id"));
        assertEquals(before.getJSONObject(4).getInt("id"), left.getJSONObject(2).getInt("id"));
    }

    /**
     * Reads a user's album photos from the server's "old/album" endpoint.
     */
    private static JSONArray album(int uid) throws Exception {
        return new JSONObject(Old.request("GET", uid, "old/album/" + uid)).getJSONObject("data").getJSONArray("photos");
    }

    /**
     * Checks that the intent opens a profile whose "user_info" extra has the sender's uid.
     */
    private static void assertSender(Intent intent, int sender) {
        assertEquals(OtherInfoAct.class.getName(), intent.getComponent().getClassName());
        assertEquals(sender, ((BriefInfo) intent.getParcelableExtra("user_info")).uid);
    }

    /** Her profile, opened as a gift row or a spotlight tile opens it. */
    private static OtherInfoAct open(int uid) {
        // Only the uid is filled in; the screen loads everything else itself.
        BriefInfo info = new BriefInfo();
        info.uid = uid;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OtherInfoAct.class).putExtra("user_info", info);
        // Focus is delivered as well, because parts of the screen act on it.
        return Robolectric.buildActivity(OtherInfoAct.class, intent).setup().windowFocusChanged(true).get();
    }

    private static int items(Activity act, int gallery) {
        ViewGroup g = act.findViewById(gallery);
        // Counts the photo views inside the gallery's first child, or returns 0 before that child
        // exists.
        return g.getChildCount() == 0 ? 0 : ((ViewGroup) ((MyGallery) g).getChildAt(0)).getChildCount();
    }

    private static String text(Activity act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    private static JSONArray myLoves(int uid) throws Exception {
        // Reads the user's follow list from the server's "love/myLove" endpoint.
        return new JSONObject(Old.request("GET", uid, "love/myLove")).getJSONObject("data").getJSONArray("myLove");
    }

    /** A rose (10 gold) from one user to another, paid with gold from a paid order (the test's call). */
    private static void sendGift(int from, int to) throws Exception {
        // Each call buys 100 gold and pays for it, so the sender always has enough for a rose
        // (giftId 1, cnt 1) charged in gold.
        String order = new JSONObject(Old.request("POST", from, "pay/alipay?itemId=gold-100")).getJSONObject("data").getString("orderNo");
        // The test endpoint that marks the order paid is called with uid 0, and code 0 means it
        // succeeded.
        assertEquals(0, new JSONObject(Old.request("POST", 0, "_test/orders/" + order + "/paid")).getInt("code"));
        assertEquals(0, new JSONObject(Old.request("POST", from, "usr/" + to + "/gift?giftId=1&cnt=1&chargeType=gold")).getInt("code"));
    }

    /** An album photo of the user at the stand-in (POST old/upload type 2). */
    private static void upload(int uid) throws Exception {
        upload(uid, 2);
    }

    /** A picture of the user at the stand-in: 1 an avatar (waits for review), 2 an album photo. */
    private static void upload(int uid, int type) throws Exception {
        // A small temporary file with a .png name serves as the uploaded picture.
        File file = File.createTempFile("photo", ".png");
        Files.write(file.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        okhttp3.RequestBody body = new okhttp3.MultipartBody.Builder().setType(okhttp3.MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), okhttp3.RequestBody.create(null, file)).build();
        // The upload goes straight through OkHttp to ApiServer's base URL, with type and uid in
        // the query, since the body is multipart form data.
        try (okhttp3.Response r = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url(ApiServer.start() + "old/upload?type=" + type + "&uid=" + uid).post(body).build()).execute()) {
            // The server reports success as 200 in the JSON body's "code" field.
            assertEquals(200, new JSONObject(r.body().string()).getInt("code"));
        }
    }

    private static int signIn(String sex) {
        // Registers a new user of the given sex and signs that user in.
        return signIn(Old.register(sex), sex);
    }

    /** The user signed in on this device as the program stores it, with the profile loaded. */
    private static int signIn(int uid, String sex) {
        // The old profile is cleared first, so the wait cannot pass on a previous user's data.
        BaseApplication.userInfo = null;
        SpUtils.put("userId", uid);
        ((BaseApplication) RuntimeEnvironment.getApplication()).refreshMyInfo();
        Old.await(() -> BaseApplication.userInfo != null && BaseApplication.userInfo.getUid() == uid);
        // AppConfig.sex reads 1 for a man and 0 for a woman after the profile loads.
        assertEquals("male".equals(sex) ? 1 : 0, AppConfig.sex);
        return uid;
    }
}
