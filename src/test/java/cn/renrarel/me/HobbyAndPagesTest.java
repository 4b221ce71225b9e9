/*
 * Checks the hobby multi-select screen and two read-only pages. The hobby screen takes a
 * comma-separated string of labels in and returns the chosen labels in the same form. Screens are
 * opened through EditFieldTest.open. Screens.save draws a screen to a picture file, and
 * Screens.texts gathers the texts shown in a view tree.
 */
package cn.renrarel.me;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import cn.renrarel.R;
import cn.renrarel.Screens;
import cn.renrarel.ui.widget.MultiLabelSelector;
import router.Router;
import route.RouteBuilder;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HobbyAndPagesTest {

    @Test
    public void hobbyScreenStartsFromTheCsvAndReturnsTheChosenLabelsAsCsv() {
        RouteBuilder route = Router.getInstance().build("/ezdx/HobbyAct");
        route.extras.putString("hobby", "旅行,电影");
        Activity screen = EditFieldTest.open(route);
        MultiLabelSelector selector = screen.findViewById(R.id.mutiLabelSelector);
        // Both labels of the incoming CSV come back selected. Save stays disabled while the
        // selection equals the starting one.
        assertArrayEquals(new String[]{"旅行", "电影"}, selector.getSelectedLabels());
        assertFalse(screen.findViewById(R.id.save_btn).isEnabled());

        selector.labelViews.get(1).performClick(); // 美食
        selector.labelViews.get(2).performClick(); // 电影 off
        // The selection went from {旅行, 电影} to {旅行, 美食}, so it now differs from the start and save
        // turns on. The returned CSV lists the labels in selector order, giving "旅行,美食".
        assertTrue(screen.findViewById(R.id.save_btn).isEnabled());
        Screens.save(screen);
        shadowOf(android.os.Looper.getMainLooper()).idle(); // lets the click debouncer re-arm
        screen.findViewById(R.id.save_btn).performClick();
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("旅行,美食", result.getStringExtra("hobby"));
        assertTrue(screen.isFinishing());

        // nothing selected saves an empty list
        route.extras.putString("hobby", "旅行");
        screen = EditFieldTest.open(route);
        selector = screen.findViewById(R.id.mutiLabelSelector);
        selector.labelViews.get(0).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        screen.findViewById(R.id.save_btn).performClick();
        // With no label chosen, the extra is an empty string rather than missing.
        assertEquals("", shadowOf(screen).getResultIntent().getStringExtra("hobby"));
    }

    @Test
    public void companyAndSafetyPagesShowTheirTextAndCloseOnUp() {
        // Neither page takes extras. Each is drawn before its texts are read.
        Activity company = EditFieldTest.open(Router.getInstance().build("/ezdx/CompanyInfoAct"));
        Screens.save(company);
        List<String> texts = Screens.texts(company.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("公司信息"));
        Activity safety = EditFieldTest.open(Router.getInstance().build("/ezdx/SafetyGuideAct"));
        Screens.save(safety);
        texts = Screens.texts(safety.getWindow().getDecorView());
        // At least five texts must show, so the guide's body was laid out and not only its title.
        assertTrue(texts.toString(), texts.contains("安全指南") && texts.size() >= 5);
        ((androidx.appcompat.app.AppCompatActivity) safety).onSupportNavigateUp();
        // Up on a read-only page finishes it directly, with nothing to save.
        assertTrue(safety.isFinishing());
    }
}
