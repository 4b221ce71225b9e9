package cn.renrarel.login;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.core.SpUtils;
import cn.renrarel.ApiServer;
import cn.renrarel.BaseApplication;
import cn.renrarel.bean.PersonInfo;
import cn.renrarel.bean.UidInfo;
import cn.renrarel.net.NetworkMgr;

/** Helpers of the login tests: waiting for answers, users made on the stand-in, a clean session. */
final class Login {

    private Login() {
    }

    /**
     * Lets the main looper run, 100 ms of its time a round (answers arrive from IO threads), until
     * done holds; 10 s at most.
     */
    static void await(String what, BooleanSupplier done) {
        for (int i = 0; i < 400; i++) {
            idle(100);
            if (done.getAsBoolean()) return;
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    static void idle(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A new mobile number for each call, so tests share the stand-in without meeting. */
    static String newPhone() {
        return "139" + String.format("%08d", (System.nanoTime() / 1000) % 100000000);
    }

    /** Registers a phone user on the stand-in and makes it the stored user. */
    static int registeredUser(String phone, String sex) {
        NetworkMgr.getRequest().getCodeMsgNum(phone, "signup").blockingFirst();
        NetworkMgr.getRequest().reportCodeMsgNum(phone, ApiServer.smsCode(phone)).blockingFirst();
        UidInfo uid = NetworkMgr.getRequest().doRegister("mobile", phone, sex).blockingFirst().getData();
        SpUtils.put("userId", uid.getUid());
        return uid.getUid();
    }

    /** The stored user's profile as the stand-in has it. */
    static PersonInfo profile(int uid) {
        return NetworkMgr.getRequest().getUserInfo(String.valueOf(uid)).blockingFirst().getData();
    }

    /** What a new process would not have: the store's memory (the stored values stay). */
    @SuppressWarnings("unchecked")
    static void forgetMemory() {
        try {
            Field memory = SpUtils.class.getDeclaredField("memory");
            memory.setAccessible(true);
            ((Map<String, Object>) memory.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * ButterKnife ignores a click until its main-thread re-enable has run; a test that ended
     * before it ran (the looper is reset between tests) would leave every later click ignored.
     */
    static void freshClicks() {
        try {
            Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Clicks and lets the main looper run what the click posted. */
    static void click(android.view.View view) {
        view.performClick();
        idle(0);
    }

    /** No signed-in user for the next test (the store's memory outlives a test). */
    static void signOut() {
        for (String key : new String[]{"userId", "phone", "wxToken", "wxId", "myInfo", "mySign"}) SpUtils.remove(key);
        BaseApplication.userInfo = null;
        BaseApplication.isRegistering = false;
    }
}
