/*
 * Drives a logged-in game through two logouts and checks that each reaches the game once, with its
 * type. The test installs a listener that records every onLogout type and forwards both callbacks
 * to the listener already held in AwSDK.mLoginListener, so the game's own handling still runs. A
 * StandInServer user logs in and is logged out by the game's login button, which gives type 0. The
 * user logs back in from the quick-login dialog and is then logged out by the switch-account
 * dialog, which gives type 1.
 */
package app.login;

import static com.beldano.sdk.AppHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import app.dialog.FastLoginDialog;
import app.dialog.SwitchAccountDialog;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.callback.LoginListener;
import com.beldano.sdk.server.StandInServer;
import com.beldano.sdk.util.MD5Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import cn.xy505.lmqb003.MainActivity;

/** The way out: the game's login button logs out, the switch-account dialog logs out; each time the game gets onLogout and the login screen shows. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    @Test
    public void logoutAndSwitchAccount() {
        MainActivity game = startToLoginScreen();
        List<Integer> logouts = new ArrayList<>();
        // Kept before it is replaced so that the wrapper can forward to it; the checks on the
        // game's login button depend on the game still getting these callbacks.
        LoginListener shell = AwSDK.mLoginListener;
        AwSDK.getInstance().setLoginListener(new LoginListener() {
            @Override
            public void onLoginSuccess(LoginResultBean.DataBean data) {
                shell.onLoginSuccess(data);
            }

            @Override
            public void onLogout(int type) {
                logouts.add(type);
                shell.onLogout(type);
            }
        });
        StandInServer.User u = new StandInServer.User();
        u.account = "player01";
        // The server keeps the MD5 of the password, the same form RegisterTest finds after
        // registering "secret1".
        u.password = MD5Util.md5Encode("secret1");
        server.users.put(u.account, u);
        loginWithAccount("player01", "secret1");
        idleUntil(() -> game.loginButton.getVisibility() == View.GONE);

        // Calling the adapter's onBtnLogin while logged in logs out first: the list becomes [0],
        // the button shows again, and the server later drops the token.
        game.userAdapter.onBtnLogin(game);
        BaseDialog quick = awaitScreen(FastLoginDialog.class);
        assertEquals(List.of(0), logouts);
        assertEquals(View.VISIBLE, game.loginButton.getVisibility());
        // The logout request reaches the server asynchronously, so the test waits for both the
        // request and the emptied token map.
        idleUntil(() -> server.requests.contains("User/logout") && server.tokens.isEmpty());

        click(quick, "iv_select");
        clickAgain(quick, "tv_login");
        idleUntil(() -> game.loginButton.getVisibility() == View.GONE);
        AwSDK.getInstance().showSwitchAccountDialog();
        click(awaitScreen(SwitchAccountDialog.class), "tv_confirm");
        awaitScreen(FastLoginDialog.class);
        assertEquals(List.of(0, 1), logouts);
        idleUntil(server.tokens::isEmpty);

        game.loginButton.performClick(); // the SDK has just logged out: no second logout
        // Runs the queued main-looper work, so a second onLogout, if one were posted, would be
        // recorded before the check below.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(0, 1), logouts);
        assertNotNull(showing(FastLoginDialog.class));
    }
}
