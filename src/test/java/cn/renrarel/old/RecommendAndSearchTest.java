/*
 * Drives the older recommendation, feed and search screens under Robolectric, then checks what the
 * screens show and what the server holds afterwards. Each test registers its own users through
 * Old.register and signs the device in by putting a user ID into SpUtils under userId. It then
 * builds a screen and polls the main looper through run until the asynchronous loads land. rows
 * unwraps a pull-to-refresh list's adapter so tests see only data rows, search taps the filter's
 * done button and collects the row tags from the search screen it starts, and greet drives the
 * greeting dialog. The search tests share the filter held by AppConfig2, so each one stores a
 * filter before opening a screen.
 */
package cn.renrarel.old;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import app.core.SpUtils;

import cn.renrarel.AppConfig;
import cn.renrarel.AppConfig2;
import cn.renrarel.BaseApplication;
import cn.renrarel.R;
import cn.renrarel.ds.BriefInfo;
import cn.renrarel.ds.SearchFilter;
import cn.renrarel.ui.Condition;
import cn.renrarel.ui.MemberServiceVIPAct;
import cn.renrarel.ui.Recommend2Act;
import cn.renrarel.ui.RecommendAct;
import cn.renrarel.ui.SearchFilterAct;
import cn.renrarel.ui.SeniorSearchAct;
import cn.renrarel.ui.widget.WheelView;

/**
 * The older version's recommendation and search screens on the API stand-in: the cards and the
 * feed show the users of the other sex, newest first, and like or greet one; the search finds
 * only the users within the chosen ranges, or shows its empty text.
 */
@RunWith(RobolectricTestRunner.class)
public class RecommendAndSearchTest {

    /**
     * The three women are registered after the man, and the cards are expected in reverse
     * registration order: front, second and third carry newest, middle and older.
     */
    @Test
    public void cardsShowTheNewestWomenAndALikeFollowsTheFrontOne() throws Exception {
        int man = Old.register("male");
        int older = Old.register("female");
        int middle = Old.register("female");
        int newest = Old.register("female");
        SpUtils.put("userId", man);
        // setup() runs the lifecycle up to resume, so the card views exist at once. Their
        // BriefInfo tags arrive only after the load, which is why the test waits on the front tag
        // below.
        RecommendAct act = Robolectric.buildActivity(RecommendAct.class).setup().get();
        View front = act.findViewById(R.id.first_item);
        View second = act.findViewById(R.id.sec_item);
        View third = act.findViewById(R.id.third_item);
        run(() -> front.getTag() != null);
        assertEquals(newest, ((BriefInfo) front.getTag()).uid);
        assertEquals(middle, ((BriefInfo) second.getTag()).uid);
        assertEquals(older, ((BriefInfo) third.getTag()).uid);
        // The name view is filled from the same user as the front card's tag, so the two must
        // agree.
        assertEquals(((BriefInfo) front.getTag()).nickname,
                ((TextView) front.findViewById(R.id.item_tv_name)).getText().toString());

        // the like button sends the front card off to the right and follows her
        act.findViewById(R.id.rcm_act_love).performClick();
        // The follow list's JSON may or may not put a space after the colon, so both spellings of
        // the uid field are accepted. myLove is fetched once for each spelling.
        run(() -> Old.request("GET", man, "love/myLove").contains("\"uid\": " + newest)
                || Old.request("GET", man, "love/myLove").contains("\"uid\":" + newest));
        // Only the front card is followed, so the middle woman's ID must not appear anywhere in
        // the list.
        assertFalse(Old.request("GET", man, "love/myLove").contains("" + middle));
    }

