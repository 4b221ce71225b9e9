/*
 * Checks the network layer against the server that ApiServer starts. It covers a full sign-up
 * through NetworkMgr followed by the application loading the profile, a server refusal arriving as
 * an ordinary answer with its code, and transport and parse failures mapped by
 * CustomException.handleException to NETWORK_ERROR, PARSE_ERROR or UNKNOWN.
 */
package cn.renrarel.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.core.SpUtils;
import cn.renrarel.ApiServer;
import cn.renrarel.BaseApplication;
import cn.renrarel.bean.PersonInfo;
import cn.renrarel.bean.UidInfo;
import cn.renrarel.net.Exception.ApiException;
import cn.renrarel.net.Exception.CustomException;
import cn.renrarel.net.response.EzdxResp;
import cn.renrarel.net.response.RespObserver;

import com.google.gson.JsonParseException;

@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

    @Before
    public void server() {
        ApiServer.start();
    }

    @Test
    public void signUpThroughTheClientThenTheApplicationLoadsTheProfile() throws Exception {
        String phone = "13800000001";
        // The code request, the code check and doRegister must run in this order. Each returns
        // code 0 on success.
        assertEquals(0, NetworkMgr.getRequest().getCodeMsgNum(phone, "signup").blockingFirst().getCode());
        assertEquals(0, NetworkMgr.getRequest().reportCodeMsgNum(phone, ApiServer.smsCode(phone)).blockingFirst().getCode());
        EzdxResp<UidInfo> registered = NetworkMgr.getRequest().doRegister("mobile", phone, "female").blockingFirst();
        assertEquals(0, registered.getCode());
        Integer uid = registered.getData().getUid();

        SpUtils.put("userId", uid);
        // refreshSession reads the stored uid, so the uid must be stored first. The loop then
        // allows 50 × 100 ms, about 5 s, while draining the main looper for the answer.
        BaseApplication.instance.refreshSession();
        for (int i = 0; i < 50 && BaseApplication.userInfo == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        PersonInfo me = BaseApplication.userInfo;
        assertNotNull(me);
        assertEquals(uid, (Integer) me.getUid());
        assertEquals("female", me.getSex());
        // The loaded profile is also cached in SpUtils under "myInfo" and equals the in-memory
        // copy.
        assertEquals(me, SpUtils.get("myInfo"));
    }

    @Test
    public void serverCodesReachTheObserverAsAnswers() {
        // a number with no checked code is refused by the server, and the answer says so
        EzdxResp<UidInfo> resp = NetworkMgr.getRequest().doLogin("mobile", "13800000002").blockingFirst();
        // Code 3 is the server's refusal, delivered as data rather than as an error.
        assertEquals(3, resp.getCode());
    }

    @Test
    public void failuresReachTheObserverAsErrorsWithTheirKind() {
        String host = System.getProperty("ezdx.host");
        // Port 1 on loopback has nothing listening, so the connection is refused. This relies on
        // the client reading the host property when the request is made.
        System.setProperty("ezdx.host", "http://127.0.0.1:1/ezdx.cn/");
        try {
            final AtomicReference<Throwable> error = new AtomicReference<>();
            // There is no wait between subscribe and the check below, so the error has to be
            // delivered on this thread before subscribe returns.
            NetworkMgr.getRequest().doLogin("mobile", "13800000003").subscribe(new RespObserver(new RespObserver.onResult() {
                @Override
                public void onSuccess(EzdxResp t) {
                }

                @Override
                public void onError(Throwable e) {
                    error.set(e);
                }
            }));
            assertNotNull(error.get());
            assertEquals(CustomException.NETWORK_ERROR, CustomException.handleException(error.get()).getCode());
        } finally {
            // The real host is restored even if an assertion fails, so tests that run later still
            // reach the server.
            System.setProperty("ezdx.host", host);
        }
        // This checks the mapping directly: a Gson JsonParseException maps to PARSE_ERROR, and an
        // unrelated exception falls through to UNKNOWN.
        ApiException parse = CustomException.handleException(new JsonParseException("bad"));
        assertEquals(CustomException.PARSE_ERROR, parse.getCode());
        assertTrue(CustomException.handleException(new IllegalStateException()).getCode() == CustomException.UNKNOWN);
    }
}
