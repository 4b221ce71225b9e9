/*
 * Runs the two-user flow through the real screens, reusing the open and pick helpers of
 * MomentPostActTest and MomentDetailActTest. Native graphics mode lets the pictures actually
 * render, and settle gives their loads time to finish before each Screens.report call. Who acts is
 * switched with Moments.signIn between stages. Every step is checked on the screen and, at the
 * end, on the server's feed.
 */
package cn.renrarel.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.Menu;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import cn.renrarel.R;
import cn.renrarel.Screens;
import cn.renrarel.bean.DiscoverBean;
import cn.renrarel.net.NetworkMgr;
import cn.renrarel.ui.discover.DiscoverFragment;
import cn.renrarel.ui.discover.MomentDetailAct;
import cn.renrarel.ui.discover.MomentItemView;
import cn.renrarel.ui.discover.MomentPhotoAct;
import cn.renrarel.ui.discover.MomentPostAct;
import cn.renrarel.ui.discover.MomentsAct;

/**
 * Two new users: A posts a moment with two pictures and text, B finds it in the feed, likes it and
 * comments on it, A sees both in the detail and deletes the moment.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MomentsJourneyTest {

    /**
     * Unlike await, this has no condition: it always runs ten rounds, each advancing the looper by
     * 100 ms and sleeping 100 ms, about one second in all.
     */
    private static void settle() {
        // pictures come from the stand-in on Glide's threads
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @Test
    public void postSeeLikeCommentAndDelete() throws Exception {
        // Both users are registered before either signs in, because each registration clears the
        // stored user.
        int a = Moments.register("female");
        int b = Moments.register("male");

        // A posts from the post screen
        Moments.signIn(a);
        MomentPostAct post = MomentPostActTest.open();
        MomentPostActTest.pickFromAlbum(post, new java.util.ArrayList<>(java.util.Arrays.asList(
                Moments.picture(RuntimeEnvironment.getApplication().getCacheDir(), "sea.png", new java.awt.Color(0x4FC3F7)),
                Moments.picture(RuntimeEnvironment.getApplication().getCacheDir(), "sun.png", new java.awt.Color(0xFFB74D)))));
        post.editInput.setText("海边的日落");
        settle();
        Screens.report(post);
        Moments.click(post.findViewById(R.id.save_btn));
        Moments.await("posted", post::isFinishing);
        DiscoverBean.DynasBean moment = Moments.moments(a).get(0);

        // B sees it in the feed, likes it and comments on it
        Moments.signIn(b);
        // DiscoverHost hosts the feed fragment and exposes it as fragment.
        DiscoverHost host = Robolectric.buildActivity(DiscoverHost.class).setup().get();
        final DiscoverFragment feed = host.fragment;
        Moments.await("in the feed", () -> feed.recyclerView.getChildCount() > 0);
        // The new moment must be the first card; its id, its two picture cells and its text are
        // checked.
        MomentItemView card = (MomentItemView) feed.recyclerView.getChildAt(0);
        assertEquals(moment.getDynaId(), card.dynaBean.getDynaId());
        assertEquals(2, card.gridLayout.getChildCount());
        assertTrue(Screens.texts(card).contains("海边的日落"));
        Moments.click(card.likeBtn);
        // The like count changes as soon as the click's posted work has run, without waiting for
        // the server.
        assertEquals("1", card.praiseCntTv.getText().toString());
        settle();
        Screens.report(host);

        // Extra "id" 1 opens the viewer at the second picture.
        Intent photoIntent = new Intent(host, MomentPhotoAct.class).putExtra("dynId", moment.getDynaId()).putExtra("id", 1);
        final MomentPhotoAct photo = Robolectric.buildActivity(MomentPhotoAct.class, photoIntent).setup().get();
        Moments.await("photos", () -> photo.dyna != null);
        settle();
        Screens.report(photo);

        MomentDetailAct seen = MomentDetailActTest.open(moment.getDynaId());
        MomentDetailActTest.send(seen, "真美");
        Moments.await("commented", () -> Screens.texts(seen.recyclerView).contains("真美"));

        // A sees the like and the comment, then deletes the moment
        Moments.signIn(a);
        final MomentsAct mine = Robolectric.buildActivity(MomentsAct.class).setup().get();
        Moments.await("my moments", () -> mine.feedAdapter.dynas.size() == 1);
        settle();
        Screens.report(mine);
        final MomentDetailAct detail = MomentDetailActTest.open(moment.getDynaId());
        Moments.await("comment shown", () -> Screens.texts(detail.recyclerView).contains("真美"));
        // In the detail screen, the moment's card is the presenter's cardView, and it shows one
        // like and one comment.
        MomentItemView header = detail.commentPresenter.cardView;
        assertEquals("1", header.praiseCntTv.getText().toString());
        assertEquals("1", header.comCntTv.getText().toString());
        settle();
        Screens.report(detail);
        Menu menu = detail.menu;
        // The delete item is added only after the screen knows the author, so the test waits for
        // it.
        Moments.await("delete offered", () -> menu.findItem(R.id.delete) != null);
        menu.performIdentifierAction(R.id.delete, 0);
        Moments.await("deleted", detail::isFinishing);
        // Deleting finishes the detail screen, and the still-open MomentsAct reloads to an empty
        // list.
        Moments.await("my moments reloaded", () -> mine.feedAdapter.dynas.isEmpty());

        Moments.signIn(b);
        // The whole feed, as user B sees it, no longer holds the deleted moment's id.
        List<DiscoverBean.DynasBean> left = NetworkMgr.getRequest().getDyn(0, 0, 0).blockingFirst().getData().getDynas();
        for (DiscoverBean.DynasBean d : left) assertTrue(d.getDynaId() != moment.getDynaId());
    }
}
