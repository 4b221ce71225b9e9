/*
 * Runs the contact list and chat screens against the server, with two newly registered users in
 * each test. The first test follows a message from A's chat into B's contact list and unread
 * store, through the row into B's chat, and back to A on the server. The second deletes a contact
 * by long press, first cancelled and then confirmed. Each contact list is a ContactFragment added
 * to a bare BaseActivity, and the badge broadcast is sent by hand where the badge loop would send
 * it.
 */
package cn.renrarel.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import android.app.AlertDialog;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import app.core.BroadcastHelper;
import app.core.UnreadManager;
import app.presenter.MessagePresenter;

import base.BaseActivity;

import cn.renrarel.Screens;
import cn.renrarel.bean.BadgeNoticeBean;
import cn.renrarel.bean.MsgBean;
import cn.renrarel.net.NetworkMgr;
import cn.renrarel.net.response.EzdxResp;
import cn.renrarel.ui.contact.ChatAct;
import cn.renrarel.ui.contact.ContactFragment;
import cn.renrarel.ui.contact.ContactItemView;

import contract.MsgView;

/**
 * Two new users through the client: A writes to B; B's contact list shows A with an unread badge;
 * B opens the chat from the row, which marks it read, and answers.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContactChatTest {

    @Test
    public void messageReachesContactListWithBadgeThenIsReadAndAnswered() {
        int a = Users.register("male");
        int b = Users.register("female");

        // A writes to B from the chat screen
        Users.signIn(a);
        // The chat gets B's uid and a display name; setup takes the screen through create, start
        // and resume.
        ActivityController<ChatAct> controllerA = Robolectric.buildActivity(ChatAct.class,
                new Intent(RuntimeEnvironment.getApplication(), ChatAct.class).putExtra("uid", b).putExtra("name", "B")).setup();
        ChatAct chatA = controllerA.get();
        chatA.inputView.inputView.setText("你好，我是A");
        chatA.inputView.sendBtn.performClick();
        // A's own message becomes the adapter's only entry.
        Users.await(() -> chatA.chatAdapter.getCount() == 1);
        assertEquals("你好，我是A", chatA.chatAdapter.getMessage(0).getContent());
        Screens.save(chatA);
        // A's chat is taken through pause, stop and destroy before the test switches to B.
        controllerA.pause().stop().destroy();

        // B's contact tab, in a plain host screen; the badge loop's sync and broadcast
        Users.signIn(b);
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        ContactFragment contacts = new ContactFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, contacts).commitNow();
        // The message list is loaded first and the badge broadcast is sent only on success, so the
        // local store already holds A's message when the contact list reacts to the count.
        new MessagePresenter(new MsgView() {
            @Override
            public void getMsgSuccess(EzdxResp resp) {
                BroadcastHelper.sendLocalBroadcast(host, "badgeType", "{\"badge\":{\"msgCnt\":1}}");
            }

            @Override
            public void getMsgFail(Throwable e) {
            }
        }).loadMsgList();
        // The row needs both the contact from the server and its unread count of 1 from the local
        // store.
        Users.await(() -> contacts.adapter.getItemCount() == 1 && contacts.adapter.contacts.get(0).getUnreadNum() == 1);
        RecyclerView list = contacts.contactList;
        // The row may not be laid out yet, so its view holder is waited for separately.
        Users.await(() -> list.findViewHolderForAdapterPosition(0) != null);
        ContactItemView row = (ContactItemView) list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("1", row.numBadge.getText().toString());
        assertEquals("用户" + a, row.nameView.getText().toString());
        Screens.save(host);

        // the row opens the chat, which marks A's message read here and on the server
        row.rootLayout.performClick();
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(ChatAct.class.getName(), open.getComponent().getClassName());
        assertEquals(a, open.getIntExtra("uid", 0));
        ChatAct chatB = Robolectric.buildActivity(ChatAct.class, open).setup().get();
        // Opening the chat clears A's unread count in the local store; the server's count reaching
        // 0 is waited for next.
        Users.await(() -> UnreadManager.getInstance(chatB).getUnreadCount(a) == 0 && chatB.chatAdapter.getCount() == 1);
        Users.await(() -> badge().getMsgCnt() == 0);

        // B answers
        chatB.inputView.inputView.setText("你好A，我是B");
        chatB.inputView.sendBtn.performClick();
        Users.await(() -> chatB.chatAdapter.getCount() == 2);
        // View type 1 is the received message from A and 0 is B's sent answer, in the order they
        // were sent.
        assertEquals(1, chatB.chatAdapter.getItemViewType(0));
        assertEquals(0, chatB.chatAdapter.getItemViewType(1));
        Screens.save(chatB);

        // Signed in as A again, the server's full message list must contain B's answer.
        Users.signIn(a);
        List<MsgBean> seenByA = NetworkMgr.getRequest().getAllMsgList().blockingFirst().getData();
        assertTrue(seenByA.stream().anyMatch(m -> m.getFromUid() == b && "你好A，我是B".equals(m.getContent())));
    }

    @Test
    public void aLongPressDeletesTheContactHereAndOnTheServerAfterConfirming() {
        int a = Users.register("male");
        int b = Users.register("female");
        Users.signIn(a);
        assertEquals(0, NetworkMgr.getRequest().sendMsg(b, "txt", "你好").blockingFirst().getCode());

        Users.signIn(b);
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        ContactFragment contacts = new ContactFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, contacts).commitNow();
        // Both the row in the adapter and its laid-out view holder are needed before the long
        // press.
        Users.await(() -> contacts.adapter.getItemCount() == 1 && contacts.contactList.findViewHolderForAdapterPosition(0) != null);
        // a touch lands on the row's inner layout, which covers it
        View row = ((ContactItemView) contacts.contactList.findViewHolderForAdapterPosition(0).itemView).rootLayout;

        // cancelled: nothing changes
        assertTrue(row.performLongClick());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(Screens.texts(dialog.getWindow().getDecorView()).contains("删除联系人"));
        // The negative button cancels, and the adapter still holds its one row.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, contacts.adapter.getItemCount());

        // confirmed: the row goes, and the server no longer lists the contact
        assertTrue(row.performLongClick());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, contacts.adapter.getItemCount());
        // The deletion is checked on the server's contact list too, not only in the adapter.
        Users.await(() -> NetworkMgr.getRequest().getContactPerson(0).blockingFirst().getData().getContactUids().isEmpty());

        // the tab's view goes, and its refresh subscription with it
        host.getSupportFragmentManager().beginTransaction().remove(contacts).commitNow();
        // Removing the fragment must have disposed the login subscription kept in BroadcastHelper.
        assertTrue(BroadcastHelper.loginSubscription.isDisposed());
    }

    /**
     * B's badge counts as the server reports them on a sync with an empty list.
     */
    private static BadgeNoticeBean.BadgeBean badge() {
        return NetworkMgr.getRequest().syncServer("[]", "true", 0).blockingFirst().getData().getBadge();
    }
}