    /**
     * Only one user passes the requirement, so there are fewer users than card slots; the front
     * card must still fill without an exception.
     */
    @Test
    public void cardsShowTheOnlyWomanWhoMeetsTheRequirementWithoutCrashing() throws Exception {
        int man = Old.register("male");
        int her = Old.register("female");
        // Her profile gets the city first, so she already matches when his requirement is set
        // next.
        Old.request("PUT", her, "usr/" + her + "?city=1308");
        // he asks for a woman of 承德 (1308): she is the only one recommended to him
        Old.request("PUT", man, "usr/" + man + "/requirement?city=1308");
        SpUtils.put("userId", man);
        RecommendAct act = Robolectric.buildActivity(RecommendAct.class).setup().get();
        View front = act.findViewById(R.id.first_item);
        run(() -> front.getTag() != null);
        assertEquals(her, ((BriefInfo) front.getTag()).uid);
        // The test expects a freshly registered user with no nickname to show as 用户 followed by
        // her uid.
        assertEquals("用户" + her, ((TextView) front.findViewById(R.id.item_tv_name)).getText().toString());
    }

    @Test
    public void feedListsTheUsersInPairsAndGreetsOneOnlyOnceADay() throws Exception {
        int woman = Old.register("female");
        Old.register("male");
        // The feed lists newest first, so the last man registered lands in the first cell of the
        // first row.
        int newest = Old.register("male");
        SpUtils.put("userId", woman);
        // the screen shows its notices only while its window has focus
        Recommend2Act act = Robolectric.buildActivity(Recommend2Act.class).setup().windowFocusChanged(true).get();
        // rows waits until data rows exist and strips the header and footer wrapper, so index 0 is
        // the first data row.
        ListAdapter rows = rows(act.findViewById(R.id.recommend_lv_list));
        ViewGroup row = (ViewGroup) rows.getView(0, null, null);
        // Each row holds two user cells side by side. A cell's tag is an Integer uid, which the
        // int here matches through autoboxing.
        assertEquals(2, row.getChildCount());
        View cell = row.getChildAt(0);
        assertEquals(newest, cell.getTag());

        greet(cell, "你好");
        // The success toast comes only after the request completes, so the test polls for it
        // instead of reading it at once.
        run(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("打了个招呼"));
        // The greeting must reach the recipient's combined list, prefixed with [打招呼]; the query
        // leaves both time parameters empty.
        assertTrue(Old.request("GET", newest, "old/combine?mailTime=&visitorTime=").contains("[打招呼] 你好"));

        // a second greeting on the same day is refused before it is sent
        greet(cell, "在吗");
        run(() -> "对不起，每天只能给对方打一次招呼。".equals(ShadowToast.getTextOfLatestToast()));
        // The refused text must never reach the server.
        assertFalse(Old.request("GET", newest, "old/combine?mailTime=&visitorTime=").contains("在吗"));
    }

    @Test
    public void feedLoadsMoreFromAfterItsLastUserNotTheFirstPageAgain() throws Exception {
        int woman = Old.register("female");
        // Registered second, oldest is the earliest of the 21 men. With newest first, that puts it
        // past the first page.
        int oldest = Old.register("male");
        // Twenty more men bring the total to 21, one more than ten rows of two cells can hold.
        for (int i = 0; i < 20; i++) Old.register("male");
        SpUtils.put("userId", woman);
        Recommend2Act act = Robolectric.buildActivity(Recommend2Act.class).setup().get();
        ListAdapter rows = rows(act.findViewById(R.id.recommend_lv_list));
        // Ten rows of two cells make a first page of twenty users, which leaves oldest for a later
        // load.
        assertEquals(10, rows.getCount());
        // After this call the list is expected to grow past ten rows; the wait below gives the
        // load time to land.
        act.c();
        run(() -> rows.getCount() > 10);
        List<Object> shown = new ArrayList<>();
        for (int i = 0; i < rows.getCount(); i++) {
            ViewGroup row = (ViewGroup) rows.getView(i, null, null);
            for (int j = 0; j < row.getChildCount(); j++) {
                // A cell with no tag holds no user, so it is skipped rather than counted as a
                // duplicate.
                Object uid = row.getChildAt(j).getTag();
                if (uid != null) {
                    // A uid seen twice means the next page repeated the first one instead of
                    // continuing after its last user.
                    assertFalse("shown twice: " + uid, shown.contains(uid));
                    shown.add(uid);
                }
            }
        }
        // oldest can appear only if the second load reached past the first twenty users.
        assertTrue(shown.contains(oldest));
    }

