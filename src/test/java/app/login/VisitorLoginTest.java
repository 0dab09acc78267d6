/*
 * Sets a privacy listener whose onAgree calls AwSDK.fastLogin, so accepting the privacy terms
 * starts login without tapping any screen. The test then checks that a LOGIN_VISITOR user was
 * registered through Reg/v17/unified and that the login type picker is not showing.
 */
package app.login;

import static com.beldano.sdk.AppHarness.*;
import static org.junit.Assert.*;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.callback.AwPrivacyListener;
import com.beldano.sdk.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.xy505.lmqb003.MainActivity;

/** A game that starts with AwSDK.fastLogin: a visitor account is registered for the device and logs in. */
@RunWith(RobolectricTestRunner.class)
public class VisitorLoginTest {

    @Test
    public void fastLoginRegistersVisitor() {
        MainActivity game = launch();
        // Set before passPrivacy, so that agreeing reaches this onAgree and its fastLogin call.
        AwSDK.awPrivacyListener = new AwPrivacyListener() {
            @Override
            public void onAgree() {
                AwSDK.getInstance().fastLogin();
            }

            @Override
            public void onReject() {
            }
        };
        passPrivacy(game);
        idleUntil(() -> game.userAdapter.account != null);
        StandInServer.User visitor = server.users.get(game.userAdapter.account);
        assertEquals("LOGIN_VISITOR", visitor.type);
        assertTrue(server.requests.contains("Reg/v17/unified"));
        assertNull(showing(app.dialog.LoginDialog.class));
    }
}
