/*
 * Fills the search screen's city, age and height filters as a user would and follows the submit to
 * the result list. The city comes from LocationSelectorAct, built from the intent SearchAct
 * started for a result and handed back through receiveResult; the ranges come from dialogs driven
 * by pickRange. The submit closes the search and starts SearchResultAct with city, age and height
 * extras, which the test builds to see which registered users match.
 */
package cn.renrarel.match;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import cn.renrarel.ApiServer;
import cn.renrarel.Screens;
import cn.renrarel.bean.MatchBean;
import cn.renrarel.ui.club.SearchAct;
import cn.renrarel.ui.club.SearchResultAct;
import cn.renrarel.ui.widget.LocationSelectorAct;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchActTest {

    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Each child of the container wraps its button as its own first child; the button whose text
     * equals the given text is returned, and none found fails the test.
     */
    private static View button(ViewGroup container, String text) {
        for (int i = 0; i < container.getChildCount(); i++) {
            View b = ((ViewGroup) container.getChildAt(i)).getChildAt(0);
            if (text.contentEquals(((TextView) b).getText())) return b;
        }
        throw new AssertionError("no button " + text);
    }

    /** Opens the age or height dialog, switches the range on at from..to and confirms it. */
    private static void pickRange(SearchAct act, cn.renrarel.ui.widget.SettingItem item, float from, float to, boolean on) {
        click(item.rootLayout);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        androidx.appcompat.widget.SwitchCompat sw = dialog.findViewById(cn.renrarel.R.id.switch_btn);
        com.google.android.material.slider.RangeSlider slider = dialog.findViewById(cn.renrarel.R.id.slider);
        sw.setChecked(on);
        slider.setValues(from, to);
        Screens.save(act);
        // the confirm button's text is blank in the code: it shows as a plain block to touch
        View confirm = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        // isShown makes sure the button is on screen before it is pressed.
        assertTrue(confirm.isShown());
        confirm.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void cityAgeAndHeightGoToTheResultList() {
        ApiServer.start();
        String tag = Users.tag();
        // 甲 fits the age but has city 3205, 乙 is 29 and outside 20-26, and 丙 fits both with city
        // 3301, so only 丙 is expected in the results.
        Users.register("female", "nick", tag + "甲", "age", "24", "height", "165", "city", "3205");
        Users.register("female", "nick", tag + "乙", "age", "29", "height", "172", "city", "3205");
        Users.register("female", "nick", tag + "丙", "age", "24", "height", "165", "city", "3301");
        Users.actAs(Users.register("male", "nick", tag + "我"));

        SearchAct act = Robolectric.buildActivity(SearchAct.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchAct.class).putExtra("from", "vipClub")).setup().get();

        // the city row opens the picker for result 1; its answer fills the row
        click(act.locationItem.rootLayout);
        // The picker is started for a result; its intent is taken from the shadow and
        // LocationSelectorAct is built from it.
        Intent pick = shadowOf(act).getNextStartedActivityForResult().intent;
        LocationSelectorAct picker = Robolectric.buildActivity(LocationSelectorAct.class, pick).setup().get();
        click(button(picker.provinceContainer, "江苏"));
        click(button(picker.cityContainer, "苏州"));
        // another province afterwards drops the city chosen under the first
        click(button(picker.provinceContainer, "浙江"));
        click(picker.saveBtn);
        // The picker's result intent is passed back by hand, since Robolectric does not deliver
        // results between activities by itself.
        shadowOf(act).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // Only the province survives, so the footer shows 浙江 and the submit sends 3300 as the
        // city.
        assertEquals("浙江", act.locationItem.getFooter());

        pickRange(act, act.ageItem, 20, 26, true);
        assertEquals("20-26岁", act.ageItem.getFooter());
        pickRange(act, act.heightItem, 160, 170, true);
        assertEquals("160-170厘米", act.heightItem.getFooter());
        // switched off again, a range is no filter any more
        pickRange(act, act.heightItem, 160, 170, false);
        // With the switch off the slider values are ignored: the footer reads 不限 and the submit
        // sends * as height.
        assertEquals("不限", act.heightItem.getFooter());
        Screens.report(act);

        click(act.submitBtn);
        // Submitting finishes the search screen and starts the result list.
        assertTrue(act.isFinishing());
        Intent results = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SearchResultAct.class.getName(), results.getComponent().getClassName());
        assertEquals(3300, results.getIntExtra("city", 0));
        assertEquals("20-26", results.getStringExtra("age"));
        assertEquals("*", results.getStringExtra("height"));

        SearchResultAct list = Robolectric.buildActivity(SearchResultAct.class, results).setup().get();
        // The list loads asynchronously; once it has items, 丙 must be the only one.
        Users.until(() -> !list.adapter.items.isEmpty());
        assertEquals(1, list.adapter.items.size());
        MatchBean found = list.adapter.items.get(0);
        assertEquals(tag + "丙", found.getNick());
    }
}
