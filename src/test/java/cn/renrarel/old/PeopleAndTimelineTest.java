package cn.renrarel.old;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import cn.renrarel.AppConfig2;
import cn.renrarel.R;
import cn.renrarel.ds.SearchFilter;
import cn.renrarel.ui.ChoiceSearchFilterActivity;
import cn.renrarel.ui.OtherBigAvatarDialogAct;

/** The older version's people, search and timeline screens on the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PeopleAndTimelineTest {

    @Test
    public void bigAvatarFillsFourFifthsOfTheWidthAndATapCloses() {
        Activity act = Robolectric.buildActivity(OtherBigAvatarDialogAct.class,
                new Intent().putExtra("avatar", "http://127.0.0.1:1/a.png")).setup().get();
        int width = act.getWindowManager().getDefaultDisplay().getWidth();
        assertEquals(width * 4 / 5, act.findViewById(R.id.other_big_avatar).getLayoutParams().width);
        act.findViewById(R.id.other_dialog_big).performClick();
        assertTrue(act.isFinishing());
    }

    @Test
    public void rangePickerShowsTheStoredRangeAndStoresTheChosenOneInOrder() {
        SearchFilter stored = new SearchFilter();
        stored.fAgeMin = 2;
        stored.fAgeMax = 5;
        AppConfig2.getInstance().setSearchFilter(stored);
        Activity act = open(false);
        Spinner min = act.findViewById(R.id.search_filter_min);
        Spinner max = act.findViewById(R.id.search_filter_max);
        assertEquals("年龄范围", ((TextView) act.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(2, min.getSelectedItemPosition());
        assertEquals(5, max.getSelectedItemPosition());

        // a minimum above the maximum is stored swapped
        min.setSelection(6);
        max.setSelection(3);
        act.findViewById(R.id.btn_ok).performClick();
        ShadowActivity shadow = shadowOf(act);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        SearchFilter saved = AppConfig2.getInstance().getSearchFilter();
        assertEquals(3, saved.fAgeMin);
        assertEquals(6, saved.fAgeMax);
    }

    @Test
    public void rangePickerForTheFilterScreenHandsBackPositionsAndCancelChangesNothing() {
        AppConfig2.getInstance().setSearchFilter(new SearchFilter());
        Activity act = open(true);
        ((Spinner) act.findViewById(R.id.search_filter_min)).setSelection(1);
        ((Spinner) act.findViewById(R.id.search_filter_max)).setSelection(4);
        act.findViewById(R.id.btn_ok).performClick();
        Intent data = shadowOf(act).getResultIntent();
        assertEquals(3047, shadowOf(act).getResultCode());
        assertEquals(1, data.getIntExtra("spFilterMin", -1));
        assertEquals(4, data.getIntExtra("spFilterMax", -1));
        assertEquals(0, AppConfig2.getInstance().getSearchFilter().fAgeMax);

        act = open(false);
        ((Spinner) act.findViewById(R.id.search_filter_max)).setSelection(4);
        act.findViewById(R.id.btn_cancel).performClick();
        assertEquals(3049, shadowOf(act).getResultCode());
        assertEquals(0, AppConfig2.getInstance().getSearchFilter().fAgeMax);
    }

    private static Activity open(boolean fromSearchFilter) {
        Activity act = Robolectric.buildActivity(ChoiceSearchFilterActivity.class, new Intent()
                .putExtra("selectMode", 3047).putExtra("fromSearchFilter", fromSearchFilter)).setup().get();
        // the maximum is shown half a second after the minimum
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        return act;
    }
}
