/*
 * Drives the three single-field edit screens through the router and checks two things: the result
 * each returns to its caller, and what the server then holds. open resolves a route path to its
 * activity class and builds it with the route's intent. save types into one field, taps save and
 * blocks in Session.waitFor until the screen finishes, so a user must already be signed up through
 * Session. The second test shows that a refused text ends with RESULT_CANCELED, and that
 * navigating up saves pending text before leaving.
 */
package cn.renrarel.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.renrarel.BaseApplication;
import cn.renrarel.R;
import cn.renrarel.bean.PersonInfo;
import router.Router;
import route.RouteBuilder;

/** The nickname, introduction and WeChat id screens: each saves its one field on the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class EditFieldTest {

    /**
     * Builds the intent from the route first so the route's extras reach the created screen.
     * Router.find yields the class registered for route.path, and asSubclass throws
     * ClassCastException if that class is not an Activity. setup() takes the screen through
     * create, start and resume.
     */
    static Activity open(RouteBuilder route) {
        Intent intent = route.intent(BaseApplication.instance);
        return Robolectric.buildActivity(Router.getInstance().find(route.path).asSubclass(Activity.class), intent).setup().get();
    }

    /** Types the text, taps save and waits for the screen to close; returns its result data. */
    static Intent save(Activity screen, int editId, String text) {
        ((EditText) screen.findViewById(editId)).setText(text);
        // Setting the text must have enabled save. A text equal to the starting one would leave it
        // disabled, and the assertion fails before any click.
        assertTrue(screen.findViewById(R.id.save_btn).isEnabled());
        shadowOf(android.os.Looper.getMainLooper()).idle(); // lets the click debouncer re-arm
        screen.findViewById(R.id.save_btn).performClick();
        // The save goes to the server off the main thread, so this keeps idling the main looper
        // until finish() has been called, for 20 s at most.
        Session.waitFor(screen::isFinishing);
        return shadowOf(screen).getResultIntent();
    }

    @Test
    public void eachScreenSavesItsFieldAndReturnsIt() {
        // A fresh user makes every save below go out as that user, and Session.fromServer reads
        // the same profile back.
        PersonInfo me = Session.signUp("male");

        RouteBuilder nick = Router.getInstance().build("/ezdx/NicknameAct");
        nick.extras.putString("nick", me.getNick());
        Activity screen = open(nick);
        assertFalse("unchanged text cannot be saved", screen.findViewById(R.id.save_btn).isEnabled());
        // The spaces around the text are typed on purpose: the returned nickname must come back
        // trimmed, so " 小明 " yields "小明".
        Intent result = save(screen, R.id.nickText, " 小明 ");
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("小明", result.getStringExtra("nickname"));

        RouteBuilder intro = Router.getInstance().build("/ezdx/IntroduceAct");
        intro.extras.putString("introduce", me.getFeeling());
        screen = open(intro);
        result = save(screen, R.id.introduce, "喜欢旅行");
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("喜欢旅行", result.getStringExtra("introduce"));

        // Opened without extras. Its result key is "text", unlike the "nickname" and "introduce"
        // keys of the other two screens.
        screen = open(Router.getInstance().build("/ezdx/WeixinAct"));
        result = save(screen, R.id.text, "abc_123");
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("abc_123", result.getStringExtra("text"));

        // Reads the profile anew after all three saves. Nickname and introduction must both
        // persist, so no later save has overwritten an earlier field.
        PersonInfo saved = Session.fromServer();
        assertEquals("小明", saved.getNick());
        assertEquals("喜欢旅行", saved.getFeeling());
    }

    @Test
    public void refusedTextClosesWithoutResultAndUpSavesPendingText() {
        Session.signUp("female");
        RouteBuilder nick = Router.getInstance().build("/ezdx/NicknameAct");
        nick.extras.putString("nick", "A");
        Activity screen = open(nick);
        // the server refuses contact details in a nickname (code 2): no result goes back
        save(screen, R.id.nickText, "加微信");
        // A refused save still finishes the screen, since save waited for isFinishing, but sets no
        // RESULT_OK, so the default RESULT_CANCELED remains.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        assertFalse("加微信".equals(Session.fromServer().getNick()));

        // up with a changed text saves it before leaving
        RouteBuilder intro = Router.getInstance().build("/ezdx/IntroduceAct");
        Activity introScreen = open(intro);
        ((EditText) introScreen.findViewById(R.id.introduce)).setText("你好");
        ((androidx.appcompat.app.AppCompatActivity) introScreen).onSupportNavigateUp();
        Session.waitFor(introScreen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(introScreen).getResultCode());
        assertEquals("你好", Session.fromServer().getFeeling());
    }
}
