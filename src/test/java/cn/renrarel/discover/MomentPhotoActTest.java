/*
 * Exercises the photo viewer under Robolectric against users and moments created through the
 * Moments helpers. One user posts and another signs in, so the viewer is never the author until
 * the last check. Each test opens the screen at a chosen picture and then drives it by clicks,
 * asserting on its views and, for likes, comments and follows, on what the server reports back.
 * Which user acts depends only on the most recent Moments.signIn call.
 */
package cn.renrarel.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.renrarel.R;
import cn.renrarel.bean.DiscoverBean;
import cn.renrarel.net.NetworkMgr;
import cn.renrarel.ui.discover.MomentPhotoAct;

@RunWith(RobolectricTestRunner.class)
public class MomentPhotoActTest {

    /**
     * The moment is fetched asynchronously after setup, so this waits until dyna is filled in;
     * without the wait the title and content views would still be empty.
     */
    static MomentPhotoAct open(int dynaId, int index) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MomentPhotoAct.class)
                .putExtra("dynId", dynaId).putExtra("id", index);
        final MomentPhotoAct photo = Robolectric.buildActivity(MomentPhotoAct.class, intent).setup().get();
        Moments.await("moment loaded", () -> photo.dyna != null);
        return photo;
    }

    @Test
    public void opensAtTheTappedPictureAndTapTogglesTheBars() throws Exception {
        Moments.signIn(Moments.register("female"));
        // The author posts three uploaded pictures, then a second user signs in to view them.
        DiscoverBean.DynasBean moment = Moments.post("三张", Moments.upload(RuntimeEnvironment.getApplication().getCacheDir(), 3));
        Moments.signIn(Moments.register("male"));
        // Index 2 is the third picture; the counter is one-based, so it reads 3/3.
        MomentPhotoAct photo = open(moment.getDynaId(), 2);
        assertEquals(2, photo.viewpager.getCurrentItem());
        assertEquals("3/3", photo.titleNumTv.getText().toString());
        assertEquals("三张", photo.contentTv.getText().toString());

        View picture = photo.viewpager.getChildAt(0);
        // One click hides the toolbar and the bottom container, and a second click shows them
        // again.
        Moments.click(picture);
        assertEquals(View.INVISIBLE, photo.toolbar.getVisibility());
        assertEquals(View.INVISIBLE, photo.bottomContainer.getVisibility());
        Moments.click(picture);
        assertEquals(View.VISIBLE, photo.toolbar.getVisibility());
        assertEquals(View.VISIBLE, photo.bottomContainer.getVisibility());

        // Moving to page 0 changes the counter to 1/3.
        photo.viewpager.setCurrentItem(0);
        assertEquals("1/3", photo.titleNumTv.getText().toString());
        Moments.click(photo.findViewById(R.id.back_btn));
        assertTrue(photo.isFinishing());
    }

    @Test
    public void likeCommentAndFollowFromThePhotos() {
        int author = Moments.register("female");
        Moments.signIn(author);
        DiscoverBean.DynasBean moment = Moments.post("看照片");
        int reader = Moments.register("male");
        Moments.signIn(reader);
        final MomentPhotoAct photo = open(moment.getDynaId(), 0);

        // The count is read from the view only after the server answers, hence the wait for "1".
        Moments.click(photo.likeBtn);
        Moments.await("liked", () -> "1".equals(photo.likeCountView.getText().toString()));
        assertTrue(photo.likeBtn.isSelected());
        // a like given before does not count twice
        Moments.click(photo.likeBtn);
        // The second like is checked against the server's praise count rather than the view, which
        // must still show 1.
        Moments.await("answered", () -> NetworkMgr.getRequest().getDynById(moment.getDynaId()).blockingFirst().getData().getPraiseCnt() == 1);
        assertEquals("1", photo.likeCountView.getText().toString());

        // A comment of spaces only is refused with a toast.
        photo.inputView.setText("   ");
        Moments.click(photo.sendBtn);
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        photo.inputView.setText("好看");
        Moments.click(photo.sendBtn);
        // After a successful send the input is cleared, and the server's first comment holds the
        // sent text.
        Moments.await("commented", () -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", photo.inputView.getText().toString());
        assertEquals("好看", NetworkMgr.getRequest().getDynCom(moment.getDynaId()).blockingFirst().getData().get(0).getContent());

        Moments.click(photo.followBtn);
        Moments.await("followed", () -> photo.unfollowBtn.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, photo.followBtn.getVisibility());
        // Signed in as the author, the reader must now appear in the author's list; reopening the
        // moment as its author shows no follow button.
        Moments.signIn(author);
        assertTrue(NetworkMgr.getRequest().getLoveMe(0).blockingFirst().getData().getNewLoveMe().contains(reader));

        // one does not follow oneself
        assertEquals(View.GONE, open(moment.getDynaId(), 0).followBtn.getVisibility());
    }
}
