package cn.renrarel;

import java.lang.reflect.Field;
import java.util.Map;

import app.core.SpUtils;

import butterknife.internal.DebouncingOnClickListener;

/**
 * The application Robolectric makes for each test (it prefers a class named Test + the app's
 * Application). ButterKnife's click debounce is a static flag that a posted task clears; a test
 * that ends before that task runs would leave every later click ignored, so each test starts with
 * it cleared. SpUtils keeps its values in a static map besides the (per-test) preferences; each
 * test starts with that map empty too, as a fresh install, so no earlier test's user is signed in
 * (whose profile reload would land in the middle of this test).
 */
public class TestBaseApplication extends BaseApplication {
    @Override
    public void onCreate() {
        try {
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
            Field memory = SpUtils.class.getDeclaredField("memory");
            memory.setAccessible(true);
            ((Map<?, ?>) memory.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
