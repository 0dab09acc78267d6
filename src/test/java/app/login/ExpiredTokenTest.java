/*
 * A saved session whose token the server no longer knows is refreshed, refused and dropped. The
 * game gets the login screen, a toast and no account, and its login button shows.
 */
package app.login;

import static com.beldano.sdk.AppHarness.*;
import static org.junit.Assert.*;

import android.view.View;

import app.dialog.FastLoginDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.xy505.lmqb003.MainActivity;

/** A returning user whose saved token has expired on the server gets the login screen. */
@RunWith(RobolectricTestRunner.class)
public class ExpiredTokenTest {

    @Test
    public void expiredTokenShowsLoginScreen() {
        MainActivity game = launch();
        ReturningUserTest.savedSession("player01", "tok-old");
        // Emptying the server's tokens makes the saved tok-old unknown, so the refresh fails.
        server.tokens.clear();
        passPrivacy(game);
        awaitScreen(FastLoginDialog.class);
        assertTrue(server.requests.contains("User/v24/refresh"));
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertNull(game.userAdapter.account);
        assertEquals(View.VISIBLE, game.loginButton.getVisibility());
    }
}
