package app.login;

import static com.beldano.sdk.AppHarness.*;
import static org.junit.Assert.*;

import app.dialog.AccountLoginDialog;

import com.beldano.sdk.server.StandInServer;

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
        loginWithAccount("player01", "secret1");
        idleUntil(() -> "player01".equals(game.userAdapter.account));
        assertEquals(android.view.View.GONE, game.loginButton.getVisibility());
    }
}
