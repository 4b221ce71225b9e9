/*
 * Puts the match grid fragment or the club fragment into a MatchListHost and checks them against
 * users registered on ApiServer. Each test narrows the viewer's requirement to an age no other
 * test uses, so the lists show only that test's people. The tests cover the cached list under
 * matchData, which shows first and is then replaced and stored again, and paging by 20 with pull
 * up and pull down. They also cover the follow heart, the avatar that opens PersonAct, and the
 * club avatar that opens the space only for VIP users.
 */
package cn.renrarel.match;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.google.gson.Gson;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.core.SpUtils;
import cn.renrarel.ApiServer;
import cn.renrarel.Screens;
import cn.renrarel.bean.FollowBean;
import cn.renrarel.bean.MatchBean;
import cn.renrarel.net.NetworkMgr;
import cn.renrarel.ui.match.Rl_MatchAdapter;
import cn.renrarel.ui.club.ClubFragment;
import cn.renrarel.ui.club.TodayMatchAdapter;
import cn.renrarel.ui.match.Rl_MatchFragment;

/** The match grid, hosted by a plain screen of the program's kind. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class MatchListTest {

    /**
     * commitNow attaches the fragment immediately, so its adapter, grid and refresh layout exist
     * when the caller reads them.
     */
    private static Rl_MatchFragment show() {
        HostAct host = Robolectric.buildActivity(MatchListHost.class).setup().get();
        Rl_MatchFragment grid = new Rl_MatchFragment();
        host.getSupportFragmentManager().beginTransaction().add(HostAct.CONTAINER, grid).commitNow();
        return grid;
    }

    /** The test's own people only: my requirement takes just their age (each test has its own). */
    private static void onlySees(int me, String age) {
        // actAs comes first so updateRequirement changes my own requirement; a code other than 0
        // fails the test at once instead of leaving a grid that lists everyone.
        Users.actAs(me);
        java.util.Map<String, String> requirement = new java.util.HashMap<>();
        requirement.put("age", age);
        assertEquals(0, NetworkMgr.getRequest().updateRequirement(me, requirement).blockingFirst().getCode());
    }

    /**
     * Returns uids in adapter order; callers wrap the result in a HashSet when order does not
     * matter or to count distinct users.
     */
    private static List<Integer> uids(Rl_MatchFragment grid) {
        List<Integer> out = new ArrayList<>();
        for (MatchBean b : grid.adapter.items) out.add(b.getUid());
        return out;
    }

    private static Set<Integer> myFollows() {
        Set<Integer> out = new HashSet<>();
        // Asks the server, as the current user, for the follow list with argument 0 and collects
        // its uids.
        for (FollowBean.MyLoveBean b : NetworkMgr.getRequest().getMyLove(0).blockingFirst().getData().getMyLove()) out.add(b.getUid());
        return out;
    }

    private static View card(Rl_MatchFragment grid, int position) {
        // The grid is measured and laid out at exactly 1080 by 1920 pixels by hand so its child
        // views exist; a card's tag holds its view holder.
        grid.matchGrid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.matchGrid.layout(0, 0, 1080, 1920);
        return grid.matchGrid.getChildAt(position);
    }

    @Test
    public void cachedMatchesShowFirstAndGiveWayToTheServersOnes() {
        ApiServer.start();
        int lin = Users.register("female", "nick", "林林", "city", "3205", "age", "41");
        int an = Users.register("female", "nick", "安安", "city", "1100", "age", "42");
        onlySees(Users.register("male", "nick", "阿北"), "41-42");
        // what an earlier start stored: 林林 under her old name, and a user the server no longer lists
        List<MatchBean> cached = new ArrayList<>();
        cached.add(new Gson().fromJson("{\"uid\":" + lin + ",\"nick\":\"林林旧\"}", MatchBean.class));
        cached.add(new Gson().fromJson("{\"uid\":99999,\"nick\":\"走了\"}", MatchBean.class));
        SpUtils.put("matchData", cached);

        Rl_MatchFragment grid = show();
        // Both cached entries, including the unlisted uid 99999, show before the server answers.
        assertEquals("the cache shows before any answer", 2, grid.adapter.getCount());
        // Uid 99999 leaving means the server's list replaced the cache; then exactly lin and an
        // remain, lin carries her current nickname instead of the cached one, and matchData now
        // stores those 2.
        Users.until(() -> !uids(grid).contains(99999));
        assertEquals(new HashSet<>(java.util.Arrays.asList(lin, an)), new HashSet<>(uids(grid)));
        assertEquals("林林", grid.adapter.items.get(uids(grid).indexOf(lin)).getNick());
        assertEquals(2, ((List<?>) SpUtils.get("matchData")).size());
        Screens.report(grid.getActivity());
        // The registered city codes 3205 and 1100 appear on the cards as city names.
        assertTrue(Screens.screenTexts(grid.getActivity()).containsAll(java.util.Arrays.asList("林林", "苏州", "安安", "北京")));
    }

    @Test
    public void pullUpAddsTheNextPageOnceAndPullDownStartsAgain() {
        ApiServer.start();
        for (int i = 0; i < 23; i++) Users.register("female", "nick", "女" + (char) ('A' + i), "age", "50");
        onlySees(Users.register("male"), "50-50");
        Rl_MatchFragment grid = show();
        // Twenty-three users aged 50 against a page of 20: the first load shows 20, one pull up
        // adds the other 3, and all 23 are distinct.
        Users.until(() -> grid.adapter.getCount() == 20);

        grid.refreshLayout.autoLoadMore();
        Users.until(() -> grid.adapter.getCount() == 23);
        assertEquals(23, new HashSet<>(uids(grid)).size());
        // Each pull is awaited back to RefreshState.None, so the next pull starts from an idle
        // layout.
        Users.until(() -> grid.refreshLayout.getState() == RefreshState.None);
        // another pull finds nothing new and adds nothing twice
        grid.refreshLayout.autoLoadMore();
        Users.until(() -> grid.refreshLayout.getState() == RefreshState.None);
        assertEquals(23, grid.adapter.getCount());

        grid.refreshLayout.autoRefresh();
        // Pull down reloads from the first page, so the count drops back to 20 with no duplicates.
        Users.until(() -> grid.adapter.getCount() == 20 && grid.refreshLayout.getState() == RefreshState.None);
        assertEquals(20, new HashSet<>(uids(grid)).size());
    }

    @Test
    public void theCardsHeartFollowsAndUnfollowsAndTheAvatarOpensThePersonSpace() {
        ApiServer.start();
        int wen = Users.register("female", "nick", "文文", "age", "45");
        onlySees(Users.register("male"), "45-45");
        Rl_MatchFragment grid = show();
        Users.until(() -> grid.adapter.getCount() == 1);
        Rl_MatchAdapter.MatchViewHolder holder = (Rl_MatchAdapter.MatchViewHolder) card(grid, 0).getTag();

        assertFalse(holder.followBtn.isSelected());
        // The heart's selected state changes on click, before the server answers; the follow list
        // is then polled until it agrees.
        holder.followBtn.performClick();
        assertTrue(holder.followBtn.isSelected());
        Users.until(() -> myFollows().contains(wen));
        holder.followBtn.performClick();
        assertFalse(holder.followBtn.isSelected());
        Users.until(() -> !myFollows().contains(wen));


        holder.avatar.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The avatar starts PersonAct with the card's uid in the uid extra.
        assertEquals("cn.renrarel.ui.match.PersonAct", next.getComponent().getClassName());
        assertEquals(wen, next.getIntExtra("uid", 0));
    }

    @Test
    public void clubListsTodaysMatchesWhoseAvatarsOpenTheSpaceForVipsAndOfferMembershipToOthers() {
        ApiServer.start();
        int mei = Users.register("female", "nick", "美美", "age", "47");
        int me = Users.register("male");
        onlySees(me, "47-47");
        HostAct host = Robolectric.buildActivity(MatchListHost.class).setup().get();
        ClubFragment club = new ClubFragment();
        host.getSupportFragmentManager().beginTransaction().add(HostAct.CONTAINER, club).commitNow();
        // The club's RecyclerView uses a TodayMatchAdapter, which should list only the one user
        // aged 47.
        TodayMatchAdapter adapter = (TodayMatchAdapter) club.recyclerView.getAdapter();
        Users.until(() -> adapter.getItemCount() == 1);
        assertEquals(mei, adapter.items.get(0).getUid());

        // not a VIP: the avatar offers membership instead of the space
        club.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        club.recyclerView.layout(0, 0, 1080, 1920);
        club.recyclerView.getChildAt(0).findViewById(cn.renrarel.R.id.avatar).performClick();
        // For a non-VIP user the tap adds a fragment tagged Vip Dialog and starts no activity.
        Users.until(() -> host.getSupportFragmentManager().findFragmentByTag("Vip Dialog") != null);
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        Users.payVip(me);
        // After payVip the adapter is notified and the list measured and laid out again, so the
        // rebound row's avatar now opens PersonAct for mei.
        adapter.notifyDataSetChanged();
        club.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        club.recyclerView.layout(0, 0, 1080, 1920);
        club.recyclerView.getChildAt(0).findViewById(cn.renrarel.R.id.avatar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("cn.renrarel.ui.match.PersonAct", next.getComponent().getClassName());
        assertEquals(mei, next.getIntExtra("uid", 0));
    }
}
