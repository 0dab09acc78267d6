/*
 * Drives platform-coin recharge from the pay cashier against the server's user and order records.
 * Each test logs in a certified player with a set coin balance, starts a 6-yuan purchase and picks
 * coins in the cashier. Too few coins, or a server refusal, opens RechargeDialog. There a level is
 * tapped or an amount typed into the grid's last row. The button text and the resulting order are
 * checked, and paid orders raise the balance shown back in the cashier.
 */
package app.dialog;

import static com.beldano.sdk.AppHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beldano.sdk.AwSDK;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.server.StandInServer;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.ResourceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import cn.xy505.lmqb003.MainActivity;

/** Platform-coin recharge from the cashier: levels, typed amount, coupons, and the balance that follows. */
@RunWith(RobolectricTestRunner.class)
public class RechargeJobsTest {
    /**
     * Collects the game's pay results, such as success:cp-gem, through recordPays; one test also
     * sends the amount row's typed values here.
     */
    private final List<String> results = new ArrayList<>();

    @Before
    public void freshGame() {
        endPreviousGame();
    }

    @Test
    @Config(qualifiers = "land")
    public void tooFewCoinsOpenTheRechargeAndALevelIsCharged() {
        // H5 pay offered but no H5 page set: the recharge pays natively
        start(player(10), s -> s.put("pay_type", JSON.parseArray("[\"PAY_H5_WEIXIN\",\"PAY_H5_ALIPAY\",\"PAY_PC\"]")));
        BaseDialog cashier = cashierWithCoins();
        click(cashier, "bt_gopay");
        // 10 coins cannot cover the item, so the cashier toasts and opens the recharge dialog.
        assertEquals("平台币余额不足，请先充值", ShadowToast.getTextOfLatestToast());
        BaseDialog recharge = awaitScreen(RechargeDialog.class);
        // The land qualifier above is what selects the landscape level adapter.
        assertTrue(((RecyclerView) view(recharge, "recharge_level")).getAdapter() instanceof app.login.ui.RechargeLevelLandscapeAdapter);
        tapLevel(recharge, 2);
        // Level 2 buys 68 coins; at ten coins per yuan that is ￥6.8, as the order below confirms.
        assertEquals("确认充值￥6.8", text(recharge, "tv_register"));
        click(recharge, "rl_alipay");
        click(recharge, "tv_register");
        // the Alipay stand-in answers unpaid
        idleUntil(() -> "充值平台币失败".equals(ShadowToast.getTextOfLatestToast()));
        StandInServer.Order order = lastOrder();
        assertEquals("pc_68.0", order.itemId);
        assertEquals(6.8, order.amount, 0);
        assertEquals("265", order.channel);
        // The order was made but never paid, so the balance stays 10, both on the server and in
        // the cashier.
        assertEquals(10, server.users.get("payer01").coins);
        assertEquals("（余额10）", text(cashier, "aw_coin_balance"));
    }

    @Test
    public void typedAmountPaidThroughH5RaisesTheBalanceInTheCashier() {
        MainActivity game = start(player(10), s -> {
            s.put("h5_pay", Kits.Package.getAppMetaData("AW_BASE_URL") + "h5/pay");
            s.put("pay_type", JSON.parseArray("[\"PAY_H5_WEIXIN\",\"PAY_H5_ALIPAY\",\"PAY_PC\"]"));
        });
        BaseDialog cashier = cashierWithCoins();
        click(cashier, "bt_gopay");
        BaseDialog recharge = awaitScreen(RechargeDialog.class);
        typeAmount(recharge, "5");
        // 5 coins is under the 10-coin minimum, so the button shows the minimum and a tap only
        // toasts.
        assertEquals("10个起购", text(recharge, "tv_register"));
        click(recharge, "tv_register");
        assertEquals("平台币需10个起充", ShadowToast.getTextOfLatestToast());
        typeAmount(recharge, "150");
        // 150 coins at ten per yuan is ￥15; with h5_pay set, the payment goes to H5PayStarter.
        assertEquals("确认充值￥15", text(recharge, "tv_register"));
        click(recharge, "tv_register");
        awaitScreen(H5PayStarter.class);
        StandInServer.Order order = h5CashierOrder();
        assertEquals("pc_150.0", order.itemId);
        // Marking the order paid credits it on the server: 10 + 150 = 160.
        server.markPaid(order.orderNo);
        assertEquals(160, server.users.get("payer01").coins);
        // Returning from the H5 page with success closes the recharge and the starter and
        // refreshes the balance in the cashier, which stayed open.
        h5CashierHandsBack(game, order, true);
        idleUntil(() -> "（余额160）".equals(text(cashier, "aw_coin_balance")));
        assertNull(showing(RechargeDialog.class));
        assertNull(showing(H5PayStarter.class));
        // the cashier stayed, and now the coins suffice
        click(cashier, "bt_gopay");
        click(awaitScreen(CoinPayDialog.class), "bt_gopay");
        idleUntil(() -> results.contains("success:cp-gem"));
        // Buying the 60-coin item leaves 160 − 60 = 100.
        assertEquals(100, server.users.get("payer01").coins);
    }