    @Test
    public void searchFindsOnlyTheWomenWithinTheChosenAgeRange() throws Exception {
        int man = Old.register("male");
        int young = Old.register("female");
        int inRange = Old.register("female");
        int older = Old.register("female");
        // Ages 19, 23 and 36 leave only inRange inside the 20 to 25 window picked on the wheels.
        // The city is the same for all three, and no height range is set, so only age decides.
        Old.request("PUT", young, "usr/" + young + "?age=19&height=160&city=1100");
        Old.request("PUT", inRange, "usr/" + inRange + "?age=23&height=165&city=1100");
        Old.request("PUT", older, "usr/" + older + "?age=36&height=170&city=1100");
        SpUtils.put("userId", man);
        // the filter screen always names a province (the first, 北京, when none was chosen);
        // a weight limit is kept, but a user who is no VIP searches without it
        SearchFilter stored = new SearchFilter();
        stored.fWeightMin = 11;
        AppConfig2.getInstance().setSearchFilter(stored);

        // the age wheels: 25 over 20 is stored as the range 20 to 25
        Activity picker = Robolectric.buildActivity(Condition.class, new Intent().putExtra("selectMode", 2017)).setup().get();
        ((WheelView) picker.findViewById(R.id.mins)).setCurrentItem(4);
        ((WheelView) picker.findViewById(R.id.maxs)).setCurrentItem(2);
        picker.findViewById(R.id.condition_tv_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());

        SearchFilterAct filter = Robolectric.buildActivity(SearchFilterAct.class).setup().get();
        // The trailing space after 岁 is part of the label the screen builds, so the expected
        // string keeps it.
        assertEquals("20-25岁 ", ((TextView) filter.findViewById(R.id.filter_tv_age)).getText().toString());
        // the weight range is for VIPs alone: the row leads to the VIP page instead of the picker
        filter.findViewById(R.id.filter_ll_weight).performClick();
        // The looper's clock is moved a second before the started activity is read, so any delayed
        // start has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(MemberServiceVIPAct.class.getName(), shadowOf(filter).getNextStartedActivity().getComponent().getClassName());
        // The intent this tap starts is handed on as is, so the search screen opens the way the
        // app opens it.
        filter.findViewById(R.id.btn_right).performClick();
        Intent next = shadowOf(filter).getNextStartedActivity();
        assertEquals(SeniorSearchAct.class.getName(), next.getComponent().getClassName());

        SeniorSearchAct search = Robolectric.buildActivity(SeniorSearchAct.class, next).setup().get();
        ListAdapter rows = rows(search.findViewById(R.id.senior_search_listview));
        List<Object> found = new ArrayList<>();
        for (int i = 0; i < rows.getCount(); i++) {
            View row = rows.getView(i, null, null);
            found.add(row.getTag());
            String age = ((TextView) row.findViewById(R.id.search_tv_age)).getText().toString();
            // The age text ends in one unit character. For example, 23岁 with that character cut
            // off parses to 23, which must lie within 20 to 25.
            int years = Integer.parseInt(age.substring(0, age.length() - 1));
            assertTrue(age, years >= 20 && years <= 25);
        }
        assertTrue(found.contains(inRange));
        // The man is checked too, because the search shows only the other sex.
        assertFalse(found.contains(young) || found.contains(older) || found.contains(man));
    }

