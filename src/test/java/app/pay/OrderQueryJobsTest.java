package app.pay;

import static com.beldano.sdk.AppHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.dialog.CoinPayDialog;
import app.dialog.FastLoginDialog;
import app.dialog.LoginDialog;
import app.dialog.PayDialog;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.server.StandInServer;
import com.beldano.sdk.util.MMKVUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Collections;

import cn.xy505.lmqb003.MainActivity;

/** Order status jobs: the game's own query, and the order left pending at the next login. */
@RunWith(RobolectricTestRunner.class)
public class OrderQueryJobsTest {

    @Before
    public void freshGame() {
        endPreviousGame();
    }

    @Test
    public void gameOrderStatusIsNotReadyThenPaidOrUnpaid() {
        MainActivity game = launch();
        assertEquals(0, status("cp-coin"));
        passPrivacy(game);
        awaitScreen(LoginDialog.class);
        StandInServer.User u = loginPlayer(game, "payer01");
        u.coins = 100;
        installApp("com.eg.android.AlipayGphone");
        BaseDialog cashier = buy("cp-coin");
        click(cashier, "rl_awcoin");
        click(cashier, "bt_gopay");
        click(awaitScreen(CoinPayDialog.class), "bt_gopay");
        idleUntil(() -> u.coins == 40);
        assertEquals(1, status("cp-coin"));
        cashier = buy("cp-ali");
        click(cashier, "rl_alipay");
        click(cashier, "bt_gopay");
        idleUntil(() -> server.orders.size() == 2);
        assertEquals(2, status("cp-ali"));
    }

    @Test
    public void orderLeftPendingIsQueriedAtTheNextLogin() {
        // a build that reports payments to an ad channel keeps the pending order for it
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
                .applicationInfo.metaData.putString("AW_SDK_CHANNEL_TYPE", "toutiao");
        MainActivity game = launchWith(s -> s.getJSONObject("config").put("ad_back_type", "SDK"));
        passPrivacy(game);
        awaitScreen(LoginDialog.class);
        loginPlayer(game, "payer01");
        installApp("com.eg.android.AlipayGphone");
        // unpaid: asked four times, 3 s apart, then let go
        String unpaid = leavePending(game, "cp-left1");
        loginAgain(game);
        idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            return MMKVUtils.getPayIndent() == null;
        });
        assertEquals(4, Collections.frequency(server.requests, "Order/v1/query"));
        // paid meanwhile: asked once, reported to the channel, and let go
        String paid = leavePending(game, "cp-left2");
        assertNotEquals(unpaid, paid);
        server.markPaid(paid);
        loginAgain(game);
        idleUntil(() -> MMKVUtils.getPayIndent() == null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(5, Collections.frequency(server.requests, "Order/v1/query"));
        idleUntil(() -> server.events.toString().contains("ad_report"));
    }

    /** The game's query of its own order: 0 not ready or failed, 1 paid, 2 unpaid. */
    private static int status(String payId) {
        int[] got = {-1};
        AwSDK.getInstance().queryGameIndent(payId, s -> got[0] = s);
        idleUntil(() -> got[0] != -1);
        return got[0];
    }

    private static BaseDialog buy(String orderNum) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        PayData d = new PayData();
        d.orderNum = orderNum;
        d.amount = "6";
        d.amount_unit = "CNY";
        d.goodsId = "gem";
        d.goodsName = "钻石";
        d.site_uid = "payer01";
        AwSDK.getInstance().pay(d);
        return awaitScreen(PayDialog.class);
    }

    /** An Alipay payment the player left (the stand-in answers unpaid); returns the SDK's order number kept for later. */
    private static String leavePending(MainActivity game, String orderNum) {
        BaseDialog cashier = buy(orderNum);
        click(cashier, "rl_alipay");
        click(cashier, "bt_gopay");
        idleUntil(() -> {
            PayData left = MMKVUtils.getPayIndent();
            return left != null && left.getPayStatus() == 1 && orderNum.equals(left.orderNum);
        });
        return MMKVUtils.getPayIndent().getSdkOrderNum();
    }

    /** The game logs out; the player logs in again with the saved account. */
    private static void loginAgain(MainActivity game) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AwSDK.getInstance().logout();
        BaseDialog fast = awaitScreen(FastLoginDialog.class);
        if (!view(fast, "iv_select").isSelected()) {
            click(fast, "iv_select");
        }
        click(fast, "tv_login");
        idleUntil(() -> app.login.LoginManager.loggedIn && game.loginButton.getVisibility() == android.view.View.GONE);
    }
}
