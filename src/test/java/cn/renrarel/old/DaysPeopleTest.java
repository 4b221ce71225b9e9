/*
 * Drives the day's-people screens, the settings hub and the nickname screen through Robolectric,
 * against the server that Old.request talks to. manAndWomen signs in a man whose requirement names
 * a fresh city and registers women in that city, so every grid holds only that test's women.
 * hellos reads the greetings back from the msg endpoint to check what a click actually sent. open
 * builds each screen with its window focused, and Old.await polls until the background requests
 * have settled before a test asserts.
 */
package cn.renrarel.old;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import app.core.SpUtils;

import cn.renrarel.R;
import cn.renrarel.ds.BriefInfo;
import cn.renrarel.ui.AboutAct;
import cn.renrarel.ui.AccountAct;
import cn.renrarel.ui.BrowserAct;
import cn.renrarel.ui.CertificationAct;
import cn.renrarel.ui.DayPushRecommendAct;
import cn.renrarel.ui.DayShowAct;
import cn.renrarel.ui.FeedbackAct;
import cn.renrarel.ui.InitRecommendAct;
import cn.renrarel.ui.LoveDictionaryAct;
import cn.renrarel.ui.MainAct;
import cn.renrarel.ui.MsgSettingAct;
import cn.renrarel.ui.NicknameAct;
import cn.renrarel.ui.OtherInfoAct;
import cn.renrarel.ui.OtherSettingAct;
import cn.renrarel.ui.PicQualitySettingAct;

/**
 * The older version's day's people (InitRecommendAct, DayShowAct, DayPushRecommendAct), its
 * settings hub and its nickname screen, on the program's user and the API stand-in. Each test's
 * people live in a city of their own that the signed-in man's requirement names, so the day's
 * people are exactly the women the test registered.
 */
@RunWith(RobolectricTestRunner.class)
public class DaysPeopleTest {

    /**
     * Static, so the counter keeps running across the tests of one run. Each manAndWomen call
     * takes the next value (the first is 440302), so no two tests ever share a city.
     */
    private static final AtomicInteger CITY = new AtomicInteger(440301);

    /** A signed-in man and the women of his day (newest first, as the stand-in lists them). */
    private static int[] manAndWomen(String... profiles) throws Exception {
        String city = "" + CITY.incrementAndGet();
        int me = Old.register("male");
        // The man's requirement names the city before any woman exists, and the day's people are
        // picked by that city.
        Old.request("PUT", me, "usr/" + me + "/requirement?city=" + city);
        int[] ids = new int[profiles.length + 1];
        ids[0] = me;
        for (int i = 0; i < profiles.length; i++) {
            int w = Old.register("female");
            // Each profile is appended raw to the query string, so it must be empty or start with
            // "&", as in "&age=23&height=165".
            Old.request("PUT", w, "usr/" + w + "?city=" + city + profiles[i]);
            // Women are stored back to front so that ids[1] is the newest, matching the grid's
            // newest-first order. With two profiles, woman 0 lands in ids[2] and woman 1 in
            // ids[1].
            ids[profiles.length - i] = w;
        }
        // The screens read the signed-in user from SpUtils, so this must happen before any
        // activity is opened.
        SpUtils.put("userId", me);
        return ids;
    }

    /** The texts of the hellos a user received from another. */
    private static List<String> hellos(int to, int from) throws Exception {
        // Lists every message the recipient can see. Only the filter below narrows them to one
        // sender.
        JSONArray msgs = new JSONObject(Old.request("GET", to, "msg")).getJSONArray("data");
        List<String> out = new ArrayList<>();
        for (int i = 0; i < msgs.length(); i++) {
            JSONObject m = msgs.getJSONObject(i);
            // All three checks are needed: without the type check other message types would count,
            // and without the direction check replies would count.
            if (m.getInt("fromUid") == from && m.getInt("toUid") == to && "hello".equals(m.getString("msgTp"))) out.add(m.getString("content"));
        }
        return out;
    }

