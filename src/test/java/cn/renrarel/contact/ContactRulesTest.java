/*
 * Checks single rules of the contact list and chat, each in its own test. The first works without
 * the server: it writes messages straight into the local store through the DAO and feeds two
 * contact pages to ContactSyncObserver, whose success calls go through the presenter's listener
 * and a CallbackDispatcher to the adapter. The other tests open a chat between two registered
 * users and go through the report dialog, the contact-details lock, the gift panel's gold check
 * and the service desk's account cancellation, checking the screen and the server's answers.
 */
package cn.renrarel.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Date;

import app.callbacks.ContactSyncObserver;
import app.callbacks.DynRepository;
import app.core.SpUtils;
import app.core.UnreadManager;
import app.db.DaoMaster;
import app.db.MsgBeanDao;
import app.presenter.ContactListPresenter;
import app.presenter.ListenerHolder;
import app.ui.helpers.ContactAdapter;
import cn.renrarel.net.schedulers.CallbackDispatcher;

import base.BaseActivity;

import cn.renrarel.R;
import cn.renrarel.bean.ContactInfoBean;
import cn.renrarel.bean.GiftInfo;
import cn.renrarel.bean.MsgBean;
import cn.renrarel.net.NetworkMgr;
import cn.renrarel.net.response.EzdxResp;
import cn.renrarel.ui.contact.ChatAct;
import cn.renrarel.ui.contact.ContactFragment;
import cn.renrarel.ui.contact.ContactItemView;

/** The rules the contact list and the chat rest on. */
@RunWith(RobolectricTestRunner.class)
public class ContactRulesTest {

    /**
     * Builds a text message held by the given owner; the id sets both the content (m plus the id)
     * and the send time (id seconds after the epoch), so a larger id is a later message.
     */
    private static MsgBean msg(long id, int owner, int from, int to, int st) {
        MsgBean m = new MsgBean();
        m.setMsgId(id);
        m.setOwnerUid(owner);
        m.setFromUid(from);
        m.setToUid(to);
        m.setMsgTp("txt");
        m.setContent("m" + id);
        m.setMsgSt(st);
        m.setSendTime(new Date(id * 1000));
        return m;
    }

    @Test
    public void contactPageMergesWithTheStoreDropsGoneContactsAndCountsUnread() {
        Users.settle();
        // User 500 is set as the signed-in uid directly, without a server account, because this
        // test touches only local code.
        SpUtils.put("userId", 500);
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        UnreadManager store = UnreadManager.getInstance(host);
        // A DAO session on the store's own database, so the rows written here are the ones the
        // store counts.
        MsgBeanDao dao = new DaoMaster(store.getDatabase()).newSession().msgBeanDao;
        // 7 is a contact: two unread, one read, one of mine; 8 is gone; another owner's copy of 7's message
        dao.insertOrReplaceInTx(Arrays.asList(msg(1, 500, 7, 500, 0), msg(2, 500, 7, 500, 0), msg(3, 500, 7, 500, 3),
                msg(4, 500, 500, 7, 0), msg(5, 500, 8, 500, 0), msg(1, 600, 7, 600, 0)));
        // Re-inserting message 2 keeps one row for it, while message 1 of owners 500 and 600 stay
        // two rows, so a row is keyed by id and owner together; the counts below rely on that.
        dao.insertOrReplaceInTx(Arrays.asList(msg(2, 500, 7, 500, 0))); // the same message again replaces it

        ContactAdapter adapter = new ContactAdapter(host);
        ContactListPresenter presenter = adapter.store;
        // The presenter reports to the adapter through a CallbackDispatcher set by hand.
        presenter.contactListView = new CallbackDispatcher(adapter);
        String json = "{\"code\":0,\"data\":{\"page\":1,\"contactUids\":[7],\"contactList\":[{\"contactUid\":7,\"nick\":\"七\"}]}}";
        // An older page that lists 8 and 7, with 7 twice in contactList.
        EzdxResp<ContactInfoBean> old = new Gson().fromJson("{\"code\":0,\"data\":{\"page\":2,\"contactUids\":[7,8],"
                + "\"contactList\":[{\"contactUid\":8},{\"contactUid\":7},{\"contactUid\":7}]}}", new TypeToken<EzdxResp<ContactInfoBean>>() {}.getType());
        // The observer gets the presenter's listener, so its success call reaches the adapter.
        ContactSyncObserver observer = new ContactSyncObserver(new DynRepository(), new ListenerHolder(presenter.contactListener));
        observer.onSuccess(old);
        assertEquals(2, adapter.contacts.size()); // 8 and 7 once: the list is de-duplicated by uid

        // The newer page lists only 7, so 8 drops from the adapter and its local messages are
        // purged.
        observer.onSuccess(new Gson().fromJson(json, new TypeToken<EzdxResp<ContactInfoBean>>() {}.getType()));
        assertEquals(1, adapter.contacts.size());
        assertEquals(7, adapter.contacts.get(0).getContactListBean().getContactUid());
        // Unread 2 comes from messages 1 and 2; the latest message is 4, B's own, since the newest
        // is chosen by time and not by sender.
        assertEquals(2, adapter.contacts.get(0).getUnreadNum());
        assertEquals(4, adapter.contacts.get(0).getMsgBean().getMsgId()); // the latest message with 7
        assertEquals(0, store.getMsgs(8).size()); // the gone contact's messages are purged
        // Owner 500's total is 2, because 8's unread message went with the purge.
        assertEquals(2, store.getUnreadCount());
        SpUtils.put("userId", 600);
        // With 600 signed in, only that owner's copy of message 1 counts: 1.
        assertEquals(1, store.getUnreadCount(7)); // counts are per signed-in owner
    }

