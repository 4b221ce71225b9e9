/*
 * Covers the share bottom sheet and the emoji pager adapter with Robolectric. The sheet test waits
 * with Old.await for a toast that comes after the sheet has closed. The adapter test drives
 * ChatViewPagerAdapter on a bare ViewPager with no activity.
 */
package cn.renrarel.old;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import cn.renrarel.R;
import cn.renrarel.ui.BottomMenuAct;
import cn.renrarel.ui.ChatViewPagerAdapter;

/** The older version's mail, chat and share parts. */
@RunWith(RobolectricTestRunner.class)
public class MailAndChatTest {

    @Test
    public void shareSheetSharesAndClosesAndTellsWhenTheAppIsMissing() {
        // The first sheet gets a uid and an image address; the second sheet below is built with no
        // extras and only needs its cancel button to close it.
        Activity act = Robolectric.buildActivity(BottomMenuAct.class,
                new Intent().putExtra("uid", 7).putExtra("imgurl", "http://127.0.0.1/p.jpg")).setup().get();
        act.findViewById(R.id.wx_layout).performClick();
        // Clicking the WeChat row closes the sheet at once, before the share's outcome arrives.
        assertTrue(act.isFinishing());
        // no WeChat on this device: the share fails and the sheet shows its (blank) notice
        Old.await(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("", ShadowToast.getTextOfLatestToast());

        Activity second = Robolectric.buildActivity(BottomMenuAct.class).setup().get();
        second.findViewById(R.id.cancel_tv).performClick();
        assertTrue(second.isFinishing());
    }

    @Test
    public void emojiPagesAddAndRemoveTheirViewsEvenAfterTheListShrank() {
        // The pager serves only as the container the adapter adds views to and removes them from.
        ViewPager pager = new ViewPager(RuntimeEnvironment.getApplication());
        View a = new View(pager.getContext());
        View b = new View(pager.getContext());
        List<View> pages = new ArrayList<>(Arrays.asList(a, b));
        ChatViewPagerAdapter adapter = new ChatViewPagerAdapter(pages);
        assertEquals(2, adapter.getCount());
        // A null page list counts as zero pages rather than failing.
        assertEquals(0, new ChatViewPagerAdapter(null).getCount());
        // instantiateItem returns the page view itself, so isViewFromObject matches it against
        // that view.
        assertTrue(adapter.isViewFromObject(b, adapter.instantiateItem(pager, 1)));
        adapter.instantiateItem(pager, 0);
        assertEquals(2, pager.getChildCount());
        // The list shrinks to just a before destroyItem is called for position 1 with b. The
        // assertions then fix which view the pager keeps: b is its first child and a no longer has
        // the pager as parent.
        pages.remove(b);
        adapter.destroyItem(pager, 1, b);
        assertEquals(b, pager.getChildAt(0));
        assertFalse(a.getParent() == pager);
    }

}
