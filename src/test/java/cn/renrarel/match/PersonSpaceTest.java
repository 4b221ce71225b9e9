/*
 * Drives the person space screen under Robolectric against the API server started by
 * ApiServer.start(), with users registered and signed in through Users. Each test opens the screen
 * the way the app does, through the router with a uid extra, then builds PersonAct itself from the
 * intent the host activity started, because Robolectric records started activities without
 * launching them. Every click, menu item or dialog button is followed by idling the main looper so
 * posted work runs, and Users.until polls for answers that come back from IO threads. Outcomes are
 * checked on screen, in started intents and by asking the server as the acting user.
 */
package cn.renrarel.match;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputEditText;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.core.SpUtils;
import cn.renrarel.ApiServer;
import cn.renrarel.R;
import cn.renrarel.Screens;
import cn.renrarel.bean.MatchBean;
import cn.renrarel.net.NetworkMgr;
import cn.renrarel.ui.match.PersonAct;
import router.Router;

/** The person space, opened as the program opens it: by its route with the uid. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class PersonSpaceTest {

    /**
     * The wait ends on either a loaded profile or the screen finishing, so an unknown uid gives
     * back a closing activity instead of failing inside Users.until.
     */
    private static PersonAct open(int uid) {
        HostAct host = Robolectric.buildActivity(HostAct.class).setup().get();
        route.RouteBuilder builder = Router.getInstance().build("/ezdx/PersonSpaceAct");
        builder.extras.putInt("uid", uid);
        builder.navigate(host);
        // getNextStartedActivity takes the intent the navigation queued on the host, and setup()
        // creates, starts and resumes PersonAct from it.
        PersonAct act = Robolectric.buildActivity(PersonAct.class, shadowOf(host).getNextStartedActivity()).setup().get();
        Users.until(() -> act.personInfo != null || act.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        return act;
    }

    private static void click(View view) {
        view.performClick();
        // Idling after the click runs whatever the click posted to the main looper before the test
        // looks at its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent started() {
        // Each call removes one intent from the application's list of started activities and
        // returns null when none is left, so each started screen is read once, in order.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static boolean isFollowing(int uid) {
        // Asks the server as whichever user actAs last set, blocking until the answer arrives, so
        // the follow state is checked at its source rather than on screen.
        return NetworkMgr.getRequest().getOtherUserInfo(uid).blockingFirst().getData().isMyFollow();
    }

    private static void menu(PersonAct act, int id) {
        shadowOf(act).clickMenuItem(id);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theProfileWithLabelsGiftsAndMomentsAndHerMainButtonToChat() {
        ApiServer.start();
        int he = Users.register("male", "nick", "阿哲", "age", "31", "height", "178", "city", "3205",
                "interest", "旅行,美食,电影,音乐,摄影,跑步", "feeling", "喜欢安静的周末");
        // Posted while he is still the acting user, since the profile form of register leaves him
        // signed in; this moment is expected on his page.
        NetworkMgr.getRequest().sendDyn("今天去了拙政园", "manual", "").blockingFirst();
        int she = Users.register("female", "nick", "小雨");
        // Signing in again reloads her profile after the nick was saved, and her requests, the
        // gift list included, go out as her.
        Users.actAs(she);
        SpUtils.put("giftInfo", NetworkMgr.getRequest().getGiftData(0).blockingFirst().getData());

        PersonAct act = open(he);
        // Waits until the adapter holds two items before the screen texts are read.
        Users.until(() -> act.adapter.getItemCount() == 2);
        Screens.report(act);
        List<String> texts = Screens.screenTexts(act);
        // the city, the height and four of six interests, then "more"
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("阿哲", "苏州", "178cm", "旅行", "美食", "电影", "音乐", "更多 >", "喜欢安静的周末", "今天去了拙政园")));
        // Of six interests the first four are shown, so the fifth, 摄影, is absent until the more
        // label is tapped.
        assertFalse(texts.contains("摄影"));
        // "more" shows every interest
        android.view.ViewGroup labels = act.infoView.findViewById(R.id.info_container);
        // The more label is the container's last child.
        click(labels.getChildAt(labels.getChildCount() - 1));
        assertTrue(Screens.texts(labels).containsAll(java.util.Arrays.asList("摄影", "跑步")));

        // a woman who is not yet his contact says hi; then he is a contact and the button chats
        assertEquals("打招呼", act.mainBtn.getText().toString());
        click(act.mainBtn);
        // Waiting on the button label, not on the toast, makes sure the server answered before the
        // second tap.
        Users.until(() -> "聊天".contentEquals(act.mainBtn.getText()));
        assertEquals("打招呼成功", ShadowToast.getTextOfLatestToast());
        click(act.mainBtn);
        Intent chat = started();
        assertEquals("cn.renrarel.ui.contact.ChatAct", chat.getComponent().getClassName());
        assertEquals(he, chat.getIntExtra("uid", 0));
        assertEquals("阿哲", chat.getStringExtra("name"));
    }

    @Test
    public void sayingHiTooOftenOffersVipAndAnUnknownUserClosesTheScreen() {
        ApiServer.start();
        // Five men are greeted through the API first, so the sixth, greeted from the screen, is
        // her sixth hi and gets the too-many dialog instead.
        int[] men = new int[6];
        for (int i = 0; i < men.length; i++) men[i] = Users.register("male", "nick", "男" + (char) ('A' + i));
        Users.actAs(Users.register("female"));
        for (int i = 0; i < 5; i++) NetworkMgr.getRequest().sayHi(men[i]).blockingFirst();

        PersonAct act = open(men[5]);
        click(act.mainBtn);
        Users.until(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(Screens.screenTexts(act).contains("打招呼过多"));
        // The label stays 打招呼, so a refused hi does not turn the button into chat.
        assertEquals("打招呼", act.mainBtn.getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent vip = started();
        assertEquals("cn.renrarel.ui.membership.MembershipAct", vip.getComponent().getClassName());
        assertEquals("vip", vip.getStringExtra("type"));

        // 88888 is a uid no registration here returned; open() returns once the screen finishes,
        // and the toast gives the reason.
        PersonAct unknown = open(88888);
        assertTrue(unknown.isFinishing());
        assertEquals("信息错误，请重新进入该界面。", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aManSendsAGiftWithGoldOrIsSentToBuySome() {
        ApiServer.start();
        int she = Users.register("female", "nick", "晓晓");
        int me = Users.register("male", "nick", "阿北");
        Users.actAs(me);
        SpUtils.put("giftInfo", NetworkMgr.getRequest().getGiftData(0).blockingFirst().getData());
        PersonAct act = open(she);
        // A man viewing a woman gets 送礼物 as his main button, not 打招呼.
        assertEquals("送礼物", act.mainBtn.getText().toString());

        click(act.mainBtn);
        Fragment sheet = act.getSupportFragmentManager().findFragmentByTag("Gift");
        GridView gifts = sheet.getView().findViewById(R.id.giftGrid);
        // A new account has no gold and the gold line is hidden; after the payment below it is
        // shown.
        assertEquals(View.GONE, sheet.getView().findViewById(R.id.my_gold).getVisibility());
        // Tapping the first gift without gold shows 金币不足 and starts GoldAct.
        gifts.performItemClick(null, 0, 0);
        Users.until(() -> "金币不足".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("cn.renrarel.ui.membership.GoldAct", started().getComponent().getClassName());

        // with gold from a paid order the gift goes, and she becomes a contact
        Users.pay(me, "gold-100");
        int paid = cn.renrarel.BaseApplication.userInfo.getGold();
        act.mainBtn.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The sheet is looked up again by its Gift tag after the second tap instead of reusing the
        // first reference.
        sheet = act.getSupportFragmentManager().findFragmentByTag("Gift");
        assertTrue(sheet.getView().findViewById(R.id.my_gold).getVisibility() == View.VISIBLE);
        ((GridView) sheet.getView().findViewById(R.id.giftGrid)).performItemClick(null, 0, 0);
        Users.until(() -> "聊天".contentEquals(act.mainBtn.getText()));
        // Her received list holds exactly one gift, the one sent here.
        assertEquals(1, NetworkMgr.getRequest().getReceivedGift(she, "received").blockingFirst().getData().size());
        // his profile is reloaded with the gold spent (and does not land in a later test)
        Users.until(() -> cn.renrarel.BaseApplication.userInfo.getGold() < paid);
    }

    @Test
    public void followUnfollowWithConfirmationBlockAndReport() {
        ApiServer.start();
        int she = Users.register("female", "nick", "安安");
        Users.actAs(Users.register("male"));
        PersonAct act = open(she);

        // Following swaps the buttons, unfollow shown and follow gone, and the server agrees.
        click(act.followButton);
        Users.until(() -> act.unfollowButton.getVisibility() == View.VISIBLE);
        assertTrue(isFollowing(she));
        assertEquals(View.GONE, act.followButton.getVisibility());
        // unfollowing asks first
        click(act.unfollowButton);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(Screens.screenTexts(act).contains("确定不再关注Ta了吗？"));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Users.until(() -> act.followButton.getVisibility() == View.VISIBLE);
        assertFalse(isFollowing(she));

        // report: an empty reason is refused, a reason is sent
        menu(act, R.id.report);
        AlertDialog report = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming with the reason field empty only toasts, so the menu is opened again for a
        // new dialog.
        report.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入举报原因", ShadowToast.getTextOfLatestToast());
        menu(act, R.id.report);
        report = (AlertDialog) ShadowDialog.getLatestDialog();
        // The reason field is found by type in the dialog's view tree.
        TextInputEditText reason = findInput(report.getWindow().getDecorView());
        reason.setText("发广告");
        report.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Users.until(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));

        // block, after its confirmation: she leaves my lists
        menu(act, R.id.block);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Users.until(() -> "拉黑成功".equals(ShadowToast.getTextOfLatestToast()));
        // After blocking, no entry of the head match list from the server carries her uid.
        for (MatchBean b : NetworkMgr.getRequest().getMatchData("head").blockingFirst().getData()) {
            assertFalse(b.getUid() == she);
        }
    }

    @Test
    public void theCompleteYourInfoTickerOpensMyInfoOrCloses() {
        ApiServer.start();
        int she = Users.register("female", "nick", "安安");
        Users.actAs(Users.register("male"));
        PersonAct act = open(she);
        // Advances the main looper clock by one second so work posted with a delay up to then runs
        // before the ticker is checked.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals("no avatar yet", View.VISIBLE, act.tickerView.getVisibility());
        click(act.tickerView);
        assertEquals("cn.renrarel.ui.me.MyInfoAct", started().getComponent().getClassName());
        click(act.findViewById(R.id.ticker_close_btn));
        assertEquals(View.GONE, act.tickerView.getVisibility());
    }

    /**
     * Depth-first search of the view tree that returns the first TextInputEditText met, or null
     * when there is none.
     */
    private static TextInputEditText findInput(View root) {
        if (root instanceof TextInputEditText) return (TextInputEditText) root;
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextInputEditText found = findInput(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
