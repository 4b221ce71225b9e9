/*
 * Robolectric tests that drive the charm ranking, big-avatar dialog, album page, photo browser and
 * age-range picker screens against the local API server that ApiServer.start() returns. Users are
 * made through Old.register. The signed-in user is the id stored in SpUtils under "userId", so
 * each test sets it before opening a screen that reads it. The request helper sends raw HTTP calls
 * that name the caller in a "uid" header, and it fails the test unless the reply is 200 with code
 * 0. buyGold uses it to mark a gold order paid so that gifts can be sent.
 */
package cn.renrarel.old;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import app.core.SpUtils;

import cn.renrarel.ApiServer;
import cn.renrarel.AppConfig2;
import cn.renrarel.R;
import cn.renrarel.ds.RankItem;
import cn.renrarel.ds.SearchFilter;
import cn.renrarel.net.NetworkMgr;
import cn.renrarel.ui.CCwantPhotoBrowserActivity;
import cn.renrarel.ui.CharmRankAct;
import cn.renrarel.ui.CharmRankMainAct;
import cn.renrarel.ui.ChoiceSearchFilterActivity;
import cn.renrarel.ui.FragmentOtherAlbum;
import cn.renrarel.ui.OtherBigAvatarDialogAct;

/** The older version's people, search and timeline screens on the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PeopleAndTimelineTest {

    @Test
    public void charmRankingListsTheWomenByTheGiftsTheyReceivedAndTellsOnesPlace() throws Exception {
        // Three women are registered so the test can check both the order of the list and that one
        // with no gifts is left out; the man only sends gifts and must not appear either.
        int man = Old.register("male");
        int first = Old.register("female");
        int second = Old.register("female");
        int none = Old.register("female");
        // Gifts are paid in gold, so the sender needs a paid order first; buyGold also sets userId
        // to the man, which is replaced further down.
        buyGold(man);
        request("POST", man, "usr/" + second + "/gift?giftId=1&cnt=1&chargeType=gold");
        // first gets two of gift 2 and second gets one of gift 1; the test expects first to be
        // ranked above second.
        request("POST", man, "usr/" + first + "/gift?giftId=2&cnt=2&chargeType=gold");
        // The rank tip speaks for the signed-in user, so second is signed in, and its place is
        // then read from the list and compared with the tip text.
        SpUtils.put("userId", second);

        // the two tabs host the ranking (Robolectric's tab host starts no tab content: it is started here)
        CharmRankMainAct main = Robolectric.buildActivity(CharmRankMainAct.class).setup().get();
        ShadowTabHost tabs = shadowOf(main.getTabHost());
        // The month tab's content intent carries type 1; the week tab's intent is reused below to
        // start the ranking screen directly.
        assertEquals(1, shadowOf(tabs.getSpecByTag("tab_month")).getContentAsIntent().getIntExtra("type", -1));
        Intent week = shadowOf(tabs.getSpecByTag("tab_week")).getContentAsIntent();
        assertEquals(CharmRankAct.class.getName(), week.getComponent().getClassName());
        CharmRankAct act = Robolectric.buildActivity(CharmRankAct.class, week).setup().get();
        ListView list = act.findViewById(R.id.rank_list);
        // The list fills from a network reply, so the test waits until the adapter has rows.
        Old.await(() -> list.getAdapter().getCount() > 0);
        List<Integer> order = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) order.add(((RankItem) list.getAdapter().getItem(i)).userId);
        // indexOf gives -1 for an id that is absent: the >= 0 check catches a missing first, and a
        // missing second gives -1, which makes the comparison fail.
        assertTrue(order.toString(), order.indexOf(first) >= 0 && order.indexOf(first) < order.indexOf(second));
        assertTrue(!order.contains(none) && !order.contains(man));
        // The tip gives a 1-based place, so if second is at index 1 the text must say place 2.
        assertEquals("您今天位居美女人气榜第" + (order.indexOf(second) + 1) + "名！",
                ((TextView) act.findViewById(R.id.rank_tip)).getText().toString());
        // a row opens that user's profile
        list.getOnItemClickListener().onItemClick(list, null, 0, 0);
        // Clicking row 0 starts the profile screen with that row's user passed as a BriefInfo
        // extra, whose uid must equal the first id in the list.
        Intent profile = shadowOf(act).getNextStartedActivity();
        assertEquals(cn.renrarel.ui.OtherInfoAct.class.getName(), profile.getComponent().getClassName());
        assertEquals((int) order.get(0), ((cn.renrarel.ds.BriefInfo) profile.getParcelableExtra("user_info")).uid);
    }

    @Test
    public void bigAvatarFillsFourFifthsOfTheWidthAndATapCloses() {
        // Only the layout width and tap-to-close are checked, not whether the picture loads.
        Activity act = Robolectric.buildActivity(OtherBigAvatarDialogAct.class,
                new Intent().putExtra("avatar", "http://127.0.0.1:1/a.png")).setup().get();
        int width = act.getWindowManager().getDefaultDisplay().getWidth();
        // The width is computed in integer arithmetic: a 480-pixel display gives 480 * 4 / 5 =
        // 384.
        assertEquals(width * 4 / 5, act.findViewById(R.id.other_big_avatar).getLayoutParams().width);
        // Tapping the outer container, not the picture itself, finishes the activity.
        act.findViewById(R.id.other_dialog_big).performClick();
        assertTrue(act.isFinishing());
    }

    @Test
    public void albumPageFetchesItsPictureOrSaysItFailed() throws Exception {
        // A bare FragmentActivity hosts the page so the fragment can be committed synchronously
        // with commitNow and its view read at once.
        androidx.fragment.app.FragmentActivity host = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get();
        // The page is given a file the server serves; the wait checks the drawable type before
        // casting, because the image view may still hold no bitmap.
        FragmentOtherAlbum page = FragmentOtherAlbum.newInstance(ApiServer.start() + "fs/gift/3.png", 2, 1);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        ImageView image = page.getView().findViewById(R.id.imageView_item_otherAlbum);
        Old.await(() -> image.getDrawable() instanceof android.graphics.drawable.BitmapDrawable
                && ((android.graphics.drawable.BitmapDrawable) image.getDrawable()).getBitmap() != null);

        // A file the server does not have is expected to produce a failure toast instead of a
        // picture.
        FragmentOtherAlbum missing = FragmentOtherAlbum.newInstance(ApiServer.start() + "fs/files/none.png", 2, 1);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, missing).commitNow();
        Old.await(() -> "加载失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void photoBrowserCountsThePicturesAndHandsBackThoseNotDeleted() {
        ArrayList<String> paths = new ArrayList<>();
        paths.add("/sdcard/a.jpg");
        paths.add("/sdcard/b.jpg");
        // With three paths the counter reads 1/2, so the trailing "default" entry is not counted
        // as a picture.
        paths.add("default");
        Activity act = Robolectric.buildActivity(CCwantPhotoBrowserActivity.class, new Intent()
                .putExtra("CCwantPhotoList", paths).putExtra("CCwantPhotoPosition", Integer.valueOf(0))).setup().get();
        TextView count = act.findViewById(R.id.photo_count);
        assertEquals("1/2", count.getText().toString());
        // Deleting the picture at position 0 (a.jpg) leaves one, so the counter becomes 1/1.
        act.findViewById(R.id.photo_bt_del).performClick();
        assertEquals("1/1", count.getText().toString());
        // Confirming returns RESULT_OK with the remaining paths under "result" and finishes the
        // screen.
        act.findViewById(R.id.photo_bt_enter).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
        assertEquals(java.util.Collections.singletonList("/sdcard/b.jpg"),
                shadowOf(act).getResultIntent().getSerializableExtra("result"));
        assertTrue(act.isFinishing());
    }

    @Test
    public void rangePickerShowsTheStoredRangeAndStoresTheChosenOneInOrder() {
        SearchFilter stored = new SearchFilter();
        // The stored fAgeMin and fAgeMax are read as spinner positions: 2 and 5 come back as the
        // selected positions.
        stored.fAgeMin = 2;
        stored.fAgeMax = 5;
        AppConfig2.getInstance().setSearchFilter(stored);
        Activity act = open(false);
        Spinner min = act.findViewById(R.id.search_filter_min);
        Spinner max = act.findViewById(R.id.search_filter_max);
        assertEquals("年龄范围", ((TextView) act.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(2, min.getSelectedItemPosition());
        assertEquals(5, max.getSelectedItemPosition());

        // a minimum above the maximum is stored swapped
        min.setSelection(6);
        // Choosing minimum position 6 and maximum position 3 is stored as 3 to 6, so the saved
        // minimum never ends up above the maximum.
        max.setSelection(3);
        act.findViewById(R.id.btn_ok).performClick();
        ShadowActivity shadow = shadowOf(act);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        SearchFilter saved = AppConfig2.getInstance().getSearchFilter();
        assertEquals(3, saved.fAgeMin);
        assertEquals(6, saved.fAgeMax);
    }

    @Test
    public void rangePickerForTheFilterScreenHandsBackPositionsAndCancelChangesNothing() {
        // A fresh SearchFilter has fAgeMax 0, and the later checks use that 0 to show nothing was
        // stored.
        AppConfig2.getInstance().setSearchFilter(new SearchFilter());
        Activity act = open(true);
        ((Spinner) act.findViewById(R.id.search_filter_min)).setSelection(1);
        ((Spinner) act.findViewById(R.id.search_filter_max)).setSelection(4);
        // When opened from the filter screen, OK hands the positions back as extras with the
        // selectMode value 3047 as the result code, and it leaves the stored filter as it was.
        act.findViewById(R.id.btn_ok).performClick();
        Intent data = shadowOf(act).getResultIntent();
        assertEquals(3047, shadowOf(act).getResultCode());
        assertEquals(1, data.getIntExtra("spFilterMin", -1));
        assertEquals(4, data.getIntExtra("spFilterMax", -1));
        assertEquals(0, AppConfig2.getInstance().getSearchFilter().fAgeMax);

        // In store mode, cancel returns result code 3049 and stores nothing, even though the
        // maximum was changed.
        act = open(false);
        ((Spinner) act.findViewById(R.id.search_filter_max)).setSelection(4);
        act.findViewById(R.id.btn_cancel).performClick();
        assertEquals(3049, shadowOf(act).getResultCode());
        assertEquals(0, AppConfig2.getInstance().getSearchFilter().fAgeMax);
    }

    /**
     * Starts the picker with selectMode 3047; fromSearchFilter chooses between handing the
     * positions back and storing them in AppConfig2.
     */
    private static Activity open(boolean fromSearchFilter) {
        Activity act = Robolectric.buildActivity(ChoiceSearchFilterActivity.class, new Intent()
                .putExtra("selectMode", 3047).putExtra("fromSearchFilter", fromSearchFilter)).setup().get();
        // the maximum is shown half a second after the minimum
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        return act;
    }

    /** 100 gold for uid: an order marked paid through the stand-in's test-only call. */
    private static void buyGold(int uid) throws Exception {
        // Sets the signed-in user to uid before the order is created through the app's request
        // layer; callers that need another user set userId again afterwards.
        SpUtils.put("userId", uid);
        // blockingFirst waits for the single reply, so the order number is known before it is
        // marked paid.
        String orderNo = NetworkMgr.getRequest().getProductWxOrder("gold-100").blockingFirst().getData().getOrderNo();
        request("POST", uid, "_test/orders/" + orderNo + "/paid");
    }

    /** A request from uid's phone: the stand-in takes the caller from the "uid" header. */
    private static String request(String method, int uid, String path) throws Exception {
        // Each call opens a new connection to the server's base URL joined with the path.
        HttpURLConnection c = (HttpURLConnection) new URL(ApiServer.start() + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("uid", "" + uid);
        // A reply other than 200 fails the test before the body is read.
        assertEquals(200, c.getResponseCode());
        String body = new String(c.getInputStream().readAllBytes(), "UTF-8");
        // The check is an exact prefix match, so the reply must begin with code 0 in this exact
        // spacing.
        assertTrue(body, body.startsWith("{\"code\": 0"));
        return body;
    }

}
