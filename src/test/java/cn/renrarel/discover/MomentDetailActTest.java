/*
 * Tests the moment detail screen (MomentDetailAct): listing and sending comments, refusals shown
 * as toasts, a send tapped before the moment has loaded, and deleting one's own moment. open
 * builds the screen for a moment id and waits until commentPresenter exists, which the tests treat
 * as the moment being loaded. send types into the input and taps the send button. Users are
 * switched with Moments.signIn so that each comment or delete is made by the intended user.
 */
package cn.renrarel.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.Menu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.renrarel.R;
import cn.renrarel.Screens;
import cn.renrarel.bean.DiscoverBean;
import cn.renrarel.net.NetworkMgr;
import cn.renrarel.ui.discover.MomentDetailAct;
import cn.renrarel.ui.discover.MomentsAct;

@RunWith(RobolectricTestRunner.class)
public class MomentDetailActTest {

    static MomentDetailAct open(int dynaId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MomentDetailAct.class).putExtra("dynId", dynaId);
        final MomentDetailAct detail = Robolectric.buildActivity(MomentDetailAct.class, intent).setup().get();
        // The tests wait on commentPresenter because it is not set until the moment's answer has
        // been handled.
        Moments.await("moment loaded", () -> detail.commentPresenter != null);
        return detail;
    }

    static void send(MomentDetailAct detail, String text) {
        detail.inputView.setText(text);
        Moments.click(detail.findViewById(R.id.sendBtn));
    }

    @Test
    public void commentsAreListedAndOneIsSent() {
        int author = Moments.register("female");
        Moments.signIn(author);
        DiscoverBean.DynasBean moment = Moments.post("今天的晚霞");
        Moments.signIn(Moments.register("male"));
        // Another user comments through the API directly, so the author's screen lists a comment
        // it did not send itself.
        assertEquals(0, NetworkMgr.getRequest().sendDynCom(moment.getDynaId(), null, "真好看").blockingFirst().getCode());
        Moments.signIn(author);

        final MomentDetailAct detail = open(moment.getDynaId());
        Moments.await("comment listed", () -> Screens.texts(detail.recyclerView).contains("真好看"));
        assertTrue(Screens.texts(detail.recyclerView).contains("今天的晚霞"));

        send(detail, "谢谢");
        Moments.await("own comment listed", () -> Screens.texts(detail.recyclerView).contains("谢谢"));
        // After a send, the input must be empty and the card's comment count must read 2: the
        // earlier comment plus this one.
        assertEquals("", detail.inputView.getText().toString());
        assertEquals("2", detail.commentPresenter.cardView.comCntTv.getText().toString());
    }

    @Test
    public void refusedCommentsShowWhy() {
        Moments.signIn(Moments.register("female"));
        DiscoverBean.DynasBean moment = Moments.post("说点什么");
        Moments.signIn(Moments.register("male"));
        MomentDetailAct detail = open(moment.getDynaId());

        send(detail, "加我微信 13800001234");
        Moments.await("contact refused", () -> "评论中不能含有联系方式".equals(ShadowToast.getTextOfLatestToast()));
        send(detail, "不错");
        // The emptied input marks the accepted send as handled, so the repeat that follows is
        // judged against it.
        Moments.await("sent", () -> detail.inputView.getText().length() == 0);
        send(detail, "不错");
        Moments.await("repeat refused", () -> "你已经评论过了".equals(ShadowToast.getTextOfLatestToast()));
        send(detail, "出售发票");
        Moments.await("illegal refused", () -> "评论内容非法".equals(ShadowToast.getTextOfLatestToast()));
        // a refused comment stays in the input
        assertEquals("出售发票", detail.inputView.getText().toString());
        // only the owner may delete
        assertNull(detail.menu.findItem(R.id.delete));
    }

    @Test
    public void sendingBeforeTheMomentHasLoadedKeepsTheScreenAndSendsNothing() {
        Moments.signIn(Moments.register("female"));
        DiscoverBean.DynasBean moment = Moments.post("刚发的");
        Moments.signIn(Moments.register("male"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MomentDetailAct.class).putExtra("dynId", moment.getDynaId());
        // resumed, its main looper not run yet: the moment's answer is not in
        final MomentDetailAct detail = Robolectric.buildActivity(MomentDetailAct.class, intent).create().start().resume().get();
        send(detail, "沙发");
        Moments.await("moment loaded", () -> detail.commentPresenter != null);
        // The early send must neither close the screen nor clear the input, and the server must
        // count no comment on the moment.
        assertFalse(detail.isFinishing());
        assertEquals("沙发", detail.inputView.getText().toString());
        assertEquals(0, NetworkMgr.getRequest().getDynById(moment.getDynaId()).blockingFirst().getData().getComCnt());
    }

    @Test
    public void deletingOwnMomentReloadsMyMoments() {
        Moments.signIn(Moments.register("female"));
        Moments.post("留着");
        DiscoverBean.DynasBean gone = Moments.post("删掉");
        final MomentsAct mine = Robolectric.buildActivity(MomentsAct.class).setup().get();
        Moments.await("my moments", () -> mine.feedAdapter.dynas.size() == 2);

        MomentDetailAct detail = open(gone.getDynaId());
        Menu menu = detail.menu;
        // Waits for the delete item to appear in the menu before invoking it through
        // performIdentifierAction.
        Moments.await("delete offered", () -> menu.findItem(R.id.delete) != null);
        menu.performIdentifierAction(R.id.delete, 0);
        Moments.await("detail closed", detail::isFinishing);
        Moments.await("my moments reloaded", () -> mine.feedAdapter.dynas.size() == 1);
        assertEquals("留着", mine.feedAdapter.dynas.get(0).getContentTxt());
        // Fetching the deleted moment by id must now answer with code 1.
        assertEquals(1, NetworkMgr.getRequest().getDynById(gone.getDynaId()).blockingFirst().getCode());
    }
}
