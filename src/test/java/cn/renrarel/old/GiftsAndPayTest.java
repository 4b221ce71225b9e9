/*
 * Drives the gift, gold, membership-service and payment screens through Robolectric, with the
 * signed-in user set by putting the id from Old.register under SpUtils "userId". Orders are made
 * by the same requests the screens send (pay/alipay, old/upmp/order). A test marks an order paid
 * only through the _test/orders/{no}/paid call, so each test decides which orders count as paid.
 * Server answers arrive asynchronously and are waited for with Old.await polling a condition,
 * while dialogs and posted work are flushed by idling the main looper. The helpers order, orders,
 * giveGift and text keep request paths and view lookups in one place.
 */
package cn.renrarel.old;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import app.core.SpUtils;

import cn.renrarel.ApiServer;
import cn.renrarel.R;
import cn.renrarel.net.NetworkMgr;
import cn.renrarel.ds.BriefInfo;
import cn.renrarel.ui.GiftShopAct;
import cn.renrarel.ui.GiveGiftAct;
import cn.renrarel.ui.MatchmakerArmorAct;
import cn.renrarel.ui.MatchmakerRedLineAct;
import cn.renrarel.ui.MatchmakerScarfAct;
import cn.renrarel.ui.MatchmakerServiceAct;
import cn.renrarel.ui.MemberServiceReveiveMailAct;
import cn.renrarel.ui.NewMemSerGoldAct;
import cn.renrarel.ui.NewPayAct;
import cn.renrarel.ui.PayAct;
import cn.renrarel.ui.PayListAct;
import cn.renrarel.ui.UpmpAct;
import com.unionpay.upmp.UpmpPlugin;

