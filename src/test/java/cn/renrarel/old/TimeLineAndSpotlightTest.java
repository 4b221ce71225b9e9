/*
 * Drives the timeline, spotlight and discovery activities under Robolectric against a locally
 * served API, with fresh users made by Old.register and the acting user chosen by writing their id
 * into SpUtils. Each test sets up server state either through the screens or through direct
 * Old.request calls. It then waits with Old.await for the asynchronous network work to reach the
 * views, and checks the result both on screen and by querying the server again. Because signIn
 * only rewrites the stored id, the order of signIn and buyGold calls decides who each later screen
 * or client call acts as.
 */
package cn.renrarel.old;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import app.core.SpUtils;

import cn.renrarel.BaseApplication;
import cn.renrarel.R;
import cn.renrarel.net.NetworkMgr;
import cn.renrarel.ui.FoundAct;
import cn.renrarel.ui.MemberServiceAct;
import cn.renrarel.ui.NewMemSerGoldAct;
import cn.renrarel.ui.SpotlightMainAct;
import cn.renrarel.ui.SpotlightMeAct;
import cn.renrarel.ui.SpotlightOtherAct;
import cn.renrarel.ui.TimeLineAct;
import cn.renrarel.ui.TimeLineSendAct;
import me.nereo.imagechoose.MultiImageSelectorActivity;

