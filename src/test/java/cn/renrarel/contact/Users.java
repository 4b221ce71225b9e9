package cn.renrarel.contact;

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

/** Users made through the client against the API stand-in, and the signed-in one switched. */
final class Users {
    private static final AtomicInteger NEXT = new AtomicInteger((int) (System.nanoTime() % 900000));

    private Users() {
    }

    /** Registers a user by phone (SMS code from the stand-in's log) and returns its uid. */
    static int register(String sex) {
        ApiServer.start();
        for (int attempt = 0; ; attempt++) {
            String phone = "139" + String.format("%08d", NEXT.incrementAndGet());
            int sent = NetworkMgr.getRequest().getCodeMsgNum(phone, "signup").blockingFirst().getCode();
            int checked = sent != 0 ? -1 : NetworkMgr.getRequest().reportCodeMsgNum(phone, ApiServer.smsCode(phone)).blockingFirst().getCode();
            if (checked == 0) return NetworkMgr.getRequest().doRegister("mobile", phone, sex).blockingFirst().getData().getUid();
            if (attempt == 2) throw new AssertionError("sign-up refused: " + sent + "/" + checked);
        }
    }

    /** Signs uid in: the stored id, a fresh message sync, and its profile. */
    static PersonInfo signIn(int uid) {
        SpUtils.put("userId", uid);
        SpUtils.remove("lastGetMsgTime");
        SpUtils.remove("contactList");
        EzdxResp<PersonInfo> me = NetworkMgr.getRequest().getUserInfo("" + uid).blockingFirst();
        BaseApplication.userInfo = me.getData();
        return me.getData();
    }

    /** Buys uid 100 gold (a WeChat order marked paid through the stand-in's test-only call). */
    static void buyGold(int uid) {
        signIn(uid);
        String orderNo = NetworkMgr.getRequest().getProductWxOrder("gold-100").blockingFirst().getData().getOrderNo();
        try {
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(ApiServer.start() + "_test/orders/" + orderNo + "/paid").openConnection();
            c.setRequestMethod("POST");
            if (c.getResponseCode() != 200) throw new AssertionError("order not paid: " + c.getResponseCode());
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        signIn(uid);
    }

    /** Lets answers still on their way from an earlier test arrive before the store is set up. */
    static void settle() {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets the main looper run, its clock too, until the condition holds (network answers arrive
     * on IO threads).
     */
    static void await(Callable<Boolean> condition) {
        try {
            for (int i = 0; i < 800; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
                if (condition.call()) return;
                Thread.sleep(50);
            }
            throw new AssertionError("condition not met in time");
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
