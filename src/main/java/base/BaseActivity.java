package base;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.alibaba.android.arouter.facade.template.ISyringe;

import java.util.HashMap;
import java.util.Map;

import broadcast.BroadcastObservable;

import cn.renrarel.BaseApplication;

import io.reactivex.disposables.Disposable;

/**
 * Base of the program's screens: fills the fields that a screen's generated
 * X$$ARouter$$Autowired injector sets from the extras, and records screen events.
 */
public class BaseActivity extends AppCompatActivity implements FragmentHost {

    public String pageName = getClass().getSimpleName();

    /** The "badgeType" broadcasts of the badge loop, handed to handleBadge while this screen lives. */
    private Disposable badgeSubscription;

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
        badgeSubscription = BroadcastObservable.observe(this, new IntentFilter("badgeType"))
                .subscribe(this::handleBadge);
    }

    @Override
    protected void onDestroy() {
        if (badgeSubscription != null) badgeSubscription.dispose();
        super.onDestroy();
    }

    /** A "badgeType" broadcast (keyValue: the BadgeNoticeBean as JSON); screens that show counts override it. */
    public void handleBadge(Intent intent) {
    }

    /** Makes the screen's toolbar its action bar, with the up arrow when showBack is set. */
    public void setupToolbar(View toolbar, boolean showBack) {
        if (!(toolbar instanceof Toolbar)) return;
        setSupportActionBar((Toolbar) toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) actionBar.setDisplayHomeAsUpEnabled(showBack);
    }

    /** Lets the content draw under a transparent status bar (a page puts a status-bar-high view on top). */
    public void setTranslucentStatusBar(Toolbar toolbar) {
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /** A two-button question; the answer goes to callback. */
    public void showConfirmDialog(String title, String message, String negative, String positive, final DialogCallback callback) {
        new AlertDialog.Builder(this).setTitle(title).setMessage(message)
                .setNegativeButton(negative, (dialog, which) -> callback.onCancel())
                .setPositiveButton(positive, (dialog, which) -> callback.onConfirm())
                .show();
    }

    public interface DialogCallback {
        void onConfirm();

        void onCancel();
    }

    public void trackEvent(String name, String value) {
        Map<String, String> event = new HashMap<>();
        event.put(name, value);
        BaseApplication.logList.add(event);
    }

    public void logEvent(String name, String value) {
        trackEvent(name, value);
    }
}
