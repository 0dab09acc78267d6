/*
 * Logs in with WeChat twice. The first time, the SDK asks for a phone binding, and the bound phone
 * number becomes the account. After logout, the second WeChat pick logs straight into that
 * account, and the server still holds one user. pickWeChat catches the intent the SDK starts and
 * delivers it to WXEntryActivity, the activity through which the answer returns to the SDK.
 */
package app.login;

import static com.beldano.sdk.AppHarness.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;

import app.dialog.BindPhoneDialog;
import app.dialog.FastLoginDialog;
import app.dialog.LoginDialog;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.server.StandInServer;
import com.beldano.sdk.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.xy505.lmqb003.MainActivity;

/** WeChat login: a new WeChat user binds a phone and logs in; next time the auth code alone logs in. */
@RunWith(RobolectricTestRunner.class)
public class WeChatLoginTest {

    @Test
    public void newUserBindsPhoneThenAuthCodeLogsIn() {
        MainActivity game = startToLoginScreen();
        pickWeChat(game, awaitScreen(LoginDialog.class));
        BaseDialog bind = awaitScreen(BindPhoneDialog.class);
        type(bind, "et_phone", "13900139000");
        click(bind, "tv_send");
        idleUntil(() -> server.lastCode("13900139000") != null);
        type(bind, "et_verify", server.lastCode("13900139000"));
        click(bind, "tv_bind");
        idleUntil(() -> "13900139000".equals(game.userAdapter.account));
        StandInServer.User user = server.users.get("13900139000");
        assertEquals("LOGIN_WEIXIN", user.type);
        assertFalse(user.wxOpenId.isEmpty());
        idleUntil(() -> !bind.isShowing());

        // Logging out brings back the login button and the quick-login screen, whose other-login
        // link leads to the picker again.
        AwSDK.getInstance().logout();
        idleUntil(() -> game.loginButton.getVisibility() == View.VISIBLE);
        click(awaitScreen(FastLoginDialog.class), "tv_other_login");
        pickWeChat(game, awaitScreen(LoginDialog.class));
        idleUntil(() -> game.loginButton.getVisibility() == View.GONE);
        assertEquals("13900139000", game.userAdapter.account);
        // Still one user: the second login reused the bound account instead of registering again.
        assertEquals(1, server.users.size());
        assertNull(showing(BindPhoneDialog.class));
    }

    /** Picks WeChat on the login type picker; the WeChat app (stand-in) answers through the entry activity. */
    private static void pickWeChat(MainActivity game, BaseDialog picker) {
        click(picker, "iv_select");
        // Row 1 of the picker's list is WeChat here; iv_select ticks the privacy box first.
        clickRow(picker, "recyclerView", 1);
        Intent answer = nextStarted(game, i -> i.getComponent() != null);
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        // Building and setting up the entry activity with that intent delivers the answer into the
        // SDK.
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
    }
}
