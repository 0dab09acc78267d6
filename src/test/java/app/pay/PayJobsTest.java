/*
 * Drives the game's pay flow end to end under Robolectric: each test logs a player into the
 * server, makes the game's pay call, taps through the cashier and its follow-up screens, then
 * checks the server's orders and balances, the toasts shown and the strings the pay listeners
 * record in order. The helpers share one flow: start logs in and attaches the recorders, buy waits
 * a second and calls AwSDK.pay, and awaitScreen, click and idleUntil step the main looper until
 * the expected dialog or result appears. Server state such as payment status is changed directly
 * between steps to steer what later queries see.
 */
package app.pay;

import static com.beldano.sdk.AppHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import app.dialog.CoinPayDialog;
import app.dialog.CouponSelectDialog;
import app.dialog.ExpireNoticeDialog;
import app.dialog.H5PayStarter;
import app.dialog.LoginDialog;
import app.dialog.PayDialog;
import app.dialog.QueryPayIndentDialog;
import app.login.JsBridge;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beldano.sdk.AwSDK;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.callback.SubscriptionListener;
import com.beldano.sdk.server.StandInServer;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.wxapi.WXPayEntryActivity;
import com.fenvoria.entity.OrderInfo;
import com.fenvoria.entity.RoleInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import cn.xy505.lmqb003.MainActivity;

