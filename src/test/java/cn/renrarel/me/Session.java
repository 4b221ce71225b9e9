package cn.renrarel.me;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import app.core.SpUtils;
import cn.renrarel.ApiServer;
import cn.renrarel.BaseApplication;
import cn.renrarel.bean.PersonInfo;
import cn.renrarel.net.NetworkMgr;
import cn.renrarel.net.response.EzdxResp;
import cn.renrarel.bean.UidInfo;

/** Test users: signs a new user up through the client against the stand-in, as the app does. */
final class Session {

    private static final AtomicInteger next = new AtomicInteger((int) (System.nanoTime() % 100000));

    private Session() {
    }

    static String newPhone() {
        return String.format("139%08d", next.incrementAndGet() % 100000000);
    }

    /** Registers a user with a checked phone, stores its id as the app does and loads its profile. */
    static PersonInfo signUp(String sex) {
        ApiServer.start();
        String phone = newPhone();
        assertEquals(0, NetworkMgr.getRequest().getCodeMsgNum(phone, "signup").blockingFirst().getCode());
        assertEquals(0, NetworkMgr.getRequest().reportCodeMsgNum(phone, ApiServer.smsCode(phone)).blockingFirst().getCode());
        EzdxResp<UidInfo> registered = NetworkMgr.getRequest().doRegister("mobile", phone, sex).blockingFirst();
        assertEquals(0, registered.getCode());
        SpUtils.put("phone", phone);
        int uid = registered.getData().getUid();
        SpUtils.put("userId", uid);
        BaseApplication.userInfo = null;
        BaseApplication.instance.refreshSession();
        waitFor(() -> BaseApplication.userInfo != null && BaseApplication.userInfo.getUid() == uid);
        return BaseApplication.userInfo;
    }

    /** Registers a user through a WeChat account (no mobile yet), stores its id and loads its profile. */
    static PersonInfo signUpByWeChat(String sex) {
        ApiServer.start();
        EzdxResp<UidInfo> registered = NetworkMgr.getRequest().doRegister("wx-token", "o" + newPhone(), sex).blockingFirst();
        assertEquals(0, registered.getCode());
        int uid = registered.getData().getUid();
        SpUtils.put("userId", uid);
        BaseApplication.userInfo = null;
        BaseApplication.instance.refreshSession();
        waitFor(() -> BaseApplication.userInfo != null && BaseApplication.userInfo.getUid() == uid);
        return BaseApplication.userInfo;
    }

    /** No stored user for the next test (the store's memory outlives a test; a stored user is reloaded at start). */
    static void signOut() {
        for (String key : new String[]{"userId", "phone", "myInfo", "mySign"}) SpUtils.remove(key);
        BaseApplication.userInfo = null;
    }

    /** Runs the main looper until the condition holds (answers arrive on IO threads); 20 s at most. */
    static void waitFor(Callable<Boolean> condition) {
        try {
            for (int i = 0; i < 400; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) return;
                Thread.sleep(50);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        throw new AssertionError("condition not met in time");
    }

    /** The signed-in user as the server has it now. */
    static PersonInfo fromServer() {
        return NetworkMgr.getRequest().getUserInfo(SpUtils.getString("userId")).blockingFirst().getData();
    }
}
