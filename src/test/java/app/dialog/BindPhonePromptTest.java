package app.dialog;

import static com.beldano.sdk.AppHarness.*;
import static org.junit.Assert.*;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** With the config's bind_phone.is_pop, a visitor without a phone is asked to bind one once the game's main screen has shown its notices and rankings. */
@RunWith(RobolectricTestRunner.class)
public class BindPhonePromptTest {

    @Test
    public void visitorIsAskedToBindAfterEnteringTheGame() {
        StandInServer.User u = new StandInServer.User();
        u.account = "visitor01";
        u.type = "LOGIN_VISITOR";
        startLoggedIn(s -> s.getJSONObject("config").getJSONObject("bind_phone").put("is_pop", 1), u);

        AwSDK.getInstance().enterGameMain();
        awaitScreen(BindPhoneDialog.class);
        assertTrue(server.requests.contains("banner/v4/rank"));
    }
}