    @Test
    public void serverRefusingTooFewCoinsOpensTheRecharge() {
        start(player(100), s -> { });
        BaseDialog cashier = cashierWithCoins();
        click(cashier, "bt_gopay");
        BaseDialog confirm = awaitScreen(CoinPayDialog.class);
        // Lowered after the confirm dialog opened, so the cashier's own check passed and only the
        // server can refuse.
        server.users.get("payer01").coins = 10; // spent elsewhere meanwhile
        click(confirm, "bt_gopay");
        awaitScreen(RechargeDialog.class);
        assertEquals("平台币余额不足", ShadowToast.getTextOfLatestToast());
        // The refused payment reports nothing to the game and takes no coins.
        assertTrue(results.isEmpty());
        assertEquals(10, server.users.get("payer01").coins);

        BaseDialog r = showing(RechargeDialog.class);
        app.login.ui.RechargeLevelAdapter a = (app.login.ui.RechargeLevelAdapter) ((RecyclerView) view(r, "recharge_level")).getAdapter();
        a.notifyDataSetChanged();
        row(r, 4);
        a.amountListener = results::add;
        typeAmount(r, "15");
        assertEquals(List.of("15"), results);
    }

    @Test
    public void couponsFollowTheRechargeAmount() {
        StandInServer.User u = player(0);
        // One coupon taking 5 off, with min_amount 30.
        u.coupons.add(JSON.parseObject("{\"id\":\"7\",\"cdkey\":\"CP5\",\"reduce\":\"5\",\"min_amount\":30,\"isSelect\":0}"));
        start(u, s -> { });
        click(cashierWithCoins(), "bt_gopay");
        BaseDialog recharge = awaitScreen(RechargeDialog.class);
        tapLevel(recharge, 3);
        // Level 3 is ￥12.8, under the coupon's 30, so no coupon is usable.
        idleUntil(() -> "暂无可用代金券 >".equals(text(recharge, "tv_send")));
        assertEquals("确认充值￥12.8", text(recharge, "tv_register"));
        row(recharge, 4).findViewById(ResourceUtil.getId(recharge.getContext(), "et_money")).performClick();
        typeAmount(recharge, "300");
        // 300 coins is ￥30, which meets min_amount, so the one coupon becomes usable.
        idleUntil(() -> "1张可用 >".equals(text(recharge, "tv_send")));
        assertEquals("确认充值￥30", text(recharge, "tv_register"));
        click(recharge, "et_verify");
        clickRow(awaitScreen(CouponSelectDialog.class), "recyclerView", 0);
        assertEquals("-￥5 >", text(recharge, "tv_send"));
        // With the coupon picked, the charge is 30 − 5 = ￥25, while the order still buys 300
        // coins.
        assertEquals("确认充值￥25", text(recharge, "tv_register"));
        click(recharge, "rl_alipay");
        click(recharge, "tv_register");
        idleUntil(() -> "充值平台币失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("pc_300.0", lastOrder().itemId);
        assertEquals(25.0, lastOrder().amount, 0);
        // The coupon leaves the user's list with the order even though the payment failed.
        assertTrue(u.coupons.isEmpty());
    }

    /**
     * A certified player, with real name and ID number set, under the one account all these tests
     * use, holding the given coins.
     */
    private static StandInServer.User player(int coins) {
        StandInServer.User u = new StandInServer.User();
        u.account = "payer01";
        u.realName = "张三";
        u.idCard = "110105198001010016";
        u.coins = coins;
        return u;
    }

    /**
     * Logs the player in with the given server settings, then hooks recordPays so each pay result
     * lands in results.
     */
    private MainActivity start(StandInServer.User u, Consumer<JSONObject> settings) {
        MainActivity game = startLoggedIn(settings, u);
        recordPays(results);
        return game;
    }

    /** The game sells a 6 yuan item (60 coins); the player picks platform coins in the cashier. */
    private static BaseDialog cashierWithCoins() {
        // Lets a second of queued main-looper work run after login before the purchase starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        PayData d = new PayData();
        d.orderNum = "cp-gem";
        d.amount = "6";
        d.amount_unit = "CNY";
        d.goodsId = "gem";
        d.goodsName = "钻石";
        d.site_uid = "payer01";
        AwSDK.getInstance().pay(d);
        BaseDialog cashier = awaitScreen(PayDialog.class);
        idleUntil(() -> text(cashier, "aw_coin_balance").startsWith("（余额"));
        click(cashier, "rl_awcoin");
        return cashier;
    }

    /** Row {@code position} of the level grid (the last row is the amount field). */
    private static View row(BaseDialog recharge, int position) {
        RecyclerView list = view(recharge, "recharge_level");
        // RecyclerView creates view holders only during layout, so the grid is measured 1080 wide
        // and laid out before a holder is looked up; without this the lookup finds none.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void tapLevel(BaseDialog recharge, int position) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        row(recharge, position).findViewById(ResourceUtil.getId(recharge.getContext(), "bt_money")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sets the text of the amount field in row 4, the last row, then runs the main looper until
     * idle so the updates it starts are applied.
     */
    private static void typeAmount(BaseDialog recharge, String amount) {
        ((TextView) row(recharge, 4).findViewById(ResourceUtil.getId(recharge.getContext(), "et_money"))).setText(amount);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the order seen last when iterating server.orders, or null if there is none; whether
     * that is the newest depends on the map keeping insertion order.
     */
    private static StandInServer.Order lastOrder() {
        StandInServer.Order last = null;
        for (StandInServer.Order o : server.orders.values()) {
            last = o;
        }
        return last;
    }

    private static String text(BaseDialog dialog, String id) {
        return ((TextView) view(dialog, id)).getText().toString();
    }
}
