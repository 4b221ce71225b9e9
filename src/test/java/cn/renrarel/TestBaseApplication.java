package cn.renrarel;

import java.lang.reflect.Field;

import butterknife.internal.DebouncingOnClickListener;

/**
 * The application Robolectric makes for each test (it prefers a class named Test + the app's
 * Application). ButterKnife's click debounce is a static flag that a posted task clears; a test
 * that ends before that task runs would leave every later click ignored, so each test starts with
 * it cleared.
 */
public class TestBaseApplication extends BaseApplication {
    @Override
    public void onCreate() {
        try {
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
