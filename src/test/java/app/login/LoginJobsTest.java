/*
 * Logs in with account and password from the login screen. A wrong password gets the server's
 * error toast, and an empty account or password is refused by the form with its hint. The right
 * password reaches the game's callback, which sets the account, hides the login button and closes
 * the form.
 */
package app.login;

import static com.beldano.sdk.AppHarness.*;
import static org.junit.Assert.*;

import app.dialog.AccountLoginDialog;

import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.server.StandInServer;
import com.beldano.sdk.util.ResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.xy505.lmqb003.MainActivity;

/** Login jobs from the login screen the start-up job reaches, to the game's login callback. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    @Test
    public void accountAndPasswordLogin() {
        MainActivity game = startToLoginScreen();
        StandInServer.User u = new StandInServer.User();
        u.account = "player01";
        u.password = com.beldano.sdk.util.MD5Util.md5Encode("secret1");
        server.users.put(u.account, u);
        // The server compares against the MD5 set above, so wrong99 is refused.
        loginWithAccount("player01", "wrong99");
        idleUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        BaseDialog form = showing(AccountLoginDialog.class);
        type(form, "et_account", "");
        click(form, "tv_login");
        assertEquals(ResourceUtil.getString("aw_please_input_account"), ShadowToast.getTextOfLatestToast());
        type(form, "et_account", "player01");
        type(form, "et_pw", "");
        click(form, "tv_login");
        assertEquals(ResourceUtil.getString("aw_pw_error_hint"), ShadowToast.getTextOfLatestToast());
        // Both empty-field checks stopped before any login, so the game still has no account.
        assertNull(game.userAdapter.account);
        type(form, "et_pw", "secret1");
        clickAgain(form, "tv_login");
        idleUntil(() -> "player01".equals(game.userAdapter.account));
        assertEquals(android.view.View.GONE, game.loginButton.getVisibility());
        assertFalse(form.isShowing());
    }
}