/**
 * The older version's gift, gold, membership and pay screens on the program's user and the API
 * stand-in: orders are made as the program makes them; only the test-only call marks one paid.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftsAndPayTest {

    /**
     * Two orders are made and only the later one is paid. The list must show both with their own
     * status texts and store their numbers in the app_config2 preferences.
     */
    @Test
    public void payListShowsTheOrdersPaidOnesAsSuccessAndSavesTheirNumbers() throws Exception {
        int me = Old.register("male");
        SpUtils.put("userId", me);
        String unpaid = order(me, "svip-1");
        String paid = order(me, "gold-100");
        // A code of 0 in the JSON answer is the success check used for every call to the test-only
        // endpoint.
        assertEquals(0, new JSONObject(Old.request("POST", 0, "_test/orders/" + paid + "/paid")).getInt("code"));

        // setup() runs create, start and resume, so the list request is already under way when the
        // activity is returned.
        PayListAct act = Robolectric.buildActivity(PayListAct.class).setup().get();
        ListView list = act.findViewById(R.id.paylist_lv_list);
        // the adapter reads the answer's list as it comes; the views follow once the answer is handled
        Old.await(() -> list.getAdapter().getCount() == 2 && act.findViewById(R.id.paylist_pb_loading).getVisibility() == View.GONE);
        assertEquals(View.GONE, act.findViewById(R.id.paylist_tv_empty).getVisibility());
        // newest first: the gold order, paid, then the VIP order, not completed
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("100金币", text(first, R.id.pi_tv_name));
        assertEquals("订单号:" + paid, text(first, R.id.pi_tv_orderno));
        assertEquals("支付成功", text(first, R.id.pi_tv_status));
        View second = list.getAdapter().getView(1, null, list);
        assertEquals("订单号:" + unpaid, text(second, R.id.pi_tv_orderno));
        assertEquals("未完成", text(second, R.id.pi_tv_status));
        // The expected "paid,unpaid" shows that the saved numbers follow the list order, so the
        // later order comes first and a comma joins them.
        assertEquals(paid + "," + unpaid, RuntimeEnvironment.getApplication()
                .getSharedPreferences("app_config2", Context.MODE_PRIVATE).getString("orderNos", null));
    }

    /**
     * With no orders the empty text shows, and an order made afterwards appears only once the
     * title-bar button reloads the list.
     */
    @Test
    public void payListWithoutOrdersShowsTheEmptyTextAndRefreshReloads() throws Exception {
        int me = Old.register("female");
        SpUtils.put("userId", me);
        PayListAct act = Robolectric.buildActivity(PayListAct.class).setup().get();
        View empty = act.findViewById(R.id.paylist_tv_empty);
        Old.await(() -> empty.getVisibility() == View.VISIBLE);
        order(me, "gold-600");
        // The button is disabled while the reload runs and enabled again when it ends, which is
        // why the wait below checks both the row count and isEnabled.
        act.findViewById(R.id.btn_right).performClick();
        assertTrue(!act.findViewById(R.id.btn_right).isEnabled());
        ListView list = act.findViewById(R.id.paylist_lv_list);
        Old.await(() -> list.getAdapter().getCount() == 1 && act.findViewById(R.id.btn_right).isEnabled());
        assertEquals(View.GONE, empty.getVisibility());
    }

    /**
     * Walks from the service list to the armor page, then to PayAct and its UnionPay tab. The
     * order must stay unpaid after the plugin cancels, and the screen must close once the order is
     * paid and the plugin succeeds.
     */
    @Test
    public void matchmakerServiceBoughtByBankCardReachesThePluginAndStaysUnpaid() throws Exception {
        int me = Old.register("male");
        SpUtils.put("userId", me);
        MatchmakerServiceAct services = Robolectric.buildActivity(MatchmakerServiceAct.class).setup().get();
        services.findViewById(R.id.armor_service_layout).performClick();
        Intent armorIntent = shadowOf(services).getNextStartedActivity();
        assertEquals(MatchmakerArmorAct.class.getName(), armorIntent.getComponent().getClassName());

        MatchmakerArmorAct armor = Robolectric.buildActivity(MatchmakerArmorAct.class, armorIntent).setup().get();
        armor.findViewById(R.id.armor_pay_now_rel).performClick();
        Intent payIntent = shadowOf(armor).getNextStartedActivity();
        assertEquals(PayAct.class.getName(), payIntent.getComponent().getClassName());
        // 3821 is the product id the armor page hands on; the next test orders the armor directly
        // by the same id.
        assertEquals(3821, payIntent.getIntExtra("product_id", 0));

        PayAct pay = Robolectric.buildActivity(PayAct.class, payIntent).setup().get();
        // Robolectric does not run a tab's activity: it is started here as the tab starts it, with PayAct as its parent
        Intent tab = shadowOf(shadowOf(pay.getTabHost()).getSpecByTag("upmp")).getContentAsIntent();
        org.robolectric.android.controller.ActivityController<UpmpAct> child = Robolectric.buildActivity(UpmpAct.class, tab);
        shadowOf(child.get()).setParent(pay);
        UpmpAct upmp = child.setup().get();
        upmp.findViewById(R.id.payButton).performClick();
        // the order is made on the server, then the plugin opens for its transaction number
        Intent[] plugin = new Intent[1];
        // The application's shadow sees activity starts from any activity. The one-element array
        // carries the intent out of the lambda, which cannot assign to a local variable.
        Old.await(() -> (plugin[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(UpmpPlugin.class.getName(), plugin[0].getComponent().getClassName());
        JSONObject order = orders(me).getJSONObject(0);
        assertEquals("战衣", order.getString("productname"));
        // The plugin's transaction number is "tn-" followed by the order number the server
        // returned.
        assertEquals("tn-" + order.getString("orderno"), plugin[0].getStringExtra("tn"));

        UpmpPlugin sdk = Robolectric.buildActivity(UpmpPlugin.class, plugin[0]).setup().get();
        // Without a preset result the plugin answers "cancel". Its result is handed back to
        // UpmpAct by hand with request code 10, since built activities do not pass results to each
        // other.
        assertEquals("cancel", shadowOf(sdk).getResultIntent().getStringExtra("pay_result"));
        shadowOf(upmp).callOnActivityResult(10, shadowOf(sdk).getResultCode(), shadowOf(sdk).getResultIntent());
        // The pause lets any request started by the result finish before the looper is idled, so
        // the checks that follow see its outcome: status 0 (unpaid) and PayAct still open.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, orders(me).getJSONObject(0).getInt("status"));
        assertFalse(pay.isFinishing());

        // once the test has the order paid, the plugin's success closes PayAct with 4013 for the armor page
        assertEquals(0, new JSONObject(Old.request("POST", 0, "_test/orders/" + order.getString("orderno") + "/paid")).getInt("code"));
        // setResultForTest makes the next plugin launch answer "success"; the finally resets it so
        // later tests see the default "cancel" again.
        UpmpPlugin.setResultForTest("success");
        try {
            sdk = Robolectric.buildActivity(UpmpPlugin.class, plugin[0]).setup().get();
        } finally {
            UpmpPlugin.setResultForTest(null);
        }
        shadowOf(upmp).callOnActivityResult(10, shadowOf(sdk).getResultCode(), shadowOf(sdk).getResultIntent());
        Old.await(pay::isFinishing);
        assertEquals(4013, shadowOf(pay).getResultCode());
    }

    /**
     * Orders the armor (3821), scarf (3721) and mail (3522) products and marks only the last two
     * paid. After the user's info is reloaded, each paid service page shows an expiry and the
     * armor page an empty text.
     */
    @Test
    public void paidScarfAndMailServicesShowTheirPeriodsAndAnUnpaidArmorNothing() throws Exception {
        int me = Old.register("female");
        SpUtils.put("userId", me);
        Old.request("POST", me, "old/upmp/order?productId=3821");  // the armor stays unpaid
        for (String product : new String[] {"3721", "3522"}) {
            // The upmp endpoint returns the number as data.orderId, unlike pay/alipay, which the
            // order helper reads as data.orderNo.
            String no = new JSONObject(Old.request("POST", me, "old/upmp/order?productId=" + product)).getJSONObject("data").getString("orderId");
            assertEquals(0, new JSONObject(Old.request("POST", 0, "_test/orders/" + no + "/paid")).getInt("code"));
        }
        ((cn.renrarel.BaseApplication) RuntimeEnvironment.getApplication()).refreshMyInfo();
        Old.await(() -> !android.text.TextUtils.isEmpty(cn.renrarel.AppPrefs.scarfExpireTime) && !android.text.TextUtils.isEmpty(cn.renrarel.AppConfig.mailServiceExpire));
        // 30L * 86400000 ms is 30 days. The long literal matters because 30 * 86400000 =
        // 2,592,000,000 is past int's maximum of 2,147,483,647.
        String day = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(System.currentTimeMillis() + 30L * 86400000));
        assertEquals("我的服务有效期：" + day, text(Robolectric.buildActivity(MatchmakerScarfAct.class).setup().get(), R.id.scarf_service_title_expiry_time));
        assertEquals("我的收信宝服务有效期：" + day, text(Robolectric.buildActivity(MemberServiceReveiveMailAct.class).setup().get(), R.id.tv_memberServiceDate));
        assertEquals("", text(Robolectric.buildActivity(MatchmakerArmorAct.class).setup().get(), R.id.armor_service_title_expiry_time));
    }

    /**
     * The red-line pay button starts nothing while the protocol box is unchecked; once it is
     * checked, it opens payment for product 3621.
     */
    @Test
    public void protocolNotAcceptedKeepsPaymentClosed() {
        MatchmakerRedLineAct redLine = Robolectric.buildActivity(MatchmakerRedLineAct.class).setup().get();
        ((CheckBox) redLine.findViewById(R.id.red_line_accept_protocol_cb)).setChecked(false);
        redLine.findViewById(R.id.red_line_pay_now_rel).performClick();
        assertNull(shadowOf(redLine).getNextStartedActivity());
        ((CheckBox) redLine.findViewById(R.id.red_line_accept_protocol_cb)).setChecked(true);
        redLine.findViewById(R.id.red_line_pay_now_rel).performClick();
        assertEquals(3621, shadowOf(redLine).getNextStartedActivity().getIntExtra("product_id", 0));
    }

    @Test
    public void mailServiceTierOpensPaymentForItsProductAndHistoryTheOrderList() {
        // The log list is static and shared across tests, so it is cleared first and the contains
        // check sees only this test's events.
        cn.renrarel.BaseApplication.logList.clear();
        MemberServiceReveiveMailAct mail = Robolectric.buildActivity(MemberServiceReveiveMailAct.class).setup().get();
        mail.findViewById(R.id.rl_money_50).performClick();
        Intent pay = shadowOf(mail).getNextStartedActivity();
        assertEquals(PayAct.class.getName(), pay.getComponent().getClassName());
        assertEquals(3522, pay.getIntExtra("product_id", 0));
        assertEquals(50, pay.getIntExtra("amount", 0));
        assertTrue(cn.renrarel.BaseApplication.logList.contains(java.util.Collections.singletonMap("event", "btn_buy_50")));
        // The title-bar right button on the mail page opens the order history.
        mail.findViewById(R.id.btn_right).performClick();
        assertEquals(PayListAct.class.getName(), shadowOf(mail).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Sending with no gold brings up the "not enough gold" dialog, and its negative button opens
     * the gold page.
     */
    @Test
    public void giftShopListsTheGiftsAndTooLittleGoldAsksForCharging() throws Exception {
        int her = Old.register("female");
        int me = Old.register("male");
        SpUtils.put("userId", me);
        GiveGiftAct give = giveGift(her, 1);
        give.findViewById(R.id.btn_send_givegift).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.app.AlertDialog charge = (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestDialog();
        assertEquals("金币不足", shadowOf(charge).getTitle().toString());
        charge.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(NewMemSerGoldAct.class.getName(), shadowOf(give).getNextStartedActivity().getComponent().getClassName());
        // Her empty gift list (length 0) shows that nothing was sent.
        assertEquals(0, new JSONObject(Old.request("GET", her, "usr/" + her + "/gift")).getJSONArray("data").length());
    }

    @Test
    public void goldFromAPaidOrderSendsTheCountedGifts() throws Exception {
        int her = Old.register("female");
        int me = Old.register("male");
        SpUtils.put("userId", me);
        String paid = order(me, "gold-100");
        assertEquals(0, new JSONObject(Old.request("POST", 0, "_test/orders/" + paid + "/paid")).getInt("code"));
        ((cn.renrarel.BaseApplication) RuntimeEnvironment.getApplication()).refreshUserInfo();
        // refreshUserInfo loads asynchronously; waiting for 100 gold makes the later send check
        // against the bought amount.
        Old.await(() -> cn.renrarel.BaseApplication.userInfo != null && cn.renrarel.BaseApplication.userInfo.getGold() == 100);
        // chocolates at 30 gold: four of them (120) are more than was bought, and the gold page is offered
        GiveGiftAct give = giveGift(her, 1);
        assertEquals(R.drawable.old19_avatar, shadowOf(((android.widget.ImageView) give.findViewById(R.id.givegift_iv_avatar)).getDrawable()).getCreatedFromResId());
        for (int i = 0; i < 3; i++) give.findViewById(R.id.addbt).performClick();
        // The count starts at 1, so three clicks on addbt make four gifts at 30 each.
        assertEquals("120金币", ((TextView) give.findViewById(R.id.givegift_goldnumber)).getText().toString());
        give.findViewById(R.id.btn_send_givegift).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("金币不足", shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // three of them (90) go out, and 90 gold is taken there and here
        give.findViewById(R.id.subbt).performClick();
        give.findViewById(R.id.btn_send_givegift).performClick();
        Old.await(() -> "礼物发送成功!".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        // 100 − 90 leaves 10 in the app's AppConfig.goldCoins and in the server's user record. The
        // server check matches the raw answer text, so it depends on the "\"gold\": 10," spacing.
        assertEquals(10, cn.renrarel.AppConfig.goldCoins);
        assertTrue(Old.request("GET", me, "usr/" + me).contains("\"gold\": 10,"));
        // giftId 2 is the gift picked at row 1 by giveGift, so her newest gift is the one this
        // test sent.
        assertEquals(2, new JSONObject(Old.request("GET", her, "usr/" + her + "/gift")).getJSONArray("data").getJSONObject(0).getInt("giftId"));
    }

    /** The gift shop for her as it lists the stand-in's gifts, and the give screen of the gift at row. */
    private static GiveGiftAct giveGift(int her, int row) {
        BriefInfo info = new BriefInfo();
        info.uid = her;
        info.nickname = "她";
        // she has no avatar: the lists hand on the stand-in's empty address
        info.avatar = "";
        // The recipient goes to the shop as the "baseinfo" extra, and the shop hands it on to the
        // give screen.
        Intent shopIntent = new Intent(RuntimeEnvironment.getApplication(), GiftShopAct.class).putExtra("baseinfo", info);
        GiftShopAct shop = Robolectric.buildActivity(GiftShopAct.class, shopIntent).setup().get();
        ListView list = shop.findViewById(R.id.lv_giftshop);
        // The shop must list all six gifts before a row can be clicked; row 0 is the rose at 10
        // gold.
        Old.await(() -> list.getAdapter().getCount() == 6);
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("玫瑰", text(first, R.id.item_tv_name));
        assertEquals("10金币", text(first, R.id.item_tv_price));
        // The row index serves as both position and id for the click.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        Intent giveIntent = shadowOf(shop).getNextStartedActivity();
        assertEquals(GiveGiftAct.class.getName(), giveIntent.getComponent().getClassName());
        // The give screen is also given window focus, as a screen on display would have.
        return Robolectric.buildActivity(GiveGiftAct.class, giveIntent).setup().windowFocusChanged(true).get();
    }

    /**
     * Picks row 1 of the three gold packages, which must open NewPayAct for pay item "gold-600" of
     * type "gold". Paying by Alipay then makes an order that stays unpaid.
     */
    @Test
    public void goldBoughtThroughThePayScreenReachesAlipayAndStaysUnpaid() throws Exception {
        int me = Old.register("male");
        SpUtils.put("userId", me);
        NewMemSerGoldAct gold = Robolectric.buildActivity(NewMemSerGoldAct.class).setup().get();
        ListView list = gold.findViewById(R.id.membergold_lv_list);
        // the stand-in's gold packages, each row tagged with its pay item
        Old.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        View row = list.getAdapter().getView(1, null, list);
        list.performItemClick(row, 1, 1);
        Intent payIntent = shadowOf(gold).getNextStartedActivity();
        assertEquals(NewPayAct.class.getName(), payIntent.getComponent().getClassName());
        assertEquals("gold-600", payIntent.getStringExtra("payitem"));
        assertEquals("gold", payIntent.getStringExtra("tp"));

        // payResults is static, so it is cleared before the pay screen starts and the wait sees
        // only this test's result.
        cn.renrarel.BaseApplication.payResults.clear();
        NewPayAct pay = Robolectric.buildActivity(NewPayAct.class, payIntent).setup().get();
        pay.findViewById(R.id.newpay_btn_alipay).performClick();
        // the order is made at the stand-in, the Alipay stand-in answers unpaid, the order stays unpaid
        Old.await(() -> cn.renrarel.BaseApplication.payResults.contains(java.util.Collections.singletonMap("aliPay", "aliPayCancel")));
        // The user is newly registered, so index 0 is the one order the Alipay button made.
        JSONObject order = orders(me).getJSONObject(0);
        assertEquals("gold-600", order.getString("payitem"));
        assertEquals(0, order.getInt("status"));
    }

    private static org.json.JSONArray orders(int uid) throws Exception {
        // Reads the user's orders from data.orders of the old/orders answer; the tests that use it
        // take index 0.
        return new JSONObject(Old.request("GET", uid, "old/orders")).getJSONObject("data").getJSONArray("orders");
    }

    private static String text(Activity row, int id) {
        // Casts the found view to TextView, so the id must name a text view in that activity.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String text(View row, int id) {
        // Same lookup as the Activity overload, for a list row built by an adapter.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** An order as the program's pay sheet makes it (unpaid). */
    private static String order(int uid, String itemId) throws Exception {
        // Posts to pay/alipay for the given item and returns data.orderNo, the number the
        // test-only paid call expects.
        return new JSONObject(Old.request("POST", uid, "pay/alipay?itemId=" + itemId)).getJSONObject("data").getString("orderNo");
    }

}
