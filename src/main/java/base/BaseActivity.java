package base;

import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.alibaba.android.arouter.facade.template.ISyringe;

import java.util.HashMap;
import java.util.Map;

import app.core.BroadcastHelper;
import app.core.CommonUtils;
import app.core.CoupleReceiver;

import broadcast.BroadcastObservable;

import cn.renrarel.BaseApplication;

import io.reactivex.disposables.Disposable;

/**
 * Base of the program's screens: fills the fields that a screen's generated
 * X$$ARouter$$Autowired injector sets from the extras, and records screen events.
 */
public class BaseActivity extends AppCompatActivity implements FragmentHost, BroadcastHelper.CoupleTarget {

    public String pageName = getClass().getSimpleName();

    /** The "coupleType" subscription while this screen is in front (CoupleReceiver). */
    public Disposable coupleSubscription;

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

    @Override
    protected void onResume() {
        super.onResume();
        coupleSubscription = BroadcastObservable.observe(this, new IntentFilter("coupleType"))
                .subscribe(new CoupleReceiver(this));
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (coupleSubscription != null) coupleSubscription.dispose();
    }

    /** Makes the toolbar the action bar, with an up arrow when showBack is set. */
    public void setupToolbar(Toolbar toolbar, boolean showBack) {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(showBack);
    }

    /** Lets the screen draw under a transparent status bar, the toolbar padded below it. */
    public void setTranslucentStatusBar(Toolbar toolbar) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if (toolbar != null) {
            toolbar.setPadding(toolbar.getPaddingLeft(), CommonUtils.getStatusBarHeight(this),
                    toolbar.getPaddingRight(), toolbar.getPaddingBottom());
        }
    }
}
