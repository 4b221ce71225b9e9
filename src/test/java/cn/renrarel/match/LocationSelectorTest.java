/*
 * Opens the location picker through the router for a result and checks what it returns. The result
 * is a province, plus a city when the province has cities, each sent back as City JSON in the
 * province and city extras with RESULT_OK. The tests also check CityUtil's names for the same
 * codes, and that the province bar folds the province list.
 */
package cn.renrarel.match;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.core.CityUtil;
import base.JsonUtils;
import cn.renrarel.Screens;
import cn.renrarel.bean.City;
import cn.renrarel.ui.widget.LocationSelectorAct;
import router.Router;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LocationSelectorTest {

    /**
     * Each child of the container is a group whose first child is the button TextView; when no
     * text matches, an AssertionError naming the label fails the test.
     */
    private static View button(ViewGroup container, String text) {
        for (int i = 0; i < container.getChildCount(); i++) {
            View b = ((ViewGroup) container.getChildAt(i)).getChildAt(0);
            if (text.contentEquals(((TextView) b).getText())) return b;
        }
        throw new AssertionError("no button " + text);
    }

    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Under Robolectric, navigateForResult only records the started intent, so that intent is
     * taken from the host and used to build and set up the picker itself.
     */
    private static LocationSelectorAct open() {
        HostAct host = Robolectric.buildActivity(HostAct.class).setup().get();
        Router.getInstance().build("/ezdx/LocationSelectorAct").navigateForResult(host, 1);
        Intent started = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(LocationSelectorAct.class, started).setup().get();
    }

    @Test
    public void provinceThenCityIsReturnedAsJson() {
        LocationSelectorAct act = open();
        // Save stays disabled until a province is chosen.
        assertFalse("nothing chosen yet", act.saveBtn.isEnabled());
        button(act.provinceContainer, "江苏").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, act.cityContainer.getVisibility());
        button(act.cityContainer, "苏州").performClick();
        Screens.save(act);
        click(act.saveBtn);

        assertTrue(act.isFinishing());
        Intent result = shadowOf(act).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
        City province = (City) JsonUtils.fromJson(result.getStringExtra("province"), City.class);
        City city = (City) JsonUtils.fromJson(result.getStringExtra("city"), City.class);
        // A code holds its province in the hundreds: 3205 / 100 * 100 gives 3200, the province
        // code of 3205, which is how the name check below finds the province; an unknown code such
        // as 9999 names nothing.
        assertEquals(3200, province.code);
        assertEquals(3205, city.code);
        // the same list names the codes elsewhere (labels, the server's city names)
        assertEquals("苏州", CityUtil.getCityName(3205));
        assertEquals("江苏", CityUtil.getCityName(3205 / 100 * 100));
        assertEquals("", CityUtil.getCityName(9999));
    }

    @Test
    public void aMunicipalityHasNoCitiesAndIsReturnedAlone() {
        LocationSelectorAct act = open();
        // the cities of a province picked before go
        click(button(act.provinceContainer, "江苏"));
        button(act.provinceContainer, "上海").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A municipality has no cities, so the city list is empty while the province bar stays
        // visible.
        assertEquals(0, act.cityContainer.getChildCount());
        assertEquals(View.VISIBLE, act.provinceBar.getVisibility());
        // the province bar folds the province list away and back
        click(act.provinceBar);
        assertEquals(View.GONE, act.provinceContainer.getVisibility());
        click(act.saveBtn);
        Intent result = shadowOf(act).getResultIntent();
        assertEquals(3100, ((City) JsonUtils.fromJson(result.getStringExtra("province"), City.class)).code);
        // With no city chosen the city extra parses to null, so the province 3100 is returned
        // alone.
        assertEquals(null, JsonUtils.fromJson(result.getStringExtra("city"), City.class));
    }
}
