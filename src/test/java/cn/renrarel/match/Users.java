package cn.renrarel.match;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.function.BooleanSupplier;

import app.core.SpUtils;
import cn.renrarel.ApiServer;
import cn.renrarel.BaseApplication;
import cn.renrarel.bean.PersonInfo;
import cn.renrarel.net.NetworkMgr;
import cn.renrarel.net.response.EzdxResp;

/** Users registered through the client against the API stand-in, and acting as one of them. */
final class Users {

    private static final Random RANDOM = new Random();

    private Users() {
    }

    /**
     * A short letter prefix that tells this test's users from those of other tests (without q, v,
     * w, x, which could spell the "qq"/"wx" that the stand-in takes for contact details).
     */
    static String tag() {
        String letters = "abcdefghijklmnoprstuyz";
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < 3; i++) out.append(letters.charAt(RANDOM.nextInt(letters.length())));
        return out.toString();
    }

    /** Registers a new user by SMS code and returns the uid; the caller is left signed out. */
    static int register(String sex) {
        ApiServer.start();
        SpUtils.remove("userId");
        String phone = "139" + String.format("%08d", RANDOM.nextInt(100_000_000));
        assertEquals(0, NetworkMgr.getRequest().getCodeMsgNum(phone, "signup").blockingFirst().getCode());
        assertEquals(0, NetworkMgr.getRequest().reportCodeMsgNum(phone, ApiServer.smsCode(phone)).blockingFirst().getCode());
        return NetworkMgr.getRequest().doRegister("mobile", phone, sex).blockingFirst().getData().getUid();
    }

    /** Registers a user and saves the given profile fields (nick, age, height, city, sign, interest...). */
    static int register(String sex, String... keyValues) {
        int uid = register(sex);
        actAs(uid);
        Map<String, String> profile = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) profile.put(keyValues[i], keyValues[i + 1]);
        EzdxResp resp = NetworkMgr.getRequest().setUserInfo("" + uid, profile).blockingFirst();
        assertEquals(resp.toString(), 0, resp.getCode());
        return uid;
    }

    /** From now on requests go out as this user; BaseApplication holds their profile. */
    static PersonInfo actAs(int uid) {
        SpUtils.put("userId", uid);
        PersonInfo me = NetworkMgr.getRequest().getUserInfo("" + uid).blockingFirst().getData();
        BaseApplication.userInfo = me;
        SpUtils.put("myInfo", me);
        SpUtils.put("mySign", me.getSign() == null ? "" : me.getSign().replace("座", ""));
        return me;
    }

    /** Makes the user VIP the only way the app allows: a paid order (this test pays it on the stand-in). */
    static void payVip(int uid) {
        pay(uid, "svip-1");
    }

    /** An order of the product that the test pays on the stand-in; the user is reloaded. */
    static void pay(int uid, String itemId) {
        actAs(uid);
        String orderNo = NetworkMgr.getRequest().getProductAliOrder(itemId).blockingFirst().getData().getOrderNo();
        try {
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
                    System.getProperty("ezdx.host") + "_test/orders/" + orderNo + "/paid").openConnection();
            c.setRequestMethod("POST");
            assertEquals(200, c.getResponseCode());
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        actAs(uid);
    }

    /** Runs the main looper (its clock too) until the condition holds (answers arrive from IO threads), at most 5 s. */
    static void until(BooleanSupplier condition) {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new AssertionError("condition not reached in time");
    }
}
