/*
 * Tests the moment feed (DiscoverFragment) hosted in DiscoverHost: loading pages by pull up and
 * pull down, the back-to-top button, the new-moment tip and the post button. Moments registers
 * users, posts moments and waits on labelled conditions. nextStarted takes a launch from the
 * application's record, and is also called on its own just to discard earlier launches before a
 * click.
 */
package cn.renrarel.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.core.SpUtils;
import cn.renrarel.Screens;
import cn.renrarel.bean.DiscoverBean;
import cn.renrarel.net.NetworkMgr;
import cn.renrarel.ui.discover.DiscoverFragment;
import cn.renrarel.ui.discover.MomentDetailAct;
import cn.renrarel.ui.discover.MomentPostAct;

@RunWith(RobolectricTestRunner.class)
public class DiscoverFragmentTest {

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Twelve moments by one author fill a first page of ten, newest first, and leave at least the
     * two oldest for the next page.
     */
    @Test
    public void feedRefreshLoadMoreAndBackToTop() {
        int author = Moments.register("female");
        Moments.signIn(author);
        for (int i = 1; i <= 12; i++) Moments.post("第" + i + "条");
        Moments.signIn(Moments.register("male"));

        // other tests' moments may follow these twelve
        final int secondPage = NetworkMgr.getRequest().getDyn(1, 0, 0).blockingFirst().getData().getDynas().size();
        // The second page's size is taken from the server itself, since other tests' moments can
        // follow; the pull up must then append exactly that many.
        assertTrue(secondPage >= 2);

        DiscoverHost host = Robolectric.buildActivity(DiscoverHost.class).setup().get();
        final DiscoverFragment feed = host.fragment;
        Moments.await("first page", () -> feed.adapter.dynas.size() == 10);
        assertEquals("第12条", feed.adapter.dynas.get(0).getContentTxt());
        assertTrue(Screens.texts(feed.recyclerView).contains("第12条"));

        // pulling up adds the next page below
        feed.refreshLayout.autoLoadMore();
        Moments.await("second page", () -> feed.adapter.dynas.size() == 10 + secondPage);
        // With the newest first, entry 11 follows the ten of page one and the author's second
        // post, so it must be the author's first post.
        assertEquals("第1条", feed.adapter.dynas.get(11).getContentTxt());

        // a newer moment shows on top after pulling down (once the pull up has settled)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // The author signs in again to post only after 1.5 s of looper time has let the pull up
        // finish.
        Moments.signIn(author);
        Moments.post("刚发的");
        // autoRefresh answers false when the layout does not start a refresh, so this checks that
        // the pull really began.
        assertTrue(feed.refreshLayout.autoRefresh());
        Moments.await("refreshed", () -> "刚发的".equals(feed.adapter.dynas.get(0).getContentTxt()));
        // A refresh replaces the list with page one, so the size falls back to 10.
        assertEquals(10, feed.adapter.dynas.size());

        // far down the list the back-to-top button shows and takes the list to its top
        feed.recyclerView.scrollToPosition(9);
        // Scrolling to position 9 must reveal the button; clicking it must take the list back to
        // its top and hide the button again.
        Moments.await("button shown", () -> feed.backToTopBtn.getVisibility() == View.VISIBLE);
        Moments.click(feed.backToTopBtn);
        Moments.await("at the top", () -> feed.backToTopBtn.getVisibility() == View.GONE);
    }

    @Test
    public void newMomentTipOpensItAndClearsTheTabBadge() {
        // Stands in for the badge poll by storing the moment's id under commonDynId and turning
        // the tab badge on by hand.
        Moments.signIn(Moments.register("female"));
        DiscoverBean.DynasBean moment = Moments.post("新动态");
        Moments.signIn(Moments.register("male"));

        ActivityController<DiscoverHost> controller = Robolectric.buildActivity(DiscoverHost.class).setup();
        DiscoverHost host = controller.get();
        DiscoverFragment feed = host.fragment;
        assertEquals(View.GONE, feed.newDynTv.getVisibility());
        host.naviView.getOrCreateBadge(cn.renrarel.R.id.navi_discover).setVisible(true);

        // the badge poll stored the new moment's id; coming back to the tab shows the tip
        SpUtils.put("commonDynId", moment.getDynaId());
        // pause then resume drives the fragment's resume path, where the stored id must turn the
        // tip visible.
        controller.pause().resume();
        assertEquals(View.VISIBLE, feed.newDynTv.getVisibility());

        // Discards any launch made while building the host, so the next read belongs to the tip's
        // click.
        nextStarted();
        Moments.click(feed.newDynTv);
        // The tap must hide the tip, remove commonDynId and hide the badge at once, before any
        // answer arrives.
        assertEquals(View.GONE, feed.newDynTv.getVisibility());
        assertNull(SpUtils.get("commonDynId"));
        assertFalse(host.naviView.getBadge(cn.renrarel.R.id.navi_discover).isVisible());
        // The detail launch comes only after the moment has been fetched into feed.dynaBean, so
        // the wait precedes reading it; the launch must carry the moment's id as dynId.
        Moments.await("detail opened", () -> feed.dynaBean != null);
        Intent detail = nextStarted();
        assertEquals(MomentDetailAct.class.getName(), detail.getComponent().getClassName());
        assertEquals(moment.getDynaId(), detail.getIntExtra("dynId", 0));
    }

    @Test
    public void postButtonOpensThePostScreen() {
        Moments.signIn(Moments.register("male"));
        DiscoverHost host = Robolectric.buildActivity(DiscoverHost.class).setup().get();
        nextStarted();
        Moments.click(host.findViewById(cn.renrarel.R.id.post_btn));
        assertEquals(MomentPostAct.class.getName(), nextStarted().getComponent().getClassName());
    }
}
