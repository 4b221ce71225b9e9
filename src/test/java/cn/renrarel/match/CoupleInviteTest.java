/*
 * Checks the match invitation dialogs that a coupleType local broadcast opens. Each test registers
 * users on ApiServer and makes them mutual follows of one user, so that getCouple returns them as
 * that user's candidates. It then broadcasts the candidates' JSON to a HostAct and waits for a
 * dialog. Choosing a person and giving the free gift makes that person a contact, while closing
 * declines. No dialog opens when isAllowDialog is false or the host's pageName is ChatAct. The
 * host controller is kept in a field so each test's screen is torn down afterwards.
 */
package cn.renrarel.match;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.google.gson.Gson;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import app.core.BroadcastHelper;
import cn.renrarel.ApiServer;
import cn.renrarel.Screens;
import cn.renrarel.bean.CoupleBean;
import cn.renrarel.bean.ReceivedGiftBean;
import cn.renrarel.net.NetworkMgr;
import cn.renrarel.ui.widget.GiftPanelState;

/**
 * The match invitation: a "coupleType" broadcast (what BadgeScheduler sends with the server's
 * couple candidates) opens the one- or two-person dialog over the screen in front.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CoupleInviteTest {

    /**
     * Set by host() and read by leave(); it stays null in a test that never builds a host, which
     * leave() checks for.
     */
    private ActivityController<HostAct> controller;

    @After
    public void leave() {
        // a screen in front keeps its "coupleType" subscription until it pauses
        if (controller != null) controller.pause().stop().destroy();
    }

    private HostAct host() {
        controller = Robolectric.buildActivity(HostAct.class).setup();
        return controller.get();
    }

    /** me follows each of them and each follows me; returns my uid, acting as me. */
    private static int mutualFollows(int me, int... others) {
        // actAs switches the calling user before each addLove so each follow is made by the right
        // person; the loop always ends acting as me, which the getCouple call in
        // broadcastCandidates relies on.
        for (int other : others) {
            Users.actAs(other);
            NetworkMgr.getRequest().addLove(me).blockingFirst();
            Users.actAs(me);
            NetworkMgr.getRequest().addLove(other).blockingFirst();
        }
        return me;
    }

    private HostAct broadcastCandidates() {
        HostAct host = host();
        // Because the caller is me, getCouple returns my mutual follows; their JSON is broadcast
        // as the app would receive it, and the test waits until a dialog is showing.
        CoupleBean couple = NetworkMgr.getRequest().getCouple().blockingFirst().getData();
        BroadcastHelper.sendLocalBroadcast(host, "coupleType", new Gson().toJson(couple));
        Users.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return host;
    }

    @Test
    public void twoCandidatesOpenTheTwoPersonDialogAndTheFreeGiftGoesToTheChosenOne() {
        ApiServer.start();
        int lin = Users.register("female", "nick", "林小雨", "age", "25", "height", "165");
        int zhou = Users.register("female", "nick", "周晓", "age", "27", "height", "160");
        int me = mutualFollows(Users.register("male", "nick", "阿杰"), lin, zhou);

        HostAct host = broadcastCandidates();
        List<String> texts = Screens.screenTexts(host);
        // The heading text and both nicknames must be on screen; on failure the message lists
        // every text found.
        assertTrue(texts.toString(), texts.contains("红娘") && texts.contains("林小雨") && texts.contains("周晓"));
        Screens.save(host);
        // The give button stays disabled until a card is picked.
        assertFalse("a person must be chosen first", GiftPanelState.giftDialog.findViewById(cn.renrarel.R.id.pos_btn).isEnabled());

        View zhouCard = GiftPanelState.giftDialog.findViewById(cn.renrarel.R.id.person1);
        String first = ((android.widget.TextView) zhouCard.findViewById(cn.renrarel.R.id.name)).getText().toString();
        // The card order is not fixed, so the uid to check comes from the name on the person1
        // card: if it reads zhou's nickname the chosen one is zhou, otherwise lin.
        int chosen = first.equals("周晓") ? zhou : lin;
        zhouCard.performClick();
        View give = GiftPanelState.giftDialog.findViewById(cn.renrarel.R.id.pos_btn);
        assertTrue(give.isEnabled());
        give.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(GiftPanelState.giftDialog.isShowing());

        // An empty candidate list shows the server has handled the answer for both candidates, so
        // the gift and contact checks below see the final state.
        Users.until(() -> NetworkMgr.getRequest().getCouple().blockingFirst().getData().getCoupleList().isEmpty());
        List<ReceivedGiftBean> gifts = NetworkMgr.getRequest().getReceivedGift(chosen, "received").blockingFirst().getData();
        assertEquals(1, gifts.size());
        assertEquals(me, gifts.get(0).getSender());
        // the one accepted is now a contact; the other one was declined
        Users.actAs(me);
        // isContact is read as seen by me: the chosen one accepted the gift and became a contact,
        // while the other was declined.
        assertTrue(NetworkMgr.getRequest().getOtherUserInfo(chosen).blockingFirst().getData().isContact());
        assertFalse(NetworkMgr.getRequest().getOtherUserInfo(chosen == lin ? zhou : lin).blockingFirst().getData().isContact());
    }

    @Test
    public void oneCandidateOpensTheOnePersonDialogAndClosingDeclines() {
        ApiServer.start();
        int wen = Users.register("female", "nick", "文静", "age", "24", "height", "168");
        mutualFollows(Users.register("male", "nick", "小北"), wen);

        HostAct host = broadcastCandidates();
        List<String> texts = Screens.screenTexts(host);
        // The one-person dialog shows the single nickname with its free gift and close labels, and
        // its second card is GONE.
        assertTrue(texts.toString(), texts.contains("文静") && texts.contains("免费送礼") && texts.contains("关闭"));
        assertEquals(View.GONE, GiftPanelState.matchDialog.findViewById(cn.renrarel.R.id.person2).getVisibility());

        // neg_btn closes the dialog; the emptied candidate list and the missing contact afterwards
        // show that closing declined.
        GiftPanelState.matchDialog.findViewById(cn.renrarel.R.id.neg_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(GiftPanelState.matchDialog.isShowing());
        Users.until(() -> NetworkMgr.getRequest().getCouple().blockingFirst().getData().getCoupleList().isEmpty());
        assertFalse(NetworkMgr.getRequest().getOtherUserInfo(wen).blockingFirst().getData().isContact());
    }

    @Test
    public void noDialogOnTheChatScreenNorWhenPopupsAreOff() {
        ApiServer.start();
        int an = Users.register("female", "nick", "安安");
        mutualFollows(Users.register("male"), an);
        HostAct host = host();
        String json = new Gson().toJson(NetworkMgr.getRequest().getCouple().blockingFirst().getData());

        // Both suppressing cases share one JSON: first isAllowDialog is false, then the flag is
        // removed but pageName is ChatAct; a null latest dialog shows neither broadcast opened
        // one.
        app.core.SpUtils.put("isAllowDialog", false);
        BroadcastHelper.sendLocalBroadcast(host, "coupleType", json);
        shadowOf(Looper.getMainLooper()).idle();
        app.core.SpUtils.remove("isAllowDialog");
        host.pageName = "ChatAct";
        BroadcastHelper.sendLocalBroadcast(host, "coupleType", json);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, ShadowDialog.getLatestDialog());
    }
}