/** The older version's timeline, spotlight and discovery screens on the program's users and the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TimeLineAndSpotlightTest {

    @Test
    public void postWithPicturesShowsInTheOtherSexsTimelineAndIsLikedOnce() throws Exception {
        // Fresh users for each test keep timelines and likes from earlier runs out of the counts
        // asserted below.
        int her = Old.register("female");
        int him = Old.register("male");
        signIn(her);
        // The "img" extra opens the send screen in its picture mode, whose grid starts with a cell
        // that launches the picker.
        TimeLineSendAct send = Robolectric.buildActivity(TimeLineSendAct.class,
                new Intent(RuntimeEnvironment.getApplication(), TimeLineSendAct.class).putExtra("type", "img")).setup().get();
        // The permission is granted before the grid click so the picker is started rather than a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        GridView grid = send.findViewById(R.id.grv_content);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        // The picker is only recorded by Robolectric, so its result has to be fed back by hand
        // with receiveResult.
        Intent picker = shadowOf(send).getNextStartedActivityForResult().intent;
        assertEquals(MultiImageSelectorActivity.class.getName(), picker.getComponent().getClassName());
        ArrayList<String> picked = new ArrayList<String>();
        picked.add(picture("a.png"));
        picked.add(picture("b.png"));
        // Two paths under "select_result" stand for a gallery choice; the screen reads them from
        // that extra.
        shadowOf(send).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
        // Two picked pictures give three cells, so one cell besides the pictures stays in the
        // grid.
        assertEquals(3, grid.getAdapter().getCount());
        // contact details are refused (101): the screen opens again for a second, clean post
        ((EditText) send.findViewById(R.id.timeline_edittext)).setText("加我微信12345678");
        send.findViewById(R.id.btn_right).performClick();
        // Both the button and the text field being enabled again shows that the refused post
        // returned control to the user instead of closing the screen.
        Old.await(() -> send.findViewById(R.id.btn_right).isEnabled() && send.findViewById(R.id.timeline_edittext).isEnabled());
        assertEquals(View.GONE, send.findViewById(R.id.timeline_pb_loading).getVisibility());
        ((EditText) send.findViewById(R.id.timeline_edittext)).setText("周末去爬山");
        send.findViewById(R.id.btn_right).performClick();
        // sent: the screen hands back RESULT_OK and closes
        Old.await(() -> shadowOf(send).getResultCode() == Activity.RESULT_OK);
        // the same sex does not see it
        assertEquals(0, timeline(Old.register("female")).length());

        signIn(him);
        TimeLineAct act = Robolectric.buildActivity(TimeLineAct.class).setup().get();
        ListView list = act.findViewById(R.id.recommend_lv_list);
        // the post and the footer
        Old.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // Rows are rebuilt through getView because the list is not laid out in the test; the same
        // call is repeated after the like so the new count is read.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("周末去爬山", text(row, R.id.item_tl_tv_content));
        ViewGroup pictures = row.findViewById(R.id.item_tl_ll_pic_1);
        // With two pictures the second picture slot is shown and the third hidden.
        assertEquals(View.VISIBLE, pictures.getChildAt(1).getVisibility());
        assertEquals(View.GONE, pictures.getChildAt(2).getVisibility());
        assertEquals("0", text(row, R.id.like_num));

        row.findViewById(R.id.tl_like_layout).performClick();
        // The earlier row view is stale after the like, so the check renders position 0 again
        // until the count reads "1".
        Old.await(() -> "1".equals(text(list.getAdapter().getView(0, null, list), R.id.like_num)));
        // The server count is read as him, confirming that the like reached the API and was not
        // only drawn locally.
        assertEquals(1, timeline(him).getJSONObject(0).getInt("likes"));
        // the like is kept on the phone: the row shows it pressed
        ImageView icon = list.getAdapter().getView(0, null, list).findViewById(R.id.like_icon);
        // getCreatedFromResId names the drawable resource, which shows the pressed icon was chosen
        // and not just tinted.
        assertEquals(R.drawable.timeline_like_press, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void ownTimelineDeletesAPostOnceConfirmed() throws Exception {
        int me = Old.register("male");
        // The post is created straight through the API, URL-encoded, so only the deletion goes
        // through the screen.
        assertEquals(0, new JSONObject(Old.request("POST", me, "dyn?contentTxt=" + java.net.URLEncoder.encode("今天很开心", "UTF-8")))
                .getInt("code"));
        signIn(me);
        TimeLineAct act = Robolectric.buildActivity(TimeLineAct.class,
                new Intent(RuntimeEnvironment.getApplication(), TimeLineAct.class).putExtra("TimeLineType", 0)).setup().get();
        ListView list = act.findViewById(R.id.recommend_lv_list);
        Old.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("今天很开心", text(row, R.id.item_tl_tv_content));
        row.findViewById(R.id.item_tl_tv_delete).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // A count of 1 leaves only the footer, so the row was removed from the list after the
        // confirm button.
        Old.await(() -> list.getAdapter().getCount() == 1);
        // The server list being empty shows the deletion reached the API as well as the screen.
        assertEquals(0, timeline(me, 0).length());
    }

    @Test
    public void spotlightListsTheLastToTakeAPlaceFirstAndTakingOnePutsMeOnTop() throws Exception {
        int first = Old.register("female");
        int second = Old.register("female");
        int me = Old.register("female");
        int him = Old.register("male");
        // First takes a place before second, so the list is expected to show second ahead of
        // first.
        for (int uid : new int[]{first, second}) {
            buyGold(uid);
            assertEquals(200, new JSONObject(Old.request("POST", uid, "old/spotlight/rob?type=1&goldNum=50")).getInt("code"));
        }

        signIn(him);
        SpotlightOtherAct other = Robolectric.buildActivity(SpotlightOtherAct.class).setup().get();
        ListView grid = ((ViewGroup) other.findViewById(R.id.recommend_lv_list)).findViewById(android.R.id.list);
        Old.await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() >= 1);
        ViewGroup cells = (ViewGroup) grid.getAdapter().getView(0, null, grid);
        // Cell tags hold uids; second, the later taker, sits in cell 0 and first in cell 1.
        assertEquals(second, cells.getChildAt(0).getTag());
        assertEquals(first, cells.getChildAt(1).getTag());

        buyGold(me);
        signIn(me);
        // Clearing userInfo makes the wait below succeed only on data fetched after buyGold, not
        // on a cached copy.
        BaseApplication.userInfo = null;
        ((BaseApplication) RuntimeEnvironment.getApplication()).refreshUserInfo();
        // buyGold credits 100 gold, which the refreshed user info must show before the grab screen
        // opens.
        Old.await(() -> BaseApplication.userInfo != null && BaseApplication.userInfo.getGold() == 100);
        SpotlightMeAct act = Robolectric.buildActivity(SpotlightMeAct.class).setup().get();
        ListView mine = ((ViewGroup) act.findViewById(R.id.recommend_lv_list)).findViewById(android.R.id.list);
        Old.await(() -> mine.getAdapter() != null && mine.getAdapter().getCount() >= 1);
        // the end of the list: the user is not in it, so the grab button shows
        act.onLastItemVisible();
        View rob = act.findViewById(R.id.btn_rob_position);
        Old.await(() -> rob.getVisibility() == View.VISIBLE);
        rob.performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The dialog states the 50 gold cost that the request charges.
        assertEquals("抢占聚光灯首位需要50金币", ((TextView) confirm.findViewById(R.id.robposition_goldnum)).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TextView rank = act.findViewById(R.id.rob_tv_me);
        // The rank text switching to first place shows the grab succeeded on screen.
        Old.await(() -> "我是第1位".equals(rank.getText().toString()));
        assertEquals(View.GONE, rob.getVisibility());
        JSONArray places = new JSONObject(Old.request("GET", him, "old/spotlight?type=1&seq=0")).getJSONArray("data");
        assertEquals(me, places.getJSONObject(0).getInt("uid"));
        // Three places: me on top, then second and first from the earlier grabs.
        assertEquals(3, places.length());
        // The balance falls from 100 to 50 after the 50 gold grab.
        Old.await(() -> BaseApplication.userInfo.getGold() == 50);
    }

    @Test
    public void grabbingAPlaceWithoutGoldOffersTheGoldPage() throws Exception {
        // This user never buys gold, so confirming the grab leads to the shortage dialog.
        int me = Old.register("male");
        signIn(me);
        SpotlightMeAct act = Robolectric.buildActivity(SpotlightMeAct.class).setup().get();
        View rob = act.findViewById(R.id.btn_rob_position);
        Old.await(() -> rob.getVisibility() == View.VISIBLE);
        rob.performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling lets the grab's response run on the main looper and post the second dialog.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog charge = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("金币不足", shadowOf(charge).getTitle().toString());
        charge.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(NewMemSerGoldAct.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        // The type=2 list staying empty shows the refused grab created no place.
        assertEquals(0, new JSONObject(Old.request("GET", me, "old/spotlight?type=2&seq=0")).getJSONArray("data").length());
    }

    @Test
    public void discoveryOpensTheMemberServicesAndTheSpotlightOnItsFirstTab() throws Exception {
        signIn(Old.register("male"));
        FoundAct found = Robolectric.buildActivity(FoundAct.class).setup().get();
        found.findViewById(R.id.rl_found_levelPrivilege).performClick();
        assertEquals(MemberServiceAct.class.getName(), shadowOf(found).getNextStartedActivity().getComponent().getClassName());
        found.findViewById(R.id.rl_found_recommend).performClick();
        Intent spot = shadowOf(found).getNextStartedActivity();
        assertEquals(SpotlightMainAct.class.getName(), spot.getComponent().getClassName());

        SpotlightMainAct main = Robolectric.buildActivity(SpotlightMainAct.class, spot).setup().get();
        TabHost tabs = main.getTabHost();
        // The first tab is selected by default, and its label is marked selected.
        assertEquals(0, tabs.getCurrentTab());
        assertTrue(main.findViewById(R.id.spotlight_other).findViewById(R.id.tab_tv_name).isSelected());
        // Clicking the second tab's view switches the TabHost to index 1.
        main.findViewById(R.id.spotlight_me).performClick();
        assertEquals(1, tabs.getCurrentTab());
        assertTrue(main.findViewById(R.id.spotlight_me).findViewById(R.id.tab_tv_name).isSelected());
    }

    private static void signIn(int uid) {
        // Only the stored id changes; BaseApplication.userInfo is left as it was, which is why the
        // spotlight test clears it itself.
        SpUtils.put("userId", uid);
    }

    /** 100 gold for uid: an order marked paid through the stand-in's test-only call. */
    private static void buyGold(int uid) throws Exception {
        // Leaves uid signed in afterwards, so callers that need another user must sign in again.
        signIn(uid);
        // blockingFirst waits for the order response on this thread, so orderNo is known before
        // the paid call.
        String orderNo = NetworkMgr.getRequest().getProductWxOrder("gold-100").blockingFirst().getData().getOrderNo();
        // Marking the order paid credits the gold without any real payment flow.
        Old.request("POST", uid, "_test/orders/" + orderNo + "/paid");
    }

    private static JSONArray timeline(int uid) throws Exception {
        // Type 1 is the timeline read by the other-sex and same-sex checks.
        return timeline(uid, 1);
    }

    private static JSONArray timeline(int uid, int type) throws Exception {
        // mode=1 is fixed for every query; only type varies between the callers.
        return new JSONObject(Old.request("GET", uid, "old/timeline?mode=1&type=" + type)).getJSONArray("data");
    }

    /** A small picture file, as the gallery would hand its path over. */
    private static String picture(String name) throws Exception {
        // The cache dir lies in the app's own storage, which Robolectric backs with a temporary
        // folder.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // An 8×8 bitmap is enough for a readable image file without slowing the test.
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888);
        FileOutputStream out = new FileOutputStream(f);
        // The quality value has no effect for PNG, which is lossless.
        b.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // The absolute path is what the picker result hands over in "select_result".
        return f.getAbsolutePath();
    }

    private static String text(View parent, int id) {
        // The view must be a TextView; any other view type throws ClassCastException.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
