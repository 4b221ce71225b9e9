/*
 * Robolectric tests of the mail tab's screens against the server that Old.request and Old.register
 * talk to. Each test makes users and server-side events, such as mails, moments, comments and
 * likes. It then runs the app's sync: MsgCombineSvc fetches, and MailSvc stores into MailDao,
 * FavorDao, Contact and BlackListDao. Next it builds the tab page with a MailAndMsgAct parent and
 * polls with Old.await until the list adapter reflects the stored data. The "userId" value in
 * SpUtils is state shared between tests and decides whose data a sync fetches, so mailPush sets it
 * before each fetch. Assertions then check row contents, dialogs and the Intents that clicks
 * start.
 */
package cn.renrarel.old;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.URLEncoder;

import app.core.SpUtils;

import cn.renrarel.MailSvc;
import cn.renrarel.MsgCombineSvc;
import cn.renrarel.R;
import cn.renrarel.db.BlackListDao;
import cn.renrarel.db.Contact;
import cn.renrarel.db.MailDao;
import cn.renrarel.ds.BriefInfo;
import cn.renrarel.ui.CommentMailAct;
import cn.renrarel.ui.FavorMailAct;
import cn.renrarel.ui.MailAct;
import cn.renrarel.ui.MailAndMsgAct;
import cn.renrarel.ui.MainAct;
import cn.renrarel.ui.OtherInfoAct;
import cn.renrarel.ui.SpotlightMainAct;
import cn.renrarel.ui.contact.ChatAct;
import cn.renrarel.ui.discover.MomentDetailAct;

