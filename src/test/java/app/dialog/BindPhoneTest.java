/*
 * Binds a phone from the web menu. The test asks for a code, reads it back from the test server
 * and submits it. A successful bind closes the dialog, stores the phone on the user and sets
 * is_bind_mobile to 1 in the saved user info. A second bindPhone call only shows the already-bound
 * toast and opens no dialog.
 */
package app.dialog;

import static com.beldano.sdk.AppHarness.*;
import static org.junit.Assert.*;

import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.server.StandInServer;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.login.JsBridge;
import cn.xy505.lmqb003.MainActivity;

/** The web menu's bind phone (JsBridge.bindPhone): code (User/captcha) and bind (User/bindPhone); once bound, the menu says so. */
@RunWith(RobolectricTestRunner.class)
public class BindPhoneTest {

    @Test
    public void phoneIsBoundThenToldAsBound() {
        StandInServer.User u = new StandInServer.User();
        u.account = "player01";
        MainActivity game = startLoggedIn(s -> {
        }, u);
        JsBridge menu = new JsBridge(game);

        menu.bindPhone();
        BaseDialog d = awaitScreen(BindPhoneDialog.class);
        type(d, "et_phone", "13800138000");
        click(d, "tv_send");
        // The code request goes over the network, so the test idles until the server has recorded
        // a code for this number.
        idleUntil(() -> server.lastCode("13800138000") != null);
        type(d, "et_verify", server.lastCode("13800138000"));
        click(d, "tv_bind");
        idleUntil(() -> !d.isShowing());
        assertEquals(ResourceUtil.getString("aw_bind_success"), ShadowToast.getTextOfLatestToast());
        assertEquals("13800138000", u.phone);
        // Checks the locally saved user info, not only the server record.
        assertEquals(1, MMKVUtils.getUserInfo().is_bind_mobile);

        menu.bindPhone();
        // The bound check is not immediate, so the test waits for the toast rather than asserting
        // at once.
        idleUntil(() -> ResourceUtil.getString("aw_phone_is_bind").equals(ShadowToast.getTextOfLatestToast()));
        assertNull(showing(BindPhoneDialog.class));
    }
}
