package cn.renrarel.old;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import cn.renrarel.ApiServer;
import cn.renrarel.net.NetworkMgr;

/** What the older version's tests share: users on the API stand-in, their requests, waiting. */
final class Old {

    private static final AtomicInteger NEXT = new AtomicInteger((int) (System.nanoTime() % 1000000));

    private Old() {
    }

    /** Registers a user by phone through the program's requests (SMS code from the stand-in's log). */
    static int register(String sex) {
        ApiServer.start();
        String phone = "138" + String.format("%08d", NEXT.incrementAndGet());
        assertEquals(0, NetworkMgr.getRequest().getCodeMsgNum(phone, "signup").blockingFirst().getCode());
        assertEquals(0, NetworkMgr.getRequest().reportCodeMsgNum(phone, ApiServer.smsCode(phone)).blockingFirst().getCode());
        return NetworkMgr.getRequest().doRegister("mobile", phone, sex).blockingFirst().getData().getUid();
    }

    /** A request from a user's phone: the stand-in takes the caller from the "uid" header. */
    static String request(String method, int uid, String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(ApiServer.start() + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("uid", "" + uid);
        assertEquals(200, c.getResponseCode());
        return new String(c.getInputStream().readAllBytes(), "UTF-8");
    }

    /** Lets the main looper run until the condition holds (the requests run on their own threads). */
    static void await(Callable<Boolean> condition) {
        try {
            for (int i = 0; i < 200; i++) {
                shadowOf(Looper.getMainLooper()).idle();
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

    /** The older combined sync as the alarm runs it: MsgCombineSvc fetches, the MailSvc it starts stores the mail. */
    static void syncMail() {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        org.robolectric.Robolectric.buildService(cn.renrarel.MsgCombineSvc.class).create().startCommand(0, 1);
        android.content.Intent[] mail = new android.content.Intent[1];
        await(() -> {
            android.content.Intent next = shadowOf(app).getNextStartedService();
            while (next != null && !next.getComponent().getClassName().equals(cn.renrarel.MailSvc.class.getName())) {
                next = shadowOf(app).getNextStartedService();
            }
            mail[0] = next;
            return next != null;
        });
        // the other services the sync started (tickers, visitors) are not the caller's concern
        while (shadowOf(app).getNextStartedService() != null) {
        }
        org.robolectric.Robolectric.buildService(cn.renrarel.MailSvc.class, mail[0]).create().startCommand(0, 1);
    }
}
