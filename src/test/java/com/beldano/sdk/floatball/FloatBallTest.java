/*
 * Tests the float ball the SDK shows over the game after login, and the menu page it opens, under
 * Robolectric. inGame launches the host activity with the menu URL in the server config, passes
 * privacy, logs player01 in and returns the ball held by FloatBallHelper; openMenu taps that ball
 * and fetches the JsBridge registered as awsdk on the menu WebView. Most tests then call bridge
 * methods as the page's script would and check the dialogs, toasts, intents, stored user data and
 * server requests that follow. inGame sets the game and player fields, which helpers and
 * assertions read later.
 */
package com.beldano.sdk.floatball;

import static com.beldano.sdk.AppHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.beldano.sdk.AwSDK;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.server.StandInServer;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ResourceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.function.Consumer;

import app.dialog.AccountAliasDialog;
import app.dialog.AccountDeleteTipDialog;
import app.dialog.AccountInfoDialog;
import app.dialog.BindPhoneDialog;
import app.dialog.ChangePasswordDialog;
import app.dialog.FastLoginDialog;
import app.dialog.LoginDialog;
import app.dialog.PayDialog;
import app.dialog.SwitchAccountDialog;
import app.floatball.FloatBall;
import app.login.JsBridge;
import cn.xy505.lmqb003.MainActivity;

/** The float ball after login: shown, hidden, docked, and its menu page with JsBridge as window.awsdk. */
@RunWith(RobolectricTestRunner.class)
public class FloatBallTest {
    /**
     * Menu URL placed in the server config; each page the ball loads must start with it, followed
     * by the token query.
     */
    private static final String MENU = "https://h5.test/menu";

    /**
     * Set by inGame; nextStarted looks for intents started from it, and the logout tests watch its
     * login button.
     */
    private MainActivity game;
    /**
     * The server's record of the logged-in player; tests set its phone to change the server's
     * answers and read its wxOpenId to see a bind land.
     */
    private StandInServer.User player;

    @Before
    public void endEarlierGame() {
        // Runs before each test, because SDK state such as AwSDK.parentLayout and the
        // FloatBallHelper singleton is static and would otherwise carry over from the last test.
        endPreviousGame();
    }

    /** A player logged in, the server's menu page set in the config. */
    private FloatBall inGame(Consumer<JSONObject> config) {
        // The callback runs after menu is put, so a test can change further config entries, as
        // serverCanTurnTheBallOff does with float_ball.
        game = launchWith(s -> {
            s.getJSONObject("config").put("menu", MENU);
            config.accept(s.getJSONObject("config"));
        });
        passPrivacy(game);
        awaitScreen(LoginDialog.class);
        player = loginPlayer(game, "player01");
        // The ball is read from the FloatBallHelper singleton, which the login must have filled.
        return FloatBallHelper.get().floatBall;
    }

    private FloatBall inGame() {
        return inGame(c -> {
        });
    }

