package cn.renrarel.match;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import cn.renrarel.ApiServer;
import cn.renrarel.BaseApplication;
import cn.renrarel.Screens;
import cn.renrarel.bean.MatchBean;
import cn.renrarel.ui.match.Match_sign;

/** The match tab's sign sky, hosted by a plain screen of the program's kind. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class MatchSignTest {

    private static final String[] SIGNS = {"白羊座", "金牛座", "双子座", "巨蟹座", "处女座", "天秤座"};

    /** 22 women (more than the server's page of 20) and me, a Leo; returns my uid. */
    private static int people(Set<Integer> women) {
        ApiServer.start();
        for (int i = 0; i < 22; i++) {
            women.add(Users.register("female", "nick", "星" + (char) ('A' + i), "sign", SIGNS[i % SIGNS.length]));
        }
        return Users.register("male", "nick", "阿狮", "sign", "狮子座");
    }

    private static Match_sign show(HostAct host) {
        Match_sign tab = new Match_sign();
        host.getSupportFragmentManager().beginTransaction().add(HostAct.CONTAINER, tab).commitNow();
        return tab;
    }

    private static boolean placed(Match_sign tab) {
        return tab.signImage.getTag() != null && tab.signImage2.getTag() != null
                && tab.signImage3.getTag() != null && tab.signImage4.getTag() != null;
    }

    private static int grown(ImageView icon) {
        return icon.getVisibility() == android.view.View.VISIBLE && icon.getScaleX() > 0.9f ? 1 : 0;
    }

    @Test
    public void signsArePlacedFromTheListAndMoreAreAskedForWhenFewAreQueued() {
        Set<Integer> women = new HashSet<>();
        Users.actAs(people(women));
        BaseApplication.instance.refreshSession();
        Users.until(() -> BaseApplication.todayMatchSign != null);

        // frames follow the clock (they would otherwise run each animation to its end at once)
        ShadowChoreographer.setPaused(true);
        HostAct host = Robolectric.buildActivity(MatchTabHost.class).setup().get();
        Match_sign tab = show(host);
        Users.until(() -> placed(tab));
        assertEquals("狮子先生", tab.signName.getText().toString());
        assertEquals(BaseApplication.todayMatchSign, tab.todayMatchSignName.getText().toString());
        for (String sign : SIGNS) assertTrue(BaseApplication.todayMatchSign, BaseApplication.todayMatchSign.contains(sign));
        // the icons grow in one after another
        Users.until(() -> grown(tab.signImage) + grown(tab.signImage2) + grown(tab.signImage3) + grown(tab.signImage4) >= 1);
        Screens.report(host);

        // the first page held 20; as icons cycle the queue runs low and the next page is asked for
        assertEquals(20, tab.uids.size());
        for (int i = 0; i < 60 && tab.uids.size() < 22; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(women, new HashSet<>(tab.uids));
        assertEquals("each user is queued once", 22, tab.uids.size());
        // an icon shows its user's sign, and a tap opens that user's person space
        MatchBean shown = (MatchBean) tab.signImage2.getTag();
        assertTrue(women.contains(shown.getUid()));
        tab.signImage2.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent space = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("cn.renrarel.ui.match.PersonAct", space.getComponent().getClassName());
        assertEquals(shown.getUid(), space.getIntExtra("uid", 0));
    }

    @Test
    public void todaysSignArrivingLaterFillsTheHeaderAndPlacesTheIcons() {
        Users.actAs(people(new HashSet<>()));
        BaseApplication.todayMatchSign = null;
        HostAct host = Robolectric.buildActivity(MatchTabHost.class).setup().get();
        Match_sign tab = show(host);
        Users.until(() -> !tab.firstLoad);
        // without today's sign no icon can be placed
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(tab.signImage.getTag());
        assertEquals("", tab.todayMatchSignName.getText().toString());

        // the start's request for today's sign answers with the "upTodayMatchSign" broadcast
        BaseApplication.instance.refreshSession();
        Users.until(() -> placed(tab));
        assertFalse(tab.todayMatchSignName.getText().toString().isEmpty());
    }

    @Test
    public void searchIsForVipsAndTheSignHeaderChangesMySign() {
        int me = people(new HashSet<>());
        Users.actAs(me);
        HostAct host = Robolectric.buildActivity(MatchTabHost.class).setup().get();
        Match_sign tab = show(host);

        // not VIP: the membership screen, on its VIP page
        host.findViewById(cn.renrarel.R.id.search_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("cn.renrarel.ui.membership.MembershipAct", next.getComponent().getClassName());
        assertEquals("vip", next.getStringExtra("type"));

        // my sign: the sign picker
        host.findViewById(cn.renrarel.R.id.mysignInfo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("cn.renrarel.ui.login.RegisterSignAct", next.getComponent().getClassName());

        // after a paid order: the search screen
        Users.payVip(me);
        assertTrue(BaseApplication.userInfo.isVip());
        host.findViewById(cn.renrarel.R.id.search_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        next = shadowOf(host).getNextStartedActivity();
        assertEquals("cn.renrarel.ui.club.SearchAct", next.getComponent().getClassName());
        assertEquals("vipClub", next.getStringExtra("from"));
    }
}
