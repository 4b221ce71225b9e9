/*
 * Checks that MomentsAct lists only the signed-in user's own moments, newest first, and that its
 * post button starts MomentPostAct. Another user posts first, so that any leak of foreign moments
 * would raise the count above two.
 */
package cn.renrarel.discover;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.renrarel.R;
import cn.renrarel.ui.discover.MomentPostAct;
import cn.renrarel.ui.discover.MomentsAct;

@RunWith(RobolectricTestRunner.class)
public class MomentsActTest {

    @Test
    public void onlyOnesOwnMomentsAndThePostButton() {
        Moments.signIn(Moments.register("male"));
        Moments.post("别人的");
        Moments.signIn(Moments.register("female"));
        Moments.post("我的第一条");
        Moments.post("我的第二条");

        final MomentsAct mine = Robolectric.buildActivity(MomentsAct.class).setup().get();
        // The list loads asynchronously, so the test waits until both of the user's moments are in
        // the adapter.
        Moments.await("my moments", () -> mine.feedAdapter.dynas.size() == 2);
        assertEquals("我的第二条", mine.feedAdapter.dynas.get(0).getContentTxt());
        assertEquals("我的第一条", mine.feedAdapter.dynas.get(1).getContentTxt());

        // Clears any earlier started activity, so the next read returns what the post button
        // started.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Moments.click(mine.findViewById(R.id.post_btn));
        assertEquals(MomentPostAct.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
