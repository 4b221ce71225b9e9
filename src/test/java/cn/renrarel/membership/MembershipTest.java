/*
 * Drives the membership, gold and buy-history screens and the VIP sheet under Robolectric against
 * the local HTTP server that ApiServer starts, checking what they show and which orders they leave
 * on the server. Before each test, signUp registers a fresh random phone number through NetworkMgr
 * and stores its uid under "userId", so orders and VIP state belong to a newly registered user.
 * Screens are launched from their Router routes by open. Asynchronous answers are awaited with
 * until, which sleeps and drains the main looper so callbacks posted there can run. The Alipay
 * outcome is steered through PayTask.setResultForTest, and unpaidAgain clears it after every test.
 */
package cn.renrarel.membership;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import app.core.BroadcastHelper;
import app.core.SpUtils;
import cn.renrarel.ApiServer;
import cn.renrarel.BaseApplication;
import cn.renrarel.R;
import cn.renrarel.Screens;
import cn.renrarel.bean.BuyHistoryBean;
import cn.renrarel.net.NetworkMgr;
import cn.renrarel.ui.membership.BuyHistoryAct;
import cn.renrarel.ui.membership.GoldAct;
import cn.renrarel.ui.membership.MembershipAct;
import cn.renrarel.ui.membership.ProductCardGroup;
import com.alipay.sdk.app.PayTask;
import membership.pay.VipDialogs;
import route.RouteBuilder;
import router.Router;

