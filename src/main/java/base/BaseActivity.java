package base;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import com.alibaba.android.arouter.facade.template.ISyringe;

import java.util.HashMap;
import java.util.Map;

import app.core.BroadcastHelper;
import app.core.CommonUtils;
import app.core.CoupleReceiver;

import broadcast.BroadcastObservable;

import cn.renrarel.BaseApplication;

import io.reactivex.disposables.Disposable;

import statusbar.StatusBarUtil;

/**
 * Base of the program's screens: fills the fields that a screen's generated
 * X$$ARouter$$Autowired injector sets from the extras, and records screen events.
 */
public class BaseActivity extends AppCompatActivity implements FragmentHost, BroadcastHelper.CoupleTarget {

    public String pageName = getClass().getSimpleName();

    /** The "coupleType" subscription while this screen is in front (CoupleReceiver). */
    public Disposable coupleSubscription;

    /** The "badgeType" broadcasts of the badge loop, handed to handleBadge while this screen lives. */
    private Disposable badgeSubscription;
    /** Its "dynBadgeType" (new moments) and "noticeType" (notices) broadcasts. */
    private Disposable dynBadgeSubscription;
    private Disposable noticeSubscription;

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
        dynBadgeSubscription = BroadcastObservable.observe(this, new IntentFilter("dynBadgeType"))
                .subscribe(this::handleDynBadge);
        noticeSubscription = BroadcastObservable.observe(this, new IntentFilter("noticeType"))
                .subscribe(this::handleNoticeIntent);
    }

    @Override
    protected void onDestroy() {
        if (badgeSubscription != null) badgeSubscription.dispose();
        if (dynBadgeSubscription != null) dynBadgeSubscription.dispose();
        if (noticeSubscription != null) noticeSubscription.dispose();
        super.onDestroy();
    }

    /** A "badgeType" broadcast (keyValue: the BadgeNoticeBean as JSON); screens that show counts override it. */
    public void handleBadge(Intent intent) {
    }

    /** A "dynBadgeType" broadcast; the screen with the discover badge overrides it. */
    public void handleDynBadge(Intent intent) {
    }

    /** A "noticeType" broadcast; screens that show what a notice changes override it. */
    public void handleNoticeIntent(Intent intent) {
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

    /** Lets the screen draw under a transparent status bar, the toolbar padded below it. */
    public void setTranslucentStatusBar(Toolbar toolbar) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (toolbar != null) {
            toolbar.setPadding(toolbar.getPaddingLeft(), CommonUtils.getStatusBarHeight(this),
                    toolbar.getPaddingRight(), toolbar.getPaddingBottom());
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

    /** Shows a view in a bottom sheet; the sheet is kept so its buttons can close it. */
    public BottomSheetDialog bottomSheet;

    public void showBottomSheet(View view, boolean cancelable, boolean canceledOnTouchOutside) {
        bottomSheet = new BottomSheetDialog(this);
        bottomSheet.setContentView(view);
        bottomSheet.setCancelable(cancelable);
        bottomSheet.setCanceledOnTouchOutside(canceledOnTouchOutside);
        bottomSheet.show();
    }

    /** For a screen whose top bar is a plain view with its own buttons: dark status bar icons when light. */
    public void setupToolbarPlain(View toolbar, boolean light) {
        StatusBarUtil.setLightStatusBar(this, light);
    }
}
