/*
 * Tests Chat2Act conversations between two users registered on the ApiServer server through Old's
 * helpers, and the emoji shop and buy screens that read the local tb_emoji_packs table. A sent
 * text or picture goes to the server and comes back into the MailDao store. Each test checks both
 * the local rows and what Old.request reports from the server. openChat signs a user in, syncs
 * mail, waits for the partner's mail, adds the partner to the contacts and only then opens the
 * chat. The tests that skip the mail step add the contact themselves before opening Chat2Act. vip
 * makes a user paying by creating an Alipay order and marking it paid through the test path.
 */
package cn.renrarel.old;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import app.core.SpUtils;

import cn.renrarel.BaseApplication;
import cn.renrarel.R;
import cn.renrarel.db.Contact;
import cn.renrarel.db.DbHelper;
import cn.renrarel.db.MailDao;
import cn.renrarel.ds.MailItem;
import cn.renrarel.service.ContactService_;
import cn.renrarel.ui.BuyEmojiAct;
import cn.renrarel.ui.Chat2Act;
import cn.renrarel.ui.EmojiShopAct;
import cn.renrarel.ui.MemberServiceVIPAct;
import cn.renrarel.ui.NewMemSerGoldAct;
import cn.renrarel.ui.UserCheckAct;

import d.CombineRequest;
import d.CombineResponse;
import d.HttpRequest;

import me.nereo.imagechoose.MultiImageSelectorActivity;