/** The older version's mail tab: the mail contacts, the like and comment notices, between two users on the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MailListsTest {

    /**
     * Context for the DAO reads, and the shadow whose started-service queue mailPush drains to
     * find the MailSvc Intent.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aMailShowsItsSenderInTheMailListAndTheRowOpensTheChat() throws Exception {
        int me = Old.register("male");
        int she = Old.register("female");
        // Her city is set before she writes, so the profile that the list syncs for her already
        // carries it.
        Old.request("PUT", she, "usr/" + she + "?city=1302");
        // Chinese content is URL-encoded because it travels in the query string.
        Old.request("POST", she, "msg?tp=txt&dstUid=" + me + "&content=" + enc("你好"));
        MailAct mail = openMail(me);
        ListView list = mail.findViewById(R.id.mail_listview);
        // the row comes from the stored mail; its name from the sender's profile the list syncs
        String hers = nick(she);
        // Sync and profile lookup finish off the main thread, so the wait polls. Checking the name
        // as well as the count keeps a row drawn before her profile arrived from passing.
        Old.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1 && hers.equals(name(list)));
        View row = row(list);
        // the province of her city, 唐山 (1302)
        assertEquals("河北", ((TextView) row.findViewById(R.id.mail_tv_city)).getText().toString());
        // The status icon is compared by the resource it was created from; it is unread because no
        // chat has been opened.
        assertEquals(R.drawable.msg_unread, shadowOf(((android.widget.ImageView) row.findViewById(R.id.mail_iv_status)).getDrawable()).getCreatedFromResId());

        // The click at position 0 must start the chat with her uid and the nick read from the
        // server.
        list.performItemClick(row, 0, 0);
        Intent chat = shadowOf(mail).getNextStartedActivity();
        assertEquals(ChatAct.class.getName(), chat.getComponent().getClassName());
        assertEquals(she, chat.getIntExtra("uid", 0));
        assertEquals(hers, chat.getStringExtra("name"));
    }

    @Test
    public void aSecondPushWhileTheFirstIsHandledStoresItsMailsToo() throws Exception {
        int me = Old.register("male");
        int she = Old.register("female");
        int other = Old.register("female");
        Old.request("POST", she, "msg?tp=txt&dstUid=" + me + "&content=" + enc("你好"));
        // The first push is captured before the other user writes, so each captured Intent holds a
        // different set of fetched mails.
        Intent first = mailPush(me);
        Old.request("POST", other, "msg?tp=txt&dstUid=" + me + "&content=" + enc("在吗"));
        Intent second = mailPush(me);
        // One service instance gets start ids 1 and 2 back to back with no wait between them. The
        // later wait for two contacts shows that the second command's mails are stored while the
        // first is still in progress.
        Robolectric.buildService(MailSvc.class, first).create().startCommand(0, 1).withIntent(second).startCommand(0, 2);
        Old.await(() -> MailDao.getContactIds(app, me).length == 2);
    }

    @Test
    public void theMailListOffersOtherPeopleWithAPictureBelowAndOneOpensTheirProfile() throws Exception {
        int me = Old.register("male");
        int she = Old.register("female");
        int other = Old.register("female");
        // Only the other user gets an avatar, uploaded before any mail, so she is the one
        // recommended user with a picture who is not a contact.
        Old.request("PUT", other, "usr/" + other + "?avatar=" + uploadPicture(other));
        Old.request("POST", she, "msg?tp=txt&dstUid=" + me + "&content=" + enc("你好"));
        MailAct mail = openMail(me);
        ListView list = mail.findViewById(R.id.mail_listview);
        // below the contacts: the recommended users with a picture who are no contact (she has none)
        Old.await(() -> list.getFooterViewsCount() == 1);
        // The picture strip is the first child of the recommendation container; each child is one
        // user.
        android.view.ViewGroup strip = (android.view.ViewGroup) ((android.view.ViewGroup) mail.findViewById(R.id.mail_spoting_rec)).getChildAt(0);
        assertEquals(1, strip.getChildCount());
        strip.getChildAt(0).performClick();
        Intent profile = shadowOf(mail).getNextStartedActivity();
        assertEquals(OtherInfoAct.class.getName(), profile.getComponent().getClassName());
        // The profile screen receives the user as a BriefInfo parcelable, not as a bare uid.
        assertEquals(other, ((BriefInfo) profile.getParcelableExtra("user_info")).uid);

        mail.findViewById(R.id.spot_icon_btn).performClick();
        Intent spot = shadowOf(mail).getNextStartedActivity();
        assertEquals(SpotlightMainAct.class.getName(), spot.getComponent().getClassName());
        // The spotlight screen gets its type as the string "1", not an int.
        assertEquals("1", spot.getStringExtra("currenttype"));
    }

    @Test
    public void aConfirmedLongPressDeletesTheContactAndItsMails() throws Exception {
        int me = Old.register("male");
        int she = Old.register("female");
        Old.request("POST", she, "msg?tp=txt&dstUid=" + me + "&content=" + enc("在吗"));
        MailAct mail = openMail(me);
        ListView list = mail.findViewById(R.id.mail_listview);
        Old.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        View row = row(list);
        // The listener returns true, which means it consumed the long press and showed the dialog.
        assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0));
        // "取消" keeps everything; "确认" deletes
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Dialog handling and the store work are posted, so the main looper is idled before
        // reading the DAO.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, MailDao.getMails(app, me, she).size());
        // The same detached row view is reused, since the adapter still holds the contact.
        list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // After deletion getMails returns null rather than an empty list, and the contact row is
        // gone too.
        assertNull(MailDao.getMails(app, me, she));
        assertNull(Contact.getContact(app, me, she));
    }

    @Test
    public void aSenderTheServiceMarksAsACheatGoesOnTheBlacklist() throws Exception {
        int me = Old.register("male");
        int she = Old.register("female");
        // She is renamed before she writes; the test expects that profile to put her on my
        // blacklist once the list opens and syncs.
        Old.request("PUT", she, "usr/" + she + "?nick=" + enc("骗子"));
        Old.request("POST", she, "msg?tp=txt&dstUid=" + me + "&content=" + enc("你好"));
        openMail(me);
        Old.await(() -> BlackListDao.getBlackIds(app, me).contains(she));
        // so the next mail sync drops the cheat's mail
        Old.request("POST", she, "msg?tp=txt&dstUid=" + me + "&content=" + enc("再见"));
        // A fresh sync fetches the second mail. The sleep plus idle give its background store
        // time, so the count of 1 shows that the mail was dropped and not merely delayed.
        sync(me);
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, MailDao.getMails(app, me, she).size());
    }

    @Test
    public void commentsAndLikesOnMyMomentShowInTheNoticesAndOpenTheMoment() throws Exception {
        int me = Old.register("female");
        int he = Old.register("male");
        // The owner is female and the actor male, so the notices come from the opposite sex, as in
        // the mail tests.
        int moment = momentWithCommentAndLike(me, he);
        // The "msg" tag is the notices page of the mail tab.
        FavorMailAct notices = open(me, "msg", FavorMailAct.class);
        ListView list = notices.findViewById(R.id.favor_lv);
        String his = nick(he);
        // Two rows: one comment notice (type 20) and one like notice (type 21). The nick check at
        // row 0 waits for the profile sync.
        Old.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2
                && his.equals(text(list, 0, R.id.favor_mail_nickname)));
        // Rows are looked up by type, not position, because the order of the two notices is not
        // asserted.
        assertEquals("您收到最新评论，点击查看。", text(list, row(list, 20), R.id.favor_tv_msg));
        assertEquals("我刚刚赞了您！", text(list, row(list, 21), R.id.favor_tv_msg));

        // The view passed is any attached child; the position picks the comment notice, whose
        // click opens the moment with its id.
        list.performItemClick(list.getChildAt(0), row(list, 20), 0);
        Intent detail = shadowOf(notices).getNextStartedActivity();
        assertEquals(MomentDetailAct.class.getName(), detail.getComponent().getClassName());
        assertEquals(moment, detail.getIntExtra("dynId", 0));
        // read now: a comment's text is for members of the mail service only
        Old.await(() -> "查看需开通私信包月".equals(text(list, row(list, 20), R.id.favor_tv_msg)));
    }

    @Test
    public void theCommentListShowsTheSameNoticesAndLocksReadCommentsForNonMembers() throws Exception {
        int me = Old.register("female");
        int he = Old.register("male");
        int moment = momentWithCommentAndLike(me, he);
        // The comment list is built without the tab host and only reads stored notices, so the
        // sync has to run first.
        sync(me);
        CommentMailAct comments = Robolectric.buildActivity(CommentMailAct.class).setup().get();
        ListView list = comments.findViewById(R.id.favor_lv);
        String his = nick(he);
        Old.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2
                && his.equals(text(list, 0, R.id.comment_mail_nickname)));
        // The same comment notice has different wording on this screen than on the notices page.
        assertEquals("我刚刚评论了你，点击可查看。", text(list, commentRow(list), R.id.comment_tv_msg));

        list.performItemClick(list.getChildAt(0), commentRow(list), 0);
        assertEquals(moment, shadowOf(comments).getNextStartedActivity().getIntExtra("dynId", 0));
        // After reading, a non-member sees the locked text, which differs from the notices page's
        // wording.
        Old.await(() -> "查看需开通会员".equals(text(list, commentRow(list), R.id.comment_tv_msg)));
    }

    @Test
    public void theMailTabOpensOnThePageAPushedChatAsksFor() {
        ActivityController<MailAndMsgAct> host = Robolectric.buildActivity(MailAndMsgAct.class).setup();
        // A freshly set-up tab host opens on tab 0.
        assertEquals(0, host.get().getTabHost().getCurrentTab());
        // pendingTab is a static field, so the value set here is seen by the host on its next
        // resume.
        MainAct.pendingTab = 1;
        // Pause and resume make the host pick up the pending tab without recreating it.
        host.pause().resume();
        assertEquals(1, host.get().getTabHost().getCurrentTab());
        assertEquals(FavorMailAct.class.getName(), content(host.get(), "msg").getComponent().getClassName());
        // The host consumes the request by resetting the field to -1, so later tests start from no
        // pending tab.
        assertEquals(-1, MainAct.pendingTab);
    }

    // ---- helpers ----

    private static String enc(String s) throws Exception {
        // Encodes with UTF-8 to match how the server decodes query parameters.
        return URLEncoder.encode(s, "UTF-8");
    }

    private static String nick(int uid) throws Exception {
        // The nick is read from the server's profile JSON under data.nick, which is the value the
        // list is expected to show.
        return new JSONObject(Old.request("GET", uid, "usr/" + uid)).getJSONObject("data").getString("nick");
    }

    /** me's moment, commented on and liked by other; its id. */
    private static int momentWithCommentAndLike(int me, int other) throws Exception {
        Old.request("POST", me, "dyn?contentTxt=" + enc("今天天气很好"));
        // The owner has posted exactly one moment, so index 0 of her moment list is the one just
        // created.
        int id = new JSONObject(Old.request("GET", me, "dyns?dynaOwner=" + me)).getJSONObject("data").getJSONArray("dynas")
                .getJSONObject(0).getInt("dynaId");
        // A comment, then a like, by the other user; each becomes one notice for the owner.
        Old.request("POST", other, "dyn/" + id + "/com?content=" + enc("真好看"));
        Old.request("POST", other, "dyn/" + id + "/praise");
        return id;
    }

    /** A picture uploaded to the file host as the program's picture screens do; its name there. */
    private String uploadPicture(int uid) throws Exception {
        // A 40×40 bitmap compressed to JPEG at quality 90 is written to the app cache as the
        // upload body.
        java.io.File f = java.io.File.createTempFile("pic", ".jpg", app.getCacheDir());
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(f)) {
            android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        // A multipart form whose single part is named "file", sent to the upload host's UpV3
        // endpoint for that uid.
        okhttp3.RequestBody body = new okhttp3.MultipartBody.Builder().setType(okhttp3.MultipartBody.FORM)
                .addFormDataPart("file", f.getName(), okhttp3.RequestBody.create(null, f)).build();
        try (okhttp3.Response r = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url(cn.renrarel.net.NetworkMgr.uploadHost() + "UpV3?uid=" + uid).post(body).build()).execute()) {
            // The server's data.filenames value is returned and later set as the avatar field of
            // the profile.
            return new JSONObject(r.body().string()).getJSONObject("data").getString("filenames");
        }
    }

    /** Signs me in and runs the mail sync as the app does: MsgCombineSvc hands the mails to MailSvc, which stores them. */
    private void sync(int me) {
        // The captured Intent is delivered as start id 1, so MailSvc stores the mails that the
        // combine service fetched.
        Robolectric.buildService(MailSvc.class, mailPush(me)).create().startCommand(0, 1);
    }

    /** The start of MailSvc that the sync asks for, with the mails it fetched. */
    private Intent mailPush(int me) {
        // The user id goes into shared preferences before the combine service starts, so the fetch
        // is made as that user.
        SpUtils.put("userId", me);
        // Earlier started services are cleared so that an Intent from a previous push is never
        // taken for this one.
        shadowOf(app).clearStartedServices();
        Robolectric.buildService(MsgCombineSvc.class).create().startCommand(0, 1);
        Intent[] found = new Intent[1];
        Old.await(() -> {
            // The loop drains every queued service start and keeps the last one aimed at MailSvc;
            // the wait ends once one is found.
            for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; )
                if (i.getComponent().getClassName().equals(MailSvc.class.getName())) found[0] = i;
            return found[0] != null;
        });
        return found[0];
    }

    private MailAct openMail(int me) {
        return open(me, "mail", MailAct.class);
    }

    /** The mail tab's page, started as its tab starts it, with the tab screen as its parent (Robolectric starts no tab's activity). */
    private <T extends Activity> T open(int me, String page, Class<T> type) {
        sync(me);
        // Setup only continues once a contact or a notice is stored. A test with no mail and no
        // notice would wait here without success.
        Old.await(() -> MailDao.getContactIds(app, me).length + cn.renrarel.db.FavorDao.getMsgIds(app, me).length > 0);
        MailAndMsgAct host = Robolectric.buildActivity(MailAndMsgAct.class).setup().get();
        // The child is built from the Intent that the tab spec for this page would start.
        ActivityController<T> child = Robolectric.buildActivity(type, content(host, page));
        // The parent is set before setup so the page sees the host as its parent while it is
        // created.
        shadowOf(child.get()).setParent(host);
        return child.setup().get();
    }

    private static Intent content(MailAndMsgAct host, String page) {
        // Reads the content Intent registered for the tab with the given tag.
        return shadowOf(shadowOf(host.getTabHost()).getSpecByTag(page)).getContentAsIntent();
    }

    private static View row(ListView list) {
        // Builds a fresh, unattached view for position 0 from the adapter, so it reflects the data
        // at the moment of the call.
        return list.getAdapter().getView(0, null, list);
    }

    private static String name(ListView list) {
        return ((TextView) row(list).findViewById(R.id.mail_tv_name)).getText().toString();
    }

    /**
     * Each call inflates a new view, so repeated calls inside an await see updated adapter data.
     */
    private static String text(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    /** The position of the notice of type 20 (comment) or 21 (like). */
    private static int row(ListView list, int type) {
        // Items are cast to FavorMailItem; a list without that type fails with an AssertionError
        // rather than returning -1.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (((cn.renrarel.ds.FavorMailItem) list.getAdapter().getItem(i)).type == type) return i;
        throw new AssertionError("no notice of type " + type);
    }

    /**
     * Same lookup for the comment list's CommentMailItem, fixed to type 20.
     */
    private static int commentRow(ListView list) {
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (((cn.renrarel.ds.CommentMailItem) list.getAdapter().getItem(i)).type == 20) return i;
        throw new AssertionError("no comment");
    }
}
