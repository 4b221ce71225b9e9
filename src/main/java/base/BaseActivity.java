package base;

import android.os.Bundle;

import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.alibaba.android.arouter.facade.template.ISyringe;

import java.util.HashMap;
import java.util.Map;

import cn.renrarel.BaseApplication;

import statusbar.StatusBarUtil;

/**
 * Base of the program's screens: fills the fields that a screen's generated
 * X$$ARouter$$Autowired injector sets from the extras, and records screen events.
 */
public class BaseActivity extends AppCompatActivity implements FragmentHost {

    public String pageName = getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Object injector = Class.forName(getClass().getName() + "$$ARouter$$Autowired").newInstance();
            ((ISyringe) injector).inject(this);
        } catch (ClassNotFoundException e) {
            // this screen takes no extras
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void trackEvent(String name, String value) {
        Map<String, String> event = new HashMap<>();
        event.put(name, value);
        BaseApplication.logList.add(event);
    }

    public void logEvent(String name, String value) {
        trackEvent(name, value);
    }

    public void log(String name, String value) {
        trackEvent(name, value);
    }

    /** Makes the screen's toolbar its action bar, with the up arrow when showBack is set. */
    public void setupToolbar(View toolbar, boolean showBack) {
        if (!(toolbar instanceof Toolbar)) return;
        setSupportActionBar((Toolbar) toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) actionBar.setDisplayHomeAsUpEnabled(showBack);
    }

    public void initToolbar(Toolbar toolbar, boolean showBack) {
        setupToolbar(toolbar, showBack);
    }

    /** For a screen whose top bar is a plain view with its own buttons: dark status bar icons when light. */
    public void setupToolbarPlain(View toolbar, boolean light) {
        StatusBarUtil.setLightStatusBar(this, light);
    }
}
