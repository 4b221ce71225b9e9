/*
 * Checks a gift sent from chat end to end across two users. The sender's gold drops by the gift's
 * price, and the receiver's main screen shows the gift box, then the sender's card. The catalogue
 * is fetched first through the same observer chain the main screen uses, so ChatAct's gift panel
 * finds it in SpUtils. MainHost supplies the broadcast receivers the message sync relies on. The
 * dialogs are reached through DialogHolder's static fields, and FollowTest.opened checks the final
 * launch.
 */
package cn.renrarel.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import app.callbacks.ForwardHost;
import app.callbacks.GiftInfoObserver;
import app.core.SpUtils;
import app.presenter.MessagePresenter;

import cn.renrarel.BaseApplication;
import cn.renrarel.Screens;
import cn.renrarel.bean.GiftInfo;
import cn.renrarel.net.NetworkMgr;
import cn.renrarel.net.response.EzdxResp;
import cn.renrarel.net.response.RespObserver;
import cn.renrarel.ui.contact.ChatAct;
import cn.renrarel.ui.widget.DialogHolder;

import contract.MsgView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import presenter.GiftPresenter;
import presenter.GiftResultListener;

import io.reactivex.schedulers.Schedulers;

/**
 * A gift from the chat: the catalogue cached as the main screen loads it, the gold paid, the gift
 * box over the receiver's main screen, then the sender's card and their space.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GiftTest {

    @Test
    public void aGiftIsPaidInGoldThenShowsItsBoxAndTheSendersCardOpensTheirSpace() {
        int a = Users.register("male");
        int b = Users.register("female");
        // buyGold signs A in again after the order is paid, so BaseApplication.userInfo already
        // holds the new balance of 100.
        Users.buyGold(a);
        assertEquals(100, BaseApplication.userInfo.getGold());

        // the catalogue, as the main screen asks for it (GiftPresenter's model, GiftInfoObserver)
        SpUtils.remove("giftInfo");
        // The cached catalogue was removed just before, so the wait below can only pass once this
        // fetch has stored it.
        GiftPresenter giftPresenter = new GiftPresenter();
        // Subscribes on IO and observes on the main thread; RespObserver hands the answer to
        // GiftInfoObserver, and the wait then expects the catalogue under giftInfo in SpUtils.
        NetworkMgr.getRequest().getGiftData(0).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RespObserver(new GiftInfoObserver((ForwardHost) giftPresenter.model, new GiftResultListener(giftPresenter))));
        Users.await(() -> SpUtils.get("giftInfo") != null);
        List<GiftInfo.InfoListBean> gifts = ((GiftInfo) SpUtils.get("giftInfo")).getInfoList();
        assertEquals(6, gifts.size());

        // A sends the first gift of the panel
        ChatAct chat = Robolectric.buildActivity(ChatAct.class, new Intent(RuntimeEnvironment.getApplication(), ChatAct.class)
                .putExtra("uid", b).putExtra("name", "B")).setup().get();
        // The gift button opens the panel, and the looper then runs 200 ms of its clock before the
        // grid's adapter is read.
        chat.inputView.giftBtn.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        GiftInfo.InfoListBean first = (GiftInfo.InfoListBean) chat.inputView.giftGrid.getAdapter().getItem(0);
        // Tapping position 0 sends that gift; the wait holds until the last chat message is the
        // gift notice ending in that gift's name.
        chat.inputView.giftGrid.performItemClick(null, 0, 0);
        Users.await(() -> chat.chatAdapter.getCount() > 0
                && ("请接收我送给你的礼物：" + first.getGiftName()).equals(chat.chatAdapter.getMessage(chat.chatAdapter.getCount() - 1).getContent()));
        // A's balance is read fresh from the server, not from the cached userInfo, and must be 100
        // less the gift's price.
        assertEquals(100 - first.getGiftPrice(), NetworkMgr.getRequest().getUserInfo("" + a).blockingFirst().getData().getGold());

        // B's main screen: the message sync finds the gift and the gift box shows
        Users.signIn(b);
        // B's main screen is built before the sync runs, so the receivers MainHost subscribes in
        // onCreate are already listening.
        MainHost main = Robolectric.buildActivity(MainHost.class).setup().get();
        // Signing in B removed lastGetMsgTime, so this sync fetches from the start. Its view
        // ignores both outcomes, and the test reads only the side effect: the gift dialog in
        // DialogHolder.
        new MessagePresenter(new MsgView() {
            @Override
            public void getMsgSuccess(EzdxResp resp) {
            }

            @Override
            public void getMsgFail(Throwable e) {
            }
        }).loadMsgList();
        Users.await(() -> DialogHolder.giftDialog != null && DialogHolder.giftDialog.isShowing());
        Screens.save(main);

        // opening the box (its animation) brings the sender's card; its button opens their space
        DialogHolder.giftDialog.findViewById(cn.renrarel.R.id.giftbox).performClick();
        // Idling after the tap lets the box's animation, and the card it opens, run.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(DialogHolder.giftDialog.isShowing());
        // The sender's card is the dialog left in DialogHolder.contactDialog; the screen's texts
        // must include A's name, the gift's name and both button labels.
        AlertDialog card = DialogHolder.contactDialog;
        assertNotNull(card);
        assertTrue(card.isShowing());
        List<String> texts = Screens.screenTexts(main);
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("用户" + a, first.getGiftName(), "关闭", "个人空间")));
        Screens.save(main);
        // pos_btn must open A's space through the person space route and close the card.
        card.findViewById(cn.renrarel.R.id.pos_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        FollowTest.opened("/ezdx/PersonSpaceAct", a);
        assertFalse(card.isShowing());
    }
}