    /**
     * Sends one touch event at a position relative to the view, then runs the main looper so that
     * posted work such as docking or opening the menu is done before the caller asserts. A down
     * and an up at one point make a tap; a move between them makes a drag.
     */
    private static void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        e.setLocation(x, y);
        v.dispatchTouchEvent(e);
        shadowOf(Looper.getMainLooper()).idle();
    }


    /**
     * Next intent started from the game whose component is WXEntryActivity; the null check skips
     * implicit intents.
     */
    private Intent nextWeChatCall() {
        return nextStarted(game, i -> i.getComponent() != null
                && com.beldano.sdk.wxapi.WXEntryActivity.class.getName().equals(i.getComponent().getClassName()));
    }

    /**
     * Next ACTION_VIEW intent, as started when the bridge opens a URL outside the game.
     */
    private Intent nextPage() {
        return nextStarted(game, i -> Intent.ACTION_VIEW.equals(i.getAction()));
    }

    /** A small picture, as the page's share poster. */
    private static byte[] png() {
        // Encodes an 8×8 RGB image, all black since a new BufferedImage is zero-filled, to PNG
        // with desktop ImageIO on the test JVM.
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", out);
        } catch (java.io.IOException e) {
            // An encoding failure is turned into an AssertionError so the test fails instead of
            // serving empty bytes.
            throw new AssertionError(e);
        }
        return out.toByteArray();
    }

    /** Taps the ball and returns the bridge the menu page gets as window.awsdk. */
    private JsBridge openMenu(FloatBall ball) {
        // A down and an up at the same point with no move between them, so the ball takes this as
        // a tap and not a drag.
        touch(ball, MotionEvent.ACTION_DOWN, 10, 10);
        touch(ball, MotionEvent.ACTION_UP, 10, 10);
        awaitScreen(FloatBallHelper.class);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // the page loads; its buttons ignore taps closer than 1 s
        // The cast fails if the page was given some other object under the name awsdk.
        return (JsBridge) shadowOf(FloatBallHelper.get().webView).getJavascriptInterface("awsdk");
    }

    @Test
    public void ballShowsAfterLoginAndFollowsTheGame() {
        FloatBall ball = inGame();
        assertSame(AwSDK.parentLayout, ball.getParent());
        assertEquals(View.VISIBLE, ball.getVisibility());

        // hintFloatBall and showFloatBall post their change, so the main looper is idled before
        // each visibility check.
        AwSDK.getInstance().hintFloatBall();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, ball.getVisibility());
        AwSDK.getInstance().showFloatBall();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, ball.getVisibility());
    }

    @Test
    public void serverCanTurnTheBallOff() {
        // With is_float at 0, showFloatBall must not add a ball at all, so every child of the
        // parent layout is checked, not just the ball's visibility.
        inGame(c -> c.getJSONObject("float_ball").put("is_float", 0));
        AwSDK.getInstance().showFloatBall();
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < AwSDK.parentLayout.getChildCount(); i++) {
            assertFalse(AwSDK.parentLayout.getChildAt(i) instanceof FloatBall);
        }
    }

    @Test
    public void aNewGameActivityGetsANewBallAndMenuPage() {
        FloatBall ball = inGame();
        openMenu(ball);
        WebView oldPage = FloatBallHelper.get().webView;
        // Closes the menu before the game moves to another activity.
        click(showing(FloatBallHelper.class), "float_layout");

        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        // A new activity handed to AwSDK.onCreate must get the old menu WebView destroyed and a
        // fresh ball attached to its content view.
        AwSDK.getInstance().onCreate(next);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(oldPage).wasDestroyCalled());
        FloatBall newBall = FloatBallHelper.get().floatBall;
        assertSame(next.findViewById(android.R.id.content), newBall.getParent());
        assertEquals(View.VISIBLE, newBall.getVisibility());

        openMenu(newBall);
        WebView page = FloatBallHelper.get().webView;
        assertNotSame(oldPage, page);
        // The new page is loaded again with the token query, which shows the menu was rebuilt and
        // not reused.
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith(MENU + "?token="));
    }

    @Test
    public void draggedBallDocksAtTheNearerEdge() {
        FloatBall ball = inGame();
        View parent = (View) ball.getParent();
        // Falls back to the screen width when the parent has not been laid out and reports a width
        // of 0.
        int width = parent.getWidth() > 0 ? parent.getWidth() : parent.getResources().getDisplayMetrics().widthPixels;

        touch(ball, MotionEvent.ACTION_DOWN, 10, 10);
        // Dragging to 40 px from the right edge ends in the right half, so the ball docks flush
        // right: with a width of 1080 and a 100 px ball, leftMargin becomes 980.
        touch(ball, MotionEvent.ACTION_MOVE, width - 40, 60);
        touch(ball, MotionEvent.ACTION_UP, width - 40, 60);
        assertEquals(width - ball.getLayoutParams().width, ball.getLayoutParams().leftMargin);
        // Because the ball moved between down and up, the release must not open the menu.
        assertNull(showing(FloatBallHelper.class)); // a drag is no tap

        touch(ball, MotionEvent.ACTION_DOWN, width - 40, 60);
        // Dragged back to x 20, in the left half, the ball docks with leftMargin 0.
        touch(ball, MotionEvent.ACTION_MOVE, 20, 60);
        touch(ball, MotionEvent.ACTION_UP, 20, 60);
        assertEquals(0, ball.getLayoutParams().leftMargin);
    }

    @Test
    public void tapOpensTheMenuPageWithTheBridge() {
        FloatBall ball = inGame();
        JsBridge bridge = openMenu(ball);
        assertNotNull(bridge);
        WebView page = FloatBallHelper.get().webView;
        String url = shadowOf(page).getLastLoadedUrl();
        // The message argument shows the actual URL if the check fails; the current token must
        // come right after the menu address, followed by a gravity parameter.
        assertTrue(url, url.startsWith(MENU + "?token=" + MMKVUtils.getToken() + "&gravity="));
        // The ball hides while the menu is open and comes back once float_layout is clicked.
        assertEquals(View.GONE, ball.getVisibility());

        click(showing(FloatBallHelper.class), "float_layout");
        assertNull(showing(FloatBallHelper.class));
        assertEquals(View.VISIBLE, ball.getVisibility());
    }

    @Test
    public void bridgeOpensTheAccountScreens() {
        JsBridge bridge = openMenu(inGame());
        // Parallel arrays: the call at index i must open the dialog at index i.
        Runnable[] calls = {bridge::setAccountAlias, bridge::changePassword, bridge::changeLogin,
                bridge::accountDelete, bridge::showHintMsg};
        Class<?>[] screens = {AccountAliasDialog.class, ChangePasswordDialog.class, SwitchAccountDialog.class,
                AccountDeleteTipDialog.class, AccountInfoDialog.class};
        for (int i = 0; i < calls.length; i++) {
            calls[i].run();
            // Each dialog is dismissed before the next call, so the next wait finds the new dialog
            // and not the old one.
            awaitScreen(screens[i]).dismiss();
        }
    }

    @Test
    public void bridgeBindPhoneAsksTheServerFirst() {
        JsBridge bridge = openMenu(inGame());
        // With no phone on the player's record, bindPhone opens the bind dialog.
        bridge.bindPhone();
        awaitScreen(BindPhoneDialog.class).dismiss();

        // Once the server reports a phone, the same call shows only the aw_phone_is_bind toast and
        // opens no dialog.
        player.phone = "13800000001";
        bridge.bindPhone();
        idleUntil(() -> ResourceUtil.getString("aw_phone_is_bind").equals(ShadowToast.getTextOfLatestToast()));
        assertNull(showing(BindPhoneDialog.class));
    }

    @Test
    public void bridgeCertificationRefreshesTheAuthInfo() {
        JsBridge bridge = openMenu(inGame());
        server.requests.clear();
        int[] auth = new int[1];
        // authAge is copied into a one-element array because the lambda cannot assign a local
        // variable; the wait below ends once it is above 18.
        AwSDK.getInstance().setUserAuthListener((isAdult, isAuth, authAge, birthday) -> auth[0] = authAge);
        bridge.isCertification();
        idleUntil(() -> auth[0] > 18);
        // The clear before the call ensures this my/info request comes from the certification call
        // itself.
        assertTrue(server.requests.contains("my/info"));
    }

    /** A call of the page's script: WebView runs it on its JavaBridge thread, not on the main thread. */
    private static void fromPage(Runnable call) throws InterruptedException {
        // The call runs on a new thread named JavaBridge, and join waits for it, so the bridge
        // method has returned before the test looks at views.
        Thread bridgeThread = new Thread(call, "JavaBridge");
        bridgeThread.start();
        bridgeThread.join();
    }

    @Test
    public void bridgeClosesThePageAndTheBallOnTheMainThread() throws InterruptedException {
        FloatBall ball = inGame();
        JsBridge bridge = openMenu(ball);
        // closeWebView from the page thread closes only the menu; the ball stays visible.
        fromPage(bridge::closeWebView);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(showing(FloatBallHelper.class));
        assertEquals(View.VISIBLE, ball.getVisibility());

        fromPage(bridge::closeFloatBall);
        // The bridge only posts the view change, and the change lands once the main looper runs.
        assertEquals(View.VISIBLE, ball.getVisibility()); // views change on the main thread only
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, ball.getVisibility());
        AwSDK.getInstance().showFloatBall(); // closed by the page, the game cannot bring it back
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, ball.getVisibility());

        // showFloatBall from the page lifts that block, again only after the main looper has run.
        fromPage(bridge::showFloatBall);
        assertEquals(View.GONE, ball.getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, ball.getVisibility());
    }

    @Test
    public void bridgeExitLogsOut() {
        JsBridge bridge = openMenu(inGame());
        // The token is kept before exit, because after logout the server must no longer hold it,
        // and the login button and FastLoginDialog must come back.
        String token = MMKVUtils.getToken();
        bridge.exit();
        idleUntil(() -> game.loginButton.getVisibility() == View.VISIBLE);
        assertFalse(server.tokens.containsKey(token));
        awaitScreen(FastLoginDialog.class);
    }

    @Test
    public void bridgeLoginFailureLogsOut() {
        JsBridge bridge = openMenu(inGame());
        // Takes the same logout path as exit, announced by the aw_login_lose toast.
        bridge.loginFailure();
        idleUntil(() -> game.loginButton.getVisibility() == View.VISIBLE);
        assertEquals(ResourceUtil.getString("aw_login_lose"), ShadowToast.getTextOfLatestToast());
        awaitScreen(FastLoginDialog.class);
    }

    @Test
    public void bridgeCoinRechargeOpensTheCashier() {
        JsBridge bridge = openMenu(inGame());
        // A coin order with amount 6, goods coin6 and the game's order number G1.
        bridge.awCoinRecharge("{\"amount\":\"6\",\"goodsName\":\"60 平台币\",\"goodsId\":\"coin6\",\"orderNum\":\"G1\"}");
        awaitScreen(PayDialog.class);
        bridge.payActivityClose(true); // the page closes, the game's cashier stays
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(showing(PayDialog.class));
        // With false, the cashier is closed as well.
        bridge.payActivityClose(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(showing(PayDialog.class));
    }

    @Test
    public void bridgeH5CashierPageGetsItsOrderAndItsResultIsQueried() {
        JsBridge bridge = openMenu(inGame());
        // The pay settings are changed after login, so only the recharge below sees them; with
        // PAY_ALIPAY requested, the H5 cashier at h5_pay opens instead of PayDialog.
        server.settings.put("h5_pay", "https://h5.test/pay");
        server.settings.put("pay_type", com.alibaba.fastjson.JSON.parseArray("[\"PAY_ALIPAY\",\"PAY_H5_ALIPAY\"]"));
        bridge.awCoinRecharge("{\"amount\":\"6\",\"goodsName\":\"60 平台币\",\"goodsId\":\"coin6\",\"orderNum\":\"G2\",\"payType\":\"PAY_ALIPAY\"}");
        BaseDialog cashier = awaitScreen(app.dialog.H5PayStarter.class);
        WebView page = cashier.findViewById(ResourceUtil.getId(game, "webView"));
        assertEquals("https://h5.test/pay", shadowOf(page).getLastLoadedUrl());
        JsBridge pageBridge = (JsBridge) shadowOf(page).getJavascriptInterface("awsdk");
        // getPayData is static and returns the order handed to the cashier page, here G2.
        assertEquals("G2", JSONObject.parseObject(JsBridge.getPayData()).getString("orderNum"));

        // the page reports its order and closes; back in the game the SDK asks the server about it
        server.requests.clear();
        // The page reports its result with SDK order SDK9 and then closes; onResume must then
        // query the order on either of the two query paths.
        pageBridge.setPayDataResult("{\"amount\":\"6\",\"orderNum\":\"G2\",\"sdkOrderNum\":\"SDK9\",\"payType\":\"PAY_H5_ALIPAY\"}");
        pageBridge.payActivityClose(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(showing(app.dialog.H5PayStarter.class));
        AwSDK.getInstance().onResume(game);
        idleUntil(() -> server.requests.contains("Order/query") || server.requests.contains("Order/v1/query"));
    }

    @Test
    public void bridgeToastsGivesBasicInfoTakesEventsAndSyncs() {
        JsBridge bridge = openMenu(inGame());
        bridge.toast("礼包已领取");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("礼包已领取", ShadowToast.getTextOfLatestToast());

        // getBasicInfo is static and reports the logged-in account and the stored token.
        JSONObject info = JSONObject.parseObject(JsBridge.getBasicInfo());
        assertEquals("player01", info.getString("account"));
        assertEquals(MMKVUtils.getToken(), info.getString("token"));

        bridge.reportEvent("{\"event\":\"h5_menu_open\"}");
        idleUntil(() -> server.events.toString().contains("h5_menu_open"));

        // The sync calls write straight into the stored user info with no idle needed; the phone
        // is stored masked, keeping the first three and last four digits, so 13800000002 becomes
        // 138****0002.
        bridge.syncPassWord("newpass1");
        bridge.syncBindPhone("13800000002");
        assertEquals("newpass1", MMKVUtils.getUserInfo().pwd);
        assertEquals("138****0002", MMKVUtils.getUserInfo().mobile);
    }

    @Test
    public void bridgeBindsWeChatAndShares() {
        JsBridge bridge = openMenu(inGame());
        bridge.bindWX();
        // The WeChat intent is delivered by building WXEntryActivity with it; the bind is complete
        // once the player's record has a wxOpenId.
        Robolectric.buildActivity(com.beldano.sdk.wxapi.WXEntryActivity.class, nextWeChatCall()).setup();
        idleUntil(() -> !player.wxOpenId.isEmpty());

        bridge.startMiniProgram("gh_standin", "pages/gift", 0);
        assertNotNull(nextWeChatCall());
        bridge.weChatShareUrl("https://h5.test/invite", "一起玩", "送你礼包", 0);
        assertNotNull(nextWeChatCall());
        // The poster is served by the test server over loopback under /download/, so
        // weChatSharePicture can fetch it before the WeChat hand-off.
        server.files.put("poster.png", png());
        bridge.weChatSharePicture("http://127.0.0.1:" + server.port + "/download/poster.png", 1);
        assertNotNull(nextWeChatCall());

        bridge.share("invite");
        // share only needs to reach the server's share endpoint.
        idleUntil(() -> server.requests.contains("activity-center/v1/share/go"));
    }

    @Test
    public void bridgeOpensBrowserAndApps() {
        JsBridge bridge = openMenu(inGame());
        bridge.openBrowser("https://h5.test/gift");
        // openBrowser must start a VIEW intent whose data is the URL.
        assertEquals("https://h5.test/gift", nextPage().getDataString());

        // an app that is not installed opens its page instead
        bridge.startApplication("com.example.notinstalled", "https://h5.test/app");
        assertEquals("https://h5.test/app", nextPage().getDataString());
    }
}