    @Test
    public void searchThatMatchesNobodyShowsItsEmptyText() {
        SpUtils.put("userId", Old.register("male"));
        SearchFilter nobody = new SearchFilter();
        // The test relies on no registered user having an age in the range 11 to 11.
        nobody.fAgeMin = 11;
        nobody.fAgeMax = 11;
        AppConfig2.getInstance().setSearchFilter(nobody);
        SeniorSearchAct search = Robolectric.buildActivity(SeniorSearchAct.class).setup().get();
        TextView empty = search.findViewById(R.id.senior_search_tv_empty);
        // The empty text is set only after the search returns, so the test waits for it to be
        // non-empty before comparing.
        run(() -> empty.getText().length() > 0);
        assertEquals("没有搜到符合条件的人\n\n您的条件是不是太苛刻了？\n\n建议重设条件", empty.getText().toString());
        assertEquals(View.VISIBLE, empty.getVisibility());
    }

    @Test
    public void aVipChoosesEducationAndCityInTheirRowsAndFindsOnlyTheWomenThatMatch() throws Exception {
        int man = Old.register("male");
        // Buying svip-1 creates an order, and the order number taken from the reply's data is then
        // marked paid through a test route. The wait on isVip below confirms that this made the
        // man a VIP.
        String no = new JSONObject(Old.request("POST", man, "pay/alipay?itemId=svip-1")).getJSONObject("data").getString("orderNo");
        Old.request("POST", 0, "_test/orders/" + no + "/paid");
        // woman's second argument is an education position. 3 is expected to match the 本科及以上 item
        // picked below, 1 has the right city but falls below that level, and 4 is in another city.
        int match = woman("city=1302", 3), lowEdu = woman("city=1302", 1), otherCity = woman("city=1303", 4);
        SpUtils.put("userId", man);
        // The cached user info is cleared and refreshed so the app fetches the profile again, now
        // with VIP status. The reply is asynchronous, hence the await that follows.
        BaseApplication.userInfo = null;
        ((BaseApplication) RuntimeEnvironment.getApplication()).refreshMyInfo();
        Old.await(AppConfig::isVip);
        AppConfig2.getInstance().setSearchFilter(new SearchFilter());
        SearchFilterAct filter = Robolectric.buildActivity(SearchFilterAct.class).setup().windowFocusChanged(true).get();
        // each row opens its own list: 本科及以上, then 河北's 唐山 (1302)
        filter.findViewById(R.id.filter_edu_container).performClick();
        // Item 3 of the education popup is the one the test later reads back as 本科及以上.
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(3);
        ((Spinner) filter.findViewById(R.id.filter_sp_province)).setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        filter.findViewById(R.id.filter_city_container).performClick();
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Nothing was started, so as a VIP neither row redirected to the VIP page.
        assertEquals(null, shadowOf(filter).getNextStartedActivity());
        assertEquals("本科及以上", ((Spinner) filter.findViewById(R.id.filter_sp_edu)).getSelectedItem());
        List<Object> found = search(filter);
        assertTrue(found.contains(match));
        assertFalse(found.contains(lowEdu) || found.contains(otherCity));
    }