/** Membership, gold, the pay sheet, buy history and the VIP sheet, against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MembershipTest {

    @Before
    public void signUp() {
        // The server must be up before any request below is made, including the profile reload
        // that the application may start on its own.
        ApiServer.start();
        // a user left signed in by an earlier test is reloaded at start: let that answer land first
        if (!SpUtils.getString("userId").isEmpty()) {
            // Clearing the profile first makes the wait below see the reload's answer, not a
            // profile that is still cached from before.
            BaseApplication.userInfo = null;
            until("earlier user reloaded", () -> BaseApplication.userInfo != null);
        }
        // The cast truncates the product to 0..99999999 and %08d zero-pads it to eight digits, so
        // 0.1234 gives 12340000 and the number "13712340000". Random numbers keep repeated runs
        // from reusing a phone that is already registered.
        String phone = String.format("137%08d", (int) (Math.random() * 1e8));
        // The code is requested and then confirmed with the value ApiServer.smsCode reports,
        // before doRegister runs. blockingFirst makes each call finish before the next one starts.
        NetworkMgr.getRequest().getCodeMsgNum(phone, "signup").blockingFirst();
        NetworkMgr.getRequest().reportCodeMsgNum(phone, ApiServer.smsCode(phone)).blockingFirst();
        // Later requests, refreshUserInfo and orders() act for whichever uid is stored here.
        SpUtils.put("userId", NetworkMgr.getRequest().doRegister("mobile", phone, "male").blockingFirst().getData().getUid());
        // Static state shared across tests is reset here. Tests read payResults.get(0) as this
        // test's payment and check whether "orderNo" is set, so leftovers would give false
        // results.
        BaseApplication.userInfo = null;
        BaseApplication.payResults.clear();
        SpUtils.remove("orderNo");
    }

    @After
    public void unpaidAgain() {
        // Without this reset, the paying answer installed by one test would carry over into the
        // tests that expect an unpaid order.
        PayTask.setResultForTest(null);
    }

    // ---- helpers -------------------------------------------------------------------------------

    private static void until(String what, BooleanSupplier done) {
        // Polls up to 100 times at 50 ms, about 5 s. The condition is checked before the first
        // sleep, so a condition that already holds costs nothing. Each round idles the main looper
        // so answers posted there are handled before the next check.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        // After the last round the condition is checked once more, so a timeout fails with the
        // given message.
        assertTrue(what, done.getAsBoolean());
    }

    /** Lets the other answers arrive. */
    private static void settle() {
        // Ten fixed rounds, about 0.5 s, with no condition. It is used where the expected outcome
        // is that nothing appears, which no condition can wait for.
        for (int i = 0; i < 10; i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Starts the screen of a route the way RouteBuilder.navigate would, with its extras. */
    private static Activity open(String path, String type) {
        RouteBuilder route = Router.getInstance().build(path);
        // Only MembershipAct is opened with a type ("vip"). The other screens get no "type" extra
        // at all.
        if (type != null) route.extras.putString("type", type);
        Intent intent = route.intent(RuntimeEnvironment.getApplication());
        // setup() takes the activity through create, start and resume, so its first requests have
        // been sent by the time this returns.
        return (Activity) Robolectric.buildActivity(Router.getInstance().find(path).asSubclass(Activity.class), intent).setup().get();
    }

    private static MembershipAct membership() {
        MembershipAct act = (MembershipAct) open("/ezdx/MembershipAct", "vip");
        // The cards array is filled only after the product list has arrived, so this is the point
        // at which the screen is usable.
        until("svip cards shown", () -> group(act) != null && group(act).cards != null);
        return act;
    }

    /** A tap, then the main thread runs (ButterKnife's click debounce is re-armed there). */
    private static void click(View view) {
        view.performClick();
        // Idling after the tap lets posted work run, such as a sheet being shown or the debounce
        // being reset. Without it, a second tap in the same test could be ignored.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ProductCardGroup group(Activity act) {
        return act.findViewById(R.id.productGroup);
    }

    private static Dialog sheet() {
        // The looper is idled first so that a dialog shown from posted work already exists. The
        // assertion fails the test when no dialog was ever shown.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        return dialog;
    }

    private static List<String> texts(Dialog dialog) {
        return Screens.texts(dialog.getWindow().getDecorView());
    }

    private static List<BuyHistoryBean> orders() {
        // This is a blocking server query for the signed-in user's orders. The tests read index 0
        // as the order they just made.
        return NetworkMgr.getRequest().getBuyHistory().blockingFirst().getData();
    }

    /** The signed-in user's profile as the app reloads it after a payment. */
    private static boolean vipAfterRefresh() {
        // The profile is cleared so that the wait can only succeed on the freshly reloaded
        // profile, whose VIP flag reflects the latest payment.
        BaseApplication.userInfo = null;
        BaseApplication.instance.refreshUserInfo();
        until("profile reloaded", () -> BaseApplication.userInfo != null);
        return BaseApplication.userInfo.isVip();
    }

    /** Saves the screen with its sheet under another name, keeping the screen's own picture. */
    private static void savePicture(Activity act, String name) {
        try {
            // This is the path Screens.save uses for the screen on its own. Its bytes are read
            // before saving because the save below overwrites that file.
            File plain = new File("target/screens", act.getClass().getSimpleName() + ".png");
            byte[] kept = plain.exists() ? Files.readAllBytes(plain.toPath()) : null;
            File file = Screens.save(act);
            // The new picture, taken with the sheet over the screen, is renamed, for example to
            // "MembershipAct-PaySheet.png". The earlier plain picture is then written back. If
            // there was none, the plain file stays absent because its only copy was moved.
            Files.move(file.toPath(), new File(file.getParentFile(), name + ".png").toPath(), StandardCopyOption.REPLACE_EXISTING);
            if (kept != null) Files.write(plain.toPath(), kept);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- jobs ----------------------------------------------------------------------------------

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void membershipScreenListsTheSvipProductsAndOpensBuyHistory() {
        MembershipAct act = membership();
        List<String> texts = Screens.screenTexts(act);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("至尊VIP", "1个月", "3个月", "12个月", "238", "省122元")));
        Screens.save(act);

        click(act.findViewById(R.id.history));
        // A tap on the history entry only starts an intent, so the next started activity shows
        // which screen it targets.
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(BuyHistoryAct.class.getName(), next.getComponent().getClassName());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void vipFragmentPaysTheChosenCardOrTheTappedRow() {
        MembershipAct act = membership();
        ProductCardGroup group = group(act);
        // the recommended product is chosen from the start; "立即开通" pays it
        assertEquals("svip-3", group.selectedId);
        click(act.findViewById(R.id.btn));
        // "78" appears on the sheet opened for svip-3, while row 2 below shows "238". This shows
        // that the sheet follows the product it was opened for.
        assertTrue(texts(sheet()).contains("78"));
        savePicture(act, "MembershipAct-PaySheet");
        // Closing the sheet leaves the screen free for the card taps that follow.
        sheet().dismiss();

        // a tap on another card moves the choice, and only that card shows as chosen
        click(group.cards[0].rootLayout);
        assertEquals("svip-1", group.selectedId);
        // Both cards are checked so that a selection left over on the previous card would also be
        // caught.
        assertTrue(group.cards[0].rootLayout.isSelected());
        assertFalse(group.cards[1].rootLayout.isSelected());

        // a row opens the sheet for its own product
        ViewGroup rows = act.findViewById(R.id.listLayout);
        // There is one row per product. Row index 2 is the product whose price "238" also appears
        // in the screen texts.
        assertEquals(3, rows.getChildCount());
        click(rows.getChildAt(2));
        assertTrue(texts(sheet()).contains("238"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void goldScreenListsTheGoldProductsAndARowOpensThePaySheet() {
        GoldAct act = (GoldAct) open("/ezdx/GoldAct", null);
        ViewGroup rows = act.findViewById(R.id.goldLayout);
        // Three rows, one per gold product. They are added only when the server's answer arrives.
        until("gold rows shown", () -> rows.getChildCount() == 3);
        List<String> texts = Screens.screenTexts(act);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("金币", "100金币", "600金币", "1300金币", "购买")));
        Screens.save(act);

        // The tap goes to sale_info inside row 1 rather than the row itself, so a tap on that
        // inner view must also open the sheet.
        click(rows.getChildAt(1).findViewById(R.id.sale_info));
        assertTrue(texts(sheet()).contains("50"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aWeChatOrderEndsWhereTheSdkSaysAndShowsInBuyHistoryAsNotPaid() {
        GoldAct gold = (GoldAct) open("/ezdx/GoldAct", null);
        ViewGroup rows = gold.findViewById(R.id.goldLayout);
        until("gold rows shown", () -> rows.getChildCount() == 3);
        click(rows.getChildAt(0));
        Dialog sheet = sheet();
        // WeChat is the method checked by default, so nextBtn below pays with it without any
        // choice being made.
        assertTrue(((RadioButton) sheet.findViewById(R.id.weixin_radio)).isChecked());
        click(sheet.findViewById(R.id.nextBtn));
        // Both conditions are needed: the server has the order, and the app has stored its orderNo
        // locally.
        until("order created", () -> !orders().isEmpty() && SpUtils.get("orderNo") != null);
        // no WeChat on this machine: the SDK refuses the request and the order stays open
        BuyHistoryBean order = orders().get(0);
        assertEquals("unpaid", order.getOrderStatus());
        // The stored number equals the server's number, so the app keeps the order it made even
        // though the payment never started.
        assertEquals(order.getOrderNo(), SpUtils.get("orderNo"));

        BuyHistoryAct history = (BuyHistoryAct) open("/ezdx/BuyHistory", null);
        // The list is filled from an asynchronous answer; one row matches the single order.
        until("history row shown", () -> history.listView.getChildCount() == 1);
        List<String> texts = Screens.screenTexts(history);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("100金币", "订单号:" + order.getOrderNo(),
                "购买失败", "时间:" + order.getOrderTime())));
        // The flag is read straight after the screen opens, so it is set while the screen opens.
        assertTrue(BaseApplication.buyHistoryOpened);
        Screens.save(history);
        // An unpaid order must leave the user without VIP.
        assertFalse(vipAfterRefresh());
    }

    @Test
    public void paySheetChoicesAreExclusiveAndAnUnpaidAlipayOrderIsCancelledWithVipStillLocked() {
        MembershipAct act = membership();
        click(act.findViewById(R.id.btn));
        Dialog sheet = sheet();
        RadioButton weixin = sheet.findViewById(R.id.weixin_radio);
        RadioButton alipay = sheet.findViewById(R.id.alipay_radio);
        click(sheet.findViewById(R.id.alipay_item));
        // Choosing one method clears the other each time, in both directions.
        assertTrue(alipay.isChecked() && !weixin.isChecked());
        click(sheet.findViewById(R.id.weixin_item));
        assertTrue(weixin.isChecked() && !alipay.isChecked());
        // Alipay is chosen last, so nextBtn pays with Alipay.
        click(sheet.findViewById(R.id.alipay_item));

        click(sheet.findViewById(R.id.nextBtn));
        // The sheet is dismissed as soon as payment starts, before any payment result is known.
        assertFalse(sheet.isShowing());
        // the Alipay stand-in answers 6001 (left unpaid): the app cancels the order it made
        until("order cancelled", () -> !orders().isEmpty() && "cancelled".equals(orders().get(0).getOrderStatus()));
        // payResults records which method was used and how it ended. Index 0 works because signUp
        // cleared the list.
        assertEquals(Collections.singletonMap("aliPay", "aliPayCancel"), BaseApplication.payResults.get(0));
        // Cancelling the order also drops the stored order number.
        assertNull(SpUtils.get("orderNo"));
        // An unpaid payment leaves the membership screen open, unlike the paid case below.
        assertFalse(act.isFinishing());
        assertFalse(vipAfterRefresh());
    }

    @Test
    public void aPaidAlipayOrderBroadcastsPaySuccessClosesMembershipAndUnlocksVip() {
        // This checks the starting point: a new user is not VIP until an order is paid.
        assertFalse(vipAfterRefresh());
        // the test pays: the order is marked paid on the server, then the SDK answers 9000
        PayTask.setResultForTest(orderInfo -> {
            // This assumes out_trade_no is the first parameter. For "out_trade_no=N1&x=y" the
            // substring runs from index 13 to the '&' and yields "N1". If there were no '&',
            // indexOf would return -1 and substring would throw.
            String no = orderInfo.substring("out_trade_no=".length(), orderInfo.indexOf('&'));
            // The order is marked paid on the server before "9000" is returned, so the app's
            // follow-up checks already find it paid.
            assertEquals(0, markPaid(no));
            return "9000";
        });
        MembershipAct act = membership();
        Map<String, String> seen = new HashMap<>();
        // The broadcast's keyValue extra is recorded so the wait below can require "success".
        BroadcastHelper.subscribeHandler(act, "paySuccess", intent -> seen.put("paySuccess", intent.getStringExtra("keyValue")));
        click(act.findViewById(R.id.btn));
        Dialog sheet = sheet();
        click(sheet.findViewById(R.id.alipay_item));
        // The profile is cleared right before paying, so a non-null profile afterwards can only
        // come from the reload that follows payment.
        BaseApplication.userInfo = null;
        click(sheet.findViewById(R.id.nextBtn));

        until("paySuccess and the profile reloaded", () -> "success".equals(seen.get("paySuccess"))
                && BaseApplication.userInfo != null);
        assertEquals(Collections.singletonMap("aliPay", "aliPaySuccess"), BaseApplication.payResults.get(0));
        // A successful payment finishes the membership screen.
        assertTrue(act.isFinishing());
        assertTrue(BaseApplication.userInfo.isVip());
        // The server's status for the paid order reads "success", unlike "unpaid" and "cancelled"
        // above.
        assertEquals("success", orders().get(0).getOrderStatus());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void vipSheetShowsBenefitsAndProductsAndPaysTheChosenOne() {
        // GoldAct only hosts the sheet here. Any activity would do as the parent for
        // showVipDialog.
        GoldAct host = (GoldAct) open("/ezdx/GoldAct", null);
        VipDialogs.showVipDialog(host);
        // The sheet may be shown from posted work, so the test waits until a dialog exists and is
        // showing.
        until("VIP sheet shown", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog sheet = sheet();
        List<String> texts = texts(sheet);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("解锁所有私信", "发信数量不受限制",
                "1个月", "3个月", "12个月", "热卖")));
        ProductCardGroup group = sheet.findViewById(R.id.productGroup);
        // The sheet starts with the same initial product choice as the membership screen.
        assertEquals("svip-3", group.selectedId);
        savePicture(host, "VipDialogs");

        click(sheet.findViewById(R.id.alipay_item));
        // On this sheet, btn starts payment with the chosen method directly. No separate pay sheet
        // opens.
        click(sheet.findViewById(R.id.btn));
        assertFalse(sheet.isShowing());
        // The PayTask result is back to its default, so the Alipay order ends cancelled as in the
        // unpaid test above.
        until("order made and left unpaid", () -> !orders().isEmpty() && "cancelled".equals(orders().get(0).getOrderStatus()));
        // The order's item name matches the preselected 3-month product.
        assertEquals("3个月", orders().get(0).getItemName());
        assertFalse(vipAfterRefresh());
    }

    @Test
    public void withoutASignedInUserTheStandInRefusesAndTheScreensStayEmpty() {
        // Without a stored uid, the server refuses with 401, and the screens are expected to show
        // nothing.
        SpUtils.remove("userId");
        GoldAct gold = (GoldAct) open("/ezdx/GoldAct", null);
        MembershipAct membership = (MembershipAct) open("/ezdx/MembershipAct", "vip");
        BuyHistoryAct history = (BuyHistoryAct) open("/ezdx/BuyHistory", null);
        // The membership screen logs "getProductFail401" when it is refused. The other two
        // screens' answers are given settle() below, because nothing marks their arrival.
        until("membership refused", () -> BaseApplication.logList.toString().contains("getProductFail401"));
        settle();
        // Each screen is checked at its own container, which stays empty when the answer is a
        // refusal.
        assertEquals(0, ((ViewGroup) gold.findViewById(R.id.goldLayout)).getChildCount());
        assertEquals(0, ((ViewGroup) membership.findViewById(R.id.container)).getChildCount());
        assertEquals(0, history.adapter.getCount());
    }

    private static int markPaid(String orderNo) {
        try {
            // The test-only server path is built from the "ezdx.host" system property, so it
            // targets the same server as the app.
            HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("ezdx.host") + "_test/orders/" + orderNo + "/paid").openConnection();
            c.setRequestMethod("POST");
            String body = new String(readAll(c.getInputStream()), "UTF-8");
            // Only a body containing exactly "\"code\": 0", with one space after the colon, counts
            // as success (0). Anything else returns 1.
            return body.contains("\"code\": 0") ? 0 : 1;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Reads until read() returns -1 at the end of the stream. A 0-byte read would also stop
        // the loop. The stream is not closed here.
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
