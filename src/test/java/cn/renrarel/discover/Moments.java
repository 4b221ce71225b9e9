package cn.renrarel.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import app.core.CommonUtils;
import app.contract.UploadView;
import app.core.SpUtils;
import app.presenter.UploadPresenter;
import cn.renrarel.ApiServer;
import cn.renrarel.BaseApplication;
import cn.renrarel.bean.DiscoverBean;
import cn.renrarel.bean.PersonInfo;
import cn.renrarel.bean.UpFileBean;
import cn.renrarel.net.NetworkMgr;
import cn.renrarel.net.response.EzdxResp;

/** Users and moments made through the client against the API stand-in, as new users would. */
final class Moments {

    private static long next = System.currentTimeMillis() % 100000000L;

    private Moments() {
    }

    /** Signs up a new user by phone (SMS code from the stand-in's log); returns the uid. */
    static int register(String sex) {
        ApiServer.start();
        SpUtils.remove("userId");
        String phone = "139" + String.format("%08d", next++ % 100000000L);
        assertEquals(0, NetworkMgr.getRequest().getCodeMsgNum(phone, "signup").blockingFirst().getCode());
        assertEquals(0, NetworkMgr.getRequest().reportCodeMsgNum(phone, ApiServer.smsCode(phone)).blockingFirst().getCode());
        return NetworkMgr.getRequest().doRegister("mobile", phone, sex).blockingFirst().getData().getUid();
    }

    /** Makes uid the signed-in user, as the login does. */
    static PersonInfo signIn(int uid) {
        SpUtils.put("userId", uid);
        PersonInfo me = NetworkMgr.getRequest().getUserInfo("" + uid).blockingFirst().getData();
        BaseApplication.userInfo = me;
        CommonUtils.lastClickTime = 0;
        return me;
    }

    /** The signed-in user's moments, newest first. */
    static List<DiscoverBean.DynasBean> moments(int owner) {
        return NetworkMgr.getRequest().getDyn(0, owner, 0).blockingFirst().getData().getDynas();
    }

    /** Posts a text moment as the signed-in user and returns it. */
    static DiscoverBean.DynasBean post(String text) {
        assertEquals(0, NetworkMgr.getRequest().sendDyn(text, "manual", "").blockingFirst().getCode());
        return moments(BaseApplication.userInfo.getUid()).get(0);
    }

    /**
     * Taps a view and lets the main looper run (ButterKnife's debouncing is lifted by a posted
     * task, which must run before the next tap).
     */
    static void click(View view) {
        CommonUtils.lastClickTime = 0;
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Uploads pictures as the signed-in user (through UploadPresenter, as a post does); their names. */
    static String upload(File dir, int count) throws Exception {
        List<File> files = new ArrayList<>();
        Color[] colors = {new Color(0xE57373), new Color(0x64B5F6), new Color(0x81C784)};
        for (int i = 0; i < count; i++) files.add(new File(picture(dir, "up" + i + ".png", colors[i % 3])));
        final AtomicReference<EzdxResp> answer = new AtomicReference<>();
        new UploadPresenter(new UploadView() {
            @Override
            public void handleResult(EzdxResp resp) {
                answer.set(resp);
            }

            @Override
            public void handleError(Throwable e) {
                answer.set(new EzdxResp());
            }
        }).uploadImages("dyn", files);
        await("uploaded", () -> answer.get() != null);
        return ((UpFileBean) answer.get().getData()).getFilenames();
    }

    /** Posts a moment with uploaded pictures as the signed-in user and returns it. */
    static DiscoverBean.DynasBean post(String text, String pictureNames) {
        assertEquals(0, NetworkMgr.getRequest().sendDyn(text, "manual", pictureNames).blockingFirst().getCode());
        return moments(BaseApplication.userInfo.getUid()).get(0);
    }

    /** Runs the main looper until the condition holds (answers arrive from IO threads). */
    static void await(String what, BooleanSupplier condition) {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        assertTrue(what, condition.getAsBoolean());
    }

    /** A small picture file of one colour, as the album would hand over. */
    static String picture(File dir, String name, Color color) throws Exception {
        BufferedImage image = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, 120, 120);
        g.dispose();
        File file = new File(dir, name);
        ImageIO.write(image, "png", file);
        return file.getPath();
    }
}
