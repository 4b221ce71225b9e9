package cn.renrarel;

import java.lang.reflect.Field;
import java.util.Map;

import app.core.SpUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.internal.DebouncingOnClickListener;

/**
 * The application Robolectric makes for each test (it prefers a class named Test + the app's
 * Application). ButterKnife's click debounce is a static flag that a posted task clears; a test
 * that ends before that task runs would leave every later click ignored, so each test starts with
 * it cleared. LocalBroadcastManager keeps its one instance in a static field, with the receivers
 * of earlier tests' screens (which never paused) still registered, so each test starts with a new
 * one. SpUtils keeps its values in a static map too; each test starts with it empty, as after a
 * fresh install (else the start would reload the previous test's user).
 */
public class TestBaseApplication extends BaseApplication {
    @Override
    public void onCreate() {
        try {
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
            Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
            instance.setAccessible(true);
            instance.set(null, null);
            Field memory = SpUtils.class.getDeclaredField("memory");
            memory.setAccessible(true);
            ((Map<?, ?>) memory.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
