/*
 * Edits the signed-in user's details in MyDetailAct and match target in MyTargetAct, saves each
 * and reads the saved profile back from the server. The city and hobby picker results are fed
 * straight into onActivityResult and the slider listener is called directly, so no picker screens
 * are built. Finally BaseApplication.userInfo is cleared, the application's onCreate runs again,
 * and both screens are reopened to show what was stored.
 */
package cn.renrarel.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import app.chat.listener.SliderChangeListener;
import cn.renrarel.BaseApplication;
import cn.renrarel.Screens;
import cn.renrarel.bean.PersonInfo;
import cn.renrarel.ui.me.MyDetailAct;
import cn.renrarel.ui.me.MyTargetAct;
import router.Router;

/** Details and target saved on the stand-in and shown again after a restart. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DetailTargetTest {

    @Test
    public void detailsAndTargetAreSavedAndShownAfterARestart() {
        Session.signUp("male");
        MyDetailAct detail = (MyDetailAct) EditFieldTest.open(Router.getInstance().build("/ezdx/MyDetailAct"));
        // the user drags the age slider, picks a city and hobbies
        detail.ageSlider.slider.setValue(30f);
        // The listener is called with fromUser true, as a drag reports it, and it writes the age
        // into the footer.
        new SliderChangeListener(detail.ageSlider).onValueChange(detail.ageSlider.slider, 30f, true);
        assertEquals("30", detail.ageSlider.footerView.getText().toString());
        // Request code 1 carries the picked province and city as JSON strings; code 2 carries the
        // hobbies as one comma-separated string.
        detail.onActivityResult(1, Activity.RESULT_OK, new Intent()
                .putExtra("province", "{\"code\":110000,\"name\":\"北京\"}").putExtra("city", "{\"code\":110100,\"name\":\"北京市\"}"));
        detail.onActivityResult(2, Activity.RESULT_OK, new Intent().putExtra("hobby", "旅行,电影"));
        // nothing chosen in the city picker leaves the city as it was
        detail.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("province", "null"));
        assertTrue(detail.saveBtn.isEnabled());
        Screens.save(detail);
        shadowOf(Looper.getMainLooper()).idle();
        detail.saveBtn.performClick();
        // The profile is read from the server only after the screen has finished.
        Session.waitFor(detail::isFinishing);
        PersonInfo saved = Session.fromServer();
        assertEquals(30, saved.getAge());
        // The city is the code from the first result, 110100, untouched by the later result whose
        // province is the string null.
        assertEquals(110100, saved.getCity());
        assertEquals("旅行,电影", saved.getInterest());

        MyTargetAct target = (MyTargetAct) EditFieldTest.open(Router.getInstance().build("/ezdx/MyTargetAct"));
        target.ageItem.rootLayout.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((android.widget.CompoundButton) dialog.findViewById(cn.renrarel.R.id.switch_btn)).setChecked(true);
        ((com.google.android.material.slider.RangeSlider) dialog.findViewById(cn.renrarel.R.id.slider)).setValues(Arrays.asList(20f, 30f));
        // The dialog shows the range as 20 - 30岁, while the footer after confirming shows 20-30.
        assertEquals("20 - 30岁", ((android.widget.TextView) dialog.findViewById(cn.renrarel.R.id.value)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("20-30", target.ageItem.getFooter());
        // income left off counts as no limit
        target.incomeItem.rootLayout.performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        Screens.save(target);
        // Confirmed with the switch left off, income gets an empty footer and is stored as 0.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", target.incomeItem.getFooter());
        target.saveBtn.performClick();
        Session.waitFor(target::isFinishing);
        PersonInfo.RequirementBean req = Session.fromServer().getRequirement();
        assertEquals(Integer.valueOf(20), req.getAgefrom());
        assertEquals(Integer.valueOf(30), req.getAgeto());
        assertEquals(Integer.valueOf(0), req.getIncome());

        // restart: the application loads the profile again, and the screens show what was saved
        BaseApplication.userInfo = null;
        // With userInfo cleared, running onCreate again makes the application load the profile
        // anew; the wait also needs the requirement part to be present.
        BaseApplication.instance.onCreate();
        Session.waitFor(() -> BaseApplication.userInfo != null && BaseApplication.userInfo.getRequirement() != null);
        target = (MyTargetAct) EditFieldTest.open(Router.getInstance().build("/ezdx/MyTargetAct"));
        assertEquals("20-30", target.ageItem.getFooter());
        // Height was never set in the target, so its footer is empty after the reload.
        assertEquals("", target.heightItem.getFooter());
        detail = (MyDetailAct) EditFieldTest.open(Router.getInstance().build("/ezdx/MyDetailAct"));
        Screens.save(detail);
        assertEquals("30", detail.ageSlider.footerView.getText().toString());
        assertEquals("旅行,电影", detail.hobbyItem.getFooter());
    }
}
