/*
 * Registers a UserAuthListener that copies isAdult and age into an array, logs in as a user with
 * only an account, and works the real-name notice. It checks that the notice has no close button
 * and ignores Back, and that a rejected ID card is refused in the app. It then checks that an
 * accepted card certifies the user: the listener fires, the server user stores the card, and the
 * saved user info is marked certified.
 */
package app.login;

import static com.beldano.sdk.AppHarness.*;
import static org.junit.Assert.*;

import android.view.KeyEvent;
import android.view.View;

import app.dialog.ExpireNoticeDialog;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.server.StandInServer;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** After login AntiAddictionManager finds the user uncertified: the notice cannot be left but by certifying (Name/v4/auth); the game then hears UserAuthListener.isAuth. */
@RunWith(RobolectricTestRunner.class)
public class RealNameTest {

    @Test
    public void uncertifiedUserCertifiesAndTheGameIsTold() {
        // -1 means the listener has not been called; the test waits until auth[0] becomes 1.
        int[] auth = {-1, -1};
        AwSDK.getInstance().setUserAuthListener((isAdult, isAuth, age, birthday) -> {
            auth[0] = isAdult;
            auth[1] = age;
        });
        StandInServer.User u = new StandInServer.User();
        u.account = "player01";
        startLoggedIn(s -> s.getJSONObject("config").getJSONObject("name_auth").put("exp_limit", 30), u);

        BaseDialog notice = awaitScreen(ExpireNoticeDialog.class);
        assertEquals(View.GONE, view(notice, "iv_close").getVisibility());
        notice.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(notice.isShowing());

        type(notice, "et_name", "张三");
        type(notice, "et_idcard", "110101199003072317");
        click(notice, "tv_certification");
        // The card is refused in the app: the error toast shows and no Name/v4/auth request has
        // been made.
        assertEquals(ResourceUtil.getString("aw_idcard_error_hint"), ShadowToast.getTextOfLatestToast());
        assertFalse(server.requests.contains("Name/v4/auth"));

        type(notice, "et_idcard", "110101199003072316");
        click(notice, "tv_certification");
        idleUntil(() -> auth[0] == 1);
        assertTrue(auth[1] >= 35);
        assertFalse(notice.isShowing());
        assertEquals("110101199003072316", u.idCard);
        assertEquals("1", MMKVUtils.getUserInfo().is_cert);
    }
}
