/*
 * Checks the search result list, opened through the router with city, age and height extras,
 * against users registered on the test API server. One test traces which users the filters keep
 * and that tapping a row starts PersonAct for that user; the other pages through 21 users with the
 * refresh layout's load-more and refresh, checking page sizes, duplicates and order.
 */
package cn.renrarel.match;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import cn.renrarel.ApiServer;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import cn.renrarel.Screens;
import cn.renrarel.bean.MatchBean;
import cn.renrarel.ui.club.SearchResultAct;
import router.Router;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchResultTest {

    /**
     * Routes from a bare host activity and builds SearchResultAct from the intent it started,
     * because Robolectric does not launch started activities.
     */
    private static SearchResultAct open(int city, String age, String height) {
        HostAct host = Robolectric.buildActivity(HostAct.class).setup().get();
        route.RouteBuilder builder = Router.getInstance().build("/ezdx/SearchResultAct");
        builder.extras.putInt("city", city);
        builder.extras.putString("age", age);
        builder.extras.putString("height", height);
        builder.navigate(host);
        return Robolectric.buildActivity(SearchResultAct.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    private static List<String> names(SearchResultAct act) {
        List<String> out = new ArrayList<>();
        for (MatchBean b : act.adapter.items) out.add(b.getNick());
        return out;
    }

    @Test
    public void filtersPickTheRowsAndARowOpensThePersonSpace() {
        ApiServer.start();
        String tag = Users.tag();
        // With city 3200 and age 20-35, 苏州25 and 南京33 are kept, 杭州26 falls outside the city code
        // and 苏州40 outside the ages, leaving two rows.
        Users.register("female", "nick", tag + "苏州25", "age", "25", "height", "165", "city", "3205", "interest", "旅行,美食");
        Users.register("female", "nick", tag + "南京33", "age", "33", "height", "170", "city", "3201");
        Users.register("female", "nick", tag + "杭州26", "age", "26", "height", "160", "city", "3301");
        Users.register("female", "nick", tag + "苏州40", "age", "40", "height", "158", "city", "3205");
        Users.actAs(Users.register("male", "nick", tag + "我"));

        // Jiangsu (a province code takes all its cities), 20-35 years
        SearchResultAct act = open(3200, "20-35", "*");
        Users.until(() -> !act.adapter.items.isEmpty());
        assertEquals(names(act).toString(), 2, act.adapter.items.size());
        assertTrue(names(act).contains(tag + "苏州25") && names(act).contains(tag + "南京33"));
        // Lays the list out at a fixed 1080×1920 so its rows are bound;
        // findViewHolderForAdapterPosition returns null for a position with no bound holder.
        act.recyclerView.measure(1080, 1920);
        act.recyclerView.layout(0, 0, 1080, 1920);
        Screens.report(act);
        assertTrue(Screens.screenTexts(act).containsAll(java.util.Arrays.asList("苏州", "25岁", "旅行", "美食")));

        // a row opens that user's person space
        int row = names(act).indexOf(tag + "苏州25");
        act.recyclerView.findViewHolderForAdapterPosition(row).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("cn.renrarel.ui.match.PersonAct", next.getComponent().getClassName());
        // The started intent carries the uid of the tapped row.
        assertEquals(act.adapter.items.get(row).getUid(), next.getIntExtra("uid", 0));
    }

    @Test
    public void pullUpLoadsTheNextPageAndPullDownStartsAgain() {
        ApiServer.start();
        String tag = Users.tag();
        // 21 users against a first page of 20, so one load-more brings exactly the 21st.
        for (int i = 0; i < 21; i++) Users.register("male", "nick", tag + "阿勒泰" + i, "age", "30", "city", "6543");
        Users.actAs(Users.register("female", "nick", tag + "我"));

        SearchResultAct act = open(6543, "", "");
        Users.until(() -> act.adapter.items.size() == 20);
        act.refreshLayout.autoLoadMore();
        Users.until(() -> act.adapter.items.size() == 21);
        // 21 distinct names means the second page repeats none of the first.
        assertEquals(21, new java.util.HashSet<>(names(act)).size());

        // the indicator closes a moment after the page arrived
        Users.until(() -> act.refreshLayout.getState() == RefreshState.None);

        // Refreshing starts again from the first page: 20 rows with the last registered user,
        // 阿勒泰20, on top.
        act.refreshLayout.autoRefresh();
        Users.until(() -> act.adapter.items.size() == 20 && act.refreshLayout.getState() == RefreshState.None);
        assertEquals(tag + "阿勒泰20", act.adapter.items.get(0).getNick());
    }
}