    @Test
    public void reportNeedsAReasonOfAtMost200CharactersAndContactDetailsLockTheChat() {
        int a = Users.register("male");
        int b = Users.register("female");
        Users.signIn(a);
        ChatAct chat = Robolectric.buildActivity(ChatAct.class, new Intent(RuntimeEnvironment.getApplication(), ChatAct.class)
                .putExtra("uid", b)).setup().get();

        // The report item opens a dialog whose edit text has a length filter of 200 as its first
        // filter.
        shadowOf(chat).clickMenuItem(R.id.complain);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText reason = findEdit(dialog.getWindow().getDecorView());
        assertEquals(200, ((InputFilter.LengthFilter) reason.getFilters()[0]).getMax());
        // Confirming with an empty reason is refused with a toast.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("请输入举报原因", ShadowToast.getTextOfLatestToast());

        shadowOf(chat).clickMenuItem(R.id.complain);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        reason = findEdit(dialog.getWindow().getDecorView());
        // 250 characters are typed, the filter keeps 200, and a 200-character reason is accepted.
        char[] longText = new char[250];
        Arrays.fill(longText, '恶');
        reason.setText(new String(longText));
        assertEquals(200, reason.getText().length());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Users.await(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));

        // a non-VIP sending contact details: the server keeps it locked (31) and the chat shows why
        chat.inputView.inputView.setText("加我微信吧");
        chat.inputView.sendBtn.performClick();
        Users.await(() -> chat.lockType == 31);
        // Lock 31 hides the input and shows the lock panel with the reason.
        assertEquals(View.GONE, chat.inputView.getVisibility());
        assertEquals(View.VISIBLE, chat.lockPanel.getVisibility());
        assertEquals("只有VIP会员才能发送联系方式", ((android.widget.TextView) chat.lockFooterView.findViewById(R.id.lock_reason)).getText().toString());
        // a refused message that is not a lock (code 1) leaves the input usable
        chat.updateLockState(0);
        chat.onSendSuccess(new Gson().fromJson("{\"code\":1}", EzdxResp.class));
        assertEquals(View.VISIBLE, chat.inputView.getVisibility());
    }

    @Test
    public void aGiftWithoutEnoughGoldOffersGold() {
        int a = Users.register("male");
        int b = Users.register("female");
        Users.signIn(a);
        GiftInfo gifts = NetworkMgr.getRequest().getGiftData(0).blockingFirst().getData();
        // The gift list is fetched from the server and stored under giftInfo before the chat
        // starts.
        SpUtils.put("giftInfo", gifts);
        ChatAct chat = Robolectric.buildActivity(ChatAct.class, new Intent(RuntimeEnvironment.getApplication(), ChatAct.class)
                .putExtra("uid", b)).setup().get();
        chat.inputView.giftBtn.performClick();
        // The looper is advanced 200 ms for the panel to show.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        assertEquals(View.VISIBLE, chat.inputView.giftPanel.getVisibility());
        assertEquals(6, chat.inputView.giftGrid.getAdapter().getCount());
        // A fresh user cannot afford the first gift, so a dialog offers gold and the gift panel
        // closes.
        chat.inputView.giftGrid.performItemClick(null, 0, 0);
        Users.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(cn.renrarel.Screens.screenTexts(chat).contains("金币不足"));
        assertEquals(View.GONE, chat.inputView.giftPanel.getVisibility());

        // "去购买" opens the gold top-up sheet with the gold products
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button must lead to the bottom sheet that lists the gold products and the
        // buy button.
        Users.await(() -> ShadowDialog.getLatestDialog() instanceof com.google.android.material.bottomsheet.BottomSheetDialog
                && ShadowDialog.getLatestDialog().isShowing());
        java.util.List<String> sheet = cn.renrarel.Screens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(sheet.toString(), sheet.containsAll(Arrays.asList("100金币", "600金币", "1300金币", "立即购买")));
    }

    @Test
    public void theServiceDeskChatCancelsTheAccountWithTheClientsKeyAndSignsOut() {
        int a = Users.register("male");
        int b = Users.register("female");
        Users.signIn(a);
        java.util.List<Intent> logout = new java.util.ArrayList<>();
        broadcast.BroadcastObservable.observe(RuntimeEnvironment.getApplication(), new android.content.IntentFilter("logoutaccount"))
                .subscribe(logout::add);
        // The chat with uid 1000 is the service desk here, whose panel has the cancel-account
        // button.
        ChatAct desk = Robolectric.buildActivity(ChatAct.class, new Intent(RuntimeEnvironment.getApplication(), ChatAct.class)
                .putExtra("uid", 1000)).setup().get();
        desk.comproView.findViewById(R.id.logOut).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the dialog cancels the account; the desk screen finishes and a logoutaccount
        // broadcast goes out.
        Users.await(() -> desk.isFinishing() && !logout.isEmpty());
        // The saved userId is removed, leaving no user signed in.
        assertEquals(null, SpUtils.get("userId"));
        // A is signed out, so the check is made as B.
        Users.signIn(b);
        assertEquals(1, NetworkMgr.getRequest().getOtherUserInfo(a).blockingFirst().getCode()); // the account is gone
    }

    /**
     * Depth-first search for the first EditText under a view; returns null if there is none.
     */
    private static EditText findEdit(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = findEdit(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