    /**
     * Each call removes one intent from the shadow's queue of started activities, so a second call
     * returns the next start, or null when there is none.
     */
    private static String next(android.app.Activity act) {
        Intent intent = shadowOf(act).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** A screen as the user sees it (its window focused: the older screens toast only then). */
    private static <T extends android.app.Activity> T open(Class<T> cls) {
        // setup() runs create, start and resume. The focus change is needed because these screens
        // show their toasts only while focused, and the toast assertions depend on it.
        return Robolectric.buildActivity(cls).setup().windowFocusChanged(true).get();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void initRecommendShowsTheDaysPeopleWithDefaultsAndGreetsThemAll() throws Exception {
        int[] ids = manAndWomen("&age=23&height=165", "");
        InitRecommendAct act = open(InitRecommendAct.class);
        GridView grid = act.findViewById(R.id.user_guide_gv);
        View hello = act.findViewById(R.id.user_guide_btn_hello);
        // The test also waits for the hello button to become enabled, because the later click
        // would do nothing while it is still disabled during loading.
        Old.await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2 && hello.isEnabled());
        // the newest first; a woman who gave no age or height shows a woman's defaults to a man
        View first = grid.getAdapter().getView(0, null, grid);
        // Row 0 is the newest woman, registered with profile "", so she shows the defaults of age
        // 20 and 160 cm. Row 1 shows her given 23 and 165.
        assertEquals("20岁", text(first, R.id.initrcm_item_age));
        assertEquals("160cm", text(first, R.id.initrcm_item_height));
        View second = grid.getAdapter().getView(1, null, grid);
        assertEquals("23岁", text(second, R.id.initrcm_item_age));
        assertEquals("165cm", text(second, R.id.initrcm_item_height));

        hello.performClick();
        // A single click greets every woman shown, and each of the two receives exactly one hello.
        Old.await(() -> hellos(ids[1], ids[0]).size() == 1 && hellos(ids[2], ids[0]).size() == 1);
        Old.await(() -> hello.isEnabled());
        // Advances the main looper's clock by 1.1 s so that the step run after greeting, the start
        // of MainAct, has happened before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(MainAct.class.getName(), next(act));
        assertTrue(act.isFinishing());
    }

    @Test
    public void initRecommendPagesNineAtATimeAndItsCloseGreetsNobody() throws Exception {
        // Ten women with empty profiles, one more than a page holds.
        String[] ten = new String[10];
        java.util.Arrays.fill(ten, "");
        int[] ids = manAndWomen(ten);
        InitRecommendAct act = open(InitRecommendAct.class);
        GridView grid = act.findViewById(R.id.user_guide_gv);
        // The first page holds nine. Down shows the one that is left, a second down stays on that
        // last page, and up returns to the nine.
        Old.await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 9);
        act.findViewById(R.id.down_page_btn).performClick();
        assertEquals(1, grid.getAdapter().getCount());
        act.findViewById(R.id.down_page_btn).performClick();
        assertEquals(1, grid.getAdapter().getCount());
        act.findViewById(R.id.up_page_btn).performClick();
        assertEquals(9, grid.getAdapter().getCount());

        act.findViewById(R.id.btn_tip).performClick();
        assertEquals(MainAct.class.getName(), next(act));
        assertTrue(act.isFinishing());
        // Gives any greeting request half a second to reach the server before the test checks that
        // none arrived.
        Thread.sleep(500);
        for (int i = 1; i < ids.length; i++) assertTrue(hellos(ids[i], ids[0]).isEmpty());
    }

    @Test
    public void initRecommendWithNobodyForTheDaySaysSoAndGoesToTheHub() throws Exception {
        // No profiles means nobody in the city, so the screen finishes on its own and the hello
        // button is never enabled.
        manAndWomen();
        InitRecommendAct act = open(InitRecommendAct.class);
        Old.await(() -> act.isFinishing());
        assertEquals(MainAct.class.getName(), next(act));
        assertFalse(act.findViewById(R.id.user_guide_btn_hello).isEnabled());
    }

    @Test
    public void dayShowGreetsThePickedUsersAndDoesNotShowThemAgain() throws Exception {
        int[] ids = manAndWomen("&age=26&height=168", "&age=24");
        DayShowAct act = open(DayShowAct.class);
        GridView grid = act.findViewById(R.id.dshow_grid_id);
        // The child count is awaited as well as the adapter count, because getChildAt below needs
        // the rows laid out.
        Old.await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2 && grid.getChildCount() == 2);
        assertEquals("向她们打招呼", text(act.getWindow().getDecorView(), R.id.dshow_greet_btn));