/** Pay jobs: from the game's pay call through the cashier to the game's pay callbacks. */
@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {
    /**
     * Filled by the pay listeners that recordPays attaches in start, as "success:<order>",
     * "fail:<order>", "cancel:<order>" or "finish"; several tests assert the exact order of these
     * entries. JUnit creates a new instance for each test, so the list starts empty every time.
     */
    private final List<String> results = new ArrayList<>();

    @Before
    public void freshGame() {
        // AwSDK is reached through getInstance in every test, so the previous test's game is ended
        // before this one launches.
        endPreviousGame();
    }

    @Test
    public void payWithPlatformCoins() {
        start(player(100, true), s -> { });
        buy(item("cp-coin", "6"));
        BaseDialog cashier = awaitScreen(PayDialog.class);
        // The balance label fills in only after the cashier has loaded, so the test polls until it
        // reads 100 before tapping anything.
        idleUntil(() -> "（余额100）".equals(text(cashier, "aw_coin_balance")));
        click(cashier, "rl_awcoin");
        click(cashier, "bt_gopay");
        BaseDialog confirm = awaitScreen(CoinPayDialog.class);
        // A 6 CNY item costs 60 platform coins here, ten coins per yuan.
        assertEquals("确认支付（60i币）", text(confirm, "bt_gopay"));
        click(confirm, "bt_gopay");
        idleUntil(() -> results.contains("success:cp-coin"));
        // The server balance drops from 100 to 40, exactly the 60 coins shown on the confirm
        // button.
        assertEquals(40, server.users.get("payer01").coins);
        assertTrue(results.contains("finish"));
        assertNull(showing(PayDialog.class));
    }

    @Test
    public void payWaitsForTheStartAndALogin() {
        // The game is launched without passing the privacy screen, so the SDK has not started yet.
        MainActivity game = launch();
        buy(item("cp-early", "6"));
        shadowOf(Looper.getMainLooper()).idle();
        // Before the start the pay call only raises the please-wait toast and opens no cashier.
        assertEquals(ResourceUtil.getString("aw_please_wait_sdk_init"), ShadowToast.getTextOfLatestToast());
        passPrivacy(game);
        awaitScreen(LoginDialog.class);
        buy(item("cp-early", "6"));
        shadowOf(Looper.getMainLooper()).idle();
        // After the start but before any login the pay call is refused with the no-login toast.
        assertEquals(ResourceUtil.getString("aw_no_login"), ShadowToast.getTextOfLatestToast());
        // Neither refused call reaches the server: no pay config request and no cashier on screen.
        assertFalse(server.requests.contains("Pay/config"));
        assertNull(showing(PayDialog.class));
    }

    @Test
    public void gameShellPayKeepsTheFenFraction() {
        MainActivity game = start(player(100, true), s -> { });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The game shell hands 112 in the OrderInfo's amount, and the cashier shows it as 1.12
        // yuan.
        game.userAdapter.onPay(game, new OrderInfo("cp-fen", 112, "gem_11", "11钻石"),
                new RoleInfo("login", "s1", "r1", "勇者", "10", 1700000000L));
        BaseDialog cashier = awaitScreen(PayDialog.class);
        assertEquals("立即支付￥1.12", text(cashier, "bt_gopay"));
        click(cashier, "rl_awcoin");
        click(cashier, "bt_gopay");
        BaseDialog confirm = awaitScreen(CoinPayDialog.class);
        // 1.12 yuan at ten coins per yuan gives 11.2, and the fraction is kept on the confirm
        // button.
        assertEquals("确认支付（11.2i币）", text(confirm, "bt_gopay"));
        click(confirm, "bt_gopay");
        idleUntil(() -> results.contains("success:cp-fen"));
        assertEquals(1.12, lastOrder().amount, 0);
        // The server's order holds exactly 1.12 and the player's balance reads 88 afterwards,
        // starting from 100.
        assertEquals(88, server.users.get("payer01").coins);
    }

    @Test
    public void closingTheCashierCancels() {
        start(player(0, true), s -> { });
        buy(item("cp-close", "6"));
        click(awaitScreen(PayDialog.class), "iv_close");
        // Closing records one cancel and no finish, and the cashier is gone.
        assertEquals("[cancel:cp-close]", results.toString());
        assertNull(showing(PayDialog.class));
    }

    @Test
    public void alipayAnswersUnpaid() {
        // H5 pay offered but no H5 page set: the Alipay app pays natively
        start(player(0, true), s -> s.put("pay_type", JSON.parseArray("[\"PAY_H5_WEIXIN\",\"PAY_H5_ALIPAY\",\"PAY_PC\"]")));
        installApp("com.eg.android.AlipayGphone");
        buy(item("cp-ali", "6"));
        BaseDialog cashier = awaitScreen(PayDialog.class);
        click(cashier, "rl_alipay");
        click(cashier, "bt_gopay");
        // The server answers the Alipay order as unpaid, so the game first hears a failure.
        idleUntil(() -> results.contains("fail:cp-ali"));
        assertEquals("265", lastOrder().channel);
        // 3 s later the player is asked whether the payment went through
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Confirming the status question makes the SDK query the order again; still unpaid, it
        // shows the failure toast and only then reports finish.
        click(awaitScreen(QueryPayIndentDialog.class), "tv_confirm");
        idleUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("[fail:cp-ali, finish]", results.toString());
    }

    @Test
    public void wechatPayCancelledThenPaidOnTheServer() {
        MainActivity game = start(player(0, true), s -> { });
        installApp("com.tencent.mm");
        buy(item("cp-wx", "6"));
        BaseDialog cashier = awaitScreen(PayDialog.class);
        click(cashier, "rl_wx");
        click(cashier, "bt_gopay");
        // the WeChat app answers through the app's pay entry page
        Intent answer = nextStarted(game, i -> i.getComponent() != null);
        assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
        // Building the entry activity from that intent delivers the WeChat answer, which the SDK
        // reports to the game as a cancel.
        Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup();
        idleUntil(() -> results.contains("cancel:cp-wx"));
        assertEquals("431", lastOrder().channel);
        // The order is marked paid on the server after the cancel, so the later status query finds
        // it paid.
        server.markPaid(lastOrder().orderNo);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        click(awaitScreen(QueryPayIndentDialog.class), "tv_confirm");
        idleUntil(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
        // The success found by the query shows only as a toast; the game's listeners still heard
        // cancel and then finish.
        assertEquals("[cancel:cp-wx, finish]", results.toString());
    }

    @Test
    public void h5PayResultIsQueriedWhenTheGameResumes() {
        MainActivity game = start(player(0, true), s -> {
            // Setting an H5 page address together with the H5 pay types makes the WeChat row open
            // the H5 pay starter instead of the native app.
            s.put("h5_pay", Kits.Package.getAppMetaData("AW_BASE_URL") + "h5/pay");
            s.put("pay_type", JSON.parseArray("[\"PAY_H5_WEIXIN\",\"PAY_H5_ALIPAY\",\"PAY_PC\"]"));
        });
        installApp("com.tencent.mm");
        buy(item("cp-h5", "6"));
        BaseDialog cashier = awaitScreen(PayDialog.class);
        click(cashier, "rl_wx");
        click(cashier, "bt_gopay");
        awaitScreen(H5PayStarter.class);
        // the H5 cashier page reads the order, the pay service takes it, the page hands back its result
        StandInServer.Order order = h5CashierOrder();
        // The pay data the page reads through the JS bridge names the H5 WeChat pay type.
        assertEquals("PAY_H5_WEIXIN", JSON.parseObject(JsBridge.getPayData()).getString("payType"));
        h5CashierHandsBack(game, order, false);
        idleUntil(() -> results.contains("fail:cp-h5"));
        // On this path finish comes before the result, the reverse of the native paths.
        assertEquals("[finish, fail:cp-h5]", results.toString());
        // paid this time
        results.clear();
        server.markPaid(order.orderNo);
        // The same order handed back again, now paid on the server, reports success.
        h5CashierHandsBack(game, order, false);
        idleUntil(() -> results.contains("success:cp-h5"));
        assertEquals("[finish, success:cp-h5]", results.toString());
        // the result is read back once only
        results.clear();
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(game);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(game);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A later pause and resume of the game page brings no further callback, since the result
        // was already consumed.
        assertTrue(results.isEmpty());
    }

    @Test
    public void couponLowersThePriceAndGoesIntoTheOrder() {
        StandInServer.User u = player(0, true);
        // One coupon worth 5 off on orders of at least 30, not selected yet.
        u.coupons.add(JSON.parseObject("{\"id\":\"7\",\"cdkey\":\"CP5\",\"reduce\":\"5\",\"min_amount\":30,\"isSelect\":0}"));
        start(u, s -> { });
        installApp("com.eg.android.AlipayGphone");
        buy(item("cp-coupon", "30"));
        BaseDialog cashier = awaitScreen(PayDialog.class);
        // The coupon count fills in asynchronously; a 30 yuan order meets the minimum, so one
        // coupon is offered.
        idleUntil(() -> "1张可用 >".equals(text(cashier, "cash_coupon_num")));
        click(cashier, "rl_alipay");
        assertEquals("立即支付￥30.0", text(cashier, "bt_gopay"));
        click(cashier, "rl_cash_coupon");
        clickRow(awaitScreen(CouponSelectDialog.class), "recyclerView", 0);
        assertEquals("-￥5 >", text(cashier, "cash_coupon_num"));
        // Picking the first row applies the coupon: 30 minus 5 gives the 25.0 on the button.
        assertEquals("立即支付￥25.0", text(cashier, "bt_gopay"));
        click(cashier, "bt_gopay");
        idleUntil(() -> results.contains("fail:cp-coupon"));
        assertEquals(25.0, lastOrder().amount, 0);
        // The order is created at the reduced 25.0 and the coupon is used up on the server.
        assertTrue(u.coupons.isEmpty());
    }

    @Test
    public void payWithoutRealNameGoesOnAfterCertifying() {
        // The player has coins but no real name or ID on the server.
        start(player(100, false), s -> { });
        buy(item("cp-407", "6"));
        BaseDialog cashier = awaitScreen(PayDialog.class);
        click(cashier, "rl_awcoin");
        click(cashier, "bt_gopay");
        click(awaitScreen(CoinPayDialog.class), "bt_gopay");
        BaseDialog realName = awaitScreen(ExpireNoticeDialog.class);
        assertNull(showing(PayDialog.class));
        // Paying without certification swaps the cashier for the real-name screen and takes no
        // coins yet.
        assertEquals(100, server.users.get("payer01").coins);
        type(realName, "et_name", "张三");
        type(realName, "et_idcard", "110105198001010016");
        click(realName, "tv_certification");
        idleUntil(() -> results.contains("success:cp-407"));
        assertEquals("110105198001010016", server.users.get("payer01").idCard);
        // After certifying, the same payment goes through: the ID is stored and 60 coins leave the
        // 100.
        assertEquals(40, server.users.get("payer01").coins);
    }

    @Test
    public void terminationEndsTheSubscription() {
        start(player(0, true), s -> { });
        StandInServer.Order sub = new StandInServer.Order();
        sub.orderNo = "SUB1";
        sub.gameOrderNo = "cp-sub";
        sub.account = "payer01";
        sub.channel = "contract:vip_month";
        sub.status = 1;
        // A subscription order seeded on the server with status 1, whose channel names the
        // vip_month plan that termination is called with.
        server.orders.put(sub.orderNo, sub);
        AwSDK.getInstance().setSubscriptionListener(new SubscriptionListener() {
            @Override
            public void onSuccess(String pmId, String goodsId) {
            }

            @Override
            public void onFail(String pmId, String goodsId, String code, String msg) {
            }

            @Override
            public void onTerminate(boolean ended) {
                // Only termination outcomes are recorded; the success and fail callbacks are left
                // empty.
                results.add("terminate:" + ended);
            }
        });
        AwSDK.getInstance().termination("vip_month");
        idleUntil(() -> results.contains("terminate:true"));
        // Terminating moves the seeded order's status from 1 to 2 and tells the listener true.
        assertEquals(2, sub.status);
        // nothing left to end
        AwSDK.getInstance().termination("vip_month");
        // A second call finds no subscription left to end and tells the listener false.
        idleUntil(() -> results.contains("terminate:false"));
    }

    /** A player on the server: password "secret1", a certified adult when asked, with that many platform coins. */
    private static StandInServer.User player(int coins, boolean certified) {
        StandInServer.User u = new StandInServer.User();
        u.account = "payer01";
        if (certified) {
            u.realName = "张三";
            u.idCard = "110105198001010016";
        }
        u.coins = coins;
        return u;
    }

    /** The player logged in, and the game's pay listeners recording what they hear. */
    private MainActivity start(StandInServer.User u, Consumer<JSONObject> settings) {
        // The recorders are attached only after the login, so only pay outcomes reach results.
        MainActivity game = startLoggedIn(settings, u);
        recordPays(results);
        return game;
    }

    /** The game's pay call, a while after the last tap (AwSDK.pay drops calls within 1 s of a click). */
    private static void buy(PayData data) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AwSDK.getInstance().pay(data);
    }

    /**
     * The amount is a yuan string; every item is bought by the same player and goods id.
     */
    private static PayData item(String orderNum, String amount) {
        PayData d = new PayData();
        d.orderNum = orderNum;
        d.amount = amount;
        d.amount_unit = "CNY";
        d.goodsId = "gem";
        d.goodsName = "钻石";
        d.site_uid = "payer01";
        return d;
    }

    private static StandInServer.Order lastOrder() {
        // Returns the last order in the server map's iteration order, or null when no order
        // exists.
        StandInServer.Order last = null;
        for (StandInServer.Order o : server.orders.values()) {
            last = o;
        }
        return last;
    }

    private static String text(BaseDialog dialog, String id) {
        // The cast throws if the id names a view that is not a TextView.
        return ((TextView) view(dialog, id)).getText().toString();
    }
}
