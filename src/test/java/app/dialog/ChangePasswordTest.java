/*
 * Changes the password of a player whose phone is already bound. The dialog shows the bound number
 * in place of a phone input, and the code goes to that number. The same new password typed twice
 * closes the dialog and stores its MD5 on the server's user record.
 */
package app.dialog;

import static com.beldano.sdk.AppHarness.*;
import static org.junit.Assert.*;

import android.view.View;

import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.server.StandInServer;
import com.beldano.sdk.util.MD5Util;
import com.beldano.sdk.util.ResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.login.JsBridge;
import cn.xy505.lmqb003.MainActivity;

/** The web menu's change password (JsBridge.changePassword): code to the bound phone (User/v20/captcha), new password (User/v20/forgetPwd). */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest {

    @Test
    public void codeToTheBoundPhoneSetsTheNewPassword() {
        StandInServer.User u = new StandInServer.User();
        u.account = "player01";
        u.phone = "13800138000";
        MainActivity game = startLoggedIn(s -> {
        }, u);

        new JsBridge(game).changePassword();
        BaseDialog d = awaitScreen(ChangePasswordDialog.class);
        // With a bound phone the layout shows the bound number and hides the phone input.
        assertEquals(View.VISIBLE, view(d, "ll_my_phone").getVisibility());
        assertEquals(View.GONE, view(d, "et_phone").getVisibility());
        click(d, "tv_send");
        // The code is sent over the network; the test idles until the server has one for the bound
        // number.
        idleUntil(() -> server.lastCode("13800138000") != null);

        type(d, "et_verify", server.lastCode("13800138000"));
        type(d, "et_new_pw", "newpass1");
        type(d, "et_again_pw", "newpass1");
        click(d, "tv_alter");
        idleUntil(() -> !d.isShowing());
        assertEquals(ResourceUtil.getString("aw_alter_pw_success"), ShadowToast.getTextOfLatestToast());
        // The server record keeps the MD5 of the new password, not the plain text.
        assertEquals(MD5Util.md5Encode("newpass1"), u.password);
    }
}
