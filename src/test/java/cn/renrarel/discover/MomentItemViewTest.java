/*
 * Tests a moment card (MomentItemView) as shown in DiscoverHost's feed: where its parts lead, the
 * like button and the follow button. card polls the RecyclerView's attached children until one is
 * bound to the given moment id, so only cards currently laid out are found. Launches are read with
 * nextStarted after earlier ones are discarded. The person space route is pointed at DiscoverHost
 * for one test and put back afterwards.
 */
package cn.renrarel.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.renrarel.bean.DiscoverBean;
import cn.renrarel.net.NetworkMgr;
import cn.renrarel.ui.discover.DiscoverFragment;
import cn.renrarel.ui.discover.MomentDetailAct;
import cn.renrarel.ui.discover.MomentItemView;
import cn.renrarel.ui.discover.MomentPhotoAct;
import router.Router;

@RunWith(RobolectricTestRunner.class)
public class MomentItemViewTest {

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The feed's card of the moment with that id, once the feed shows it. */
    private static MomentItemView card(final DiscoverFragment feed, final int dynaId) {
        // The lookup is repeated after the wait because the condition's result is not kept.
        Moments.await("card shown", () -> cardOrNull(feed, dynaId) != null);
        return cardOrNull(feed, dynaId);
    }

    private static MomentItemView cardOrNull(DiscoverFragment feed, int dynaId) {
        for (int i = 0; i < feed.recyclerView.getChildCount(); i++) {
            // Every child is cast to MomentItemView, so the feed must hold only such cards; a card
            // with a null dynaBean is skipped.
            MomentItemView card = (MomentItemView) feed.recyclerView.getChildAt(i);
            if (card.dynaBean != null && card.dynaBean.getDynaId() == dynaId) return card;
        }
        return null;
    }

    /**
     * The other user's moment carries two uploaded photos, so it must show a grid of two children
     * with the single-photo view gone.
     */
    @Test
    public void cardOpensPersonSpaceDetailAndPhotosButNotOnesOwnSpace() throws Exception {
        int author = Moments.register("female");
        Moments.signIn(author);
        DiscoverBean.DynasBean theirs = Moments.post("两张照片", Moments.upload(RuntimeEnvironment.getApplication().getCacheDir(), 2));
        int reader = Moments.register("male");
        Moments.signIn(reader);
        DiscoverBean.DynasBean mine = Moments.post("我自己的");

        // the person space screen is not in this build: its route points at a stand-in screen here
        String personSpace = Router.ROUTES.put("/ezdx/PersonSpaceAct", DiscoverHost.class.getName());
        try {
            DiscoverFragment feed = Robolectric.buildActivity(DiscoverHost.class).setup().get().fragment;
            MomentItemView card = card(feed, theirs.getDynaId());
            assertEquals(View.GONE, card.singlePhoto.getVisibility());
            assertEquals(2, card.gridLayout.getChildCount());

            // Discards launches from building the feed, so each later read belongs to the click
            // just made.
            nextStarted();
            Moments.click(card.avatarView);
            // Both the avatar and the name must launch with the author's uid.
            assertEquals(author, nextStarted().getIntExtra("uid", 0));
            Moments.click(card.nameView);
            assertEquals(author, nextStarted().getIntExtra("uid", 0));

            Moments.click(card.rootView);
            Intent detail = nextStarted();
            assertEquals(MomentDetailAct.class.getName(), detail.getComponent().getClassName());
            assertEquals(theirs.getDynaId(), detail.getIntExtra("dynId", 0));

            // Tapping the second grid photo must open MomentPhotoAct with the moment's id and
            // photo index 1.
            Moments.click(card.gridLayout.getChildAt(1));
            Intent photo = nextStarted();
            assertEquals(MomentPhotoAct.class.getName(), photo.getComponent().getClassName());
            assertEquals(theirs.getDynaId(), photo.getIntExtra("dynId", 0));
            assertEquals(1, photo.getIntExtra("id", -1));

            // one's own card leads to no person space and offers no follow
            MomentItemView own = card(feed, mine.getDynaId());
            // On the reader's own card the avatar starts nothing, and the follow area is gone.
            Moments.click(own.avatarView);
            assertNull(nextStarted());
            assertEquals(View.GONE, own.followContainer.getVisibility());
        } finally {
            Router.ROUTES.put("/ezdx/PersonSpaceAct", personSpace);
        }
    }

    @Test
    public void likeCountsAtOnceAndOnlyOnce() {
        Moments.signIn(Moments.register("female"));
        DiscoverBean.DynasBean moment = Moments.post("点个赞");
        Moments.signIn(Moments.register("male"));
        DiscoverFragment feed = Robolectric.buildActivity(DiscoverHost.class).setup().get().fragment;
        MomentItemView card = card(feed, moment.getDynaId());
        assertEquals("0", card.praiseCntTv.getText().toString());

        // The like must show before any server answer: the button is selected and the count reads
        // 1. The server's count is then polled until it is 1.
        Moments.click(card.likeBtn);
        // counted before the server answers
        assertTrue(card.likeBtn.isSelected());
        assertEquals("1", card.praiseCntTv.getText().toString());
        Moments.await("praise kept", () -> NetworkMgr.getRequest().getDynById(moment.getDynaId()).blockingFirst().getData().getPraiseCnt() == 1);

        // a second tap changes nothing, and a reload shows the like as the server has it
        Moments.click(card.likeBtn);
        // A second tap leaves the count at 1, and the server still holds a single like afterwards.
        assertEquals("1", card.praiseCntTv.getText().toString());
        // load(0, 0, 0) refetches the first page, and the wait holds until its first moment comes
        // back marked as praised.
        feed.adapter.load(0, 0, 0);
        Moments.await("reloaded", () -> feed.adapter.dynas.get(0).isPraised());
        // The card is looked up again after the reload, since the view bound to the moment may
        // differ from before.
        MomentItemView again = card(feed, moment.getDynaId());
        assertTrue(again.likeBtn.isSelected());
        assertEquals("1", again.praiseCntTv.getText().toString());
        assertEquals(1, NetworkMgr.getRequest().getDynById(moment.getDynaId()).blockingFirst().getData().getPraiseCnt());
    }

    @Test
    public void followTheAuthor() {
        int author = Moments.register("female");
        Moments.signIn(author);
        DiscoverBean.DynasBean moment = Moments.post("关注我");
        int reader = Moments.register("male");
        Moments.signIn(reader);
        DiscoverFragment feed = Robolectric.buildActivity(DiscoverHost.class).setup().get().fragment;
        MomentItemView card = card(feed, moment.getDynaId());

        // After the tap, the unfollow button must replace the follow button; signed in as the
        // author, the reader's uid must then be among the new followers from getLoveMe.
        Moments.click(card.followBtn);
        Moments.await("followed", () -> card.unfollowBtn.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, card.followBtn.getVisibility());
        Moments.signIn(author);
        assertTrue(NetworkMgr.getRequest().getLoveMe(0).blockingFirst().getData().getNewLoveMe().contains(reader));
        assertFalse(card.followBtn.isShown());
    }
}