    @Test
    public void anyCityOfAProvinceFindsWomenOfTwoOfItsCitiesAndItsRowAsksANonVipToJoin() throws Exception {
        int man = Old.register("male");
        // Education position 0 is the same for all three women, so only the city separates the two
        // 河北 women from the one in 北京.
        int first = woman("city=1301", 0), second = woman("city=1302", 0), beijing = woman("city=1100", 0);
        SpUtils.put("userId", man);
        AppConfig2.getInstance().setSearchFilter(new SearchFilter());
        SearchFilterAct filter = Robolectric.buildActivity(SearchFilterAct.class).setup().windowFocusChanged(true).get();
        filter.findViewById(R.id.filter_city_container).performClick();
        // A non-VIP tapping the city row gets this toast at once, then the VIP page after the
        // clock moves on.
        assertEquals(" 此功能只对至尊VIP开放。", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(MemberServiceVIPAct.class.getName(), shadowOf(filter).getNextStartedActivity().getComponent().getClassName());
        // 河北, its city left at 不限
        ((Spinner) filter.findViewById(R.id.filter_sp_province)).setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        // Changing the province leaves its city at 不限, so the search covers every city of 河北.
        assertEquals("不限", ((Spinner) filter.findViewById(R.id.filter_sp_city)).getSelectedItem());
        List<Object> found = search(filter);
        assertTrue(found.contains(first) && found.contains(second));
        assertFalse(found.contains(beijing));
    }

    @Test
    public void aHeightPickStaysWhenTheAgePickerIsLeftWithoutAChoice() {
        SpUtils.put("userId", Old.register("male"));
        AppConfig2.getInstance().setSearchFilter(new SearchFilter());
        SearchFilterAct filter = Robolectric.buildActivity(SearchFilterAct.class).setup().get();
        filter.findViewById(R.id.filter_ll_height).performClick();
        // The height picker never runs. Its result is handed straight to the filter, with
        // positions 2 and 5 as extras.
        shadowOf(filter).receiveResult(shadowOf(filter).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("spFilterMin", 2).putExtra("spFilterMax", 5));
        filter.findViewById(R.id.filter_ll_age).performClick();
        // A cancelled age picker with no data must leave the earlier height pick untouched.
        shadowOf(filter).receiveResult(shadowOf(filter).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        filter.findViewById(R.id.btn_right).performClick();
        // The stored values are exactly the positions passed in the result, 2 and 5.
        assertEquals(2, AppConfig2.getInstance().getSearchFilter().fHeightMin);
        assertEquals(5, AppConfig2.getInstance().getSearchFilter().fHeightMax);
    }

    /** A woman living where the query says, with the older profile's education position. */
    private static int woman(String place, int education) throws Exception {
        int uid = Old.register("female");
        // The place goes to the main profile and the education to the older profile route, in two
        // separate requests.
        Old.request("PUT", uid, "usr/" + uid + "?" + place);
        Old.request("PUT", uid, "old/usr?education=" + education);
        return uid;
    }

    /** Taps 完成 on the filter screen and lists the users the search screen it opens shows. */
    private static List<Object> search(SearchFilterAct filter) {
        filter.findViewById(R.id.btn_right).performClick();
        // The search screen is built from the intent the filter just started.
        SeniorSearchAct search = Robolectric.buildActivity(SeniorSearchAct.class, shadowOf(filter).getNextStartedActivity()).setup().get();
        ListAdapter rows = rows(search.findViewById(R.id.senior_search_listview));
        List<Object> found = new ArrayList<>();
        for (int i = 0; i < rows.getCount(); i++) found.add(rows.getView(i, null, null).getTag());
        return found;
    }

    /** The rows a pull-to-refresh list shows once it has some (without its header and footer). */
    private static ListAdapter rows(View pullList) {
        ListView list = ((cn.renrarel.ui.pulltorefresh.PullToRefreshBase) pullList).c();
        // A count above headers plus footers means at least one data row exists. An empty list
        // makes this wait time out.
        run(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        ListAdapter adapter = list.getAdapter();
        // With header or footer views present, the list wraps its adapter and the wrapper's
        // positions count those views. Unwrapping makes position 0 the first data row.
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /** Taps a feed cell's hello button and sends the text from the greeting dialog. */
    private static void greet(View cell, String text) {
        cell.findViewById(R.id.grid_item_hello).performClick();
        // Idling lets the dialog show, so it is the latest one when looked up.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.dialog_content_et)).setText(text);
        dialog.findViewById(R.id.dialog_ok_btn).performClick();
    }

    /** Runs the main looper, its clock moving on, until the condition holds. */
    private static void run(Callable<Boolean> condition) {
        try {
            // 200 rounds of 50 ms looper time plus a 50 ms real sleep give about ten seconds for
            // replies arriving on other threads.
            for (int i = 0; i < 200; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                if (condition.call()) return;
                Thread.sleep(50);
            }
            throw new AssertionError("condition not met in time");
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            // Checked exceptions from the condition become unchecked, so callers need no throws
            // clause.
            throw new IllegalStateException(e);
        }
    }
}