/** The older version's chat (Chat2Act) between two users on the API stand-in, and its emoji shop. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    @Test
    public void textGoesToTheOtherUserAndShowsInBothChats() throws Exception {
        int me = Old.register("male");
        int she = Old.register("female");
        // Her greeting gives him mail to sync. openChat waits for at least one mail from her
        // before opening the chat.
        Old.request("POST", she, "hi?dstUid=" + me);
        Chat2Act chat = openChat(me, she);
        ((EditText) chat.findViewById(R.id.message_input)).setText("你好，很高兴认识你");
        chat.findViewById(R.id.send_btn).performClick();
        // the bubble shows at once; the stored copy replaces it once the stand-in took the mail
        assertEquals("你好，很高兴认识你", lastText(chat));
        // Two stored mails, her greeting and his text. Index 1 is his own, marked sender 1. The
        // receiver's copy below is marked sender 0.
        Old.await(() -> MailDao.getMails(chat, me, she).size() == 2);
        assertEquals(1, MailDao.getMails(chat, me, she).get(1).sender);

        // Opening her side re-signs her in and re-syncs, so the text must reach her through the
        // server, not through the shared local store.
        Chat2Act hers = openChat(she, me);
        MailItem got = lastMail(hers);
        assertEquals("你好，很高兴认识你", got.content);
        assertEquals(0, got.sender);
        assertEquals("你好，很高兴认识你", lastText(hers));
    }

    @Test
    public void pictureIsUploadedAndShowsToTheReceiver() throws Exception {
        // Both users are made VIP before the picture is sent.
        int me = vip(Old.register("male"));
        int she = vip(Old.register("female"));
        Old.request("POST", she, "hi?dstUid=" + me);
        Chat2Act chat = openChat(me, she);
        chat.findViewById(R.id.photo_video_btn).performClick();
        // The photo button only launches the image picker, and its result is delivered by hand
        // below.
        Intent pick = shadowOf(chat).getNextStartedActivity();
        assertEquals(MultiImageSelectorActivity.class.getName(), pick.getComponent().getClassName());
        File photo = new File(chat.getFilesDir(), "photo.png");
        FileOutputStream out = new FileOutputStream(photo);
        // A blank 64×48 PNG is written into app storage as the picked file.
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo.getPath());
        // The picker's result carries the chosen paths under "select_result".
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
        // the picture is stored and handed to the sending service, which uploads it
        Intent[] send = new Intent[1];
        // The one-element array lets the lambda hand the started service's intent back to the
        // test.
        Old.await(() -> (send[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null);
        assertEquals(ContactService_.class.getName(), send[0].getComponent().getClassName());
        // Robolectric records the service start but does not run the service, so it is created and
        // given one start command here (flags 0, startId 1) to perform the upload.
        Robolectric.buildService(ContactService_.class, send[0]).create().startCommand(0, 1);
        // Her newest server message has msgTp "jpg" once the upload has been sent.
        Old.await(() -> lastServerMessage(she).getString("msgTp").equals("jpg"));

        Chat2Act hers = openChat(she, me);
        MailItem got = lastMail(hers);
        // The received mail points to the uploaded file by an http URL, not a local path.
        assertTrue(got.picurl.startsWith("http"));
        View row = lastRow(hers);
        assertEquals(View.VISIBLE, row.findViewById(R.id.mail_image).getVisibility());
    }

    @Test
    public void contactDetailsFromANonVipAreLockedAndTheLockLeadsToMembership() throws Exception {
        int me = Old.register("male");
        int she = Old.register("female");
        Old.request("POST", she, "hi?dstUid=" + me);
        Chat2Act chat = openChat(me, she);
        ((EditText) chat.findViewById(R.id.message_input)).setText("加我微信wx12345678");
        chat.findViewById(R.id.send_btn).performClick();
        // the stand-in refuses it (31) and keeps it for the sender alone: the chat stores it locked
        Old.await(() -> MailDao.getMails(chat, me, she).size() == 2);
        // The stored copy is marked lock 1.
        assertEquals(1, lastMail(chat).lock);
        View row = lastRow(chat);
        assertEquals(View.VISIBLE, row.findViewById(2131493680).getVisibility());
        // A tap on the locked text leads to the membership screen.
        row.findViewById(R.id.mail_text).performClick();
        assertEquals(MemberServiceVIPAct.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
        // Her newest server message is still the greeting, type "hello", so the locked text never
        // reached her.
        assertEquals("hello", lastServerMessage(she).getString("msgTp"));
    }

    @Test
    public void aHarmlessTextAfterOneWithAPhoneNumberIsSent() throws Exception {
        int me = Old.register("male");
        int she = Old.register("female");
        SpUtils.put("userId", me);
        // The profile is cleared so that the wait below sees his own freshly loaded profile.
        BaseApplication.userInfo = null;
        ((BaseApplication) RuntimeEnvironment.getApplication()).refreshMyInfo();
        Old.await(() -> BaseApplication.userInfo != null && BaseApplication.userInfo.getUid() == me);
        // she has not answered yet: a number to her is held back and membership offered
        Contact.appendContacts(RuntimeEnvironment.getApplication(), me, new int[]{she}, null, null);
        // No mail is synced, and the chat opens straight on the contact added above.
        Chat2Act chat = Robolectric.buildActivity(Chat2Act.class, new Intent().putExtra("uid", she)).setup().get();
        EditText input = chat.findViewById(R.id.message_input);
        input.setText("我的电话13812345678");
        chat.findViewById(R.id.send_btn).performClick();
        // The refusal dialog is shown from posted work, so the looper is idled before the dialog
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("今日免费私信已用完"));
        input.setText("你好");
        chat.findViewById(R.id.send_btn).performClick();
        // Exactly one message for her on the server means the text with the number was not sent
        // and the plain text was.
        Old.await(() -> new JSONObject(Old.request("GET", she, "msg")).getJSONArray("data").length() == 1);
        assertEquals("你好", lastServerMessage(she).getString("content"));
    }

    @Test
    public void aNonVipWomansTextWithAPhoneNumberGoesOut() throws Exception {
        int he = Old.register("male");
        int she = Old.register("female");
        // She is signed in first, so appendContacts and the chat act for her account.
        signIn(she);
        Contact.appendContacts(RuntimeEnvironment.getApplication(), she, new int[]{he}, null, null);
        Chat2Act chat = Robolectric.buildActivity(Chat2Act.class, new Intent().putExtra("uid", he)).setup().get();
        ((EditText) chat.findViewById(R.id.message_input)).setText("我的手机13698765432");
        chat.findViewById(R.id.send_btn).performClick();
        // Her own sent messages, read with her uid, include the number, so the text went out.
        Old.await(() -> Old.request("GET", she, "msg").contains("13698765432"));
    }

    @Test
    public void aWomanIsSentToThePhoneCheckForContactDetailsAndReadsThemOnceHerPhoneIsVerified() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        int he = Old.register("male");
        // she signed up without a mobile (the older quick sign-up)
        int she = new JSONObject(Old.request("POST", 0, "old/signup?bindType=0&gender=0")).getJSONObject("data").getInt("userId");
        signIn(she);
        // a text with his number, as the mail sync stores it
        MailItem mail = new MailItem();
        mail.myid = she;
        mail.msgid = 1;
        mail.contact = he;
        mail.content = "我的手机13698765432";
        mail.date = "2026-12-16 10:00:00";
        ArrayList<MailItem> mails = new ArrayList<>();
        mails.add(mail);
        // The mail is saved before the contact is appended, because appendContacts is given her
        // saved mails with him.
        MailDao.save(app, mails);
        Contact.appendContacts(app, she, new int[]{he}, MailDao.getMails(app, she, he), null);
        Chat2Act chat = Robolectric.buildActivity(Chat2Act.class, new Intent().putExtra("uid", he)).setup().get();
        // One second of looper time covers the delayed conversation load before the adapter is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Old.await(() -> ((ListView) chat.findViewById(R.id.message_list)).getAdapter() != null);
        lastRow(chat).findViewById(R.id.mail_text).performClick();
        // Before her phone is checked, a tap on the text sends her to UserCheckAct.
        assertEquals(UserCheckAct.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
        // her phone checked as UserCheckAct does it: the text opens
        String phone = "139" + String.format("%08d", she % 100000000);
        Old.request("POST", she, "old/sms?mobile=" + phone);
        Old.request("POST", she, "old/sms/verify?mobile=" + phone + "&code=" + cn.renrarel.ApiServer.smsCode(phone));
        ((BaseApplication) app).refreshMyInfo();
        // The wait ends when the reloaded profile sets AppConfig.mobileVerified to 1.
        Old.await(() -> cn.renrarel.AppConfig.mobileVerified == 1);
        lastRow(chat).findViewById(R.id.mail_text).performClick();
        // After verification, the same tap starts no activity.
        assertEquals(null, shadowOf(chat).getNextStartedActivity());
    }

    @Test
    public void emptyMessageIsNotSent() throws Exception {
        int me = Old.register("male");
        int she = Old.register("female");
        Old.request("POST", she, "hi?dstUid=" + me);
        Chat2Act chat = openChat(me, she);
        EditText input = chat.findViewById(R.id.message_input);
        input.setText("   ");
        chat.findViewById(R.id.send_btn).performClick();
        // The single row is her greeting, so whitespace adds no bubble.
        assertEquals(1, ((ListView) chat.findViewById(R.id.message_list)).getAdapter().getCount());
        // The input is left as it was, not cleared.
        assertEquals("   ", input.getText().toString());
        // The pause gives a wrongly sent message time to reach the server before the check.
        Thread.sleep(300);
        JSONArray all = new JSONObject(Old.request("GET", me, "msg")).getJSONArray("data");
        // None of his server messages goes to her.
        for (int i = 0; i < all.length(); i++) assertFalse(all.getJSONObject(i).getInt("toUid") == she);
    }

    @Test
    public void emojiShopListsThePaidSetsAndOpensOne() {
        SpUtils.put("userId", Old.register("female"));
        pack("默认", 0);
        pack("萌兔", 30);
        EmojiShopAct shop = Robolectric.buildActivity(EmojiShopAct.class).setup().get();
        ListView list = shop.findViewById(R.id.list_noti);
        // Two sets are stored but only one is listed. The free set at price 0 does not appear.
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        // The row shows the title and price as "<title>    <price> 金币", with four spaces.
        assertEquals("萌兔    30 金币", ((TextView) row).getText().toString());
        row.performClick();
        Intent buy = shadowOf(shop).getNextStartedActivity();
        assertEquals(BuyEmojiAct.class.getName(), buy.getComponent().getClassName());
        // The tapped set's title is handed to BuyEmojiAct as "emTitle", which the buy test below
        // uses to open it.
        assertEquals("萌兔", buy.getStringExtra("emTitle"));
    }

    @Test
    public void buyingASetWithTooLittleGoldOffersTheGoldPage() {
        // A newly registered user is expected to hold too little gold for the 30-priced set.
        SpUtils.put("userId", Old.register("male"));
        pack("萌兔", 30);
        BuyEmojiAct buy = Robolectric.buildActivity(BuyEmojiAct.class, new Intent().putExtra("emTitle", "萌兔")).setup().get();
        assertEquals("30 金币", ((TextView) buy.findViewById(R.id.btn_BuyInfo)).getText().toString());
        buy.findViewById(R.id.btn_Buy).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        // On this offer dialog, the negative button is the one that leads to the gold page.
        offer.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(NewMemSerGoldAct.class.getName(), shadowOf(buy).getNextStartedActivity().getComponent().getClassName());
    }

    /** An emoji set on sale, as the shop's table holds it. */
    private static void pack(String title, int price) {
        ContentValues v = new ContentValues();
        v.put("title", title);
        v.put("price", price);
        // status 1 marks the set as on sale for the shop's query.
        v.put("status", 1);
        DbHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase().insert("tb_emoji_packs", null, v);
    }

    /** Signs the user in, lets the mail sync store the mail the stand-in holds for them, adds the sender as the mail list does, and opens the chat. */
    private static Chat2Act openChat(int me, int other) {
        SpUtils.put("userId", me);
        BaseApplication.userInfo = null;
        ((BaseApplication) RuntimeEnvironment.getApplication()).refreshMyInfo();
        Old.await(() -> BaseApplication.userInfo != null && BaseApplication.userInfo.getUid() == me);
        Old.syncMail();
        // Waiting for at least one mail from the partner makes sure the conversation has something
        // to show.
        Old.await(() -> !MailDao.getMails(RuntimeEnvironment.getApplication(), me, other).isEmpty());
        // the mail list (MailAct) adds the sender to the contacts
        Contact.appendContacts(RuntimeEnvironment.getApplication(), me, new int[]{other},
                MailDao.getMails(RuntimeEnvironment.getApplication(), me, other), null);
        // The screen is opened only after the contact exists, which the contact-less tests also
        // ensure by hand.
        Chat2Act chat = Robolectric.buildActivity(Chat2Act.class, new Intent().putExtra("uid", other)).setup().get();
        // the conversation loads half a second after the screen resumed
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Old.await(() -> ((ListView) chat.findViewById(R.id.message_list)).getAdapter() != null);
        return chat;
    }

    /** Signs the user in as the program stores it, with the profile loaded. */
    private static void signIn(int uid) {
        SpUtils.put("userId", uid);
        BaseApplication.userInfo = null;
        ((BaseApplication) RuntimeEnvironment.getApplication()).refreshMyInfo();
        Old.await(() -> BaseApplication.userInfo != null && BaseApplication.userInfo.getUid() == uid);
    }

    private static int vip(int uid) throws Exception {
        // An Alipay order for svip-1 is created as this user. The server's orderNo is then marked
        // paid.
        String no = new JSONObject(Old.request("POST", uid, "pay/alipay?itemId=svip-1")).getJSONObject("data").getString("orderNo");
        // The test path is called with uid 0, so no signed-in user is needed to mark it paid.
        assertEquals(0, new JSONObject(Old.request("POST", 0, "_test/orders/" + no + "/paid")).getInt("code"));
        return uid;
    }

    private static JSONObject lastServerMessage(int uid) throws Exception {
        JSONArray all = new JSONObject(Old.request("GET", uid, "msg")).getJSONArray("data");
        // This takes the last element of the server's list as the newest. An empty list makes
        // getJSONObject(-1) throw.
        return all.getJSONObject(all.length() - 1);
    }

    private static View lastRow(Chat2Act chat) {
        ListView list = chat.findViewById(R.id.message_list);
        // Passing a null convertView makes the adapter build a fresh row for the last item.
        return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
    }

    private static MailItem lastMail(Chat2Act chat) {
        ListView list = chat.findViewById(R.id.message_list);
        return (MailItem) list.getAdapter().getItem(list.getAdapter().getCount() - 1);
    }

    private static String lastText(Chat2Act chat) {
        return ((TextView) lastRow(chat).findViewById(R.id.mail_text)).getText().toString();
    }
}