        // greeting with nobody picked: the stand-in greets nobody and the screen stays
        act.findViewById(R.id.dshow_greet_btn).performClick();
        // With nobody picked, the greeting fails with a toast and the screen starts nothing.
        Old.await(() -> "打招呼失败。".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(next(act));

        // the first user's popup shows her; its greet picks her
        grid.getChildAt(0).findViewById(R.id.dshow_item_layout).performClick();
        // The popup is reached only through the private field popupWindow, so renaming that field
        // breaks this test.
        java.lang.reflect.Field f = DayShowAct.class.getDeclaredField("popupWindow");
        f.setAccessible(true);
        PopupWindow popup = (PopupWindow) f.get(act);
        assertTrue(popup.isShowing());
        // Child 0 is ids[1], the newest woman with the "&age=24" profile. Her name is the default,
        // "用户" followed by her uid.
        assertEquals("用户" + ids[1], text(popup.getContentView(), R.id.popup_name));
        assertEquals("24岁", text(popup.getContentView(), R.id.popup_age));
        popup.getContentView().findViewById(R.id.popup_greet).performClick();
        assertFalse(popup.isShowing());
        // The popup's greet button ticks only the user it was opened for.
        assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.dshow_check_img).getVisibility());
        assertEquals(View.GONE, grid.getChildAt(1).findViewById(R.id.dshow_check_img).getVisibility());

        act.findViewById(R.id.dshow_greet_btn).performClick();
        Old.await(() -> act.isFinishing());
        assertEquals(MainAct.class.getName(), next(act));
        // Only the picked woman receives a hello. The other, shown but not picked, receives none.
        assertEquals(1, hellos(ids[1], ids[0]).size());
        assertTrue(hellos(ids[2], ids[0]).isEmpty());

        // both were shown today: the next day's grid leaves them out
        DayShowAct again = open(DayShowAct.class);
        Old.await(() -> again.isFinishing());
        assertEquals(MainAct.class.getName(), next(again));
    }

    @Test
    public void dayPushOpensAProfileAndGreetsAUserOnceADay() throws Exception {
        int[] ids = manAndWomen("&age=22", "&age=25");
        DayPushRecommendAct act = open(DayPushRecommendAct.class);
        GridView grid = act.findViewById(R.id.recommend_grid);
        Old.await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2 && grid.getChildCount() == 2);
        View first = grid.getChildAt(0);
        // Child 0 is the newer woman, ids[1], whose profile is "&age=25".
        assertEquals("用户" + ids[1], text(first, R.id.day_push_name));

        first.findViewById(R.id.head_image).performClick();
        Intent profile = shadowOf(act).getNextStartedActivity();
        assertEquals(OtherInfoAct.class.getName(), profile.getComponent().getClassName());
        // The profile screen receives a BriefInfo under "user_info". Sex 0 is expected here for a
        // woman.
        BriefInfo info = profile.getParcelableExtra("user_info");
        assertEquals(ids[1], info.uid);
        assertEquals(25, info.age);
        assertEquals(0, info.sex);

        first.findViewById(R.id.day_push_greet).performClick();
        // The greeting is confirmed through an AlertDialog, and its positive button sends it.
        AlertDialog greet = (AlertDialog) ShadowDialog.getLatestDialog();
        greet.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Old.await(() -> hellos(ids[1], ids[0]).size() == 1);
        assertEquals("[打招呼] 很想认识你，期待回复。", hellos(ids[1], ids[0]).get(0));
        Old.await(() -> "打招呼成功，等待回复。".equals(ShadowToast.getTextOfLatestToast()));

        // greeted today already: no second greeting is offered
        first.findViewById(R.id.day_push_greet).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The latest dialog is still the first one, which shows that no new confirmation was
        // opened. Only a toast answers the second click.
        assertEquals(greet, ShadowDialog.getLatestDialog());
        assertEquals("今天已经向TA打过招呼了，明天再来吧！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dayPushOffersAnAvatarWhenTheDaysGreetingsAreUsedUp() throws Exception {
        int[] ids = manAndWomen("");
        // Five greetings sent straight to other women use up the man's greetings for the day
        // before the screen opens. Each one is checked to return code 0.
        for (int i = 0; i < 5; i++) {
            int other = Old.register("female");
            assertEquals(0, new JSONObject(Old.request("POST", ids[0], "hi?dstUid=" + other)).getInt("code"));
        }
        DayPushRecommendAct act = open(DayPushRecommendAct.class);
        GridView grid = act.findViewById(R.id.recommend_grid);
        Old.await(() -> grid.getChildCount() == 1);
        grid.getChildAt(0).findViewById(R.id.day_push_greet).performClick();
        AlertDialog greet = (AlertDialog) ShadowDialog.getLatestDialog();
        greet.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // the stand-in refuses a sixth greeting today; a user without an avatar is offered one
        Old.await(() -> ShadowDialog.getLatestDialog() != greet);
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(offer).getMessage().toString().contains("上传头像"));
        // On this offer, the negative button is the one that leads to the avatar screen.
        offer.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(cn.renrarel.ui.AvatarManagerAct.class.getName(), next(act));
        assertTrue(hellos(ids[1], ids[0]).isEmpty());
    }

    @Test
    public void otherSettingRowsOpenTheirScreensAndMessageAlertsAreKept() throws Exception {
        SpUtils.put("userId", Old.register("male"));
        OtherSettingAct act = open(OtherSettingAct.class);
        assertEquals("系统设置", text(act.getWindow().getDecorView(), R.id.tv_title));
        // rows and screens are parallel arrays, so the row at index i must open screens[i].
        // Reorder both together.
        int[] rows = {R.id.othersetting_tab_msg, R.id.othersetting_tab_pic_quality, R.id.myinfo_rl_help, R.id.myinfo_rl_about,
                R.id.othersetting_rl_certification, R.id.othersetting_rl_account, R.id.othersetting_rl_feedback, R.id.found_rl_help};
        Class<?>[] screens = {MsgSettingAct.class, PicQualitySettingAct.class, BrowserAct.class, AboutAct.class,
                CertificationAct.class, AccountAct.class, FeedbackAct.class, LoveDictionaryAct.class};
        Intent help = null;
        for (int i = 0; i < rows.length; i++) {
            act.findViewById(rows[i]).performClick();
            Intent intent = shadowOf(act).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            // Index 2 is the help row. Its BrowserAct intent must carry viewType 2.
            if (i == 2) help = intent;
        }
        assertEquals(2, help.getIntExtra("viewType", 0));

        // the alerts screen keeps the sound off, which the mail notification reads
        MsgSettingAct alerts = open(MsgSettingAct.class);
        CheckBox sound = alerts.findViewById(R.id.msgsetting_cb_sound);
        assertTrue(sound.isChecked());
        // One click turns sound off both in the AppSettings instance and in the "app_settings"
        // preferences under "soundOn", and the reopened screen reads it back as unchecked.
        sound.performClick();
        assertFalse(cn.renrarel.AppSettings.getInstance().soundOn);
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("app_settings", Context.MODE_PRIVATE).getBoolean("soundOn", true));
        MsgSettingAct reopened = open(MsgSettingAct.class);
        assertFalse(((CheckBox) reopened.findViewById(R.id.msgsetting_cb_sound)).isChecked());
        // Vibrate was never touched, so it keeps its checked default.
        assertTrue(((CheckBox) reopened.findViewById(R.id.msgsetting_cb_vibrate)).isChecked());
    }

    @Test
    public void nicknameScreenSavesNicknameAndSignatureAndRefusesContactDetails() throws Exception {
        int me = Old.register("female");
        SpUtils.put("userId", me);
        NicknameAct act = open(NicknameAct.class);
        EditText nick = act.findViewById(R.id.et_nickname);
        // The nickname loads asynchronously and defaults to "用户" followed by the uid.
        Old.await(() -> ("用户" + me).equals(nick.getText().toString()));

        // The surrounding spaces are trimmed before saving, so the server stores "小雨".
        nick.setText("  小雨 ");
        act.findViewById(R.id.ib_save_nickname).performClick();
        Old.await(() -> "小雨".equals(new JSONObject(Old.request("GET", me, "old/usr")).getJSONObject("data").getString("nickname")));
        Old.await(() -> "昵称已保存".equals(ShadowToast.getTextOfLatestToast()));

        // Text that reads as contact details is refused with a toast, and the server keeps the
        // earlier nickname.
        nick.setText("加我wx");
        act.findViewById(R.id.ib_save_nickname).performClick();
        Old.await(() -> "昵称不能包含联系方式".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("小雨", new JSONObject(Old.request("GET", me, "old/usr")).getJSONObject("data").getString("nickname"));

        EditText sign = act.findViewById(R.id.et_signature);
        // The empty-signature check shows its toast on the main thread without a request, so
        // idling the looper is enough.
        act.findViewById(R.id.ib_check_signature).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("签名不能为空", ShadowToast.getTextOfLatestToast());
        sign.setText("QQ 123456");
        act.findViewById(R.id.ib_check_signature).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("签名不能包含联系方式", ShadowToast.getTextOfLatestToast());
        sign.setText("喜欢旅行");
        act.findViewById(R.id.ib_check_signature).performClick();
        // The signature is stored on usr/{id} as "feeling", whereas the nickname is read back from
        // old/usr.
        Old.await(() -> "喜欢旅行".equals(new JSONObject(Old.request("GET", me, "usr/" + me)).getJSONObject("data").getString("feeling")));
        Old.await(() -> "签名已保存".equals(ShadowToast.getTextOfLatestToast()));

        // reopened, the screen shows the saved signature; the member page shows the new nickname
        EditText again = open(NicknameAct.class).findViewById(R.id.et_signature);
        Old.await(() -> "喜欢旅行".equals(again.getText().toString()));
        TextView name = open(cn.renrarel.ui.MemberAct.class).findViewById(R.id.tv_nickname);
        Old.await(() -> "小雨".equals(name.getText().toString()));
    }
}
