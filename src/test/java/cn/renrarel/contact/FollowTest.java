/*
 * Drives the follow screen (FollowAct) under Robolectric against the API reached through
 * NetworkMgr, with users registered and switched through Users. Each test first sets up follow
 * relations with blocking addLove calls and then builds the activity. Because network answers
 * arrive on IO threads, each test polls with Users.await until the adapters have loaded before it
 * asserts anything. The first test covers both tabs, the highlighting of new followers,
 * unfollowing and the result code. The second covers paging of the my-follows list by nextIndex.
 * opened is shared with GiftTest to check a route launch.
 */
package cn.renrarel.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;

import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import cn.renrarel.R;
import cn.renrarel.Screens;
import cn.renrarel.bean.FollowBean;
import cn.renrarel.net.NetworkMgr;
import cn.renrarel.ui.contact.FollowAct;
import cn.renrarel.ui.contact.FollowItemView;

import router.Router;

/** My follows and my followers (FollowAct) against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FollowTest {

    /**
     * Returns the colour of the cell's background only when it is a plain ColorDrawable, and 0
     * otherwise, so a cell with any other background reads as not highlighted.
     */
    private static int highlight(FollowItemView cell) {
        return cell.bgView.getBackground() instanceof ColorDrawable ? ((ColorDrawable) cell.bgView.getBackground()).getColor() : 0;
    }

    /** The route was started with the uid (or, while its screen is not in the build, asked for). */
    static void opened(String path, int uid) {
        // Takes one started intent off the application's record, so a later call will not see it
        // again.
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // When the router has no class for the path, the launch can only be checked through the
        // "open <path>" line in the Router log tag, and the intent is not read in this branch.
        if (Router.getInstance().find(path) == null) {
            assertTrue(ShadowLog.getLogsForTag("Router").stream().anyMatch(l -> l.msg.equals("open " + path)));
        } else {
            // Otherwise the started intent must target exactly the class the router maps the path
            // to, and must carry the uid as its int extra.
            assertEquals(Router.getInstance().find(path).getName(), open.getComponent().getClassName());
            assertEquals(uid, open.getIntExtra("uid", 0));
        }
    }

    /**
     * A follows B while B and C follow A, so A's follows list ends with one entry and the
     * followers list with two, both still new to A.
     */
    @Test
    public void followsAndNewFollowersHighlightedUntilSeenThenUnfollowAndPersonSpace() {
        int a = Users.register("male");
        int b = Users.register("female");
        int c = Users.register("female");
        Users.signIn(b);
        // Each addLove is made by the user signed in just before it, and must answer with code 0.
        assertEquals(0, NetworkMgr.getRequest().addLove(a).blockingFirst().getCode());
        Users.signIn(c);
        assertEquals(0, NetworkMgr.getRequest().addLove(a).blockingFirst().getCode());
        Users.signIn(a);
        assertEquals(0, NetworkMgr.getRequest().addLove(b).blockingFirst().getCode());

        // setup drives create, start and resume, but the lists load asynchronously, hence the wait
        // on both adapter counts.
        FollowAct act = Robolectric.buildActivity(FollowAct.class).setup().get();
        Users.await(() -> act.myLoveAdapter.getCount() == 1 && act.loveMeAdapter.getCount() == 2);
        // Renders the single follow cell straight from the adapter with no recycled view; its name
        // must be the prefix plus B's uid, and a selected follow button marks an existing follow.
        FollowItemView mine = (FollowItemView) act.myLoveAdapter.getView(0, null, act.myLoveGridView);
        assertEquals("用户" + b, mine.nameView.getText().toString());
        assertTrue(mine.followBtn.isSelected());
        // Unseen followers must carry the primary colour as their background, compared against the
        // resource value.
        int primary = act.getResources().getColor(R.color.primary);
        for (int i = 0; i < 2; i++) {
            assertEquals(primary, highlight((FollowItemView) act.loveMeAdapter.getView(i, null, act.loveMeGridView)));
        }

        // the follows-me tab: seeing it clears the new followers on the server, and the caller is told
        act.followMeBtn.performClick();
        // Idles the main looper so the tab switch posted by the click has run before
        // followSelected is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(act.followSelected);
        Screens.save(act);
        // Polls the server until its new-follower count reaches 0, which opening this tab is
        // expected to cause.
        Users.await(() -> NetworkMgr.getRequest().getNewLoveMeCnt().blockingFirst().getData().getNewLoveMeCnt() == 0);
        // Reloads the followers from index 0 so the cells are rebuilt from the server's updated
        // state; after that, no cell may still carry the primary colour.
        act.loveMeAdapter.loadLoveMe(0);
        Users.await(() -> act.loveMeAdapter.getCount() == 2);
        for (int i = 0; i < 2; i++) {
            assertTrue(highlight((FollowItemView) act.loveMeAdapter.getView(i, null, act.loveMeGridView)) != primary);
        }

        // a follower's cell opens their space
        act.loveMeGridView.performItemClick(null, 1, 1);
        // The click on position 1 must launch the person space route with the uid of the second
        // entry in the adapter's follower list.
        opened("/ezdx/PersonSpaceAct", act.loveMeAdapter.loveMeList.get(1).getPersonInfo().getUid());

        // my follows tab: the follow button unfollows
        act.followBtn.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(act.followSelected);
        mine = (FollowItemView) act.myLoveAdapter.getView(0, null, act.myLoveGridView);
        // The click must deselect the button at once; the server side is then confirmed by polling
        // getMyLove until page 0 comes back empty.
        mine.followBtn.performClick();
        assertFalse(mine.followBtn.isSelected());
        Users.await(() -> NetworkMgr.getRequest().getMyLove(0).blockingFirst().getData().getMyLove().isEmpty());

        // Pressing back is where the screen sets its result, so the code is read right after it.
        act.onBackPressed();
        assertEquals(456, shadowOf(act).getResultCode());
    }

    /**
     * A follows 21 of 22 registered users, so the first load fills a page of 20 and one load-more
     * brings the 21st.
     */
    @Test
    public void myFollowsPageOnFromTheLastIndexAndShowEachUserOnce() {
        int a = Users.register("male");
        List<Integer> others = new ArrayList<>();
        for (int i = 0; i < 22; i++) others.add(Users.register("female"));
        Users.signIn(a);
        for (int i = 0; i < 21; i++) NetworkMgr.getRequest().addLove(others.get(i)).blockingFirst();

        FollowAct act = Robolectric.buildActivity(FollowAct.class).setup().get();
        Users.await(() -> act.myLoveAdapter.getCount() == 20);
        // nextIndex is expected to track how many server entries have been consumed, and it is the
        // offset the next page starts from: 20 after page one, 21 after the load-more.
        assertEquals(20, act.myLoveAdapter.nextIndex);
        act.refreshLayout.autoLoadMore();
        Users.await(() -> act.myLoveAdapter.getCount() == 21);
        assertEquals(21, act.myLoveAdapter.nextIndex);

        // a new follow moves the list on by one: the next page repeats a user already shown
        NetworkMgr.getRequest().addLove(others.get(21)).blockingFirst();
        // Following the 22nd user puts them at the head of the server list and shifts the rest by
        // one, so the page from offset 21 returns a user already shown. nextIndex still moves to
        // 22, but the count stays at 21.
        act.myLoveAdapter.loadMyLove(act.myLoveAdapter.nextIndex);
        Users.await(() -> act.myLoveAdapter.nextIndex == 22);
        assertEquals(21, act.myLoveAdapter.getCount());
        // an empty page keeps the index
        act.myLoveAdapter.loadMyLove(act.myLoveAdapter.nextIndex);
        // There is no condition to wait on here, since nothing should change, so settle just gives
        // the empty answer time to arrive.
        Users.settle();
        assertEquals(22, act.myLoveAdapter.nextIndex);

        // the indicator closes a moment after the page came; pulling down starts over from the first page
        Users.await(() -> act.refreshLayout.getState() == RefreshState.None);
        act.refreshLayout.autoRefresh();
        // A pull-down reloads from offset 0 and replaces the list: 20 entries, with the most
        // recent follow (the 22nd user) first.
        Users.await(() -> act.myLoveAdapter.getCount() == 20 && act.myLoveAdapter.myLoveList.get(0).getUid() == others.get(21));
    }
}
